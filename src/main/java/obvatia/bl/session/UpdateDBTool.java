/*
 * Runs SQL*Plus scripts against an Oracle schema one at a time and records the outcome of the last
 * one. For each script, executeScriptOracle picks a script type from the file name.
 * rewriteCommandFileOracle then writes a shared command.file that wraps the script with spooling,
 * error logging and bookkeeping rows in the sqlscript table. executeScripts runs that file through
 * dbToolOracle, calls the post-execution hook and moves the script away. Types 4 and 5 are first
 * copied into a temporary PL/SQL wrapper held in tempFile, which is deleted after a successful
 * run.
 */
package obvatia.bl.session;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.database.IDBTool;
import obvatia.dal.session.DBToolOracle;
import obvatia.dal.session.DBToolUtils;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.FrameServer;
import obvatia.forms.MainUI;
import obvatia.util.ABSFolders;
import obvatia.util.JABSProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UpdateDBTool {

	private String dbUser = null;
	private String dbPassword = null;
	private File sqlScriptsDir = null;
	private String dbUpdateType = null;
	/**
	 * Wrapper produced by createTempFile for type 4 and 5 scripts; it stays set between
	 * rewriteCommandFileOracle and the deleteTempFile call that follows a successful execution.
	 */
	private File tempFile = null;

	/**
	 * Outcome of the most recent executeScripts call, written in its finally block even when it
	 * throws, so callers can read it after a failure.
	 */
	private String currentScriptName;
	private int currentErrorCode;
	private String currentLogName;

	protected IServerMgr serverMgr;

	protected IDBTool dbToolOracle;


	private static final Logger log = Logger.getLogger(UpdateDBTool.class);

	/**
	 * In remote-server mode both collaborators come from the UI proxies; otherwise they come from
	 * the local bean container and the Oracle tool singleton.
	 */
	public UpdateDBTool(String dbUser, String dbPassword, File scriptsDir, String updateType) throws NamingException {
		super();
		if (FrameServer.isRemoteServer()) {
			serverMgr = MainUI.getServerManager();
			dbToolOracle = MainUI.getDBToolProxy();
		} else {
			serverMgr = Main.getBean(ServerMgr.class);
			dbToolOracle = (DBToolOracle)(DBToolOracle.getInstance());
		}
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.sqlScriptsDir = scriptsDir;
		this.dbUpdateType = updateType;
	}

	/**
	 * Runs the scripts in list order and stops at the first one whose execution or post-execution
	 * action fails; later scripts are not attempted. An empty or null list leaves scriptName
	 * empty, so nothing is reported and errorCode stays 1.
	 */
	public void executeScripts(List<File> scriptsToRun, JABSProgressBar progressBar, boolean disposeProgressBar) throws ServerArchipelException {

		String scriptName = "", command = "", logName = "", msgRun;
		int errorCode = 1;
		DBToolException execEx = null;
		boolean reportError = true;

		try {
			if (scriptsToRun != null && !scriptsToRun.isEmpty()) {
				Iterator<File> it = scriptsToRun.iterator();
				while (it.hasNext()) {
					File currentScript = it.next();

					scriptName = currentScript.getName();
					command = "";

					// Rewrites command.file before the command is run, so each script overwrites
					// the previous script's command file.
					command = executeScriptOracle(currentScript);

					msgRun = "Run script " + scriptName;
					if (progressBar != null) {
						progressBar.setTitle(msgRun);
					}
					// Reset for every script, so after the loop errorCode reflects only the last
					// script attempted.
					errorCode = 1;

					try {

						try {
							dbToolOracle.executeCommand(command, false);
							errorCode = 0;
							// The temporary wrapper is removed only on success; after a failure it
							// remains on disk and tempFile still points at it.
							deleteTempFile();
						} catch (DBToolException ex) {
							execEx = ex;
						}

						if (progressBar != null) {
							progressBar.increment();
						}
						if (progressBar != null)
							progressBar.repaint();

						if (errorCode != 0)
							break;

						try {
							// A nonzero return without an exception also ends the loop, but execEx
							// stays null, so nothing is thrown and the caller only sees the code
							// through getCurrentErrorCode.
							errorCode = dbToolOracle.afterScriptExecutionAction(currentScript, dbUser);
						} catch (ServerArchipelException ex) {
							// 999 marks a post-execution failure; the log-file check below relies
							// on this exact value.
							errorCode = 999;
							execEx = new DBToolException(ex.getMessage(), ex.getOriginalMessage(), errorCode);
						}

						if (errorCode != 0)
							break;

						try {
							DBToolUtils.moveOldScripts(Arrays.asList(currentScript));
						} catch (ServerArchipelException ex) {
							// The move failure is shown at most once per call, and execution
							// continues with the next script.
							if (reportError) {
								String errMessage = "Scripts can't be moved to 'Completed' folder. Please check access rights!";
								ExceptionHandlerServer.addToLog(errMessage);
								setProgressBarDialogIfErrorInExecuteScript(progressBar, errMessage);
								reportError = false;
							}
						}
					} catch (Exception ex) {
						// do not interrupt execution here if something is wrong
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}

				}
			}

			if (errorCode != 0 && !scriptName.isEmpty()) {
				// Derives the log name by replacing the last three characters, e.g. "Script_1.sql"
				// becomes "Script_1.log", so it assumes a three-letter extension.
				logName = ABSFolders.getInstance().getSQLScriptsLogFolder() + scriptName.substring(0, scriptName.length() - 3) + "log";
				File logFile = new File(logName);
				if (!logFile.exists() && errorCode == 999) { // no log file after a post-execution failure
					// which means some rights problems with SQL_scripts folder
					logName = "";
					String errMessage = "Log file can not be created. Please check access rights!";
					ExceptionHandlerServer.addToLog(errMessage);
					setProgressBarDialogIfErrorInExecuteScript(progressBar, errMessage);
				}

				if (execEx != null) // rethrow the recorded execution error
				{
					// This exception is caught by the outer handler just below; since execEx is
					// set there, the caller receives a DBToolException carrying execEx's original
					// message and error code.
					throw new ServerArchipelException(execEx.getOriginalMessage());
				}

			}
		} catch (Exception ex) {
			// Also reached when executeScriptOracle or the command-file writing throws; execEx is
			// then null, so a ServerArchipelException with the caught message is thrown instead.
			ExceptionHandlerServer.writeExceptionToLog(ex, "An exception has occurred while trying to execute scripts - scriptName: " + scriptName + " execEx: " + execEx + " message: " + ex.getMessage());
			if (execEx != null) {
				throw new DBToolException("Fail to run " + scriptName + "!", execEx.getOriginalMessage(), execEx.getErrorCode());
			} else {
				errorCode = 1;
				throw new ServerArchipelException("Fail to run " + scriptName + "!", ex.getMessage());
			}
		} finally {
			setValues(scriptName, errorCode, logName);
			if (progressBar != null && disposeProgressBar) {
				progressBar.dispose();
			}
		}
	}

	/**
	 * Turns off the progress dialog's modality while the message box is open and restores it
	 * afterwards; with a null progress bar, nothing is shown or logged.
	 */
	public void setProgressBarDialogIfErrorInExecuteScript(JABSProgressBar progressBar, String errMessage) {
		if (progressBar == null) {
			return;
		}
		progressBar.setModal(false);
		JOptionPane.showMessageDialog(progressBar, errMessage, "", JOptionPane.INFORMATION_MESSAGE);
		log.info(errMessage);
		progressBar.setModal(true);
	}

	public String executeScriptOracle(File currentScript) throws Exception {
		int scriptType = 1;
		String scriptName = currentScript.getName();

		if (scriptName.startsWith("Plsql_"))
			scriptType = 2;
		else if (scriptName.startsWith("System_Settings"))
			scriptType = 3;
		else if ((scriptName.startsWith("Script_") || scriptName.startsWith("deleteITables")) && dbUpdateType.compareToIgnoreCase("procedure") == 0)
			scriptType = 4;
		else if (scriptName.startsWith("SpecialScript_") && dbUpdateType.compareToIgnoreCase("procedure") == 0)
			scriptType = 5;
		else if (scriptName.startsWith("CustomerObjectsFor" + dbToolOracle.getDatabaseCode()))
			scriptType = 6;

		rewriteCommandFileOracle(currentScript, scriptType);

		ExceptionHandlerServer.addToLog("... running " + currentScript.getPath(), true, 1, true);
		return dbToolOracle.getSqlPlusPath() + dbUser + "/" + dbPassword + "@"
				+ serverMgr.getDBConnectionURL() + " @" + sqlScriptsDir + File.separatorChar
				+ "command.file";
	}

	/**
	 * Exactly one branch matches each type 1 to 6. Types 1, 3, 4 and 5 stop at the first SQL error
	 * and commit the bookkeeping rows. Types 2 and 6 continue past errors and add no explicit
	 * commit.
	 */
	private void rewriteCommandFileOracle(File script, int scriptType)
			throws ServerArchipelException, IOException {
		final String LINE_TERMINATOR = "\r\n";
		String scriptName = script.getName();
		String abssoluteName = script.getAbsolutePath();
		File fileCommand = new File(sqlScriptsDir.getPath() + File.separatorChar + "command.file");
		int repeatExecution = 1;
		boolean exitOnError = true, needsCommit = true;
		ArrayList<String> lines = new ArrayList<String>();

		// scripttype 1=>ordinary scripts, 2=>packages, 3=>active level settings, 4 => itables updates, 5 =>
		// customer's SpecialSqlScripts_, 6 =>procedure that must be run three times
		if (scriptType == 1 || scriptType == 3) {
			writeCommandFileIntro(scriptName, lines, exitOnError, needsCommit);
			lines.add("@" + '"' + abssoluteName + '"' + LINE_TERMINATOR);
			writeCommandFileEnd(scriptName, lines, needsCommit);
		}

		if (scriptType == 2 || scriptType == 6) {
			writeCommandFileIntro(scriptName, lines, !exitOnError, !needsCommit);
			lines.add("@" + '"' + abssoluteName + '"' + LINE_TERMINATOR);
			// Trace: repeatExecution goes 1 to 2, and a second run is added; then 2 to 3, and the
			// error log is truncated before the third run is added; then 3 < 3 fails. Type 6
			// therefore runs the script three times, and only errors from the last run remain in
			// my_sperrorlog.
			while (scriptType == 6 && repeatExecution++ < 3) {
				if (repeatExecution == 3)
					lines.add("truncate table " + dbUser + ".my_sperrorlog;" + LINE_TERMINATOR);
				lines.add("@" + '"' + abssoluteName + '"' + LINE_TERMINATOR);
			}
			writeCommandFileEnd(scriptName, lines, !needsCommit);
		}

		if (scriptType == 4 || scriptType == 5) {
			// apply special treatment for procedures with non defined sections and multiple declare :)
			createTempFile(Paths.get(abssoluteName), scriptName);
			writeCommandFileIntro(scriptName, lines, exitOnError, needsCommit);
			lines.add("set serveroutput on size 100000" + LINE_TERMINATOR);
			lines.add("@" + '"' + tempFile.getAbsolutePath() + '"' + LINE_TERMINATOR);
			lines.add(LINE_TERMINATOR + "set serveroutput off" + LINE_TERMINATOR);
			writeCommandFileEnd(scriptName, lines, needsCommit);
		}
		dbToolOracle.createFreshAndWriteInFile(fileCommand, lines);
	}

	/**
	 * The 'Y' update runs only if SQL*Plus reaches it; with exit-on-error set, a failing statement
	 * exits first and the row stays 'N'.
	 */
	private void writeCommandFileEnd(String scriptName, ArrayList<String> lines, boolean needsCommit) {
		final String LINE_TERMINATOR = "\r\n";

		lines.add(LINE_TERMINATOR + "update " + dbUser + ".sqlscript set issuccessful = 'Y' where scriptname = '" + scriptName + "';" + LINE_TERMINATOR);
		if (needsCommit)
			lines.add("commit;" + LINE_TERMINATOR);
		lines.add("set errorlogging off" + LINE_TERMINATOR);
		lines.add("set define on" + LINE_TERMINATOR);
		lines.add("set echo off" + LINE_TERMINATOR);
		lines.add("spool off" + LINE_TERMINATOR);
		lines.add("exit" + LINE_TERMINATOR);
	}

	/**
	 * Deletes any old log first, then routes SQL errors into my_sperrorlog (emptied beforehand)
	 * and spools output to the log. The MERGE upserts the script's sqlscript row as 'N' before the
	 * script runs, so a failed run leaves it marked unsuccessful.
	 */
	private void writeCommandFileIntro(String scriptName, ArrayList<String> lines, boolean exitOnError, boolean needsCommit)
			throws IOException {
		final String LINE_TERMINATOR = "\r\n";
		String logName = getNewLogFileName(ABSFolders.getInstance().getSQLScriptsLogFolder(), scriptName);
		lines.add("set echo on" + LINE_TERMINATOR);
		lines.add("set define off" + LINE_TERMINATOR);
		lines.add("set errorlogging on table " + dbUser + ".my_sperrorlog" + LINE_TERMINATOR);
		lines.add("truncate table " + dbUser + ".my_sperrorlog;" + LINE_TERMINATOR);
		if (exitOnError)
			lines.add("whenever sqlerror exit sql.sqlcode" + LINE_TERMINATOR);
		lines.add("spool " + logName + LINE_TERMINATOR);
		lines.add(LINE_TERMINATOR + "declare" + LINE_TERMINATOR);
		lines.add("begin" + LINE_TERMINATOR);
		lines.add("MERGE INTO " + dbUser + ".sqlscript s USING (SELECT '" + scriptName + "' scriptname from dual) d "
				+ "ON (d.scriptname = s.scriptname)" + LINE_TERMINATOR);
		lines.add("WHEN MATCHED THEN UPDATE SET s.issuccessful = 'N', s.modifieddate = sysdate" + LINE_TERMINATOR);
		lines.add("WHEN NOT MATCHED THEN INSERT (s.scriptname, s.issuccessful, s.createddate) "
				+ "VALUES ('" + scriptName + "', 'N', sysdate);" + LINE_TERMINATOR);
		lines.add("end;" + LINE_TERMINATOR);
		lines.add("/" + LINE_TERMINATOR);

		if (needsCommit)
			lines.add("commit;" + LINE_TERMINATOR + LINE_TERMINATOR);

	}

	/**
	 * Turns the script into one PL/SQL block that collects the whole text in a CLOB and passes it
	 * to Pack_Script.execScriptFile together with the script name. The name must contain ".sql" so
	 * the temp-file prefix is long enough, e.g. "Script_a.sql" gives the prefix "Script_a.".
	 */
	private void createTempFile(Path path, String scriptName) throws ServerArchipelException {
		BufferedReader in = null;

		try {
			tempFile = File.createTempFile(scriptName.substring(0, scriptName.indexOf(".sql") + 1), ".tmp",
					sqlScriptsDir);
			in = Files.newBufferedReader(path, Charset.defaultCharset());

			path = Paths.get(tempFile.getAbsolutePath());

			try (BufferedWriter out = Files.newBufferedWriter(path,
					Charset.defaultCharset())) {
				out.write("declare" + "\r\n" + "c clob := '';"
						+ "\r\n" + "begin" + "\r\n");
				out.write("dbms_output.enable(buffer_size => null);" + "\r\n"
						+ "c := c || '");

				String str;
				while ((str = in.readLine()) != null) {

					// Closes the current string literal and starts a new concatenation, so each
					// section becomes its own assignment; the marker line itself is still copied
					// into the new chunk.
					if (str.contains("--section break")) // start a new chunk of the clob at each section break
					{
						out.write("';" + "\r\n" + "c := c || '");
					}

					if (!"/".equalsIgnoreCase(str.trim())) { // skip SQL*Plus block terminators
						// Doubles single quotes so the text survives inside the SQL literal, e.g.
						// it's becomes it''s.
						out.write(str.replace("'", "''") + "\r\n");

					}
				}
				out.write("';" + "\r\n");
				out.write(dbUser + ".Pack_Script.execScriptFile(c, '" + scriptName + "');" + "\r\n" + "end;"
						+ "\r\n" + "/");
			}
		} catch (IOException x) {
			ExceptionHandlerServer.handleWithLogOnly(x, "Error while writing command file for script " + scriptName + "\n");
			throw new ServerArchipelException("Error while writing command file!", x.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
				// do not interrupt execution here if something is wrong
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Clears the field afterwards, so repeated calls are no-ops until a new wrapper is created.
	 */
	private void deleteTempFile() {
		if (tempFile == null) {
			return;
		}
		try {
			Files.deleteIfExists(tempFile.toPath());
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, tempFile + " can not be deleted.");
		}
		tempFile = null;
	}

	/**
	 * E.g. "My Script.sql" gives path + "My_Script.log"; path is concatenated as is, so it must
	 * end with a separator. Deleting the old file lets the spool start fresh.
	 */
	private String getNewLogFileName(String path, String scriptName) {
		String logName = scriptName.substring(0, scriptName.lastIndexOf('.')) + ".log";
		logName = path + logName.replace(' ', '_');
		File f = new File(logName);
		try {
			Files.deleteIfExists(f.toPath());
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, f + " can not be accessed or deleted.");
		}
		return logName;
	}

	/**
	 * Each of the three template names is suffixed with the server-version hash, e.g.
	 * "deleteITables." + hash + ".sql". A present, unrun file is returned in template order. A
	 * present file already recorded as run is moved away. An absent, unrun file is only logged. An
	 * absent file recorded as run is ignored.
	 */
	public List<File> getConversionScriptsToRun() throws ServerArchipelException {
		List<File> scripts = new ArrayList<File>();

		List<File> oldScripts = new ArrayList<File>();
		VersionDto serverVersion = serverMgr.getServerVer();
		String revisionNumberForScript = DBToolUtils.getServerVersionHash(serverVersion);
		String[] templatePlSqlScripts = { "deleteITables", "EmptyITableDatabaseScript", "Plsql_import_packages_" + serverVersion.toString(false, false) };

		for (int i = 0; i < templatePlSqlScripts.length; i++) {
			String scriptName = templatePlSqlScripts[i] + '.' + revisionNumberForScript + ".sql";
			Path scriptPath = FileSystems.getDefault().getPath(sqlScriptsDir.getPath(), scriptName);

			if (Files.exists(scriptPath) && !dbToolOracle.isScriptRunIntoDatabase(scriptName)) {
				scripts.add(scriptPath.toFile());

			} else {
				if (Files.exists(scriptPath) && dbToolOracle.isScriptRunIntoDatabase(scriptName)) {
					oldScripts.add(scriptPath.toFile());
					ExceptionHandlerServer.addToLog("Conversion Script " + scriptName + " was already run.", 2);
				}
				if (!Files.exists(scriptPath) && !dbToolOracle.isScriptRunIntoDatabase(scriptName)) {
					ExceptionHandlerServer.addToLog("Conversion Script " + scriptName + " is missing.", 2);
				}
			}
		}
		DBToolUtils.moveOldScripts(oldScripts);

		return scripts;
	}

	private void setValues(String scriptName, int errorCode, String logName) {
		this.currentScriptName = scriptName;
		this.currentErrorCode = errorCode;
		this.currentLogName = logName;
	}

	public String getCurrentScriptName() {
		return currentScriptName;
	}

	public int getCurrentErrorCode() {
		return currentErrorCode;
	}

	public String getCurrentLogName() {
		return currentLogName;
	}

	/**
	 * Marks every given script as 'X' in sqlscript in one SQL*Plus run, first rebuilding the check
	 * constraint so 'X' is allowed. With novalidate, existing rows are not rechecked. The command
	 * file is deleted only after executeCommand returns.
	 */
	public void insertUpdateScriptsToBeRun(List<File> updateScriptsToRun) throws Exception {
		final String LINE_TERMINATOR = "\r\n";
		String commandFileName = "insert_update_scripts_command";
		File fileCommand = new File(sqlScriptsDir.getPath() + File.separatorChar + commandFileName + ".file");
		String logName = ABSFolders.getInstance().getSQLScriptsLogFolder() + commandFileName + ".log";
		File f = new File(logName);
		Files.deleteIfExists(f.toPath());

		ArrayList<String> lines = new ArrayList<String>();
		lines.add("whenever sqlerror exit sql.sqlcode" + LINE_TERMINATOR);
		lines.add("set echo on" + LINE_TERMINATOR);
		lines.add("set define off" + LINE_TERMINATOR);
		lines.add("spool " + logName + LINE_TERMINATOR);
		lines.add("alter table " + dbUser + ".SQLSCRIPT drop constraint YN_VALIDATION1756;" + LINE_TERMINATOR);
		lines.add("alter table " + dbUser
				+ ".SQLSCRIPT add constraint YN_VALIDATION1756 check (ISSUCCESSFUL IN ('Y', 'N', 'X')) enable novalidate;" + LINE_TERMINATOR);

		updateScriptsToRun.forEach(s -> {
			lines.add("MERGE INTO " + dbUser + ".sqlscript s USING (SELECT '" + s.getName() + "' scriptname from dual) d "
					+ "ON (d.scriptname = s.scriptname)" + LINE_TERMINATOR);
			lines.add("WHEN MATCHED THEN UPDATE SET s.issuccessful = 'X', s.modifieddate = sysdate" + LINE_TERMINATOR);
			lines.add("WHEN NOT MATCHED THEN INSERT (s.scriptname, s.issuccessful, s.createddate) "
					+ "VALUES ('" + s.getName() + "', 'X', sysdate);" + LINE_TERMINATOR);
		});

		lines.add("commit;" + LINE_TERMINATOR);
		lines.add("set errorlogging off" + LINE_TERMINATOR);
		lines.add("set define on" + LINE_TERMINATOR);
		lines.add("set echo off" + LINE_TERMINATOR);
		lines.add("spool off" + LINE_TERMINATOR);
		lines.add("exit" + LINE_TERMINATOR);

		dbToolOracle.createFreshAndWriteInFile(fileCommand, lines);

		String command = dbToolOracle.getSqlPlusPath() + dbUser + "/" + dbPassword + "@"
				+ serverMgr.getDBConnectionURL() + " @" + fileCommand.getAbsolutePath();

		dbToolOracle.executeCommand(command, false);
		Files.delete(fileCommand.toPath());
	}
}
