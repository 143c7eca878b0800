package obvatia.bl.database;

import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The database tool that runs the SQL*Plus update scripts on the server (UpdateDBTool), locally
 * or, from a remote console, through the remote bridge (MainUI.getDBToolProxy).
 */
public interface IDBTool {

	/**
	 * Runs the operating system command and waits for it; a failing command throws unless
	 * skipException is set.
	 */
	void executeCommand(String command, boolean skipException) throws DBToolException;

	/**
	 * What the database records after a script ran: 0 when the script is marked successful.
	 */
	int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException;

	/**
	 * Takes only a script name, so a script is identified by its name alone.
	 */
	boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException;

	/**
	 * The code of the database the tool is connected to.
	 */
	String getDatabaseCode() throws ServerArchipelException;

	String getSqlPlusPath() throws ServerArchipelException;

	/**
	 * Writes the lines into a newly made file at the given path.
	 */
	void createFreshAndWriteInFile(File file, List<String> lines) throws IOException;
}
