/*
 * Four boolean flags, one for each pairing of the application or report server with session
 * logging or stack-trace logging. The four-argument constructor sets them all at once, and the
 * setters change them one at a time.
 */
package obvatia.bl.session;

import java.io.Serializable;

/**
 * The logging flags of the DATABASESETTINGS row: whether the application and report servers log
 * their sessions on the database connections, and whether they log stack traces.
 */
public class DatabaseSettingsLoggingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean logDBSessionAppServer;
	private boolean logDBSessionRepServer;
	private boolean logStackTraceAppServer;
	private boolean logStackTraceRepServer;

	/**
	 * Leaves all four flags false until the setters run.
	 */
	public DatabaseSettingsLoggingInfo() {
	}

	/**
	 * Takes four booleans of the same type in this order: application session, report session,
	 * application stack trace, report stack trace. Swapping two arguments still compiles, so a
	 * caller must keep to this order.
	 */
	public DatabaseSettingsLoggingInfo(boolean logDBSessionAppServer, boolean logDBSessionRepServer,
			boolean logStackTraceAppServer, boolean logStackTraceRepServer) {
		this.logDBSessionAppServer = logDBSessionAppServer;
		this.logDBSessionRepServer = logDBSessionRepServer;
		this.logStackTraceAppServer = logStackTraceAppServer;
		this.logStackTraceRepServer = logStackTraceRepServer;
	}

	public boolean isLogDBSessionAppServer() {
		return logDBSessionAppServer;
	}

	public void setLogDBSessionAppServer(boolean logDBSessionAppServer) {
		this.logDBSessionAppServer = logDBSessionAppServer;
	}

	public boolean isLogDBSessionRepServer() {
		return logDBSessionRepServer;
	}

	public void setLogDBSessionRepServer(boolean logDBSessionRepServer) {
		this.logDBSessionRepServer = logDBSessionRepServer;
	}

	public boolean isLogStackTraceAppServer() {
		return logStackTraceAppServer;
	}

	public void setLogStackTraceAppServer(boolean logStackTraceAppServer) {
		this.logStackTraceAppServer = logStackTraceAppServer;
	}

	public boolean isLogStackTraceRepServer() {
		return logStackTraceRepServer;
	}

	public void setLogStackTraceRepServer(boolean logStackTraceRepServer) {
		this.logStackTraceRepServer = logStackTraceRepServer;
	}
}
