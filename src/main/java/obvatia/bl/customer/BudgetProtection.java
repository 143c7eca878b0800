package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A budget protection.
 */
public class BudgetProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** The price components of a budget protection, in the order of its parts: garment setup, maintenance, loss, repair, emblem and merchandise buyout. */
	public static final int COMPONENT_GARMENT_SETUP = 1;
	public static final int COMPONENT_GARMENT_MAINTENANCE = 2;
	public static final int COMPONENT_GARMENT_LOSS = 3;
	public static final int COMPONENT_GARMENT_REPAIR = 4;
	public static final int COMPONENT_GARMENT_EMBLEM = 5;
	/**
	 * The codes run from 1 to 6 with no gaps, and getPriceComponentList returns them in this
	 * order.
	 */
	public static final int COMPONENT_MERCHANDISE_BUYOUT = 6;

	public BudgetProtection() {
		super();
	}

	public BudgetProtection(long id) {
		super(id);
	}

	/** The price components that a budget protection price can be given for. */
	public static List getPriceComponentList() {
		// A new list on each call, so a caller may change it without touching the constants. The
		// raw List holds only Integers.
		return new ArrayList<Integer>(Arrays.asList(COMPONENT_GARMENT_SETUP, COMPONENT_GARMENT_MAINTENANCE, COMPONENT_GARMENT_LOSS,
				COMPONENT_GARMENT_REPAIR, COMPONENT_GARMENT_EMBLEM, COMPONENT_MERCHANDISE_BUYOUT));
	}
}
