/*
 * Holds one size as listed in a size type: a sequence number, code, legacy code, width, length,
 * unfinished flag, billing group and grouping code, plus a dbFlag. It keeps its own copies of
 * several SizeDefinition fields, so changing one here does not change a SizeDefinition.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A SizeTypeSizeDefinition as the persistence delegates read and store it.
 */
public class SizeTypeSizeDefinition extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Ordering value within the size type, limited to the short range of -32768 to 32767.
	 */
	private short sequenceNumber;
	private String code;
	private boolean unfinishedLength;
	private String legacySizeCode;
	private String width;
	private String length;
	private SizeBillingGroup sizeBillingGroup;
	private SizeGroupingCode sizeGroupingCode;
	// 'D' for a size that is taken out of the size type
	private char dbFlag;

	/**
	 * Only a no-arg constructor, unlike SizeDefinition, which also takes an id.
	 */
	public SizeTypeSizeDefinition() {
		super();
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Read with get rather than is, so code that looks up accessors by name must use
	 * getUnfinishedLength.
	 */
	public boolean getUnfinishedLength() {
		return unfinishedLength;
	}

	public void setUnfinishedLength(boolean unfinishedLength) {
		this.unfinishedLength = unfinishedLength;
	}

	public String getLegacySizeCode() {
		return legacySizeCode;
	}

	public void setLegacySizeCode(String legacySizeCode) {
		this.legacySizeCode = legacySizeCode;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public SizeBillingGroup getSizeBillingGroup() {
		return sizeBillingGroup;
	}

	public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
		this.sizeBillingGroup = sizeBillingGroup;
	}

	public SizeGroupingCode getSizeGroupingCode() {
		return sizeGroupingCode;
	}

	public void setSizeGroupingCode(SizeGroupingCode sizeGroupingCode) {
		this.sizeGroupingCode = sizeGroupingCode;
	}

	/**
	 * No setter exists in this class, so through these methods the flag keeps the char default
	 * with code 0.
	 */
	public char getDbFlag() {
		return dbFlag;
	}
}
