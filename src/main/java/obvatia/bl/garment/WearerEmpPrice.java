/*
 * Holds a price that applies from a start date for one wearer employment, and the class is typed
 * as IPOPrice. All three fields are plain values set through setters.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A WearerEmpPrice as the persistence delegates read and store it.
 */
public class WearerEmpPrice extends PersistentObject implements IPOPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * A double, so a price such as 0.1 is stored inexactly; rounding is needed before comparing or
	 * showing it.
	 */
	private double price;
	private Date startDate;
	private WearerEmployment wearerEmployment;

	public WearerEmpPrice() {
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

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}
}
