/*
 * Rebuilds one purchase requisition's coverage of each listed back order of work order lines. Each
 * row is set to the quantity the back order still has open. For every ID it deletes the old row,
 * computes what is open, and inserts a new row only when that is positive.
 */
package obvatia.dal.garment;

import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for BACKORDERREQUISITIONWOL rows: a back order of work order lines (BACKORDERWOL) that a purchase
 * requisition covers, with the quantity it covers.
 */
@Repository
public final class PDBackOrderRequisitionWOL implements IPDBackOrderRequisitionWOL {

	@Override
	public void createBackOrderRequisitionWOLForPReqExecutionList(long purchaseRequisitionID, String backOrderIDs) throws ServerArchipelException {
		// Entries are trimmed and blank ones skipped, so "12, ,15" handles back orders 12 and 15;
		// a non-numeric entry makes Long.parseLong throw.
		for (String backOrderID : backOrderIDs.split(",")) {
			if (backOrderID.trim().isEmpty())
				continue;
			long id = Long.parseLong(backOrderID.trim());
			// Deleting first keeps this requisition's earlier row out of the summed requisition
			// quantities below, so a repeated call yields the same row rather than a smaller one.
			StatementHelper.execute("delete from BACKORDERREQUISITIONWOL where PURCHASEREQUISITION_ID = ? and BACKORDERWOL_ID = ?", purchaseRequisitionID, id);
			// Ordered minus filled minus all requisition and execution coverage, nulls as 0: 100
			// ordered, 30 filled, 20 requisitioned and 10 ordered leaves 40.
			long open = StatementHelper.longValue(0, "select nvl(BO.QUANTITY, 0) - nvl(BO.QUANTITYFILLED, 0) "
					+ "- nvl((select sum(BOR.QUANTITY) from BACKORDERREQUISITIONWOL BOR where BOR.BACKORDERWOL_ID = BO.BACKORDERWOL_ID), 0) "
					+ "- nvl((select sum(BOE.QUANTITYORDERED) from BACKORDEREXECUTIONWOL BOE where BOE.BACKORDERWOL_ID = BO.BACKORDERWOL_ID), 0) "
					+ "from BACKORDERWOL BO where BO.BACKORDERWOL_ID = ?", id);
			// Nothing is open, so no row is written, although this requisition's earlier row was
			// already deleted.
			if (open <= 0)
				continue;
			try {
				StatementHelper.execute("insert into BACKORDERREQUISITIONWOL (BACKORDERREQUISITIONWOL_ID, PURCHASEREQUISITION_ID, BACKORDERWOL_ID, QUANTITY, TIMESTAMP) "
						+ "values (?, ?, ?, ?, ?)", PersistenceDelegate.getTableNextID("BACKORDERREQUISITIONWOL"), purchaseRequisitionID, id, open,
						StatementHelper.now());
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}
}
