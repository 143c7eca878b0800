/*
 * Wraps one JDBC connection in a dynamic proxy whose AbsConnectionInvocationHandler is given this
 * transaction, and additionally in an ABSConnection when transaction debug logging is enabled. The
 * inUse and aborted flags are changed through synchronized setters that reject a change to the
 * same value, and getInternalConnection enforces them by closing the connection and throwing once
 * the transaction is aborted or no longer in use. Static entry points for commit, rollback,
 * connection access and caching act on whatever transaction ServerSessionMgr reports as current.
 * updateExecuted marks pending changes so that checkMissingCommitOrRollback can report a release
 * with no commit or rollback. A CacheManager is created lazily per transaction and is discarded
 * when caching stops.
 */
package obvatia.dal;

import obvatia.bl.ServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.cache.CacheManager;
import obvatia.cache.CacheManager.WHEN_CALL;
import obvatia.dal.transactiondebug.ABSConnection;
import obvatia.dal.transactiondebug.TransactionDebugLogger;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.jdbc.replay.ReplayableConnection;

import org.apache.log4j.Logger;

public class Transaction implements IUpdateNotifier
{
	ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
	
	// reference of the proxied DB connection
	private Connection con = null;
	
	/**
	 * The logged user who runs the transaction.
	 */
	private long sysUserID = 0;
	/**
	 * The Properties constructor leaves this false, and the manager then calls setInUse(true); the
	 * public constructors assign it directly.
	 */
	private boolean inUse = false;	// whether the transaction is currently in use
	private String printStack = null;	// in what class/method was transaction opened
	/**
	 * Once true, internalCommit and getInternalConnection refuse to work, while internalRollback
	 * still runs.
	 */
	private boolean aborted = false; // ensure if the transaction is aborted
	
	// true if the transaction opened its own connection
	private boolean isOwnerOfConnection = false;
	
	private boolean cacheInUse = false;
	private CacheManager cacheManager;
	
	private static final Logger logger = Logger.getLogger(Transaction.class);
	
	/**
	 * Shared by all transactions; incrementAndGet on a start value of 1 makes the first ID number
	 * 2, and atomicity gives concurrent constructions distinct numbers.
	 */
	private static AtomicInteger counter = new AtomicInteger(1);
	private final String uniqueID = "TRANS" + counter.incrementAndGet() + " - " + new Timestamp(System.currentTimeMillis());
	
	// if an update was executed from the application on the connection and no commit/rollback was issued by the developer
	private boolean mustCommitOrRollbackBeforeRelease = false;	
	/**
	 * Holds the stack of the first update made since the last commit or rollback; both commit and
	 * rollback clear it.
	 */
	private String stackForFirstUpdateStatement = null;
	/**
	 * Null until the first startCaching call that passes a WHEN_CALL; internalStopCaching does not
	 * clear it.
	 */
	private List<WHEN_CALL> whenCalls;
	
	Transaction(Connection con) throws SQLException {
		initialize(con, false);
	}
	
	/**
	 * The connection is obtained before ownership is recorded; if createConnection throws, no
	 * transaction is built.
	 */
	Transaction(Properties label) throws SQLException {
		this( TransactionManager.getInstance().createConnection(label) );
		isOwnerOfConnection = true;
	}
	
	public Transaction(Connection con, boolean inUse) throws SQLException {
		this(con, inUse, false);
	}
	
	/**
	 * inUse is assigned directly, bypassing the same-value check in setInUse.
	 */
	public Transaction(Connection con, boolean inUse, boolean autoCommit) throws SQLException {
		this.inUse = inUse;
		initialize(con, autoCommit);
	}
	
