package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A system user as the REST API gateway sees it (RESTRESOURCEUSER.RESTSYSTEMUSER_ID): its ID, user
 * name and the hash of its password.
 */
public class SystemUserDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private String userName;
	private String password;

	/**
	 * Only the ID is fixed; the user name and password stay null until they are set.
	 */
	public SystemUserDTO(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores whatever text it is given; nothing in this class hashes it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
