package obvatia.dal.customer;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryDay;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LACustomerDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Persistence contract for Customer.
 */
public interface IPDCustomer extends IPersistenceDelegate<Customer> {

	boolean existsNonActiveSDLPerCustomer(long customerID) throws ServerArchipelException;

	/**
	 * The customer number range runs from the first argument to the second; selection is an int
	 * code whose values this interface leaves open.
	 */
	ArrayList<Customer> exportCustomerToProteus(long customerNumberFrom, long customerNumberTo, int selection) throws ServerArchipelException;

	ArrayList getAllDebtors() throws ServerArchipelException;

	Customer getDebtorForCustomer(long customerID) throws ServerArchipelException;

	ArrayList<Customer> getAllPayByCustomersForEmailInvoices(long plantID, int documentType, boolean directInvoice) throws ServerArchipelException;

	long getBulkDeliveryDepartment(long customerID) throws ServerArchipelException;

	/**
	 * The customers whose invoice address the tax-area cleaning checks.
	 */
	List<Customer> getCollectionForProcessVertexAddressCleaning() throws ServerArchipelException;

	Customer getCustomerForDeliveryPoint(long deliveryPointID) throws ServerArchipelException;

	Customer getCustomerForStatement(long customerID) throws ServerArchipelException;

	/**
	 * Besides the cluster, date and business unit, it takes a progress listener and the raw list
	 * of customers already invoiced. The result is a raw ArrayList, so callers cast its elements.
	 */
	ArrayList getCustomerInACluster(ProxyCallbackProgressListener proxyPL, ArrayList customersInvoiced, long clusterID, Date date, long businessUnitID)
			throws ServerArchipelException;

	Customer getCustomerInfoByNumber(long customerNumber) throws ServerArchipelException;

	Customer getCustomerInfoForActive(long customerID) throws ServerArchipelException;

	ArrayList getCustomerInfoForAspect4(long debtorID) throws ServerArchipelException;

	Customer getCustomerMinimalInfo(long customerID) throws ServerArchipelException;

	/** The customer's own row with its billing info, for a credit card payment; null when there is none. */
	Customer loadCustInfoForCCT(long customerID) throws ServerArchipelException;

	/**
	 * The customer with the information that its related items need.
	 */
	Customer getCustomerRelatedInfo(long customerID) throws ServerArchipelException;

	ArrayList getCustomersForRoutePlanningExport() throws ServerArchipelException;

	/**
	 * Takes the same arguments as getDebtorsForFinanceChargeGenerationMap, but returns a flat list
	 * instead of a map.
	 */
	List<Customer> getDebtorsForFinanceChargeGeneration(long businessUnitID, boolean onlyActive) throws ServerArchipelException;

	/**
	 * The map is keyed by Customer, so lookups in it depend on Customer's equals and hashCode.
	 */
	HashMap<Customer, ArrayList<Customer>> getDebtorsForFinanceChargeGenerationMap(long businessUnitID, boolean onlyActive) throws ServerArchipelException;

	Customer getFirstCustomerByName(String customerName) throws ServerArchipelException;

	long getNoCustomersUsingGarmentDispenser() throws ServerArchipelException;

	/**
	 * Filters in this order: sort key, customer number range, frequency, chain code range, layout
	 * and default business unit. It returns customer IDs, not customers.
	 */
	ArrayList<Long> getSelectedCustomersForStatement(int sortOn, long minCustomerNumber, long maxCustomerNumber, long frequencyID, String minChainCode,
			String maxChainCode, long layoutID, long defaultBusinessUnitID) throws ServerArchipelException;

	/**
	 * The IDs of the days on which the customer is visited.
	 */
	List<Integer> getVisitDaysOfCustomer(long customerID, int typeOfMerchandise, int deliveryType) throws ServerArchipelException;

	boolean isCustomerChargeWashFirstIssue(long customerID) throws ServerArchipelException;

	boolean isCustomerProcessedByBusinessUnit(long customerID, long businessUnitID) throws ServerArchipelException;

	boolean isWearerGarmentBudget(long customerID) throws ServerArchipelException;

	/**
	 * Fills the given customer in place and returns nothing; the loadAll flag is passed through to
	 * the loader.
	 */
	void loadCustomerDetails(Customer customer, boolean loadAll) throws ServerArchipelException;

	void loadCustomerInfoForInvoice(Customer customer) throws ServerArchipelException;

	void loadCustomerShortInfo(Customer customer) throws ServerArchipelException;

	ArrayList<DeliveryDay> loadDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException;

	/**
	 * Fills each customer of the given list in place and returns nothing.
	 */
	void loadInfoForPrintQueue(List<Customer> customers) throws ServerArchipelException;

	void updateCustomerForPosExport(long customerID) throws ServerArchipelException;

	void updateCustomerSubContractor(int subcontractor, long plantID) throws ServerArchipelException;

	/**
	 * Whether other customers use the customer as their common customer.
	 */
	boolean existsCommonCustomer(long customerID) throws ServerArchipelException;

	/**
	 * The customers that use the customer as their master account.
	 */
	ArrayList existsCustomersForMasterAccount(long customerID) throws ServerArchipelException;

	/**
	 * Takes both the customer and a contact and returns nothing, so a failure shows only as a
	 * ServerArchipelException.
	 */
	void export_AxaptaDK(Customer customer, Contact contact) throws ServerArchipelException;

	Customer getCustomerMinimalInfoForWO(long customerID) throws ServerArchipelException;

	/**
	 * The answer is an int code whose values this interface leaves open.
	 */
	int getSendInvoiceTo(Customer customer) throws ServerArchipelException;

	/**
	 * The difference in hours between the time zone of the customer's plant and that of the database.
	 */
	long getTimeZoneHrsDiff(long customerID) throws ServerArchipelException;

	void loadCustomerNumberAndName(Customer customer) throws ServerArchipelException;

	void loadCustomerResidentialSettings(Customer customer) throws ServerArchipelException;

	boolean isCustomerSuppressPrintDelNote(long customerID) throws ServerArchipelException;

	boolean isCustomerSuppressPrintDelNoteBatch(long customerID) throws ServerArchipelException;

	boolean isExportDeliveryNotesToCSV(long customerID) throws ServerArchipelException;

	boolean isMasterAccountInheritPriceList(long customerID) throws ServerArchipelException;

	/**
	 * The IDs of the customers with an activity that the invoice business unit invoices at the invoice
	 * frequency, not invoiced up to the date, within the customer numbers (-1: no bound).
	 */
	ArrayList<Long> getCustomersToInvoice(long invoiceBusinessUnitID, long invoiceFrequencyID, long minCustomerNumber, long maxCustomerNumber, Date date)
			throws ServerArchipelException;

	/** The date of the customer's last invoice, or null when it has none. */
	Date getLastInvoiceDate(long customerID) throws ServerArchipelException;

	/**
	 * The answer comes back as an int rather than a boolean. Callers compare the value instead of
	 * treating it as a flag.
	 */
	int isDeliveryDay(long customerID, int dayNumber, int typeOfMerchandise) throws ServerArchipelException;

	/** The customers of the selection: the customer itself (0), the customers of the debtor (1) or of the master account (2). */
	List<Customer> getCustomersForProductConversion(long customerID, int customerSelection) throws ServerArchipelException;

	/** The customers that the search criteria select (by customer number, business unit and active state too). */
	ArrayList getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes a list of customer IDs and returns one DTO list in a single call.
	 */
	List<LACustomerDTO> getLACustomers(List<Long> customerIDs, boolean shipmentCheckScan) throws ServerArchipelException;
}
