/*
 * Finds when and by whom a purchase order was first received, by joining its lines to the stock
 * transactions that received them. getFirstReceptionTimestampForPO yields the earliest transaction
 * moment. getFirstReceptionSystemUserForPO takes such a moment and finds the user of a transaction
 * at that moment.
 */
package obvatia.dal.garment;

import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Reads the receptions of a purchase order: its lines' links (PURCHASEORDERSTOCKTRANSACTION) to the stock transactions
 * that received them, with their moment (TRANSACTIONTIMESTAMP) and user.
 */
@Repository
public final class PDPurchaseOrderStockTransaction implements IPDPurchaseOrderStockTransaction {

	/**
	 * Is the shared from and where clause of both queries; its one parameter is the purchase order
	 * header ID.
	 */
	private static final String RECEPTIONS = " from STOCKTRANSACTION ST join PURCHASEORDERSTOCKTRANSACTION POST on POST.STOCKTRANSACTION_ID = ST.STOCKTRANSACTION_ID "
			+ "join PURCHASEORDERLINE POL on POL.PURCHASEORDERLINE_ID = POST.PURCHASEORDERLINE_ID where POL.PURCHASEORDERHEADER_ID = ?";

	@Override
	public Timestamp getFirstReceptionTimestampForPO(long purchaseOrderID) throws ServerArchipelException {
		Object timestamp = StatementHelper.value("select min(ST.TRANSACTIONTIMESTAMP)" + RECEPTIONS, purchaseOrderID);
		// min is NULL when the order has no reception, and then null is returned. Otherwise the
		// value is read as a java.util.Date and turned into a Timestamp with the same
		// milliseconds.
		return timestamp == null ? null : new Timestamp(((java.util.Date) timestamp).getTime());
	}

	@Override
	public long getFirstReceptionSystemUserForPO(long purchaseOrderID, Timestamp transactionTimestamp) throws ServerArchipelException {
		// Transactions without a user are skipped, and ordering by transaction ID ranks ties at
		// the same moment by lowest ID first. -1 is passed as the value for no row.
		return StatementHelper.longValue(-1, "select ST.SYSTEMUSER_ID" + RECEPTIONS + " and ST.TRANSACTIONTIMESTAMP = ? and ST.SYSTEMUSER_ID is not null "
				+ "order by ST.STOCKTRANSACTION_ID", purchaseOrderID, transactionTimestamp);
	}
}
