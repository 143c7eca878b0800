package obvatia.dto;

import java.io.Serializable;

/**
 * What the Firebase service sends at login: the UUID of its session.
 */
public class FirebaseInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setSessionUUID is called; the setter accepts any value, null included.
	 */
	private String sessionUUID;

	public String getSessionUUID() {
		return sessionUUID;
	}

	public void setSessionUUID(String sessionUUID) {
		this.sessionUUID = sessionUUID;
	}
}
