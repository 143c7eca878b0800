package obvatia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a properties file named by its path (the server window reads the server
 * properties with it).
 */
public class ABSProperties extends Properties {
	private static final long serialVersionUID = 1L;

	/** Adds the properties of the file. */
	public void load(String fileName) throws IOException {
		// Keys already present are replaced by those in the file. Properties.load(InputStream)
		// reads the file as ISO 8859-1.
		try (InputStream in = new FileInputStream(fileName)) {
			load(in);
		}
	}
}
