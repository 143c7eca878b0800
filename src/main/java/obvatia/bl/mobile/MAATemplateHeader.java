package obvatia.bl.mobile;

import obvatia.bl.PersistentObject;

/**
 * A mobile application access template (MAATEMPLATEHEADER): its description; its details
 * (MAATemplateDetail) say how it sets each attribute.
 */
public class MAATemplateHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String description;

	public MAATemplateHeader() {
		super();
	}

	/**
	 * Wraps a template known by its ID; the description stays null until set.
	 */
	public MAATemplateHeader(long maaTemplateHeaderID) {
		super(maaTemplateHeaderID);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
