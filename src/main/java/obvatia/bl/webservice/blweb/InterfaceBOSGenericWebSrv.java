package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSalesJournalGroup;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.billing.IPDTurnoverGroup;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.garment.IPDFinishingCode;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.garment.IPDPurchaseOrderHeader;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.product.IPDColor;
import obvatia.dal.product.IPDEmblemFont;
import obvatia.dal.product.IPDFabric;
import obvatia.dal.product.IPDPackContents;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.product.IPDSupplier;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDBusinessUnitPerUserGroup;
import obvatia.dal.applicationaccess.IPDDialogs;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCluster;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDGeneralEmblemPrice;
import obvatia.dal.customer.IPDGeneralInsurancePrice;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDGeneralRentPrice;
import obvatia.dal.customer.IPDGeneralRepairPrice;
import obvatia.dal.customer.IPDGeneralReplacementPrice;
import obvatia.dal.customer.IPDGeneralSalesPrice;
import obvatia.dal.customer.IPDGeneralWashPrice;
import obvatia.dal.customer.IPDGeneralWeightPrice;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.plant.IPDBusinessUnitActivities;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDEmployeeFunction;
import obvatia.dal.product.IPDActivity;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.dal.scan.IPDRepairType;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Date;
import java.util.ArrayList;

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

	protected IPDProduct pdProduct;

	protected IPDProductSize pdProductSize;

	protected IPDSizeDefinition pdSizeDefinition;

	protected IPDFinishingMethod pdFinishingMethod;

	protected IPDProductFinishingMethod pdProductFinishingMethod;

	protected IPDProductListPerCustomer pdProductListPerCustomer;

	protected IPDDistributionPoint pdDistributionPoint;

	protected IPDActivity pdActivity;

	protected IPDInvoiceFrequency pdInvoiceFrequency;

	protected IPDPlantInvoiceFrequency pdPlantInvoiceFrequency;

	protected IPDInvoiceHeader pdInvoiceHeader;

	protected IPDCluster pdCluster;

	protected IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;

	protected IPDStandardDeliveryLine pdStandardDeliveryLine;

	protected IPDWeighingCategory pdWeighingCategory;

	protected IPDRepairType pdRepairType;

	protected IPDGeneralWashPrice pdGeneralWashPrice;

	protected IPDGeneralRentPrice pdGeneralRentPrice;

	protected IPDGeneralReplacementPrice pdGeneralReplacementPrice;

	protected IPDGeneralSalesPrice pdGeneralSalesPrice;

	protected IPDGeneralWeightPrice pdGeneralWeightPrice;

	protected IPDGeneralRepairPrice pdGeneralRepairPrice;

	protected IPDGeneralEmblemPrice pdGeneralEmblemPrice;

	protected IPDGeneralInsurancePrice pdGeneralInsurancePrice;
	protected IPDColor pdColor;
	protected IPDCountry pdCountry;
	protected IPDCustomerActivities pdCustomerActivity;
	protected IPDDeliveryPoint pdDeliveryPoint;
	protected IPDDeliveryVariations pdDeliveryVariations;
	protected IPDEmblemFont pdEmblemFont;
	protected IPDFabric pdFabric;
	protected IPDFinishingCode pdFinishingCode;
	protected IPDImage pdImage;
	protected IPDPackContents pdPackContents;
	protected IPDPackingNote pdPackingNote;
	protected IPDPackingNoteLine pdPackingNoteLine;
	protected IPDProductGroup pdProductGroup;
	protected IPDPurchaseOrderHeader pdPurchaseOrderHeader;
	protected IPDQualityGrade pdQualityGrade;
	protected IPDReasonCode pdReasonCode;
	protected IPDRoute pdRoute;
	protected IPDRouteControl pdRouteControl;
	protected IPDSalesJournalGroup pdSalesJournalGroup;
	protected IPDSizeType pdSizeType;
	protected IPDStandardDelivery pdStandardDelivery;
	protected IPDStockRoom pdStockRoom;
	protected IPDStop pdStop;
	protected IPDSupplier pdSupplier;
	protected IPDTurnoverGroup pdTurnoverGroup;
	protected IPDWorkOrder pdWorkOrder;
	protected IPDWorkOrderLine pdWorkOrderLine;
	/**
	 * What the product web service handled, for its response: the size definitions, finishing
	 * methods and products; the purchase orders that the confirmation web service confirms.
	 */
	protected ArrayList<SizeDefinition> sdResult;
	protected ArrayList<FinishingMethod> fmResult;
	protected ArrayList<Product> prodResult;
	protected ArrayList<PurchaseOrderHeader> poResult;

	/**
	 * The customer of the customer number (CUS001 when there is none), loaded in full when loadDetails
	 * is set, else its info only. With an activeDate the customer must be active on it, both ends of
	 * its window inclusive (CUS002). Unexpected errors give ABS999, logged unless levelLog is 2.
	 */
	protected Customer validateCustomer(long customerNumber, Date activeDate, boolean loadDetails) throws ABSWebServiceException {
		Customer customer = null;
		try {
			// A code without a row ends the lookup with ExhaustedResultSetException; mapping it to
			// -1 sends it down the same CUS001 path as a non-positive ID.
			long id = -1;
			try {
				id = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.valueOf(customerNumber));
			} catch (ExhaustedResultSetException erse) {
				id = -1;
			}
			// Only a positive ID counts as found; 0 and below mean there is no customer of that
			// number.
			if (id <= 0) {
				throw new ABSWebServiceException("CUS001");
			}
			customer = new Customer(id);
			// load fills the whole customer, loadInfo only its info; the window check below reads
			// the active dates from either.
			if (loadDetails) {
				pdCustomer.load(customer);
			} else {
				pdCustomer.loadInfo(customer);
			}
			// compareTo makes both ends inclusive: an activeDate equal to dateInactive or to
			// dateActive passes, and a day past either end gives CUS002.
			if (activeDate != null
					&& (customer.getDateInactive().compareTo(activeDate) < 0 || customer.getDateActive().compareTo(activeDate) > 0)) {
				throw new ABSWebServiceException("CUS002");
			}
		} catch (Exception ex) {
			if (ex instanceof ABSWebServiceException) {
				throw (ABSWebServiceException) ex;
			}
			if (levelLog != NEVER_LOG) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
			throw new ABSWebServiceException("ABS999");
		}
		return customer;
	}

	/**
	 * As validateCustomer(customerNumber, activeDate, loadDetails); with forUpdate, when the request
	 * changes the customer or its lines, the customer's row is locked (lockAndGetUpdateInfo) until
	 * the transaction ends. Unexpected errors give ABS999, logged unless levelLog is 2.
	 */
	protected Customer validateCustomer(long customerNumber, Date activeDate, boolean loadDetails, boolean forUpdate) throws ABSWebServiceException {
		Customer customer = validateCustomer(customerNumber, activeDate, loadDetails);
		// The three-argument form throws rather than return null, so in practice forUpdate alone
		// decides whether the row is locked.
		if (forUpdate && customer != null) {
			try {
				pdCustomer.lockAndGetUpdateInfo(customer);
			} catch (Exception ex) {
				if (levelLog != NEVER_LOG) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
				}
				throw new ABSWebServiceException("ABS999");
			}
		}
		return customer;
	}

	/**
	 * As validateCustomer(customerNumber, activeDate, loadDetails, forUpdate); the last flag is not
	 * acted on.
	 */
	protected Customer validateCustomer(long customerNumber, Date activeDate, boolean loadDetails, boolean forUpdate, boolean option)
			throws ABSWebServiceException {
		return validateCustomer(customerNumber, activeDate, loadDetails, forUpdate);
	}

	/**
	 * The plant of the code, its info loaded; ABS002 when there is none. Unexpected errors give
	 * ABS999, logged unless levelLog is 2.
	 */
	protected Plant validatePlant(String plantCode) throws ABSWebServiceException {
		Plant plant = null;
		try {
			long id = -1;
			try {
				// A missing code ends in ExhaustedResultSetException, handled like an ID of 0 or
				// below.
				id = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
			} catch (ExhaustedResultSetException erse) {
				id = -1;
			}
			if (id <= 0) {
				// The text names the plant code, so the response shows which value was not found.
				throw new ABSWebServiceException("ABS002", "plant " + plantCode);
			}
			plant = new Plant(id);
			pdPlant.loadInfo(plant);
		} catch (Exception ex) {
			if (ex instanceof ABSWebServiceException) {
				throw (ABSWebServiceException) ex;
			}
			if (levelLog != NEVER_LOG) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
			throw new ABSWebServiceException("ABS999");
		}
		return plant;
	}

	/**
	 * The business unit of the code (BUN001 when there is none), as the contact web services check
	 * it. Unexpected errors give ABS999, logged unless levelLog is 2.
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
			// Nothing is loaded: the business unit holds only its ID.
			businessUnit = new BusinessUnit(id);
		} catch (Exception ex) {
			if (ex instanceof ABSWebServiceException) {
				throw (ABSWebServiceException) ex;
			}
			if (levelLog != NEVER_LOG) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
			throw new ABSWebServiceException("ABS999");
		}
		return businessUnit;
	}

	/**
	 * The ID of the row of the table whose columns have the values; -1 when there is none.
	 */
	private static long findID(String tableName, String idFieldName, String[] fieldNames, Object[] values) throws ServerArchipelException {
		try {
			// The values pair with the field names by position, so both arrays must have the same
			// length and order.
			return HelperService.getIDByCode(tableName, idFieldName, fieldNames.length, fieldNames, values);
		} catch (ExhaustedResultSetException erse) {
			// A lookup that finds no row throws rather than return a value; -1 lets callers test
			// id <= 0 as elsewhere.
			return -1;
		}
	}

	/**
	 * An unexpected error of a validation: ABS999, logged unless levelLog is 2; a validation's own
	 * code passes unchanged.
	 */
	private void rethrow(Exception ex) throws ABSWebServiceException {
		// This method never returns normally, so the return after a catch that calls it is reached
		// only when nothing was thrown.
		if (ex instanceof ABSWebServiceException) {
			throw (ABSWebServiceException) ex;
		}
		if (levelLog != NEVER_LOG) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
		throw new ABSWebServiceException("ABS999");
	}

	/**
	 * The active product of the code, its info loaded; PRD001 when there is none.
	 */
	protected Product validateProduct(String productCode) throws ABSWebServiceException {
		return validateProduct(productCode, false, -1);
	}

	/**
	 * The active product of the code (PRD001 when there is none), loaded in full with loadDetails,
	 * else its info only. With a customer ID (above 0) the customer's product list must hold the
	 * product today (PLC001).
	 */
	protected Product validateProduct(String productCode, boolean loadDetails, long customerID) throws ABSWebServiceException {
		Product product = null;
		try {
			// ACTIVE must be "Y", so an inactive product gives PRD001 just like an unknown code.
			long id = findID("PRODUCT", "PRODUCT_ID", new String[] { "CODE", "ACTIVE" }, new Object[] { productCode, "Y" });
			if (id <= 0) {
				throw new ABSWebServiceException("PRD001", "", " " + productCode);
			}
			product = new Product(id);
			if (loadDetails) {
				pdProduct.load(product);
			} else {
				pdProduct.loadInfo(product);
			}
			// A customerID of 0 or below, such as the -1 of the one-argument form, skips the
			// product list check.
			if (customerID > 0 && pdProductListPerCustomer.getProductListPerCustomer(today(), customerID, id, -1, -1, -1, false, false) == null) {
				throw new ABSWebServiceException("PLC001", "", " " + productCode);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return product;
	}

	/**
	 * The size of the code, which the product must have (PRD002 else), its info loaded with
	 * loadInfo, else its ID only.
	 */
	protected SizeDefinition validateSizeDefinition(String sizeCode, long productID, boolean loadInfo) throws ABSWebServiceException {
		SizeDefinition size = null;
		try {
			long id = findID("SIZEDEFINITION", "SIZEDEFINITION_ID", new String[] { "CODE" }, new Object[] { sizeCode });
			// An unknown size and a size the product lacks give the same PRD002.
			if (id <= 0 || !pdProductSize.existsProductSize(productID, id)) {
				throw new ABSWebServiceException("PRD002", "", " " + sizeCode);
			}
			size = new SizeDefinition(id);
			// Without loadInfo the caller gets an object with only its ID.
			if (loadInfo) {
				pdSizeDefinition.loadInfo(size);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return size;
	}

	/**
	 * The active finishing method of the code (PRD003 when there is none or it is inactive), which
	 * the product must have (PRD004), its info loaded.
	 */
	protected FinishingMethod validateFinishingMethod(String finishingMethodCode, long productID) throws ABSWebServiceException {
		return validateFinishingMethod(finishingMethodCode, productID, true);
	}

	/**
	 * As validateFinishingMethod(code, productID); without checkProduct the product need not have
	 * the method (a general price list line's "*" applies to any product).
	 */
	protected FinishingMethod validateFinishingMethod(String finishingMethodCode, long productID, boolean checkProduct) throws ABSWebServiceException {
		FinishingMethod finishingMethod = null;
		try {
			long id = findID("FINISHINGMETHOD", "FINISHINGMETHOD_ID", new String[] { "CODE" }, new Object[] { finishingMethodCode });
			if (id <= 0) {
				throw new ABSWebServiceException("PRD003", "", " " + finishingMethodCode);
			}
			finishingMethod = new FinishingMethod(id);
			// The info is loaded before the active check because isActive reads it; an inactive
			// method gives the same PRD003 as an unknown code.
			pdFinishingMethod.loadInfo(finishingMethod);
			if (!finishingMethod.isActive()) {
				throw new ABSWebServiceException("PRD003", "", " " + finishingMethodCode);
			}
			// The product must have the method only with checkProduct; productID is not used
			// otherwise.
			if (checkProduct && !pdProductFinishingMethod.existsFinMethodSize(productID, id)) {
				throw new ABSWebServiceException("PRD004", "", " " + finishingMethodCode);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return finishingMethod;
	}

	/**
	 * The customer's product list must hold the product in the size today: PLC002 else.
	 */
	protected void validateCustProdSizeCombination(long customerID, long productID, long sizeID) throws ABSWebServiceException {
		validateCustProdSizeFinMethodCombination(customerID, productID, sizeID, -1, "PLC002");
	}

	/**
	 * The customer's product list must hold the product in the size and finishing method today:
	 * PLC003 else.
	 */
	protected void validateCustProdSizeFinMethodCombination(long customerID, long productID, long sizeID, long finishingMethodID)
			throws ABSWebServiceException {
		validateCustProdSizeFinMethodCombination(customerID, productID, sizeID, finishingMethodID, "PLC003");
	}

	/**
	 * Shared by both combination checks; errorCode tells which one failed, PLC002 for size only
	 * and PLC003 with the finishing method.
	 */
	private void validateCustProdSizeFinMethodCombination(long customerID, long productID, long sizeID, long finishingMethodID, String errorCode)
			throws ABSWebServiceException {
		try {
			// The date is taken at each call, so the check uses the product list valid at that
			// moment.
			if (pdProductListPerCustomer.getProductListPerCustomer(today(), customerID, productID, sizeID, finishingMethodID, -1, false, false) == null) {
				throw new ABSWebServiceException(errorCode);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
	}

	/**
	 * The customer's department of the number (ABS002 when there is none), its info loaded; with
	 * forUpdate its row is locked until the transaction ends.
	 */
	protected Department validateDepartment(BigInteger departmentNumber, long customerID, boolean forUpdate) throws ABSWebServiceException {
		Department department = null;
		try {
			// A null number gives -1 and so ABS002, with "null" in the text.
			long id = departmentNumber == null ? -1 : pdDepartment.getDepartmentIdByNumber(customerID, departmentNumber.longValue());
			if (id <= 0) {
				throw new ABSWebServiceException("ABS002", "", " department " + departmentNumber);
			}
			department = new Department(id);
			pdDepartment.loadInfo(department);
			if (forUpdate) {
				// The lock is taken after the info is loaded; see lockRow for how long it holds.
				lockRow("DEPARTMENT", "DEPARTMENT_ID", id);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return department;
	}

	/**
	 * The department's distribution point of the number (ABS002 when there is none), its info
	 * loaded; with forUpdate its row is locked until the transaction ends.
	 */
	protected DistributionPoint validateDistribPoint(long distributionPointNumber, long departmentID, boolean forUpdate) throws ABSWebServiceException {
		DistributionPoint distributionPoint = null;
		try {
			// The number is looked up within the department, so the same number under another
			// department does not match.
			long id = findID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", new String[] { "DISTRIBUTIONPOINTNUMBER", "DEPARTMENT_ID" },
					new Object[] { distributionPointNumber, departmentID });
			if (id <= 0) {
				throw new ABSWebServiceException("ABS002", "", " distribution point " + distributionPointNumber);
			}
			distributionPoint = new DistributionPoint(id);
			pdDistributionPoint.loadInfo(distributionPoint);
			if (forUpdate) {
				lockRow("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", id);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return distributionPoint;
	}

	/**
	 * The activity of the code, loaded; ABS002 when there is none.
	 */
	protected Activity validateActivityCode(String activityCode) throws ABSWebServiceException {
		Activity activity = null;
		try {
			long id = findID("ACTIVITY", "ACTIVITY_ID", new String[] { "CODE" }, new Object[] { activityCode });
			if (id <= 0) {
				throw new ABSWebServiceException("ABS002", "", " activity " + activityCode);
			}
			activity = new Activity(id);
			// load, not loadInfo: the activity comes back in full.
			pdActivity.load(activity);
		} catch (Exception ex) {
			rethrow(ex);
		}
		return activity;
	}

	/**
	 * The invoice frequency of the number, loaded; PLC007 when there is none.
	 */
	protected InvoiceFrequency validateFrequencyNumber(int invoiceFrequencyNumber) throws ABSWebServiceException {
		InvoiceFrequency frequency = null;
		try {
			long id = findID("INVOICEFREQUENCY", "INVOICEFREQUENCY_ID", new String[] { "INVOICEFREQUENCYNUMBER" }, new Object[] { invoiceFrequencyNumber });
			if (id <= 0) {
				throw new ABSWebServiceException("PLC007", "", " " + invoiceFrequencyNumber);
			}
			frequency = new InvoiceFrequency(id);
			pdInvoiceFrequency.load(frequency);
		} catch (Exception ex) {
			rethrow(ex);
		}
		return frequency;
	}

	/**
	 * The invoice frequency of the number, which the plant must offer (its plant invoice
	 * frequencies): PLC007 else.
	 */
	protected InvoiceFrequency validateFrequencyNumberPerPlant(int invoiceFrequencyNumber, long plantID) throws ABSWebServiceException {
		// The frequency is validated first, so an unknown number gives PLC007 before the plant is
		// queried.
		InvoiceFrequency frequency = validateFrequencyNumber(invoiceFrequencyNumber);
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("plant", 1, plantID, 9);
			sc.addCondition("invoiceFrequency", 1, frequency.getID(), 9);
			ArrayList<PlantInvoiceFrequency> offered = pdPlantInvoiceFrequency.getCollection(sc);
			// A null result and an empty one both mean the plant does not offer the frequency.
			if (offered == null || offered.isEmpty()) {
				throw new ABSWebServiceException("PLC007", "", " " + invoiceFrequencyNumber);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return frequency;
	}

	/**
	 * Whether the customer has no invoice of the invoice business unit and frequency that is not
	 * settled yet, so that the frequency of its invoicing may change.
	 */
	protected boolean checkNotFinalizedInvoices(long customerID, long invoiceBusinessUnitID, long invoiceFrequencyID) throws ServerArchipelException {
		// No unsettled invoices at all gives true.
		for (InvoiceHeader invoice : pdInvoiceHeader.getNotFinalizedInvoices(customerID, invoiceBusinessUnitID)) {
			// An unsettled invoice without a frequency blocks the change just like one of the same
			// frequency; the loop stops at the first.
			if (invoice.getInvoiceFrequency() == null || invoice.getInvoiceFrequency().getID() == invoiceFrequencyID) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The business unit of the ID (given as text), loaded in full with loadDetails, else its info
	 * only; BUN001 when there is none or the text is no number.
	 */
	protected BusinessUnit validateBusinessUnitByID(String businessUnitID, boolean loadDetails) throws ABSWebServiceException {
		BusinessUnit businessUnit = null;
		try {
			long id;
			try {
				// Long.valueOf throws NumberFormatException on text that is no number, null
				// included, which gives BUN001 like an unknown ID.
				id = findID("BUSINESSUNIT", "BUSINESSUNIT_ID", new String[] { "BUSINESSUNIT_ID" }, new Object[] { Long.valueOf(businessUnitID) });
			} catch (NumberFormatException nfe) {
				id = -1;
			}
			if (id <= 0) {
				throw new ABSWebServiceException("BUN001");
			}
			businessUnit = new BusinessUnit(id);
			if (loadDetails) {
				pdBusinessUnit.load(businessUnit);
			} else {
				pdBusinessUnit.loadInfo(businessUnit);
			}
		} catch (Exception ex) {
			rethrow(ex);
		}
		return businessUnit;
	}

	/**
	 * The invoice of the number, loaded; INV001 when there is none.
	 */
	protected InvoiceHeader validateInvoiceHeader(long invoiceNumber) throws ABSWebServiceException {
		InvoiceHeader invoiceHeader = null;
		try {
			// The number is boxed to a Long for the lookup.
			long id = findID("INVOICEHEADER", "INVOICEHEADER_ID", new String[] { "INVOICENUMBER" }, new Object[] { invoiceNumber });
			if (id <= 0) {
				throw new ABSWebServiceException("INV001");
			}
			invoiceHeader = new InvoiceHeader(id);
			pdInvoiceHeader.load(invoiceHeader);
		} catch (Exception ex) {
			rethrow(ex);
		}
		return invoiceHeader;
	}

	/**
	 * Locks the row of the table until the transaction ends, so that requests that change its
	 * lines run one after the other.
	 */
	private static void lockRow(String tableName, String idFieldName, long id) throws SQLException {
		PreparedStatement stmt = null;
		try {
			// Table and column names cannot be bound as parameters, so they are joined into the
			// text; every caller in this class passes fixed names.
			stmt = Transaction.getConnection().prepareStatement("select " + idFieldName + " from " + tableName + " where " + idFieldName + " = ? for update");
			// The lock lasts only while the connection is in a transaction; in auto-commit mode it
			// ends with the statement.
			stmt.setLong(1, id);
			// The result set is closed at once; the row lock belongs to the transaction, not to
			// the result set.
			stmt.executeQuery().close();
		} finally {
			DbUtils.close(stmt);
		}
	}

	private static Date today() {
		// The current time of day is kept; java.sql.Date does not reset it to midnight.
		return new Date(System.currentTimeMillis());
	}
}
