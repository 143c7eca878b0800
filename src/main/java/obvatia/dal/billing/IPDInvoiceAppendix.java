/*
 * Adds to the generic InvoiceAppendix delegate the checks that decide which appendices an invoice
 * gets, the appendix lookups for direct invoices, and the PDF archiving export. Every method
 * declared here reports failure as ServerArchipelException.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.util.ArrayList;

/**
 * The persistence of invoice appendices (PDInvoiceAppendix).
 */
public interface IPDInvoiceAppendix extends IPersistenceDelegate<InvoiceAppendix> {

	boolean checkAppendixGarmentCharges(long invHeaderID) throws ServerArchipelException;

	/**
	 * Overload of the boolean check above. It also takes a language code and returns an untyped
	 * ArrayList, so callers must cast its elements.
	 */
	ArrayList checkAppendixGarmentCharges(long invHeaderID, String languageCode) throws ServerArchipelException;

	boolean checkAppendixToBeReturnedGarments(long customerNumber, String languageCode, long invHeaderID) throws ServerArchipelException;

	boolean checkAppendixInvoiceAdditionsBNL(long invoiceID, String languageCode) throws ServerArchipelException;

	boolean checkAppendixInvoiceAdditions(long invoiceID) throws ServerArchipelException;

	ArrayList getDNAppendixesForDirectInvoice(long invoiceID) throws ServerArchipelException;

	/**
	 * The selection arrives as SelectionCriteria, and the result is an untyped list.
	 */
	ArrayList getCollectionForDirectInvoiceAppendixes(SelectionCriteria sc) throws ServerArchipelException;

	boolean hasInvoiceAppendixesForSalesNote(long customerCode) throws ServerArchipelException;

	/**
	 * Returns nothing. The plant, the report sender and the ProcessSaperionPDFArchiving process
	 * are all passed in.
	 */
	void exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, Plant plant, ProcessSaperionPDFArchiving process) throws ServerArchipelException;
}
