package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.Session;
import obvatia.bl.session.SessionManagementService;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.checkuserrequest.CheckUserRequest;
import obvatia.webservice.generated.xmlbindings.checkuserresponse.CheckUserResponse;
import obvatia.webservice.generated.xmlbindings.checkuserresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * CHECKUSER: checks the user of the request's session and answers who it is (system user ID,
 * name, full name and language). The user must be active and not locked out (ABS002 else), and
 * the licence check of a login runs for the user as it does for a mobile session.
 */
public class ProcessCheckUser extends WebServiceProcess {

	@Override
	protected String process(Session session, ABSServiceHeader header, String requestXML) throws Exception {
		// Parses the request against the CheckUserRequest bindings before the user checks run.
		convertXMLToObject(CheckUserRequest.class.getPackage().getName(), requestXML);
		SysUserProfile user = session.getSysUserProfile();
		// A missing, inactive and locked-out user all answer the same ABS002. Without a user the
		// message detail is empty.
		if (user == null || !user.isActive() || user.isLockedOut()) {
			throw new ABSWebServiceException("ABS002", user == null ? "" : user.getName());
		}
		// This runs only after the status checks pass. If it throws, no response is built.
		Main.getBean(SessionManagementService.class).checkLogin(null, user, true);
		return convertUserToXML(session);
	}

	/**
	 * The CheckUserResponse of the session's user; without a session, the empty response.
	 */
	public static String convertUserToXML(Session session) throws JAXBException {
		CheckUserResponse response = new ObjectFactory().createCheckUserResponse();
		if (session != null) {
			SysUserProfile user = session.getSysUserProfile();
			response.setSystemUserID(user.getID());
			response.setUserName(user.getName());
			response.setFullName(user.getFullName());
			// The user's own language takes precedence over the session's current language. With
			// neither, no LanguageID goes out.
			if (user.getLanguage() != null) {
				response.setLanguageID(user.getLanguage().getID());
			} else if (session.getCurrentLanguage() != null) {
				response.setLanguageID(session.getCurrentLanguage().getID());
			}
		}
		return convertObjectToXML(response);
	}
}
