package obvatia.bl.webservices.pa;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The packing assistant's outscan of unique bundles onto a packing note line, as
 * validateAndProcessUniqueItemPool runs it (a bundle code in the ID range of the note's business
 * unit), on H2: bundles of the note's customer or of none are booked (the line's delivered amount
 * grows, the bundle gets its outscan date and the customer), a bundle of another customer and one
 * that would deliver more than ordered are not.
 */
class PAUniqueBundleScanTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (7301, 17301, 'Hotel'), (7302, 17302, 'Hospital')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (7303, 7301, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (7304, 7303, 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (7305, 'NAPKIN')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (7306, 'S')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (7307, 'FOLD')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
						+ "DATEINACTIVE) values (7308, 7301, 7305, 7306, 7307, date '2020-01-01', date '2099-12-31')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, PROCESSBUSINESSUNIT_ID, DELIVERYDATE) values (7310, 97310, 7304, 4, current_date)",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, TOBEDELIVEREDAMOUNT, "
						+ "DELIVEREDAMOUNT, AUXILIARYSTATUS) values (7311, 7310, 7305, 7306, 7307, 10, 0, 1)",
				"insert into UNIQUEIDCONFIGURATION (UNIQUEIDCONFIGURATION_ID, BUSINESSUNIT_ID, PACKAGETYPE, IDCODEFORMAT, LENGTH, MINIMUMRANGE, MAXIMUMRANGE) "
						+ "values (7312, 4, 4, 1, 5, '73000', '73999')",
				"insert into UNIQUEBUNDLE (UNIQUEBUNDLE_ID, BUSINESSUNIT_ID, PRIMARYID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, CUSTOMER_ID) "
						+ "values (7321, 4, '73021', 7305, 7306, 7307, 4, null), (7322, 4, '73022', 7305, 7306, 7307, 5, 7301), "
						+ "(7323, 4, '73023', 7305, 7306, 7307, 1, 7302), (7324, 4, '73024', 7305, 7306, 7307, 2, null), "
						+ "(7325, 4, '73025', 7305, 7306, null, 1, null)");
	}

	private static PAUniqueItemPoolValidationAndProcessingDTO scan(String idCode) throws Exception {
		PAUniqueItemPoolValidationAndProcessingDTO request = new PAUniqueItemPoolValidationAndProcessingDTO();
		request.setPnID(7310);
		request.setPackingNoteLineID(7311);
		request.setUniqueItemIdCode(idCode);
		return inTransaction(() -> {
			PAUniqueBundleScan scan = Main.getBean(PAUniqueBundleScan.class);
			scan.initComponents(request);
			// The code is passed as the message, so a failed range check names the bundle.
			assertTrue(scan.isBundleInValidRange(), idCode);
			return scan.validateUniqueBundle();
		});
	}

	@Test
	void bundlesOfTheCustomerAreBookedOthersAndTooManyAreNot() throws Exception {
		// 73021 has no customer and quantity 4: delivered 0 + 4 = 4.
		assertEquals(4, scan("73021").getDeliveredQty());
		// 73022 belongs to the note's customer 7301 and adds 5: 4 + 5 = 9.
		assertEquals(9, scan("73022").getDeliveredQty());
		PAUniqueItemPoolValidationAndProcessingDTO otherCustomer = scan("73023");
		// 73023 belongs to customer 7302, so it is refused, and the answer carries that customer's
		// number 17302, not its ID.
		assertEquals("ERR_UB_004", otherCustomer.getErrorCode());
		assertEquals(17302, otherCustomer.getWrongCustomer());
		assertEquals(3, scan("73024").getValidateQuestion(), "9 + 2 is more than the 10 ordered");

		// The refused scans leave the amount at 9, while the line's auxiliary status has gone from
		// 1 to 0.
		assertEquals("9|0", value("select DELIVEREDAMOUNT || '|' || AUXILIARYSTATUS from PACKINGNOTELINE where PACKINGNOTELINE_ID = 7311"));
		// Only the two booked bundles have an outscan date, and 7321, which had no customer, now
		// carries the note's customer 7301.
		assertEquals("7321:7301;7322:7301", value("select listagg(UNIQUEBUNDLE_ID || ':' || CUSTOMER_ID, ';') within group (order by UNIQUEBUNDLE_ID) "
				+ "from UNIQUEBUNDLE where OUTSCANDATE is not null"));
	}

	@Test
	void aBundleWithoutFinishingMethodThatMatchesNoLineAsksToCreateOne() throws Exception {
		assertEquals(2, scan("73025").getValidateQuestion());
	}
}
