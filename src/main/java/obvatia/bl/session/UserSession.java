/*
 * A serializable value object that a client receives for its session: its identity (object ID and
 * session UUID), user, business unit, two languages and workstation, plus three flags about the
 * session's state. Every field has a plain getter and setter with no checks, so any combination of
 * values can be set.
 */
package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

import java.io.Serializable;

/**
 * What a client learns of its session (Session.toUserSession): a plain copy, without the
 * server-side state and checks of Session.
 */
public class UserSession implements Serializable {
	/**
	 * Given explicitly, so serialization does not derive a version from the class shape; both ends
	 * of an exchange must agree on this value.
	 */
	private static final long serialVersionUID = 1L;

	private long objectID;
	private String sessionUUID;
	private SysUserProfile sysUserProfile;
	private BusinessUnit businessUnit;
	/**
	 * The current language and the menu language are held separately and set independently, so
	 * they may differ.
	 */
	private Language currentLanguage;
	private Language currentLanguageForMenu;
	/**
	 * The workstation is carried both by code and by ID, and nothing here keeps the two
	 * consistent.
	 */
	private String workstationCode;
	private long workstationID;
	/**
	 * Three independent flags; this class never sets them itself and enforces no combination of
	 * them.
	 */
	private boolean expired;
	private boolean reconnected;
	private boolean logout;

	public long getObjectID() {
		return objectID;
	}

	public void setObjectID(long objectID) {
		this.objectID = objectID;
	}

	public String getSessionUUID() {
		return sessionUUID;
	}

	public void setSessionUUID(String sessionUUID) {
		this.sessionUUID = sessionUUID;
	}

	public SysUserProfile getSysUserProfile() {
		return sysUserProfile;
	}

	public void setSysUserProfile(SysUserProfile sysUserProfile) {
		this.sysUserProfile = sysUserProfile;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Language getCurrentLanguage() {
		return currentLanguage;
	}

	public void setCurrentLanguage(Language currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	public Language getCurrentLanguageForMenu() {
		return currentLanguageForMenu;
	}

	public void setCurrentLanguageForMenu(Language currentLanguageForMenu) {
		this.currentLanguageForMenu = currentLanguageForMenu;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isReconnected() {
		return reconnected;
	}

	public void setReconnected(boolean reconnected) {
		this.reconnected = reconnected;
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}
}
