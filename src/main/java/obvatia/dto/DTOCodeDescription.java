package obvatia.dto;

import java.io.Serializable;

/**
 * The ID and code of a record with its description and long description (a product of an OR
 * pack; a label print job hands on its text, printer directory and file name in these places).
 */
public class DTOCodeDescription implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long ID;
	private final String code;
	private final String description;
	private final String longDescription;

	/**
	 * All four values are final and set only here. Any of them may be null; nothing is checked.
	 */
	public DTOCodeDescription(long id, String code, String description, String longDescription) {
		this.ID = id;
		this.code = code;
		this.description = description;
		this.longDescription = longDescription;
	}

	public long getID() {
		return ID;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getLongDescription() {
		return longDescription;
	}
}
