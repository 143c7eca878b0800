package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * A form that the phone and fax numbers of a country take (PHONEFAXDEFINITION): its mask, national
 * (as dialled within the country) or international, and whether it is one of the country's default
 * definitions. In a mask '#' stands for a digit and every other character for itself.
 */
public class PhoneFaxDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** checkIfValidPhoneFax: the number has the form of a definition. */
	public static final int VALID = 0;
	/** checkIfValidPhoneFax: there is no definition to check the number against. */
	public static final int NOT_DEFINED = 1;
	/** checkIfValidPhoneFax: the number has the form of none of the definitions. */
	public static final int INVALID = 2;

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

	/**
	 * Whether the number has the form of one of the national or of the international definitions:
	 * VALID, NOT_DEFINED (no definitions, or none of that kind) or INVALID.
	 * An empty number is VALID when emptyAllowed, else INVALID.
	 */
	public static int checkIfValidPhoneFax(List<PhoneFaxDefinition> definitions, boolean useNationalMask, String number, boolean emptyAllowed) {
		// Empty input is settled before the definitions are looked at, so an empty number never
		// yields NOT_DEFINED.
		if (number == null || number.isEmpty()) {
			return emptyAllowed ? VALID : INVALID;
		}
		boolean defined = false;
		if (definitions != null) {
			for (PhoneFaxDefinition definition : definitions) {
				String mask = definition.getMask();
				// Definitions of the other kind, or with no mask, are skipped and do not count as
				// defined.
				if (definition.isNationalMask() != useNationalMask || mask == null || mask.isEmpty()) {
					continue;
				}
				// Set before matching, so a number that fits no mask of this kind gives INVALID,
				// not NOT_DEFINED.
				defined = true;
				if (fits(mask, number)) {
					return VALID;
				}
			}
		}
		return defined ? INVALID : NOT_DEFINED;
	}

	private static boolean fits(String mask, String number) {
		// Lengths must match exactly: mask "###-####" accepts "555-1234" but neither "5551234" nor
		// "555-12345".
		if (mask.length() != number.length()) {
			return false;
		}
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			char c = number.charAt(i);
			// '#' takes any char Character.isDigit accepts, non-ASCII digits included; every other
			// mask char must match exactly.
			if (m == '#' ? !Character.isDigit(c) : m != c) {
				return false;
			}
		}
		return true;
	}
}
