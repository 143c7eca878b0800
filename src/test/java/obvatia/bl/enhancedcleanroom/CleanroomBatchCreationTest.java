package obvatia.bl.enhancedcleanroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.PDCustomerExtraInfo;
import obvatia.dal.customer.PDDistributionPoint;
import obvatia.dal.enhancedcleanroom.PDExternalSterilizationLot;
import obvatia.dal.ors.PDCleanroomBatch;
import obvatia.dal.ors.PDCleanroomBatchCustomer;
import obvatia.dal.scan.PDUniqueItemRoute;
import obvatia.dto.enhancedcleanroom.DTOCreateCleanroomBatch;
import obvatia.exceptions.WarningException;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A cleanroom order of a customer becomes a cleanroom batch whose customer row is delivered on the first day from
 * tomorrow on that a pick-up route of the plant stops at the customer's delivery point; a customer without such a
 * route gets no batch. The external sterilization lots are listed by the criteria of each call. H2 in Oracle mode
 * with the shipped schema.
 */
class CleanroomBatchCreationTest {
	private static SchemaDatabase db;
	// the route is driven two days after tomorrow's weekday (day numbers 1 Monday ... 7 Sunday)
	private static final LocalDate DELIVERY = LocalDate.now().plusDays(3);

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("cleanroombatch",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (10, 4711, 'Lab'), (11, 4712, 'Clinic')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (20, 10, 1, 'Y'), (21, 11, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID, ACTIVE) values "
						+ "(30, 20, 1, 40, 'Y'), (31, 21, 1, 41, 'Y')",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID, DRIVINGDAY_ID, ACTIVE) values (50, '5', 1, " + DELIVERY.getDayOfWeek().getValue() + ", 'Y')",
				// a pick-up stop (type 2) at the lab's delivery point; the clinic has a delivery stop (type 1) only
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, DELIVERYPOINT_ID, STOPTYPE) values (60, 50, 10, 40, 2), (61, 50, 11, 41, 1)",
				// the batch numbers of business unit BU2
				"create sequence SEQ_CLEANROOMBATCHNR_BU2 start with 7001",
				"insert into EXTERNALSTERILIZATIONLOT (EXTERNALSTERILIZATIONLOT_ID, LOTNUMBER, CREATIONDATE, CREATIONUSER_ID) values (80, 'L1', date '2026-01-05', 1)");
		ServerSessionMgr.getCurrentSession().setWorkstation(new Workstation(3));
		ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().setCode("BU2");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	private static long create(long customerID) throws Exception {
		EnhancedCleanroomService service = new EnhancedCleanroomService();
		Object[][] fields = { { "pdCleanroomBatch", new PDCleanroomBatch() }, { "pdCleanroomBatchCustomer", new PDCleanroomBatchCustomer() },
				{ "pdDistributionPoint", new PDDistributionPoint() }, { "pdUniqueItemRoute", new PDUniqueItemRoute() },
				{ "pdCustomerExtraInfo", new PDCustomerExtraInfo() } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(service, (String) field[0], field[1]);
		DTOCreateCleanroomBatch dto = new DTOCreateCleanroomBatch();
		dto.setCustomerLinkID(customerID);
		return db.inTransaction(() -> service.processCreateCleanroomBatch(dto));
	}

	@Test
	void theBatchIsDeliveredOnTheCustomersNextPickUpRouteFromTomorrowOn() throws Exception {
		long batchID = create(10);
		assertEquals("7001", db.rows("select CLEANROOMBATCHNUMBER from CLEANROOMBATCH where CLEANROOMBATCH_ID = " + batchID));
		assertEquals("10/30/" + DELIVERY + "/50", db.rows("select CUSTOMER_LINK_ID, DISTRIBUTIONPOINT_LINK_ID, to_char(DELIVERYDATE, 'YYYY-MM-DD'), DELIVERYROUTE_ID "
				+ "from CLEANROOMBATCHCUSTOMER where CLEANROOMBATCH_ID = " + batchID));

		WarningException noRoute = assertThrows(WarningException.class, () -> create(11));
		assertEquals(ABSResourceBundle.getBundle("CleanroomBatch_Res").getString("msgDeliveryDateNotFound"), noRoute.getMessage().trim());
	}

	@Test
	void externalSterilizationLotsOfACallWithoutCriteriaAreNotFilteredByAnEarlierCall() throws Exception {
		PDExternalSterilizationLot pd = new PDExternalSterilizationLot();
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("fromcreationDate", Date.valueOf("2026-02-01"));
		assertEquals(0, db.inTransaction(() -> pd.getCollection(sc)).size());
		assertEquals(1, db.inTransaction(() -> pd.getCollection(null)).size());
	}
}
