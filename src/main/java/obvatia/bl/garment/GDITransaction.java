package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import java.sql.Timestamp;

/**
 * A GDITransaction as the persistence delegates read and store it.
 */
public class GDITransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private int interfaceType;
	private boolean sequenceNumber;
	private Status status;
	private Timestamp creationTimestamp;
	private Timestamp responseSent;

	public GDITransaction() {
		super();
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	public boolean getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(boolean sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Timestamp getResponseSent() {
		return responseSent;
	}

	public void setResponseSent(Timestamp responseSent) {
		this.responseSent = responseSent;
	}
}
