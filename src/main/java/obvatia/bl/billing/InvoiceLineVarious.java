package obvatia.bl.billing;

/**
 * An invoice line of various kinds (a special charge, a miscellaneous amount), not of a product.
 */
public class InvoiceLineVarious extends InvoiceLine {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to InvoiceLine; the class alone marks a line as a various line.
	 */
	public InvoiceLineVarious() {
		this(-1L);
	}

	public InvoiceLineVarious(long id) {
		super(id);
	}
}
