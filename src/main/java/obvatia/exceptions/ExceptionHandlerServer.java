package obvatia.exceptions;

import obvatia.bl.HelperMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerConfig;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ProxyServerUI;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.DlgError;
import obvatia.util.FileEncodingWriter;
import obvatia.util.MessageQueueThread;

import java.awt.Frame;
import java.io.File;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Central server-side error and log handler. All state is static and shared by every session, so
 * the setters act process-wide.
 */
public final class ExceptionHandlerServer extends ExceptionHandlerBase {
	private final static Logger logger = Logger.getLogger(ExceptionHandlerServer.class);
	private static final String USER_SYSTEM = "system";
	/**
	 * These codes stay 0 until initSQLExceptions() runs. A non-SQL throwable is handled with code
	 * 0, so that method must run before any handle() call, or every code left at 0 would match.
	 */
	public static int DUP_VAL_ON_INDEX;
	// DEADLOCK
	public static int RESOURCE_BUSY_NOWAIT;
	public static int DEADLOCK_DETECTED;

	// NO DATA FOUND
	public static int NO_DATA_FOUND;
	public static int TOO_MANY_ROWS;
	public static int ZERO_DIVIDE;
	public static int INVALID_NUMBER;

	// CONSTRAINT_RELATED; CONSTRAINT_PARENT to insert in parent table , update
	// parent:
	public static int INTEGRITY_CONSTRAINT_PARENT;
	public static int INTEGRITY_CONSTRAINT_CHILD;
	public static int EXHAUSTED_RESULTSET;
	public static int SEQ_NEXTVAL_FAILURE;
	public static int SEQ_NOT_FOUND;
	public static int PRIMARY_KEY_VIOLATED;
	public static int INSUFFICIENT_PRIVILEGES;
	public static int INVALID_USERNAME_OR_PASSWORD;
	public static int CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA;
	public static int CONNECTION_CLOSE;
	public static int INVALID_COLUMN_TYPE;
	public static int TABLE_DOES_NOT_EXISTS;
	private static ProxyServerUI serverUI;// for writing messages inside
	private static Frame parentFrame;// for writing dialogs
	// Writes reports with the executed SQL operations on database in a log file
	private static OutputStreamWriter fileOutputExecutedTransactions = null;
	// whether messages from ExceptionHandlerServer are also written into the
	// database log
	private static boolean writeMessageToDatabase = true;

	public static final String NODATAFOUND_EXCEPTION_WARNING_TAG = "No data found Exception Warning";

	/**
	 * Use static class MessageQueueThread to create a String queue and process
	 * them in a separately thread.
	 * 
	 * @param path
	 *            - path name to the log directory.
	 * @param logFileName
	 *            - log file name .
	 */
	public static void setLogFileName(String path, String logFileName) {

		// Only the first call creates the file log queue. Every other method here calls
		// getErrorLog() without a null check, except addToLogOnly.
		try {
			if (getErrorLog() != null) {
				// A second call throws rather than replacing the running queue.
				throw new IllegalArgumentException("Function should be called once.");
			} else {
				setErrorLog(new MessageQueueThread(path, logFileName));
			}
		} catch (ServerArchipelException sae) {
			new DlgError().showDialogError(null, parentFrame, sae.getMessage(), sae.getOriginalMessage());
		}
	}

	/**
	 * Sets the frame used as parent for the error dialogs.
	 * 
	 * @param parentFrame
	 */
	public static void setMainFrameServer(Frame parentFrame) {
		ExceptionHandlerServer.parentFrame = parentFrame;
	}

	/** User intarface provider for ProxyAppServer. */
	public static void setMainFrameServer(ProxyServerUI serverUI) {
		ExceptionHandlerServer.serverUI = serverUI;
	}

	/**
	 * After calling this method no message from ExceptionHandlerServer will be
	 * saved into the database log.
	 */
	public static void stopWritingMessagesToDatabase() {
		writeMessageToDatabase = false;
	}

	public static boolean isWritingMessagesToDatabase() {
		return writeMessageToDatabase;
	}

	/**
	 * Writes at priority 3, not the default 1 of the other addToLog overloads.
	 */
	public static void addToLogPdProvider(final String strMessage, boolean writeMessageIntoDB) {
		addToLog(strMessage, false, 3, writeMessageIntoDB);
	}

	public static void addToLog(String strMessage) {
		addToLog(strMessage, false, 1, true);
	}

