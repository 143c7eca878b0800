/*
 * Holds a country record as a PersistentObject: a code and description, a tax flag, a journal
 * code, and links to a default currency, a postal-code definition and communication and postal
 * info objects. Values move only through plain accessors, with no checks. fillDefaultValues resets
 * all eight properties to empty strings, false or null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import javax.xml.bind.annotation.XmlTransient;

/**
 * This class represents a country, with its default currency.
 */
public class Country extends PersistentObject {

	public static final String DEFINETAX = "definetax";
    public static final String BELGIUMCOUNTRY = "BE";
    public static final String FRANCECOUNTRY = "FR";
    public static final String CANADACOUNTRY = "CA";
    public static final String TAX_US = "US";

    /////////////////
    // PROPERTIES ///
    /////////////////
	private String code;
	private String description;
	/**
	 * Null until set, since both the constructor and fillDefaultValues clear it; its getter is
	 * excluded from JAXB XML binding.
	 */
	private Currency theDefaultCurrency;
	private boolean defineTax;

	/**
	 * No constructor assigns this, so on a new Country it stays null until setJournalCode is
	 * called or fillDefaultValues sets it to the empty string.
	 */
	private String journalCode;

	private PostalCodeDefinition postalCodeDef;

    private CountryCommInfo countryCommInfo;
    private CountryPostalInfo countryPostalInfo;

    ///////////////////
    // CONSTRUCTORS ///
    ///////////////////
	public Country() {
		// Chains to Country(-1L), which in turn chains to the three-argument constructor with an
		// empty code and description.
		this(-1L);
	}

	public Country(long countryId) {
		this(countryId, "", "");
	}
	/**
	 * Every constructor ends here. defineTax starts false and the currency and info links start
	 * null, while journalCode and postalCodeDef keep Java's null default.
	 */
	public Country(long countryId, String code, String description) {
		super(countryId);

		this.code = code;
		this.description = description;

		this.defineTax = false;

		this.theDefaultCurrency = null;
        this.countryCommInfo = null;
        this.countryPostalInfo = null;
	}

    ////////////////////////////////////////////////////
    // SPECIFIC Getters and Setters of THIS class    ///
    ////////////////////////////////////////////////////

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@XmlTransient
	public Currency getDefaultCurrency() {
		return theDefaultCurrency;
	}

	public void setDefaultCurrency(Currency defaultCurrency) {
		theDefaultCurrency = defaultCurrency;
	}

	public boolean isDefineTax() {
		return defineTax;
	}

	public void setDefineTax(boolean defineTax) {
		this.defineTax = defineTax;
	}

	public String getJournalCode() {
		return journalCode;
	}

	public void setJournalCode(String journalCode) {
		this.journalCode = journalCode;
	}

	public PostalCodeDefinition getPostalCodeDef() {
		return postalCodeDef;
	}

	public void setPostalCodeDef(PostalCodeDefinition postalCodeDef) {
		this.postalCodeDef = postalCodeDef;
	}

    public CountryCommInfo getCountryCommInfo() {
        return countryCommInfo;
    }

    public void setCountryCommInfo( CountryCommInfo countryCommInfo ) {
        this.countryCommInfo = countryCommInfo;
    }

    public CountryPostalInfo getCountryPostalInfo() {
        return countryPostalInfo;
    }

    public void setCountryPostalInfo(CountryPostalInfo countryPostalInfo) {
        this.countryPostalInfo = countryPostalInfo;
    }

	/////////////////////////////////
	//   Overrides PO methods    ///
	/////////////////////////////////

	/**
	 * Fills all properties with default values.
	 */
	@Override
	public void fillDefaultValues() {
		this.code = "";
		this.description = "";
		this.theDefaultCurrency = null;
		this.defineTax = false;

		this.journalCode = "";

		this.postalCodeDef = null;

        this.countryCommInfo = null;
        this.countryPostalInfo = null;
	}

	@Override
	public String toString() {
		// Appends ID, code, description and defineTax, joined by slashes, directly after the fixed
		// label. For example, ID 3 with code BE, description Belgium and no tax gives
		// Country[ID/code/description/defineTax]3/BE/Belgium/false.
		return "Country[ID/code/description/defineTax]" + this.getID() + "/" + code + "/" + description + "/" + defineTax;
	}
}
