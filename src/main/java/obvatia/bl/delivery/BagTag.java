/*
 * Holds a bag tag: its primary ID, the distribution point, packing note and stay it belongs to,
 * and its delivery and pickup moments, each read and written as given.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Stay;

import java.sql.Timestamp;

/**
 * A bag tag.
 */
public class BagTag extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private DistributionPoint distributionPoint;
	/**
	 * Both dates are Timestamps, so they keep the time of day as well as the date.
	 */
	private Timestamp deliveryDate;
	private Timestamp pickupDate;
	private PackingNote packingNote;
	private Stay stay;

	public BagTag() {
		super();
	}

	/**
	 * Wraps an existing ID, in the same way AllocationProcessor builds an AllocationStatus from
	 * the ID of a row it found or inserted.
	 */
	public BagTag(long id) {
		super(id);
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Timestamp getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Timestamp deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Timestamp getPickupDate() {
		return pickupDate;
	}

	public void setPickupDate(Timestamp pickupDate) {
		this.pickupDate = pickupDate;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}
}
