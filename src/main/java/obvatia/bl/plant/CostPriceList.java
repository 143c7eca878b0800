/*
 * Holds one cost price list as a plain bean: its code, description, active flag, integer price and
 * service types, currency, three business units and its detail lines. Every accessor reads or
 * writes one field directly and checks nothing, so any validation or defaulting has to happen in
 * the code that fills or stores the object.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import java.util.List;

/**
 * A CostPriceList as the persistence delegates read and store it.
 */
public class CostPriceList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private boolean active;
	/**
	 * Both pricetype and serviceType are bare ints with no constants here, so this class accepts
	 * any value and the meaning of each number lives with the callers.
	 */
	private int pricetype;
	private Currency currency;
	private int serviceType;
	private BusinessUnit processBu;
	private BusinessUnit internalProcessBu;
	private BusinessUnit invoiceBu;
	/**
	 * A raw List, so the compiler does not check element types and readers must cast; it is null
	 * until setCostPriceListDetails is called.
	 */
	private List costPriceListDetails;

	public CostPriceList() {
		super();
	}

	public CostPriceList(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getPricetype() {
		return pricetype;
	}

	public void setPricetype(int pricetype) {
		this.pricetype = pricetype;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public BusinessUnit getProcessBu() {
		return processBu;
	}

	public void setProcessBu(BusinessUnit processBu) {
		this.processBu = processBu;
	}

	public BusinessUnit getInternalProcessBu() {
		return internalProcessBu;
	}

	public void setInternalProcessBu(BusinessUnit internalProcessBu) {
		this.internalProcessBu = internalProcessBu;
	}

	public BusinessUnit getInvoiceBu() {
		return invoiceBu;
	}

	public void setInvoiceBu(BusinessUnit invoiceBu) {
		this.invoiceBu = invoiceBu;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this object.
	 */
	public List getCostPriceListDetails() {
		return costPriceListDetails;
	}

	public void setCostPriceListDetails(List costPriceListDetails) {
		this.costPriceListDetails = costPriceListDetails;
	}
}
