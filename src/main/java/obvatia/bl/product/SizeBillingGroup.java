/*
 * Holds the code and description of a size billing group, with no-arg and id constructors and
 * plain accessors.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A SizeBillingGroup as the persistence delegates read and store it.
 */
public class SizeBillingGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Neither text is checked: both may be null or empty, and nothing here makes code unique.
	 */
	private String description;
	private String code;

	public SizeBillingGroup() {
		super();
	}

	public SizeBillingGroup(long id) {
		super(id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
