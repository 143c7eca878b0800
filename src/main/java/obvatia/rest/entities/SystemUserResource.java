package obvatia.rest.entities;

import java.io.Serializable;

/**
 * A system user as the REST apps log in with it: name, full name, password, user group and
 * whether the user is active.
 */
public class SystemUserResource implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is final and set only in the constructor, and there are no setters, so an
	 * instance stays as built. There is no no-argument constructor.
	 */
	private final long id;
	private final String userName;
	private final String fullName;
	private final String password;
	private final long userGroupID;
	private final boolean active;

	public SystemUserResource(long id, String userName, String fullName, String password, long userGroupID, boolean active) {
		this.id = id;
		this.userName = userName;
		this.fullName = fullName;
		this.password = password;
		this.userGroupID = userGroupID;
		this.active = active;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPassword() {
		return password;
	}

	public long getUserGroupID() {
		return userGroupID;
	}

	public boolean isActive() {
		return active;
	}
}
