package obvatia.bl;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;
import obvatia.util.StartScreen;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The start settings of the server, taken from its arguments:
 * <pre>
 * -Install | -I folder   install folder holding config, log and sqlscripts (default: working directory)
 * -version x.y.z         server version, for a server that is not run from versioned jars
 * -license file          licence file (default: license.lic in the config folder)
 * -DBLogging             also write the error log into the database
 * -NoCommit              roll back instead of committing (tests only)
 * -VerifyReadOnly        check the commits of read-only dialogs
 * -DebugSystemSettings   read the system settings from a DebugSystemSettings*.csv file
 * </pre>
 * Arguments starting with "--" are left to Spring Boot. Whether the licence counts peak users
 * (cumulative) comes from the licence itself.
 */
public class ServerConfig {
	private static final Logger log = Logger.getLogger(ServerConfig.class);

	private static final String LICENSE_FILE_NAME = "license.lic";
	private static final String USAGE = "Arguments: [-Install folder] [-version x.y.z] [-license file] [-DBLogging] [-NoCommit] [-VerifyReadOnly] [-DebugSystemSettings]";

	private static boolean standalone;
	private static String manualAbsVersion;
	private static String licenseFile;
	private static boolean databaseLogging;
	private static boolean noCommit;
	private static boolean verifyReadOnly;
	private static boolean importSystemSettingsForDebug;
	/**
	 * Volatile, because it is set whenever a licence with new content is read, possibly while
	 * other threads ask for it.
	 */
	private static volatile boolean licenseCummulative;
	private static StartScreen splashScreen;

	private ServerConfig() {
	}

	public static void setValuesFromArguments(String[] args) {
		String installFolder = null;
		// A null array counts as no arguments.
		for (int i = 0; args != null && i < args.length; i++) {
			String arg = args[i];
			// Spring Boot's own arguments are skipped rather than refused as unknown.
			if (arg.startsWith("--")) {
				continue;
			}
			// A leading '-' or '/' is dropped, so "-I", "/I" and "I" name the same option. A lone
			// "-" stays as it is and is refused. Names ignore case.
			String name = arg.length() > 1 && (arg.charAt(0) == '-' || arg.charAt(0) == '/') ? arg.substring(1) : arg;
			if ("Install".equalsIgnoreCase(name) || "I".equalsIgnoreCase(name)) {
				// ++i takes the next argument as the value, so it is not read as an option.
				installFolder = valueOf(args, ++i, arg);
			} else if ("version".equalsIgnoreCase(name)) {
				manualAbsVersion = valueOf(args, ++i, arg);
				// Parsed only as a check; the result is not kept.
				Version.parse(manualAbsVersion);
			} else if ("license".equalsIgnoreCase(name)) {
				// Made absolute against the working directory at start.
				licenseFile = new File(valueOf(args, ++i, arg)).getAbsolutePath();
			} else if ("DBLogging".equalsIgnoreCase(name)) {
				databaseLogging = true;
			} else if ("NoCommit".equalsIgnoreCase(name)) {
				noCommit = true;
			} else if ("VerifyReadOnly".equalsIgnoreCase(name)) {
				verifyReadOnly = true;
			} else if ("DebugSystemSettings".equalsIgnoreCase(name)) {
				importSystemSettingsForDebug = true;
			} else {
				// Any unknown argument stops the start with the usage text.
				throw new IllegalArgumentException("Unknown argument " + arg + ". " + USAGE);
			}
		}
		// Applied after the loop, so -Install may stand anywhere among the arguments. The licence
		// default below then lies in this config folder.
		if (installFolder != null) {
			// The "optional:" prefix lets Spring Boot start even when the folder holds no
			// settings.
			ABSFolders.getInstance().initFolderSettings(installFolder);
			// Spring Boot reads the settings of the install folder's config folder too.
			System.setProperty("spring.config.additional-location", "optional:file:" + ABSFolders.getInstance().getConfigFolder());
		}
		// Only without -license. The path is built from the config folder as it stands after
		// -Install.
		if (licenseFile == null) {
			licenseFile = ABSFolders.getInstance().getConfigFolder() + LICENSE_FILE_NAME;
		}
	}

	private static String valueOf(String[] args, int index, String arg) {
		// A value option given as the last argument is refused with the usage text, not with an
		// index error.
		if (index >= args.length) {
			throw new IllegalArgumentException("Argument " + arg + " needs a value. " + USAGE);
		}
		return args[index];
	}

	/**
	 * True for the server process itself, false for the server console window.
	 */
	public static void setStandalone(boolean standalone) {
		ServerConfig.standalone = standalone;
	}

	/**
	 * The error log (ServerErrorLog) is written into the log folder.
	 */
	public static void determineServerErrorLogPath() {
		ExceptionHandlerServer.setLogFileName(ABSFolders.getInstance().getLogFolder(), "ServerErrorLog");
	}

	/**
	 * Shows the start screen while the standalone server starts (the console window shows its
	 * own); a machine without a display starts without it.
	 */
	public static void displaySplashScreen() {
		if (!standalone) {
			return;
		}
		if (GraphicsEnvironment.isHeadless()) {
			log.info("No display: starting without splash screen.");
			return;
		}
		splashScreen = new StartScreen();
		splashScreen.setVisible(true);
	}

	public static void updateSplashScreen() {
		// Read once into a local, because closeSplashScreen may null the field meanwhile. The
		// lambda must use the screen that was checked.
		final StartScreen screen = splashScreen;
		if (screen != null) {
			// Swing components are changed on the event dispatch thread only.
			SwingUtilities.invokeLater(() -> screen.setMessage("Checking the licence " + new File(licenseFile).getName() + " ..."));
		}
	}

	public static void closeSplashScreen() {
		final StartScreen screen = splashScreen;
		// Cleared before disposal, so later updates find null and do nothing.
		splashScreen = null;
		if (screen != null) {
			SwingUtilities.invokeLater(screen::dispose);
		}
	}

	/**
	 * The console window uses the look of the operating system.
	 */
	public static void initUI(boolean systemLookAndFeel) {
		// Calling this marks the process as the console, so displaySplashScreen shows nothing.
		setStandalone(false);
		if (systemLookAndFeel) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				log.warn("Cannot set the system look and feel: " + e.getMessage());
			}
		}
	}

	/**
	 * The licence is read from a licence file when that file exists.
	 */
	public static boolean isFileLicenseMechanism() {
		// Checked on every call, so a file removed after the start turns this false.
		return licenseFile != null && new File(licenseFile).isFile();
	}

	public static String getLicenseFile() {
		return licenseFile;
	}

	public static String getManualAbsVersion() {
		return manualAbsVersion;
	}

	public static boolean isDatabaseLogging() {
		return databaseLogging;
	}

	public static boolean isNoCommit() {
		return noCommit;
	}

	public static boolean isVerifyReadOnly() {
		return verifyReadOnly;
	}

	public static boolean isImportSystemSettingsForDebug() {
		return importSystemSettingsForDebug;
	}

	public static boolean isLicenseCummulative() {
		return licenseCummulative;
	}

	/**
	 * Set from the licence that the server has read.
	 */
	static void setLicenseCummulative(boolean licenseCummulative) {
		ServerConfig.licenseCummulative = licenseCummulative;
	}
}
