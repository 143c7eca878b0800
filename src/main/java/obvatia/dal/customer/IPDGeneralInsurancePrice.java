package obvatia.dal.customer;

import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence contract for GeneralInsurancePrice.
 */
public interface IPDGeneralInsurancePrice extends IPDPOChild<GeneralInsurancePrice> {
	/**
	 * The lines of the parent that meet the criteria.
	 */
	ArrayList loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException;
}
