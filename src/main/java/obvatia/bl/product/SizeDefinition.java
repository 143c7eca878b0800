/*
 * Holds the shared description of a size: codes, dimensions as text, flags, and references to its
 * size type, grouping code, billing group, alternative sizes and an unfinished counterpart.
 * ProductSize extends it, so each field here is also present on a product size. The accessors only
 * store and return values, and no method derives one field from another.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import java.util.ArrayList;

/**
 * A SizeDefinition as the persistence delegates read and store it.
 */
public class SizeDefinition extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private boolean usedForEmblem;
	/**
	 * Getter only in this class, so through these methods sizeType stays null.
	 */
	private SizeType sizeType;
	private boolean unfinishedLength;
	/**
	 * Refers to another SizeDefinition; unfinishedLength above is a separate flag and is not
	 * derived from whether this reference is set.
	 */
	private SizeDefinition unfinishedSizeDefinition;
	private String legacySizeCode;
	private String description;
	private String sortAddress;
	/**
	 * The caller's ArrayList is stored and returned by reference, not copied, so edits through
	 * either side are shared.
	 */
	private ArrayList<AlternativeSizeDefinition> allAlternativeSizeDef;
	private SizeGroupingCode sizeGroupingCode;
	/**
	 * Width and length are text, not numbers, so ordering them compares strings: "9" sorts after
	 * "10".
	 */
	private String width;
	private String length;
	private boolean reserveAlternativeSize;
	/**
	 * A raw int with no range check that defaults to 0.
	 */
	private int executedBy;
	private SizeBillingGroup sizeBillingGroup;
	private boolean customSize;
	private boolean productSizeDefined;
	private boolean standardLength;

	public SizeDefinition() {
		super();
	}

	public SizeDefinition(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isUsedForEmblem() {
		return usedForEmblem;
	}

	public void setUsedForEmblem(boolean usedForEmblem) {
		this.usedForEmblem = usedForEmblem;
	}

	public SizeType getSizeType() {
		return sizeType;
	}

	public boolean isUnfinishedLength() {
		return unfinishedLength;
	}

	public void setUnfinishedLength(boolean unfinishedLength) {
		this.unfinishedLength = unfinishedLength;
	}

	public SizeDefinition getUnfinishedSizeDefinition() {
		return unfinishedSizeDefinition;
	}

	public void setUnfinishedSizeDefinition(SizeDefinition unfinishedSizeDefinition) {
		this.unfinishedSizeDefinition = unfinishedSizeDefinition;
	}

	public String getLegacySizeCode() {
		return legacySizeCode;
	}

	public void setLegacySizeCode(String legacySizeCode) {
		this.legacySizeCode = legacySizeCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSortAddress() {
		return sortAddress;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}

	public ArrayList<AlternativeSizeDefinition> getAllAlternativeSizeDef() {
		return allAlternativeSizeDef;
	}

	public void setAllAlternativeSizeDef(ArrayList<AlternativeSizeDefinition> allAlternativeSizeDef) {
		this.allAlternativeSizeDef = allAlternativeSizeDef;
	}

	public SizeGroupingCode getSizeGroupingCode() {
		return sizeGroupingCode;
	}

	public void setSizeGroupingCode(SizeGroupingCode sizeGroupingCode) {
		this.sizeGroupingCode = sizeGroupingCode;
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

	public boolean isReserveAlternativeSize() {
		return reserveAlternativeSize;
	}

	public void setReserveAlternativeSize(boolean reserveAlternativeSize) {
		this.reserveAlternativeSize = reserveAlternativeSize;
	}

	public int getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(int executedBy) {
		this.executedBy = executedBy;
	}

	public SizeBillingGroup getSizeBillingGroup() {
		return sizeBillingGroup;
	}

	public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
		this.sizeBillingGroup = sizeBillingGroup;
	}

	public boolean isCustomSize() {
		return customSize;
	}

	public void setCustomSize(boolean customSize) {
		this.customSize = customSize;
	}

	/**
	 * Uses the get prefix, unlike isCustomSize, so code that looks up accessors by name must ask
	 * for getProductSizeDefined.
	 */
	public boolean getProductSizeDefined() {
		return productSizeDefined;
	}

	public void setProductSizeDefined(boolean productSizeDefined) {
		this.productSizeDefined = productSizeDefined;
	}

	/**
	 * Also read with get rather than is; it is stored independently of the other length flags.
	 */
	public boolean getStandardLength() {
		return standardLength;
	}

	public void setStandardLength(boolean standardLength) {
		this.standardLength = standardLength;
	}

}
