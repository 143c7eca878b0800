package obvatia.dal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Locale;

/**
 * Behind the proxy of a transaction's connection: passes every call to the connection, and hands
 * out statements that tell the transaction (IUpdateNotifier) when they ran an insert, update,
 * delete or merge, or called a stored procedure, so that a release without commit or rollback can
 * be reported.
 */
public class AbsConnectionInvocationHandler implements InvocationHandler {
	private final IUpdateNotifier notifier;
	private Connection connection;

	public AbsConnectionInvocationHandler(IUpdateNotifier notifier) {
		this.notifier = notifier;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// the pool's own interfaces of the connection (e.g. its validity) stay reachable through the proxy
		if (args != null && args.length == 1 && args[0] instanceof Class && ((Class<?>) args[0]).isInstance(connection)) {
			if (method.getName().equals("isWrapperFor"))
				return Boolean.TRUE;
			if (method.getName().equals("unwrap"))
				return connection;
		}
		Object result = call(connection, method, args);
		// The most specific type is tested first, because CallableStatement extends
		// PreparedStatement, which extends Statement; a CallableStatement always counts as
		// updating.
		if (result instanceof CallableStatement)
			return wrap((Statement) result, CallableStatement.class, true);
		if (result instanceof PreparedStatement)
			return wrap((Statement) result, PreparedStatement.class, isUpdate((String) args[0]));
		if (result instanceof Statement)
			return wrap((Statement) result, Statement.class, false);
		return result;
	}

	private Statement wrap(Statement statement, Class<? extends Statement> type, boolean updating) {
		InvocationHandler handler = (proxy, method, args) -> {
			// The call runs first, so an execute that throws does not notify.
			Object result = call(statement, method, args);
			if (method.getName().startsWith("execute")) {
				// a plain Statement gets its SQL with the execute call
				boolean update = updating || (args != null && args.length > 0 && args[0] instanceof String && isUpdate((String) args[0]));
				if (update)
					notifier.updateExecuted();
			}
			return result;
		};
		return (Statement) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// The caller sees the statement's own exception, not the reflection wrapper.
			throw e.getTargetException();
		}
	}

	static boolean isUpdate(String sql) {
		if (sql == null)
			return false;
		// Leading blanks and case are ignored, e.g. "  Insert into X" counts; "{" is a JDBC call
		// escape and "begin" opens a block.
		String s = sql.trim().toLowerCase(Locale.ROOT);
		return s.startsWith("insert") || s.startsWith("update") || s.startsWith("delete") || s.startsWith("merge")
				|| s.startsWith("call") || s.startsWith("{") || s.startsWith("begin");
	}
}
