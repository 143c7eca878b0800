package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A customer delivery scheme per week.
 */
public class CustomerDeliverySchemePerWeek extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ArrayList allDays;
	private ArrayList allRoutes;
	private int frequency;
	private int offsetWeek;

	public CustomerDeliverySchemePerWeek() {
		super();
	}

	public CustomerDeliverySchemePerWeek(long id) {
		super(id);
	}

	public ArrayList getAllDays() {
		return allDays;
	}

	public void setAllDays(ArrayList allDays) {
		this.allDays = allDays;
	}

	public ArrayList getAllRoutes() {
		return allRoutes;
	}

	public void setAllRoutes(ArrayList allRoutes) {
		this.allRoutes = allRoutes;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getOffsetWeek() {
		return offsetWeek;
	}

	public void setOffsetWeek(int offsetWeek) {
		this.offsetWeek = offsetWeek;
	}
}
