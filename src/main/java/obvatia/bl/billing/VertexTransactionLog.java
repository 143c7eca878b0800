/*
 * A bean for one logged tax result or error per invoice line, with getters and setters only. A
 * batch ID groups the entries of one run. Each entry carries the document and line item number as
 * sent, the returned rate, tax and tax area, or the three error fields.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * An entry of the log of the transactions that invoicing sent to the Vertex tax service.
 */
public class VertexTransactionLog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Groups the entries that one run wrote, so all lines of a run can be read back together.
	 */
	private long batchID;
	/**
	 * A String, while invoiceHeaderID is a long, so an entry keeps the number as sent and the key
	 * of the header side by side.
	 */
	private String documentNumber;
	private int lineItemNumber;
	/**
	 * The combined rate and the total tax come back per line item; nothing here checks them
	 * against the invoice line.
	 */
	private double combinedRate;
	private double totalLineItemTax;
	private String taxAreaID;
	/**
	 * errorCause, errorType and errorText are independent strings; an entry can hold them, the tax
	 * figures, or both.
	 */
	private String errorCause;
	private String errorType;
	private String errorText;
	/**
	 * Stored as bare IDs, not as InvoiceHeader or InvoiceLine objects, so reading a log entry
	 * loads no invoice data.
	 */
	private long invoiceHeaderID;
	private long invoiceLineID;

	/**
	 * Delegates with ID -1L, as the other billing beans do.
	 */
	public VertexTransactionLog() {
		this(-1L);
	}

	public VertexTransactionLog(long id) {
		super(id);
	}

	public long getBatchID() {
		return batchID;
	}

	public void setBatchID(long batchID) {
		this.batchID = batchID;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public int getLineItemNumber() {
		return lineItemNumber;
	}

	public void setLineItemNumber(int lineItemNumber) {
		this.lineItemNumber = lineItemNumber;
	}

	public double getCombinedRate() {
		return combinedRate;
	}

	public void setCombinedRate(double combinedRate) {
		this.combinedRate = combinedRate;
	}

	public double getTotalLineItemTax() {
		return totalLineItemTax;
	}

	public void setTotalLineItemTax(double totalLineItemTax) {
		this.totalLineItemTax = totalLineItemTax;
	}

	public String getTaxAreaID() {
		return taxAreaID;
	}

	public void setTaxAreaID(String taxAreaID) {
		this.taxAreaID = taxAreaID;
	}

	public String getErrorCause() {
		return errorCause;
	}

	public void setErrorCause(String errorCause) {
		this.errorCause = errorCause;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceLineID() {
		return invoiceLineID;
	}

	public void setInvoiceLineID(long invoiceLineID) {
		this.invoiceLineID = invoiceLineID;
	}
}
