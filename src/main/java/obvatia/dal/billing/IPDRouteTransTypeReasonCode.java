/*
 * Persists RouteTransTypeReasonCode as a child persistent object through IPDPOChild. It adds
 * reason code lists per route transaction type and lookups across types.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.IPDPOChild;
import obvatia.dto.ra.TransactionTypeReasonDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Map;

/**
 * The persistence of the reason codes of route transaction types (PDRouteTransTypeReasonCode).
 */
public interface IPDRouteTransTypeReasonCode extends IPDPOChild<RouteTransTypeReasonCode> {

	List<ReasonCode> getAvailableReasonCodesForRouteTrans(long routeTransactionTypeID) throws ServerArchipelException;

	List<ReasonCode> getReasonCodesForSpecificRouteTransactionType(long routeTransactionTypeID) throws ServerArchipelException;

	/**
	 * Takes no filter and returns TransactionTypeReasonDTO objects rather than ReasonCode.
	 */
	List<TransactionTypeReasonDTO> getAllTransTypeReasonCodesForRA() throws ServerArchipelException;

	/**
	 * Keys are Integer route transaction type IDs, and values are Long reason code IDs, one per
	 * key.
	 */
	Map<Integer, Long> getReasonCodeIDsPerRTTypes(List<Integer> routeTransactionTypeIDs) throws ServerArchipelException;
}
