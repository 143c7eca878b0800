/*
 * Holds one packing note line as a mutable bean. Each field starts at 0 or null and is filled
 * through its setter, and the getters return it unchanged, with no validation or derived values.
 */
package obvatia.dto.inwatec;

import java.io.Serializable;

/**
 * A packing note line as the Inwatec packing system reads it (IPDPackingNoteLine.getPNLForInwatec): the line and its note, the
 * product (with its code), size and finishing method, and the amounts to deliver and delivered.
 */
public class DTOPackingNoteLine implements Serializable {
	private static final long serialVersionUID = 1L;

	private long packingNoteLineID;
	private long packingNoteID;
	private long productID;
	/**
	 * Kept next to productID with no check that the two describe the same product.
	 */
	private String productCode;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * Both amounts are ints starting at 0. Nothing here keeps them non-negative or keeps the
	 * delivered amount at or below the amount to deliver, so 3 to deliver and 5 delivered is
	 * stored as given.
	 */
	private int toBeDeliveredAmount;
	private int deliveredAmount;

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public int getToBeDeliveredAmount() {
		return toBeDeliveredAmount;
	}

	public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
		this.toBeDeliveredAmount = toBeDeliveredAmount;
	}

	public int getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(int deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}
}
