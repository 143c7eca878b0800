package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A CostPriceListPerPlant as the persistence delegates read and store it.
 */
public class CostPriceListPerPlant extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public CostPriceListPerPlant() {
		super();
	}
}
