package obvatia.bl.applicationaccess.webX;

import obvatia.bl.PersistentObject;

/**
 * The settings that a grid of the web application (the component) starts with for every user
 * (DEFAULTWEBGRIDSETTINGS), as the web application wrote them (value).
 */
public class DefaultWebGridSettings extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String component;
	/**
	 * Kept as the web application wrote it and never parsed here; null until set.
	 */
	private String value;

	public DefaultWebGridSettings() {
		this(-1L);
	}

	/**
	 * Without an ID the row gets -1; component and value stay null.
	 */
	public DefaultWebGridSettings(long defaultWebGridSettingsID) {
		super(defaultWebGridSettingsID);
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
