package obvatia.dal.session;

import obvatia.bl.Main;
import obvatia.bl.database.IDBTool;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.util.ServerPropertiesImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * The database tool of the Oracle database: runs the command line tools of the Oracle home
 * (sqlplus, exp/imp, expdp/impdp) with the command lines that the update and DBA tools build,
 * writes their command files, and asks the database what the scripts left behind. The database
 * questions run in the caller's server session, through DBToolSQLHelper.
 */
@Component
public class DBToolOracle implements IDBTool {

	/** The property of the server properties that names the Oracle home folder. */
	public static final String ORACLE_HOME_PROPERTY = "OracleHome";

	private static final Logger log = Logger.getLogger(DBToolOracle.class);

	private static DBToolOracle instance;

	/**
	 * The tool of this server: the bean when the server's context runs, else (the console) one
	 * instance of its own.
	 */
	public static synchronized IDBTool getInstance() {
		// The bean of the server's context wins, so the console's own instance is only made when
		// no context answers; the lock keeps two console threads from making two.
		DBToolOracle bean = Main.getBean(DBToolOracle.class);
		if (bean != null) {
			return bean;
		}
		if (instance == null) {
			instance = new DBToolOracle();
		}
		return instance;
	}

	/**
	 * Logs an error of the DBA tools; the tool carries on.
	 */
	public static void handleError(Throwable th) {
		DBToolUtils.handle(th);
	}

	/**
	 * The log file that goes with a dump file: a name ending in ".dmp" (any case) keeps its stem
	 * and gets ".log" ("X_EXPDP.dmp" gives "X_EXPDP.log"); any other name gets the suffix
	 * ("X.dmp_TO_ABS" and "_import.log" give "X.dmp_TO_ABS_import.log").
	 */
	public static String extractLogFileNameFromDmp(String dumpFile, String suffix) {
		// The check ignores case, so "X.DMP" also gives "X.log"; the four characters cut are the
		// ".dmp" just matched.
		if (dumpFile.toLowerCase().endsWith(".dmp")) {
			return dumpFile.substring(0, dumpFile.length() - 4) + ".log";
		}
		return dumpFile + suffix;
	}

	/**
	 * The Oracle home folder of the server properties.
	 */
	public String getDatabaseHomeDir() throws ServerArchipelException {
		String home = ServerPropertiesImpl.getInstance().getProperty(ORACLE_HOME_PROPERTY, null);
		// A missing property and one of blanks only fail alike, before any command line is built
		// on an empty home.
		if (home == null || home.trim().isEmpty()) {
			throw new ServerArchipelException(ORACLE_HOME_PROPERTY + " must be defined in the server properties file "
					+ ServerPropertiesImpl.getInstance().getFileName(), "");
		}
		return home.trim();
	}

	/**
	 * The start of an SQL*Plus command line: the program of the Oracle home followed by a blank,
	 * so that the connection ("user/password@db" or "/nolog") follows directly.
	 */
	@Override
	public String getSqlPlusPath() throws ServerArchipelException {
		return getDatabaseHomeDir() + File.separatorChar + "bin" + File.separatorChar + "sqlplus ";
	}

