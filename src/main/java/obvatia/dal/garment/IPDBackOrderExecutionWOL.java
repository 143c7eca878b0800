package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the executions of the back orders of a work order line (BACKORDEREXECUTIONWOL).
 */
public interface IPDBackOrderExecutionWOL extends IPersistenceDelegate<BackOrderExecutionWOL> {

	/** The executions that the purchase order line detail executes (BACKORDERPURCHASEORDERWOL), in their back order's sequence. */
	List<BackOrderExecutionWOL> getBOExecutionsForPOLD(long purchaseOrderLineDetailID) throws ServerArchipelException;

	/** Adds the quantity (negative: takes it off) to the quantity ordered for the execution. */
	void updateBOEWOLQuantity(long backOrderExecutionID, int quantity) throws ServerArchipelException;

	/** Removes the execution with its links to purchase order line details. */
	void remove(BackOrderExecutionWOL backOrderExecution) throws ServerArchipelException;

	/** The sequence number that the next execution of the back order gets: one above its highest, 1 for the first. */
	int getNextBOExecutionSequence(long backOrderWOLID) throws ServerArchipelException;
}
