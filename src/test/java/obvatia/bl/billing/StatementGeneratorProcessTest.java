/*
 * Starts the shared server test context, seeds a plant, business unit, export path and size
 * setting, a debtor and two statements, then runs a statement print and export for ids 61, 999 and
 * 62 and checks the progress messages and email statuses left behind. The run goes through the
 * context's StatementGeneratorProcess bean inside a nested session and transaction, and messages
 * come back through a CallbackObject wrapped in a progress listener.
 */
package obvatia.bl.billing;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A statement run (StatementGeneratorProcess.printAndExportStatements) in which one statement
 * cannot be loaded: it is reported and the other statements go on to the export, as far as the
 * report server allows (none answers here).
 */
class StatementGeneratorProcessTest {

	/**
	 * One temporary folder for the whole class, stored as the plant's PDFEXPORTPATH setting in
	 * startServer.
	 */
	@TempDir
	static Path exportFolder;
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'PDFEXPORTPATH', '" + exportFolder + "', 'S')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1002, 1, 'MAXSTATEMENTSIZEFOREMAIL', '10', 'I')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, LANGUAGE_ID) values (51, 51001, 'Debtor', 11, 1)",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, DOCUMENTTYPE, BILLTOCUSTOMER_LINK_ID, INVOICEBUSINESSUNIT_ID, EMAILSTATUS)"
						+ " values (61, 7001, date '2026-12-01', 2, 51, 11, 3), (62, 7002, date '2026-12-01', 2, 51, 11, 3)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		// Closing the context and clearing the static Main.applicationContext keeps later test
		// classes from reaching these beans.
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void aStatementThatCannotBeLoadedIsReportedAndTheOthersGoOn() throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		PlantProcess plantProcess = new PlantProcess(1);
		plantProcess.setPlant(plant);
		CallbackObject progress = new CallbackObject("statements");
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "StatementGeneratorProcessTest", "statements");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Id 999 has no INVOICEHEADER row; 61 and 62 exist with invoice numbers 7001 and 7002.
			Main.getBean(StatementGeneratorProcess.class).printAndExportStatements(
					new ProxyCallbackProgressListenerWithLogger(progress, null, "PrintAndExportStatements", true), new ArrayList<>(Arrays.asList(61L, 999L, 62L)),
					1, null, plantProcess);
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
		List<String> messages = progress.getMessages();
		// The missing statement is named by the id 999, the loaded ones below by their invoice
		// numbers.
		assertTrue(messages.stream().anyMatch(m -> m.contains("Statement 999 cannot be loaded")), messages.toString());
		for (String statement : new String[] { "7001", "7002" }) {
			// Both loaded statements must reach the export step and fail there with a message
			// naming the report server, which shows that the failure on 999 did not stop the run.
			assertTrue(messages.stream().anyMatch(m -> m.contains("Statement " + statement + " cannot be exported") && m.contains("report server")),
					messages.toString());
		}
		// EMAILSTATUS stays 3 on both headers; the shared rows helper joins rows with ";".
		assertEquals("3;3", rows("select EMAILSTATUS from INVOICEHEADER order by INVOICEHEADER_ID"));
	}
}
