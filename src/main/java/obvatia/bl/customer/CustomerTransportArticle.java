/*
 * Links a Customer to a TransportArticle with a default flag; both references are null and the
 * flag false until set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A transport article of a customer (CUSTOMERTRANSPORTARTICLE); the one marked default is the customer's own default.
 */
public class CustomerTransportArticle extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private TransportArticle transportArticle;
	/**
	 * The field cannot be named default, a reserved word in Java, so the accessors isDefault and
	 * setDefault stand for it.
	 */
	private boolean defaultValue;

	public CustomerTransportArticle() {
		super();
	}

	public CustomerTransportArticle(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public TransportArticle getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(TransportArticle transportArticle) {
		this.transportArticle = transportArticle;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public void setDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
}
