package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A phone fax definition.
 */
public class PhoneFaxDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Country country;
	private String mask;
	private boolean nationalMask;
	private boolean defaultDefinition;

	public PhoneFaxDefinition() {
		super();
	}

	public PhoneFaxDefinition(long id) {
		super(id);
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public boolean isNationalMask() {
		return nationalMask;
	}

	public void setNationalMask(boolean nationalMask) {
		this.nationalMask = nationalMask;
	}

	public boolean isDefaultDefinition() {
		return defaultDefinition;
	}

	public void setDefaultDefinition(boolean defaultDefinition) {
		this.defaultDefinition = defaultDefinition;
	}
}
