package obvatia.dal.applicationaccess;

import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * Holds the database logging flags that the server last read from DATABASESETTINGS, and clears
 * the client information that a logged session left on a pooled connection.
 */
@Component
public class DatabaseLogging {

	/**
	 * Volatile, so settings set by one thread are seen by threads that read them without a lock.
	 */
	private volatile DatabaseSettingsLoggingInfo databaseSettingsLoggingInfo;

	public DatabaseSettingsLoggingInfo getDatabaseSettingsLoggingInfo() {
		return databaseSettingsLoggingInfo;
	}

	public void setDatabaseSettingsLoggingInfo(DatabaseSettingsLoggingInfo databaseSettingsLoggingInfo) {
		this.databaseSettingsLoggingInfo = databaseSettingsLoggingInfo;
	}

	/**
	 * Clears every client information property of the connection (JDBC clears each property that
	 * the given set leaves out), before the connection goes back to the pool.
	 */
	public void cleanConnectionInfo(Connection connection) {
		try {
			connection.setClientInfo(new Properties());
		} catch (SQLException ex) {
			// A failure is only logged and not thrown, so the caller goes on.
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error cleaning the connection info");
		}
	}
}
