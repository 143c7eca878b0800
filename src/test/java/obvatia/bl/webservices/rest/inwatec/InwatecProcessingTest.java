/*
 * Exercises the Inwatec packing endpoints end to end through the InwatecProcessing bean on the
 * test web-service context. A single class-level setup seeds one plant's packing department,
 * customer, statuses, two packing notes and a container, and stubs the weight deviation setting.
 * Each call runs inside inTransaction, and results are checked both on the returned DTOs and by
 * reading the tables back with value. The tests share the seeded rows, and one test adds its own
 * department and note on top of them.
 */
package obvatia.bl.webservices.rest.inwatec;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.inwatec.DTOPackingNoteInwatecRequest;
import obvatia.dto.inwatec.DTOPriorityListRequest;
import obvatia.dto.inwatec.DTOPriorityListResponse;
import obvatia.exceptions.RestValidationException;
import obvatia.server.SystemSettingsAndModulesMgr;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Inwatec packing system as it calls the server: a packing department's priority list of two
 * notes; a packed note whose gross weight is out of tolerance is refused with code 1 and its
 * container recorded, once however often it is refused; an unknown note ends the request. On H2
 * in Oracle mode.
 */
class InwatecProcessingTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// Every settings lookup for WEIGHTDEVIATIONPERC, whatever its first argument, answers 5.
		// The weight check of a packed note works against this value instead of a configured one.
		when(Main.getBean(SystemSettingsAndModulesMgr.class).getSettingValue(any(), eq("WEIGHTDEVIATIONPERC"))).thenReturn(5f);
		// The requests below name plant P2, while these rows hang off PLANT_ID 2. Note 95509 has
		// status code 20 and a delivery date a day later than note 95510, which has code 10. Only
		// status 507 gets an English description ('New'), so the status text is checked on 95510
		// alone. Container T-511 carries a tare weight of 20.
		sql("insert into LANGUAGES (LANGUAGE_ID, CODE) values (501, 'EN')",
				"update PLANT set LANGUAGE_ID = 501 where PLANT_ID = 2",
				"insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE, PLANT_ID) values (502, 'PACK', 2)",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (503, 'ST1', 2)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (504, 5504, 'Spa')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (505, 504, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (506, 505, 1)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (507, 'PN', '10'), (508, 'PN', '20')",
				"insert into STATUS_DESC (STATUS_ID, LANGUAGE_ID, DESCRIPTION) values (507, 501, 'New')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, PLANTDEPARTMENT_ID, STATUS_ID, DELIVERYDATE) "
						+ "values (509, 95509, 506, 502, 508, date '2030-01-08'), (510, 95510, 506, 502, 507, date '2030-01-07')",
				"insert into CONTAINER (CONTAINER_ID, PRIMARYID, TAREWEIGHT, DATEACTIVE, DATEINACTIVE) values (511, 'T-511', 20, date '2000-01-01', date '2099-12-31')");
	}

	@Test
	void thePriorityListGivesTheNotesToPackEarliestDeliveryFirst() throws Exception {
		DTOPriorityListRequest request = new DTOPriorityListRequest();
		request.setPlantCode("P2");
		request.setPackingDepartmentCode("PACK");
		// Both seeded notes sit in PACK. 95510 is delivered a day earlier than 95509, so it is
		// expected at index 0, with its status shown as the description 'New' and its customer's
		// name 'Spa'.
		DTOPriorityListResponse list = inTransaction(() -> Main.getBean(InwatecProcessing.class).getPackingPriorityList(request));
		assertEquals(2, list.getPackingNotes().size());
		assertEquals("95510/New/Spa", list.getPackingNotes().get(0).getNoteNumber() + "/" + list.getPackingNotes().get(0).getStatus() + "/"
				+ list.getPackingNotes().get(0).getCustomerName());
	}

	@Test
	void aPackingDepartmentCodeThatAnotherPlantAlsoHasGivesThePlantsOwnNotes() throws Exception {
		// The code SORT exists in plant 3 and in plant 2, and the only note is filed under plant
		// 2's department 491. A list for P2/SORT must therefore hold exactly that note and nothing
		// from plant 3's department.
		sql("insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE, PLANT_ID) values (490, 'SORT', 3), (491, 'SORT', 2)",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, PLANTDEPARTMENT_ID, STATUS_ID, DELIVERYDATE) "
						+ "values (492, 95492, 506, 491, 507, date '2030-01-09')");
		DTOPriorityListRequest request = new DTOPriorityListRequest();
		request.setPlantCode("P2");
		request.setPackingDepartmentCode("SORT");
		DTOPriorityListResponse list = inTransaction(() -> Main.getBean(InwatecProcessing.class).getPackingPriorityList(request));
		assertEquals(1, list.getPackingNotes().size());
		assertEquals(95492, list.getPackingNotes().get(0).getNoteNumber());
	}

	/**
	 * Builds a packing-status report for plant P2's PACK department with packing status 2 and
	 * container T-511 as the transport item. The station is given as "st1" while the WORKSTATION
	 * row holds 'ST1'.
	 */
	private static DTOPackingNoteInwatecRequest packed(long noteNumber, double grossWeight) {
		DTOPackingNoteInwatecRequest request = new DTOPackingNoteInwatecRequest();
		request.setPlantCode("P2");
		request.setPackingDepartmentCode("PACK");
		request.setStationNumber("st1");
		request.setPackingNoteNumber(noteNumber);
		request.setPackingStatus(2);
		request.setTransportItemID("T-511");
		request.setGrossWeight(grossWeight);
		return request;
	}

	@Test
	void aPackedNoteOutOfToleranceIsRefusedAndAnUnknownNoteEndsTheRequest() throws Exception {
		// Reporting 95509 at gross weight 60 is refused with validation code 1 instead of
		// throwing. The note's EXTERNALSTATUS becomes "3", and a PACKINGNOTECONTAINER row keeps
		// the reported gross weight 60 next to the container's tare of 20.
		DTOPackingNoteProcessResult result = inTransaction(() -> Main.getBean(InwatecProcessing.class).setPackingStatus(packed(95509, 60)));
		assertEquals(1, result.getValidationCode());
		assertEquals("3", value("select EXTERNALSTATUS from PACKINGNOTE where PACKINGNOTE_ID = 509"));
		assertEquals("60.0/20.0", value("select GROSSWEIGHT || '/' || TAREWEIGHT from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 509 and CONTAINER_ID = 511"));
		// A second identical report is refused again with code 1. The count that follows shows it
		// adds no second container link for the note.
		assertEquals(1, inTransaction(() -> Main.getBean(InwatecProcessing.class).setPackingStatus(packed(95509, 60))).getValidationCode());
		assertEquals("1", value("select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 509"), "the container is linked once");

		// Note number 99999 has no row, so the call throws RestValidationException rather than
		// returning a result code.
		assertThrows(RestValidationException.class, () -> inTransaction(() -> Main.getBean(InwatecProcessing.class).setPackingStatus(packed(99999, 20))));
	}
}
