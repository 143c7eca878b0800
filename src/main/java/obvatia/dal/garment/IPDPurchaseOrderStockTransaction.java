package obvatia.dal.garment;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The stock transactions that received the lines of a purchase order (PURCHASEORDERSTOCKTRANSACTION).
 */
public interface IPDPurchaseOrderStockTransaction extends IPersistenceDelegateBasic {

	/** The moment of the first stock transaction that received a line of the purchase order; null when nothing was received. */
	Timestamp getFirstReceptionTimestampForPO(long purchaseOrderID) throws ServerArchipelException;

	/** The user of the purchase order's reception at the moment; -1 when there is none. */
	long getFirstReceptionSystemUserForPO(long purchaseOrderID, Timestamp transactionTimestamp) throws ServerArchipelException;
}
