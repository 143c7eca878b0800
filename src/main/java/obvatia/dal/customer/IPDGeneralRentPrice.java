package obvatia.dal.customer;

import obvatia.bl.customer.GeneralRentPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence contract for GeneralRentPrice.
 */
public interface IPDGeneralRentPrice extends IPDPOChild<GeneralRentPrice> {
	/**
	 * The lines of the parent that meet the criteria.
	 */
	ArrayList loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException;
}
