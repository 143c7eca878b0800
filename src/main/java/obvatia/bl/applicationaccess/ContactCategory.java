package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * The category of a contact (CONTACTCATEGORY), with its descriptions per language; the description
 * is the one of a single language, where a list is read for the web portal.
 */
public class ContactCategory extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The text of a single language; it does not stand for the descriptions in other languages.
	 */
	private String description;

	/**
	 * Starts with ID -1.
	 */
	public ContactCategory() {
		this(-1L);
	}

	public ContactCategory(long contactCategoryID) {
		super(contactCategoryID);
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
