package obvatia.dal.customer;

import obvatia.bl.customer.GeneralDiscountList;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for GeneralDiscountList.
 */
public interface IPDGeneralDiscountList extends IPersistenceDelegate<GeneralDiscountList> {
}
