package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for ExchangeCartCycle.
 */
public interface IPDExchangeCartCycle extends IPersistenceDelegate<ExchangeCartCycle> {
	/**
	 * Returns a long rather than a boolean.
	 */
	long existExchangeCartCycle(ExchangeCartCycle exchangeCartCycle) throws ServerArchipelException;

	void updateExchangeCartCycleForCancelledPackingNote(long pnID) throws ServerArchipelException;

	/**
	 * pnlToBeDeliveredAmount is a long, while the par of updateExchangeCartCycleForScannedProducts
	 * is an int.
	 */
	void updateExchangeCartCycleForPNL(long eccID, long pnlToBeDeliveredAmount, Date deliveryDate) throws ServerArchipelException;

	/**
	 * Keyed by cart and delivery date, unlike the product-keyed scan update below.
	 */
	List<ExchangeCartCycle> getCyclesForExchangeCart(long exchangeCartID, Date deliveryDate) throws ServerArchipelException;

	/** A uniquely coded product scanned into the cart: its open cycle is marked as in scan, with the par. */
	void updateExchangeCartCycleForScannedProducts(long productID, long sizeDefinitionID, long finishingMethodID, long exchangeCartID, int par)
			throws ServerArchipelException;
}
