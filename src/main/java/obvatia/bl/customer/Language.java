package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Locale;

/**
 * A language of the LANGUAGES table (and, with the same fields, of LICENSE_LANGUAGES). The code is
 * a language code, optionally followed by '_' and a country code (for example "de" or "de_AT").
 * Two languages are equal when their IDs are equal: the delegates find cached languages by ID.
 */
public class Language extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String legacyLanguageCode;
	private boolean translateDescription;
	private boolean useForSystemUser;

	public Language() {
		super();
	}

	public Language(long id) {
		super(id);
	}

	public Language(long id, String code) {
		super(id);
		this.code = code;
	}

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

	public String getLegacyLanguageCode() {
		return legacyLanguageCode;
	}

	public void setLegacyLanguageCode(String legacyLanguageCode) {
		this.legacyLanguageCode = legacyLanguageCode;
	}

	public boolean isTranslateDescription() {
		return translateDescription;
	}

	public void setTranslateDescription(boolean translateDescription) {
		this.translateDescription = translateDescription;
	}

	public boolean isUseForSystemUser() {
		return useForSystemUser;
	}

	public void setUseForSystemUser(boolean useForSystemUser) {
		this.useForSystemUser = useForSystemUser;
	}

	/**
	 * The locale of the code: its part before '_' is the language, the part after it the country.
	 */
	public Locale getLocale() {
		// A null or empty code yields the default locale of the JVM.
		if (code == null || code.isEmpty())
			return Locale.getDefault();
		// Only the first '_' splits: "de_AT" gives language "de" and country "AT", and "a_b_c"
		// gives country "b_c".
		int separator = code.indexOf('_');
		// Without '_' the whole code is the language and the country stays empty.
		if (separator < 0)
			return new Locale(code);
		return new Locale(code.substring(0, separator), code.substring(separator + 1));
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		// Empty strings, not null, so getLocale falls back to the default locale after this.
		this.code = "";
		this.description = "";
		this.legacyLanguageCode = "";
		this.translateDescription = false;
		this.useForSystemUser = false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Language))
			return false;
		// Only the ID is compared: two languages with different codes but one ID are equal.
		return getID() == ((Language) obj).getID();
	}

	@Override
	public int hashCode() {
		// Built from the ID alone so that it agrees with equals.
		return Long.hashCode(getID());
	}
}
