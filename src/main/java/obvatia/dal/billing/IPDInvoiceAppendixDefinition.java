/*
 * Extends the generic InvoiceAppendixDefinition delegate with a lookup by report ID and a
 * module-name lookup by appendix type ID.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceAppendixDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of invoice appendix definitions (PDInvoiceAppendixDefinition).
 */
public interface IPDInvoiceAppendixDefinition extends IPersistenceDelegate<InvoiceAppendixDefinition> {

	InvoiceAppendixDefinition getInvoiceAppendixDefinitionByReport(long rptID) throws ServerArchipelException;

	/**
	 * Takes the invoice appendix type ID, not a definition ID.
	 */
	String getAppendixModuleByInvoiceAppTypeId(long typeID) throws ServerArchipelException;
}
