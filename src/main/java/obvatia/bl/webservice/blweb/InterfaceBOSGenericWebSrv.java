package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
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
import obvatia.dal.plant.IPDEmployeeFunction;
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

	protected IPDEmployeeFunction pdEmployeeFunction;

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

	/**
	 * As validateCustomer(customerNumber, activeDate, loadDetails); with forUpdate, when the request
	 * changes the customer or its lines, the customer's row is locked (lockAndGetUpdateInfo) until
	 * the transaction ends. Unexpected errors give ABS999 unless levelLog is 2.
	 */
	protected Customer validateCustomer(long customerNumber, Date activeDate, boolean loadDetails, boolean forUpdate) throws ABSWebServiceException {
		Customer customer = validateCustomer(customerNumber, activeDate, loadDetails);
		if (forUpdate && customer != null) {
			try {
				pdCustomer.lockAndGetUpdateInfo(customer);
			} catch (Exception ex) {
				if (levelLog != 2) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
					throw new ABSWebServiceException("ABS999");
				}
			}
		}
		return customer;
	}

	/**
	 * As validateCustomer(customerNumber, activeDate, loadDetails, forUpdate). The last flag is not
	 * acted on: its callers pass false and nothing that they do with the customer tells what it
	 * would change (read from the callers only).
	 */
	protected Customer validateCustomer(long customerNumber, Date activeDate, boolean loadDetails, boolean forUpdate, boolean option)
			throws ABSWebServiceException {
		return validateCustomer(customerNumber, activeDate, loadDetails, forUpdate);
	}

	/**
	 * The plant of the code, its info loaded; ABS002 when there is none. Unexpected errors give
	 * ABS999 unless levelLog is 2.
	 */
	protected Plant validatePlant(String plantCode) throws ABSWebServiceException {
		Plant plant = null;
		try {
			long id = -1;
			try {
				id = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
			} catch (ExhaustedResultSetException erse) {
				id = -1;
			}
			if (id <= 0) {
				throw new ABSWebServiceException("ABS002", "plant " + plantCode);
			}
			plant = new Plant(id);
			pdPlant.loadInfo(plant);
		} catch (Exception ex) {
			if (ex instanceof ABSWebServiceException) {
				throw (ABSWebServiceException) ex;
			}
			if (levelLog != 2) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException("ABS999");
			}
		}
		return plant;
	}

	/**
	 * The business unit of the code (BUN001 when there is none), as the contact web services check
	 * it. Unexpected errors give ABS999 unless levelLog is 2.
	 */
	protected BusinessUnit validateBusinessUnit(String buCode) throws ABSWebServiceException {
		BusinessUnit businessUnit = null;
		try {
			long id = -1;
			try {
				id = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", buCode);
			} catch (ExhaustedResultSetException erse) {
				id = -1;
			}
			if (id <= 0) {
				throw new ABSWebServiceException("BUN001");
			}
			businessUnit = new BusinessUnit(id);
		} catch (Exception ex) {
			if (ex instanceof ABSWebServiceException) {
				throw (ABSWebServiceException) ex;
			}
			if (levelLog != 2) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException("ABS999");
			}
		}
		return businessUnit;
	}
}
