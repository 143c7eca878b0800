package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantPaymentCredentials as the persistence delegates read and store it.
 */
public class PlantPaymentCredentials extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public PlantPaymentCredentials() {
		super();
	}
}
