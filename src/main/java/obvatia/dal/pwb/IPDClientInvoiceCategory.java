/*
 * Extends the generic contract for ClientInvoiceCategory with a result-set reader and three
 * customer-based queries, each query throwing ServerArchipelException.
 */
package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Persistence contract of ClientInvoiceCategory (the methods that PDClientInvoiceCategory
 * implements beyond the generic ones).
 */
public interface IPDClientInvoiceCategory extends IPersistenceDelegate<ClientInvoiceCategory> {
	/**
	 * Unlike the other methods it throws SQLException directly, working on a ResultSet the caller
	 * supplies.
	 */
	int readDataIntoObject(ResultSet rs, ClientInvoiceCategory clientInvoiceCategory, int index) throws SQLException;

	/**
	 * Returns a raw ArrayList, so callers cast its elements.
	 */
	ArrayList getAllClientsPerClientInvoiceCategory(long customerID, long clientInvoiceCategoryID) throws ServerArchipelException;

	ArrayList<ClientInvoiceCategory> getAllClientInvoiceCategoryForWeb(long customerID,boolean onlyDefault) throws ServerArchipelException;

	boolean hasDefaultCategory(long customerID) throws ServerArchipelException;
}
