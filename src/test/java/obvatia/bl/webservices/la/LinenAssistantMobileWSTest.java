/*
 * Drives the linen assistant's device service against rows inserted once for the whole class. Each
 * test calls the service bean inside a transaction and then reads the stored rows back with SQL.
 * The refresh helper fetches a web user's data. The count helper builds one count transaction for
 * customer 502, consumption point 507 and product list entry 510. Because the data is shared, each
 * count test uses its own device UUID and requested delivery date, so the allocation, variation
 * and order rows each one queries stay apart.
 */
package obvatia.bl.webservices.la;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dal.StatementHelper;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAResponseDTO;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The linen assistant as the device calls it: a web user's customers and departments are sent
 * back, and a web user without customers is refused; a reallocation and an emergency counted at a
 * consumption point become its allocation transactions, and its allocation is done; counted
 * products are ordered and sent as delivery variations, and a point counted again once its order
 * is sent is refused. On H2 in Oracle mode.
 */
class LinenAssistantMobileWSTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// Web user 500 gets customers 502 and 503 and, through link 504, department 506; web user
		// 501 gets no customer link. Point 507 lists products 511 and 516 as entries 510 and 515.
		// Only entry 515 has norm stock: 10 for each day from 1 to 7, generated by system_range.
		sql("insert into WEBUSER (WEBUSER_ID, LOGINNAME, PLANT_ID) values (500, 'nurse', 2), (501, 'guest', 2)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (502, 5502, 'Hospital'), (503, 5501, 'Clinic')",
				"insert into WEBUSERCUSTOMER (WEBUSERCUSTOMER_ID, WEBUSER_ID, CUSTOMER_ID) values (504, 500, 502), (505, 500, 503)",
				"insert into WEBUSERDEPARTMENT (WEBUSERCUSTOMER_ID, DEPARTMENT_ID) values (504, 506)",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
						+ "FINISHINGMETHOD_ID, ORDERINGMETHOD) values (510, 507, 511, 512, 513, 2), (515, 507, 516, 512, 513, 2)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (514, 502, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (507, 514, 1)",
				"insert into DISTRIBUTIONPOINT_LINK (DISTRIBUTIONPOINT_LINK_ID, DISTRIBUTIONPOINT_ID) values (507, 507)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (511, 'SHEET'), (516, 'TOWEL')",
				"insert into NORMSTOCKAMOUNT (PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID, AMOUNT) select 515, X, 10 from system_range(1, 7)");
	}

	private static LAResponseDTO refresh(long webUserID) throws Exception {
		return inTransaction(() -> Main.getBean(LinenAssistantMobileWS.class).refreshCustomerDataLA(webUserID));
	}

	@Test
	void aWebUserGetsItsCustomersAndOneWithoutCustomersIsRefused() throws Exception {
		LAResponseDTO response = refresh(500);
		assertEquals("OK", response.getErrorCode());
		// Joins the customers in the order the service returns them; 503 Clinic is expected ahead
		// of 502 Hospital, so the list does not come back in ID order.
		assertEquals("5501 Clinic, 5502 Hospital", response.getWebUser().getCustomers().stream()
				.map(c -> c.getCustomerNumber() + " " + c.getName()).reduce((a, b) -> a + ", " + b).orElse(""));
		assertEquals(List.of(506L), response.getWebUser().getWebUserDepartments());
		assertEquals("P2", response.getWebUser().getPlantCode());
		// Web user 501 has no WEBUSERCUSTOMER row, which gives error code WU004 instead of OK.
		assertEquals("WU004", refresh(501).getErrorCode());
	}

	/**
	 * Every count shares customer, point, list entry and norm stock 10; callers change the type,
	 * the entered quantity and, where needed, the entry and the requested date, a yyyymmdd long.
	 */
	private static LACountTransactionDTO count(int transactionType, double quantity) {
		LACountTransactionDTO ct = new LACountTransactionDTO();
		ct.setTransactionType(transactionType);
		ct.setCustomerID(502);
		ct.setConsumptionPointID(507);
		ct.setProductListPerDistributionPointID(510);
		ct.setRequestedDelDate(20260105L);
		ct.setNormStockQty(10);
		ct.setEnteredQuantity(quantity);
		return ct;
	}

	@Test
	void aReallocationAndAnEmergencyBecomeAllocationTransactionsOfThePoint() throws Exception {
		DTOMobileDeviceInfo device = new DTOMobileDeviceInfo();
		device.setUuid("LA-UUID");
		device.setAppCode("LA");
		device.setWebUserID(500);
		LAResponseDTO response = inTransaction(() -> Main.getBean(LinenAssistantMobileWS.class).processCountTransactions(device,
				List.of(count(3, 4), count(6, 3)), 500, false));
		assertEquals("OK", response.getErrorCode());
		// Each row reads type:par/on hand/stocked/emergency. The type 3 count of 4 gives par 10,
		// on hand 4 and stocked 6 (10 − 4); the type 6 count of 3 carries only the par and
		// emergency 3. Rows are found by point link 507, product link 511 and the count's
		// requested date.
		assertEquals("3:10/4/6/0, 6:10/0/0/3", inTransaction(() -> String.join(", ", StatementHelper.rows("select TRANSACTIONTYPE, PARLEVEL, ONHAND, "
				+ "STOCKED, EMERGENCY from ALLOCATIONTRANSACTION where TODISTRIBUTIONPOINT_LINK_ID = 507 and PRODUCT_LINK_ID = 511 and ALLOCATIONDATE = "
				+ "date '2026-01-05' order by TRANSACTIONTYPE").stream().map(r -> r[0] + ":" + r[1] + "/" + r[2] + "/" + r[3] + "/" + r[4])
				.toArray(String[]::new))));
		// After the counts, the allocation status row of point 507 holds 2.
		assertEquals(2L, inTransaction(() -> StatementHelper.longValue(0, "select STATUS from ALLOCATIONSTATUS where DISTRIBUTIONPOINT_ID = 507")));
	}

	@Test
	void countedProductsAreOrderedAndSentAndAPointCountedAgainIsRefused() throws Exception {
		DTOMobileDeviceInfo device = new DTOMobileDeviceInfo();
		device.setUuid("LA-UUID-2");
		device.setAppCode("LA");
		LACountTransactionDTO sheets = count(2, 7);
		sheets.setRequestedDelDate(20260112L);
		sheets.setOverruleStandardDelQty("Y");
		LACountTransactionDTO towels = count(2, 4);
		towels.setProductListPerDistributionPointID(515);
		towels.setRequestedDelDate(20260112L);
		towels.setOverruleStandardDelQty("N");
		LAResponseDTO response = inTransaction(() -> {
			// Sets the current session's language to ID 1 in the same transaction, before the
			// service runs.
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
			return Main.getBean(LinenAssistantMobileWS.class).processCountTransactions(device, List.of(sheets, towels), 500, true);
		});
		assertEquals("OK", response.getErrorCode());
		// Sheets keep the entered 7, with fixed amount Y as their overrule flag is Y. Towels,
		// counted at 4 with overrule N, get 6, which is their norm stock 10 minus the count, with
		// fixed amount N.
		assertEquals("511:7:Y, 516:6:N", inTransaction(() -> String.join(", ", StatementHelper.rows("select PRODUCT_ID, AMOUNT, FIXEDAMOUNT from "
				+ "DELIVERYVARIATIONS where DISTRIBUTIONPOINT_ID = 507 and DELIVERYDATE = date '2026-01-12' order by PRODUCT_ID").stream()
				.map(r -> r[0] + ":" + r[1] + ":" + r[2]).toArray(String[]::new))));
		// Counting the towels of point 507 again, after the call above passed true as its last
		// argument, gives ORDER_ALREADY_SENT instead of OK.
		assertEquals("ORDER_ALREADY_SENT", inTransaction(() -> Main.getBean(LinenAssistantMobileWS.class).processCountTransactions(device,
				List.of(towels), 500, false)).getErrorCode());
	}

	@Test
	void aCountOfThePointOrdersEachProductUnderItsOwnCustomCode() throws Exception {
		// Gives customer 502 custom codes for products 511 and 516, active over a range that
		// covers the requested date; the rows stay in the shared database for any test run after
		// this one.
		sql("insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
				+ "DATEINACTIVE, CUSTOMCODE) values (517, 502, 511, 512, 513, date '2020-01-01', date '2099-12-31', 'BEDSHEET'), "
				+ "(518, 502, 516, 512, 513, date '2020-01-01', date '2099-12-31', 'BATHTOWEL')");
		DTOMobileDeviceInfo device = new DTOMobileDeviceInfo();
		device.setUuid("LA-UUID-3");
		device.setAppCode("LA");
		// This one type 8 count names only entry 510, yet the check below expects order lines for
		// both products of point 507, 511 and 516.
		LACountTransactionDTO pointCount = count(8, 5);
		pointCount.setRequestedDelDate(20260119L);
		LAResponseDTO response = inTransaction(() -> {
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
			return Main.getBean(LinenAssistantMobileWS.class).processCountTransactions(device, List.of(pointCount), 500, false);
		});
		assertEquals("OK", response.getErrorCode());
		// Each order line of the order on the requested date carries the product's custom code,
		// not its code SHEET or TOWEL.
		assertEquals("511:BEDSHEET, 516:BATHTOWEL", inTransaction(() -> String.join(", ", StatementHelper.rows("select L.PRODUCT_LINK_ID, "
				+ "L.PRODUCTCODE from INTERNETORDERLINE L, INTERNETORDER O where O.INTERNETORDER_ID = L.INTERNETORDER_ID and O.ORDERDATE = "
				+ "date '2026-01-19' order by L.PRODUCT_LINK_ID").stream().map(r -> r[0] + ":" + r[1]).toArray(String[]::new))));
	}
}
