package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * An item (by its unique ID code) delivered with a delivery from the active stock.
 */
public class ActiveStockDeliveryDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * This refers to the delivery object itself, not its ID, and is null until set.
	 */
	private ActiveStockDelivery activeStockDelivery;
	/**
	 * This is the item's unique ID code, stored as given and not checked here.
	 */
	private String uniqueID;

	public ActiveStockDeliveryDetail() {
		super();
	}

	public ActiveStockDeliveryDetail(long id) {
		super(id);
	}

	public ActiveStockDelivery getActiveStockDelivery() {
		return activeStockDelivery;
	}

	public void setActiveStockDelivery(ActiveStockDelivery activeStockDelivery) {
		this.activeStockDelivery = activeStockDelivery;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

}
