package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The tax area of an address (ADDRESSTAXAREAID table, keyed by ADDRESS_ID, so its ID is the
 * address's). A tax area that a user set by hand is not replaced by the one that the tax service
 * finds.
 */
public class AddressTaxArea extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String taxAreaID;
	/**
	 * Defaults to false, so a new tax area counts as not set by hand until this is set.
	 */
	private boolean manuallySet;

	public AddressTaxArea() {
		super();
	}

	/**
	 * The ID passed is the address's, never one of its own.
	 */
	public AddressTaxArea(long addressID) {
		super(addressID);
	}

	public String getTaxAreaID() {
		return taxAreaID;
	}

	public void setTaxAreaID(String taxAreaID) {
		this.taxAreaID = taxAreaID;
	}

	public boolean isManuallySet() {
		return manuallySet;
	}

	public void setManuallySet(boolean manuallySet) {
		this.manuallySet = manuallySet;
	}
}
