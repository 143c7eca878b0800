package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Country;

/**
 * A group under which turnover is booked, with the tax group of its invoice lines.
 */
public class TurnoverGroup extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private String legacyCode;
	private Country country;
	/**
	 * The tax group of this turnover group's invoice lines.
	 */
	private TaxGroup taxGroup;
	/**
	 * Read together with defActive. A false value means "inactive" only when defActive says the
	 * flag was given.
	 */
	private boolean active;
	/** Whether the active flag was given (by an interface request), so that it is to be taken over. */
	private boolean defActive;
	/**
	 * The sales journal group this turnover is booked under.
	 */
	private SalesJournalGroup salesJournalGroup;

	public TurnoverGroup() {
		this(-1L);
	}

	public TurnoverGroup(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLegacyCode() {
		return legacyCode;
	}

	public void setLegacyCode(String legacyCode) {
		this.legacyCode = legacyCode;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDefActive() {
		return defActive;
	}

	public void setDefActive(boolean defActive) {
		this.defActive = defActive;
	}

	public SalesJournalGroup getSalesJournalGroup() {
		return salesJournalGroup;
	}

	public void setSalesJournalGroup(SalesJournalGroup salesJournalGroup) {
		this.salesJournalGroup = salesJournalGroup;
	}
}
