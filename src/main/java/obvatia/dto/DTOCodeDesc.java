package obvatia.dto;

import obvatia.bl.DescriptionObject;

import java.io.Serializable;

/**
 * The ID and code of a record with its description, as text or as the description object of a
 * language.
 */
public class DTOCodeDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long ID;
	private final String code;
	private final String description;
	private final DescriptionObject descriptionObject;

	public DTOCodeDesc(long id, String code) {
		this(id, code, (String) null);
	}

	public DTOCodeDesc(long id, String code, String description) {
		this.ID = id;
		this.code = code;
		this.description = description;
		this.descriptionObject = null;
	}

	public DTOCodeDesc(long id, String code, DescriptionObject descriptionObject) {
		this.ID = id;
		this.code = code;
		this.description = null;
		this.descriptionObject = descriptionObject;
	}

	@Override
	public String toString() {
		return code + " - " + (descriptionObject != null ? descriptionObject : description);
	}
}
