package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A delivery days row of the billing method 6 settings of a product list line (PLPCBM6DELDAYS):
 * for a number of deliveries a week, the circulating inventory multiplier and the load percentage
 * of a delivery day.
 */
public class PLPCBM6DelDays extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each row holds the figures for one number of deliveries a week. This class does not check
	 * that number or keep it unique among the rows.
	 */
	private int deliveriesPerWeek;
	private double circInventoryMultiplier;
	private double loadPercentPerDay;

	/**
	 * This calls super() with no ID, unlike the classes here that pass -1L.
	 */
	public PLPCBM6DelDays() {
		super();
	}

	public PLPCBM6DelDays(long id) {
		super(id);
	}

	public int getDeliveriesPerWeek() {
		return deliveriesPerWeek;
	}

	public void setDeliveriesPerWeek(int deliveriesPerWeek) {
		this.deliveriesPerWeek = deliveriesPerWeek;
	}

	public double getCircInventoryMultiplier() {
		return circInventoryMultiplier;
	}

	public void setCircInventoryMultiplier(double circInventoryMultiplier) {
		this.circInventoryMultiplier = circInventoryMultiplier;
	}

	public double getLoadPercentPerDay() {
		return loadPercentPerDay;
	}

	public void setLoadPercentPerDay(double loadPercentPerDay) {
		this.loadPercentPerDay = loadPercentPerDay;
	}
}
