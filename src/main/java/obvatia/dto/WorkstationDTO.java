package obvatia.dto;

import java.io.Serializable;

/**
 * A workstation as the login lists it: ID, code and description.
 */
public class WorkstationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is final and set only in the constructor, so an instance never changes once
	 * built.
	 */
	private final long id;
	private final String code;
	private final String description;

	public WorkstationDTO(long id, String code, String description) {
		this.id = id;
		this.code = code;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
