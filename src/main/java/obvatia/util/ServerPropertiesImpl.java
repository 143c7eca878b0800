package obvatia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The server properties: application.properties in the config folder (database connection,
 * name service host and port, REST port ...). Loaded once by getInstance; reload gives the
 * file's current content.
 */
public class ServerPropertiesImpl {
	private static final Logger log = Logger.getLogger(ServerPropertiesImpl.class);
	public static final String FILE_NAME = "application.properties";

	private static ServerPropertiesImpl instance;

	/**
	 * volatile, so a reload on one thread is seen by the others; a reader gets either the old set
	 * or the new one, never a mix.
	 */
	private volatile Properties properties;

	private ServerPropertiesImpl() {
		try {
			// An unreadable file leaves an empty set, so every getProperty call returns its
			// default.
			properties = load();
		} catch (IOException e) {
			log.error("Cannot read the server properties " + getFileName() + ": " + e.getMessage());
			properties = new Properties();
		}
	}

	/**
	 * One instance per class loader. The lock keeps two threads from each reading the file at
	 * first use.
	 */
	public static synchronized ServerPropertiesImpl getInstance() {
		if (instance == null) {
			instance = new ServerPropertiesImpl();
		}
		return instance;
	}

	public String getFileName() {
		// The folder is joined without a separator, so it must end with one.
		return ABSFolders.getInstance().getConfigFolder() + FILE_NAME;
	}

	private Properties load() throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(getFileName())) {
			props.load(in);
		}
		return props;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Reads the file again, so changes made since the start take effect.
	 */
	public Properties reload() throws IOException {
		// If reading fails, the exception skips this assignment and the previous set stays in use.
		properties = load();
		return properties;
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}
}
