package obvatia.bl.garment;

/**
 * The kinds of garment dispenser import files: the clean, issue and soil files of the LCT interface, each
 * of one transaction type, and the Kannegiesser file (KR) whose lines say their own transaction type.
 */
public enum GarmentDispenserImportTypes {
	IMPORT_CLEAN(0), IMPORT_ISSUE(1), IMPORT_SOIL(2), IMPORT_KR(3);

	/**
	 * getType returns the numbers given here, not ordinal(), so reordering the constants leaves
	 * these values unchanged.
	 */
	private final int type;

	GarmentDispenserImportTypes(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
