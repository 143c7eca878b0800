/*
 * Wraps H2 connections, and each statement they create, in proxies that rethrow an H2
 * duplicate-key SQLException with error code 1 and an "ORA-00001: " message prefix.
 */
package standin.database;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.h2.api.ErrorCode;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for the error codes of Oracle's JDBC driver: H2's data source, whose statements report a
 * unique key violation with Oracle's code (1, ORA-00001), the code by which the server's error
 * handling (ExceptionHandlerServer.DUP_VAL_ON_INDEX) tells a refused duplicate.
 */
public class OracleErrorCodesDataSource implements DataSource {
	private static final int ORACLE_DUP_VAL_ON_INDEX = 1;

	private final JdbcDataSource h2 = new JdbcDataSource();

	public void setURL(String url) {
		h2.setURL(url);
	}

	public void setUser(String user) {
		h2.setUser(user);
	}

	public void setPassword(String password) {
		h2.setPassword(password);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return withOracleCodes(h2.getConnection(), Connection.class);
	}

	@Override
	public Connection getConnection(String user, String password) throws SQLException {
		return withOracleCodes(h2.getConnection(user, password), Connection.class);
	}

	@Override
	public PrintWriter getLogWriter() {
		return h2.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) {
		h2.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) {
		h2.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() {
		return h2.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return h2.getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return h2.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return h2.isWrapperFor(iface);
	}

	// the object behind the interface; the statements that it makes report Oracle's codes too
	private static <T> T withOracleCodes(Object target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(OracleErrorCodesDataSource.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("equals") && args.length == 1)
				return proxy == args[0];
			if (method.getName().equals("hashCode") && method.getParameterCount() == 0)
				return System.identityHashCode(proxy);
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof SQLException && ((SQLException) e.getCause()).getErrorCode() == ErrorCode.DUPLICATE_KEY_1)
					throw new SQLException("ORA-00001: " + e.getCause().getMessage(), ((SQLException) e.getCause()).getSQLState(), ORACLE_DUP_VAL_ON_INDEX,
							e.getCause());
				// Other H2 errors keep H2's own codes, unlike Oracle's driver, which reports ORA
				// numbers.
				throw e.getCause();
			}
			if (result instanceof CallableStatement)
				return withOracleCodes(result, CallableStatement.class);
			if (result instanceof PreparedStatement)
				return withOracleCodes(result, PreparedStatement.class);
			return result instanceof Statement ? withOracleCodes(result, Statement.class) : result;
		}));
	}
}
