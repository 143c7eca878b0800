package obvatia.dto.invgen;

import java.io.Serializable;
import java.sql.Date;

/**
 * The parameters of an invoice generation run that every kind of run has: the dialog that started
 * it and the invoice date.
 */
public class InvoiceParametersForGlobalUseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dialogcode;
	private Date invoiceDate;

	public String getDialogcode() {
		return dialogcode;
	}

	public void setDialogcode(String dialogcode) {
		this.dialogcode = dialogcode;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
}
