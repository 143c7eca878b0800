package obvatia.bl.garment.dispenser;

import obvatia.bl.garment.GarmentDispenser;

/**
 * A garment dispenser as the message broker exchange lists it (IPDGarmentDispenser
 * getGarmentDispensersForMessageBroker, by customer numbers). It holds what the dispenser
 * itself holds.
 */
public class GarmentDispenserForMessageBroker extends GarmentDispenser {
	/**
	 * Adds no fields or methods; only its serialVersionUID is its own.
	 */
	private static final long serialVersionUID = 1L;
}
