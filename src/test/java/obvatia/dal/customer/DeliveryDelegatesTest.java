/*
 * Exercises the delegates for customer delivery schemes, rental quantity adjustments, delivery
 * variations and standard delivery lines against one named in-memory H2 database in Oracle mode.
 * openPool creates only the tables these delegates use, loads rows centred on customer 1 over a
 * plain JDBC connection, and then points a new transaction pool at the same URL. Some tests insert
 * further rows or create tables the same way before calling a delegate, and rows written by any
 * test stay in the database for the tests that follow. Every delegate call runs through
 * inTransaction, which opens a nested session transaction, commits when the work returns, and
 * always ends and releases it.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.DTORentAmountPLPCCustomerInput;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.AmountPerDay;
import obvatia.dto.delivery.DTOStandardDeliveryLineLoadParameters;
import obvatia.exceptions.LifeSpanException;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.PDDeliveryVariations;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer delivery schemes and rental quantity adjustments that the standard deliveries, the invoicing and the
 * cancelling of delivery notes read, through Transaction and the pool, on H2 in Oracle mode.
 */
class DeliveryDelegatesTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the database between connections, so the setup, the pool and the
	 * tests' own JDBC connections all share it; NON_KEYWORDS lets DAY and VALUE be used as plain
	 * names, as the DAY table below needs.
	 */
	private static final String URL = "jdbc:h2:mem:delivery;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	@FunctionalInterface
	interface Work<R> {
		/**
		 * Work done inside one transaction; its result, or null for plain writes, goes back to the
		 * test.
		 */
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The log is set only when none is set yet, so a log set earlier in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("delivery").toString() + "/", "delivery-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table DAY (DAY_ID number(10) primary key, DAYNUMBER number(1))");
			// SYSTEM_RANGE(1, 7) yields one row per value, so days 1 to 7 each get a DAYNUMBER
			// equal to their id; the tests read 1 as Monday, 2 as Tuesday and so on.
			st.execute("insert into DAY select X, X from SYSTEM_RANGE(1, 7)");
			// Two schemes, W with FREQUENCY 1 and E2 with FREQUENCY 2; the frequency the tests
			// read from a customer's scheme comes from here.
			st.execute("create table DELIVERYSCHEME (DELIVERYSCHEME_ID number(10) primary key, CODE varchar2(10), FREQUENCY number(2), OFFSETWEEK number(2))");
			st.execute("insert into DELIVERYSCHEME values (1, 'W', 1, 0)");
			st.execute("insert into DELIVERYSCHEME values (2, 'E2', 2, 0)");
			// The primary key allows one row per customer, scheme and day, and ACTIVE defaults to
			// 'Y', so rows inserted without it count as active.
			st.execute("create table CUSTOMERDELIVERYSCHEME (CUSTOMER_ID number(10), DELIVERYSCHEME_ID number(10), DAY_ID number(10), ACTIVE varchar2(1) default 'Y', "
					+ "ACTIVEFROM date, PROCESS_ID number(10), SYSTEMUSER_ID number(10), TIMESTAMP timestamp, primary key (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID))");
			// No rows are put here for customer 1 or 2, so selections limited to a customer's own
			// delivery days find nothing for them.
			st.execute("create table CUSTOMERDELIVERYDAY (CUSTOMER_ID number(10), DAY_ID number(10), TYPEOFMERCHADISE number(1), SYSTEMUSER_ID number(10), "
					+ "TIMESTAMP timestamp)");
			// Each route has a driving day and a scheme, and its stops tie a customer to that
			// route.
			st.execute("create table ROUTE (ROUTE_ID number(10) primary key, DRIVINGDAY_ID number(10), DELIVERYSCHEME_ID number(10))");
			st.execute("create table ROUTESTOP (ROUTESTOP_ID number(10) primary key, ROUTE_ID number(10), CUSTOMER_ID number(10), DELIVERYPOINT_ID number(10), "
					+ "STOPNUMBER number(5), DATEINACTIVE date)");
			// customer 1: weekly on Monday and Thursday (Thursday from 2026-03-01 on), every other week on Wednesday
			st.execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID) values (1, 1, 1)");
			st.execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVEFROM) values (1, 1, 4, date '2026-03-01')");
			st.execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID) values (1, 2, 3)");
			st.execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVE) values (1, 2, 5, 'N')");
			// the weekly Monday route stops at delivery point 50; the other route follows the other scheme
			st.execute("insert into ROUTE values (10, 1, 1)");
			st.execute("insert into ROUTE values (11, 3, 2)");
			// Stop 100 on route 10 (Monday, scheme 1) has delivery point 50; stop 101 on route 11
			// (Wednesday, scheme 2) has none.
			st.execute("insert into ROUTESTOP values (100, 10, 1, 50, 3, null)");
			st.execute("insert into ROUTESTOP values (101, 11, 1, null, 1, null)");

			st.execute("create table DEPARTMENT (DEPARTMENT_ID number(10) primary key, CUSTOMER_ID number(10))");
			st.execute("create table DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID number(10) primary key, DEPARTMENT_ID number(10), COSTCENTER_ID number(10), "
					+ "ACTIVE varchar2(1))");
			st.execute("create table PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), "
					+ "PRODUCT_ID number(10), SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10))");
			st.execute("create table RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID number(10) primary key, PRODUCTLISTPERDISTRIBPOINT_ID number(10), "
					+ "ADJUSTMENTDATE date, QUANTITY number(10), REASONCODE_ID number(10), DELIVERYVARIATIONS_ID number(10), REMARK varchar2(255), "
					+ "MOUNTINGORDER_ID number(10), INVOICEHEADER_ID number(10), ORIGIN number(2) default 0, SAMPLEITEM char(1) default 'N', CUSTOMEROWNED char(1) default 'N', "
					+ "CHANGEDBY varchar2(50), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			// Department 20 belongs to customer 1 and holds distribution points 30 and 31, so both
			// points count as that customer's.
			st.execute("insert into DEPARTMENT values (20, 1)");
			st.execute("insert into DISTRIBUTIONPOINT values (30, 20, 70, 'Y')");
			st.execute("insert into DISTRIBUTIONPOINT values (31, 20, 71, 'Y')");
			// product 5 in size 6 and finishing method 7 at both points
			st.execute("insert into PRODUCTLISTPERDISTRIBPOINT values (40, 30, 5, 6, 7)");
			st.execute("insert into PRODUCTLISTPERDISTRIBPOINT values (41, 31, 5, 6, 7)");
			// Point 30 gets +10 on 2026-01-05 and -3 on 2026-01-14, the latter tied to variation
			// 900. Point 31 gets +4 on 2026-01-07 with ORIGIN 2 and a packing note remark.
			// Customer 1's total for product 5 is therefore 14 from 01-07 on and 11 from 01-14 on.
			st.execute("insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY) "
					+ "values (1, 40, date '2026-01-05', 10)");
			st.execute("insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, DELIVERYVARIATIONS_ID) "
					+ "values (2, 40, date '2026-01-14', -3, 900)");
			st.execute("insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, ORIGIN, REMARK) "
					+ "values (3, 41, date '2026-01-07', 4, 2, 'Packing note 4711')");
			st.execute("create table DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), PRODUCT_ID number(10), "
					+ "SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10), DELIVERYDATE date, AMOUNT number(10), FIXEDAMOUNT char(1) default 'N', "
					+ "PROCESSED char(1) default 'N', ORIGIN number(2), PACKINGNOTE_ID number(10), CAUSENOTE_ID number(10), REFERENCE varchar2(100), "
					+ "UPDATERENTQTY char(1) default 'N', SOILCOUNTSUBTYPE number(2) default 0, REASONCODE_ID number(10), ADJUSTMENTREASON_ID number(10), "
					+ "PRICE number(12,4), BILLINGMETHOD number(2), ENDDATE date, PROCESSINGBUSINESSUNIT_ID number(10), INTERNALBUSINESSUNIT_ID number(10), "
					+ "SCRUTINYSTATUS number(2) default 0, CHARGESTARTDATE date, ADDTOEXISTINGPN char(1) default 'N', PRODUCTCONVERSIONCPL_ID number(10), "
					+ "BULKPACKINGNOTE_ID number(10), WEBORDER_ID number(10), WEBORDERLINE_ID number(10), ROUTE_ID number(10), STOP_ID number(10), "
					+ "CLEANROOMBATCH_ID number(10), PLANTDEPARTMENT_ID number(10), PROCESSEDAT date, CHANGEDBY varchar2(50), SYSTEMUSER_ID number(10), "
					+ "TIMESTAMP timestamp)");
			// Sequences start at 100, above every id inserted here, so an id of 100 or more marks
			// a row the delegate inserted.
			st.execute("create sequence SEQ_DELIVERYVARIATIONS start with 100");
			// two shortages of product 5 at point 30 on 2026-01-12, one delivered on note 77; another day's
			st.execute("insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
					+ "DELIVERYDATE, AMOUNT, ORIGIN, PROCESSED, PACKINGNOTE_ID) values (1, 30, 5, 6, 7, date '2026-01-12', 4, 5, 'N', null)");
			st.execute("insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
					+ "DELIVERYDATE, AMOUNT, ORIGIN, PROCESSED, PACKINGNOTE_ID) values (2, 30, 5, 6, 7, date '2026-01-12', 3, 5, 'Y', 77)");
			st.execute("insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
					+ "DELIVERYDATE, AMOUNT, ORIGIN, PROCESSED) values (3, 30, 5, 6, 7, date '2026-01-13', 9, 5, 'N')");
			// These columns are added after the rows above, so those rows hold null in them.
			st.execute("alter table DISTRIBUTIONPOINT add column DELIVERYPOINT_ID number(10)");
			st.execute("alter table PRODUCTLISTPERDISTRIBPOINT add column COUNTSEQUENCE number(5)");
			// Product 5 has legacy code '3' and merchandise type 1; the route export groups lines
			// by that code.
			st.execute("create table PRODUCT (PRODUCT_ID number(10) primary key, LEGACYPRODUCTCODE varchar2(20), TYPEOFMERCHANDISE number(3))");
			st.execute("insert into PRODUCT values (5, '3', 1)");
			st.execute("create table STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID number(10) primary key, STANDARDDELIVERY_ID number(10), "
					+ "PRODUCTLISTPERDISTRIBPOINT_ID number(10), PRODUCTLISTPERCUSTOMER_ID number(10), DELIVERYSCHEME_ID number(10), SEASON_ID number(10), "
					+ "DATEACTIVE date, DATEINACTIVE date, FIXEDRENTQUANTITY number(10) default 0, FREEQTYFREQUENCY number(5) default 0, "
					+ "QTYFREEOFCHARGE number(10) default 0, LOCATION varchar2(50), SUBLOCATION varchar2(50), REMARKFORPACKINGINSTR varchar2(255), "
					+ "RENEWAL char(1) default 'N', RENEWALSTANDARDDELIVERYLINE_ID number(10), RENEWALSTARTDATE date, RENEWALENDDATE date, "
					+ "AVERAGEBASEDSTANDARD char(1) default 'N', ACTIVE char(1) default 'Y', MOUNTINGORDER_ID number(10), TEMP char(1) default 'N', "
					+ "ACTIVITY_ID number(10), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_STANDARDDELIVERYLINE start with 100");
			st.execute("create table STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID number(10), DAY_ID number(10), AMOUNT number(10), AVERAGEAMOUNT number(10), "
					+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp, primary key (STANDARDDELIVERYLINE_ID, DAY_ID))");
			st.execute("create table TEMPORARYDELIVERYSTOP (TEMPORARYDELIVERYSTOP_ID number(10) primary key, STANDARDDELIVERYLINE_ID number(10), "
					+ "TEMPORARYSTOPSTARTWEEK number(2), TEMPORARYSTOPENDWEEK number(2), TEMPSTOPRENTFORWEEK char(1), TEMPSTOPRENTFORYEARWEEK char(1), "
					+ "TEMPSTOPSTARTWEEKFORYEAR number(2), TEMPSTOPENDWEEKFORYEAR number(2), TEMPORARYSTOPSTARTYEAR number(4), TEMPORARYSTOPENDYEAR number(4), "
					+ "YEARLYSTOPRETURNWEEK number(2), SYSTEMUSER_ID number(10), TIMESTAMP timestamp, TEMPSTOPRENTFORDATE char(1), STARTDATE date, ENDDATE date)");
			// the weekly line of product 5 at point 30 in standard delivery 60: 6 on Monday, 2 on Thursday; an ended one before it
			st.execute("insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DELIVERYSCHEME_ID, "
					+ "DATEACTIVE, DATEINACTIVE) values (50, 60, 40, 1, date '2026-01-01', date '9999-12-31')");
			st.execute("insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DELIVERYSCHEME_ID, "
					+ "DATEACTIVE, DATEINACTIVE) values (51, 60, 40, 1, date '2025-01-01', date '2026-01-01')");
			st.execute("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (50, 1, 6)");
			st.execute("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (50, 4, 2)");
			st.execute("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (51, 1, 9)");
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// From here on TransactionManager.getInstance() serves this database, with 1 to 4 pooled
		// connections.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Commit runs only after the work returns; on an exception the finally block still ends the
	 * nested transaction and releases it, and the exception reaches the test.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "DeliveryDelegatesTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Casts each element to Day, so a list holding anything else throws ClassCastException; the
	 * order is kept.
	 */
	private static List<Long> dayIDs(List<?> days) {
		return days.stream().map(d -> ((Day) d).getID()).collect(Collectors.toList());
	}

	/**
	 * Scheme 1 of customer 1, asked without a date, holds both Monday and Thursday. Only route 10
	 * follows scheme 1, so stop 100 is its one route stop, with Monday as the driving day. Scheme
	 * 99 has no rows and yields null.
	 */
	@Test
	void schemePerWeekOfACustomerHoldsItsActiveDaysAndTheRouteStopsOfItsRoutes() throws Exception {
		PDCustomerDeliveryScheme pd = new PDCustomerDeliveryScheme();
		CustomerDeliverySchemePerWeek weekly = inTransaction(() -> pd.getCustomerDeliverySchemePerWeek(1, 1));
		assertEquals(1, weekly.getFrequency());
		assertEquals(List.of(1L, 4L), dayIDs(weekly.getAllDays()));
		assertEquals(1, weekly.getAllRoutes().size());
		RouteStop stop = (RouteStop) weekly.getAllRoutes().get(0);
		assertEquals(100, stop.getID());
		assertEquals(1, stop.getRoute().getDrivingDay().getID());
		assertEquals(50, stop.getDeliveryPoint().getID());
		// the inactive Friday of the other scheme is left out
		assertEquals(List.of(3L), dayIDs(inTransaction(() -> pd.getCustomerDeliverySchemePerWeek(1, 2)).getAllDays()));
		// only delivery days of the customer for the internet: it has none yet
		assertTrue(inTransaction(() -> pd.getCustomerDeliverySchemePerWeek(1, 1, true)).getAllDays().isEmpty());
		assertNull(inTransaction(() -> pd.getCustomerDeliverySchemePerWeek(1, 99)));
	}

	/**
	 * Both schemes of customer 1 come back on 2026-02-01, scheme 1 first. Without a date, scheme
	 * 1's Thursday is included. W, with FREQUENCY 1, is returned over E2, which has FREQUENCY 2.
	 */
	@Test
	void schemesActiveOnADateAreGroupedPerScheme() throws Exception {
		PDCustomerDeliveryScheme pd = new PDCustomerDeliveryScheme();
		ArrayList<?> schemes = inTransaction(() -> pd.loadAllInfo(1, false, Date.valueOf("2026-02-01")));
		assertEquals(2, schemes.size());
		// Thursday is active from March on only
		assertEquals(List.of(1L), dayIDs(((CustomerDeliverySchemePerWeek) schemes.get(0)).getAllDays()));
		assertEquals(List.of(1L, 4L), dayIDs(((CustomerDeliverySchemePerWeek) ((ArrayList<?>) inTransaction(() -> pd.loadAllInfo(1))).get(0)).getAllDays()));
		// the most frequent scheme first
		assertEquals("W", inTransaction(() -> pd.getDeliverySchemeCodeWithHighFreq(1)));
	}

	/**
	 * Customer 2 starts with no scheme rows. An insert adds a Tuesday (day 2) row, after which the
	 * customer counts as delivered on day 2. Storing the same object again with the delete flag
	 * removes the row, so no scheme is defined any more.
	 */
	@Test
	void storedSchemeDaysAreTheDaysOnWhichTheCustomerIsDelivered() throws Exception {
		PDCustomerDeliveryScheme pd = new PDCustomerDeliveryScheme();
		assertFalse(inTransaction(() -> pd.isCustomerDeliveredOnDay(2, 1, -1, 2)));
		CustomerDeliveryScheme tuesday = new CustomerDeliveryScheme(1);
		tuesday.setCustomerID(2);
		tuesday.setDay(new Day(2));
		// The 'I' flag makes storeAll insert this row.
		tuesday.setDbFlag('I');
		inTransaction(() -> {
			pd.storeAll(2, List.of(tuesday));
			return null;
		});
		assertTrue(inTransaction(() -> pd.isCustomerDeliveredOnDay(2, 1, -1, 2)));
		assertTrue(inTransaction(() -> pd.isCustomerDeliverySchemeDefined(2, 1)));
		// a delivery day asked for must also be one of the customer's delivery days
		assertFalse(inTransaction(() -> pd.isCustomerDeliveredOnDay(2, 1, 2, 2)));
		// The 'D' flag makes storeAll delete the row inserted above.
		tuesday.setDbFlag('D');
		inTransaction(() -> {
			pd.storeAll(2, List.of(tuesday));
			return null;
		});
		assertFalse(inTransaction(() -> pd.isCustomerDeliverySchemeDefined(2, 1)));
	}

	/**
	 * With no point given (-1), customer 1's product 5 up to 2026-01-10 adds 10 at point 30 and 4
	 * at point 31, giving 14. noLoan leaves out point 31's 4, the only adjustment with ORIGIN 2,
	 * giving 10. By 2026-01-20 the -3 of 01-14 counts too, giving 7. Product list 40 alone holds
	 * 10.
	 */
	@Test
	void rentedQuantityOfACustomersProductAddsUpTheAdjustmentsUpToTheDate() throws Exception {
		PDRentalQuantityAdjustment pd = new PDRentalQuantityAdjustment();
		DTORentAmountPLPCCustomerInput dto = new DTORentAmountPLPCCustomerInput();
		dto.setCustomerID(1);
		dto.setProductID(5);
		dto.setSizeDefinitionID(6);
		dto.setFinishingMethodID(7);
		dto.setDistributionPointID(-1);
		dto.setDate(Date.valueOf("2026-01-10"));
		assertEquals(14, (int) inTransaction(() -> pd.getRentAmountPerPLPCustomer(dto)));
		dto.setNoLoan(true);
		assertEquals(10, (int) inTransaction(() -> pd.getRentAmountPerPLPCustomer(dto)));
		dto.setDate(Date.valueOf("2026-01-20"));
		assertEquals(7, (int) inTransaction(() -> pd.getRentAmountPerPLPCustomer(dto)));
		assertEquals(10, (int) inTransaction(() -> pd.getRentAmountPerPLPDip(40, Date.valueOf("2026-01-10"))));
	}

	@Test
	void rentedQuantityPerWeekIsTheOneAtTheEndOfTheWeekOrItsAverage() throws Exception {
		PDRentalQuantityAdjustment pd = new PDRentalQuantityAdjustment();
		// weeks 2 (05-01 ... 11-01) and 3 (12-01 ... 18-01) of 2026 at point 30
		HashMap<?, ?> perWeek = inTransaction(() -> pd.getRentAmountPerPLPCustomerPerYearWeek(1, 5, 6, 7, Date.valueOf("2026-01-05"),
				Date.valueOf("2026-01-18"), 30, false));
		// Keys are the year times 100 plus the week, so 202602 is week 2 of 2026. Week 2 ends on
		// 01-11, before the -3 of 01-14, so 10 remains; week 3 ends on 01-18, after it, so 7
		// remains.
		assertEquals(10L, perWeek.get(202602L));
		assertEquals(7L, perWeek.get(202603L));
		// on average over week 3: two days of 10, five of 7
		HashMap<?, ?> average = inTransaction(() -> pd.getRentAmountPerPLPCustomerPerYearWeek(1, 5, 6, 7, Date.valueOf("2026-01-12"),
				Date.valueOf("2026-01-18"), 30, false, true, false, null, false));
		// 55 / 7 is about 7.86 and comes back as 8, so the average is rounded rather than cut off.
		assertEquals(8L, average.get(202603L));
	}

	/**
	 * Product list 42 holds product 8, so its rows leave the product 5 totals of the other tests
	 * unchanged. Row 11 is tied to variation 901 and row 12's remark names note 4712. The two
	 * deletions remove only these rows, and row 10 keeps its 10.
	 */
	@Test
	void cancelledNoteTakesAwayTheAdjustmentsOfItsVariationsAndOfItsNumber() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
					+ "FINISHINGMETHOD_ID) values (42, 30, 8, 6, 7)");
			st.execute("insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY) "
					+ "values (10, 42, date '2026-01-05', 10)");
			st.execute("insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, DELIVERYVARIATIONS_ID) "
					+ "values (11, 42, date '2026-01-06', -3, 901)");
			st.execute("insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, REMARK) "
					+ "values (12, 42, date '2026-01-07', 4, 'Packing note 4712')");
		}
		PDRentalQuantityAdjustment pd = new PDRentalQuantityAdjustment();
		inTransaction(() -> {
			pd.deleteRelatedRentalQuantityAdjustments(901);
			pd.deleteRelatedRQAperPN(4712);
			return null;
		});
		assertNull(inTransaction(() -> pd.getRentalQuantityAdjustment(11)));
		assertNull(inTransaction(() -> pd.getRentalQuantityAdjustment(12)));
		assertEquals(10, inTransaction(() -> pd.getRentalQuantityAdjustment(10)).getQuantity());
	}

	/**
	 * CUSTOMER and BUSINESSUNIT are created here because only this test reads them. Customer 3 has
	 * been inactive since 2020, belongs to unit 1 of plant 8, and has weekly rows on days 1 and 5.
	 */
	@Test
	void inactivationOfTheSchemesOfInactiveCustomersIsLoggedPerDay() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table CUSTOMER (CUSTOMER_ID number(10) primary key, CUSTOMERNUMBER number(10), NAME varchar2(100), DATEINACTIVE date, "
					+ "DEFAULTBUSINESSUNIT_ID number(10))");
			st.execute("create table BUSINESSUNIT (BUSINESSUNIT_ID number(10) primary key, PLANT_ID number(10))");
			st.execute("insert into BUSINESSUNIT values (1, 8)");
			st.execute("insert into CUSTOMER values (3, 300, 'Gone', date '2020-01-01', 1)");
			st.execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID) values (3, 1, 1)");
			st.execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID) values (3, 1, 5)");
		}
		PDCustomerDeliveryScheme pd = new PDCustomerDeliveryScheme();
		// One Customer comes back per scheme day, with the day id in custInterfaceID and the
		// scheme code in extraname1. After this call customer 3 has no scheme left, so a second
		// call finds nothing to log.
		ArrayList<?> lines = inTransaction(() -> pd.getCustomerDeliveryDaysForLogForProcessInactivateCustDS(8, false));
		assertEquals(List.of(1L, 5L), lines.stream().map(c -> ((Customer) c).getCustInterfaceID()).collect(Collectors.toList()));
		assertEquals("W", ((Customer) lines.get(0)).getExtraname1());
		assertFalse(inTransaction(() -> pd.hasCustomerDeliveryScheme(3)));
		assertTrue(inTransaction(() -> pd.getCustomerDeliveryDaysForLogForProcessInactivateCustDS(8, false)).isEmpty());
	}

	/**
	 * Builds an unsaved shortage with the stored key (point 30, product 5, size 6, method 7) and
	 * ORIGIN 5, so it matches the variations of that key.
	 */
	private static DeliveryVariations shortage(String date, int amount) {
		DeliveryVariations dv = new DeliveryVariations();
		dv.setDistributionPoint(new DistributionPoint(30));
		dv.setProduct(new Product(5));
		dv.setSizeDefinition(new SizeDefinition(6));
		dv.setFinishingMethod(new FinishingMethod(7));
		dv.setDeliveryDate(Date.valueOf(date));
		dv.setAmount(amount);
		dv.setOrigin(5);
		return dv;
	}

	/**
	 * Only variation 1's 4 is outstanding on 01-12, because the processed variation 2 is left out.
	 * A lookup by unique index with packing note 77 finds variation 2; with -1 in that place
	 * nothing is found.
	 */
	@Test
	void outstandingVariationsOfADayAreFoundByProductAndByTheirUniqueIndex() throws Exception {
		PDDeliveryVariations pd = new PDDeliveryVariations();
		assertEquals(4, (int) inTransaction(() -> pd.getAllOutstandingDeliveryVariationsForDeliveryDate(30, 5, 6, 7, Date.valueOf("2026-01-12"))));
		DeliveryVariations found = inTransaction(() -> pd.getDeliveryVariationsByUniqueIndex(30, 5, 6, 7, 77, true, Date.valueOf("2026-01-12"), 5, -1, false, 0,
				null, -1, 0, -1, -1));
		assertEquals(2, found.getID());
		assertNull(inTransaction(() -> pd.getDeliveryVariationsByUniqueIndex(30, 5, 6, 7, -1, true, Date.valueOf("2026-01-12"), 5, -1, false, 0, null, -1, 0,
				-1, -1)));
		// the note's variations, as the cancelling of a delivery note selects them
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("PACKINGNOTE_ID", 1, 77L, 9);
		// Only variation 2 is on note 77, so the selection holds just it.
		assertEquals(List.of(2L), inTransaction(() -> pd.getAllWithPackingNote(sc)).stream().map(DeliveryVariations::getID).collect(Collectors.toList()));
	}

	/**
	 * Variation 3 already has 9 outstanding on 01-13, so 2 more make 11. Nothing is outstanding on
	 * 01-14 yet, so restored is inserted and gets a sequence id. again is first inserted by create
	 * and then merged: its 1 is added to restored's 5, giving 6, and again is deleted.
	 */
	@Test
	void variationOfAnOutstandingKeyIsAddedToItOrStoredAnew() throws Exception {
		PDDeliveryVariations pd = new PDDeliveryVariations();
		// the same shortage on 2026-01-13 adds to variation 3
		inTransaction(() -> {
			pd.createOrStoreDV(shortage("2026-01-13", 2), false);
			return null;
		});
		assertEquals(11, (int) inTransaction(() -> pd.getAllOutstandingDeliveryVariationsForDeliveryDate(30, 5, 6, 7, Date.valueOf("2026-01-13"))));
		// a restored variation of another day is merged into the outstanding one and deleted
		DeliveryVariations restored = shortage("2026-01-14", 5);
		inTransaction(() -> {
			pd.createOrStoreDV(restored, false);
			return null;
		});
		assertTrue(restored.getID() >= 100);
		DeliveryVariations again = shortage("2026-01-14", 1);
		inTransaction(() -> {
			pd.create(again);
			pd.updateOtherDVAmountAndDeleteDVORStoreDV(again, false);
			return null;
		});
		assertEquals(6, (int) inTransaction(() -> pd.getAllOutstandingDeliveryVariationsForDeliveryDate(30, 5, 6, 7, Date.valueOf("2026-01-14"))));
		// no other outstanding variation of that key is left
		assertEquals(-1L, (long) inTransaction(() -> pd.getUnique(restored)));
	}

	/**
	 * getDeclaredField throws NoSuchFieldException if pdTemporaryDeliveryStop is renamed, and
	 * setAccessible is needed because the field is not reachable from here.
	 */
	private static PDStandardDeliveryLine lineDelegate() throws Exception {
		PDStandardDeliveryLine pd = new PDStandardDeliveryLine();
		// the container hands the delegate its temporary delivery stops' delegate
		java.lang.reflect.Field field = PDStandardDeliveryLine.class.getDeclaredField("pdTemporaryDeliveryStop");
		field.setAccessible(true);
		field.set(pd, new PDTemporaryDeliveryStop());
		return pd;
	}

	@Test
	void linesOfAStandardDeliveryComeWithTheirAmountsPerDay() throws Exception {
		PDStandardDeliveryLine pd = lineDelegate();
		DTOStandardDeliveryLineLoadParameters parameters = new DTOStandardDeliveryLineLoadParameters();
		parameters.setId(60);
		parameters.setDate(Date.valueOf("2026-02-02"));
		parameters.setLoadAditional(true);
		List<StandardDeliveryLine> lines = inTransaction(() -> pd.loadAll(parameters));
		assertEquals(1, lines.size());
		StandardDeliveryLine line = lines.get(0);
		assertEquals(50, line.getID());
		assertEquals(30, line.getStandardDelivery().getDistributionPoint().getID());
		assertEquals(1, line.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getCustomer().getID());
		assertEquals(1, line.getDeliveryScheme().getFrequency());
		assertEquals(List.of(6, 2), line.getAllAmounts().stream().map(AmountPerDay::getAmount).collect(Collectors.toList()));
		// the route stop filter of the standard deliveries: does the line deliver on the driving day
		assertTrue(inTransaction(() -> pd.existsStandardDeliveryForStandardDeliveryLine(4, 50)));
		assertFalse(inTransaction(() -> pd.existsStandardDeliveryForStandardDeliveryLine(2, 50)));
	}

	@Test
	void standardAmountIsThatOfTheDateDayOfTheLinesValidThen() throws Exception {
		PDStandardDeliveryLine pd = lineDelegate();
		// Monday 2026-02-02 and Monday 2025-12-29 (the ended line), Tuesday 2026-02-03
		assertEquals(6, (int) inTransaction(() -> pd.getStandardAmount(30, 5, 6, 7, Date.valueOf("2026-02-02"), false)));
		assertEquals(9, (int) inTransaction(() -> pd.getStandardAmount(30, 5, 6, 7, Date.valueOf("2025-12-29"), false)));
		assertEquals(0, (int) inTransaction(() -> pd.getStandardAmount(30, 5, 6, 7, Date.valueOf("2026-02-03"), false)));
		// per legacy product code, for the route planning export
		ArrayList[] perCode = inTransaction(() -> pd.getLinesForRouteInfoExport(1, Date.valueOf("2026-02-01"), Date.valueOf("2026-04-30"),
				new String[] { "1", "3" }));
		assertTrue(perCode[0].isEmpty());
		assertEquals(50, ((StandardDeliveryLine) perCode[1].get(0)).getID());
	}

	@Test
	void changedLineIsStoredFromTheRegistrationDateAndMayNotOverlapAnother() throws Exception {
		PDStandardDeliveryLine pd = lineDelegate();
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE) "
					+ "values (52, 61, 41, date '2026-01-01', date '9999-12-31')");
			st.execute("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (52, 2, 5)");
		}
		StandardDeliveryLine line = inTransaction(() -> pd.getStandardDeliveryLine(41, Date.valueOf("2026-02-02"), true));
		assertEquals(52, line.getID());
		inTransaction(() -> {
			pd.storeStandardDeliveryLine(line, Date.valueOf("2026-03-01"), false);
			return null;
		});
		// The line object itself takes the id of the newly inserted line.
		assertTrue(line.getID() >= 100);
		assertEquals(52, inTransaction(() -> pd.getStandardDeliveryLine(41, Date.valueOf("2026-02-28"), true)).getID());
		StandardDeliveryLine changed = inTransaction(() -> pd.getStandardDeliveryLine(41, Date.valueOf("2026-03-01"), true));
		assertEquals(line.getID(), changed.getID());
		// the changed line took over the amounts: 5 on Tuesday
		assertEquals(5, (int) inTransaction(() -> pd.getStandardAmount(31, 5, 6, 7, Date.valueOf("2026-03-03"), false)));
		// a new line of that product list over the same period is refused
		StandardDeliveryLine overlapping = new StandardDeliveryLine();
		overlapping.setStandardDelivery(new StandardDelivery(61));
		overlapping.setProductListPerDistrPoint(new ProductListPerDistributionPoint(41));
		overlapping.setDateActive(Date.valueOf("2026-06-01"));
		assertThrows(LifeSpanException.class, () -> inTransaction(() -> {
			pd.checkLifespan(overlapping);
			return null;
		}));
	}
}
