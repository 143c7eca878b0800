/*
 * Creates, by hand, only the five tables and one sequence that form layouts and invoice line types
 * need, with a single invoice line type of type 1. It then pools the database and starts a nested
 * session. inTransaction runs each call in its own committed transaction. The test stores one
 * plain and one fee-charging statement layout and reads the layouts by type. It then inserts
 * invoice line type 33 over plain JDBC and reads again, so the two reads differ only by that row.
 */
package obvatia.dal.plant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.ABSModules;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.FormLayoutStatement;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDPlantInvoiceLineType;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The statement form layouts that the customer screen offers (PDFormLayout.getMapByFormLayoutType): a layout that charges
 * statement handling is offered only when the plant has the statement fee invoice line type (33). The statement settings
 * are stored with the layout.
 */
class StatementFormLayoutsTest {
	private static final String URL = "jdbc:h2:mem:statementlayouts;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		// The log file is set only if no error log exists yet in this JVM.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("statementlayouts").toString() + "/", "statementlayouts-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// FORMLAYOUTSTATEMENT is keyed by FORMLAYOUT_ID, so it holds at most one statement row
			// per layout.
			for (String sql : new String[] {
					"create table FORMLAYOUT (FORMLAYOUT_ID number(12) primary key, FORMTYPE varchar2(10), CODE varchar2(30), REPORTNAME varchar2(200), "
							+ "DEFAULTLAYOUT char(1), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create sequence SEQ_FORMLAYOUT start with 100",
					"create table FORMLAYOUT_DESC (FORMLAYOUT_ID number(12), LANGUAGE_ID number(10), DESCRIPTION varchar2(100), SYSTEMUSER_ID number(10), "
							+ "TIMESTAMP timestamp)",
					"create table FORMLAYOUTSTATEMENT (FORMLAYOUT_ID number(12) primary key, CHARGESTATEMENTHANDLING char(1), USAGE number(5), "
							+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create table INVOICELINETYPE (INVOICELINETYPE_ID number(12) primary key, TYPE number(4))",
					"insert into INVOICELINETYPE values (1, 1)" }) {
				st.execute(sql);
			}
		}
		// Releases any pool left by an earlier test class.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The properties are parsed from text; "DBPassword=" yields an empty password.
		settings.load(new StringReader("DBConnectionFactoryClassName=org.h2.jdbcx.JdbcDataSource\nDBUser=sa\nDBPassword=\nDBMinPoolSize=1\nDBMaxPoolSize=4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
		// Created and dropped; only its constructor's effects matter here.
		new PDFormLayoutStatement();
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Commit happens only when the work returns normally. An exception propagates uncommitted, and
	 * the finally block still ends and releases the transaction.
	 */
	private static <R> R inTransaction(Callable<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StatementFormLayoutsTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Builds a layout of type ST with a statement of usage 1 and flag 'I', charging statement
	 * handling or not as asked.
	 */
	private static FormLayout statementLayout(String code, boolean chargeStatementHandling) {
		FormLayout layout = new FormLayout();
		layout.setType("ST");
		layout.setCode(code);
		FormLayoutStatement statement = new FormLayoutStatement();
		statement.setDbFlag('I');
		statement.setChargeStatementHandling(chargeStatementHandling);
		statement.setUsage(1);
		layout.setFormLayoutStatement(statement);
		return layout;
	}

	@Test
	void feeChargingStatementLayoutIsOfferedOnlyWithTheStatementFeeLineType() throws Exception {
		PDFormLayout pd = new PDFormLayout(new DescriptionObjectPDHelper());
		// initialize runs before the mock and the invoice line type object are set on the
		// instance.
		ReflectionTestUtils.invokeMethod(pd, "initialize");
		SystemSettingsAndModulesMgr modules = mock(SystemSettingsAndModulesMgr.class);
		// Only the RAS module is reported present; any other module falls back to Mockito's false.
		when(modules.hasModule(ABSModules.RAS)).thenReturn(true);
		ReflectionTestUtils.setField(pd, "systemSettingsAndModulesMgr", modules);
		ReflectionTestUtils.setField(pd, "pdPlantInvoiceLineType", new PDPlantInvoiceLineType());
		// Each create runs in its own committed transaction, so both layouts are stored before the
		// first read.
		inTransaction(() -> pd.create(statementLayout("PLAIN", false)));
		inTransaction(() -> pd.create(statementLayout("FEE", true)));

		// While only invoice line type 1 exists, the fee-charging layout is left out.
		assertEquals("[PLAIN]", statementCodes(inTransaction(() -> pd.getMapByFormLayoutType(null))));
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// A plain JDBC connection commits this insert on its own because autocommit is on by
			// default.
			st.execute("insert into INVOICELINETYPE values (33, 33)");
		}
		// The test expects the second read to see the new line type, so the result is not carried
		// over from the first read.
		assertEquals("[FEE, PLAIN]", statementCodes(inTransaction(() -> pd.getMapByFormLayoutType(null))));
	}

	@SuppressWarnings("unchecked")
	private static String statementCodes(HashMap<?, ?> map) {
		// Sorting makes the result independent of the list's order, so the expected texts are
		// alphabetical.
		List<String> codes = ((ArrayList<FormLayout>) map.get("ST")).stream().map(FormLayout::getCode).sorted().collect(Collectors.toList());
		return codes.toString();
	}
}
