/*
 * Holds one row keyed by tax group, country and state, set field by field with no check. The
 * suppression flag is a String stored as given, and this class does not read or test its value.
 */
package obvatia.dto.billing;

import java.io.Serializable;

/**
 * Whether the state tax is suppressed for a tax group in a country and state.
 */
public class DTOSuppressStateTaxForTaxGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private long taxGroupID;
	private String taxGroupCode;
	private long countryID;
	private long stateID;
	/**
	 * Null until set, so a caller that tests this flag has to allow for null.
	 */
	private String suppressStateTax;

	public long getTaxGroupID() {
		return taxGroupID;
	}

	public void setTaxGroupID(long taxGroupID) {
		this.taxGroupID = taxGroupID;
	}

	public String getTaxGroupCode() {
		return taxGroupCode;
	}

	public void setTaxGroupCode(String taxGroupCode) {
		this.taxGroupCode = taxGroupCode;
	}

	public long getCountryID() {
		return countryID;
	}

	public void setCountryID(long countryID) {
		this.countryID = countryID;
	}

	public long getStateID() {
		return stateID;
	}

	public void setStateID(long stateID) {
		this.stateID = stateID;
	}

	public String getSuppressStateTax() {
		return suppressStateTax;
	}

	public void setSuppressStateTax(String suppressStateTax) {
		this.suppressStateTax = suppressStateTax;
	}
}
