package obvatia.dal;

import obvatia.util.MessageQueueThread;
import obvatia.util.PropertiesChecked;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.ucp.ConnectionLabelingCallback;
import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;
import oracle.ucp.jdbc.LabelableConnection;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;
import oracle.ucp.jdbc.ValidConnection;

/**
 * The connection pool of the server, on Oracle's Universal Connection Pool. The settings name the
 * pool's connection factory (DBConnectionFactoryClassName: Oracle's data source, or any JDBC
 * data source such as H2's), the user (DBUser, DBPassword) and the pool size (DBMinPoolSize,
 * DBMaxPoolSize); the URL is the source that the start hands in.
 */
public class OracleUCPHelper implements IAbsConnectionHelper {
	/**
	 * Numbers the pools, so that each helper gets its own pool name (ABSPool1, ABSPool2, ...), by
	 * which destroyConnectionPool finds it in the pool manager.
	 */
	private static final AtomicInteger poolCounter = new AtomicInteger(0);
	// seconds that a validity check waits for the database
	private static final int VALID_TIMEOUT = 5;

	/**
	 * The log that the pool's setup, test connections, errors and closing are written to.
	 */
	private final MessageQueueThread errorLog;
	private final String source;
	private final PoolDataSource pds;
	private final String poolName;

	public OracleUCPHelper(MessageQueueThread errorLog, String source, PropertiesChecked prop) throws SQLException {
		this.errorLog = errorLog;
		this.source = source;
		// The counter is shared by all helpers, so two helpers built at once still get different
		// names.
		this.poolName = "ABSPool" + poolCounter.incrementAndGet();
		pds = PoolDataSourceFactory.getPoolDataSource();
		pds.setConnectionPoolName(poolName);
		// Without the setting, Oracle's own data source makes the connections.
		pds.setConnectionFactoryClassName(prop.getProperty("DBConnectionFactoryClassName", "oracle.jdbc.pool.OracleDataSource"));
		pds.setURL(source);
		pds.setUser(prop.getProperty("DBUser"));
		pds.setPassword(prop.getProperty("DBPassword"));
		// Initial and minimum size are the same, so the pool opens its minimum when it starts; a
		// size that is not a number throws NumberFormatException out of the constructor.
		int minPoolSize = Integer.parseInt(prop.getProperty("DBMinPoolSize", "2"));
		pds.setInitialPoolSize(minPoolSize);
		pds.setMinPoolSize(minPoolSize);
		pds.setMaxPoolSize(Integer.parseInt(prop.getProperty("DBMaxPoolSize", "50")));
		// Each connection is checked before it is handed out, so that one the database dropped is
		// not given to a transaction.
		pds.setValidateConnectionOnBorrow(true);
		// Needed for openCon with labels: without the callback the pool can neither match nor
		// apply them.
		pds.registerConnectionLabelingCallback(new LabelingCallback());
		errorLog.add("Connection pool " + poolName + " set up for " + source);
	}

	/**
	 * The pool hands out the connection whose labels differ least from the ones asked for, and
	 * labels it with them; a label TRANSACTION_ISOLATION sets the connection's isolation level.
	 */
	private static final class LabelingCallback implements ConnectionLabelingCallback {
		@Override
		public int cost(Properties requested, Properties current) {
			// One for each requested label that the connection lacks or holds with another value;
			// labels that only the connection has cost nothing. E.g. requested {scope=test,
			// caller=X} against current {scope=test} costs 1; 0 is an exact match.
			int cost = 0;
			for (String key : requested.stringPropertyNames()) {
				if (current == null || !requested.getProperty(key).equals(current.getProperty(key)))
					cost++;
			}
			return cost;
		}

		@Override
		public boolean configure(Properties requested, Object connection) {
			try {
				// The isolation level as the number of a java.sql.Connection constant, e.g. "2"
				// for TRANSACTION_READ_COMMITTED.
				String isolation = requested.getProperty("TRANSACTION_ISOLATION");
				if (isolation != null)
					((Connection) connection).setTransactionIsolation(Integer.parseInt(isolation));
				// The labels are set on the connection itself, so that the next cost call sees
				// them there.
				LabelableConnection labelable = (LabelableConnection) connection;
				for (String key : requested.stringPropertyNames())
					labelable.applyConnectionLabel(key, requested.getProperty(key));
				return true;
			} catch (SQLException e) {
				// false tells the pool that the labels could not be applied to this connection.
				return false;
			}
		}
	}

	/** A connection of the pool that carries the labels. */
	@Override
	public Connection openCon(Properties label) throws SQLException {
		// Without a label, any free connection of the pool.
		return label == null ? pds.getConnection() : pds.getConnection(label);
	}

	@Override
	public Connection openTestConnection(boolean logToErrorLog) throws SQLException {
		Properties label = new Properties();
		// These labels mark the test connection apart from those of transactions.
		label.setProperty("scope", "test");
		label.setProperty("caller", getClass().getSimpleName());
		Connection con = openCon(label);
		if (logToErrorLog)
			errorLog.add("Test connection to " + source + " opened from pool " + poolName);
		return con;
	}

	@Override
	public void closeConn(Connection con, boolean abort) throws SQLException {
		// A null or closed connection is left as it is, so closing twice does nothing.
		if (con == null || con.isClosed())
			return;
		// Marked invalid before close, so that the pool drops the connection instead of taking it
		// back for reuse.
		if (abort)
			invalidateConnection(con);
		con.close();
	}

	// the pool's own connection behind the transaction's proxy or debug wrapper
	private static ValidConnection validConnection(Connection con) throws SQLException {
		if (con instanceof ValidConnection)
			return (ValidConnection) con;
		// null when the connection wraps no pool connection: isValidConnection then asks the
		// driver, invalidateConnection does nothing.
		return con.isWrapperFor(ValidConnection.class) ? con.unwrap(ValidConnection.class) : null;
	}

	@Override
	public boolean isValidConnection(Connection con) throws SQLException {
		if (con == null || con.isClosed())
			return false;
		ValidConnection valid = validConnection(con);
		// The pool's own check where there is one, else JDBC isValid, waiting at most
		// VALID_TIMEOUT seconds.
		return valid != null ? valid.isValid() : con.isValid(VALID_TIMEOUT);
	}

	@Override
	public void invalidateConnection(Connection con) throws SQLException {
		ValidConnection valid = validConnection(con);
		// Only the pool's flag is set; the connection stays usable until it is closed.
		if (valid != null)
			valid.setInvalid();
	}

	@Override
	public int getNumberOfUsedConnections() {
		try {
			return pds.getBorrowedConnectionsCount();
		} catch (SQLException e) {
			// A failed count is logged and read as 0, so that a caller asking for the pool's use
			// gets no exception.
			errorLog.add("Connection pool " + poolName + ": " + e.getMessage());
			return 0;
		}
	}

	@Override
	public int getMaxNumberOfConnectionsInPool() {
		return pds.getMaxPoolSize();
	}

	@Override
	public void destroyConnectionPool() throws UniversalConnectionPoolException {
		// By the name given in the constructor; the pool manager finds the pool only under it.
		UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager().destroyConnectionPool(poolName);
		errorLog.add("Connection pool " + poolName + " closed");
	}
}
