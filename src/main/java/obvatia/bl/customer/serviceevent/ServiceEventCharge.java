/*
 * Records a service event charge with a status, a type and the id of its invoice line. All three
 * are plain values that other code sets and interprets.
 */
package obvatia.bl.customer.serviceevent;

import obvatia.bl.PersistentObject;

/**
 * A service event charge (SERVICEEVENTCHARGE table).
 */
public class ServiceEventCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A plain id; it reads 0, the long default, until an invoice line is set.
	 */
	private long invoiceLineID;
	/**
	 * Both int codes are stored as given and are not checked here.
	 */
	private int status;
	private int type;

	public ServiceEventCharge() {
		super();
	}

	public ServiceEventCharge(long id) {
		super(id);
	}

	public long getInvoiceLineID() {
		return invoiceLineID;
	}

	public void setInvoiceLineID(long invoiceLineID) {
		this.invoiceLineID = invoiceLineID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
