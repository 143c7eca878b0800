package obvatia.util;

import java.util.Properties;

/**
 * Settings handed to a part of the server (the connection pool, a processing), over the given
 * defaults; boolean settings are kept as "true" / "false".
 */
public class PropertiesChecked extends Properties {
	private static final long serialVersionUID = 1L;

	/** @param defaults the properties read where this one has no value; may be null */
	public PropertiesChecked(Properties defaults) {
		// Properties consults the defaults only through getProperty; get and keySet see this
		// object's own entries only.
		super(defaults);
	}

	public void setBooleanProperty(String key, boolean value) {
		// Stored as "true" or "false", so Boolean.parseBoolean(getProperty(key)) reads the value
		// back.
		setProperty(key, String.valueOf(value));
	}
}
