package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantCreditCardEBC as the persistence delegates read and store it.
 */
public class PlantCreditCardEBC extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public PlantCreditCardEBC() {
		super();
	}
}
