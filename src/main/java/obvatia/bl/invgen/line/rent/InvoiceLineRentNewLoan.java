package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent of new loans (related loan billing): the quantity of each delivery variation that lends the
 * product list line's items, from its delivery date, at the variation's price (the line's rent price
 * when the variation has none).
 */
@Service
@Scope("prototype")
public class InvoiceLineRentNewLoan extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentNewLoan() {
		super(1, 0);
	}

	public void createRentNewLoanInvoiceLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, List<DeliveryVariations> deliveryVariations)
			throws ServerArchipelException {
		for (DeliveryVariations variation : deliveryVariations) {
			// A variation price of 0 counts as none and falls back to the line's current rent
			// price.
			double price = variation.getPrice() != 0 ? variation.getPrice() : plpc.getCurrentPriceValue(2);
			// Uses the distribution point's cost center, else the product list line's.
			book(variation.getDistributionPoint() != null ? variation.getDistributionPoint().getCostCenter() : costCenterOf(invoiceHeader, plpc),
					variation.getDeliveryDate(), variation.getAmount(), price);
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}
}
