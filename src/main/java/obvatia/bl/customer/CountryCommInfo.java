package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The communication settings of a country (its ID is the country's).
 */
public class CountryCommInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CountryCommInfo() {
		super();
	}

	/**
	 * The ID passed is the country's, so there is one such object per country.
	 */
	public CountryCommInfo(long id) {
		super(id);
	}
}
