package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.dto.billing.DTOServiceRouteTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The route transactions of the web screens (PDRouteTransactionForWebX): the service transactions
 * of the check-in screen, and the product list line and service item of a transaction.
 */
public interface IPDRouteTransactionForWebX extends IPersistenceDelegateBasic {

	ArrayList<DTOServiceRouteTransaction> getServiceTransactionsForCheckInScreen(SelectionCriteria conditions) throws ServerArchipelException;

	/**
	 * The product list line of a contract adjustment transaction.
	 */
	ProductListPerCustomer getPlpcForContractAdjustmentTrx(RouteTransaction rt) throws ServerArchipelException;

	/**
	 * Checks one transaction and returns the answer; the overload below takes a list with the
	 * selection and returns nothing.
	 */
	boolean existsUniqueItemServiceInstalled(RouteTransaction rt) throws ServerArchipelException;

	void checkUniqueItemServiceInstalled(ArrayList<RouteTransaction> ret, SelectionCriteria conditions) throws ServerArchipelException;
}