	private void initialize(Connection connection, boolean autoCommit) throws SQLException {
		// wrap the obtained connection in a proxy 
		AbsConnectionInvocationHandler invocationHandler = new AbsConnectionInvocationHandler(this);
		invocationHandler.setConnection(connection);
		Connection proxyConnection;
		// a replayable connection keeps the ReplayableConnection interface on the proxy
		if (connection instanceof ReplayableConnection) {
			proxyConnection = (Connection) Proxy.newProxyInstance(connection.getClass().getClassLoader(),
					                                              new Class[] {Connection.class, ReplayableConnection.class},
					                                              invocationHandler);
		} else {
			proxyConnection = (Connection) Proxy.newProxyInstance(connection.getClass().getClassLoader(),
                    new Class[] {Connection.class},
                    invocationHandler);
		}
		
		if (TransactionDebugLogger.getInstance().isEnabled()){
			this.con = new ABSConnection(this, proxyConnection);
		}
		else{
			this.con = proxyConnection;
		}
		
		// Captured at construction and reused by toString, finalize and the debug log line.
		this.printStack = ABSStringUtils.getPrintStackTrace(7, -1);
		
		// The non-autocommit constructors pass false, so work stays uncommitted until an explicit
		// commit.
		this.con.setAutoCommit(autoCommit);
		if (logger.isDebugEnabled())
			logger.debug("Transaction@" + System.identityHashCode(this) + (autoCommit ? " AUTOCOMMIT" : "") + " - created from " + ABSStringUtils.replaceLineBreaksTabs(printStack, " | "));
	}

	public String getUniqueID()  {
		return this.uniqueID;
	}
	
	public String getStackTrace()  {
		return this.printStack;
	}

