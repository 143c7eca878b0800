/*
 * Holds a code and description for a size grouping, as referenced from SizeDefinition and
 * SizeTypeSizeDefinition.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SizeGroupingCode as the persistence delegates read and store it.
 */
public class SizeGroupingCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both strings are stored as given, without checks, and may be null.
	 */
	private String code;
	private String description;

	public SizeGroupingCode() {
		super();
	}

	public SizeGroupingCode(long id) {
		super(id);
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
}
