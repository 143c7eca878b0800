/*
 * Adds to the ExchangeCartDeliveryStop persistence contract one yes/no query that takes a
 * container ID and a java.sql.Date.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCartDeliveryStop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for ExchangeCartDeliveryStop.
 */
public interface IPDExchangeCartDeliveryStop extends IPersistenceDelegate<ExchangeCartDeliveryStop> {
	boolean existDeliveryStopsForExchangeCart(long containerID, Date pickupDate) throws ServerArchipelException;
}
