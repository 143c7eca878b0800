package obvatia.bl.ors;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.session.IAuthenticationMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.UserSession;

import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The content of cleanroom batches as the batch screens read it through OrsMgr, in the session of a user logged in on the
 * started server: scanned items and counted content, per customer, department and distribution point.
 */
class CleanroomBatchContentTest {

	/**
	 * Kept so that stopServer can close the context that startServer opened.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Plant 1 with code P1, the same as the PLANT row inserted below.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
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
				"insert into CLEANROOMBATCHCOUNTCONTENT (CLEANROOMBATCHCOUNTCONTENT_ID, CLEANROOMBATCHCUSTOMER_ID, PRODUCT_LINK_ID, QUANTITY) values (301, 102, 42, 4)");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// The static reference is cleared along with the closed context, so a later start in the
		// same run sets it afresh.
		Main.applicationContext = null;
	}

	@Test
	void theContentOfTwoBatchesIsRead() throws Exception {
		// The user is stored as ANNA but logs in as "anna". The password is encrypted the same way
		// as the stored PASSWORD.
		UserSession user = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false);
		// The manager's reads run in the logged-in user's session. The nested session is always
		// ended in the finally block, even when an assertion fails.
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getSessionByUUID(user.getSessionUUID()));
		try {
			OrsMgr orsMgr = Main.getBean(OrsMgr.class);
			// Batch 1's two scanned items are both GOWN-M (product 40). They come back as one row
			// under the parent's code GOWN with quantity 2. The link ids equal their ids here (20,
			// 30), so either would satisfy the assertion.
			assertEquals("4711|GOWN|2|20|30", orsMgr.getCleanroomBatchContent(1).stream().map(c -> c.getCustomerNumber() + "|" + c.getProductCode() + "|"
					+ c.getQuantity() + "|" + c.getDepartmentID() + "|" + c.getConsPointID()).collect(Collectors.joining(";")));
			// Batch 2 has no scanned items. Its counted content of GLOVE-8 (42) comes back under
			// the parent GLOVE with the counted quantity 4.
			assertEquals("GLOVE|4|20", orsMgr.getCleanroomBatchContent(2).stream().map(c -> c.getProductCode() + "|" + c.getQuantity() + "|" + c.getDepartmentID())
					.collect(Collectors.joining(";")));
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}
}
