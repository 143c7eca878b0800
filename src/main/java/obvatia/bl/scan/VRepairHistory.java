/*
 * Holds one repair line as values filled through setters and read back through getters. Nothing
 * here computes or checks them: amount is stored as given and is not worked out from
 * pricePerMinute, minutes, unitePrice or quantity. The primitive fields start at 0 or false, so an
 * unset value cannot be told from a real zero. It implements Serializable so lines can go through
 * Java serialization.
 */
package obvatia.bl.scan;

import obvatia.bl.billing.InvoiceHeader;

import java.io.Serializable;

/**
 * A repair of an invoice as the printed invoice lists it: the repair code and description, its
 * prices, time and amount, the week, the department and wearer, and the invoice.
 */
public class VRepairHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String repairCode;
	private String repairDesc;
	private double pricePerMinute;
	/**
	 * The field and its accessors share this spelling; a rename has to change getUnitePrice and
	 * setUnitePrice as well.
	 */
	private double unitePrice;
	private int minutes;
	/**
	 * Money values are doubles, so any arithmetic on them is binary floating point. For example,
	 * 0.1 + 0.2 gives 0.30000000000000004, so totals are best rounded before they are compared or
	 * shown.
	 */
	private double amount;
	private int year;
	/**
	 * Year and week are kept as two separate ints with no range check, and both are 0 when unset.
	 */
	private int week;
	private long departmentNumber;
	private String departmentDesc;
	private long wearerNumber;
	private String wearerName;
	/**
	 * A non-null header is part of this object's serialized form, so serializing a line also
	 * serializes its header.
	 */
	private InvoiceHeader invoiceHeader;
	private int category;
	private int quantity;
	/**
	 * Defaults to false when the setter is never called.
	 */
	private boolean customerOwned;

	public String getRepairCode() {
		return repairCode;
	}

	public void setRepairCode(String repairCode) {
		this.repairCode = repairCode;
	}

	public String getRepairDesc() {
		return repairDesc;
	}

	public void setRepairDesc(String repairDesc) {
		this.repairDesc = repairDesc;
	}

	public double getPricePerMinute() {
		return pricePerMinute;
	}

	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}

	public double getUnitePrice() {
		return unitePrice;
	}

	public void setUnitePrice(double unitePrice) {
		this.unitePrice = unitePrice;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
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

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

}
