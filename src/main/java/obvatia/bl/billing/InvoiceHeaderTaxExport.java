package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The report of an invoice to the Hungarian tax authority (INVOICEHEADERTAXEXPORT, keyed by the invoice header): the
 * request number and transaction ID under which it went, its status, and the answer: the export status (0 exported,
 * 1 exported with a warning, 2 failed) with the error code and message.
 */
public class InvoiceHeaderTaxExport extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A text status held apart from the numeric exportStatus; each has its own setter, and neither
	 * follows the other.
	 */
	private String status;
	private String requestNumber;
	private String transactionID;
	/**
	 * 0, 1 or 2 as described above; the setter accepts any int.
	 */
	private int exportStatus;
	/**
	 * errorCode and message are set on their own; changing exportStatus leaves them as they were.
	 */
	private String errorCode;
	private String message;

	public InvoiceHeaderTaxExport() {
		super();
	}

	public InvoiceHeaderTaxExport(long id) {
		super(id);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequestNumber() {
		return requestNumber;
	}

	public void setRequestNumber(String requestNumber) {
		this.requestNumber = requestNumber;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public int getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(int exportStatus) {
		this.exportStatus = exportStatus;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