	/**
	 * Runs the command line through the shell of the operating system and waits for it; its
	 * output goes to the server log. An exit code other than 0 (SQL*Plus exits with the SQL code
	 * after "whenever sqlerror exit sql.sqlcode") or a command that can't be started throws,
	 * unless skipException is set. The command line may hold a password, so only the program is
	 * logged.
	 */
	@Override
	public void executeCommand(String command, boolean skipException) throws DBToolException {
		// Only the first word is logged, e.g. "/u01/app/oracle/bin/sqlplus" of
		// "/u01/app/oracle/bin/sqlplus user/pw@db @x.sql"; a program path with a blank is cut at
		// that blank.
		String program = command.trim().split("\\s+")[0];
		// A backslash separator is taken as Windows. The shell runs the whole line, so its
		// redirections and quoting work as typed.
		ProcessBuilder builder = File.separatorChar == '\\'
				? new ProcessBuilder("cmd.exe", "/c", command)
				: new ProcessBuilder("/bin/sh", "-c", command);
		// Error output is merged into the one stream read below, so a full error pipe can't block
		// the tool while only its normal output is read.
		builder.redirectErrorStream(true);
		StringBuilder lastLines = new StringBuilder();
		int exitCode;
		try {
			log.info("Running " + program);
			Process process = builder.start();
			// The tool gets end of input at once, so a program that prompts reads nothing instead
			// of waiting for ever.
			process.getOutputStream().close();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
				String line;
				while ((line = in.readLine()) != null) {
					log.info(line);
					lastLines.append(line).append('\n');
					// Only the last 2000 characters are kept for the exception, e.g. after 2500
					// characters the first 500 are dropped.
					if (lastLines.length() > 2000) {
						lastLines.delete(0, lastLines.length() - 2000);
					}
				}
			}
			// The wait comes after the output is read to its end, so the process can't block on a
			// full pipe first.
			exitCode = process.waitFor();
		} catch (IOException ex) {
			if (skipException) {
				handleError(ex);
				return;
			}
			throw new DBToolException("Fail to run " + program + "!", ex.getMessage(), 1);
		} catch (InterruptedException ex) {
			// The interrupt flag is set again for the caller, and skipException never covers an
			// interrupt.
			Thread.currentThread().interrupt();
			throw new DBToolException("Running " + program + " was interrupted!", ex.getMessage(), 1);
		}
		// With skipException a failing exit code is only a warning, and the caller can't tell it
		// from success.
		if (exitCode != 0) {
			String message = program + " ended with exit code " + exitCode;
			if (skipException) {
				log.warn(message);
				return;
			}
			throw new DBToolException(message + "!", lastLines.toString(), exitCode);
		}
	}

	/**
	 * After SQL*Plus ran a script: 0 when its error log table stays empty (the script's content is
	 * then stored); a row there marks the script failed and throws.
	 */
	@Override
	public int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException {
		return getSQLHelper().afterScriptExecutionAction(script, dbUser);
	}

	@Override
	public boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException {
		return getSQLHelper().isScriptRunIntoDatabase(scriptName);
	}

	/**
	 * The code of the database (DATABASESETTINGS), which the names of its own customer object
	 * scripts carry ("CustomerObjectsFor" + code).
	 */
	@Override
	public String getDatabaseCode() throws ServerArchipelException {
		DatabaseSettingsCache settings = Main.getBean(DatabaseSettingsCache.class);
		if (settings == null) {
			throw new ServerArchipelException("The database settings are only known in the server.", "");
		}
		// The database code is the company short name of the database settings.
		return settings.getCompanyShortName();
	}

	/**
	 * For each script version (key, "08.03.12"), the last update script that ran without a gap in
	 * the database.
	 */
	public TreeMap<String, String> getLastScriptList() throws ServerArchipelException {
		ServerVersionCheckMgr versions = Main.getBean(ServerVersionCheckMgr.class);
		if (versions == null) {
			throw new ServerArchipelException("The scripts run into the database are only known in the server.", "");
		}
		return getSQLHelper().getLastSuccessfullScriptsRunIntoDB(false, versions.getDbVersion(), null);
	}

	/**
	 * Writes the lines (each with its own line end) into a new file, replacing an older one.
	 */
	@Override
	public void createFreshAndWriteInFile(File file, List<String> lines) throws IOException {
		Files.deleteIfExists(file.toPath());
		// The file is always UTF-8, whatever the platform's default charset.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writeInFile(out, lines);
		}
	}

	/**
	 * Writes the lines (each with its own line end) to the open file; the caller closes it.
	 */
	public void writeInFile(Writer out, List<String> lines) throws IOException {
		// No line end is added, so each line must already end in its own.
		for (String line : lines) {
			out.write(line);
		}
		out.flush();
	}

	private static DBToolSQLHelper getSQLHelper() throws ServerArchipelException {
		// The helper is only a bean in the server; the console gets an exception here, not null.
		DBToolSQLHelper helper = Main.getBean(DBToolSQLHelper.class);
		if (helper == null) {
			throw new ServerArchipelException("The database can only be asked in the server.", "");
		}
		return helper;
	}
}
