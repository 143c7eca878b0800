package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A line of an invoice reported to the Hungarian tax authority (INVOICELINETAXEXPORT, keyed by the invoice line): the
 * number under which the report carries it and its invoice header.
 */
public class InvoiceLineTaxExport extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int lineNumber;
	private long invoiceHeaderID;

	public InvoiceLineTaxExport() {
		// Unlike most billing objects here, this leaves the ID to PersistentObject's own default
		// instead of passing -1.
		super();
	}

	/**
	 * The ID is the invoice line's ID, since rows are keyed by the invoice line.
	 */
	public InvoiceLineTaxExport(long id) {
		super(id);
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}
}
