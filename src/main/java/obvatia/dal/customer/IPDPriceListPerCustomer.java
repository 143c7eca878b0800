/*
 * Extends the generic PriceListPerCustomer delegate with combination checks, a priority lookup and
 * updates keyed by customer, price type, priority and contract price list. Every added method
 * throws ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for PriceListPerCustomer.
 */
public interface IPDPriceListPerCustomer extends IPersistenceDelegate<PriceListPerCustomer> {
	/**
	 * fields and values are raw ArrayLists, so their element types are unchecked at compile time.
	 */
	boolean checkLifeSpan(long prlpcId, Date dateActive, Date dateInactive, ArrayList fields, ArrayList values) throws ServerArchipelException;

	boolean existsCustAndPriceTypeAndPriceListCodeCombination(long custID, int value, long generalPriceListID) throws ServerArchipelException;

	boolean existsCustAndPriceTypeAndPriorityCombination(long custID, int priceType, int priority) throws ServerArchipelException;

	/**
	 * priority1Reserved is a flag passed along with the customer ID and the int code.
	 */
	int getFirstPriorityNotUsed(long custID, int value, boolean priority1Reserved) throws ServerArchipelException;

	String getPriceIndexCodeForCustomerAndPriceType(long customerID, int priceType) throws ServerArchipelException;

	/**
	 * Passes the end date as a long, unlike the java.sql.Date used elsewhere in this contract; the
	 * update variant below does the same.
	 */
	void removePriceListPerCustomerForCPLAndCustomer(ContractPriceList cpl, long customerID, long endDateLong) throws ServerArchipelException;

	void updatePriceListPerCustomer(long priceListPerCutomerId, String newPriceIndexCode, Date newLockDate) throws ServerArchipelException;

	void updatePriceListPerCustomerForCPLAndCustomer(ContractPriceList cpl, long customerID, long endDateLong) throws ServerArchipelException;
}
