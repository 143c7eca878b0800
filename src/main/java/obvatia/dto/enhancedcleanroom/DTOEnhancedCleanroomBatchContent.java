/*
 * Describes one content line of a cleanroom batch: the product, size and finishing method, each
 * with its ID, code and description. It also carries a quantity, the packing note number, the
 * customer container and the sterilization lot number. All values go in through setters and
 * nothing is validated. The quantity may be zero or negative, and unset texts stay null.
 */
package obvatia.dto.enhancedcleanroom;

import java.io.Serializable;

/**
 * A DTOEnhancedCleanroomBatchContent as the persistence delegates read and store it.
 */
public class DTOEnhancedCleanroomBatchContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean plpcActive;

	/**
	 * Product, size and finishing method each appear as an ID, a code and a description held in
	 * independent fields, so a code or description is never derived from its ID here.
	 */
	private long productID;
	private String productCode;
	private String productDescription;
	private long sizeID;
	private String sizeCode;
	private String sizeDescription;
	private long finishingMethodID;
	private String finishingMethodCode;
	private String finishingMethodDescription;
	/**
	 * An int count, so a quantity above 2,147,483,647 cannot be held; 0 until set.
	 */
	private int quantity;
	/**
	 * A long number, 0 until setPackingNoteNumber is called.
	 */
	private long packingNoteNumber;
	private String customerContainer;
	/**
	 * Kept per content line; the batch itself holds a separate externalSterilizationLotNumber
	 * field, and nothing here links the two.
	 */
	private String sterilizationLotNumber;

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

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public void setFinishingMethodDescription(String finishingMethodDescription) {
		this.finishingMethodDescription = finishingMethodDescription;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getPackingNoteNumber() {
		return packingNoteNumber;
	}

	public void setPackingNoteNumber(long packingNoteNumber) {
		this.packingNoteNumber = packingNoteNumber;
	}

	public String getCustomerContainer() {
		return customerContainer;
	}

	public void setCustomerContainer(String customerContainer) {
		this.customerContainer = customerContainer;
	}

	public String getSterilizationLotNumber() {
		return sterilizationLotNumber;
	}

	public void setSterilizationLotNumber(String sterilizationLotNumber) {
		this.sterilizationLotNumber = sterilizationLotNumber;
	}

	/** Whether the customer's product list line of the item is active today. */
	public void setPlpcActive(boolean plpcActive) {
		this.plpcActive = plpcActive;
	}
}
