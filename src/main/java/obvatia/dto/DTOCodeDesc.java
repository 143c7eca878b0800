package obvatia.dto;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;

/**
 * The ID and code of a record with its description, as text or as the description object of a
 * language. It stands where a business object of that ID goes (a light reference).
 */
public class DTOCodeDesc extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private final String code;
	private final String description;
	private final DescriptionObject descriptionObject;

	public DTOCodeDesc(long id, String code) {
		// The cast picks the String constructor, since a bare null would match both three-argument
		// overloads.
		this(id, code, (String) null);
	}

	public DTOCodeDesc(long id, String code, String description) {
		super(id);
		this.code = code;
		this.description = description;
		this.descriptionObject = null;
	}

	public DTOCodeDesc(long id, String code, DescriptionObject descriptionObject) {
		super(id);
		this.code = code;
		this.description = null;
		this.descriptionObject = descriptionObject;
	}

	@Override
	public String toString() {
		// descriptionObject wins over description. When both are null the text reads e.g. "A1 -
		// null".
		return code + " - " + (descriptionObject != null ? descriptionObject : description);
	}
}
