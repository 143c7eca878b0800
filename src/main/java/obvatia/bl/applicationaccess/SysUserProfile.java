/*
 * Keeps one system user's profile as a mutable bean. Both constructors end in fillDefaultValues,
 * so every new profile starts from the same state: active, not locked out, not logged in, no
 * password expiry, no forced password change, and no language, user group or employee.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;

import java.sql.Timestamp;

/**
 * A system user: name, language, user group and employee, whether it works single-task (the
 * licence counts single-task and full-task users apart), its password rules and how many times it
 * is logged in. The server's own session has a profile marked as server session.
 */
public class SysUserProfile extends PersistentObject {

	private String name;
	private String fullName;
	private Language language;
	private UserGroup userGroup;
	private Employee employee;
	private boolean singleTaskSysUser;
	private boolean serverSession;
	private boolean active;
	private boolean lockedOut;
	/**
	 * Kept as a count, not a flag; it starts at 0, and the setter takes any value.
	 */
	private int loggedIn;
	private int passwordExpires;
	/**
	 * Starts null, so code that reads it for a new profile must handle a missing change time.
	 */
	private Timestamp passwordChangeTimeStamp;
	private boolean changePasswordNexLogin;
	private int overridePreqOtherUsers;

	public SysUserProfile() {
		this(-1L);
	}

	public SysUserProfile(long sysUserID) {
		super(sysUserID);
		// Runs after super(sysUserID), so every field below holds its default before the
		// constructor returns.
		fillDefaultValues();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public boolean isSingleTaskSysUser() {
		return singleTaskSysUser;
	}

	public void setSingleTaskSysUser(boolean singleTaskSysUser) {
		this.singleTaskSysUser = singleTaskSysUser;
	}

	public boolean isServerSession() {
		return serverSession;
	}

	public void setServerSession(boolean serverSession) {
		this.serverSession = serverSession;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLockedOut() {
		return lockedOut;
	}

	public void setLockedOut(boolean lockedOut) {
		this.lockedOut = lockedOut;
	}

	public int getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(int loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * Days that a password stays valid; zero or less means it never expires.
	 */
	public int getPasswordExpires() {
		return passwordExpires;
	}

	public void setPasswordExpires(int passwordExpires) {
		this.passwordExpires = passwordExpires;
	}

	public Timestamp getPasswordChangeTimeStamp() {
		return passwordChangeTimeStamp;
	}

	public void setPasswordChangeTimeStamp(Timestamp passwordChangeTimeStamp) {
		this.passwordChangeTimeStamp = passwordChangeTimeStamp;
	}

	public boolean isChangePasswordNexLogin() {
		return changePasswordNexLogin;
	}

	public void setChangePasswordNexLogin(boolean changePasswordNexLogin) {
		this.changePasswordNexLogin = changePasswordNexLogin;
	}

	/**
	 * 1 when the user may change the purchase requisitions of other users.
	 */
	public int getOverridePreqOtherUsers() {
		return overridePreqOtherUsers;
	}

	public void setOverridePreqOtherUsers(int overridePreqOtherUsers) {
		this.overridePreqOtherUsers = overridePreqOtherUsers;
	}

	@Override
	public void fillDefaultValues() {
		// Calls the superclass first so that its defaults are restored as well; because the method
		// is public, a caller can also use it to reset an existing profile in place.
		super.fillDefaultValues();
		name = "";
		fullName = "";
		// The reference fields go to null, so code that reads the language, user group or employee
		// must handle their absence.
		language = null;
		userGroup = null;
		employee = null;
		singleTaskSysUser = false;
		serverSession = false;
		// A new profile is active by default, unlike the other boolean flags, which all start
		// false.
		active = true;
		lockedOut = false;
		loggedIn = 0;
		// At zero, a fresh profile's password never expires until a positive day count is set.
		passwordExpires = 0;
		passwordChangeTimeStamp = null;
		changePasswordNexLogin = false;
		overridePreqOtherUsers = 0;
	}

	@Override
	public String toString() {
		// Shows only the ID and the name, so a default-built profile prints with an empty name,
		// e.g. "name=" just before the closing bracket.
		return "SysUserProfile [ID=" + getID() + ", name=" + name + "]";
	}
}
