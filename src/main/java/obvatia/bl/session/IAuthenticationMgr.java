package obvatia.bl.session;

import obvatia.dto.AngularSessionInfoDTO;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.FirebaseInfoDTO;

/**
 * The type under which AppServer.getTarget hands the authentication manager to remote clients:
 * the login that gives a client its session, and its logout. The passwords are sent encrypted
 * (ABSCripto). Without a licence every login is refused with a LicenseException.
 */
public interface IAuthenticationMgr {

	/**
	 * The login of a client at a workstation (its code; null for none) from its address and port.
	 * A reconnecting client gets its session again.
	 */
	UserSession login(String userName, String password, String workstationCode, String ipAddress, int portClient, boolean isReconnect)
			throws Exception;

	/** The login of a mobile app on a device of a plant. */
	UserSession loginMobile(String userName, String password, DTOMobileDeviceInfo mobileDeviceInfo) throws Exception;

	/** The login of the Firebase service. */
	UserSession loginFirebase(String userName, String password, FirebaseInfoDTO firebaseInfoDTO) throws Exception;

	/** The login of an Angular app user at a business unit and workstation, under the caller's session. */
	UserSession loginAngularApp(String userName, String password, AngularSessionInfoDTO angularSessionInfo) throws Exception;

	/** Ends the session of the caller. */
	void logout();
}
