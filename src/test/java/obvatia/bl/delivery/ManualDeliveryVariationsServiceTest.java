/*
 * Checks averages against a fixture of customer 60's distribution point 71, which has two
 * average-based standard lines (products 5 and 8) and delivery history only for product 5.
 * ManualDeliveryVariationsService, wired with the data-access objects and DeliveryService, is
 * called once inside a committed transaction for one delivery day. The stubbed setting
 * DELIVERIESFORAVGDELVAR sets how many recent deliveries count.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.when;

import obvatia.callback.CallbackObject;
import obvatia.dal.customer.PDCustomerActivities;
import obvatia.dal.customer.PDProductListPerCustomer;
import obvatia.dal.customer.PDStandardDeliveryLine;
import obvatia.dal.delivery.PDDeliveryHistory;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Manual delivery variations made from the average orders of a distribution point through
 * ManualDeliveryVariationsService on H2: one per average-based standard line, its amount the average of the last
 * deliveries (rounded up); a line without deliveries gives none.
 */
class ManualDeliveryVariationsServiceTest {
	private static DeliveryTestSupport db;

	@BeforeAll
	static void setUp() throws Exception {
		db = new DeliveryTestSupport("manualdv",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (71, 61, 1, 'Y')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, BM4ALLOWSALES) values (41, 60, 5, 0), (42, 60, 8, 0)",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) "
						+ "values (91, 71, 5, 6, 7), (92, 71, 8, 6, 7)",
				"insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, DATEACTIVE, "
						+ "DATEINACTIVE, ACTIVE, AVERAGEBASEDSTANDARD) values (101, 81, 91, 41, date '2026-01-01', date '2099-12-31', 'Y', 'Y'), "
						+ "(102, 81, 92, 42, date '2026-01-01', date '2099-12-31', 'Y', 'Y')",
				// the last three deliveries of towels: 3, 4, 4 (an older one of 20 is not among the last three)
				"insert into DELIVERYHISTORY (DELIVERYHISTORY_ID, DISTRIBUTIONPOINT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, "
						+ "AMOUNTDELIVERED, TIMESTAMP) values (1, 71, 5, 6, 7, 20, timestamp '2026-02-01 08:00:00'), (2, 71, 5, 6, 7, 3, timestamp '2026-02-20 08:00:00'), "
						+ "(3, 71, 5, 6, 7, 4, timestamp '2026-02-23 08:00:00'), (4, 71, 5, 6, 7, 4, timestamp '2026-02-25 08:00:00')");
		// Without this stub the mock would return 0 for the setting.
		when(db.settings.getIntSettingValue("DELIVERIESFORAVGDELVAR")).thenReturn(3);
		// These objects are filled in from each other and from the fixture's mocks by start();
		// nothing here runs through aspects.
		db.with(new PDStandardDeliveryLine(), new PDDeliveryHistory(), new PDCustomerActivities(), new PDProductListPerCustomer(), new DeliveryService(),
				new ManualDeliveryVariationsService()).start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	@Test
	void theAverageOrdersOfThePointBecomeVariationsOfTheDay() throws Exception {
		ManualDeliveryVariation request = new ManualDeliveryVariation();
		request.setCustomerID(60);
		request.setDistributionPointID(71);
		// The date is passed as the long that fromDateToLong makes from 2026-03-02.
		request.setDeliveryDate(ABSDateUtils.fromDateToLong(Date.valueOf("2026-03-02")));
		request.setReference("AVG");
		List<DeliveryVariations> variations = db.inTransaction(() -> db.bean(ManualDeliveryVariationsService.class)
				.addAverageOrders(new CallbackObject("avg"), request));
		assertEquals(1, variations.size(), "sheets have no deliveries");
		DeliveryVariations dv = variations.get(0);
		// The last three deliveries, 3, 4 and 4, sum to 11; 11 / 3 is about 3.67, rounded up to 4.
		// The older 20 is left out, and the variation carries origin 3, reference AVG and the
		// requested day.
		assertEquals("5:4:3:AVG:2026-03-02", dv.getProduct().getID() + ":" + dv.getAmount() + ":" + dv.getOrigin() + ":" + dv.getReference() + ":"
				+ dv.getDeliveryDate());
	}
}
