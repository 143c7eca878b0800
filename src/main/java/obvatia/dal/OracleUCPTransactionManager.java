/*
 * Provides the Oracle UCP-backed transaction manager. The constructor builds an OracleUCPHelper
 * pool, records its size and the connection wait timeout, and checks the pool by opening and
 * closing one test connection. getTransaction builds a labelled Transaction, whose constructor
 * asks TransactionManager.getInstance() for a connection, and registers it in ConnectionPoolUtils.
 * closeTransaction rolls back, clears any session logging info, hands the connection back to the
 * helper and unregisters the transaction. A static one-permit semaphore makes every instance open
 * connections one at a time.
 */
package obvatia.dal;

import obvatia.bl.Main;
import obvatia.dal.applicationaccess.DatabaseLogging;
import obvatia.dal.transactiondebug.ABSConnection;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDatabaseConnectionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.MessageQueueThread;
import obvatia.util.PropertiesChecked;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import oracle.ucp.jdbc.LabelableConnection;

import org.apache.log4j.Logger;

public class OracleUCPTransactionManager extends TransactionManager {
	private static final Logger logger = Logger.getLogger(OracleUCPTransactionManager.class);
	private IAbsConnectionHelper helper = null;
	private DatabaseMetaData meta = null;
	/**
	 * Static, so it is shared by all instances; createConnection holds the single permit only
	 * while the helper opens one connection.
	 */
	private static Semaphore lock = new Semaphore(1);	// a simple mutex 
	/**
	 * Static and in seconds, so the latest constructor's value applies to every instance; it
	 * defaults to 30 when the property is absent, and a non-numeric value makes parseInt throw.
	 */
	private static int connectionWaitTimeout;

	public OracleUCPTransactionManager(String source, PropertiesChecked prop) throws SingletonException, SQLException {
		super();
		Connection con = null;
		try {
			helper = new OracleUCPHelper(ExceptionHandlerServer.getErrorLog(), source, prop);
			maxConnectionDB = helper.getMaxNumberOfConnectionsInPool();
			connectionWaitTimeout = Integer.parseInt(prop.getProperty("DBConnectionWaitTimeout", "30"));
			con = helper.openTestConnection(false);
			logger.info("...Test connection successfull. DB version: " + con.getMetaData().getDatabaseProductVersion() + ". Driver version: " + con.getMetaData().getDriverName() + " jdbc driver " + con.getMetaData().getDriverVersion());

		} catch (SQLException sqle) {
			// Rethrown unchanged; the finally block still closes the test connection first.
			throw sqle;
		} finally {
			// must close a test connection
			if (con != null)
				helper.closeConn(con, false);
		}
	}

	@Override
	public void closeAllConnections() throws Exception {
		// clear the transaction map before the pool is destroyed
		ConnectionPoolUtils.clearTransPool();
		if (helper != null)
			helper.destroyConnectionPool();
		// Drops the shared static manager reference once the pool has been destroyed.
		TransactionManager.transactionManager = null;
	}

	@Override
	public Transaction getTransaction(long sysUserID, String callerClassName, String callerMethodName) throws ServerArchipelException {
		// see if the pool is still open
		if (helper == null)
			throw new ServerArchipelException(res.getString("msgServer_not_connected"), ""); // not connected to the database

		// Declared outside the try so the catch can log which transaction failed.
		Transaction trans = null;
		try {
			Properties label = new Properties();
			// The isolation level is stored as its int constant in text form, for example "2" for
			// READ_COMMITTED; scope and caller are read back from the opened connection in
			// createConnection for debug logging.
			label.setProperty("TRANSACTION_ISOLATION", Integer.toString(Connection.TRANSACTION_READ_COMMITTED));
			label.setProperty("scope", "general");
			label.setProperty("caller", callerClassName + "." + callerMethodName);
			
			// The constructor obtains the connection through createConnection; that method returns
			// null if the waiting thread is interrupted, which the null check below turns into an
			// SQLException.
			trans = new Transaction(label);
			trans.setSysUserID(sysUserID);	// logged user who runs the transaction
			// A fresh transaction starts not in use, so this first setInUse(true) passes its
			// same-value check.
			trans.setInUse(true);

			ConnectionPoolUtils.addInTransPool(trans.getUniqueID(), trans);
			// for debug mode maintain the transactions for closing
			if (ExceptionHandlerBase.isDebugWorkingMode())
				maintainOpenTransactions(trans, 0);

			// test if the connection is made 
			if (trans.getInternalConnection() == null)
				throw new SQLException();

			// return the object
			return trans;
		} catch (SQLException e) {
			MessageQueueThread logFile = ExceptionHandlerServer.getErrorLog();
			logFile.add("\n============== SQLException INFO ==============");
			logFile.add("ErrorCode " + e.getErrorCode());
			logFile.add(e.getMessage());
			String stackTrace = ABSStringUtils.replaceLineBreaksTabs(ABSStringUtils.getPrintStackTrace(7, -1), " | ");
			if (trans != null) {
				logFile.add("Transaction@" + trans.hashCode() + " - created from " + stackTrace);
				logFile.add(trans.getInternalConnection() == null ? "connection is null" : "");
			} else
				logFile.add("Transaction is null  - created from " + stackTrace);
			logFile.add("============== SQLException INFO end ==============\n");
			// The original SQLException message travels as the detail text of the new exception.
			throw new NoDatabaseConnectionException(res.getString("msgNo_database"), e.getMessage());
		}
	}

