package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.dal.applicationaccess.IPDBusinessUnitPerUserGroup;
import obvatia.dal.applicationaccess.IPDDialogs;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.plant.IPDBusinessUnitActivities;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;

import java.sql.Date;

/**
 * The base of the web services that maintain customer data (contacts, surveys, flex fields, price
 * lists per customer, ...): the delegates they share and the validations of the codes that their
 * requests carry.
 */
public class InterfaceBOSGenericWebSrv extends InterfaceBOSBasicWebSrv {

	protected IPDCustomer pdCustomer;

	protected IPDContactPerson pdContactPerson;

	protected IPDDepartment pdDepartment;

	protected IPDCustomerActivities pdCustomerActivities;

	protected IPDGeneralPriceList pdGeneralPriceList;

	protected IPDBusinessUnitActivities pdBusinessUnitActivities;

	protected IPDBusinessUnitPerUserGroup pdBusinessUnitPerUserGroup;

	protected IPDEmployee pdEmployee;

	protected IPDDialogs pdDialogs;

	protected IPDTaxGroup pdTaxGroup;

	/**
	 * The customer of the customer number (CUS001 when there is none), loaded in full when loadDetails
	 * is set, else its info only. With an activeDate the customer must be active on it, both ends of
	 * its window inclusive (CUS002). Unexpected errors give ABS999 unless levelLog is 2.
	 */
	protected Customer validateCustomer(long customerNumber, Date activeDate, boolean loadDetails) throws ABSWebServiceException {
		Customer customer = null;
		try {
			long id = -1;
			try {
				id = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.valueOf(customerNumber));
			} catch (ExhaustedResultSetException erse) {
				id = -1;
			}
			if (id <= 0) {
				throw new ABSWebServiceException("CUS001");
			}
			customer = new Customer(id);
			if (loadDetails) {
				pdCustomer.load(customer);
			} else {
				pdCustomer.loadInfo(customer);
			}
			if (activeDate != null
					&& (customer.getDateInactive().compareTo(activeDate) < 0 || customer.getDateActive().compareTo(activeDate) > 0)) {
				throw new ABSWebServiceException("CUS002");
			}
		} catch (Exception ex) {
			if (ex instanceof ABSWebServiceException) {
				throw (ABSWebServiceException) ex;
			}
			if (levelLog != 2) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException("ABS999");
			}
		}
		return customer;
	}
}
