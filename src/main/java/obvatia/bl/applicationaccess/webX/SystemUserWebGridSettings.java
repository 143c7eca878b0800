package obvatia.bl.applicationaccess.webX;

import obvatia.bl.PersistentObject;

/**
 * The settings of a grid of the web application (the component) as one system user left them
 * (SYSTEMUSERWEBGRIDSETTINGS); the user is the row's system user.
 */
public class SystemUserWebGridSettings extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Same two fields as DefaultWebGridSettings, so a value can be copied between them unchanged.
	 */
	private String component;
	private String value;

	public SystemUserWebGridSettings() {
		this(-1L);
	}

	public SystemUserWebGridSettings(long systemUserWebGridSettingsID) {
		// Without an ID the row gets -1; component and value stay null.
		super(systemUserWebGridSettingsID);
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
