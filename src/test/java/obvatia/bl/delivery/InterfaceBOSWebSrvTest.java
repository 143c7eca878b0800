package obvatia.bl.delivery;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.billing.SalesJournalGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The turnover groups of the BOS product web service as the web service tier adds them: a request of two groups is
 * stored with their sales journal group and a description, one whose sales journal group is unknown is refused with
 * PRD010 and nothing of it is stored; on H2 in Oracle mode.
 */
class InterfaceBOSWebSrvTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		sql("insert into SALESJOURNALGROUP (SALESJOURNALGROUP_ID, CODE, ACTIVE) values (61, 'SALES', 'Y')");
	}

	private static TurnoverGroup turnoverGroup(String code, String salesJournalGroupCode) {
		TurnoverGroup group = new TurnoverGroup();
		group.setCode(code);
		SalesJournalGroup salesJournalGroup = new SalesJournalGroup();
		salesJournalGroup.setCode(salesJournalGroupCode);
		group.setSalesJournalGroup(salesJournalGroup);
		return group;
	}

	private static ABSServiceResponse run(String... codesAndJournals) throws Exception {
		ArrayList<TurnoverGroup> groups = new ArrayList<TurnoverGroup>();
		for (int i = 0; i < codesAndJournals.length; i += 2)
			groups.add(turnoverGroup(codesAndJournals[i], codesAndJournals[i + 1]));
		return inSession(() -> {
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
			InterfaceBOSWebSrv ws = Main.getBean(InterfaceBOSWebSrv.class);
			ws.processTurnoverGroup(ServerSessionMgr.getCurrentSession(), groups, header("New", "TURNOVERGROUP"));
			return ws.getABSServerResponse();
		});
	}

	@Test
	void turnoverGroupsAreAddedAndAnUnknownSalesJournalGroupIsRefused() throws Exception {
		ABSServiceResponse added = run("RENT", "SALES", "WASH", "SALES");
		assertEquals("OK", added.getResponseCode(), added.getCode() + " " + added.getMessage());
		assertEquals("2", value("select count(*) from TURNOVERGROUP where CODE in ('RENT', 'WASH') and SALESJOURNALGROUP_ID = 61 and ACTIVE = 'Y'"));
		assertEquals("WASH", value("select D.DESCRIPTION from TURNOVERGROUP_DESC D join TURNOVERGROUP T on T.TURNOVERGROUP_ID = D.TURNOVERGROUP_ID "
				+ "where T.CODE = 'WASH'"), "a group without description is described by its code");

		ABSServiceResponse refused = run("LOSS", "NOSUCH");
		assertEquals("ERROR", refused.getResponseCode());
		assertEquals("PRD010", refused.getCode());
		assertTrue(refused.getMessage().contains("Sales journal group does not exist") && refused.getMessage().contains("LOSS"), refused.getMessage());
		assertEquals("0", value("select count(*) from TURNOVERGROUP where CODE = 'LOSS'"));
	}
}
