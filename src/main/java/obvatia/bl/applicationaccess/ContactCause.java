package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * The cause of a contact (CONTACTCAUSE), with its descriptions per language (CONTACTCAUSE_DESC):
 * whether it is the default cause and whether web portal users may choose it. The description is
 * the one of a single language, where a list is read for the web portal.
 */
public class ContactCause extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Nothing in this class keeps only one cause marked as the default.
	 */
	private boolean defaultCause;
	/**
	 * Decides whether web portal users may choose this cause; it has no effect on other users.
	 */
	private boolean showOnWebPortal;
	private String description;

	/**
	 * Starts with ID -1.
	 */
	public ContactCause() {
		this(-1L);
	}

	public ContactCause(long contactCauseID) {
		super(contactCauseID);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isDefaultCause() {
		return defaultCause;
	}

	public void setDefaultCause(boolean defaultCause) {
		this.defaultCause = defaultCause;
	}

	public boolean isShowOnWebPortal() {
		return showOnWebPortal;
	}

	public void setShowOnWebPortal(boolean showOnWebPortal) {
		this.showOnWebPortal = showOnWebPortal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
