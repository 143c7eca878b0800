package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.spring.IABSServerConfigurationManager;

import org.springframework.stereotype.Service;

/**
 * Creates the sessions of the users that log in; SessionManagementService gives them their type,
 * expiry and place among all sessions.
 */
@Service
public class AuthenticationMgr implements IAuthenticationMgr, IABSServerConfigurationManager {

	public Session createSessionForLogin(long sessionID, SysUserProfile sysUserProfile, boolean isConversion, Workstation ws,
			String ipAddress, int portClient) {
		return new Session(sessionID, sysUserProfile, isConversion, ws, ipAddress, portClient);
	}
}
