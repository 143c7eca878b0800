/*
 * Carries one repair row as a mutable bean: the client, the repair type, quantity and duration,
 * the optional unit price, and whether it is processed. It also holds its note and invoice
 * numbers, a start time, a status, two settings and an ID code. It has no logic; primitives read 0
 * or false and reference fields read null until set.
 */
package obvatia.dto.rere;

import java.io.Serializable;

/**
 * A repair in the residential charges monitor (PDResidentialRepair.getResidentialChargesMonitorRepairs); the invoice number
 * and the specific unit price are null when the row has none.
 */
public class RERERCMRepair implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long clientNumber;
	private String clientName;
	private String repairType;
	private int quantity;
	private int duration;
	private Double specificUnitPrice;
	/**
	 * A boolean here, while allowManualPrice and invoiceRepairs are ints, so those two carry their
	 * values as numbers rather than as true or false.
	 */
	private boolean processed;
	private long noteNumber;
	/**
	 * Boxed, while the note number is a primitive long, so only the invoice number can show as
	 * absent.
	 */
	private Long invoiceNumber;
	/**
	 * A String, so ordering rows by start time compares text and is right only if every value has
	 * the same fixed-width layout.
	 */
	private String startTimestamp;
	/**
	 * An int code with no range checked here.
	 */
	private int status;
	private int allowManualPrice;
	private int invoiceRepairs;
	private String idCode;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getRepairType() {
		return repairType;
	}

	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Double getSpecificUnitPrice() {
		return specificUnitPrice;
	}

	public void setSpecificUnitPrice(Double specificUnitPrice) {
		this.specificUnitPrice = specificUnitPrice;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public Long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(Long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAllowManualPrice() {
		return allowManualPrice;
	}

	public void setAllowManualPrice(int allowManualPrice) {
		this.allowManualPrice = allowManualPrice;
	}

	public int getInvoiceRepairs() {
		return invoiceRepairs;
	}

	public void setInvoiceRepairs(int invoiceRepairs) {
		this.invoiceRepairs = invoiceRepairs;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
}
