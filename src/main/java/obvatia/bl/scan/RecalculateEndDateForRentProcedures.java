package obvatia.bl.scan;

import java.io.Serializable;

/**
 * The procedures that recalculate the end date of full rent of unique items; IPDUniqueItem hands
 * them to the recalculation of the items that it selects.
 */
public class RecalculateEndDateForRentProcedures implements Serializable {
	/**
	 * The class has no fields, so any instance serves as well as any other.
	 */
	private static final long serialVersionUID = 1L;
}
