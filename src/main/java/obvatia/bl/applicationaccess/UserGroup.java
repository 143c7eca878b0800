/*
 * Holds one user group's settings as plain fields with getters and setters, and gives every field
 * a defined starting value. Both constructors end in fillDefaultValues, so a new group starts
 * active, with empty texts instead of null, every right and password rule off and every dashboard
 * number 0. This holds whether the group is unsaved with ID -1 or built for a known ID. Callers
 * then overwrite the fields they load or edit through the setters, and the class does not check
 * one field against another.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A group of system users with its rights: whether its users work single-task (they take
 * single-task licences), its password rules, the dashboards and switchboards it opens with and
 * what it may change.
 */
public class UserGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The texts start as empty strings, not null, so a new group's name, description or remark can
	 * be read without a null check until a setter stores null.
	 */
	private String groupName;
	private String description;
	private String remark;
	private boolean active;
	private boolean singleTask;
	private boolean contactManagerActive;
	private boolean enableLeaseBuyBack;
	private boolean allowChngCustPaymentTerm;
	private boolean authRightsContract;
	private boolean authRightsPricelist;
	private boolean passwordRequired;
	private boolean multipleLoginAllowed;
	private boolean passwordChangeAllowed;
	/**
	 * The password complexity and minimum length are bytes and can hold -128 to 127; the setters
	 * store any byte as given, and both start at 0.
	 */
	private byte passwordComplexity;
	private byte minPasswordLength;
	private boolean invoicedTillDate;
	/**
	 * The three dashboard numbers are bytes as well; each starts at 0 and is stored without a
	 * check.
	 */
	private byte dashboard;
	private byte dashboardWearer;
	private byte dashboardClient;

	/**
	 * A group that is not yet stored gets ID -1 and the same defaults as one built for a known ID.
	 */
	public UserGroup() {
		this(-1L);
	}

	/**
	 * The ID goes to the superclass first, and then fillDefaultValues sets every field, so no
	 * String field keeps Java's null default.
	 */
	public UserGroup(long userGroupID) {
		super(userGroupID);
		fillDefaultValues();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSingleTask() {
		return singleTask;
	}

	public void setSingleTask(boolean singleTask) {
		this.singleTask = singleTask;
	}

	public boolean isContactManagerActive() {
		return contactManagerActive;
	}

	public void setContactManagerActive(boolean contactManagerActive) {
		this.contactManagerActive = contactManagerActive;
	}

	public boolean isEnableLeaseBuyBack() {
		return enableLeaseBuyBack;
	}

	public void setEnableLeaseBuyBack(boolean enableLeaseBuyBack) {
		this.enableLeaseBuyBack = enableLeaseBuyBack;
	}

	public boolean isAllowChngCustPaymentTerm() {
		return allowChngCustPaymentTerm;
	}

	public void setAllowChngCustPaymentTerm(boolean allowChngCustPaymentTerm) {
		this.allowChngCustPaymentTerm = allowChngCustPaymentTerm;
	}

	public boolean isAuthRightsContract() {
		return authRightsContract;
	}

	public void setAuthRightsContract(boolean authRightsContract) {
		this.authRightsContract = authRightsContract;
	}

	public boolean isAuthRightsPricelist() {
		return authRightsPricelist;
	}

	public void setAuthRightsPricelist(boolean authRightsPricelist) {
		this.authRightsPricelist = authRightsPricelist;
	}

	public boolean isPasswordRequired() {
		return passwordRequired;
	}

	public void setPasswordRequired(boolean passwordRequired) {
		this.passwordRequired = passwordRequired;
	}

	public boolean isMultipleLoginAllowed() {
		return multipleLoginAllowed;
	}

	public void setMultipleLoginAllowed(boolean multipleLoginAllowed) {
		this.multipleLoginAllowed = multipleLoginAllowed;
	}

	public boolean isPasswordChangeAllowed() {
		return passwordChangeAllowed;
	}

	public void setPasswordChangeAllowed(boolean passwordChangeAllowed) {
		this.passwordChangeAllowed = passwordChangeAllowed;
	}

	public byte getPasswordComplexity() {
		return passwordComplexity;
	}

	public void setPasswordComplexity(byte passwordComplexity) {
		this.passwordComplexity = passwordComplexity;
	}

	public byte getMinPasswordLength() {
		return minPasswordLength;
	}

	public void setMinPasswordLength(byte minPasswordLength) {
		this.minPasswordLength = minPasswordLength;
	}

	public boolean isInvoicedTillDate() {
		return invoicedTillDate;
	}

	public void setInvoicedTillDate(boolean invoicedTillDate) {
		this.invoicedTillDate = invoicedTillDate;
	}

	public byte getDashboard() {
		return dashboard;
	}

	public void setDashboard(byte dashboard) {
		this.dashboard = dashboard;
	}

	public byte getDashboardWearer() {
		return dashboardWearer;
	}

	public void setDashboardWearer(byte dashboardWearer) {
		this.dashboardWearer = dashboardWearer;
	}

	public byte getDashboardClient() {
		return dashboardClient;
	}

	public void setDashboardClient(byte dashboardClient) {
		this.dashboardClient = dashboardClient;
	}

	@Override
	public void fillDefaultValues() {
		// The superclass's defaults are set first, then every field of this class is reset, so
		// calling this on a loaded group discards what was set on it.
		super.fillDefaultValues();
		groupName = "";
		description = "";
		remark = "";
		// active is the only flag that starts true; every right, licence option and password rule
		// starts off.
		active = true;
		singleTask = false;
		contactManagerActive = false;
		enableLeaseBuyBack = false;
		allowChngCustPaymentTerm = false;
		authRightsContract = false;
		authRightsPricelist = false;
		passwordRequired = false;
		multipleLoginAllowed = false;
		passwordChangeAllowed = false;
		passwordComplexity = 0;
		minPasswordLength = 0;
		invoicedTillDate = false;
		dashboard = 0;
		dashboardWearer = 0;
		dashboardClient = 0;
	}
}
