/*
 * Records one delivery history entry: for a product, size definition and finishing method
 * delivered to a customer's department and distribution point on a date, the amounts delivered,
 * ordered, short and standard, prices, discount, currency, piece weight and the business units
 * that invoice and process it. Its calendar position is also kept as day number, week and year,
 * and it points back to the packing note line and parent products by bare IDs. Accessors only
 * store and return, so nothing here keeps the fields consistent with each other.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Date;

/**
 * A delivery history (DELIVERYHISTORY table), with a description per language.
 */
public class DeliveryHistory extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * The amounts are longs starting at 0; none is derived from another here, so amountShortage is
	 * whatever its setter was given, not amountOrdered minus amountDelivered.
	 */
	private long amountDelivered;
	private long amountOrdered;
	private long amountShortage;
	private long amountStandard;
	private Currency currency;
	private CustomerLink customerLink;
	/**
	 * dayNumber, week and year are ints set one by one; nothing here checks their ranges.
	 */
	private int dayNumber;
	/**
	 * Held apart from dayNumber, week and year; setting the date changes none of them.
	 */
	private Date deliveryDate;
	private DepartmentLink departmentLink;
	private double discount;
	private DistributionPointLink distributionPointLink;
	/**
	 * Refers to a FinishingMethod object itself, while the product and size definition are held as
	 * link objects.
	 */
	private FinishingMethod finishingMethod;
	private boolean fromPlpd;
	private double internalPrice;
	/**
	 * invoiceBusinessUnit and processBusinessUnit are separate references, each null until set;
	 * nothing here requires them to be the same.
	 */
	private BusinessUnit invoiceBusinessUnit;
	/**
	 * A short, so values beyond the short range cannot be stored; it starts at 0.
	 */
	private short packIndication;
	/**
	 * These three are plain IDs rather than object links, so an ID never set reads 0.
	 */
	private long packingNoteLineID;
	private long parentPackProductID;
	private long parentProductID;
	/**
	 * pieceWeight, price, internalPrice and discount are doubles, so they carry binary
	 * floating-point rounding; each starts at 0.0.
	 */
	private double pieceWeight;
	private double price;
	private BusinessUnit processBusinessUnit;
	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	private int week;
	private int year;
	/**
	 * Kept beside amountStandard with no link between them here; both start at 0.
	 */
	private long amountStandardWrapped;

	/**
	 * Leaves every field at its default: object references null, numbers 0 and fromPlpd false.
	 */
	public DeliveryHistory() {
		super();
	}

	/**
	 * Passes the ID on to PersistentObjectDesc and sets no other field.
	 */
	public DeliveryHistory(long id) {
		super(id);
	}

	public long getAmountDelivered() {
		return amountDelivered;
	}

	public void setAmountDelivered(long amountDelivered) {
		this.amountDelivered = amountDelivered;
	}

	public long getAmountOrdered() {
		return amountOrdered;
	}

	public void setAmountOrdered(long amountOrdered) {
		this.amountOrdered = amountOrdered;
	}

	public long getAmountShortage() {
		return amountShortage;
	}

	public void setAmountShortage(long amountShortage) {
		this.amountShortage = amountShortage;
	}

	public long getAmountStandard() {
		return amountStandard;
	}

	public void setAmountStandard(long amountStandard) {
		this.amountStandard = amountStandard;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public DepartmentLink getDepartmentLink() {
		return departmentLink;
	}

	public void setDepartmentLink(DepartmentLink departmentLink) {
		this.departmentLink = departmentLink;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}

	public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
		this.distributionPointLink = distributionPointLink;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public boolean isFromPlpd() {
		return fromPlpd;
	}

	public void setFromPlpd(boolean fromPlpd) {
		this.fromPlpd = fromPlpd;
	}

	public double getInternalPrice() {
		return internalPrice;
	}

	public void setInternalPrice(double internalPrice) {
		this.internalPrice = internalPrice;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public short getPackIndication() {
		return packIndication;
	}

	public void setPackIndication(short packIndication) {
		this.packIndication = packIndication;
	}

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public long getParentPackProductID() {
		return parentPackProductID;
	}

	public void setParentPackProductID(long parentPackProductID) {
		this.parentPackProductID = parentPackProductID;
	}

	public long getParentProductID() {
		return parentProductID;
	}

	public void setParentProductID(long parentProductID) {
		this.parentProductID = parentProductID;
	}

	public double getPieceWeight() {
		return pieceWeight;
	}

	public void setPieceWeight(double pieceWeight) {
		this.pieceWeight = pieceWeight;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public ProductLink getProductLink() {
		return productLink;
	}

	public void setProductLink(ProductLink productLink) {
		this.productLink = productLink;
	}

	public SizeDefinitionLink getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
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

	public long getAmountStandardWrapped() {
		return amountStandardWrapped;
	}

	public void setAmountStandardWrapped(long amountStandardWrapped) {
		this.amountStandardWrapped = amountStandardWrapped;
	}
}
