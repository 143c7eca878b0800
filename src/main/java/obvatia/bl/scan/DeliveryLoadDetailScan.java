/*
 * Records one scan event that ties a unique item to a delivery load line. Several scans can point
 * at one DeliveryLoadDetail, and nothing here limits their number or checks that the item fits
 * that line.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A scan of a unique item for a line of a delivery load: the scan type and time (kept as
 * ABSDateUtils.fromTimestampToLong).
 */
public class DeliveryLoadDetailScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private DeliveryLoadDetail deliveryLoadDetail;
	private UniqueItem uniqueItem;
	/**
	 * A bare int with no constants in this class; 0 until set.
	 */
	private int scanType;
	/**
	 * A long from ABSDateUtils, not a Timestamp, so it orders as a number; set it only through
	 * that conversion.
	 */
	private long scanTimestamp;

	public DeliveryLoadDetailScan() {
		super();
	}

	public DeliveryLoadDetailScan(long id) {
		super(id);
	}

	public DeliveryLoadDetail getDeliveryLoadDetail() {
		return deliveryLoadDetail;
	}

	public void setDeliveryLoadDetail(DeliveryLoadDetail deliveryLoadDetail) {
		this.deliveryLoadDetail = deliveryLoadDetail;
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public long getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(long scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

}
