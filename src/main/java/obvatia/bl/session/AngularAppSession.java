package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;

/**
 * Session of the web (Angular) application, known by the UUID that the application sends.
 */
public class AngularAppSession extends Session {

	private String uuid;

	/**
	 * Package-private, so sessions of this kind are created only from obvatia.bl.session.
	 */
	AngularAppSession(long objectID, SysUserProfile sysUserProfile, String uuid) {
		super(objectID, sysUserProfile);
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
