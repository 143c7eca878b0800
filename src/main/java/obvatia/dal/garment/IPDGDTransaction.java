/*
 * Transactions are collected for export per customer, narrowed in some overloads by interface
 * type, plant, sequence number or dispenser, and are then marked exported or moved from created to
 * sent. Other members reset or delete them, create them for product sizes, packing notes and lists
 * of unique or pool items, and answer lookups on product codes, outstanding transactions and issue
 * dates.
 */
package obvatia.dal.garment;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.product.Product;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for the transactions exchanged with garment dispensers (GDTRANSACTION): the
 * members that the PDGDTransaction implements.
 */
public interface IPDGDTransaction extends IPersistenceDelegate<GDTransaction> {

	/**
	 * Resets each transaction whose ID is in the list.
	 */
	void resetGDTransactions(List<Long> gdTransactionIDs) throws ServerArchipelException;

	/**
	 * Marks the listed transactions of the customer as exported for the dispenser interface.
	 */
	void setNAGDTransactionsExported(long customerID, List<Long> gdTransactionIDs, int gdInterface) throws ServerArchipelException;

	List<GDTransaction> getCollectionToExport(long customerID) throws ServerArchipelException;

	/**
	 * The same collection as the one-argument overload, narrowed to one interface type.
	 */
	List<GDTransaction> getCollectionToExport(long customerID, int interfaceType) throws ServerArchipelException;

	boolean isFoundTransaction(String prodCode) throws ServerArchipelException;

	List<GDTransaction> getWnCSpecificGDCollectionToExport(long garmentDispenserID) throws ServerArchipelException;

	/**
	 * The export collection for the plant and customer at the sequence number, on the dispenser
	 * interface.
	 */
	List<GDTransaction> getABSStandardOrWKNCCollectionToExport(long plantId, long customerID, int seqNo, int gdInterface) throws ServerArchipelException;

	/**
	 * Moves the customer's exports from created to sent, for the plants whose codes are in the
	 * list.
	 */
	void updateExportCreatedToSent(long customerID, List<String> plantCodesWithKUAModule) throws ServerArchipelException;

	void deleteAllGDTransactions(long customerID) throws ServerArchipelException;

	void createGDTransactionsForProductSizes(Product product) throws ServerArchipelException;

	/**
	 * Whether the customer has outstanding transactions in the business unit.
	 */
	boolean existOutstandingTransactions(long customerID, long buID) throws ServerArchipelException;

	/**
	 * A transaction carrying the codes for the customer, product, size and quality grade.
	 */
	GDTransaction loadCodesForGDTransaction(long customerID, long productID, long sizeID, long qualityGradeID) throws ServerArchipelException;

	/**
	 * Sets the priority, message, field index and remark of the transaction for export.
	 */
	void updateGDTransactionForABSExport(long transactionID, int gdtpriority, long gdtmessageID, long fieldIndex, String gdtremark) throws ServerArchipelException;

	/**
	 * Creates the transactions that send the packing note to the dispenser over the interface;
	 * generalPool is passed through as a flag.
	 */
	void createGDTransactionSendToGD(PackingNote pn, GarmentDispenser gd, int gdInterface, boolean generalPool) throws ServerArchipelException;

	void updateGDTTransactionNotInImportTransactionsFile(long customerNumber) throws ServerArchipelException;

	/**
	 * The date the unique item was last issued.
	 */
	Date getLastIssueDateForUniqueItem(long uniqueItemId) throws ServerArchipelException;

	/**
	 * Whether the customer has a transaction for the interface and sequence number.
	 */
	boolean existsTransactionForCustomerInterfaceSeq(long customerID, int interf, int sequenceNumber) throws ServerArchipelException;

	void insertAllGDTransForUniqueItemList(List<Long> uniqueItemIDList) throws ServerArchipelException;

	/**
	 * Does for pool items what the method above does for unique items.
	 */
	void insertAllGDTransForUniquePoolItemList(List<Long> uniqueItemIDList) throws ServerArchipelException;
}
