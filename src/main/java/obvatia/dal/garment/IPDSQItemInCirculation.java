package obvatia.dal.garment;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The status quo of the items in circulation (SQITEMINCIRCULATION) of a customer's product list
 * line per week.
 */
public interface IPDSQItemInCirculation extends IPersistenceDelegateBasic {

	/**
	 * The items of the line (its product, size and finishing method for its customer) in circulation
	 * in the status quo weeks of the period, at the distribution point (-1: all); -999 when the period
	 * has none.
	 */
	int getRealQtyInCirculationPerPLPC(ProductListPerCustomer plpc, Date startDate, Date endDate, long distributionPointID) throws ServerArchipelException;

	/**
	 * As above: the total (an Integer) and the status quo rows of the weeks by year and week (an
	 * ArrayList of SQItemInCirculation); null when the period has none.
	 */
	ArrayList<Object> getAllRealQtyInCirculationPerPLPC(ProductListPerCustomer plpc, Date startDate, Date endDate, long distributionPointID)
			throws ServerArchipelException;
}
