package obvatia.dto;

import java.io.Serializable;

/**
 * Two counts that a delegate hands back together (IPDRentalQuantityAdjustment.getFutureRentalQuantitiesForPLPD,
 * IPDWorkOrder.countWorkOrdersNotStartedOrInProgress).
 */
public class DTOTwoIntegers implements Serializable {
	private static final long serialVersionUID = 1L;

}
