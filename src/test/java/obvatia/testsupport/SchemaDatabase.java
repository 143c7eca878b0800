/*
 * Builds a named in-memory H2 database from the classpath schema script plus the caller's
 * statements, points the TransactionManager pool at it, opens a nested test session and installs a
 * Spring context as Main.applicationContext. Tests then add beans with bean, change or read data
 * with execute and rows over their own JDBC connections, and run business code through
 * inTransaction. close undoes the setup in reverse order. Main.applicationContext and the nested
 * session are static state, so each new instance replaces what the previous one installed.
 */
package obvatia.testsupport;

import obvatia.bl.HelperMgr;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import org.springframework.context.support.GenericApplicationContext;

/**
 * An H2 database in Oracle mode made from the shipped schema, the pool on it, and a session of user 7
 * (employee 44, user group 5) in business unit 2 of plant 1, language 1; Main's context holds HelperMgr (the error
 * handler's messages), PDApplicationServer (HelperService's look-ups by code) and the beans that a test adds.
 */
public final class SchemaDatabase {
	/**
	 * The user id of the session profile and of every transaction opened by inTransaction.
	 */
	public static final long USER = 7L;

	@FunctionalInterface
	public interface Work<R> {
		R run() throws Exception;
	}

	private final String url;
	/**
	 * Filled by the constructor and by bean, and closed by close.
	 */
	private final GenericApplicationContext context = new GenericApplicationContext();

	public SchemaDatabase(String name, String... statements) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, which
		// execute and rows need because each closes its own connection. NON_KEYWORDS lets those
		// words serve as column names.
		url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
		// The error log goes to a new temporary folder only when none is set, so later databases
		// in the same JVM keep the first log.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory(name).toString() + "/", name + "-test.log");
		ExceptionHandlerServer.initSQLExceptions();
		// The schema runs before the caller's statements, so those can insert into its tables.
		execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
		execute(statements);
		// Closes the pool of an earlier setup before new transaction managers are created.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// A pool of one to four connections on the same sa account that execute and rows use.
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(url, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		session.setCurrentLanguage(new Language(1));
		SysUserProfile user = new SysUserProfile(USER);
		user.setEmployee(new Employee(44));
		user.setUserGroup(new UserGroup(5));
		session.setSysUserProfile(user);
		// The session must be fully filled before it starts, since it is the one business code
		// then sees.
		ServerSessionMgr.startNestedSession(session);
		context.registerBean(HelperMgr.class, HelperMgr::new);
		context.registerBean(PDApplicationServer.class, PDApplicationServer::new);
		context.refresh();
		Main.applicationContext = context;
	}

	/** Adds the bean to Main's context and returns it. */
	public <T> T bean(Class<T> type, Supplier<T> supplier) {
		context.registerBean(type, supplier);
		return context.getBean(type);
	}

	public void execute(String... statements) throws Exception {
		// Statements run in order on one connection with JDBC's default auto-commit, so the first
		// failing one throws and the earlier ones stay applied.
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement()) {
			for (String sql : statements)
				st.execute(sql);
		}
	}

	/** The rows that the statement selects, columns joined by '/', rows by ';'. */
	public String rows(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				if (sb.length() > 0)
					sb.append(';');
				// NUMBER values drop their trailing zeros, so 12.50 gives "12.5" and 100 gives
				// "100" rather than "1E+2". An SQL NULL is appended as "null", and an empty result
				// gives "".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? "/" : "").append(rs.getObject(i) instanceof java.math.BigDecimal
							? rs.getBigDecimal(i).stripTrailingZeros().toPlainString() : rs.getString(i));
			}
			return sb.toString();
		}
	}

	/** Runs the work in a transaction of the user, committed when it ends without an error. */
	public <R> R inTransaction(Work<R> work) throws Exception {
		// The transaction is tagged with this class name and the method name.
		Transaction trans = TransactionManager.getInstance().getTransaction(USER, getClass().getSimpleName(), "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			// Reached only when work returns; on an exception nothing is committed, but the
			// finally block still ends and releases the transaction.
			Transaction.commit();
			return result;
		} finally {
			// The nested transaction ends before it goes back to the pool.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	public void close() throws Exception {
		// Cleared first so no code reaches the context after it is closed.
		Main.applicationContext = null;
		context.close();
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}
}
