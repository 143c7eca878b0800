/*
 * Carries raw long IDs of a product, size, finishing method and delivery scheme together with a
 * packing sequence, rather than the objects themselves; each ID reads 0 until set. PackingNote
 * keeps one of these in its dummyExportInfo field.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * An export info vo.
 */
public class ExportInfoVO extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long productID;
	private long sizeID;
	private long finMethodID;
	private long deliverySchemeID;
	/**
	 * An int position with no range check; equal values for two entries are not prevented here.
	 */
	private int packingSequence;

	public ExportInfoVO() {
		super();
	}

	public ExportInfoVO(long id) {
		super(id);
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public long getFinMethodID() {
		return finMethodID;
	}

	public void setFinMethodID(long finMethodID) {
		this.finMethodID = finMethodID;
	}

	public long getDeliverySchemeID() {
		return deliverySchemeID;
	}

	public void setDeliverySchemeID(long deliverySchemeID) {
		this.deliverySchemeID = deliverySchemeID;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}
}
