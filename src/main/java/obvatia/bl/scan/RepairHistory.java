/*
 * Holds one repair record as plain state: each field is set and read through its own getter and
 * setter, and nothing in the class computes, checks or links one field from another. Callers
 * therefore keep the date with its year, week and day, and the quantity and price fields,
 * consistent themselves.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.Supplier;

import java.sql.Timestamp;

/**
 * A repair made on a unique item (a row of REPAIRHISTORY): the repair type, when (with its year,
 * week and day), how many and how long, its price and amount, its status, and the item, customer,
 * distribution point and wearer that it was made for, with the business unit that invoices it.
 * A price of -999 means that none was found.
 */
public class RepairHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The repaired item is held both as an object here and, in primaryID, as an ID code; setting
	 * one does not change the other.
	 */
	private UniqueItem uniqueItem;
	private String primaryID;
	private RepairType repairType;
	private Timestamp repairDate;
	/**
	 * The year, week and day fields are stored apart from repairDate and are not derived from it
	 * here, so a caller that changes the date must set them as well.
	 */
	private int year;
	private int week;
	private int day;
	private int quantity;
	/**
	 * originalQuantity sits next to quantity without any link in this class; both start at 0 on a
	 * new object.
	 */
	private int originalQuantity;
	private int minutes;
	/**
	 * unitPrice, pricePerMinute and amount are independent doubles, and amount is not computed
	 * from quantity, minutes or either price here. A new object starts with unitPrice 0.0, not the
	 * -999 that marks a missing price, so 0.0 alone does not show that a price was looked up.
	 */
	private double unitPrice;
	private double pricePerMinute;
	private double amount;
	/**
	 * status is a bare int with no range check; its meaning comes from the code that sets it.
	 */
	private int status;
	/**
	 * pool and customerOwned are both false until set.
	 */
	private boolean pool;
	private boolean customerOwned;
	private Supplier supplier;
	private Currency currency;
	private Customer customer;
	private DistributionPoint distributionPoint;
	private WearerEmployment wearerEmployment;
	private Product product;
	/**
	 * Two business units are kept: businessUnit and invoicedBusinessUnit are set separately and
	 * may differ.
	 */
	private BusinessUnit businessUnit;
	private BusinessUnit invoicedBusinessUnit;
	/**
	 * The invoice is held only by its ID, a long that reads 0 until set, not as an object.
	 */
	private long invoiceHeaderID;
	/**
	 * Cost center code and description are plain strings on the record, with no link to a cost
	 * center object.
	 */
	private String costCenterCode;
	private String costCenterDesc;

	public RepairHistory() {
		super();
	}

	/**
	 * Passes the ID on to PersistentObject; the no-argument constructor passes none.
	 */
	public RepairHistory(long id) {
		super(id);
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public Timestamp getRepairDate() {
		return repairDate;
	}

	public void setRepairDate(Timestamp repairDate) {
		this.repairDate = repairDate;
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

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getOriginalQuantity() {
		return originalQuantity;
	}

	public void setOriginalQuantity(int originalQuantity) {
		this.originalQuantity = originalQuantity;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getPricePerMinute() {
		return pricePerMinute;
	}

	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isPool() {
		return pool;
	}

	public void setPool(boolean pool) {
		this.pool = pool;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public BusinessUnit getInvoicedBusinessUnit() {
		return invoicedBusinessUnit;
	}

	public void setInvoicedBusinessUnit(BusinessUnit invoicedBusinessUnit) {
		this.invoicedBusinessUnit = invoicedBusinessUnit;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public String getCostCenterCode() {
		return costCenterCode;
	}

	public void setCostCenterCode(String costCenterCode) {
		this.costCenterCode = costCenterCode;
	}

	public String getCostCenterDesc() {
		return costCenterDesc;
	}

	public void setCostCenterDesc(String costCenterDesc) {
		this.costCenterDesc = costCenterDesc;
	}

}
