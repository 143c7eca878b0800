package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenserMessage;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for GarmentDispenserMessage, with a lookup of the message ID by code.
 */
public interface IPDGarmentDispenserMessage extends IPersistenceDelegate<GarmentDispenserMessage> {

	/** The ID of the dispenser message of the code (a notification's unique ID), -1 when there is none. */
	long getGDMForCode(String code) throws ServerArchipelException;
}
