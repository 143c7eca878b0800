/*
 * Each test turns a short inline XML message into a generated binding object through JAXB and
 * checks that an optional numeric attribute left out of the message reads back as null, with its
 * isSet method returning false. Each test passes a root class and the XML to the shared unmarshal
 * helper, casts the result, and walks down to the element under test. The last test also checks a
 * ContactType built with its constructor rather than read from XML.
 */
package obvatia.webservice.generated.xmlbindings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.webservice.generated.xmlbindings.contactresponse.ContactType;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest.NonBusinessDayRequest;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse.NonBusinessDayResponse;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse.NonBusinessDayType;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.PackingAssistantContainerScanResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.PackingAssistantCountResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.PackingAssistantPackingNoteLineType.PNL;
import obvatia.webservice.generated.xmlbindings.surveyscorerequest.SurveyScoreRequest;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * Messages that leave out an optional numeric attribute: its getter reads null, as isSet reports.
 */
class OptionalAttributeBindingsTest {

	/**
	 * A new JAXBContext is built for the given root class on every call, so tests share no state.
	 * The result comes back as Object, and callers cast it to the type they passed in.
	 */
	private static Object unmarshal(Class<?> type, String xml) throws Exception {
		return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml));
	}

	@Test
	void nonBusinessDayRequestWithoutDepartmentReadsNull() throws Exception {
		// The other attributes are present and only DepartmentNumber is left out. The root element
		// declares a default namespace.
		NonBusinessDayRequest request = (NonBusinessDayRequest) unmarshal(NonBusinessDayRequest.class,
				"<NonBusinessDayRequest xmlns=\"http://obvatia/webservice/generated/xmlbindings/NonBusinessDayRequest\""
						+ " CustomerNumber=\"1001\" StartDate=\"2026-01-01\" EndDate=\"2026-12-31\"/>");
		assertFalse(request.isSetDepartmentNumber());
		assertNull(request.getDepartmentNumber());
	}

	@Test
	void nonBusinessDayWithoutDepartmentReadsNull() throws Exception {
		// The root element is prefixed, but the child NonBusinessDayList carries no namespace. If
		// that child were not bound, the list would be empty and get(0) would throw.
		NonBusinessDayResponse response = (NonBusinessDayResponse) unmarshal(NonBusinessDayResponse.class,
				"<r:NonBusinessDayResponse xmlns:r=\"http://obvatia/webservice/generated/xmlbindings/NonBusinessDayResponse\">"
						+ "<NonBusinessDayList CustomerNumber=\"1001\" Date=\"2026-12-25\" CloseStatus=\"Closed\"/></r:NonBusinessDayResponse>");
		NonBusinessDayType day = response.getNonBusinessDayList().get(0);
		assertFalse(day.isSetDepartmentNumber());
		assertNull(day.getDepartmentNumber());
	}

	@Test
	void countedLineWithoutQuantityLimitsReadsNull() throws Exception {
		PackingAssistantCountResponse response = (PackingAssistantCountResponse) unmarshal(PackingAssistantCountResponse.class,
				"<r:PackingAssistantCountResponse xmlns:r=\"http://obvatia/webservice/generated/xmlbindings/PackingAssistantCountResponse\">"
						+ "<PackingNote_ID>5</PackingNote_ID><CountProduct><PNL PNLID=\"9\" PS=\"1\" PC=\"P1\" PD=\"Towel\" SD=\"M\""
						+ " FMD=\"F\" QO=\"10\" QD=\"8\"/></CountProduct><StatusCode>OK</StatusCode></r:PackingAssistantCountResponse>");
		// The single PNL line gives every quantity attribute except MINQD and MAXQD.
		PNL line = response.getCountProduct().getPNL().get(0);
		assertFalse(line.isSetMINQD());
		assertNull(line.getMINQD());
		// MAXQD is checked only through its getter.
		assertNull(line.getMAXQD());
	}

	@Test
	void surveyScoreModifyWithoutScoreReadsNull() throws Exception {
		SurveyScoreRequest request = (SurveyScoreRequest) unmarshal(SurveyScoreRequest.class,
				"<r:SurveyScoreRequest xmlns:r=\"http://obvatia/webservice/generated/xmlbindings/SurveyScoreRequest\">"
						+ "<ModifySurveyScore CustomerNumber=\"1001\" SurveyDate=\"2026-03-01\" Remark=\"Called back\"/></r:SurveyScoreRequest>");
		// ModifySurveyScore is a nested type of the request. Its Score attribute is left out while
		// Remark is given.
		SurveyScoreRequest.ModifySurveyScore modify = request.getModifySurveyScore().get(0);
		assertFalse(modify.isSetScore());
		assertNull(modify.getScore());
	}

	@Test
	void containerScanAndContactWithoutNumbersReadNull() throws Exception {
		// Only the SC attribute is present, so PNID is absent.
		PackingAssistantContainerScanResponse scan = (PackingAssistantContainerScanResponse) unmarshal(PackingAssistantContainerScanResponse.class,
				"<PackingAssistantContainerScanResponse xmlns=\"http://obvatia/webservice/generated/xmlbindings/PackingAssistantContainerScanResponse\""
						+ " SC=\"NOTFOUND\"/>");
		assertFalse(scan.isSetPNID());
		assertNull(scan.getPNID());
		// A freshly constructed ContactType, never unmarshalled, also reads null for
		// DepartmentNumber.
		assertNull(new ContactType().getDepartmentNumber());
	}
}
