package obvatia.util;

import java.io.File;

/**
 * The working folders of the server, all below one install folder: config, log, print jobs and
 * the SQL scripts. Every folder name ends with the file separator. The install folder is the
 * working directory unless the -Install argument names another.
 */
public class ABSFolders {

	private static ABSFolders instance;

	private String installFolder;
	private String configFolder;
	private String logFolder;
	private String printJobsFolder;
	private String sqlScriptsFolder;
	private String sqlScriptsCreateDatabaseFolder;
	private String sqlScriptsLogFolder;

	public ABSFolders() {
		initFolderSettings();
	}

	/**
	 * Synchronized, so that threads asking at once share one instance. The constructor stays
	 * public, so other instances can still be made.
	 */
	public static synchronized ABSFolders getInstance() {
		if (instance == null) {
			instance = new ABSFolders();
		}
		return instance;
	}

	public void initFolderSettings() {
		// user.dir is the working directory of the JVM.
		initFolderSettings(System.getProperty("user.dir"));
	}

	public void initFolderSettings(String installFolder) {
		// The separator is added only once, so a trailing separator in the argument is not
		// doubled.
		this.installFolder = withSeparator(new File(installFolder).getAbsolutePath());
		configFolder = this.installFolder + "config" + File.separator;
		logFolder = this.installFolder + "log" + File.separator;
		printJobsFolder = this.installFolder + "printjobs" + File.separator;
		sqlScriptsFolder = this.installFolder + "sqlscripts" + File.separator;
		sqlScriptsCreateDatabaseFolder = sqlScriptsFolder + "createdatabase" + File.separator;
		sqlScriptsLogFolder = sqlScriptsFolder + "log" + File.separator;
		// Only the log folder is created here; the other folders are used as they are.
		new File(logFolder).mkdirs();
	}

	private static String withSeparator(String folder) {
		return folder.endsWith(File.separator) ? folder : folder + File.separator;
	}

	public String getConfigFolder() {
		return configFolder;
	}

	public String getLogFolder() {
		return logFolder;
	}

	/**
	 * Each plant keeps its print jobs in a folder named after the plant code.
	 */
	public String getPrintJobsFolder(String plantCode) {
		return printJobsFolder + plantCode + File.separator;
	}

	public String getSQLScriptsFolder() {
		return sqlScriptsFolder;
	}

	public String getSQLScriptsCreateDatabaseFolder() {
		return sqlScriptsCreateDatabaseFolder;
	}

	public String getSQLScriptsLogFolder() {
		return sqlScriptsLogFolder;
	}
}
