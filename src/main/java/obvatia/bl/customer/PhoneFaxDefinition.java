package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * A form that the phone and fax numbers of a country take (PHONEFAXDEFINITION): its mask in the
 * national form (as dialled within the country) and in the international form. In a mask '#'
 * stands for a digit and every other character for itself.
 */
public class PhoneFaxDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** checkIfValidPhoneFax: the number has the form of a definition. */
	public static final int VALID = 0;
	/** checkIfValidPhoneFax: there is no definition to check the number against. */
	public static final int NOT_DEFINED = 1;
	/** checkIfValidPhoneFax: the number has the form of none of the definitions. */
	public static final int INVALID = 2;

	private long countryID;
	private String nationalMask;
	private String internationalMask;

	public PhoneFaxDefinition() {
		super();
	}

	public PhoneFaxDefinition(long id) {
		super(id);
	}

	public long getCountryID() {
		return countryID;
	}

	public void setCountryID(long countryID) {
		this.countryID = countryID;
	}

	public String getNationalMask() {
		return nationalMask;
	}

	public void setNationalMask(String nationalMask) {
		this.nationalMask = nationalMask;
	}

	public String getInternationalMask() {
		return internationalMask;
	}

	public void setInternationalMask(String internationalMask) {
		this.internationalMask = internationalMask;
	}

	/**
	 * Whether the number has the form of one of the definitions, in their national or their
	 * international mask: VALID, NOT_DEFINED (no definitions, or none with such a mask) or INVALID.
	 * An empty number is VALID when emptyAllowed, else INVALID.
	 */
	public static int checkIfValidPhoneFax(List<PhoneFaxDefinition> definitions, boolean useNationalMask, String number, boolean emptyAllowed) {
		if (number == null || number.isEmpty()) {
			return emptyAllowed ? VALID : INVALID;
		}
		boolean defined = false;
		if (definitions != null) {
			for (PhoneFaxDefinition definition : definitions) {
				String mask = useNationalMask ? definition.getNationalMask() : definition.getInternationalMask();
				if (mask == null || mask.isEmpty()) {
					continue;
				}
				defined = true;
				if (fits(mask, number)) {
					return VALID;
				}
			}
		}
		return defined ? INVALID : NOT_DEFINED;
	}

	private static boolean fits(String mask, String number) {
		if (mask.length() != number.length()) {
			return false;
		}
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			char c = number.charAt(i);
			if (m == '#' ? !Character.isDigit(c) : m != c) {
				return false;
			}
		}
		return true;
	}
}