	/**
	 * 
	 * @param strMessage
	 * @param logType
	 *            - see {@link MessageQueueThread}
	 */
	public static void addToLog(String strMessage, int logType) {
		addToLog(strMessage, false, logType, true);
	}

	public static void addToLog(String strMessage, boolean addTimestamp) {
		addToLog(strMessage, addTimestamp, 1, true);
	}

	/**
	 * Adds the message to the log file, optionally prefixed with the current
	 * time, and to the server interface.
	 * 
	 * @param strMessage
	 */
	public static void addToLog(String strMessage, boolean addTimestamp, int logPriority, boolean writeMessageIntoDB) {
		// The timestamp goes only to the file and database copies. The UI always gets the raw
		// message.
		String str = (addTimestamp ? ABSCalendar.getInstance().getTime() + " " : "") + strMessage;
		getErrorLog().add(str);
		if (serverUI != null) {
			serverUI.addMessage(strMessage);
		}

		// All three switches must be on: global configuration, the caller's flag, and the
		// process-wide flag cleared by stopWritingMessagesToDatabase().
		if (ServerConfig.isDatabaseLogging() && writeMessageIntoDB && writeMessageToDatabase) {
			writeMessageToDatabase(logPriority, null, str, null, null);
		}
	}

	/**
	 * Adds the message to the log file, or to standard output when no log is
	 * set.
	 * 
	 * @param strMessage
	 */
	public static void addToLogOnly(String strMessage) {
		addToLogOnly(strMessage, 1);
	}

	public static void addToLogOnly(String strMessage, int logPriority) {
		// This is the only log path that tolerates a log queue not yet created by setLogFileName.
		if (getErrorLog() == null) {
			System.out.println(strMessage);
		} else {
			getErrorLog().add(strMessage);
		}

		if (ServerConfig.isDatabaseLogging() && writeMessageToDatabase) {
			writeMessageToDatabase(logPriority, null, strMessage, null, null);
		}

	}

	/** Adds exception to standard output and to log file. */
	public static void handleWithLogOnly(Throwable th, final String userMessage) {
		try {
			// Passes throwException=false, so handle() throws only when the throwable is itself a
			// RuntimeException.
			handle(th, USER_SYSTEM, userMessage, false, true);
		} catch (Exception e) {
			// A RuntimeException is swallowed here unless ProxyAppServer reports it as
			// reconnectable. The cast holds because handle() with throwException=false rethrows
			// only RuntimeExceptions.
			if (ProxyAppServer.reconnectable(e)) {
				throw (RuntimeException) e;
			}
		}
	}

	/** Shows dialog for exception + adds exception to standard output + to log file. */
	public static void handleWithDialog(Exception exc, final String userMessage) {
		try {
			// If logging fails, the exception is still written through the plain log path, and the
			// dialog is shown in either case.
			handle(exc, " ");
		} catch (Exception excCatched) {
			addToLog(exc.toString() + " \n " + userMessage);
		}
		showDialog(exc, userMessage);
	}

	/**
	 * Adds exception to the log file and rethrows it as a
	 * ServerArchipelException.
	 * 
	 * @throws ServerArchipelException
	 */

	public static void handle(Throwable thr) throws ServerArchipelException {
		handle(thr, " ");
	}

	/**
	 * @param thr
	 * @param writeToLog
	 *            true if want to log in db
	 * @throws ServerArchipelException
	 */
	public static void handle(Throwable thr, boolean writeToLog) throws ServerArchipelException {
		handle(thr, USER_SYSTEM, " ", true, writeToLog);
	}

	public static void handle(Throwable thr, final String userMessage) throws ServerArchipelException {
		handle(thr, USER_SYSTEM, userMessage, true, true);
	}

