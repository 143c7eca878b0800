/*
 * Holds a service event price agreed with one customer: a GenericPrice with an end date, an event
 * type and the customer as a plain id. ServiceEventPricesProcessing puts these into its map per
 * event type after the general prices, so for the same type this price takes the place of the
 * general one.
 */
package obvatia.bl.customer.serviceevent;

import obvatia.bl.customer.GenericPrice;

import java.sql.Date;

/**
 * The price of a service event agreed with a customer.
 */
public class CustomerServiceEventPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private long customerID;
	/**
	 * May be null until set; it is stored as given.
	 */
	private Date endDate;
	/**
	 * The event type that the per-event-type price maps are keyed on.
	 */
	private int type;

	public CustomerServiceEventPrice() {
		super();
	}

	public CustomerServiceEventPrice(long id) {
		super(id);
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
