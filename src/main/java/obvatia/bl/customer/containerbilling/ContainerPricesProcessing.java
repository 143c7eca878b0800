package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;
import obvatia.dal.customer.containerbilling.IPDCustomerContainerDelPrice;
import obvatia.dal.customer.containerbilling.IPDCustomerContainerRetCredit;
import obvatia.dal.customer.containerbilling.IPDGeneralContainerDelPrice;
import obvatia.dal.customer.containerbilling.IPDGeneralContainerRetCredit;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The prices of a container bill per customer: its container delivery price (price type 14) and its
 * container return credit (price type 15), as the customer's price lists of those types hold them.
 */
@Service
public class ContainerPricesProcessing {

	/**
	 * These must match the keys named on ContainerBillPerCustomer's current prices.
	 */
	private static final int PRICETYPE_DELIVERY = 14;
	private static final int PRICETYPE_RETURNCREDIT = 15;

	private IPDCustomerContainerDelPrice pdCustomerContainerDelPrice;
	private IPDCustomerContainerRetCredit pdCustomerContainerRetCredit;
	private IPDGeneralContainerDelPrice pdGeneralContainerDelPrice;
	private IPDGeneralContainerRetCredit pdGeneralContainerRetCredit;

	/**
	 * The bill's own delivery price and return credit that are active at the date, per price type;
	 * a type without an active price is left out.
	 */
	public Map<Integer, GenericPrice> getCurrentContainerPrices(ContainerBillPerCustomer cbpc, Date date) throws ServerArchipelException {
		// A new map on every call; it is empty, never null, when neither price is active at the
		// date.
		Map<Integer, GenericPrice> prices = new HashMap<Integer, GenericPrice>();
		// The lookup is by the bill's ID, so the bill must already be stored.
		GenericPrice deliveryPrice = pdCustomerContainerDelPrice.getActivePriceFromCustomerSpecific(cbpc.getID(), date);
		if (deliveryPrice != null) {
			prices.put(PRICETYPE_DELIVERY, deliveryPrice);
		}
		GenericPrice returnCredit = pdCustomerContainerRetCredit.getActivePriceFromCustomerSpecific(cbpc.getID(), date);
		if (returnCredit != null) {
			prices.put(PRICETYPE_RETURNCREDIT, returnCredit);
		}
		return prices;
	}

	/**
	 * Gives a new bill its own prices: the delivery price when it charges deliveries and the return credit
	 * when it credits returns, each copied from the customer's general price list price for the bill's
	 * container type that is active on the bill's active date, and starting on that date.
	 */
	public void createCustomerContainerPrices(ContainerBillPerCustomer cbpc) throws ServerArchipelException, SQLException {
		// Customer and container type must be set, or a NullPointerException ends the call before
		// anything is written.
		long customerID = cbpc.getCustomer().getID();
		long containerTypeID = cbpc.getContainerType().getID();
		// Delivery is written before the return credit. If the second write throws, this method
		// does not undo the first.
		if (cbpc.isChargeDelivery()) {
			GeneralContainerDelPrice general = pdGeneralContainerDelPrice.getActiveContainerDelPriceFromGeneralPriceList(customerID,
					containerTypeID, cbpc.getDateActive());
			// No general price active on the bill's active date means no customer price of that
			// type is created, and no error is raised.
			if (general != null) {
				CustomerContainerDelPrice price = new CustomerContainerDelPrice();
				price.setContainerBillperCustomer(cbpc);
				price.setPrice(general.getPrice());
				// The end date is left unset, so the new price has no end date.
				price.setStartDate(cbpc.getDateActive());
				pdCustomerContainerDelPrice.createCustomerContainerDelPrice(price, cbpc.getID());
			}
		}
		if (cbpc.isCreditReturn()) {
			GeneralContainerRetCredit general = pdGeneralContainerRetCredit.getActivePriceFromGeneralPriceList(customerID, containerTypeID,
					cbpc.getDateActive());
			if (general != null) {
				CustomerContainerRetCredit price = new CustomerContainerRetCredit();
				price.setContainerBillperCustomer(cbpc);
				price.setPrice(general.getPrice());
				price.setStartDate(cbpc.getDateActive());
				pdCustomerContainerRetCredit.createCustomerContainerRetCredit(price, cbpc.getID());
			}
		}
	}
}
