/*
 * Extends the generic StockTransferLine delegate with quantity updates keyed by purchase order
 * line or transfer line. It also creates or updates a line for a push order, loads lines per work
 * order, checks shipped quantity and tests for unique-item records.
 */
package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.garment.StockTransferLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber2;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for the lines of stock transfers.
 */
public interface IPDStockTransferLine extends IPersistenceDelegate<StockTransferLine> {

	void updateQuantityCancelledForPOL(long purchaseOrderLineID, int qty) throws ServerArchipelException;

	void updateQuantityReceivedForSDOPush(long stockTransferLineID, int qty) throws ServerArchipelException;

	/**
	 * Returns the created or updated line, given the header, an int issued count and the product,
	 * size and grade IDs.
	 */
	StockTransferLine createOrUpdateStockTransferlineForPushOrder(long stockTransferHeaderID, int nrIssuedItems, long productID, long sizeID, long gradeID)
			throws ServerArchipelException;

	ArrayList<StockTransferLine> getLinesForPushREC(long workOrderID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Given a proposed new cancelled quantity, returns a DTONumber2 rather than a boolean.
	 */
	DTONumber2 checkShippedQty(long purchaseOrderLineID, int qtyCancelledNew) throws ServerArchipelException;

	boolean existRecordForUniqueItems(long stockTransferHeaderID, long productID, long sizeDefinitionID, long qualityGradeID) throws ServerArchipelException;
}
