/*
 * Persistence contract for stock values by average purchase price: general and detailed listings,
 * the actual values of one stock, the values across stock rooms, and a bulk update of the average
 * price.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.customer.Currency;
import obvatia.bl.garment.StockValueAvgpp;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for the stock values by average purchase price.
 */
public interface IPDStockValueAvgpp extends IPersistenceDelegate<StockValueAvgpp> {

	/**
	 * Returns an untyped list, so callers must know its element type, which this contract does not
	 * fix.
	 */
	ArrayList getAllStockValueAvgppGeneral(long stockroomID, long customerID, long purchaseNr, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllStockValueAvgppDetails(long stockRoomID, long productID, long sizeID, long customerID, long gradeID, boolean showEntireHistory, Date dateFrom,
			Date dateTo, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getActualStockValueAvgpp(long stockRoomID, long productID, long sizeID, long qualityID, long customerID) throws ServerArchipelException;

	ArrayList getAllStockroomsStockValueAvgpp(long productID, long customerID, int stockType, boolean allSizes, boolean allGrades, String minSize, String maxSize,
			String minGrade, String maxGrade) throws ServerArchipelException;

	/**
	 * Takes the same product, customer, stock type, size and grade selection as
	 * getAllStockroomsStockValueAvgpp, plus the new price with its currency, a remark and a reason
	 * code.
	 */
	ArrayList updateAvgPrices(boolean allSizes, boolean allGrades, long productID, String minSize, String maxSize, String minGrade, String maxGrade, int stockType,
			long customerID, double newAvgPrice, Currency currency, String remark, long reasonCodeID) throws ServerArchipelException;
}
