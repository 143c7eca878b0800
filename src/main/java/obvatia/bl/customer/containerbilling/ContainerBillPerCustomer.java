/*
 * Holds one customer's container billing agreement for a container type, inheriting its id and
 * per-language description from PersistentObjectDesc, and keeps the prices that are current for it
 * in a map keyed by price type. The flags, dates and counts are plain state set and read by other
 * code. ContainerPricesProcessing.createCustomerContainerPrices reads chargeDelivery,
 * creditReturn, the customer, the container type and dateActive to create the bill's own prices.
 * getCurrentContainerPrices returns a map with the same price type keys (14 and 15) as the one
 * kept here.
 */
package obvatia.bl.customer.containerbilling;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.delivery.ContainerType;

import java.sql.Date;
import java.util.Hashtable;

/**
 * A container bill per customer (CONTAINERBILLPERCUSTOMER table), with a description per language.
 */
public class ContainerBillPerCustomer extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * When true, createCustomerContainerPrices creates a delivery price for the bill; when false
	 * it skips that step.
	 */
	private boolean chargeDelivery;
	private boolean chargeRent;
	/**
	 * createCustomerContainerPrices calls getID on this and on customer, so both must be set
	 * before that call.
	 */
	private ContainerType containerType;
	private CostCenter costCenter;
	/**
	 * When true, createCustomerContainerPrices creates a return credit for the bill.
	 */
	private boolean creditReturn;
	private Customer customer;
	/**
	 * Used both as the date at which the general price is looked up and as the start date of each
	 * price created from it.
	 */
	private Date dateActive;
	private Date dateInactive;
	private int qtyAllowedFreeOnSite;
	private int rentPeriodDelayWeeks;
	// the prices of the bill current today, per price type (14 delivery price, 15 return credit)
	private final Hashtable<Integer, GenericPrice> currentPrices = new Hashtable<Integer, GenericPrice>();

	public ContainerBillPerCustomer() {
		super();
	}

	public ContainerBillPerCustomer(long id) {
		super(id);
	}

	public boolean isChargeDelivery() {
		return chargeDelivery;
	}

	public void setChargeDelivery(boolean chargeDelivery) {
		this.chargeDelivery = chargeDelivery;
	}

	public boolean isChargeRent() {
		return chargeRent;
	}

	public void setChargeRent(boolean chargeRent) {
		this.chargeRent = chargeRent;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public boolean isCreditReturn() {
		return creditReturn;
	}

	public void setCreditReturn(boolean creditReturn) {
		this.creditReturn = creditReturn;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public int getQtyAllowedFreeOnSite() {
		return qtyAllowedFreeOnSite;
	}

	public void setQtyAllowedFreeOnSite(int qtyAllowedFreeOnSite) {
		this.qtyAllowedFreeOnSite = qtyAllowedFreeOnSite;
	}

	public int getRentPeriodDelayWeeks() {
		return rentPeriodDelayWeeks;
	}

	public void setRentPeriodDelayWeeks(int rentPeriodDelayWeeks) {
		this.rentPeriodDelayWeeks = rentPeriodDelayWeeks;
	}

	/** Sets the current price of the price type; null removes it. */
	public void setCurrentPrice(int priceType, GenericPrice price) {
		// Hashtable rejects null values with a NullPointerException, so a null price is routed to
		// remove instead of put; removing an absent type does nothing.
		if (price == null)
			currentPrices.remove(priceType);
		else
			currentPrices.put(priceType, price);
	}
}
