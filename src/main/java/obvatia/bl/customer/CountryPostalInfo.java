package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The postal settings of a country (its ID is the country's): which parts of an address a matched
 * postal code fills in, city, state or street.
 */
public class CountryPostalInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each flag defaults to false, so a matched postal code fills in nothing until the flags are
	 * set.
	 */
	private boolean pcReturnsCity;
	private boolean pcReturnsState;
	private boolean pcReturnsStreet;

	public CountryPostalInfo() {
		super();
	}

	/**
	 * The ID passed is the country's, so there is one such object per country.
	 */
	public CountryPostalInfo(long id) {
		super(id);
	}

	public boolean isPcReturnsCity() {
		return pcReturnsCity;
	}

	public void setPcReturnsCity(boolean pcReturnsCity) {
		this.pcReturnsCity = pcReturnsCity;
	}

	public boolean isPcReturnsState() {
		return pcReturnsState;
	}

	public void setPcReturnsState(boolean pcReturnsState) {
		this.pcReturnsState = pcReturnsState;
	}

	public boolean isPcReturnsStreet() {
		return pcReturnsStreet;
	}

	public void setPcReturnsStreet(boolean pcReturnsStreet) {
		this.pcReturnsStreet = pcReturnsStreet;
	}
}
