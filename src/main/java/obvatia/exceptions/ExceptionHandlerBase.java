package obvatia.exceptions;

import obvatia.util.MessageQueueThread;

/**
 * Shared state of the exception handlers: the queue that writes the error log file, and the
 * working mode of the server.
 */
public abstract class ExceptionHandlerBase {
	/** Working mode of a server without its window: errors go to the log only. */
	public static final int NORMAL_WORKING_MODE = 0;
	/**
	 * Working mode set once the server window shows errors in dialogs: open transactions are then
	 * tracked and can be viewed from the admin tool.
	 */
	public static final int DEBUG_WORKING_MODE = 1;

	private static MessageQueueThread errorLog;
	/**
	 * Volatile, so a mode change from the server window is seen at once by all handler threads.
	 */
	private static volatile int workingMode = NORMAL_WORKING_MODE;

	/** The queue of the log file, null until ExceptionHandlerServer.setLogFileName runs. */
	public static MessageQueueThread getErrorLog() {
		return errorLog;
	}

	protected static void setErrorLog(MessageQueueThread errorLog) {
		// Replaces the queue for every handler, since the field is static.
		ExceptionHandlerBase.errorLog = errorLog;
	}

	public static void setWorkingMode(int workingMode) {
		ExceptionHandlerBase.workingMode = workingMode;
	}

	public static boolean isDebugWorkingMode() {
		// Any mode other than 1 counts as normal.
		return workingMode == DEBUG_WORKING_MODE;
	}
}
