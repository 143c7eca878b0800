/*
 * Extends the ExchangeCartSchedule persistence contract with one lookup that builds a
 * DeliveryScheme from four long keys. It also adds two list queries keyed only by exchange cart
 * ID.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.ExchangeCartSchedule;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for ExchangeCartSchedule.
 */
public interface IPDExchangeCartSchedule extends IPersistenceDelegate<ExchangeCartSchedule> {
	DeliveryScheme getDeliveryScheme(long exchangeCartID, long customerID, long dayID, long action) throws ServerArchipelException;

	List<ExchangeCartSchedule> getSchedulesForExchangeCart(long exchangeCartID) throws ServerArchipelException;

	/**
	 * Takes the same single key as getSchedulesForExchangeCart but is declared as a separate
	 * query.
	 */
	List<ExchangeCartSchedule> getExchangeCartSchemesForDelivery(long exchangeCartID) throws ServerArchipelException;
}
