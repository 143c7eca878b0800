package obvatia;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Sets up log4j from the log4j.properties file of the config folder. Without that file log4j
 * logs to the console with its basic layout.
 */
public class InitLogger {

	private InitLogger() {
	}

	public static void initLogger(String propertiesFileName) {
		// Only an existing file goes to PropertyConfigurator. A null name or a missing file gets
		// the console setup and a warning that names it.
		if (propertiesFileName != null && new File(propertiesFileName).isFile()) {
			PropertyConfigurator.configure(propertiesFileName);
		} else {
			BasicConfigurator.configure();
			Logger.getLogger(InitLogger.class).warn("Logger settings " + propertiesFileName + " not found, logging to the console.");
		}
	}
}
