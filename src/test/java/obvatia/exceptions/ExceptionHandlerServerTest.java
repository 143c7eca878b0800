/*
 * Checks that ExceptionHandlerServer maps SQLExceptions by their vendor error code to typed
 * exceptions, with messages under Locale.US. Before each test, setUp registers a HelperMgr in a
 * fresh Spring context set as Main.applicationContext and pushes a mocked session onto the current
 * session stack. tearDown pops that session and clears the context, so each push is matched by a
 * pop. A non-SQL checked exception becomes a plain ServerArchipelException, while runtime and
 * already converted exceptions are rethrown as the same instance.
 */
package obvatia.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.HelperMgr;
import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.util.Holder;

import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * ExceptionHandlerServer turns the Oracle error of an SQLException into the typed exception that
 * the callers catch, with the localized message of ExceptionHandlerServer_Res.
 */
class ExceptionHandlerServerTest {

	@BeforeEach
	void setUp() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null) {
			// The log is only set when no earlier test has set one.
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("excutil").toString(), "ServerErrorLog");
		}
		// Runs before each test, ahead of any handle call.
		ExceptionHandlerServer.initSQLExceptions();
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(HelperMgr.class, HelperMgr::new);
		context.refresh();
		Main.applicationContext = context;
		Session session = mock(Session.class);
		// The mocked session reports Locale.US, so the localized texts match the English strings
		// asserted below.
		when(session.getLocale()).thenReturn(Locale.US);
		ServerSessionMgr.getCurrentSessionObject().get().push(new Holder<>(session));
	}

	@AfterEach
	void tearDown() {
		ServerSessionMgr.getCurrentSessionObject().get().pop();
		Main.applicationContext = null;
	}

	@Test
	void oracleErrorCodesBecomeTheirExceptions() {
		// The third constructor argument, 1, is the vendor error code, and "Customer: " is the
		// message prefix.
		UniqueConstrainedException unique = assertThrows(UniqueConstrainedException.class, () -> ExceptionHandlerServer
				.handle(new SQLException("ORA-00001: unique constraint (ABS.UK_CUSTOMER_NUMBER) violated", "23000", 1), "Customer: "));
		// the constraint name goes before the database error text, the driver text into the details
		assertEquals("Customer: UK_CUSTOMER_NUMBER \nDatabase error 1.", unique.getMessage());
		assertTrue(unique.getOriginalMessage().startsWith("ORA-00001"));

		NoDataFoundException noData = assertThrows(NoDataFoundException.class,
				() -> ExceptionHandlerServer.handle(new SQLException("", "", 1403)));
		assertEquals("ORA-01403: No data found.", noData.getOriginalMessage());

		DbLoginException login = assertThrows(DbLoginException.class,
				() -> ExceptionHandlerServer.handle(new SQLException("ORA-01017: invalid username/password", "", 1017)));
		assertEquals(ExceptionHandlerServer.INVALID_USERNAME_OR_PASSWORD, login.getSqlErrorCode());

		assertThrows(IntegrityConstraintException.class, () -> ExceptionHandlerServer.handle(new SQLException("ORA-02292", "", 2292)));
		// Code 17011 with the driver's text "Exhausted Resultset" gives its own exception type.
		assertThrows(ExhaustedResultSetException.class, () -> ExceptionHandlerServer.handle(new SQLException("Exhausted Resultset", "", 17011)));
	}

	@Test
	void otherErrorsAreWrappedRuntimeExceptionsAndConvertedOnesPassAsTheyAre() {
		ServerArchipelException wrapped = assertThrows(ServerArchipelException.class,
				() -> ExceptionHandlerServer.handle(new java.io.IOException("disk full")));
		// Exactly ServerArchipelException, not a subclass, and the IOException's text is kept as
		// the original message.
		assertEquals(ServerArchipelException.class, wrapped.getClass());
		assertEquals("disk full", wrapped.getOriginalMessage());

		IllegalStateException runtime = new IllegalStateException("bug");
		// assertSame shows the runtime exception is rethrown as is, not wrapped.
		assertSame(runtime, assertThrows(IllegalStateException.class, () -> ExceptionHandlerServer.handle(runtime)));

		ServerArchipelException converted = new WarningException("stop", "");
		assertSame(converted, assertThrows(WarningException.class, () -> ExceptionHandlerServer.handle(converted)));
		// A converted exception passes through without being marked as logged to the database.
		assertFalse(converted.isMessageLoggedToDb());
	}
}
