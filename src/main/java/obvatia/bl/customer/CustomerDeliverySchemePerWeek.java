package obvatia.bl.customer;

import java.util.ArrayList;

/**
 * A delivery scheme as one customer uses it: its frequency and offset week, with the customer's visit days and
 * route stops in it.
 */
public class CustomerDeliverySchemePerWeek extends DeliveryScheme {
	private static final long serialVersionUID = 1L;

	/**
	 * These are raw ArrayLists, so element types go unchecked at compile time. Both are null until
	 * set, and the setters keep the caller's list itself, so later edits to it show here.
	 */
	private ArrayList allDays;
	private ArrayList allRoutes;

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
}
