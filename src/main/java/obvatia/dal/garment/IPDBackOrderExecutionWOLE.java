package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderExecutionWOLE;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the executions of the back orders of an emblem of a work order line (BACKORDEREXECUTIONWOLE).
 */
public interface IPDBackOrderExecutionWOLE extends IPersistenceDelegate<BackOrderExecutionWOLE> {

	/** The executions that the purchase order line detail executes (BACKORDERPURCHASEORDERWOLE), in their back order's sequence. */
	List<BackOrderExecutionWOLE> getBOExecutionsForPOLD(long purchaseOrderLineDetailID) throws ServerArchipelException;

	/** Adds the quantity (negative: takes it off) to the quantity ordered for the execution. */
	void updateBOEWOLEQuantity(long backOrderExecutionID, int quantity) throws ServerArchipelException;

	/** Removes the execution with its links to purchase order line details. */
	void remove(BackOrderExecutionWOLE backOrderExecution) throws ServerArchipelException;

	/** The sequence number that the next execution of the back order gets: one above its highest, 1 for the first. */
	int getNextBOExecutionSequence(long backOrderWOLEID) throws ServerArchipelException;
}
