package obvatia.dal.garment;

import obvatia.bl.garment.ReceiveInStockHistory;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOPurchaseOrderInformation;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence delegate for receive-in-stock history (RSH) rows.
 */
public interface IPDReceiveInStockHistory extends
		IPersistenceDelegate<ReceiveInStockHistory> {

	 /**
	  * Uses java.sql.Date, so any time-of-day part is dropped.
	  */
	 java.sql.Date getMaxReceiveDate(StockReservationPerGrade gradeStock)
	            throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList; callers cast the elements.
	 */
	ArrayList getRSHForPosExport(Plant plant) throws ServerArchipelException;

	/**
	 * The lot counts as received per customer, product and purchase order together.
	 */
	boolean isLotReceived(long customerId, long productId,
			long purchaseOrderId, String productLotNumber)
			throws ServerArchipelException;

	/**
	 * Sets the quantity of the row at the given location code to newQuantity; it does not add a
	 * difference.
	 */
	void updateQuantity(long id2, String locationCode, int newQuantity)
			throws ServerArchipelException;

	/**
	 * Checks that the row and the location belong together.
	 */
	boolean checkRowLocation(long rowId, long locationId)
			throws ServerArchipelException;
	
	/**
	 * Returns the quantity still available on the given history row.
	 */
	int getAvailableQtyForReceiveHistory(long receiveInStockhistoryId) throws ServerArchipelException ;

	  /**
	   * get the list for exporting new transactions
	   * 
	   * @param plantID
	   * @return
	   * @throws ServerArchipelException
	   */
	  ArrayList getCollectionForExportKardexShuttle(long plantID)
	      throws ServerArchipelException;

	  /**
	   * Returns true if there is new Transactions to export to Shuttle Kardex, false in any other case
	   * @param purchaseOrderID
	   * @return
	   */
	boolean existTransForExportKardexShuttle(long purchaseOrderID)
	      throws ServerArchipelException;

	/**
	 * Update transactions by setting new forExportKardexShuttle value and
	 * ExportKardexShuttleDate
	 */
	void updateForExportKardexShuttle(long plantId)
	      throws ServerArchipelException;

	/**
	 * Passing 0 for orderId or lotId may be treated as no filter by the implementation.
	 */
	ArrayList<DTOPurchaseOrderInformation> getPurchaseOrderInformations(
			long customerId, long productId, long orderId, long lotId)
			throws ServerArchipelException;

	/**
	 * 
	 * @param stockroomLocationID
	 * @param purchaseOrderLineID
	 * @param stockReservationPerGradeID
	 * @param includeCorrections
	 * @param onlyActiveOrders
	 * @param typeOfMerchandise
	 *            : type of merchandise, or 0 for no filtering.
	 * @return
	 * @throws ServerArchipelException
	 */
	ArrayList<DTOCheckinMonitorCorrections> getCheckinHistoryLines(
			long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID,
			boolean includeCorrections, boolean onlyActiveOrders, int typeOfMerchandise)
			throws ServerArchipelException;

	/**
	 * typeOfMerchandise follows the same rule as in getCheckinHistoryLines, where 0 means no filtering.
	 */
	ArrayList<DTOCheckinMonitorLinkedWOLines> getCheckinWOLines(
			long stockroomLocationID, long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise)
			throws ServerArchipelException;

	/**
	 * Populates collection with data for Check-in History section Checkin
	 * Monitor Window.
	 * @param stockroomLocationID
	 * @param stockReservationPerGradeID : the stock reservation per grade whose RSH's populate the collection. 
	 * @return
	 * @throws ServerArchipelException
	 */
	ArrayList<DTOCheckinMonitorReplenishment> getCheckinPutAwayLines(
			long stockroomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;

	/**
	 * quantity is the amount checked out against this row.
	 */
	void updateCheckedOutCompletely(long receiveInStockHistoryId, int quantity)
			throws ServerArchipelException;

	/**
	 * oldQuantity is the source quantity from before the move.
	 */
	void updateCheckedOutCompletelyForMoveStock(
			long receiveInStockHistorySource, long targetId, int oldQuantity)
			throws ServerArchipelException;

	/**
	 * Finds the history row to use when issuing an SDO for this customer and product.
	 */
	ReceiveInStockHistory getReceiveInStockHistoryForIssueSDO(long customerId,
			 long productId, long receivedIsStockHistroyId) 
            throws ServerArchipelException;
	
	/**
	 * Guards against receiving the same id code twice on one purchase order line.
	 */
	boolean isIDCodeAlreadyReceivedForPOLine(long purchaseOrderLineId, String idCode) 
			throws ServerArchipelException;

	/**
	 * Returns age in weeks for the Customer product that was received most recently (highest RSH.ID).
	 * @param customerId
	 * @return age in weeks
	 * @throws ServerArchipelException
	 */
	long getAgeInWeeksForRecentRSH(long customerId) throws ServerArchipelException;

}
