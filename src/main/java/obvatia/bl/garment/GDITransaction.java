/*
 * Keeps one incoming dispenser transaction as a plain bean: its customer, its interface, sequence
 * and transaction numbers, the raw message text, and the processing status with its creation and
 * response timestamps. No method checks or derives a value; each setter stores exactly what it
 * receives.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import java.sql.Timestamp;

/**
 * A transaction that a garment dispenser sent through the message broker, as the importer received it
 * (its message content), with the status of its processing and when the response was sent.
 */
public class GDITransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Object fields like this one stay null until their setter runs; nothing here loads or
	 * validates them.
	 */
	private Customer customer;
	private int interfaceType;
	private int sequenceNumber;
	private int transactionNumber;
	/**
	 * An Integer, unlike the int of GDTransaction, so it can stay null; unboxing a null result
	 * into an int throws NullPointerException.
	 */
	private Integer gdTransactionType;
	private String gdMessageContent;
	private Status status;
	private Timestamp creationTimestamp;
	/**
	 * Null until setResponseSent is called.
	 */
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

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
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

	public int getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(int transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public Integer getGdTransactionType() {
		return gdTransactionType;
	}

	public void setGdTransactionType(Integer gdTransactionType) {
		this.gdTransactionType = gdTransactionType;
	}

	public String getGdMessageContent() {
		return gdMessageContent;
	}

	public void setGdMessageContent(String gdMessageContent) {
		this.gdMessageContent = gdMessageContent;
	}
}
