package obvatia.bl.webservices.pa;

import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.pa.PAPackingNScanRequestDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.dto.pa.PAUpdatePNLDeliveredQtyDTO;
import obvatia.exceptions.WebServicesException;
import obvatia.server.ServerVersionCheckMgr;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The packing assistant as the device calls it: a new note shows its two lines, packing a line puts the note in
 * progress with the user's employee, and a packed note is refused when scanned; a call through its interface in a
 * session runs in a transaction of its own. On H2 in Oracle mode; the status IDs come from a stand-in for the started
 * server's cache.
 */
class PackingAssistantMobileWSTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		Main.getBean(ServerVersionCheckMgr.class).retrieveVersions();
		sql("insert into EMPLOYEE (EMPLOYEE_ID, EMPLOYEENUMBER, NAME) values (500, 500, 'Packer')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, ACTIVE, EMPLOYEE_ID) values (501, 'PACKER', 1, 'Y', 500)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (512, 5512, 'Hotel')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (513, 512, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (509, 513, 1)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (502, 'PN', '10'), (503, 'PN', '20'), (504, 'PN', '30')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, PLANTDEPARTMENT_ID, DELIVERYDATE, PROCESSBUSINESSUNIT_ID, DISTRIBUTIONPOINT_ID) "
						+ "values (505, 90505, 502, 1, current_date, 4, 509), (506, 90506, 504, 1, current_date, 4, 509)",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, TOBEDELIVEREDAMOUNT, DELIVEREDAMOUNT, PACKINGSEQUENCE) "
						+ "values (507, 505, 11, 21, 10, 0, 1), (508, 505, 12, 21, 4, 0, 2)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, POOLITEM) values (510, 'P-510', 4, 11, 21, 1), "
						+ "(511, 'P-511', 4, 12, 21, 1)");
	}

	private static DTOMobileDeviceInfo device() {
		DTOMobileDeviceInfo info = new DTOMobileDeviceInfo();
		info.setPlantCode("P2");
		info.setAppVersion("8.3.12");
		// The device names user packer in lower case while the system user is PACKER; the test
		// still expects employee 500 on the note, so the user is matched regardless of case.
		info.setMobileUser("packer");
		return info;
	}

	@Test
	void aNoteShowsItsLinesIsPackedInProgressAndAPackedNoteIsRefused() throws Exception {
		PAPackingNoteDTO request = new PAPackingNoteDTO();
		request.setNoteNumber(90505);
		PAPackingNoteDTO note = inSession(() -> Main.getBean(IPackingAssistantMobileWS.class).getPackingNoteInfo(device(), request));
		assertEquals("OK", note.getErrorCode());
		// Lines come back in packing sequence: product 11 with 10 to deliver, then product 12 with
		// 4.
		assertEquals("11/10 12/4", note.getPackingNoteLines().get(0).getProductID() + "/" + note.getPackingNoteLines().get(0).getToBeDeliveredAmount() + " "
				+ note.getPackingNoteLines().get(1).getProductID() + "/" + note.getPackingNoteLines().get(1).getToBeDeliveredAmount());

		PAUpdatePNLDeliveredQtyDTO pack = new PAUpdatePNLDeliveredQtyDTO();
		pack.setPnID(505);
		pack.setPackingNoteLineID(508);
		pack.setUpdatedDeliveredQty(3);
		PackingAssistantMobileWS handler = Main.getBean(PackingAssistantMobileWS.class);
		// ReflectionTestUtils writes the private field on the bean, so this handler's status
		// lookups go to statusCache.
		ReflectionTestUtils.setField(handler, "appServerCache", statusCache());
		assertEquals("OK", inTransaction(() -> handler.updatePNLDeliveredQty(device(), pack)).getErrorCode());
		assertEquals("3", value("select DELIVEREDAMOUNT from PACKINGNOTELINE where PACKINGNOTELINE_ID = 508"));
		// Status 503 is what statusCache gives for code 20, and employee 500 comes from system
		// user PACKER.
		assertEquals("503/500", value("select STATUS_ID || '/' || EMPLOYEE_ID from PACKINGNOTE where PACKINGNOTE_ID = 505"));

		PAPackingNScanRequestDTO scan = new PAPackingNScanRequestDTO();
		scan.setPNNumberOrContainerID("90506");
		scan.setPlantDepartmentID(1);
		// Note 506 is already at status 504, code 30. The scan, given the note number as text,
		// throws instead of returning an error code.
		WebServicesException refused = assertThrows(WebServicesException.class,
				() -> inSession(() -> Main.getBean(IPackingAssistantMobileWS.class).scanPackingNote(device(), scan)));
		assertEquals("ERR_PN_002", refused.getMessage());
	}

	@Test
	void aPoolItemIsScannedOntoItsLineAndRefusedOnAnotherProductsLineAndAnUnknownItemIsRefused() throws Exception {
		assertEquals("ERR_UI_001", assertThrows(WebServicesException.class, () -> scanPoolItem("P-999")).getMessage());
		assertEquals("OK", scanPoolItem("P-510").getErrorCode());
		assertEquals("1", value("select DELIVEREDAMOUNT from PACKINGNOTELINE where PACKINGNOTELINE_ID = 507"));
		assertEquals("509", value("select DISTRIBUTIONPOINT_ID from UNIQUEITEM where UNIQUEITEM_ID = 510"));
		assertEquals("ERR_UI_003", assertThrows(WebServicesException.class, () -> scanPoolItem("P-511")).getMessage());
	}

	private static PAUniqueItemPoolValidationAndProcessingDTO scanPoolItem(String idCode) throws Exception {
		PAUniqueItemPoolValidationAndProcessingDTO request = new PAUniqueItemPoolValidationAndProcessingDTO();
		request.setPnID(505);
		request.setPackingNoteLineID(507);
		request.setUniqueItemIdCode(idCode);
		PackingAssistantMobileWS handler = Main.getBean(PackingAssistantMobileWS.class);
		// The field is set on every scan so this test does not rely on the other test having set
		// it first.
		ReflectionTestUtils.setField(handler, "appServerCache", statusCache());
		return inTransaction(() -> handler.validateAndProcessUniqueItemPool(device(), request));
	}

	private static AppServerCache statusCache() throws Exception {
		AppServerCache cache = mock(AppServerCache.class);
		// Maps a code to 500 + code / 10 + 1 with integer division: code 10 gives 502, 20 gives
		// 503 and 30 gives 504, the IDs of the PN rows in setUp.
		when(cache.getStatusID(eq("PN"), anyString(), any(Locale.class))).thenAnswer(a -> 500L + Integer.parseInt(a.getArgument(1)) / 10 + 1);
		return cache;
	}
}
