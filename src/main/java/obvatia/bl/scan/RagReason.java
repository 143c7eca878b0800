/*
 * Describes a rag reason as a persistent row with descriptions per language: its code, whether
 * customer insurance is bypassed, an invoice line subtype ID, and an import-shuttle flag.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * Why items are ragged (a row of RAGREASON): a code with a description per language.
 */
public class RagReason extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * True bypasses the customer's insurance for items ragged with this reason.
	 */
	private boolean bypassCustomerInsurance;
	/**
	 * Held as a raw ID, not as an object reference.
	 */
	private long invoiceLineSubTypeID;
	private boolean importShuttle;

	public RagReason() {
		super();
	}

	public RagReason(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isBypassCustomerInsurance() {
		return bypassCustomerInsurance;
	}

	public void setBypassCustomerInsurance(boolean bypassCustomerInsurance) {
		this.bypassCustomerInsurance = bypassCustomerInsurance;
	}

	public long getInvoiceLineSubTypeID() {
		return invoiceLineSubTypeID;
	}

	public void setInvoiceLineSubTypeID(long invoiceLineSubTypeID) {
		this.invoiceLineSubTypeID = invoiceLineSubTypeID;
	}

	public boolean isImportShuttle() {
		return importShuttle;
	}

	public void setImportShuttle(boolean importShuttle) {
		this.importShuttle = importShuttle;
	}
}
