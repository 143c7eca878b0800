package obvatia.util;

import obvatia.exceptions.ExceptionHandlerServer;

/**
 * The error handling of the server under its older name, for callers that only report an error
 * and go on: each call goes to ExceptionHandlerServer, and nothing but a RuntimeException is
 * thrown back.
 */
public class ExceptionHandler {
	private ExceptionHandler() {
	}

	/** Writes the error to the log. */
	public static void handle(Throwable thr) {
		ExceptionHandlerServer.handleWithLogOnly(thr, "");
	}

	public static void handleWithLogOnly(Throwable thr, String userMessage) {
		ExceptionHandlerServer.handleWithLogOnly(thr, userMessage);
	}

	public static void addToLog(String message) {
		ExceptionHandlerServer.addToLog(message);
	}

	/** The name of a log file: "ServerErrorLog" gives "ServerErrorLog.log". */
	public static String getFileName(String prefix, String logName) {
		return MessageQueueThread.getFileName(prefix, logName);
	}
}
