/*
 * Declares the ActiveStockDelivery operations beyond the generic IPersistenceDelegate ones. These
 * cover updates and zero-quantity removals per route control, lookups by product and size, and
 * loads for outscan bulk and full load status control. Each method declares
 * ServerArchipelException. Most list results are raw ArrayList, so the compiler does not check
 * their element type and callers must cast what they take out.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.BulkPutUpRouteView;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract of ActiveStockDelivery (the methods that PDActiveStockDelivery implements
 * beyond the generic ones).
 */
public interface IPDActiveStockDelivery extends IPersistenceDelegate<ActiveStockDelivery> {
	void updateQuantityRequested(long routeControlID) throws ServerArchipelException;

	void removeAllZeroQuantities(long routeControlID) throws ServerArchipelException;

	void removeAllZeroQuantitiesPerRoute(long routeControlID) throws ServerArchipelException;

	ArrayList getInfoForMatLabel(long customerID, long productID, long sizeID, long packingNoteID) throws ServerArchipelException;

	ArrayList getAllForActiveOutscanAlternativeProcedure(long routeControlID) throws ServerArchipelException;

	ArrayList getAllForOutscanBulkByRoute(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * This takes a raw ArrayList, while loadRoutesForOutscanBulkByRoute takes ArrayList<Long>, so
	 * nothing in this signature types the elements of the route list.
	 */
	void addMissingActiveStockDeliveryForOutscanBulk(ArrayList routeList) throws ServerArchipelException;

	ArrayList<BulkPutUpRouteView> loadRoutesForOutscanBulkByRoute(ArrayList<Long> routeList) throws ServerArchipelException;

	/**
	 * The route list is a raw ArrayList here too, and the result is a single ActiveStockDelivery
	 * rather than a list.
	 */
	ActiveStockDelivery getDeliveryByProductSizeRoute(long productID, long sizeID, long relatedCustomerID, ArrayList routeList) throws ServerArchipelException;

	ArrayList loadProductsForOutscanBulkByRoute(long routeControlID) throws ServerArchipelException;

	boolean isRouteCompleted(long routeControlID) throws ServerArchipelException;

	BulkPutUpRouteView loadRouteForOutscanBulkByRoute(long routeControl) throws ServerArchipelException;

	ActiveStockDelivery getDeliveryByProductForPackers(long productID, long sizeDefinitionID, long routeControlID) throws ServerArchipelException;

	/**
	 * The bounds are java.sql.Date, the JDBC type for SQL DATE values; the status is a plain int.
	 */
	ArrayList loadAllRoutesForFullLoadStatusControl(Date fromDate, Date toDate, int status) throws ServerArchipelException;

	ArrayList loadAllProductsForFullLoadStatusControl(Date fromDate, Date toDate, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList loadAllProductGroupsForFullLoadStatusControl(Date fromDate, Date toDate, SelectionCriteria sc) throws ServerArchipelException;

	ArrayList loadAllRouteProductsForFullLoadStatusControl(long routeControlID, SelectionCriteria sc) throws ServerArchipelException;

	ActiveStockDelivery getActiveStockForSubstitute(long routeControlID) throws ServerArchipelException;
}
