/*
 * Starts the whole server through ServerTestContext and seeds its database with sql. It then logs
 * a user in through the client-side authentication interface and makes that login's server session
 * the nested session, so the OrsMgr bean is called as that user. startServer runs once for the
 * class and seeds everything both tests read. Each test logs in on its own and ends its nested
 * session in a finally block, and stopServer closes the context.
 */
package obvatia.bl.ors;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.IAuthenticationMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.UserSession;
import obvatia.dto.ors.DTOORPackStatusControlLabels;
import obvatia.util.SelectionCriteria;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The content of cleanroom batches as the batch screens read it through OrsMgr, in the session of a user logged in on the
 * started server: scanned items and counted content, per customer, department and distribution point; and the labels
 * status of the OR packs on a customer's product list.
 */
class CleanroomBatchContentTest {

	/**
	 * Kept static so stopServer can close the context that startServer opened.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// The password is stored through encrypt, the same form the tests pass to login. The
		// customer, department and distribution point are seeded as _LINK rows, which the batch
		// customers refer to.
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', '"
						+ encrypt("secret") + "')",
				// the lab's distribution point 30 of department 20
				"insert into CUSTOMER_LINK (CUSTOMER_LINK_ID, CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (10, 10, 4711, 'Lab')",
				"insert into DEPARTMENT_LINK (DEPARTMENT_LINK_ID, DEPARTMENT_ID, CUSTOMER_LINK_ID, DEPARTMENTNUMBER, DESCRIPTION) values (20, 20, 10, 1, 'Theatre')",
				"insert into DISTRIBUTIONPOINT_LINK (DISTRIBUTIONPOINT_LINK_ID, DISTRIBUTIONPOINT_ID, DEPARTMENT_LINK_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION)"
						+ " values (30, 30, 20, 1, 'Door')",
				// gowns (parent 41) and gloves (parent 43)
				"insert into PRODUCT (PRODUCT_ID, CODE, PARENTPRODUCT_ID) values (41, 'GOWN', null), (40, 'GOWN-M', 41), (43, 'GLOVE', null), (42, 'GLOVE-8', 43)",
				// batch 1: two gowns scanned; batch 2: four gloves counted
				"insert into CLEANROOMBATCH (CLEANROOMBATCH_ID, BUSINESSUNIT_ID, CLEANROOMBATCHNUMBER) values (1, 11, 7001), (2, 11, 7002)",
				"insert into CLEANROOMBATCHCUSTOMER (CLEANROOMBATCHCUSTOMER_ID, CLEANROOMBATCH_ID, DISTRIBUTIONPOINT_LINK_ID, CUSTOMER_LINK_ID) values (101, 1, 30, 10),"
						+ " (102, 2, 30, 10)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID) values (501, 'G501', 40), (502, 'G502', 40)",
				"insert into CLEANROOMBATCHCONTENT (CLEANROOMBATCHCONTENT_ID, CLEANROOMBATCH_ID, UNIQUEITEM_ID, CLEANROOMBATCHCUSTOMER_ID) values (201, 1, 501, 101),"
						+ " (202, 1, 502, 101)",
				"insert into CLEANROOMBATCHCOUNTCONTENT (CLEANROOMBATCHCOUNTCONTENT_ID, CLEANROOMBATCHCUSTOMER_ID, PRODUCT_LINK_ID, QUANTITY) values (301, 102, 42, 4)",
				// pack 44 (size M, finishing F) is on the lists of customers 60 and 62, and of the distribution points 71 and 72 of
				// delivery point DOCK (60) and 73 of GATE (62)
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (5, 'WS1', 1)",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')", "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (7, 'F')",
				"insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE) values (8, 'PG')", "insert into WASHINGPROCESS (WASHINGPROCESS_ID, CODE) values (9, 'WP')",
				"insert into LABELLAYOUT (LABELLAYOUT_ID, CODE, LABELTYPE) values (12, 'LL', 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, PACKTYPE, PRODUCTGROUP_ID, WASHINGPROCESS_ID) values (44, 'PACK', 'Y', 2, 8, 9)",
				"insert into PRODUCTORPACK (PRODUCT_ID, STERILE, MINACTIVESTOCKLEVEL, ASSEMBLYLABELLAYOUT_ID) values (44, 0, 5, 12)",
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID) values (44, 6)",
				"insert into PRODUCTFINISHINGMETHOD (PRODUCTFINISHINGMETHOD_ID, PRODUCT_ID, FINISHINGMETHOD_ID) values (1, 44, 7)",
				"insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (65, 'DOCK', 60), (66, 'GATE', 62)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID) values (71, 65), (72, 65), (73, 66)",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, 60, 44, 6), (2, 62, 44, 6)",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (1, 71, 44), (2, 72, 44), (3, 73, 44)");
	}

	@AfterAll
	static void stopServer() {
		// Closes the server started once for the class and clears the static context it set.
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void theContentOfTwoBatchesIsRead() throws Exception {
		// This login names no workstation. The server-side session found by the returned UUID
		// becomes the nested session, so OrsMgr sees this user.
		UserSession user = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false);
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getSessionByUUID(user.getSessionUUID()));
		try {
			OrsMgr orsMgr = Main.getBean(OrsMgr.class);
			// Batch 1's two scanned GOWN-M items come back under their parent's code GOWN, as one
			// row of quantity 2 for customer 4711, department 20 and distribution point 30.
			assertEquals("4711|GOWN|2|20|30", orsMgr.getCleanroomBatchContent(1).stream().map(c -> c.getCustomerNumber() + "|" + c.getProductCode() + "|"
					+ c.getQuantity() + "|" + c.getDepartmentID() + "|" + c.getConsPointID()).collect(Collectors.joining(";")));
			// Batch 2 has no scanned items; its counted 4 of product 42 come back under the parent
			// code GLOVE.
			assertEquals("GLOVE|4|20", orsMgr.getCleanroomBatchContent(2).stream().map(c -> c.getProductCode() + "|" + c.getQuantity() + "|" + c.getDepartmentID())
					.collect(Collectors.joining(";")));
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void theLabelsStatusOfACustomerAndOfItsDeliveryPointListsThePackOnce() throws Exception {
		// This login names workstation WS1 of plant 1.
		UserSession user = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), "WS1", "127.0.0.1", 4000, false);
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getSessionByUUID(user.getSessionUUID()));
		// Status IDs for the PN and OR codes are put straight into the cache. They are set back to
		// null in the finally block so later tests do not see them.
		Main.getBean(AppServerCache.class).setStatusesHT(new ConcurrentHashMap<>(Map.of("PN", new ConcurrentHashMap<>(Map.of("10", 901L, "20", 902L)), "OR",
				new ConcurrentHashMap<>(Map.of("10", 911L, "20", 912L, "25", 913L, "30", 914L)))));
		try {
			OrsMgr orsMgr = Main.getBean(OrsMgr.class);
			// Delivery point 0 and delivery point DOCK (65), whose two distribution points 71 and
			// 72 both list pack 44, must give the same single row, with no row from customer 62's
			// GATE. The needed 5 equals the pack's MINACTIVESTOCKLEVEL, and no item of the pack is
			// seeded.
			for (long deliveryPointID : new long[] { 0, 65 })
				assertEquals("PACK|M|F|5", ((List<DTOORPackStatusControlLabels>) orsMgr.getORLabelsInfo(new SelectionCriteria(), 0, 0, 60, deliveryPointID, 11, 0, 0, 0, 0))
						.stream().map(l -> l.getProductCode() + "|" + l.getProductSizeCode() + "|" + l.getProductFinishingMethodCode() + "|" + l.getNeeded())
						.collect(Collectors.joining(";")));
		} finally {
			Main.getBean(AppServerCache.class).setStatusesHT(null);
			ServerSessionMgr.endNestedSession();
		}
	}
}
