package obvatia.dal.transactiondebug;

import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSStringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Transaction debugging of a diagnostics session: while it is enabled, the transactions opened
 * hand out ABSConnection, and every statement that they prepare, their commits, rollbacks and
 * closes are written to transactions-<id>.log in the log folder, with the transaction, and the
 * calling stack when asked for.
 */
public final class TransactionDebugLogger {
	private static final TransactionDebugLogger INSTANCE = new TransactionDebugLogger();

	/**
	 * Volatile, so isEnabled can be read without the lock.
	 */
	private volatile boolean enabled = false;
	private PrintWriter writer;
	private boolean logStackTrace;
	// when not empty, only statements that contain one of these texts are written
	private List<String> filters = new ArrayList<String>();

	private TransactionDebugLogger() {
	}

	public static TransactionDebugLogger getInstance() {
		return INSTANCE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Stops the logging (enable false) and closes the log. */
	public void enableLogging(boolean enable) throws IOException, ServerArchipelException {
		enableLogging(enable, null, null, false, null);
	}

	/**
	 * @param user who started the diagnostics session, written at the top of the log
	 * @param id the diagnostics session, part of the log's file name
	 * @param logStackTrace whether each entry carries the stack that made the call
	 * @param parameters texts separated by commas; when given, only statements that contain one of them are written
	 */
	public synchronized void enableLogging(boolean enable, String user, String id, boolean logStackTrace, String parameters)
			throws IOException, ServerArchipelException {
		// An open log is always closed first, so enabling again starts over with the new user,
		// filters and stack setting.
		if (writer != null) {
			writer.println(now() + " transaction logging stopped");
			writer.close();
			writer = null;
		}
		// Logging stays off while the file opens, so a failure to open leaves it off.
		enabled = false;
		if (!enable)
			return;
		this.logStackTrace = logStackTrace;
		filters = new ArrayList<String>();
		if (parameters != null) {
			// E.g. "Insert, UPDATE ,," gives the filters "insert" and "update"; empty texts are
			// skipped.
			for (String p : parameters.split(",")) {
				if (!p.trim().isEmpty())
					filters.add(p.trim().toLowerCase(Locale.ROOT));
			}
		}
		String fileName = ABSFolders.getInstance().getLogFolder() + "transactions-" + id + ".log";
		// The file is appended to, so the same id continues its log; each println is flushed at
		// once.
		writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName, true), StandardCharsets.UTF_8), true);
		writer.println(now() + " transaction logging started by " + user + (filters.isEmpty() ? "" : ", statements containing " + filters));
		enabled = true;
	}

	/** Writes what the transaction does, when logging is on and the text passes the filters. */
	public synchronized void log(Transaction transaction, String text) {
		if (!enabled || writer == null)
			return;
		if (!filters.isEmpty()) {
			// With filters set, a null text matches none of them and is not written.
			String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
			if (filters.stream().noneMatch(lower::contains))
				return;
		}
		writer.println(now() + " [" + transaction.getUniqueID() + "] " + text);
		if (logStackTrace)
			writer.println(ABSStringUtils.getPrintStackTrace(3, -1));
	}

	private static String now() {
		return new Timestamp(System.currentTimeMillis()).toString();
	}
}
