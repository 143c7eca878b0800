package obvatia.dto;

import java.io.Serializable;

/**
 * What a mobile app sends with its calls: the device (UUID, code, OS version), the app (code of
 * obvatia.proxy.MobileAppCode, version), the plant, and the user of the app.
 */
public class DTOMobileDeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Bean with a setter per field; strings stay null and webUserID 0 until set.
	 */
	private String uuid;
	private String mobileDeviceCode;
	private String osVersion;
	private String appCode;
	private String appVersion;
	private String plantCode;
	private String mobileUser;
	private long webUserID;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMobileDeviceCode() {
		return mobileDeviceCode;
	}

	public void setMobileDeviceCode(String mobileDeviceCode) {
		this.mobileDeviceCode = mobileDeviceCode;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getMobileUser() {
		return mobileUser;
	}

	public void setMobileUser(String mobileUser) {
		this.mobileUser = mobileUser;
	}

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	/** The user of the device, as the REST apps name it. */
	public String getSystemUser() {
		// Reads mobileUser itself, so getSystemUser and getMobileUser always agree and only
		// setMobileUser changes both.
		return mobileUser;
	}
}
