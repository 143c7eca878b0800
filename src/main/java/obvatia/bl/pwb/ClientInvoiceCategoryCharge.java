package obvatia.bl.pwb;

import obvatia.bl.billing.SpecialCharge;

/**
 * A special charge of a client invoice category (a line of the category): the charge, whether the
 * category overrules its amount (the old and new amount of the charge from its start date), the
 * price shown on the delivery note and to whom it is invoiced.
 */
public class ClientInvoiceCategoryCharge extends SpecialCharge {
	private static final long serialVersionUID = 1L;

	private ClientInvoiceCategory clientInvoiceCategory;
	/**
	 * False by default, so the charge's own amount applies unless the category is marked as
	 * overruling it.
	 */
	private boolean overruled;
	private double priceondelnote;
	/**
	 * An int code with no check on its values here; 0 until set.
	 */
	private int invoiceTo;

	public ClientInvoiceCategoryCharge() {
		super();
	}

	/**
	 * Keyed by the special charge's ID, as the category's product lines are keyed by the product's
	 * ID.
	 */
	public ClientInvoiceCategoryCharge(long specialChargeID) {
		super(specialChargeID);
	}

	public ClientInvoiceCategory getClientInvoiceCategory() {
		return clientInvoiceCategory;
	}

	public void setClientInvoiceCategory(ClientInvoiceCategory clientInvoiceCategory) {
		this.clientInvoiceCategory = clientInvoiceCategory;
	}

	public boolean isOverruled() {
		return overruled;
	}

	public void setOverruled(boolean overruled) {
		this.overruled = overruled;
	}

	public double getPriceondelnote() {
		return priceondelnote;
	}

	public void setPriceondelnote(double priceondelnote) {
		this.priceondelnote = priceondelnote;
	}

	public int getInvoiceTo() {
		return invoiceTo;
	}

	public void setInvoiceTo(int invoiceTo) {
		this.invoiceTo = invoiceTo;
	}

}
