package obvatia.bl.invgen;

/**
 * The collections that an invoice generation run reads for an object that it invoices as a whole
 * (AbstractInvoiceGenerator.collect), besides those that each customer reads (CustomerCollection).
 */
public enum GlobalCollection {
	/** The delivery notes of a route control that no invoice holds yet. */
	ROUTE_CONTROL_DELIVERY_NOTES;
}
