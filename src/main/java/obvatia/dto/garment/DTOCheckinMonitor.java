/*
 * Holds one row of the check-in monitor: a stock quantity on a stockroom location, given by its
 * row and location code, and the reservation per grade it belongs to. The row also carries the
 * product, size and quality grade with their codes, the customer and an ownership flag, the
 * quantity, and a purchase order line with its number. Each value is a plain field written by its
 * setter and read by its getter, with no checks.
 */
package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A line of the check-in monitor: the stock of a reservation on a check-in location of the stock room, with the purchase order
 * line that it was last received from there.
 */
public class DTOCheckinMonitor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the stock quantity record that this row was built from.
	 */
	private long stockQuantityID;
	private long stockroomLocationID;
	private String rowCode;
	private String locationCode;
	private long stockReservationPerGradeID;
	/**
	 * Product, size and grade each come as an ID plus a code in separate fields; the code is never
	 * derived from the ID here.
	 */
	private long productID;
	private String productCode;
	private long sizeDefinitionID;
	private String sizeCode;
	private long qualityGradeID;
	private String gradeCode;
	private long customerID;
	/**
	 * Independent of customerID; false until set.
	 */
	private boolean customerOwned;
	// the unique, unique with modifications and non-unique quantity on the location
	private long quantity;
	// -1 when nothing was received from a purchase order there
	private long purchaseOrderLineID;
	/**
	 * Not tied to purchaseOrderLineID, so when that ID is -1 this number holds whatever the caller
	 * set, or 0 if it was never set.
	 */
	private long purchaseOrderNumber;

	public long getStockQuantityID() {
		return stockQuantityID;
	}

	public void setStockQuantityID(long stockQuantityID) {
		this.stockQuantityID = stockQuantityID;
	}

	public long getStockroomLocationID() {
		return stockroomLocationID;
	}

	public void setStockroomLocationID(long stockroomLocationID) {
		this.stockroomLocationID = stockroomLocationID;
	}

	public String getRowCode() {
		return rowCode;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
		this.stockReservationPerGradeID = stockReservationPerGradeID;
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

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public long getQuantity() {
		return quantity;
	}

	/**
	 * Accepts any long, including negative values.
	 */
	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getPurchaseOrderLineID() {
		return purchaseOrderLineID;
	}

	/**
	 * Callers test for -1 to see that nothing was received; a new instance holds 0 until this is
	 * called, so the -1 must be set explicitly.
	 */
	public void setPurchaseOrderLineID(long purchaseOrderLineID) {
		this.purchaseOrderLineID = purchaseOrderLineID;
	}

	public long getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(long purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}
}