	/**
	 * @param thr
	 *            - very important to send a valid exception.
	 * @param strUserName
	 *            - user name written together with the message.
	 * @param userMessage
	 *            - a custom message.
	 * @param throwException
	 *            - true to throw an exception matching the error.
	 * @param writeToLog
	 *            - true if want to log in db.
	 * @throws ServerArchipelException
	 */
	public static void handle(Throwable thr, final String strUserName, final String userMessage, boolean throwException,
			boolean writeToLog) throws ServerArchipelException {

		// An already converted exception is neither logged nor shown again. It is rethrown as is,
		// or ignored when throwException is false.
		if (thr instanceof ServerArchipelException) {
			if (throwException) {
				throw (ServerArchipelException) thr;
			} else {
				return;
			}
		}

		// Needs a current session. Its locale picks the user-facing bundle, and a fixed en_US
		// bundle gives the English copy.
		Session session = ServerSessionMgr.getCurrentSession();

		// get the translated messages for the current user
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExceptionHandlerServer_Res", session.getLocale());
		ABSResourceBundle resEnUs = ABSResourceBundle.getBundle("ExceptionHandlerServer_Res", new Locale("en", "US"));

		// message to user
		String strMessage = "";
		// message to log files
		String absLogMessage_EN = ""; // the message in English, always
		String absLogMessage = ""; // the message in original language, may be
									// in other language other than English.
		// constraint message extracted from SQL error code and details message
		String strConstraintMessage = "";
		// part of the constraint message after the '#' delimiter
		String strAddConstraintMessage = "";
		// Stays 0 for non-SQL throwables.
		int sqlErrorCode = 0;
		String strDetailsMessage = thr.getMessage();
		try {
			if (thr instanceof SQLException) {
				sqlErrorCode = ((SQLException) thr).getErrorCode();
				strMessage = "\n" + res.getString("msgDatabaseError") + " " + sqlErrorCode + ".";
				absLogMessage = res.getString("msgDatabaseError") + " " + sqlErrorCode + ".";
				absLogMessage_EN = resEnUs.getString("msgDatabaseError") + " " + sqlErrorCode + ".";
			} else {
				strMessage = res.getString("msgUnexpected");
				absLogMessage = res.getString("msgUnexpected");
				absLogMessage_EN = resEnUs.getString("msgUnexpected");
			}
		} finally {

			// This runs in finally so the constraint text, logging and conversion still happen if
			// a bundle lookup above throws. Text after the first '#' is moved into the details.
			// For example, "Name exists#key K1" gives the message "Name exists" and details
			// prefixed with "key K1".
			strConstraintMessage = Main.getBean(HelperMgr.class).getConstraintDescriptionOracle(thr.getMessage(),
					sqlErrorCode, session.getLocale());
			int delimitator = strConstraintMessage.indexOf("#");
			if (delimitator != -1) {
				strAddConstraintMessage = strConstraintMessage.substring(delimitator + 1);
				strConstraintMessage = strConstraintMessage.substring(0, delimitator);
			}
			strMessage = userMessage + strConstraintMessage + strMessage;
			// A blank user message is dropped from the log texts but kept in the user-facing
			// strMessage.
			absLogMessage = (userMessage == null || "".equals(userMessage.trim()) ? "" : userMessage)
					+ strConstraintMessage + absLogMessage;
			absLogMessage_EN = (userMessage == null || "".equals(userMessage.trim()) ? "" : userMessage)
					+ strConstraintMessage + absLogMessage_EN;
			strDetailsMessage = strAddConstraintMessage + strDetailsMessage;

			boolean messageLoggedToDb = false;

			// if the the ServerArchipelException is logged to db - ammendment
			// in db should not be done
			boolean exceptionIsAlreadyLoggedToDatabase = (thr instanceof ServerArchipelException)
					? ((ServerArchipelException) thr).isMessageLoggedToDb()
					: false;

			// An exhausted result set, as a code or as an ExhaustedResultSetException, is never
			// written to the file or database log.
			if (writeToLog) {
				// an exhausted result set is not logged
				if (sqlErrorCode != ExceptionHandlerServer.EXHAUSTED_RESULTSET
						&& !(thr instanceof ExhaustedResultSetException)) {

					// save the error in db only if it wasn't saved already
					// maybe the error was generated from another ServerError
					getErrorLog().add(strUserName, strMessage, strDetailsMessage, thr);

					if (ServerConfig.isDatabaseLogging() && writeMessageToDatabase
							&& !exceptionIsAlreadyLoggedToDatabase) {
						// Priority -1 makes writeMessageToDatabase format the entry with user and
						// details. messageLoggedToDb then travels in the thrown exception, so an
						// outer handler does not log it again.
						writeMessageToDatabase(-1, strUserName, absLogMessage, strDetailsMessage, thr);
						messageLoggedToDb = true;
					}
				}
			}

			// show error in GUI
			if (serverUI != null) {
				// Only errors outside the expected data-condition groups reach the server UI:
				// exhausted result set, unique or primary key violation, no data found, and parent
				// or child integrity constraint.
				if (sqlErrorCode != ExceptionHandlerServer.EXHAUSTED_RESULTSET
						&& !(thr instanceof ExhaustedResultSetException)) {
					if (sqlErrorCode != ExceptionHandlerServer.DUP_VAL_ON_INDEX
							&& (!(thr instanceof UniqueConstrainedException))
							&& sqlErrorCode != PRIMARY_KEY_VIOLATED) {

						if (sqlErrorCode != ExceptionHandlerServer.NO_DATA_FOUND
								&& !(thr instanceof NoDataFoundException)) {

							if (sqlErrorCode != ExceptionHandlerServer.INTEGRITY_CONSTRAINT_PARENT
									&& (!(thr instanceof IntegrityConstraintException))
									&& sqlErrorCode != INTEGRITY_CONSTRAINT_CHILD) {
								getErrorLog();
								serverUI.addMessage(MessageQueueThread.formatException(false, false, false, strUserName,
										strMessage, strDetailsMessage, null));
								// The database is written here only when the write above did not
								// happen, for example when writeToLog was false.
								if (ServerConfig.isDatabaseLogging() && writeMessageToDatabase
										&& !exceptionIsAlreadyLoggedToDatabase && !messageLoggedToDb) {
									writeMessageToDatabase(-1, strUserName, absLogMessage, strDetailsMessage, null);
									messageLoggedToDb = true;
								}
							}

						}

					}
				}
			}

			if (throwException) {
				// Maps each known code to a typed exception carrying the localized message, the
				// details and the logged-to-db flag. Two codes map to the same type in some cases:
				// DUP_VAL_ON_INDEX and PRIMARY_KEY_VIOLATED both give UniqueConstrainedException,
				// and the parent and child codes both give IntegrityConstraintException.
				if (sqlErrorCode == ExceptionHandlerServer.DUP_VAL_ON_INDEX) {

					throw new UniqueConstrainedException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.RESOURCE_BUSY_NOWAIT) {

					throw new ResourceBusyException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.DEADLOCK_DETECTED) {

					throw new DeadlockException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.NO_DATA_FOUND) {
					String tempStrDetailsMessage = strDetailsMessage;
					// Guarantees a non-empty details text for no-data-found, built from the
					// ORA-01403 prefix and a localized message.
					if (strDetailsMessage == null || "".equals(strDetailsMessage)) {
						tempStrDetailsMessage = "ORA-01403: " + res.getString("msgNoDataFound");
					}
					throw new NoDataFoundException(strMessage, tempStrDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.TOO_MANY_ROWS) {

					throw new TooManyRowsException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.ZERO_DIVIDE) {

					throw new ZeroDivideException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.INVALID_NUMBER) {

					throw new InvalidNumberException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.INTEGRITY_CONSTRAINT_PARENT) {

					throw new IntegrityConstraintException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.INTEGRITY_CONSTRAINT_CHILD) {

					throw new IntegrityConstraintException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.EXHAUSTED_RESULTSET) {

					throw new ExhaustedResultSetException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.SEQ_NEXTVAL_FAILURE) {

					// Uses the bundle text as both message and details, discarding the driver
					// text.
					throw new SeqNextValFailure(res.getString("Msg_max_sequence"), res.getString("Msg_max_sequence"),
							messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.SEQ_NOT_FOUND) {

					throw new SequenceNotFound(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED) {

					throw new UniqueConstrainedException(strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.INSUFFICIENT_PRIVILEGES) {

					throw new DbLoginException(INSUFFICIENT_PRIVILEGES, strMessage, strDetailsMessage, messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.INVALID_USERNAME_OR_PASSWORD) {

					throw new DbLoginException(INVALID_USERNAME_OR_PASSWORD, strMessage, strDetailsMessage,
							messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA) {

					throw new DbLoginException(CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA, strMessage, strDetailsMessage,
							messageLoggedToDb);

				} else if (sqlErrorCode == ExceptionHandlerServer.CONNECTION_CLOSE) {

					throw new DbConnectionClose(CONNECTION_CLOSE, strMessage, strDetailsMessage, messageLoggedToDb);

				} else {
					// An unmapped RuntimeException keeps its own type. Any other throwable is
					// wrapped.
					if (thr instanceof RuntimeException) {
						throw (RuntimeException) thr;
					} else {
						throw new ServerArchipelException(strMessage, strDetailsMessage, messageLoggedToDb);
					}

				}

			} else {
				// Even when no exception is requested, a RuntimeException is always rethrown.
				if (thr instanceof RuntimeException) {
					throw (RuntimeException) thr;
				}

			}

		}

	}

	/**
	 * Writes the exception together with the user message into the log file
	 * and, when enabled, into the database log.
	 * 
	 * @param thr
	 *            - Throwable that will be catched.
	 */
	public static void writeExceptionToLog(Throwable thr, String userMessage) {

		// translate message
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExceptionHandlerServer_Res",
				ServerSessionMgr.getCurrentSession().getLocale());

		String absLogMessage = "";
		if (thr instanceof SQLException) {
			absLogMessage = res.getString("msgDatabaseError") + " " + ((SQLException) thr).getErrorCode() + ".";
		} else {
			absLogMessage = res.getString("msgUnexpected");
		}
		// Empty or null user messages are omitted, but the newline separator is always present.
		absLogMessage = (!ABSStringUtils.isEmpty(userMessage) ? userMessage : "") + "\n" + absLogMessage;

		// a ServerArchipelException may already be logged to db
		boolean exceptionIsAlreadyLoggedToDatabase = (thr instanceof ServerArchipelException)
				? ((ServerArchipelException) thr).isMessageLoggedToDb()
				: false;

		getErrorLog().add(USER_SYSTEM, absLogMessage, thr.getMessage(), thr);
		if (ServerConfig.isDatabaseLogging() && writeMessageToDatabase && !exceptionIsAlreadyLoggedToDatabase) {
			writeMessageToDatabase(-1, USER_SYSTEM, absLogMessage, thr.getMessage(), thr);
		}

	}

	public static void writeMessageToDatabase(int logPriority, String strUserName, String strMessage,
			String strDetailsMessage, Throwable thr) {
		// Skipped when database logging is off, in no-commit mode, or for a blank message.
		if (!ServerConfig.isDatabaseLogging() || ServerConfig.isNoCommit()
				|| (strMessage == null || "".equals(strMessage.trim()))) {
			return;
		}
		// Serialized on the class because the catch below toggles the shared
		// writeMessageToDatabase flag.
		synchronized (ExceptionHandlerServer.class) {
			try {

				String userNameToStore = null;
				// The "system" user, in any case, is stored as null, as are blank names.
				if (strUserName != null && !"".equals(strUserName.trim())
						&& !strUserName.trim().equalsIgnoreCase(USER_SYSTEM)) {
					userNameToStore = strUserName.trim();

				}
				String line = null;

				// A priority of 0 or less means an exception entry. The entry is formatted with
				// user and details and stored at priority 3. Any non-null throwable raises the
				// priority to 4.
				if (logPriority <= 0) {

					line = MessageQueueThread.formatException(false, false, false, userNameToStore, strMessage,
							strDetailsMessage, null, false);

				} else {
					line = strMessage;
				}
				int priority = logPriority <= 0 ? 3 : (logPriority);

				if (thr != null) {
					priority = 4;
				}
				logMessage(thr, line, priority);

			} catch (Exception ex) {
				// database logging is switched off while the failure itself is
				// logged, to avoid recursion
				writeMessageToDatabase = false;
				// Writes the failure through handle() while database logging is off, so this
				// method is not re-entered. The flag is then set back to true.
				handleWithLogOnly(ex, "Error writing log into DB!");
				writeMessageToDatabase = true;
			}
			return;
		}

	}

	private static void logMessage(final Throwable thr, String line, int priority) {
		try {
			Main.getBean(LogProcessJob.class).writeGeneralLogMessage(priority, line, thr);
		} catch (Exception ex) {
			// If the logging job bean is unavailable or fails, the line goes to log4j at the same
			// priority.
			ABSFileUtils.logMessage(logger, priority, line);
		}

	}

	/**
	 * Shows an error dialog for the given exception; in debug mode the
	 * exception is also logged.
	 */
	private static void showDialog(Exception exc, final String userMessage) {
		if (isDebugWorkingMode()) {
			handleWithLogOnly(exc, exc.getMessage());
		}

		String user;
		String details;
		user = (userMessage == null || userMessage.length() == 0) ? "" : userMessage;
		if (exc instanceof ServerArchipelException) {
			// For a ServerArchipelException with no user message, its own message becomes the
			// dialog text, after a leading newline.
			user += ("".equals(user) ? "\n" + exc.getMessage() : "");
			details = " " + ((ServerArchipelException) exc).getOriginalMessage();
		} else {
			details = exc.getMessage();
			if (details == null) {
				details = exc.toString();
			}
		}
		new DlgError(parentFrame, user, details);
	}

	/**
	 * Logs the used and total memory, optionally after running the garbage
	 * collector.
	 */
	public static void displayTimeAndMemory(boolean cleanUp) {

		displayTimeAndMemory(cleanUp, "");

	}

	public static void displayTimeAndMemory(boolean cleanUp, String msgPlace) {

		try {
			// Garbage Collector

			if (cleanUp) {
				ABSSystemUtils.runGC();
			}
		} catch (Exception e) {
			handleWithLogOnly(e, "");
		}
		long totalMemory = Runtime.getRuntime().totalMemory();
		// Used memory is total minus free, in integer division units. For example, 3,145,728 bytes
		// is shown as 3072 Kb = 3 Mb.
		long crtMemoryValue = totalMemory - Runtime.getRuntime().freeMemory();

		// Always logged at priority 5, and only to the file log and the database log, not the UI.
		addToLogOnly(msgPlace + "MEMORY AT =" + ABSCalendar.getInstance().getTime() + ": Used/Total "
				+ (cleanUp ? " after calling gc" : "") + "=" + crtMemoryValue + " (" + crtMemoryValue / 1024 + " Kb = "
				+ crtMemoryValue / (1024 * 1024) + " Mb) /" + totalMemory + " (" + totalMemory / 1024 + " Kb = "
				+ totalMemory / (1024 * 1024) + "Mb)", 5);

	}

	/**
	 * Initializes the Oracle error codes used when handling exceptions.
	 */
	public static void initSQLExceptions() {
		DUP_VAL_ON_INDEX = 1;
		// DEADLOCK
		RESOURCE_BUSY_NOWAIT = 54;
		DEADLOCK_DETECTED = 60;

		// NO DATA FOUND
		NO_DATA_FOUND = 1403;
		TOO_MANY_ROWS = 1422;
		ZERO_DIVIDE = 1476;
		INVALID_NUMBER = 1722;
		// CONSTRAINT_RELATED; CONSTRAINT_PARENT to insert in parent table ,
		// update parent :
		INTEGRITY_CONSTRAINT_PARENT = 2291;
		INTEGRITY_CONSTRAINT_CHILD = 2292;
		EXHAUSTED_RESULTSET = 17011;
		SEQ_NEXTVAL_FAILURE = 8004;
		SEQ_NOT_FOUND = 2289;
		// A negative value that a positive driver error code cannot match.
		PRIMARY_KEY_VIOLATED = -1;
		INSUFFICIENT_PRIVILEGES = 1031;
		INVALID_USERNAME_OR_PASSWORD = 1017;
		CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA = 28009;
		CONNECTION_CLOSE = 17008;
		INVALID_COLUMN_TYPE = 17004;
		TABLE_DOES_NOT_EXISTS = 942;

	}

	/**
	 * Creates writing stream object for reports with the executed SQL
	 * operations on database.
	 */
	public static void createExecutedTransactionsLog(String pathFile, String aFileNamePostFix)
			throws ServerArchipelException {
		try {
			// Only the first call opens the file. Later calls keep the existing writer until it is
			// closed. The file name suffix defaults to the current date.
			if (fileOutputExecutedTransactions == null) {
				String fileNamePostFix = ABSStringUtils.getCurrentDateToString();
				if (aFileNamePostFix != null) {
					fileNamePostFix = aFileNamePostFix;
				}
				fileOutputExecutedTransactions = new FileEncodingWriter(pathFile + File.separatorChar
						+ "ExecutedTransactionsLog_" + (fileNamePostFix) + ".log", false);
			}
		} catch (Exception ex) {
			handle(ex, " ");
		}

	}

	/** Adds the string s to the report with the executed SQL operations. */
	public static void writeInExecutedTransactionsLog(String s) {
		try {

			// Empty strings and calls made before the log is created are ignored. Each entry is
			// followed by CRLF and flushed at once.
			if ("".equals(s)) {
				return;
			}

			if (fileOutputExecutedTransactions == null) {
				return;
			}

			fileOutputExecutedTransactions.write(s);
			fileOutputExecutedTransactions.write("\r\n");
			fileOutputExecutedTransactions.flush();
		} catch (Exception ex) {
			handleWithLogOnly(ex, " ");

		}
	}

	/** Closes the writing stream object for the report. */
	public static void closeExecutedTransactionsLog() throws ServerArchipelException {
		try {
			// The closing marker is written before the stream closes. Resetting to null lets
			// createExecutedTransactionsLog open a new file later.
			writeInExecutedTransactionsLog("Logging disabled...");

			if (fileOutputExecutedTransactions != null) {
				fileOutputExecutedTransactions.close();
			}
			fileOutputExecutedTransactions = null;
		} catch (Exception ex) {
			handle(ex, " ");

		}
	}
}
