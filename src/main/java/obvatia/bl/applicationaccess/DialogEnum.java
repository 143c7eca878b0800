package obvatia.bl.applicationaccess;

/**
 * Dialogs that the server code names by their dialog code.
 */
public enum DialogEnum {
	DASHBOARD("Dashboard"),
	EXTENDED_WEARER_SEARCH("ExtendedWearerSearch"),
	CLIENT_SWITCHBOARD("ClientSwitchboard"),
	DEPARTMENT_SWITCHBOARD("DepartmentSwitchboard");

	/**
	 * Must equal the dialog's stored code exactly, case included, since the server names dialogs
	 * by it.
	 */
	private final String code;

	DialogEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
