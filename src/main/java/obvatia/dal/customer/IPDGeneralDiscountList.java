package obvatia.dal.customer;

import obvatia.bl.customer.GeneralDiscountList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for GeneralDiscountList.
 */
public interface IPDGeneralDiscountList extends IPersistenceDelegate<GeneralDiscountList> {
	/**
	 * Stores the discount lines of the list after the list itself.
	 */
	void actionsAfterStorePO(GeneralDiscountList obj) throws ServerArchipelException;
}
