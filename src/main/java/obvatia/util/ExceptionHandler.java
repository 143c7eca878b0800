package obvatia.util;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The error handling of the server under its older name: each call goes to ExceptionHandlerServer.
 */
public class ExceptionHandler {
	private ExceptionHandler() {
	}

	public static void handle(Throwable thr) throws ServerArchipelException {
		ExceptionHandlerServer.handle(thr);
	}

	public static void handleWithLogOnly(Throwable thr, String userMessage) {
		ExceptionHandlerServer.handleWithLogOnly(thr, userMessage);
	}

	public static void addToLog(String message) {
		ExceptionHandlerServer.addToLog(message);
	}

	/** The name of a log file: "ServerErrorLog" gives "ServerErrorLog.log". */
	public static String getFileName(String prefix, String logName) {
		return (prefix == null ? "" : prefix) + logName + ".log";
	}
}
