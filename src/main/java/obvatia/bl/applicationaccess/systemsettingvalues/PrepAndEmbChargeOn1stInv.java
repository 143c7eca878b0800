package obvatia.bl.applicationaccess.systemsettingvalues;

import obvatia.util.ABSResourceBundle;

/**
 * The values of the plant setting PREPANDEMBCHARGEON1STINV, as the invoice generation reads it (InvoiceLineEmblem): with 0
 * the prep and emblem charges of a customer's first invoice are left out when the contract asks so; any other value never
 * leaves them out. The labels of the contract's two checkboxes follow the value: 0 shows the "... on 1st invoice" texts
 * (lblNoEmblemCharge1stInvoice, lblNoPrepCharge1stInvoice), any other value the plain "no emblem/prep charge" texts
 * (lblNoEmblemCharge, lblNoPrepCharge).
 */
public final class PrepAndEmbChargeOn1stInv {

	/** The charges of the first invoice are left out when the contract asks so. */
	public static final int NO_CHARGE_ON_FIRST_INVOICE = 0;

	/**
	 * Holds only a constant and static helpers; no instance is ever made.
	 */
	private PrepAndEmbChargeOn1stInv() {
	}

	/** The label of the contract's "no emblem charge on the 1st invoice" checkbox for the setting's value. */
	public static String getNoEmblemCharge1stInvoiceText(int value, ABSResourceBundle res) {
		// Only 0 gives the first-invoice text; 1, -1 or any other value gives the plain label. res
		// must not be null.
		return res.getString(value == NO_CHARGE_ON_FIRST_INVOICE ? "lblNoEmblemCharge1stInvoice" : "lblNoEmblemCharge");
	}

	/** The label of the contract's "no prep charge on the 1st invoice" checkbox for the setting's value. */
	public static String getNoPrepCharge1stInvoiceText(int value, ABSResourceBundle res) {
		// Chooses between the two prep labels by the same rule as the emblem label.
		return res.getString(value == NO_CHARGE_ON_FIRST_INVOICE ? "lblNoPrepCharge1stInvoice" : "lblNoPrepCharge");
	}
}
