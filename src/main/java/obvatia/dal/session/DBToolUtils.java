package obvatia.dal.session;

import obvatia.bl.VersionDto;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Helpers of the database tools: their error reporting, and moving the scripts that have run to
 * the "Completed" folder beside them.
 */
public final class DBToolUtils {

	public static final String COMPLETED_FOLDER = "Completed";

	private DBToolUtils() {
	}

	/**
	 * Logs an error of a database tool; the tool carries on.
	 */
	public static void handle(Throwable th) {
		// A throwable without a message is logged with an empty text.
		ExceptionHandlerServer.handleWithLogOnly(th, th.getMessage() == null ? "" : th.getMessage());
	}

	/**
	 * Reports the outcome of a script run: the failing script with its error code and log file,
	 * and the exception that ended the run, if any.
	 */
	public static void handleScriptError(Exception ex, int errorCode, String scriptName, String logName) {
		// The script line is written only for a non-zero error code and a named script; the
		// exception is reported either way.
		if (errorCode != 0 && scriptName != null && !scriptName.isEmpty()) {
			ExceptionHandlerServer.addToLog("Script " + scriptName + " failed with error code " + errorCode
					+ (logName != null && !logName.isEmpty() ? ", see " + logName : "") + ".");
		}
		if (ex != null) {
			handle(ex);
		}
	}

	/**
	 * The version hash that the names of a version's PL/SQL and conversion scripts carry before
	 * ".sql" (template + "." + hash + ".sql"): the build hash of the server version.
	 */
	public static String getServerVersionHash(VersionDto serverVersion) {
		return serverVersion.getHash();
	}

	/**
	 * Moves each script into the "Completed" folder of its own folder, replacing an older copy.
	 */
	public static void moveOldScripts(List<File> scripts) throws ServerArchipelException {
		for (File script : scripts) {
			// Each script goes into its own folder's "Completed", e.g. "upd/Script_1.0.01.sql" to
			// "upd/Completed/Script_1.0.01.sql".
			File completed = new File(script.getParentFile(), COMPLETED_FOLDER);
			try {
				// An existing folder is kept as it is.
				Files.createDirectories(completed.toPath());
				Files.move(script.toPath(), new File(completed, script.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				// The first failure stops the loop; the scripts before it stay moved.
				throw new ServerArchipelException("Script " + script.getName() + " can not be moved to " + completed, e.getMessage());
			}
		}
	}
}
