/*
 * Inserts one WORKORDERSTOCKTRANSACTION row per list element, each under a newly drawn table ID,
 * linking a stock transaction to a work order line with a quantity.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderStockTransaction;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the links of stock transactions to work order lines (WORKORDERSTOCKTRANSACTION).
 */
@Repository
public final class PDWorkOrderStockTransaction implements IPDWorkOrderStockTransaction {

	@Override
	public void createAllWorkOrderStockTransactionsForInBatch(List<WorkOrderStockTransaction> workOrderStockTransactions) throws ServerArchipelException {
		for (WorkOrderStockTransaction wost : workOrderStockTransactions) {
			try {
				// The ID is set on the element itself, so the caller's objects carry their row IDs
				// afterwards.
				wost.setID(PersistenceDelegate.getTableNextID("WORKORDERSTOCKTRANSACTION"));
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
			// One insert per element; both the stock transaction and the work order line must be
			// set.
			StatementHelper.execute("insert into WORKORDERSTOCKTRANSACTION (WORKORDERSTOCKTRANSACTION_ID, STOCKTRANSACTION_ID, WORKORDERLINE_ID, QUANTITY)"
					+ " values (?, ?, ?, ?)", wost.getID(), wost.getStockTransaction().getID(), wost.getWorkOrderLine().getID(), wost.getQuantity());
		}
	}
}
