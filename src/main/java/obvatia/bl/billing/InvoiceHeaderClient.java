package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.Client;

/**
 * The client (of a customer's residential service) that an invoice is made for; an invoice of
 * the customer itself has none.
 */
public class InvoiceHeaderClient extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Client client;

	public InvoiceHeaderClient() {
		// Delegates with ID -1, as InvoiceHeader does.
		this(-1L);
	}

	public InvoiceHeaderClient(long id) {
		super(id);
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}
}
