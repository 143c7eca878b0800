/*
 * Adds to the ShipmentType persistence contract one parameterless lookup that returns a single
 * ShipmentType.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ShipmentType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ShipmentType.
 */
public interface IPDShipmentType extends IPersistenceDelegate<ShipmentType> {
	ShipmentType getShipmentTypeForOneOffOrdering() throws ServerArchipelException;
}
