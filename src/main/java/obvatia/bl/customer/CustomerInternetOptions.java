/*
 * Holds seven boolean options for a customer as a PersistentObject: automatic contact updates,
 * contacts web portal, garment functions, standard deliveries, stock levels, and ordering of
 * garments and of sales items. Each option has a plain is/set pair with no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer internet options.
 */
public class CustomerInternetOptions extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Every option starts false, so a new instance has all of them off until they are set; no
	 * option depends on another.
	 */
	private boolean automaticContactUpdates;
	private boolean contactsWebPortal;
	private boolean garmentsUseFunctions;
	private boolean maintainStdDeliv;
	private boolean maintainStockLevels;
	private boolean orderGarments;
	private boolean orderSalesItems;

	/**
	 * Leaves all seven options false; the id constructor passes the id to PersistentObject and
	 * does the same.
	 */
	public CustomerInternetOptions() {
		super();
	}

	public CustomerInternetOptions(long id) {
		super(id);
	}

	public boolean isAutomaticContactUpdates() {
		return automaticContactUpdates;
	}

	public void setAutomaticContactUpdates(boolean automaticContactUpdates) {
		this.automaticContactUpdates = automaticContactUpdates;
	}

	public boolean isContactsWebPortal() {
		return contactsWebPortal;
	}

	public void setContactsWebPortal(boolean contactsWebPortal) {
		this.contactsWebPortal = contactsWebPortal;
	}

	public boolean isGarmentsUseFunctions() {
		return garmentsUseFunctions;
	}

	public void setGarmentsUseFunctions(boolean garmentsUseFunctions) {
		this.garmentsUseFunctions = garmentsUseFunctions;
	}

	public boolean isMaintainStdDeliv() {
		return maintainStdDeliv;
	}

	public void setMaintainStdDeliv(boolean maintainStdDeliv) {
		this.maintainStdDeliv = maintainStdDeliv;
	}

	public boolean isMaintainStockLevels() {
		return maintainStockLevels;
	}

	public void setMaintainStockLevels(boolean maintainStockLevels) {
		this.maintainStockLevels = maintainStockLevels;
	}

	public boolean isOrderGarments() {
		return orderGarments;
	}

	public void setOrderGarments(boolean orderGarments) {
		this.orderGarments = orderGarments;
	}

	public boolean isOrderSalesItems() {
		return orderSalesItems;
	}

	public void setOrderSalesItems(boolean orderSalesItems) {
		this.orderSalesItems = orderSalesItems;
	}
}
