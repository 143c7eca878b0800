package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A city or county that levies tax on invoices (a tax authority of a customer, and the authority
 * of an invoice line's tax).
 */
public class CityCounty extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Neither the name nor the tax authority code is checked for uniqueness or null here.
	 */
	private String taxAuthorityCode;

	public CityCounty() {
		this(-1L);
	}

	public CityCounty(long id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaxAuthorityCode() {
		return taxAuthorityCode;
	}

	public void setTaxAuthorityCode(String taxAuthorityCode) {
		this.taxAuthorityCode = taxAuthorityCode;
	}
}
