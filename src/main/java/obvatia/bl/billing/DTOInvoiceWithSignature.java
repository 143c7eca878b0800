/*
 * Extends the invoice header data object with a signature image, a person identification string
 * and an integer invoice type, each kept in a plain field behind a getter and setter; the
 * constructors only pass the id, and optionally the invoice number, to the parent.
 */
package obvatia.bl.billing;

import obvatia.dto.billing.DTOInvoiceHeader;
import obvatia.util.InternalImage;

public class DTOInvoiceWithSignature extends DTOInvoiceHeader {
	private static final long serialVersionUID = 1L;

	public DTOInvoiceWithSignature(long id) {
		super(id);
	}

	public DTOInvoiceWithSignature(long id, long invoiceNumber) {
		super(id, invoiceNumber);
	}

	private InternalImage signature;
	private String personIdentification;
	private int invoiceType;

	/**
	 * Left empty, so the new fields keep the Java defaults of null, null and 0 until set.
	 */
	@Override
	public void fillDefaultValues() {
		// No hay valores por defecto que llenar
	}

	public InternalImage getSignature() {
		return signature;
	}

	public void setSignature(InternalImage signature) {
		this.signature = signature;
	}

	public String getPersonIdentification() {
		return personIdentification;
	}

	public void setPersonIdentification(String personIdentification) {
		this.personIdentification = personIdentification;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}
}
