package obvatia.bl.garment.dispenser;

import obvatia.bl.garment.GarmentDispenser;

/**
 * A garment dispenser as the message broker exchange lists it (IPDGarmentDispenser
 * getGarmentDispensersForMessageBroker, by customer numbers). No file reads more of it than of the
 * dispenser itself.
 */
public class GarmentDispenserForMessageBroker extends GarmentDispenser {
	private static final long serialVersionUID = 1L;
}
