package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Activity;

/**
 * An activity of a customer that an invoice closed for its period without invoicing it (the period
 * ran out with no service of it), and whether the cut-off date is restored when the invoice is
 * cancelled.
 */
public class ActivityPerInvoice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private InvoiceHeader invoiceHeader;
	private Activity activity;
	/**
	 * False by default: cancelling the invoice leaves the cut-off date unless this is set.
	 */
	private boolean restoreCutOffDate;

	/**
	 * Unlike the other billing objects here, this calls super() instead of this(-1L), so the
	 * starting ID is whatever PersistentObject's no-argument constructor gives.
	 */
	public ActivityPerInvoice() {
		super();
	}

	public ActivityPerInvoice(long id) {
		super(id);
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isRestoreCutOffDate() {
		return restoreCutOffDate;
	}

	public void setRestoreCutOffDate(boolean restoreCutOffDate) {
		this.restoreCutOffDate = restoreCutOffDate;
	}
}
