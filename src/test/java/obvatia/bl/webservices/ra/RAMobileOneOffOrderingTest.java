package obvatia.bl.webservices.ra;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.ra.TransactionDTO;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A driver sells two items at a stop (deliver now): the route assistant's import makes the sales work order, issues
 * the items from the truck's stock, makes the delivery note, invoices and settles it with the signature; an order of
 * an item that the truck holds no stock of is refused. On H2 in Oracle mode.
 */
class RAMobileOneOffOrderingTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// the statuses are read through the application server's cache, which answers while the server is bound
		Main.getBean(AppServer.class).bindRMIContext(mock(Context.class));
		Main.getBean(AppServerCache.class).setStatusesHT(new ConcurrentHashMap<>(Map.of("WO", new ConcurrentHashMap<>(Map.of("10", 501L)),
				"PN", new ConcurrentHashMap<>(Map.of("10", 502L, "30", 503L)), "IN", new ConcurrentHashMap<>(Map.of("2", 504L)))));
		when(Main.getBean(SystemSettingsAndModulesMgr.class).getStringSettingValue("REASONCODEFORTRUCKSALE")).thenReturn("TS");
		sql("insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE, BUSINESSUNIT_ID) values (500, 2, 'RA-OO', 4)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (501, 'WO', '10'), (502, 'PN', '10'), (503, 'PN', '30'), (504, 'IN', '2')",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID) values (510, 51, 2)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, ORIGINALDRIVINGDATE, PLANT_ID, TRUCKCODE) "
						+ "values (511, 510, date '2030-01-07', date '2030-01-07', 2, 'TR5')",
				"insert into TRUCK (TRUCK_ID, CODE, PLANT_ID, STOCKROOM_ID, STOCKROOMLOCATION_ID) values (512, 'TR5', 2, 513, 514)",
				"insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (525, 'EUR', 2)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, DEBTOR_ID, CURRENCY_ID) values (520, 52, 520, 525)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (521, 520, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (522, 521, 1, 'Y')",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, STOPNUMBER) values (515, 511, 520, 3)",
				"insert into ORDERPRIORITY (ORDERPRIORITY_ID, ACTIVE, ORDERTYPE, STANDARDPRIORITY) values (530, 'Y', 1, 'Y')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, PRIORITY, NEWGARMENT, DEFECTITEM, ACTIVE) values (531, 'A', 1, 'Y', 'N', 'Y')",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (532, 'TS')",
				"insert into COMMUNICATIONMETHOD (COMMUNICATIONMETHOD_ID, DEFAULTCOMMUNICATIONMETHOD) values (533, 'Y')",
				"insert into SHIPMENTTYPE (SHIPMENTTYPE_ID, DEFAULTSHIPMENTTYPE) values (534, 'Y')",
				"insert into DELIVERYTERM (DELIVERYTERM_ID, DEFAULTDELIVERYTERM) values (535, 'Y')",
				"insert into EMPLOYEE (EMPLOYEE_ID, EMPLOYEENUMBER) values (536, 536)",
				"insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, TAXTYPE, FACTORYDESCRIPTION) values (505, 5, 1, 'Sales')",
				"insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, PLANT_ID, CODE, DEFAULTPLANTDEPARTMENT) values (537, 2, 'PD', 'Y')",
				// the truck holds 10 pieces of product 540 and 541 (size 550) of grade A; of product 542 it holds none
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (560, 513, 540, 550), (561, 513, 541, 550)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE) values (562, 560, 531, 0), (563, 561, 531, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (564, 562, 514, 10), (565, 563, 514, 10)");
	}

	@AfterAll
	static void tearDown() throws Exception {
		Main.getBean(AppServerCache.class).setStatusesHT(null);
		Main.getBean(AppServer.class).bindRMIContext(null);
	}

	private static TransactionDTO transaction(int type, long deviceTransactionID, long productID, long quantity) {
		TransactionDTO dto = new TransactionDTO();
		dto.setType(type);
		dto.setRouteID(511);
		dto.setStopID(515L);
		dto.setCustomerID(520L);
		dto.setCreationSystemUserID(7);
		dto.setCreationTimestamp(20300107101500L);
		dto.setTransactionDtoID(deviceTransactionID);
		dto.setLong1(quantity);
		dto.setLong3(productID);
		dto.setLong2(0L);
		dto.setLong4(550L);
		dto.setLong5(0L);
		dto.setLong6(530L);
		dto.setLong12(522L);
		dto.setDouble1(4.5);
		dto.setString1("REF-" + deviceTransactionID);
		dto.setString3("Jane Driver-Signer");
		dto.setImageSignature(Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }));
		return dto;
	}

	private static void importTransactions(TransactionDTO... transactions) throws Exception {
		inTransaction(() -> {
			Language english = new Language(1);
			english.setCode("EN");
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(english);
			RAMobileOneOffOrdering service = Main.getBean(RAMobileOneOffOrdering.class);
			DTOMobileDeviceInfo info = new DTOMobileDeviceInfo();
			info.setPlantCode("P2");
			info.setMobileDeviceCode("RA-OO");
			info.setAppVersion("7.5");
			service.setMobileDeviceInfo(info);
			service.processAllOneOffOrderTransactions(new ArrayList<>(List.of(transactions)));
			return null;
		});
	}

	@Test
	void aSaleAtTheStopIsIssuedDeliveredInvoicedAndSettledAndAnItemWithoutTruckStockIsRefused() throws Exception {
		importTransactions(transaction(361, 1, 540, 2), transaction(361, 2, 541, 3), transaction(362, 3, 0, 0));

		assertEquals("1", value("select count(*) from WORKORDER where CUSTOMER_LINK_ID = 520 and ROUTECONTROL_ID = 511"));
		assertEquals("540:2/541:3", value("select listagg(PRODUCT_LINK_ID || ':' || QUANTITYFILLED, '/') within group (order by PRODUCT_LINK_ID) from WORKORDERLINE"));
		assertEquals("8/7", value("select listagg(QTYNONUNIQUE, '/') within group (order by STOCKQUANTITY_ID) from STOCKQUANTITY"));
		assertEquals("540:2/541:3", value("select listagg(PNL.PRODUCT_ID || ':' || PNL.DELIVEREDAMOUNT, '/') within group (order by PNL.PRODUCT_ID) "
				+ "from PACKINGNOTELINE PNL join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID where PN.STOP_ID = 515 and PN.STATUS_ID = 503"));
		assertEquals("504/Jane Driver-Sig", value("select IH.STATUS_ID || '/' || S.PERSONIDENTIFICATION from INVOICEHEADER IH "
				+ "join INVOICESIGNATURE S on S.INVOICEHEADER_ID = IH.INVOICEHEADER_ID"));
		assertEquals("3", value("select count(*) from ROUTETRANSACTION where PROCESSSTATUS = 2 and ROUTECONTROL_ID = 511"));

		importTransactions(transaction(361, 4, 542, 1), transaction(362, 5, 0, 0));
		assertEquals("1", value("select count(*) from WORKORDER where CUSTOMER_LINK_ID = 520 and ROUTECONTROL_ID = 511 and WORKORDER_ID not in "
				+ "(select WORKORDER_ID from WORKORDERLINE where QUANTITYFILLED > 0)"));
		assertEquals("1", value("select count(*) from PACKINGNOTE where STOP_ID = 515"));
	}
}
