package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerInventory;

/**
 * A line of a delivery load: its load, the wearer inventory line to deliver and the quantity to
 * deliver of it, and its position in the sorting (0 when it is not sorted).
 */
public class DeliveryLoadDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private DeliveryLoad deliveryLoad;
	private WearerInventory wearerInventory;
	private int toDeliverQuantity;
	private int sortPosition;

	public DeliveryLoadDetail() {
		super();
	}

	public DeliveryLoadDetail(long id) {
		super(id);
	}

	public DeliveryLoad getDeliveryLoad() {
		return deliveryLoad;
	}

	public void setDeliveryLoad(DeliveryLoad deliveryLoad) {
		this.deliveryLoad = deliveryLoad;
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public int getToDeliverQuantity() {
		return toDeliverQuantity;
	}

	public void setToDeliverQuantity(int toDeliverQuantity) {
		this.toDeliverQuantity = toDeliverQuantity;
	}

	public int getSortPosition() {
		return sortPosition;
	}

	public void setSortPosition(int sortPosition) {
		this.sortPosition = sortPosition;
	}

}
