/*
 * Holds a user instruction type's code and description behind getters and setters; a type built
 * without a known ID gets -1, and both fields stay null until they are set.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A type of user instruction (USERINSTRUCTIONTYPE): code and description.
 */
public class UserInstructionType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	public UserInstructionType() {
		this(-1L);
	}

	public UserInstructionType(long userInstructionTypeID) {
		super(userInstructionTypeID);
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
