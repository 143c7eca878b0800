package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOPurchaseOrderLine as the persistence delegates read and store it.
 */
public class DTOPurchaseOrderLine implements Serializable {
	/**
	 * All quantities are int and read 0 until set. The setters store each value as given and do
	 * not derive one from another.
	 */
	private static final long serialVersionUID = 1L;

	// the purchase order line
	private long purchaseOrderLineID;
	// its line number
	private long lineNumber;
	// the product ordered
	private long productID;
	// its code
	private String productCode;
	// the size ordered
	private long sizeDefinitionID;
	// its code
	private String sizeCode;
	// the requested grade
	private long qualityGradeID;
	// ordered less cancelled
	private int quantityOrdered;
	// received so far
	private int quantityReceived;
	// still to receive: ordered less cancelled and received, of an internal order shipped less received
	private int quantityOpen;
	// what the check-in receives now
	private int quantityToCheckIn;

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

	/**
	 * The size ID and its code are carried side by side, as are the product ID and its code.
	 * Setting one does not update the other.
	 */
	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public long getQualityGradeID() {
		return qualityGradeID;
	}

	public void setQualityGradeID(long qualityGradeID) {
		this.qualityGradeID = qualityGradeID;
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public int getQuantityReceived() {
		return quantityReceived;
	}

	public void setQuantityReceived(int quantityReceived) {
		this.quantityReceived = quantityReceived;
	}

	public int getQuantityOpen() {
		return quantityOpen;
	}

	/**
	 * Example for an ordinary order: 10 ordered and 2 cancelled make quantityOrdered 8. With 3
	 * received, the open quantity is 5. For an internal order it is shipped less received instead.
	 */
	public void setQuantityOpen(int quantityOpen) {
		this.quantityOpen = quantityOpen;
	}

	public int getQuantityToCheckIn() {
		return quantityToCheckIn;
	}

	/**
	 * Held apart from quantityOpen; the setter takes any value.
	 */
	public void setQuantityToCheckIn(int quantityToCheckIn) {
		this.quantityToCheckIn = quantityToCheckIn;
	}
}
