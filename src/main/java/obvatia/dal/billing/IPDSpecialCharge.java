package obvatia.dal.billing;

import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of special charges (PDSpecialCharge).
 */
public interface IPDSpecialCharge extends IPersistenceDelegate<SpecialCharge> {

	/**
	 * The customer's special charges (CUSTOMERSPECIALCHARGE): code, fixed amount or percentage (the
	 * customer's latest price of a fixed amount when it has one), and the invoice line types that
	 * they apply to.
	 */
	java.util.ArrayList<SpecialCharge> getSpecialChargesOfCustomer(long customerID) throws obvatia.exceptions.ServerArchipelException;
}
