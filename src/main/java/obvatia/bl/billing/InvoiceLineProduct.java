package obvatia.bl.billing;

/**
 * An invoice line of a product (in a size and finishing method) that the customer rents or has
 * cleaned.
 */
public class InvoiceLineProduct extends InvoiceLine {
	private static final long serialVersionUID = 1L;

	public InvoiceLineProduct() {
		this(-1L);
	}

	public InvoiceLineProduct(long id) {
		super(id);
	}
}
