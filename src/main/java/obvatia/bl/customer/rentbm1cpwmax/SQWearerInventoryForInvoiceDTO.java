/*
 * Carries one row of status quo wearer inventory data for invoicing as plain mutable fields. Each
 * field has a getter and setter. There is no constructor, so every number starts at 0 and every
 * string at null. InvoiceLineRent.getInvoiceLineRentBySqWearer adds up countSqWearerInventory over
 * a list of these rows.
 */
package obvatia.bl.customer.rentbm1cpwmax;

import java.io.Serializable;

/**
 * The sq wearer inventory for invoice data that a delegate or service hands on.
 */
public class SQWearerInventoryForInvoiceDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * changesPerWeek, maxInventory and sizeDefinitionID are the three values of a
	 * RentBm1SizeChWeekMaxDTO key. This class overrides neither equals nor hashCode, so rows can
	 * only be grouped by building that key from them.
	 */
	private int changesPerWeek;
	private long costCenterID;
	/**
	 * Summed across a list by getInvoiceLineRentBySqWearer; for example, rows with counts 3 and 4
	 * give numberOfWearerInventories 7, and an empty list gives 0.
	 */
	private int countSqWearerInventory;
	private long finishingMethodID;
	private int maxInventory;
	private long productID;
	/**
	 * Text fields stay null until set; nothing here checks that sizeCode and sizeDescription match
	 * sizeDefinitionID.
	 */
	private String sizeCode;
	private long sizeDefinitionID;
	private String sizeDescription;
	private int sumCirculatingInventory;
	private int sumMaxInventory;
	private int week;
	private int year;

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public long getCostCenterID() {
		return costCenterID;
	}

	public void setCostCenterID(long costCenterID) {
		this.costCenterID = costCenterID;
	}

	public int getCountSqWearerInventory() {
		return countSqWearerInventory;
	}

	public void setCountSqWearerInventory(int countSqWearerInventory) {
		this.countSqWearerInventory = countSqWearerInventory;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public int getSumCirculatingInventory() {
		return sumCirculatingInventory;
	}

	public void setSumCirculatingInventory(int sumCirculatingInventory) {
		this.sumCirculatingInventory = sumCirculatingInventory;
	}

	public int getSumMaxInventory() {
		return sumMaxInventory;
	}

	public void setSumMaxInventory(int sumMaxInventory) {
		this.sumMaxInventory = sumMaxInventory;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
