/*
 * Holds a customer's own settings for one product group: an active flag, a customer-specific code
 * and description, an invoice grouping code and a number of soil tickets. All members are
 * unchecked accessors, so null strings, negative counts and a missing customer or product group
 * can all be stored.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.ProductGroup;

/**
 * A product group per customer.
 */
public class ProductGroupPerCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * False for a new object; only setActive changes it.
	 */
	private boolean active;
	private String customCode;
	private String customDescription;
	private String invoiceGroupingCode;
	private Customer customer;
	/**
	 * 0 for a new object; any int, negative ones included, is accepted as given.
	 */
	private int numberSoilTickets;
	private ProductGroup productGroup;

	public ProductGroupPerCustomer() {
		super();
	}

	public ProductGroupPerCustomer(long id) {
		super(id);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public String getCustomDescription() {
		return customDescription;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	public String getInvoiceGroupingCode() {
		return invoiceGroupingCode;
	}

	public void setInvoiceGroupingCode(String invoiceGroupingCode) {
		this.invoiceGroupingCode = invoiceGroupingCode;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getNumberSoilTickets() {
		return numberSoilTickets;
	}

	public void setNumberSoilTickets(int numberSoilTickets) {
		this.numberSoilTickets = numberSoilTickets;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}
}
