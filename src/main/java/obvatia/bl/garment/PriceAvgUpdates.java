package obvatia.bl.garment;

import java.util.ArrayList;

import obvatia.bl.GenericService;
import obvatia.bl.customer.Currency;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDStockValueAvgpp;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import org.springframework.stereotype.Service;

/**
 * Sets a new average purchase price (piece value) for the stock of a product in the stock rooms of the current business unit:
 * its sizes and grades in the given code ranges, of the stock type (1 the laundry's stock, 2 the customer's), as
 * IPDStockValueAvgpp.updateAvgPrices books it, and tells the progress listener what changed.
 */
@Service
public class PriceAvgUpdates extends GenericService {

	private IPDStockValueAvgpp pdStockValueAvgpp;

	/**
	 * Books the new piece value and reports the product, then one line per size and grade with its previous average price. With
	 * canCommit the change is committed, else it is rolled back (a trial run). The stock rooms are those of the session's current
	 * business unit. actualQty, oldPieceValue, actualValue and customer, the values the client shows, are reported with the product.
	 */
	public void updatePrices(ProxyCallbackProgressListener pl, long businessUnitID, boolean allSizes, boolean allGrades, String fromSizeCode,
			String toSizeCode, String fromGradeCode, String toGradeCode, String productCode, long productID, long currencyID, String actualValue,
			String actualQty, int stockType, String customer, long customerID, String oldPieceValue, double newPieceValue, long reasonCodeID,
			String remark, boolean canCommit) throws ServerArchipelException {
		// A currencyID of 0 or below passes a null currency to updateAvgPrices.
		Currency currency = currencyID > 0 ? genericLoadInfo(currencyID, Currency.class) : null;
		ArrayList lines = pdStockValueAvgpp.updateAvgPrices(allSizes, allGrades, productID, fromSizeCode, toSizeCode, fromGradeCode, toGradeCode,
				stockType, customerID, newPieceValue, currency, remark, reasonCodeID);
		if (pl != null) {
			pl.setNoOfUnitsBar(lines.size());
			// The first returned line goes out with the product, e.g. "P1 M A C1: 10 x 2.5 = 25.0
			// -> 3.0"; an empty list leaves only the product code.
			pl.setMessage(productCode + " " + (lines.isEmpty() ? "" : lines.get(0)) + (customer == null || customer.isEmpty() ? "" : " " + customer)
					+ ": " + actualQty + " x " + oldPieceValue + " = " + actualValue + " -> " + newPieceValue);
			pl.incrementBar();
			// Starts at 1 because the first line was already sent with the product message.
			for (int i = 1; i < lines.size(); i++) {
				pl.setMessage(String.valueOf(lines.get(i)) + " -> " + newPieceValue);
				pl.incrementBar();
			}
		}
		// Runs whether or not a listener was given, and the messages above are sent even on a
		// trial run.
		if (canCommit) {
			Transaction.commit();
		} else {
			Transaction.rollback();
		}
	}
}
