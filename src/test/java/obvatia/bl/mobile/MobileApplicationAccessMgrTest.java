/*
 * Seeds two template attributes by SQL, then, through the manager bean, stores a new header with
 * one detail per attribute and reads the details back by the id that the store returns. The store
 * and the read run in separate inSession calls.
 */
package obvatia.bl.mobile;

import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mobile application access templates as the client stores them through
 * IMobileApplicationAccessMgr: a new template whose two details carry their attribute alone, read
 * back with the attributes' descriptions. On H2 in Oracle mode.
 */
class MobileApplicationAccessMgrTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// Ids 601 and 602 are the attributes that detail() refers to, and their descriptions are
		// the texts the assertion expects back.
		sql("insert into MAATEMPLATEATTRIBUTE (MAATEMPLATEATTRIBUTE_ID, DESCRIPTION) values (601, 'Hide prices'), (602, 'Lock counts')");
	}

	/**
	 * The attribute is built from its id alone, so any description in the result must come from
	 * the read.
	 */
	private static MAATemplateDetail detail(long attributeID, boolean hide) {
		MAATemplateDetail detail = new MAATemplateDetail();
		detail.setMaaTemplateAttribute(new MAATemplateAttribute(attributeID));
		detail.setHide(hide);
		return detail;
	}

	@Test
	void aNewTemplateKeepsItsTwoDetails() throws Exception {
		MAATemplateHeader template = new MAATemplateHeader();
		template.setDescription("Drivers");
		IMobileApplicationAccessMgr mgr = Main.getBean(IMobileApplicationAccessMgr.class);
		long id = inSession(() -> mgr.processMobileAccessTemplateLines(template, List.of(detail(601, true), detail(602, false))));
		List<MAATemplateDetail> details = inSession(() -> mgr.getCurrentTemplateDescriptionDetailsList(id));
		// Each detail becomes description/hide and the details are joined by spaces, so the
		// assertion also fixes the order 601 then 602.
		assertEquals("Hide prices/true Lock counts/false",
				details.stream().map(d -> d.getMaaTemplateAttribute().getDescription() + "/" + d.isHide()).collect(Collectors.joining(" ")));
	}
}
