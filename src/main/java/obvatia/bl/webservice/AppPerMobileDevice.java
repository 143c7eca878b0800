/*
 * A persistent record of one app on one device: the device UID, application code and version, OS
 * version, the web user and when the device was last seen. All fields are plain properties with no
 * validation.
 */
package obvatia.bl.webservice;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;

import java.sql.Date;

/**
 * A mobile app on a device (by the device's UID): its version, the device's OS version, the web
 * user who uses it and when it was last seen.
 */
public class AppPerMobileDevice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String deviceUID;
	private String applicationCode;
	private String applicationVersion;
	private WEBUser webUser;
	private String osVersion;
	/**
	 * A java.sql.Date, so it stands for a calendar day rather than a full timestamp.
	 */
	private Date lastDateSeen;

	/**
	 * Delegates to the ID constructor with -1 instead of calling the superclass's no-argument
	 * constructor.
	 */
	public AppPerMobileDevice() {
		this(-1L);
	}

	public AppPerMobileDevice(long id) {
		super(id);
	}

	public String getDeviceUID() {
		return deviceUID;
	}

	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WEBUser webUser) {
		this.webUser = webUser;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public Date getLastDateSeen() {
		return lastDateSeen;
	}

	public void setLastDateSeen(Date lastDateSeen) {
		this.lastDateSeen = lastDateSeen;
	}
}
