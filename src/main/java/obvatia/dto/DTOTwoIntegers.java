/*
 * Pairs two int values in an immutable holder: both are final, set once by the constructor and
 * only read afterwards, and the class gives neither of them a meaning.
 */
package obvatia.dto;

import java.io.Serializable;

/**
 * Two counts that a delegate hands back together (IPDRentalQuantityAdjustment.getFutureRentalQuantitiesForPLPD,
 * IPDWorkOrder.countWorkOrdersNotStartedOrInProgress).
 */
public class DTOTwoIntegers implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int first;
	private final int second;

	public DTOTwoIntegers(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}
}
