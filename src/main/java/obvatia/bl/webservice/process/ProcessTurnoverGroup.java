package obvatia.bl.webservice.process;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.turnovergroupresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.turnovergroupresponse.TurnoverGroupResponse;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the TurnoverGroupResponse XML of the turnover group web service (InterfaceBOSWebSrv): the
 * IDs of the turnover groups that were handled.
 */
public final class ProcessTurnoverGroup {

	private ProcessTurnoverGroup() {
	}

	/**
	 * The empty TurnoverGroupResponse, sent with an error.
	 */
	public static String convertNULLToXML() throws JAXBException {
		return WebServiceProcess.convertObjectToXML(new ObjectFactory().createTurnoverGroupResponse());
	}

	/**
	 * Turnover group IDs are listed in the order of the list. Null gives the empty response.
	 */
	public static String convertTurnOverGroupToXML(Session session, List<TurnoverGroup> turnoverGroups) throws JAXBException {
		TurnoverGroupResponse response = new ObjectFactory().createTurnoverGroupResponse();
		if (turnoverGroups != null) {
			for (TurnoverGroup turnoverGroup : turnoverGroups) {
				response.getTurnoverGroupID().add(turnoverGroup.getID());
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}
}
