/*
 * Prices one product in one size definition and finishing method for rent on top of
 * GenericRentPrice, as plain state with no logic. Each of the product, size definition and
 * finishing method exists twice: once as a business object with a getter and setter, and once as a
 * DTO that only setter overloads write. Nothing here keeps the two forms of a reference in step.
 * Creation and ratification are each kept as a timestamp and a user ID, next to bare int settings
 * such as changes per week, invoice frequency, maximum inventory and type of rent.
 */
package obvatia.bl.customer;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.customer.DTOGenericPriceList;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A general rent price (GENERALRENTPRICE table). It is stored as a line of its owner (database flag).
 */
public class GeneralRentPrice extends GenericRentPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 and is stored without a range check, as are the other int settings of this
	 * class.
	 */
	private int changesPerWeek;
	private Timestamp creationTimestamp;
	private long creationUserID;
	private FinishingMethod finishingMethod;
	// the finishing method as the price grids show it
	private DTOCodeDesc dtoFinishingMethod;
	private int invoiceFrequencyNumber;
	private boolean lastActiveDefinedPrice;
	private int maxInventory;
	private Product product;
	// the product as the price grids show it
	private DTOCodeDesc dtoProduct;
	// the general price list as the price grids show it
	private DTOGenericPriceList dtoGeneralPriceList;
	/**
	 * A day without a time of day, while ratificationTimestamp holds the exact moment.
	 */
	private Date ratificationStartDate;
	private Timestamp ratificationTimestamp;
	/**
	 * A plain long, so 0 means no user has been set.
	 */
	private long ratificationUserID;
	private SizeDefinition sizeDefinition;
	// the size definition as the price grids show it
	private DTOCodeDesc dtoSizeDefinition;
	private int typeOfRent;
	private SizeBillingGroup sizeBillingGroup;

	public GeneralRentPrice() {
		super();
	}

	public GeneralRentPrice(long id) {
		super(id);
	}

	/**
	 * With fillDefaults false, the fields keep the Java defaults.
	 */
	public GeneralRentPrice(long id, boolean fillDefaults) {
		super(id);
		// With fillDefaults true, fillDefaultValues runs after super(id); with false, this class's
		// own fields stay null, 0 or false.
		if (fillDefaults)
			fillDefaultValues();
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public long getCreationUserID() {
		return creationUserID;
	}

	public void setCreationUserID(long creationUserID) {
		this.creationUserID = creationUserID;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}

	public boolean isLastActiveDefinedPrice() {
		return lastActiveDefinedPrice;
	}

	public void setLastActiveDefinedPrice(boolean lastActiveDefinedPrice) {
		this.lastActiveDefinedPrice = lastActiveDefinedPrice;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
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

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public int getTypeOfRent() {
		return typeOfRent;
	}

	public void setTypeOfRent(int typeOfRent) {
		this.typeOfRent = typeOfRent;
	}

	/**
	 * Chosen over setProduct(Product) when the argument is a DTOCodeDesc; it writes only
	 * dtoProduct, so getProduct still returns the business object, which may differ.
	 */
	public void setProduct(DTOCodeDesc product) {
		this.dtoProduct = product;
	}

	/**
	 * Writes only dtoSizeDefinition; getSizeDefinition keeps returning the SizeDefinition field.
	 */
	public void setSizeDefinition(DTOCodeDesc sizeDefinition) {
		this.dtoSizeDefinition = sizeDefinition;
	}

	/**
	 * Writes only dtoFinishingMethod; getFinishingMethod keeps returning the FinishingMethod
	 * field.
	 */
	public void setFinishingMethod(DTOCodeDesc finishingMethod) {
		this.dtoFinishingMethod = finishingMethod;
	}

	/**
	 * This is the only way to set the DTO price list here, and no getter reads it back.
	 */
	public void setDTOGeneralPriceList(DTOGenericPriceList dtoGeneralPriceList) {
		this.dtoGeneralPriceList = dtoGeneralPriceList;
	}

	public SizeBillingGroup getSizeBillingGroup() {
		return sizeBillingGroup;
	}

	public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
		this.sizeBillingGroup = sizeBillingGroup;
	}
}
