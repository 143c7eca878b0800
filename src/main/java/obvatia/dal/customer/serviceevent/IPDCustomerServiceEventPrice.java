/*
 * Declares reads of customer-specific service event prices, kept as child records through
 * IPDPOChild. A caller can get a customer's prices filtered by an active flag or by event type, or
 * the prices in force on a start date, either as a map over event types or for one type. Every
 * method reports failure as ServerArchipelException.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for CustomerServiceEventPrice.
 */
public interface IPDCustomerServiceEventPrice extends IPDPOChild<CustomerServiceEventPrice> {
	List<CustomerServiceEventPrice> getCustomerSpecificServiceEventPricesForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException;

	List<CustomerServiceEventPrice> loadCustomerServiceEventPricesForType(int eventType, long customerId) throws ServerArchipelException;

	Map<Integer, CustomerServiceEventPrice> getAllActivePricesFromCustomerSpecificPerEventType(long customerId, Date startDate) throws ServerArchipelException;

	CustomerServiceEventPrice getActivePriceFromCustomerSpecific(long customerId, int eventType, Date startDate) throws ServerArchipelException;
}
