package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;

/**
 * A line of a client delivery note, with the invoice line that charges it.
 */
public class ClientDeliveryNoteLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private InvoiceLine invoiceLine;

	public ClientDeliveryNoteLine() {
		super();
	}

	public ClientDeliveryNoteLine(long id) {
		super(id);
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

}