	@Override
	public boolean isValidConnection(Connection conn) throws SQLException {
		// ABSConnection wrappers, used when transaction debug logging is on, answer validity
		// themselves instead of the helper.
		if (conn instanceof ABSConnection)
			return ((ABSConnection) conn).isValid();
		return helper.isValidConnection(conn);
	}
	
	@Override
	public void invalidateConnection(Connection con) throws SQLException {
		helper.invalidateConnection(con);
	}	

	@Override
	public void closeTransaction(Transaction trans, boolean abort) {
		// can't close same transaction twice, or transactions that not exists
		if (trans == null || !trans.isInUse())
			return;

		try {
			if (trans.isCachingInternal())
				trans.internalStopCaching();
			// Discards uncommitted work before the connection is released; any failure here is
			// only logged by the catch, and the finally block still releases the connection.
			trans.internalRollback();
			
			DatabaseLogging databaseLogging = Main.getBean(DatabaseLogging.class);
			
			// clean the session info logged on the connection
			if (databaseLogging.getDatabaseSettingsLoggingInfo() != null &&
				databaseLogging.getDatabaseSettingsLoggingInfo().isLogDBSessionAppServer()) {
					if (isValidConnection(trans.getInternalConnection()))
						databaseLogging.cleanConnectionInfo(trans.getInternalConnection());
			}

		} catch (Exception sae) {
			ExceptionHandlerServer.handleWithLogOnly(sae, res.getString("msgTransaction_cannot"));
		} finally {
			// Order matters: the connection goes back to the helper before the flags change,
			// because getInternalConnection closes the connection and throws once inUse is false.
			// If closeConn throws an SQLException, the remaining steps are skipped and the
			// transaction stays in use and registered.
			try {
				if (trans.getInternalConnection() != null)
					helper.closeConn(trans.getInternalConnection(), abort);
				if (abort)
					trans.setAborted(true);
				trans.setInUse(false);

				ConnectionPoolUtils.removeFromTransPool(trans.getUniqueID());
				// for debug mode maintain the transactions for closing
				if (ExceptionHandlerBase.isDebugWorkingMode())
					maintainOpenTransactions(trans, 1);
			} catch (SQLException sae) {
				ExceptionHandlerServer.handleWithLogOnly(sae, "Error closing DB connection/removing from connection pool!       Transaction ID: " + trans.getUniqueID());
			}
		}
	}
	
	@Override
	public String getDriverInfo() throws SQLException {
		// meta is only assigned in createConnection, so this is null until the first connection is
		// opened and afterwards reflects the most recently opened one.
		if (meta == null)
			return null;

		return meta.getDriverVersion();
	}
	
	@Override
	public Connection createConnection(Properties label) throws SQLException {
		Connection c = null;
		String mess = "";
		boolean permit = false;
		
		try {
			// Waits up to connectionWaitTimeout seconds, for example 30 by default, for the single
			// permit.
			permit = lock.tryAcquire(connectionWaitTimeout, TimeUnit.SECONDS);
			if (!permit) {
				// On timeout no permit is held, so the finally block releases nothing.
				throw new SQLException(res.getString("msgNo_database"));
			}
			
			c = helper.openCon(label);
			meta = c.getMetaData();
			// log the labels of the opened connection
			if (((LabelableConnection) c).getConnectionLabels() != null) {
				mess = ((LabelableConnection) c).getConnectionLabels().getProperty("scope") + "  -  " + ((LabelableConnection) c).getConnectionLabels().getProperty("caller");
					logToLogger(mess);
			}

		} catch (InterruptedException e) {
			// Restores the interrupt flag; c stays null and null is returned.
			Thread.currentThread().interrupt();
		} finally {
			// Releasing only an acquired permit keeps the semaphore at exactly one permit.
			if (permit)
				lock.release();
		}

		return c;
	}

	public int getNumberOfUsedConnections() {
		// Returns 0 rather than failing when no helper exists.
		return helper != null ? helper.getNumberOfUsedConnections() : 0;
	}

	public int getMaxNumberOfConnectionsInPool() {
		return helper != null ? helper.getMaxNumberOfConnectionsInPool() : 0;
	}
	
	public static void setUpTransactionManagers(String source, PropertiesChecked prop) throws SQLException, SingletonException {
		new OracleUCPTransactionManager(source, prop);
	}
	
	@Override
	public void setServerShutDown(boolean shutDown) {
		TransactionManager.serverShutDown = shutDown;
	}

	private void logToLogger(String message) {
		if (logger.isDebugEnabled())
			logger.debug(message);
	}
}
