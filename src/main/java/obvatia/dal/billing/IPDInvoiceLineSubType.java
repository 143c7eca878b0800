/*
 * Extends the generic InvoiceLineSubType delegate with description lookups by type and subtype. It
 * also adds subtype lists for overuse, for ruin and for a subtype range of a line type.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of invoice line subtypes (PDInvoiceLineSubType).
 */
public interface IPDInvoiceLineSubType extends IPersistenceDelegate<InvoiceLineSubType> {

	/**
	 * Unlike the other getDescription overload, subtype comes first, type is a long, and only one
	 * language ID is taken.
	 */
	String getDescription(int subtype, long type, long languageID) throws ServerArchipelException;

	ArrayList<InvoiceLineSubType> getDescriptionForInvoiceLineSubtypeBasedOnTypes( int invoicelineType, int invoicelineSubTypeMin, int invoicelineSubTypeMax, long plantLanguageID) throws ServerArchipelException;

	List<InvoiceLineSubType> getSubtypesForOveruse(long customerID, long productID, long sizeID, long finishingMethodID, long plantLanguageID) throws ServerArchipelException;

	/**
	 * Takes both the customer's and the plant's language ID.
	 */
	String getDescription(int type, int subtype, long customerLanguageID,long plantLanguageID) throws ServerArchipelException;

	List<InvoiceLineSubType> getSubtypesForRuin(long plantLanguageID) throws ServerArchipelException;
}
