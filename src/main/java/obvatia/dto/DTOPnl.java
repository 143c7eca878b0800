/*
 * Holds one packing note line as a plain mutable bean. A caller fills it through the setters and
 * reads it back through the getters, with no check, conversion or derived value in between. Each
 * setter stores its argument as given, so a field never set stays at 0 for the long fields and
 * null for the String and Date fields.
 */
package obvatia.dto;

import java.io.Serializable;
import java.sql.Date;

/**
 * A packing note line to export to the Galaxie system, with its packing note, process business
 * unit, customer, department and distribution point, product, size and delivered amount.
 */
public class DTOPnl implements Serializable {
	/**
	 * Java serialization matches a stream to this class by this number. While it stays at 1,
	 * fields added later that are missing from an older stream are read back with their default
	 * values.
	 */
	private static final long serialVersionUID = 1L;

	private long noteID;
	private long noteNumber;
	private String processBuCode;
	/**
	 * A java.sql.Date, the JDBC type for SQL DATE values. The setter keeps the caller's instance,
	 * and since that class is mutable, a change made to it through the getter also changes this
	 * line.
	 */
	private Date deliveryDate;
	private long customerNumber;
	private String customerName;
	private long departmentNumber;
	private String departmentDesc;
	private long distributionPointNumber;
	private String distributionPointDesc;
	private String productCode;
	private String sizeDefinitionCode;
	private long deliveredAmount;

	public long getNoteID() {
		return noteID;
	}

	public void setNoteID(long noteID) {
		this.noteID = noteID;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public String getProcessBuCode() {
		return processBuCode;
	}

	public void setProcessBuCode(String processBuCode) {
		this.processBuCode = processBuCode;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDepartmentDesc() {
		return departmentDesc;
	}

	public void setDepartmentDesc(String departmentDesc) {
		this.departmentDesc = departmentDesc;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getDistributionPointDesc() {
		return distributionPointDesc;
	}

	public void setDistributionPointDesc(String distributionPointDesc) {
		this.distributionPointDesc = distributionPointDesc;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSizeDefinitionCode() {
		return sizeDefinitionCode;
	}

	public void setSizeDefinitionCode(String sizeDefinitionCode) {
		this.sizeDefinitionCode = sizeDefinitionCode;
	}

	public long getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(long deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}
}
