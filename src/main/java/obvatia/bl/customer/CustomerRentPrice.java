/*
 * Holds a customer's rent price. It adds to the GenericRentPrice data several int counts and kinds
 * (changes per week, invoice frequency number, maximum inventory, type of rent) and a double
 * coefficient. It also holds the ProductListPerCustomer line and SizeBillingGroup the price
 * applies to, and a ratification record made of a start date, a timestamp and a user id. Every
 * accessor stores or returns its field unchanged, with no check and no derived value; numbers read
 * 0 and objects null until set.
 */
package obvatia.bl.customer;

import obvatia.bl.product.SizeBillingGroup;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A rent price agreed with a customer for a product of its product list.
 */
public class CustomerRentPrice extends GenericRentPrice {
	private static final long serialVersionUID = 1L;

	private int changesPerWeek;
	/**
	 * A plain double with no range check; unset, it reads 0.0.
	 */
	private double coefficient;
	private int invoiceFrequencyNumber;
	private int maxInventory;
	private ProductListPerCustomer productListPerCustomer;
	/**
	 * The three ratification values are separate fields and nothing here ties them together:
	 * java.sql.Date carries a day, Timestamp a moment to the nanosecond, and the user id reads 0
	 * until set.
	 */
	private Date ratificationStartDate;
	private Timestamp ratificationTimestamp;
	private long ratificationUserID;
	private int typeOfRent;
	private SizeBillingGroup sizeBillingGroup;

	public CustomerRentPrice() {
		super();
	}

	public CustomerRentPrice(long id) {
		super(id);
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public double getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(double coefficient) {
		this.coefficient = coefficient;
	}

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public Date getRatificationStartDate() {
		return ratificationStartDate;
	}

	public void setRatificationStartDate(Date ratificationStartDate) {
		this.ratificationStartDate = ratificationStartDate;
	}

	public Timestamp getRatificationTimestamp() {
		return ratificationTimestamp;
	}

	public void setRatificationTimestamp(Timestamp ratificationTimestamp) {
		this.ratificationTimestamp = ratificationTimestamp;
	}

	public long getRatificationUserID() {
		return ratificationUserID;
	}

	public void setRatificationUserID(long ratificationUserID) {
		this.ratificationUserID = ratificationUserID;
	}

	public int getTypeOfRent() {
		return typeOfRent;
	}

	public void setTypeOfRent(int typeOfRent) {
		this.typeOfRent = typeOfRent;
	}

	public SizeBillingGroup getSizeBillingGroup() {
		return sizeBillingGroup;
	}

	public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
		this.sizeBillingGroup = sizeBillingGroup;
	}
}
