package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.garment.MobileDevice;

/**
 * Session of a mobile application: the route assistant is known by its mobile device, the other
 * apps by the UUID of the device.
 */
public class MobileUserSession extends Session {

	private MobileDevice mobileDevice;
	private String uuid;

	/**
	 * Session of the route assistant: the UUID stays null.
	 */
	MobileUserSession(long objectID, SysUserProfile sysUserProfile, MobileDevice mobileDevice) {
		super(objectID, sysUserProfile);
		this.mobileDevice = mobileDevice;
	}

	/**
	 * Session of the other apps: the mobile device stays null, so callers must check which of the
	 * two is set.
	 */
	MobileUserSession(long objectID, SysUserProfile sysUserProfile, String uuid) {
		super(objectID, sysUserProfile);
		this.uuid = uuid;
	}

	public MobileDevice getMobileDevice() {
		return mobileDevice;
	}

	public String getUuid() {
		return uuid;
	}
}
