package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A status of the STATUS table: a code within a status type (for example type "PN", code "10"),
 * with a factory description and a description per language (STATUS_DESC).
 */
public class Status extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String statusType;
	private String code;
	/**
	 * Kept apart from code; nothing here ties one to the other.
	 */
	private String legacyStatusCode;
	private String factoryDescription;

	public Status() {
		super();
	}

	public Status(long id) {
		super(id);
	}

	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLegacyStatusCode() {
		return legacyStatusCode;
	}

	public void setLegacyStatusCode(String legacyStatusCode) {
		this.legacyStatusCode = legacyStatusCode;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	@Override
	public void fillDefaultValues() {
		// The superclass defaults come first. The text fields below are then set to empty strings,
		// so a fresh status reads empty text rather than null.
		super.fillDefaultValues();
		this.statusType = "";
		this.code = "";
		this.legacyStatusCode = "";
		this.factoryDescription = "";
	}
}
