/*
 * Resets one purchase requisition's coverage of each listed back order of work order line emblems.
 * The requisition's existing row is deleted before the open quantity is computed, and a fresh row
 * holding that quantity is inserted whenever it is positive.
 */
package obvatia.dal.garment;

import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for BACKORDERREQUISITIONWOLE rows: a back order of emblems of work order lines (BACKORDERWOLE) that a purchase
 * requisition covers, with the quantity it covers.
 */
@Repository
public final class PDBackOrderRequisitionWOLE implements IPDBackOrderRequisitionWOLE {

	@Override
	public void createBackOrderRequisitionWOLEForPReqExecutionList(long purchaseRequisitionID, String backOrderIDs) throws ServerArchipelException {
		// Items are trimmed and empty ones ignored, so a trailing comma such as "7,8," is
		// harmless; a non-numeric item makes Long.parseLong throw.
		for (String backOrderID : backOrderIDs.split(",")) {
			if (backOrderID.trim().isEmpty())
				continue;
			long id = Long.parseLong(backOrderID.trim());
			// Removing this requisition's row before the select keeps it out of the requisition
			// sum, so running the method twice leaves the same quantity instead of reducing it.
			StatementHelper.execute("delete from BACKORDERREQUISITIONWOLE where PURCHASEREQUISITION_ID = ? and BACKORDERWOLE_ID = ?", purchaseRequisitionID, id);
			// Remaining quantity is ordered minus filled minus what requisitions and executions
			// already cover, each null read as 0: 50 ordered, 10 filled, 15 requisitioned and 25
			// ordered leaves 0.
			long open = StatementHelper.longValue(0, "select nvl(BO.QUANTITY, 0) - nvl(BO.QUANTITYFILLED, 0) "
					+ "- nvl((select sum(BOR.QUANTITY) from BACKORDERREQUISITIONWOLE BOR where BOR.BACKORDERWOLE_ID = BO.BACKORDERWOLE_ID), 0) "
					+ "- nvl((select sum(BOE.QUANTITYORDERED) from BACKORDEREXECUTIONWOLE BOE where BOE.BACKORDERWOLE_ID = BO.BACKORDERWOLE_ID), 0) "
					+ "from BACKORDERWOLE BO where BO.BACKORDERWOLE_ID = ?", id);
			// With 0 or less open, no row is inserted, and the earlier row stays deleted.
			if (open <= 0)
				continue;
			try {
				StatementHelper.execute("insert into BACKORDERREQUISITIONWOLE (BACKORDERREQUISITIONWOLE_ID, PURCHASEREQUISITION_ID, BACKORDERWOLE_ID, QUANTITY, TIMESTAMP) "
						+ "values (?, ?, ?, ?, ?)", PersistenceDelegate.getTableNextID("BACKORDERREQUISITIONWOLE"), purchaseRequisitionID, id, open,
						StatementHelper.now());
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}
}
