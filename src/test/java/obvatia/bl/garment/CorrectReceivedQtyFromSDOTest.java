/*
 * Runs CorrectReceivedQtyFromSDOProcessing.processCorrection three times against one H2 database
 * and checks the stock quantity, stock transaction, work order link and FIFO rows it writes. Setup
 * seeds the schema over a plain JDBC connection, then builds the pooled transaction managers, a
 * nested test session and a small application context the processing code looks beans up in.
 * Teardown undoes these in reverse order. Each correction commits in its own transaction, and the
 * three calls in the single test build on each other's stock, so their order matters.
 */
package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.garment.PDQualityGrade;
import obvatia.dal.garment.PDStockQuantity;
import obvatia.dal.garment.PDStockReservationPerGrade;
import obvatia.dal.garment.PDStockRoomLocation;
import obvatia.dal.garment.PDStockTransaction;
import obvatia.dto.garment.DTOCorrectReceivedQtySDO;
import obvatia.dto.garment.DTOStockTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Correcting a quantity received from a stock delivery order (CorrectReceivedQtyFromSDOProcessing): the location's stock
 * quantity changes by the correction (never below zero), a stock transaction of the grade's type books it out of or into
 * the location and is linked to the work order line, and with FIFO valuation a new-garment grade gets a FIFO entry.
 * H2 in Oracle mode with the shipped schema.
 */
