package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A description of a dialog in one licence language (DIALOGS_DESC) and the user that wrote it; 0
 * when it came from the licence, so that the licence may replace it.
 */
public class DialogDescriptionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 marks a description from the licence, which the licence may replace; any other value is
	 * the user that wrote it.
	 */
	private final long systemUserID;
	private final String description;

	public DialogDescriptionDTO(long systemUserID, String description) {
		this.systemUserID = systemUserID;
		this.description = description;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public String getDescription() {
		return description;
	}
}
