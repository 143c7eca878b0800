/*
 * Tests three customer delegates on a SchemaDatabase seeded with three web service log entries,
 * one customer interface row with record number 5, and descriptions of days 1 to 7 in language 1.
 * The log test narrows the list with two equal conditions; the interface test fills a record
 * through loadInfo from the fields set on it, renames it and stores it; the day test clears
 * PDDay's static day cache, expects a load without a session language to throw, then loads day 3
 * once language 1 is back.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.customer.CustomerInterface;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The web service log as its list shows it, a customer interface record stored again and a day loaded from the days'
 * cache. H2 in Oracle mode with the shipped schema.
 */
class InterfaceLogAndDayDelegatesTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("interfacelogday",
				"insert into WEBSERVICELOG (WEBSERVICELOG_ID, REQUESTTIMESTAMP, MESSAGEID, APPLICATION, RETURNCODE) values "
						+ "(1, timestamp '2025-03-01 10:00:00', 'M1', 'SHOP', 'OK'), (2, timestamp '2025-03-02 10:00:00', 'M2', 'SHOP', 'ERR'), "
						+ "(3, timestamp '2025-03-03 10:00:00', 'M3', 'PORTAL', 'OK')",
				"insert into CUSTOMERINTERFACE (RECNUM, EXTERNALCUSTOMERID, PLANTNUMBER, CUSTOMERNAME, ABSDELTOCUSTOMERNR, TIMESTAMP) values "
						+ "(5, 900, 'P1', 'Old name', '4711', timestamp '2025-01-01 10:00:00')",
				"insert into DAY_DESC (DAY_ID, LANGUAGE_ID, CODE, DESCRIPTION) select X, 1, 'D' || X, 'Day ' || X from SYSTEM_RANGE(1, 7)");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	private static List<String> messageIDs(ArrayList<WebServiceLog> logs) {
		// The IDs are sorted, so the assertions do not depend on the order the delegate returns.
		return logs.stream().map(WebServiceLog::getMessageID).sorted().collect(Collectors.toList());
	}

	@Test
	void webServiceLogListsTheEntriesThatTheCriteriaSelect() throws Exception {
		PDWebServiceLog pd = new PDWebServiceLog();
		assertEquals(List.of("M1", "M2", "M3"), db.inTransaction(() -> messageIDs(pd.getCollection(null))));
		SelectionCriteria sc = new SelectionCriteria();
		// Of the three entries only M1 has application SHOP and return code OK; M2 fails on the
		// return code and M3 on the application.
		sc.addEqualCondition("application", "SHOP");
		sc.addEqualCondition("returncode", "OK");
		assertEquals(List.of("M1"), db.inTransaction(() -> messageIDs(pd.getCollection(sc))));
	}

	@Test
	void customerInterfaceRecordIsStoredOnItsRecordNumber() throws Exception {
		PDCustomerInterface pd = new PDCustomerInterface();
		CustomerInterface record = new CustomerInterface(900);
		record.setPlantNumber("P1");
		record.setAbsDelToCustNr("4711");
		db.inTransaction(() -> {
			pd.loadInfo(record);
			record.setCustomerName("New name");
			pd.store(record);
			return null;
		});
		// The expected string holds a single row that keeps record number 5 and external id 900
		// with the new name, so store wrote back onto the seeded row.
		assertEquals("5/900/P1/New name/4711", db.rows("select RECNUM, EXTERNALCUSTOMERID, PLANTNUMBER, CUSTOMERNAME, ABSDELTOCUSTOMERNR from CUSTOMERINTERFACE"));
	}

	@Test
	void dayIsLoadedFromTheDaysAndAFailedLoadIsAnError() throws Exception {
		PDDay pd = new PDDay(new DescriptionObjectPDHelper());
		pd.initialize();
		// Clearing the static allDays field makes the next load read the days from the database
		// instead of taking a cache filled earlier.
		ReflectionTestUtils.setField(PDDay.class, "allDays", null);
		// the days are read in the session's language; without it the load fails
		ServerSessionMgr.getCurrentSession().setCurrentLanguage(null);
		try {
			assertThrows(Exception.class, () -> db.inTransaction(() -> {
				pd.loadInfo(new Day(3), true);
				return null;
			}));
		} finally {
			// Restored in finally so a failed assertion does not leave the shared session without
			// a language for the rest of the test.
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
		}
		Day day = new Day(3);
		db.inTransaction(() -> {
			pd.load(day);
			return null;
		});
		// Number, code D3 and description Day 3 all come from loading day 3, with the code read in
		// language 1.
		assertEquals(3, day.getDayNumber());
		assertEquals("D3", day.getCode(new Language(1)).getDescription());
		assertEquals("Day 3", day.getDescription());
	}
}
