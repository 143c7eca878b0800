package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;

/**
 * Session of the Firebase service, known by the UUID that the service sends.
 */
public class FirebaseSession extends Session {

	private String uuid;

	/**
	 * Package-private: only code of this package creates Firebase sessions.
	 */
	FirebaseSession(long objectID, SysUserProfile sysUserProfile, String uuid) {
		super(objectID, sysUserProfile);
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
