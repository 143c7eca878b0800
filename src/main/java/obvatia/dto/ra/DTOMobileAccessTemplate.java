package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A row of the mobile access templates' control table: the template's ID and description.
 */
public class DTOMobileAccessTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private long templateID;
	private String description;

	/**
	 * Set only here. With no setters, a row stays as it was read from the control table.
	 */
	public DTOMobileAccessTemplate(long templateID, String description) {
		this.templateID = templateID;
		this.description = description;
	}

	public long getTemplateID() {
		return templateID;
	}

	public String getDescription() {
		return description;
	}
}
