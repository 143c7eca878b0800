package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Supplier;
import obvatia.util.ABSStringUtils;

/**
 * A range of ID codes (UNIQUEIDCONFIGURATION) for a business unit and package type: the length,
 * format and range of the primary or secondary codes, whether the server generates them, and the
 * supplier, currency and price of the tags that carry them.
 */
public class UniqueIdConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private int packageType;
	private int type;
	private int length;
	private String minimumRange;
	private String maximumRange;
	private boolean primaryID;
	private double purchasePrice;
	private Supplier supplier;
	private Currency currency;
	private boolean generateIDCodes;
	/**
	 * Set only through its own setter; this class never copies generateIDCodes into it.
	 */
	private boolean prevGenerateIDCodes;
	private int format;
	private long sequenceNextVal;
	private long nrIDCodesInUse;
	private String minIDCodesInUse;
	private String maxIDCodesInUse;

	public UniqueIdConfiguration() {
		this(-1L);
	}

	public UniqueIdConfiguration(long uniqueIdConfigurationID) {
		super(uniqueIdConfigurationID);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getMinimumRange() {
		return minimumRange;
	}

	public void setMinimumRange(String minimumRange) {
		this.minimumRange = minimumRange;
	}

	public String getMaximumRange() {
		return maximumRange;
	}

	public void setMaximumRange(String maximumRange) {
		this.maximumRange = maximumRange;
	}

	public boolean isPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(boolean primaryID) {
		this.primaryID = primaryID;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public boolean isGenerateIDCodes() {
		return generateIDCodes;
	}

	public void setGenerateIDCodes(boolean generateIDCodes) {
		this.generateIDCodes = generateIDCodes;
	}

	public boolean isPrevGenerateIDCodes() {
		return prevGenerateIDCodes;
	}

	public void setPrevGenerateIDCodes(boolean prevGenerateIDCodes) {
		this.prevGenerateIDCodes = prevGenerateIDCodes;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	/** The next ID code that the server generates for the range (the next number of its sequence). */
	public void setSequenceNextVal(long sequenceNextVal) {
		this.sequenceNextVal = sequenceNextVal;
	}

	/** The number of ID codes of the range in use, and the lowest and highest of them. */
	public void setNrIDCodesInUse(long nrIDCodesInUse) {
		this.nrIDCodesInUse = nrIDCodesInUse;
	}

	public void setMinIDCodesInUse(String minIDCodesInUse) {
		this.minIDCodesInUse = minIDCodesInUse;
	}

	public void setMaxIDCodesInUse(String maxIDCodesInUse) {
		this.maxIDCodesInUse = maxIDCodesInUse;
	}

	/**
	 * Whether the ID code lies in the range, compared as the format says: 1 digits only, compared
	 * as text; 2 hexadecimal, compared as numbers; 3 any text, compared as text. The code must
	 * have the configured length; an empty code matches no range.
	 */
	public boolean doesMatchConfiguration(int format, String idCode) {
		// The length is checked on the untrimmed code, so " 12" can match a length-3 range but
		// "12" cannot. A blank code fails before the length is checked.
		if (idCode == null || idCode.trim().isEmpty() || idCode.length() != length)
			return false;
		// The switch uses the format argument, not the format field.
		switch (format) {
		case 1:
			// Text order matches number order only when the code and both bounds have the same
			// length: with length 4, "0099" sorts before "0100".
			return ABSStringUtils.containsJustDigits(idCode) && minimumRange.compareTo(idCode) <= 0 && maximumRange.compareTo(idCode) >= 0;
		case 2:
			if (!ABSStringUtils.isHexaNumeric(idCode))
				return false;
			try {
				// Parsed as a signed long. Example: "00FF" is 255, which lies between "0010" (16)
				// and "0100" (256). Codes of 16 hex digits from 8000000000000000 upward overflow
				// and throw.
				long code = Long.parseLong(idCode, 16);
				return Long.parseLong(minimumRange, 16) <= code && code <= Long.parseLong(maximumRange, 16);
			} catch (NumberFormatException e) {
				return false;
			}
		case 3:
			// Plain order by char value: "A10" lies between "A00" and "B00", and lowercase letters
			// sort after uppercase ones.
			return minimumRange.compareTo(idCode) <= 0 && maximumRange.compareTo(idCode) >= 0;
		default:
			// Any other format matches no code, whatever the range.
			return false;
		}
	}
}
