package obvatia.util;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads the icons of the server windows from the class path ("/obvatia/icons/Ok.gif") and keeps
 * each one once loaded. A missing icon gives null, and the button shows its text only.
 */
public class ABSIconProvider {

	private static final ABSIconProvider instance = new ABSIconProvider();

	private final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();

	private ABSIconProvider() {
	}

	public static ABSIconProvider getInstance() {
		return instance;
	}

	public ImageIcon getImageIcon(String resourceName) {
		ImageIcon icon = icons.get(resourceName);
		if (icon == null) {
			// A name starting with "/" is looked up from the root of the class path; any other
			// name is looked up relative to the package obvatia.util.
			URL url = ABSIconProvider.class.getResource(resourceName);
			if (url == null) {
				// A missing icon is not cached, so it is looked up again on every call.
				return null;
			}
			icon = new ImageIcon(url);
			// Two threads may load the same icon at once; whichever is put last is kept.
			icons.put(resourceName, icon);
		}
		return icon;
	}
}
