/*
 * Answers a login with the system user, the user's full name, a map of system settings as string
 * pairs, and the server's version string. All fields are set by the caller through plain setters.
 */
package obvatia.dto.tla.response;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a login: the user, the system settings and modules that the app needs, and the server's version.
 */
public class TLALoginResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	private String systemUser;
	private String fullUserName;
	/**
	 * Starts as an empty HashMap, and the getter returns that live map, so callers can put
	 * settings into it directly. The setter replaces the map outright, and passing null makes the
	 * getter return null.
	 */
	private Map<String, String> systemSettings = new HashMap<>();
	private String abssoluteVersion;

	public String getSystemUser() {
		return systemUser;
	}

	public void setSystemUser(String systemUser) {
		this.systemUser = systemUser;
	}

	public String getFullUserName() {
		return fullUserName;
	}

	public void setFullUserName(String fullUserName) {
		this.fullUserName = fullUserName;
	}

	public Map<String, String> getSystemSettings() {
		return systemSettings;
	}

	public void setSystemSettings(Map<String, String> systemSettings) {
		this.systemSettings = systemSettings;
	}

	public String getAbssoluteVersion() {
		return abssoluteVersion;
	}

	public void setAbssoluteVersion(String abssoluteVersion) {
		this.abssoluteVersion = abssoluteVersion;
	}
}
