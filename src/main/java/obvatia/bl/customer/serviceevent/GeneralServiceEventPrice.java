/*
 * Holds a service event price from a general price list: a GenericPrice with an end date, an event
 * type and a lastActiveDefinedPrice flag. In ServiceEventPricesProcessing, a customer's own price
 * of the same type replaces this one, because the customer prices are added to the map second.
 */
package obvatia.bl.customer.serviceevent;

import obvatia.bl.customer.GenericPrice;

import java.sql.Date;

/**
 * The price of a service event in a general price list.
 */
public class GeneralServiceEventPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Date endDate;
	/**
	 * Stored as set by other code; nothing here derives it from the end date.
	 */
	private boolean lastActiveDefinedPrice;
	/**
	 * The key under which the price is grouped per event type.
	 */
	private int type;

	public GeneralServiceEventPrice() {
		super();
	}

	public GeneralServiceEventPrice(long id) {
		super(id);
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isLastActiveDefinedPrice() {
		return lastActiveDefinedPrice;
	}

	public void setLastActiveDefinedPrice(boolean lastActiveDefinedPrice) {
		this.lastActiveDefinedPrice = lastActiveDefinedPrice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
