package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Stock valuation at the average purchase price (module AVGPPVALUATION, grades of valuation
 * method 2): each receipt into stock writes a stock value (STOCKVALUEAVGPP) that holds the stock
 * and average price before it and after it, the average weighted by the quantities.
 */
@Service
public class AveragePurchasePriceProcessing implements MethodObject {

	/** Origin of a stock value from a purchase order receipt, from a stock transfer, from another receipt. */
	static final int ORIGIN_PURCHASE_ORDER = 1;
	/**
	 * Written to the ORIGIN column of the stock value row.
	 */
	static final int ORIGIN_STOCK_TRANSFER = 2;
	static final int ORIGIN_RECEIPT = 3;

	/**
	 * Writes the stock value of a receipt of the quantity into the stock room: its price is that of the purchase order line,
	 * else the piece value of the stock transfer line of the product, size and grade, else the average so far; the new average
	 * is (previous stock x previous average + quantity x price) / (previous stock + quantity).
	 */
	public void recalculateAveragePurchasePrice(long productID, long sizeDefinitionID, long qualityGradeID, long stockRoomID, long customerID,
			long supplierID, long stockReservationPerGradeID, long reasonCodeID, long stockTransactionID, int quantity, long purchaseOrderLineID,
			boolean isReceiveItemIntoStockPO, boolean isNewGarment, long stockTransferHeaderID, boolean isUpdatingTransferStock)
			throws ServerArchipelException {
		// Newest row first, and among rows with the same date the higher ID wins. Stock not owned
		// by a customer has a null link and is matched when customerID is 0 or less; Math.max maps
		// a negative customerID to 0.
		List<Object[]> previous = StatementHelper.rows("select A.ACTUALSTOCKQUANTITY, A.AVGPURCHASEPRICE, A.STOCKVALUE_CURRENCY_ID from STOCKVALUEAVGPP A"
				+ " join PRODUCT_LINK P on P.PRODUCT_LINK_ID = A.PRODUCT_LINK_ID join SIZEDEFINITION_LINK SZ on SZ.SIZEDEFINITION_LINK_ID = A.SIZEDEFINITION_LINK_ID"
				+ " where A.STOCKROOM_ID = ? and P.PRODUCT_ID = ? and SZ.SIZEDEFINITION_ID = ? and A.QUALITYGRADE_ID = ? and nvl(A.CUSTOMER_LINK_ID, 0) = ?"
				+ " order by A.TRANSACTIONDATE desc, A.STOCKVALUEAVGPP_ID desc", stockRoomID, productID, sizeDefinitionID, qualityGradeID, Math.max(customerID, 0));
		// With no earlier row, stock and average start at 0 and the currency is unknown.
		long prevQty = previous.isEmpty() ? 0 : StatementHelper.toLong(previous.get(0)[0]);
		double prevAvg = previous.isEmpty() ? 0 : StatementHelper.toDouble(previous.get(0)[1]);
		Object currencyID = previous.isEmpty() ? null : previous.get(0)[2];

		// By default the price is the previous average, so a receipt with neither a purchase order
		// nor a transfer leaves the average unchanged. For example, 10 at 5.0 plus 4 at 5.0 gives
		// 14 at 5.0.
		int origin = ORIGIN_RECEIPT;
		double price = prevAvg;
		List<Object[]> source = null;
		// A purchase order line takes precedence when both it and a transfer header are given.
		if (purchaseOrderLineID > 0) {
			origin = ORIGIN_PURCHASE_ORDER;
			source = StatementHelper.rows("select POL.PURCHASEPRICE, POH.CURRENCY_ID from PURCHASEORDERLINE POL join PURCHASEORDERHEADER POH"
					+ " on POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID where POL.PURCHASEORDERLINE_ID = ?", purchaseOrderLineID);
		} else if (stockTransferHeaderID > 0) {
			origin = ORIGIN_STOCK_TRANSFER;
			// Ordered by line ID, so when several lines match, the first one sets the price.
			source = StatementHelper.rows("select STL.PIECEVALUE, STL.PIECEVALUE_CURRENCY_ID from STOCKTRANSFERLINE STL where STL.STOCKTRANSFERHEADER_ID = ?"
					+ " and STL.PRODUCT_LINK_ID = ? and STL.SIZEDEFINITION_LINK_ID = ? and STL.QUALITYGRADE_ID = ? order by STL.STOCKTRANSFERLINE_ID",
					stockTransferHeaderID, productID, sizeDefinitionID, qualityGradeID);
		}
		// If the source line is not found, the previous average stays the price. The currency of
		// the previous row is kept; the source currency is used only when there was none.
		if (source != null && !source.isEmpty()) {
			price = StatementHelper.toDouble(source.get(0)[0]);
			if (currencyID == null)
				currencyID = source.get(0)[1];
		}
		// For example, 10 at 4.00 plus 5 at 7.00 gives (40 + 35) / 15 = 5.00. If the new stock is
		// 0 or below, the average becomes the price, which avoids a division by zero.
		long newQty = prevQty + quantity;
		double newAvg = newQty > 0 ? (prevQty * prevAvg + quantity * price) / newQty : price;
		long id = -1;
		try {
			id = PersistenceDelegate.getTableNextID("STOCKVALUEAVGPP");
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		// Product and size are stored by the lowest matching link ID. A customer ID of 0 or less
		// gives CUSTOMEROWNED false and a null customer link. The exchange rate is written as 1,
		// and the same price goes in as both purchase price and piece value.
		StatementHelper.execute("insert into STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUALITYGRADE_ID, CUSTOMEROWNED,"
				+ " CUSTOMER_LINK_ID, TRANSACTIONDATE, STOCKROOM_ID, TRANSACTIONTYPE, ORIGIN, QUANTITY, PURCHASEPRICE, PURCHASE_CURRENCY_ID, EXCHANGERATE, PIECEVALUE,"
				+ " PREVSTOCKQTY, PREVAVGPURCHASEPRICE, ACTUALSTOCKQUANTITY, AVGPURCHASEPRICE, STOCKVALUE_CURRENCY_ID, SYSTEMUSER_ID, TIMESTAMP, REASONCODE_ID,"
				+ " STOCKTRANSACTION_ID) values (?, (select min(PRODUCT_LINK_ID) from PRODUCT_LINK where PRODUCT_ID = ?), (select min(SIZEDEFINITION_LINK_ID)"
				+ " from SIZEDEFINITION_LINK where SIZEDEFINITION_ID = ?), ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, productID,
				sizeDefinitionID, qualityGradeID, customerID > 0, customerID > 0 ? customerID : null, StatementHelper.now(), stockRoomID, origin,
				quantity, price, currencyID, price, prevQty, prevAvg, newQty, newAvg, currencyID, getCurrentSystemUser() == null ? null : getCurrentSystemUser().getID(),
				StatementHelper.now(), reasonCodeID > 0 ? reasonCodeID : null, stockTransactionID > 0 ? stockTransactionID : null);
	}
}