	@Override
	@Deprecated(since="9")
	protected void finalize() throws Throwable {
		try {
			// stop an eventual cache manager of this transaction (in case of premature close)
			try {
				internalStopCaching();
				// do not close the connection anyhow
			} catch (Exception e) {
				ExceptionHandlerServer.addToLogOnly(e.getMessage());
			}

			// if the owned connection is still open, generate a message
			if (this.con != null && isOwnerOfConnection && !this.con.isClosed()) {
				ExceptionHandlerServer.addToLogOnly(printStack + " -  The transaction " + this.toString() + " created here is released through garbage collector...");
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLogOnly(e.getMessage());
		} finally {
			super.finalize();
		}
	}

	/**
	 * Checks aborted before inUse. The pending-changes flag is cleared before committing, so a
	 * failed commit still leaves it cleared; when ServerConfig.isNoCommit() is true, nothing is
	 * committed and only a log entry is written.
	 */
	private void internalCommit() throws ServerArchipelException {
		try {
			if (aborted)
				throw new UnsupportedOperationException(res.getString("msgTransactionAborted"));
			if(!inUse)
				throw new UnsupportedOperationException(res.getString("msgIt_seems_that_the"));
			
			setMustCommitOrRollbackBeforeRelease(false, false);
			if (ServerConfig.isNoCommit()) // used only for test purpose 
				ExceptionHandlerServer.addToLogOnly("Transaction not committed (intended for test purpose only)!!!" + ABSStringUtils.getPrintStackTrace(1, -1));
			else{
				// JDBC forbids commit on an auto-commit connection, so auto-commit is switched off
				// first.
				setConnectionAutoCommitOnFalse();
				con.commit();
				// with Oracle UCP connection pool
				if (con instanceof ReplayableConnection)
					((ReplayableConnection) con).beginRequest();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, " ");	// throws automatically an exception
		}
	}

	/**
	 * Throws only when the transaction is neither in use nor aborted, so an aborted transaction
	 * can still be rolled back.
	 */
	void internalRollback() throws ServerArchipelException{
		try {
			if (!inUse && !aborted)
				throw new UnsupportedOperationException(res.getString("msgIt_seems_that_the1"));
			
			setMustCommitOrRollbackBeforeRelease(false, true);
			setConnectionAutoCommitOnFalse();
			con.rollback();
		} catch (SQLException e) {
			// An aborted transaction whose rollback fails with error code 31 is silently ignored;
			// any other failure goes to the handler, which throws.
			if (!aborted || e.getErrorCode() != 31)	// do not add to log errors on aborted transaction rollback
				ExceptionHandlerServer.handle(e, " ");	// throws automatically an exception
		}
	}

	/**
	 * Failures are swallowed so that a broken connection does not stop the following commit or
	 * rollback call from being attempted.
	 */
	private void setConnectionAutoCommitOnFalse(){
		try {
			if (con.getAutoCommit())	
				con.setAutoCommit(false);	// reset any settings from the transaction manager
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * Resolves through the current session transaction, so it throws whenever that transaction is
	 * aborted or not in use.
	 */
	public static Connection getConnection() {
		return ServerSessionMgr.getCurrentTransaction().getInternalConnection();
	}
	
	Connection getInternalConnection() {
		if (aborted || !inUse) {
			// Transaction closes/invalidates the connection to release it. If that operation fails no connection is close. 
			try {
				if (con != null && !con.isClosed()) { 
					// The connection is invalidated before closing so the pool discards it rather
					// than reusing it; the close happens at most once because a closed connection
					// skips this block.
					TransactionManager.getInstance().invalidateConnection(con);
					con.close();
					ExceptionHandlerServer.addToLogOnly("\n Connection closed for not in use Transaction ID: " + this.getUniqueID());
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.addToLogOnly("\n Error closing connection for not in use Transaction ID: " + this.getUniqueID() + "\n Error: " + e.getMessage());
			}
			if (aborted)
				throw new UnsupportedOperationException(res.getString("msgTransactionAborted"));
			if (!inUse)
				throw new UnsupportedOperationException(res.getString("msgIt_seems_that_the2"));
		}
		return con;
	}

	public long getSysUserID() {
		return sysUserID;
	}

	public void setSysUserID(long sysUserID) {
		this.sysUserID = sysUserID;
	}

	/**
	 * Rejects a same-value change, so a double release, for example setInUse(false) twice, throws
	 * with "false" appended to the message.
	 */
	synchronized void setInUse(boolean inUse) {
		if (this.inUse == inUse)
			throw new UnsupportedOperationException(res.getString("msgTransaction_is") + inUse);
		this.inUse = inUse;
	}

	synchronized boolean isInUse() {
		return inUse;
	}

	/**
	 * Same rule as setInUse: marking an already aborted transaction as aborted throws.
	 */
	synchronized void setAborted(boolean aborted) {
		if (this.aborted == aborted)
			throw new UnsupportedOperationException(res.getString("msgTransaction_isAborted") + aborted);
		this.aborted = aborted;
	}

	synchronized boolean isAborted() {
		return aborted;
	}
	
	@Override
	public String toString() {
		return "[ " + getUniqueID() + " ] " + ABSStringUtils.replaceLineBreaksTabs(printStack, "");
	}
	
	/**
	 * Created on first access, so calling this merely to check state creates a manager.
	 */
	public CacheManager getCacheManager() {
		if (cacheManager==null)
			cacheManager = new CacheManager();
		
		return cacheManager;
	}
	
	/**
	 * Replaces the cacheable classes on the manager and enables it.
	 */
	private void internalStartCaching(List<Class<?>> cacheableObjects) {
		cacheInUse = true;
		getCacheManager().setCacheableObjects(cacheableObjects);
		getCacheManager().setEnabled( cacheInUse );
	}
	
	/**
	 * Nulling the manager makes the next getCacheManager call start with an empty cache.
	 */
	void internalStopCaching() {
		if (cacheManager!=null) {
			getCacheManager().setEnabled(false);
			cacheManager.clear();
			cacheManager = null;
		}
		cacheInUse = false;
	}
	
	public static void stopCachingForObjects(List<Class<?>> cacheableObjectsToBeStopped) {
		ServerSessionMgr.getCurrentTransaction().getCacheManager().removeCacheableObjects(cacheableObjectsToBeStopped);
	}
	
	boolean isCachingInternal() {
		return cacheInUse;
	}

	@Deprecated
	public static void commit() throws ServerArchipelException {
		ServerSessionMgr.getCurrentTransaction().internalCommit();
	}

	@Deprecated
	public static void rollback() throws ServerArchipelException {
		ServerSessionMgr.getCurrentTransaction().internalRollback();		
	}
	
	public static void startCaching(List<Class<?>> cacheableObjects) {
		ServerSessionMgr.getCurrentTransaction().internalStartCaching(cacheableObjects);
	}
	
	/**
	 * Each call appends, so repeated calls can add the same WHEN_CALL more than once.
	 */
	public static void startCaching(List<Class<?>> cacheableObjects, WHEN_CALL newWhenCall) {
		startCaching(cacheableObjects);
		
		if (ServerSessionMgr.getCurrentTransaction().getWhenCallsInternal() == null)
			ServerSessionMgr.getCurrentTransaction().setWhenCallsInternal( new ArrayList<>() );
		
		ServerSessionMgr.getCurrentTransaction().getWhenCallsInternal().add( newWhenCall );
	}
	
	/**
	 * True only when caching is on and at least one given WHEN_CALL was registered; an empty list
	 * returns false.
	 */
	public static boolean isCaching(List<WHEN_CALL> whenCallsToCheck) {
		if ( !ServerSessionMgr.getCurrentTransaction().isCachingInternal() )
			return false;
		
		if (ServerSessionMgr.getCurrentTransaction().getWhenCallsInternal() == null)
			return false;
		
		for (WHEN_CALL whenCalltoCheck : whenCallsToCheck) {
			if ( ServerSessionMgr.getCurrentTransaction().getWhenCallsInternal().contains(whenCalltoCheck) )
				return true;
		}
		
		return false;
	}
	
	List<WHEN_CALL> getWhenCallsInternal() {
		return whenCalls;
	}

	void setWhenCallsInternal(List<WHEN_CALL> whenCalls) {
		this.whenCalls = whenCalls;
	}
	public static void stopCaching() {
		ServerSessionMgr.getCurrentTransaction().internalStopCaching();
	}

	public static boolean isCaching() {
		return ServerSessionMgr.getCurrentTransaction().isCachingInternal();
	}

	@Override
	public void updateExecuted() {
		try {
			// if we are in autocommit ... no need to commit...
			if (getConnection().getAutoCommit())
				return;
		} catch (SQLException e) {
			// probably a closed/invalid connection also exception...
		}
		
		setMustCommitOrRollbackBeforeRelease(true, false);
	}
	
	/**
	 * true records the stack only for the first update until it is cleared; false logs the commit
	 * or rollback and clears the recorded stack.
	 */
	private void setMustCommitOrRollbackBeforeRelease(boolean b, boolean fromRollback) {
		mustCommitOrRollbackBeforeRelease = b;
		if (mustCommitOrRollbackBeforeRelease) {
			if (stackForFirstUpdateStatement == null) {
				stackForFirstUpdateStatement = ABSStringUtils.getPrintStackTrace(8, 8);
				if (stackForFirstUpdateStatement != null)
					stackForFirstUpdateStatement = stackForFirstUpdateStatement.trim();
				logger.debug("Transaction@" + System.identityHashCode(this) + " - UPDATE executed by " + stackForFirstUpdateStatement);
			}
		} else {
			// The full stack is built only when debug is enabled, which avoids its cost otherwise.
			String commitRollbackStackTrace = logger.isDebugEnabled() ? ABSStringUtils.replaceLineBreaksTabs(ABSStringUtils.getPrintStackTrace(0, -1), " | ") : "only with DEBUG level" ;
			logger.debug("Transaction@" + System.identityHashCode(this) + " - " + (fromRollback ? "Rollback" : "Commit") + " executed. Stack trace : " + commitRollbackStackTrace);

			if (stackForFirstUpdateStatement != null)
				stackForFirstUpdateStatement = null;
		}
	}

	void checkMissingCommitOrRollback() {
		// Logs at fatal level and also writes the message to the server error log.
		if (mustCommitOrRollbackBeforeRelease) {
			String message = "Transaction@" + System.identityHashCode(this) + " - will be released with pending changes!!! No commit/rollback was issued by the developer: " + stackForFirstUpdateStatement;
			logger.fatal(message);
			ExceptionHandlerServer.addToLogOnly(message, 5);
		}
	}

	void logCloseOperation() {
		if (logger.isDebugEnabled())
			logger.debug("Transaction@" + System.identityHashCode(this) + " - closed.");
	}
	
}
