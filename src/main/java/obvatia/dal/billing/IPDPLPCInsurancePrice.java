/*
 * Extends the generic PLPCInsurancePrice delegate with the price list of one
 * ProductListPerCustomer and two searches that each return a GenericPrice.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the insurance prices of product list lines (PDPLPCInsurancePrice).
 */
public interface IPDPLPCInsurancePrice extends IPersistenceDelegate<PLPCInsurancePrice> {

	ArrayList<PLPCInsurancePrice> getAllPLPCInsurancePrices(ProductListPerCustomer plpc) throws ServerArchipelException;

	/**
	 * Unlike the invoice-line search below, it takes no finishing method and adds two flags,
	 * searchPriorTo and searchAny.
	 */
	GenericPrice findPLPCInsurancePrice(long customerID, long productID, long sizeDefinitionID, Date date, boolean searchPriorTo, boolean searchAny) throws ServerArchipelException;

	/**
	 * Also keys on the finishing method.
	 */
	GenericPrice findPLPCInsurancePriceForInvoiceLines(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;
}