class CorrectReceivedQtyFromSDOTest {
	/**
	 * Holds only the application server delegate and is closed in closePool.
	 */
	private static AnnotationConfigApplicationContext context;
	/**
	 * One URL serves the seeding connection, the pool and the column helper. DB_CLOSE_DELAY=-1
	 * keeps the in-memory database alive after the seeding connection closes, and NON_KEYWORDS
	 * lets those words be used as column names.
	 */
	private static final String URL = "jdbc:h2:mem:correctsdo;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@BeforeAll
	static void openPool() throws Exception {
		// The log file goes to a fresh temporary directory only when no error log is set yet, so a
		// log set up earlier in the run is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("correctsdo").toString() + "/", "correctsdo-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// grade 1 new (FIFO valued), grade 2 used; reservations 21 (grade 1) and 22 (grade 2); location 10 holds 5 of 21
			st.execute("insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, STOCKVALUATIONMETHOD) values (1, 'N', 'Y', 'N', 1), (2, 'U', 'N', 'N', 1)");
			st.execute("insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (21, 3, 1), (22, 3, 2)");
			st.execute("insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID) values (10, 1)");
			// Reservation 22 gets no stock quantity row here, so the second correction has to
			// create one.
			st.execute("insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (1, 21, 10, 5)");
		}
		// Connections of any earlier pool are closed before the managers are set up again against
		// this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// Pool of 1 to 4 connections over H2's JdbcDataSource as the connection factory.
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// Nested session that closePool ends.
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		// HelperService.getIDByCode reads the stock quantity through the application server delegate bean
		context = new AnnotationConfigApplicationContext();
		context.registerBean(PDApplicationServer.class, PDApplicationServer::new);
		context.refresh();
		// Bean lookups through Main go to this context; closePool sets it back to null before
		// closing the context.
		Main.applicationContext = context;
		// the delegates that genericLoad/genericCreate find by class
		new PDQualityGrade(new DescriptionObjectPDHelper()).initialize();
		new PDStockReservationPerGrade();
		new PDStockRoomLocation();
		new PDStockTransaction();
	}

	@AfterAll
	static void closePool() throws Exception {
		// Teardown runs in reverse order of setup: context, session, then pool connections.
		Main.applicationContext = null;
		context.close();
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Reads through its own connection outside the pooled transaction, so it sees only committed
	 * rows. It returns the first column of the first row as text: "null" for an SQL NULL, and Java
	 * null when there is no row.
	 */
	private static String column(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? String.valueOf(rs.getObject(1)) : null;
		}
	}

	/**
	 * Builds a new processing object for each call, because no container wires it, and books one
	 * stock transaction line on location 10 with document number 555.
	 */
	private static void correct(long reservationID, int quantity) throws Exception {
		CorrectReceivedQtyFromSDOProcessing processing = new CorrectReceivedQtyFromSDOProcessing();
		ReflectionTestUtils.setField(processing, "stockRoomService", new StockRoomService());
		ReflectionTestUtils.setField(processing, "pdStockQuantity", new PDStockQuantity());
		// the FIFOVALUATION module, as initialize reads it
		ReflectionTestUtils.setField(processing, "hasModuleFifoValuation", true);
		DTOCorrectReceivedQtySDO dto = new DTOCorrectReceivedQtySDO();
		// This ID comes back as the WORKORDERLINE_ID of the link row.
		dto.setID(40);
		DTOStockTransaction line = new DTOStockTransaction();
		line.setStockRoomLocationID(10);
		line.setStockReservationPerGradeID(reservationID);
		line.setDocumentNumber(555);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "CorrectReceivedQtyFromSDOTest", "correct");
		// The transaction is bound to the session before processing. The finally block ends and
		// releases it even when processCorrection throws, so a failing call does not keep a pooled
		// connection. Without the commit the column helper would not see the rows.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			processing.processCorrection(dto, 3, quantity, List.of(line));
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void correctionsBookStockTransactionsLinkedToTheLine() throws Exception {
		// Worked example: location 10 held 5 of reservation 21, and 5 - 2 leaves 3.
		correct(21, -2);
		assertEquals("3", column("select QTYNONUNIQUE from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = 21"));
		// Transaction type 1030 with quantity -2 goes out of location 10. The target location is
		// NULL, which Oracle-mode concatenation turns into an empty field, followed by document
		// type 9 and number 555.
		assertEquals("1030/-2/10//9/555", column("select TRANSACTIONTYPE_ID || '/' || QUANTITY || '/' || FROMSTOCKROOMLOCATION_ID || '/' || "
				+ "TOSTOCKROOMLOCATION_ID || '/' || DOCUMENTTYPE || '/' || DOCUMENTNUMBER from STOCKTRANSACTION where STOCKRESERVATIONPERGRADE_ID = 21"));
		assertEquals("40/-2", column("select WOST.WORKORDERLINE_ID || '/' || WOST.QUANTITY from WORKORDERSTOCKTRANSACTION WOST, STOCKTRANSACTION ST "
				+ "where WOST.STOCKTRANSACTION_ID = ST.STOCKTRANSACTION_ID and ST.STOCKRESERVATIONPERGRADE_ID = 21"));
		// The new-garment grade 1 gets a FIFO row whose quantity and actual stock both carry the
		// -2.
		assertEquals("2/4/-2/-2", column("select TRANSACTIONTYPE || '/' || ORIGIN || '/' || QUANTITY || '/' || QTYACTUALSTOCK from STOCKVALUEFIFO "
				+ "where STOCKRESERVATIONPERGRADE_ID = 21"));

		// a used grade with no stock on the location: a new stock quantity, type 1031, booked into the location, no FIFO entry
		correct(22, 4);
		// A stock quantity row is created for reservation 22 with the 4 booked in, starting from
		// nothing.
		assertEquals("4", column("select QTYNONUNIQUE from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = 22"));
		assertEquals("1031/4//10/0", column("select TRANSACTIONTYPE_ID || '/' || QUANTITY || '/' || FROMSTOCKROOMLOCATION_ID || '/' || "
				+ "TOSTOCKROOMLOCATION_ID || '/' || (select count(*) from STOCKVALUEFIFO F where F.STOCKRESERVATIONPERGRADE_ID = 22) "
				+ "from STOCKTRANSACTION where STOCKRESERVATIONPERGRADE_ID = 22"));

		// taking more than is left sets the quantity to zero
		correct(21, -7);
		// Worked example: 3 - 7 would be -4, so the quantity is held at 0.
		assertEquals("0", column("select QTYNONUNIQUE from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = 21"));
	}
}
