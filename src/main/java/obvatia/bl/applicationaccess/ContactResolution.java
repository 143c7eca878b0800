package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * How a contact was resolved (CONTACTRESOLUTION), with its descriptions per language; the
 * description is the one of a single language, where a list is read for display.
 */
public class ContactResolution extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private boolean defaultResolution;
	/**
	 * Text in one language only, filled when a list is read for display; the per-language texts
	 * are kept apart from it.
	 */
	private String description;

	/**
	 * Made without an ID, the resolution carries -1 until one is given.
	 */
	public ContactResolution() {
		this(-1L);
	}

	public ContactResolution(long contactResolutionID) {
		super(contactResolutionID);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isDefaultResolution() {
		return defaultResolution;
	}

	public void setDefaultResolution(boolean defaultResolution) {
		this.defaultResolution = defaultResolution;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
