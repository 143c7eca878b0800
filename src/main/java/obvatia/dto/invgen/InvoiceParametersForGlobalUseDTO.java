package obvatia.dto.invgen;

import obvatia.callback.CallbackObject;

import java.io.Serializable;
import java.sql.Date;

/**
 * The parameters of an invoice generation run that every kind of run has: the dialog that started
 * it, the workstation's progress listener, the name of the run's log file and the invoice date.
 */
public class InvoiceParametersForGlobalUseDTO implements Serializable {
	/**
	 * Subclasses each declare their own UID, but changing this one still changes the serialized
	 * form of all of them.
	 */
	private static final long serialVersionUID = 1L;

	private String dialogcode;
	/**
	 * A java.sql.Date, so the invoice date carries no time of day.
	 */
	private Date invoiceDate;
	/**
	 * This field is serialized along with the parameters. If the CallbackObject is not
	 * serializable, serializing the parameters fails.
	 */
	private CallbackObject callbackobject;
	private String processingFileName;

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

	public CallbackObject getCallbackobject() {
		return callbackobject;
	}

	public void setCallbackobject(CallbackObject callbackobject) {
		this.callbackobject = callbackobject;
	}

	public String getProcessingFileName() {
		return processingFileName;
	}

	public void setProcessingFileName(String processingFileName) {
		this.processingFileName = processingFileName;
	}
}
