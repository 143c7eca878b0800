package obvatia.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The connection pool under a transaction manager.
 */
public interface IAbsConnectionHelper {
	/** A connection from the pool, labelled with the given labels. */
	Connection openCon(Properties label) throws SQLException;

	/** A connection to check that the database answers; closed again with closeConn. */
	Connection openTestConnection(boolean logToErrorLog) throws SQLException;

	/** Gives the connection back to the pool; with abort, the pool drops it instead of reusing it. */
	void closeConn(Connection con, boolean abort) throws SQLException;

	/**
	 * Whether the connection is open and the pool, or else the database, still takes it as usable.
	 */
	boolean isValidConnection(Connection con) throws SQLException;

	/** Marks the connection so that the pool drops it when it comes back. */
	void invalidateConnection(Connection con) throws SQLException;

	/**
	 * The connections handed out and not yet given back.
	 */
	int getNumberOfUsedConnections();

	/**
	 * The most connections the pool opens at once.
	 */
	int getMaxNumberOfConnectionsInPool();

	/**
	 * Closes the pool with its connections.
	 */
	void destroyConnectionPool() throws Exception;
}
