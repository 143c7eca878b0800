package obvatia.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The messages of the server: a bundle is the properties file "<name>.properties" at the root of
 * the class path (for example ServerMessages_Res.properties), with files "<name>_<language>.properties"
 * for other languages. A key that the bundle lacks gives the key itself, so that a missing
 * translation shows up in the text instead of breaking the job.
 */
public class ABSResourceBundle {
	private static final Logger logger = Logger.getLogger(ABSResourceBundle.class);

	private final String name;
	private final ResourceBundle bundle;

	private ABSResourceBundle(String name, ResourceBundle bundle) {
		this.name = name;
		this.bundle = bundle;
	}

	/** The bundle in the default locale. */
	public static ABSResourceBundle getBundle(String name) {
		return getBundle(name, Locale.getDefault());
	}

	public static ABSResourceBundle getBundle(String name, Locale locale) {
		ResourceBundle bundle = null;
		try {
			// A null locale means the default locale. ResourceBundle falls back to the default
			// locale and then to the base file.
			bundle = ResourceBundle.getBundle(name, locale == null ? Locale.getDefault() : locale);
		} catch (MissingResourceException e) {
			// A missing bundle does not fail the job; every getString then returns its key.
			logger.warn("Resource bundle " + name + " not found");
		}
		return new ABSResourceBundle(name, bundle);
	}

	public String getString(String key) {
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		// A missing key is logged on every call, not only the first time.
		logger.warn("Key " + key + " not found in resource bundle " + name);
		return key;
	}
}
