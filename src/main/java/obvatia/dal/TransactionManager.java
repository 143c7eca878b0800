package obvatia.dal;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Opens and releases the transactions of the server, one database connection each. There is one
 * manager (the start sets up OracleUCPTransactionManager); getInstance hands it out.
 */
public abstract class TransactionManager {
	// the manager of the server; null until one is set up and after closeAllConnections
	protected static TransactionManager transactionManager = null;
	protected static boolean serverShutDown = false;

	// transactions open in debug working mode, until they are closed
	private static final List<Transaction> openTransactions = new ArrayList<Transaction>();

	/**
	 * The message for a missing connection in getTransactionForDBLogging is read from this bundle.
	 */
	protected final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
	protected int maxConnectionDB = 0;

	protected TransactionManager() throws SingletonException {
		// The lock makes the check and the set one step. Of two managers built at once, only the
		// first registers. The second throws SingletonException.
		synchronized (TransactionManager.class) {
			if (transactionManager != null)
				throw new SingletonException("A transaction manager is already set up: " + transactionManager.getClass().getSimpleName());
			transactionManager = this;
		}
	}

	/**
	 * Null until a subclass has been constructed.
	 */
	public static TransactionManager getInstance() {
		return transactionManager;
	}

	public abstract Transaction getTransaction(long sysUserID, String callerClassName, String callerMethodName) throws ServerArchipelException;

	public abstract void closeTransaction(Transaction trans, boolean abort);

	public abstract Connection createConnection(Properties label) throws SQLException;

	public abstract boolean isValidConnection(Connection conn) throws SQLException;

	public abstract void invalidateConnection(Connection con) throws SQLException;

	public abstract void closeAllConnections() throws Exception;

	public abstract String getDriverInfo() throws SQLException;

	public abstract void setServerShutDown(boolean shutDown);

	/** A transaction run for the user of the session. */
	public Transaction getTransaction(Session session, String callerClassName, String callerMethodName) throws ServerArchipelException {
		// The session must carry a user profile. Its ID is read with no null check, unlike in
		// getServerTransaction.
		return getTransaction(session.getSysUserProfile().getID(), callerClassName, callerMethodName);
	}

	/**
	 * A transaction that the server runs for itself: for the user of the session bound to the
	 * thread, if any.
	 */
	public Transaction getServerTransaction(String callerClassName, String callerMethodName) throws ServerArchipelException {
		// Asks for the current session only when one is bound to the thread.
		Session session = ServerSessionMgr.isCurrentSessionEmpty() ? null : ServerSessionMgr.getCurrentSession();
		// User ID 0 is passed when there is no session, or the session has no profile.
		long sysUserID = session == null || session.getSysUserProfile() == null ? 0 : session.getSysUserProfile().getID();
		return getTransaction(sysUserID, callerClassName, callerMethodName);
	}

	/**
	 * A transaction whose connection commits each statement by itself, for writing the database
	 * log beside the work of other transactions.
	 */
	public Transaction getTransactionForDBLogging(long sysUserID, String callerClassName, String callerMethodName) throws ServerArchipelException {
		try {
			Properties label = new Properties();
			label.setProperty("scope", "dblogging");
			label.setProperty("caller", callerClassName + "." + callerMethodName);
			// The label hands the scope and the caller, as "Class.method", to the subclass that
			// opens the connection.
			Connection con = createConnection(label);
			// A null connection becomes an SQLException, so it ends in the same handler as a
			// failed open.
			if (con == null)
				throw new SQLException(res.getString("msgNo_database"));
			Transaction trans = new Transaction(con, true, true);
			trans.setSysUserID(sysUserID);
			// Kept in the transaction pool under the transaction's unique ID.
			ConnectionPoolUtils.addInTransPool(trans.getUniqueID(), trans);
			return trans;
		} catch (SQLException e) {
			// Errors are only handed to the handler. The caller gets null and must check for it.
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	/**
	 * Gives the transaction's connection back: reports changes that were neither committed nor
	 * rolled back, then closes the transaction (which rolls them back).
	 */
	public void releaseTransaction(Transaction trans) {
		// Null is accepted, so a caller can release even when getting the transaction gave null.
		if (trans == null)
			return;
		// Runs before the close, while uncommitted changes can still be seen.
		trans.checkMissingCommitOrRollback();
		closeTransaction(trans, false);
		trans.logCloseOperation();
	}

	/**
	 * The transactions open now (kept in debug working mode), each with the stack that opened it.
	 */
	public static String getOpenTransactions() {
		// Holding the lock keeps the count and the listed entries from the same moment.
		synchronized (openTransactions) {
			StringBuilder text = new StringBuilder("Open transactions: " + openTransactions.size());
			for (Transaction trans : openTransactions) {
				text.append("\n\n").append(trans.getUniqueID()).append('\n').append(trans.getStackTrace());
			}
			return text.toString();
		}
	}

	/**
	 * Keeps the list of open transactions in debug working mode: operation 0 adds the
	 * transaction, 1 removes it.
	 */
	protected void maintainOpenTransactions(Transaction trans, int operation) {
		// Same lock as getOpenTransactions. Any operation other than 0 removes the transaction.
		synchronized (openTransactions) {
			if (operation == 0)
				openTransactions.add(trans);
			else
				openTransactions.remove(trans);
			// Logged inside the lock, so the count matches the change just made.
			ExceptionHandlerServer.addToLogOnly("Open transactions: " + openTransactions.size() + (operation == 0 ? " (opened " : " (closed ") + trans + ")");
		}
	}
}
