package obvatia.dal.garment;

import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WORKORDERLINEPREPARATION rows: the quantity of a work order line made ready
 * (of a stock reservation per grade, or a unique item) and what of it is issued.
 */
@Repository
public final class PDWorkOrderLinePreparation implements IPDWorkOrderLinePreparation {

	@Override
	public boolean existsWorkOrderLinePreparationToIssueForWorkOrder(long workOrderID) throws ServerArchipelException {
		// True when some preparation of the work order still has quantity left to issue. NULL
		// quantities count as 0.
		return StatementHelper.exists("select 1 from WORKORDERLINEPREPARATION WOLP join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLP.WORKORDERLINE_ID "
				+ "where WOL.WORKORDER_ID = ? and nvl(WOLP.QUANTITY, 0) > nvl(WOLP.QTYISSUED, 0)", workOrderID);
	}
}
