package obvatia.dal.transactiondebug;

import obvatia.dal.Transaction;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection that a transaction hands out while transaction debugging is on: it passes every
 * call to the transaction's connection and writes the statements that it prepares, and the
 * commits, rollbacks and the close, to the TransactionDebugLogger.
 */
public class ABSConnection implements Connection {
	// seconds that isValid() waits for the database
	private static final int VALID_TIMEOUT = 5;

	private final Transaction transaction;
	private final Connection con;
	private final TransactionDebugLogger logger = TransactionDebugLogger.getInstance();

	public ABSConnection(Transaction transaction, Connection con) {
		this.transaction = transaction;
		this.con = con;
	}

	/** Whether the connection is open and answers the database within a few seconds. */
	public boolean isValid() throws SQLException {
		return !con.isClosed() && con.isValid(VALID_TIMEOUT);
	}

	@Override
	public <T> T unwrap(Class<T> p0) throws SQLException {
		return con.unwrap(p0);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return con.getAutoCommit();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return con.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return con.isReadOnly();
	}

	@Override
	public boolean isValid(int p0) throws SQLException {
		return con.isValid(p0);
	}

	@Override
	public boolean isWrapperFor(Class<?> p0) throws SQLException {
		return con.isWrapperFor(p0);
	}

	@Override
	public int getHoldability() throws SQLException {
		return con.getHoldability();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return con.getNetworkTimeout();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return con.getTransactionIsolation();
	}

	@Override
	public String getCatalog() throws SQLException {
		return con.getCatalog();
	}

	@Override
	public String getClientInfo(String p0) throws SQLException {
		return con.getClientInfo(p0);
	}

	@Override
	public String getSchema() throws SQLException {
		return con.getSchema();
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return con.nativeSQL(sql);
	}

	@Override
	public Array createArrayOf(String p0, Object[] p1) throws SQLException {
		return con.createArrayOf(p0, p1);
	}

	@Override
	public Blob createBlob() throws SQLException {
		return con.createBlob();
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareCall(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int p1, int p2) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareCall(sql, p1, p2);
	}

	@Override
	public CallableStatement prepareCall(String sql, int p1, int p2, int p3) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareCall(sql, p1, p2, p3);
	}

	@Override
	public Clob createClob() throws SQLException {
		return con.createClob();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return con.getMetaData();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return con.createNClob();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareStatement(sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int p1) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareStatement(sql, p1);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int p1, int p2) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareStatement(sql, p1, p2);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int p1, int p2, int p3) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareStatement(sql, p1, p2, p3);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] p1) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareStatement(sql, p1);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] p1) throws SQLException {
		logger.log(transaction, sql);
		return con.prepareStatement(sql, p1);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return con.getWarnings();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return con.createSQLXML();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return con.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String p0) throws SQLException {
		return con.setSavepoint(p0);
	}

	@Override
	public Statement createStatement() throws SQLException {
		return con.createStatement();
	}

	@Override
	public Statement createStatement(int p0, int p1) throws SQLException {
		return con.createStatement(p0, p1);
	}

	@Override
	public Statement createStatement(int p0, int p1, int p2) throws SQLException {
		return con.createStatement(p0, p1, p2);
	}

	@Override
	public Struct createStruct(String p0, Object[] p1) throws SQLException {
		return con.createStruct(p0, p1);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return con.getTypeMap();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return con.getClientInfo();
	}

	@Override
	public void abort(Executor p0) throws SQLException {
		con.abort(p0);
	}

	@Override
	public void clearWarnings() throws SQLException {
		con.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		logger.log(transaction, "CLOSE");
		con.close();
	}

	@Override
	public void commit() throws SQLException {
		logger.log(transaction, "COMMIT");
		con.commit();
	}

	@Override
	public void releaseSavepoint(Savepoint p0) throws SQLException {
		con.releaseSavepoint(p0);
	}

	@Override
	public void rollback() throws SQLException {
		logger.log(transaction, "ROLLBACK");
		con.rollback();
	}

	@Override
	public void rollback(Savepoint p0) throws SQLException {
		logger.log(transaction, "ROLLBACK");
		con.rollback(p0);
	}

	@Override
	public void setAutoCommit(boolean p0) throws SQLException {
		con.setAutoCommit(p0);
	}

	@Override
	public void setCatalog(String p0) throws SQLException {
		con.setCatalog(p0);
	}

	@Override
	public void setClientInfo(String p0, String p1) throws SQLClientInfoException {
		con.setClientInfo(p0, p1);
	}

	@Override
	public void setClientInfo(Properties p0) throws SQLClientInfoException {
		con.setClientInfo(p0);
	}

	@Override
	public void setHoldability(int p0) throws SQLException {
		con.setHoldability(p0);
	}

	@Override
	public void setNetworkTimeout(Executor p0, int p1) throws SQLException {
		con.setNetworkTimeout(p0, p1);
	}

	@Override
	public void setReadOnly(boolean p0) throws SQLException {
		con.setReadOnly(p0);
	}

	@Override
	public void setSchema(String p0) throws SQLException {
		con.setSchema(p0);
	}

	@Override
	public void setTransactionIsolation(int p0) throws SQLException {
		con.setTransactionIsolation(p0);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> p0) throws SQLException {
		con.setTypeMap(p0);
	}
}
