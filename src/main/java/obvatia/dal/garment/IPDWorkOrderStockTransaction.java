package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderStockTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

import java.util.List;

/**
 * What the business layer calls on the delegate of the links of stock transactions to work order
 * lines (PDWorkOrderStockTransaction).
 */
public interface IPDWorkOrderStockTransaction extends IABSInjectable {

	/** Creates the links; their stock transactions are created (hold their IDs) already. */
	void createAllWorkOrderStockTransactionsForInBatch(List<WorkOrderStockTransaction> workOrderStockTransactions) throws ServerArchipelException;
}
