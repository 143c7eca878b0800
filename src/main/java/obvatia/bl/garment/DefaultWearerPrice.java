/*
 * Holds, as an IPOPrice, a price that starts on a given date for one WearerFunction. The
 * no-argument constructor leaves the price at 0.0 and the date and function null until set. The
 * price is a double, so decimal amounts such as 0.1 are held only approximately.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A DefaultWearerPrice as the persistence delegates read and store it.
 */
public class DefaultWearerPrice extends PersistentObject implements IPOPrice {
	private static final long serialVersionUID = 1L;

	private double price;
	private Date startDate;
	private WearerFunction wearerFunction;

	public DefaultWearerPrice() {
		super();
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public WearerFunction getWearerFunction() {
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction) {
		this.wearerFunction = wearerFunction;
	}
}
