package obvatia.bl.customer.serviceevent;

import obvatia.bl.customer.GenericPrice;
import obvatia.dal.customer.serviceevent.IPDCustomerServiceEventPrice;
import obvatia.dal.customer.serviceevent.IPDGeneralServiceEventPrice;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The service event prices (price type 16) of a customer: per event type, the price of the customer's
 * service event price list, which is either its own list or a general price list.
 */
@Service
public class ServiceEventPricesProcessing {

	private IPDCustomerServiceEventPrice pdCustomerServiceEventPrice;
	private IPDGeneralServiceEventPrice pdGeneralServiceEventPrice;

	/**
	 * The prices active today per event type (1 increase, 2 decrease of the circulating inventory): the
	 * customer's own price where there is one, else the price of the general price list of the customer.
	 */
	public Map<Integer, GenericPrice> getCurrentServiceEventPricesMap(long customerID) throws ServerArchipelException {
		// The date is taken once so both lookups use the same day. java.sql.Date keeps no time of
		// day.
		Date today = Date.valueOf(LocalDate.now());
		Map<Integer, GenericPrice> prices = new HashMap<Integer, GenericPrice>();
		// General prices go in first so the customer's own prices below can replace them.
		Map<Integer, GeneralServiceEventPrice> generalPrices = pdGeneralServiceEventPrice.getAllActivePricesFromGeneralPriceListPerEventType(customerID, today);
		// A null map adds nothing. The result is then empty, never null.
		if (generalPrices != null) {
			prices.putAll(generalPrices);
		}
		// Put in after the general prices, so a customer price for an event type overwrites the
		// general one for that type.
		Map<Integer, CustomerServiceEventPrice> customerPrices = pdCustomerServiceEventPrice.getAllActivePricesFromCustomerSpecificPerEventType(customerID, today);
		if (customerPrices != null) {
			prices.putAll(customerPrices);
		}
		return prices;
	}
}
