package obvatia.dto.billing;

import obvatia.bl.PersistentObject;

/**
 * An invoice by its ID and invoice number, for lists of invoices without the whole header.
 */
public class DTOInvoiceHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long invoiceNumber;

	/**
	 * This constructor leaves invoiceNumber at 0, and there is no setter to change it later.
	 */
	public DTOInvoiceHeader(long id) {
		super(id);
	}

	public DTOInvoiceHeader(long id, long invoiceNumber) {
		super(id);
		this.invoiceNumber = invoiceNumber;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}
}
