/*
 * Adds three customer-keyed reads to the WeighingCategoryPerCustomer persistence delegate: a list
 * for an order form in a given language, a list for weight cleaning, and one record for a weighing
 * category on a date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Persistence contract for WeighingCategoryPerCustomer.
 */
public interface IPDWeighingCategoryPerCustomer extends IPersistenceDelegate<WeighingCategoryPerCustomer> {
	/**
	 * The ArrayList is raw, so callers must cast its elements themselves.
	 */
	ArrayList getAllWeighingCategoriesForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException;

	List<WeighingCategoryPerCustomer> getWeighingCategoryPerCustomerForWeightClean(long customerID) throws ServerArchipelException;

	WeighingCategoryPerCustomer getWeighingCategoryPerCustomer(long customerID, long weighingCategoryID, Date date) throws ServerArchipelException;
}
