/*
 * Builds an in-memory H2 fixture for the delivery tests and the Spring context that serves their
 * beans. The constructor loads the schema and the given rows, closes any earlier pool, sets up a
 * new pool, opens a nested test session and stubs the shared settings and cache mocks. Callers add
 * singletons with with(), and optionally withAspects() and prototype() factories, then call
 * start(). start() fills each singleton's injectable fields from the shared list, registers
 * everything in one context and publishes it as Main.applicationContext. bean() looks in the list
 * before the context, inTransaction() commits work in a nested transaction, column() reads tables
 * over its own connection, and close() undoes session, context and pool.
 */
package obvatia.bl.delivery;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.HelperMgr;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactionAspect;
import obvatia.dal.CommitValidator;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.spring.IABSInjectable;
import obvatia.util.PropertiesChecked;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * The H2 database (Oracle mode, the project's schema), the pool, a session of business unit 2 (BU1, plant 1) and the
 * beans of the delivery jobs, each with its delegates and services set from one set of objects (as the program's
 * injector sets them by type). Prototype beans are made again at each lookup, as in the program.
 */
public final class DeliveryTestSupport {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after a connection closes, so the
	 * pool and column() see what the constructor wrote; NON_KEYWORDS lets those words serve as
	 * column names.
	 */
	public final String url;
	/**
	 * Public so that tests can stub settings before start(); the same mock is in the bean list, so
	 * wire() puts it into fields of its type.
	 */
	public final SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
	public final AppServerCache cache = mock(AppServerCache.class);
	/**
	 * Order matters: wire() injects the first instance that fits a field's type, and bean()
	 * returns the first match, so the four objects added by the constructor come before any that
	 * with() adds.
	 */
	private final List<Object> beans = new ArrayList<Object>();
	/**
	 * Nothing is created in the context until start() calls refresh(); withAspects() and
	 * prototype() only register definitions.
	 */
	private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

	/**
	 * Each row runs after the schema and the fixed rows, in the given order; a failing statement
	 * throws and the fixture is not built.
	 */
	public DeliveryTestSupport(String name, String... rows) throws Exception {
		url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";
		// The log file is set only when none exists yet, so later fixtures keep the first one's
		// temporary directory.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory(name).toString() + "/", name + "-test.log");
		// A direct connection, closed before the pool is built, so the schema and rows are in
		// place when the pool first connects.
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			st.execute("insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (2, 1, 'BU1')");
			// These four PN statuses have the IDs that the cache mock returns further down, so a
			// code such as '20' leads to row 902 in either place.
			st.execute("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (901, 'PN', '10'), (902, 'PN', '20'), (903, 'PN', '30'), (904, 'PN', '40')");
			for (String row : rows)
				st.execute(row);
		}
		// Connections left open by an earlier fixture are closed before the managers are set up
		// again for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties pool = new Properties();
		pool.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(url, new PropertiesChecked(pool));
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setCode("BU1");
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		Language english = new Language(1);
		english.setCode("EN");
		session.setCurrentLanguage(english);
		session.setSysUserProfile(new SysUserProfile(7));
		// The session stays current until close() calls endNestedSession().
		ServerSessionMgr.startNestedSession(session);
		// Each pair maps a PN code to its ID for any locale: for example, getStatusID("PN", "30",
		// locale) returns 903.
		for (String[] status : new String[][] { { "10", "901" }, { "20", "902" }, { "30", "903" }, { "40", "904" } })
			when(cache.getStatusID(eq("PN"), eq(status[0]), any(Locale.class))).thenReturn(Long.valueOf(status[1]));
		beans.add(settings);
		beans.add(cache);
		beans.add(new HelperMgr());
		DatabaseSettingsCache databaseSettings = mock(DatabaseSettingsCache.class);
		when(databaseSettings.getCompanyShortName()).thenReturn("TST");
		beans.add(databaseSettings);
	}

	/** Proxies the beans as the program does: @AbsTransactional methods run in their transaction, runThroughProxy reaches the proxy. */
	@Configuration
	@EnableAspectJAutoProxy(exposeProxy = true, proxyTargetClass = true)
	static class Aspects {
	}

	/**
	 * Must be called before start(), because the aspect and proxy settings take effect only at
	 * refresh().
	 */
	public DeliveryTestSupport withAspects() {
		context.register(Aspects.class, AbsTransactionAspect.class);
		return this;
	}

	/** Adds the singletons (their delegates and services are set once all are added, at start). */
	public DeliveryTestSupport with(Object... singletons) {
		for (Object bean : singletons)
			beans.add(bean);
		return this;
	}

	/** Adds a prototype bean of the class, made and set anew at each lookup. */
	public <T> DeliveryTestSupport prototype(Class<T> type, Supplier<T> make) {
		// The supplier runs at every lookup, and wire() gives each new instance the singletons
		// that are in the list at that moment.
		context.registerBean(type, () -> wire(make.get()), bd -> bd.setScope("prototype"));
		return this;
	}

	@SuppressWarnings("unchecked")
	public void start() {
		// Every singleton is wired before the context is refreshed, so wiring sees the whole list;
		// each is registered under its own concrete class with a supplier that returns that same
		// instance.
		for (Object bean : beans) {
			wire(bean);
			context.registerBean((Class<Object>) bean.getClass(), () -> bean);
		}
		context.refresh();
		// With aspects, the aspect's commitValidator is replaced by a Mockito mock, which does
		// nothing and returns default values.
		if (!context.getBeansOfType(AbsTransactionAspect.class).isEmpty())
			ReflectionTestUtils.setField(context.getBean(AbsTransactionAspect.class), "commitValidator", mock(CommitValidator.class));
		// Set last, so Main.getBean works only after the context has been refreshed.
		Main.applicationContext = context;
	}

	/**
	 * A listed singleton is returned as the object held in the list, not as the bean the context
	 * holds; prototypes and types not in the list go through Main.getBean.
	 */
	public <T> T bean(Class<T> type) {
		for (Object bean : beans)
			if (type.isInstance(bean))
				return type.cast(bean);
		return Main.getBean(type);
	}

	// sets each injectable field that a bean of its type is known for
	private <T> T wire(T target) {
		// Walks up to Object so that fields declared in superclasses are set too.
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Only fields whose type extends IABSInjectable, or is exactly one of the three
				// mocked types, are considered; all others keep their values.
				if (!IABSInjectable.class.isAssignableFrom(field.getType()) && field.getType() != SystemSettingsAndModulesMgr.class
						&& field.getType() != AppServerCache.class && field.getType() != DatabaseSettingsCache.class)
					continue;
				for (Object bean : beans) {
					// A bean is never put into its own field; the first instance that fits wins,
					// and if none fits the field is left as it is.
					if (bean != target && field.getType().isInstance(bean)) {
						field.setAccessible(true);
						try {
							field.set(target, bean);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
						break;
					}
				}
			}
		}
		return target;
	}

	/**
	 * Ends the session, clears the static context and closes it, then closes pool connections so
	 * the next fixture starts with none open.
	 */
	public void close() throws Exception {
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		context.close();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	public <R> R inTransaction(Callable<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "DeliveryTest", "inTransaction");
		// Makes the transaction current, so the static Transaction.commit() below commits this
		// one.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.call();
			// Commits only if work returns; on an exception nothing is committed, but finally
			// still ends the nested transaction and releases it.
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/** The first column of the rows that the query selects, joined by commas. */
	public String column(String sql) throws Exception {
		// Rows "4" and "5" give "4,5", no rows give an empty string, and an SQL NULL is appended
		// as "null".
		StringBuilder sb = new StringBuilder();
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
		}
		return sb.toString();
	}
}
