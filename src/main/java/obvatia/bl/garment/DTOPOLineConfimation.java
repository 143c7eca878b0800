package obvatia.bl.garment;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A DTOPOLineConfimation as the persistence delegates read and store it.
 */
public class DTOPOLineConfimation implements Serializable {
	private static final long serialVersionUID = 1L;

	// the confirmed purchase order line
	private long purchaseOrderLineID;
	// its line number
	private long lineNumber;
	// the product ordered
	private String productCode;
	// the size ordered
	private String sizeCode;
	// the quantity ordered
	private int quantityOrdered;
	// the quantity that the supplier confirmed
	private int quantityConfirmed;
	// when
	private Timestamp confirmedDate;
	// the user that registered the confirmation
	private long confirmationUserID;

	/**
	 * The IDs and the line number are primitive longs, so any that were never set read as 0.
	 */
	public long getPurchaseOrderLineID() {
		return purchaseOrderLineID;
	}

	public void setPurchaseOrderLineID(long purchaseOrderLineID) {
		this.purchaseOrderLineID = purchaseOrderLineID;
	}

	public long getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(long lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public int getQuantityConfirmed() {
		return quantityConfirmed;
	}

	/**
	 * Takes any int, including a value above the ordered quantity or a negative one; nothing here
	 * compares the two quantities.
	 */
	public void setQuantityConfirmed(int quantityConfirmed) {
		this.quantityConfirmed = quantityConfirmed;
	}

	/**
	 * Returns the held Timestamp, not a copy, so a caller that modifies it alters this
	 * confirmation as well.
	 */
	public Timestamp getConfirmedDate() {
		return confirmedDate;
	}

	/**
	 * Stores the caller's Timestamp object itself; later changes to that object change this date
	 * too.
	 */
	public void setConfirmedDate(Timestamp confirmedDate) {
		this.confirmedDate = confirmedDate;
	}

	public long getConfirmationUserID() {
		return confirmationUserID;
	}

	public void setConfirmationUserID(long confirmationUserID) {
		this.confirmationUserID = confirmationUserID;
	}
}
