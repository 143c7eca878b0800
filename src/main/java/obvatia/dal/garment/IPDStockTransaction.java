/*
 * Extends the generic StockTransaction delegate with three export methods and the lookups for
 * inquiry and reception history screens. The export methods write through a caller-supplied
 * BufferedWriter, take a ScheduledProcessLogFile for failures, and each returns a long. The
 * interface also covers updates and deletes of single transactions. Export scope is set by a Plant
 * and a business unit ID, plus a date range or a single process date.
 */
package obvatia.dal.garment;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.StockTransaction;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.garment.DTOStockTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.BufferedWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for StockTransaction: the stock transactions of the stock reservations per grade, their inquiry and
 * reception history, and their export to the bookkeeping.
 */
public interface IPDStockTransaction extends IPersistenceDelegate<StockTransaction> {

	ArrayList getBusinessUnitsForExport(Plant p) throws ServerArchipelException;

	ArrayList<DTOStockTransaction> getReceptionHistory(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Each expExact argument is a separate long per transaction type: two here, seven in
	 * exportOtherTransaction below. Callers must pass them in the declared order.
	 */
	long exportPOTransaction(Plant p, Date startDate, Date endDate, ABSResourceBundle res, BufferedWriter buf, ScheduledProcessLogFile logFailed,
			String pathFile, boolean manual, ProxyCallbackProgressListener proxyPL, long expExactPriceDif, long expExactPO, long buID)
			throws ServerArchipelException;

	long exportOtherTransaction(Plant p, Date startDate, Date endDate, ABSResourceBundle res, BufferedWriter buf, ScheduledProcessLogFile logFailed,
			String pathFile, boolean manual, ProxyCallbackProgressListener proxyPL, long expExactStockCorrection, long expExactReceive,
			long expExactSales, long expExactIssue, long expExactReturnToStock, long expExactMoveStock, long expExactRagFromStock, long buID)
			throws ServerArchipelException;

	/**
	 * Takes a single processDate instead of a start and end date, and the Plant comes after the
	 * file path.
	 */
	long exportPriceChangeTransaction(Date processDate, ABSResourceBundle res, BufferedWriter buf, ScheduledProcessLogFile logFailed, String pathFile,
			Plant plant, String exportPriceChangeTransaction, long buID) throws ServerArchipelException;

	void processDelayedStockTransactionsForConfirmMountingOrder(long workOrderID, long customerID, int origin) throws ServerArchipelException;

	/**
	 * Five keys name the transaction: reservation record, date, reason code, transaction type and
	 * the uniqueStock flag. loadInfo is an extra option.
	 */
	StockTransaction getUniqueStockTransaction(long stockReservationPerGradeID, Date transactionDate, long reasonCodeID, long transactionTypeID,
			boolean uniqueStock, boolean loadInfo) throws ServerArchipelException;

	ArrayList getCollectionForInquiryStock(SelectionCriteria sc) throws ServerArchipelException;

	StockTransaction getStockTransactionForInquiryStock(long stocktransactionID) throws ServerArchipelException;

	void updateStockTransaction(long stockTransactionID, long transTypeID, long stockReservationPerGradeID) throws ServerArchipelException;

	/**
	 * The five-argument overload also sets a document number and an int document type.
	 */
	void updateStockTransaction(long stockTransactionID, long transTypeID, long stockReservationPerGradeID, long documentNumber, int documentType)
			throws ServerArchipelException;

	void deleteAlreadyCreatedStockTransaction(DTOStockTransaction dtoStockTransaction) throws ServerArchipelException;

	void createStockTransactionsForIssueWOByProduct(List<StockTransaction> stList) throws ServerArchipelException;

	/**
	 * Declares no checked exception, unlike the other methods here.
	 */
	void deleteStockTransactionForStockReservationPerGradeId(long stockReservationPerGradeId);
}
