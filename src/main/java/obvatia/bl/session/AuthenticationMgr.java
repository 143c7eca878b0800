/*
 * Each of the four login methods runs in the same order. It first checks that a licence is loaded
 * and then authenticates the name and password. Next it asks SessionManagementService for an
 * existing session, which it returns as is. Only when there is none does it check the login and
 * update the peak user counts. It then creates a session with a fresh ID from ServerSessionMgr and
 * finishes in loggedIn, which raises the user's login count, stores licence use when licences are
 * cumulative, and registers the user with ServerMgr. The mobile, Firebase and Angular paths add
 * the new session to ServerSessionMgr.getAllSessions() here, before loggedIn. Logout hands the
 * caller's session UUID to ServerSessionMgr.
 */
package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.MobileDevice;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.AngularSessionInfoDTO;
import obvatia.dto.FirebaseInfoDTO;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.rest.entities.SystemUserResource;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSCripto;
import obvatia.util.ABSResourceBundle;

import org.springframework.stereotype.Service;

/**
 * Logs the users of the clients in, through the steps of SessionManagementService: the licence,
 * the user and password, a session to reuse, the licences in use, the password's expiry, then the
 * new session among all sessions; and logs them out.
 */
@Service
public class AuthenticationMgr implements IAuthenticationMgr, IABSServerConfigurationManager {

	/**
	 * The source of the texts for the licence and user errors thrown here; it is also handed to
	 * the SessionManagementService checks.
	 */
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

	private ServerMgr serverMgr;
	private ServerSessionMgr serverSessionMgr;
	private UserLicenseManager userLicenseManager;
	private IPDSysUserProfile pdSysUserProfile;
	private IPDWorkstation pdWorkstation;
	private IPDPlant pdPlant;

	/**
	 * Builds a plain Session from the given parts without any of the licence, password or peak
	 * checks that the login methods make.
	 */
	public Session createSessionForLogin(long sessionID, SysUserProfile sysUserProfile, boolean isConversion, Workstation ws,
			String ipAddress, int portClient) {
		return new Session(sessionID, sysUserProfile, isConversion, ws, ipAddress, portClient);
	}

	@Override
	@AbsTransactional(doCommit = true)
	public UserSession login(String userName, String password, String workstationCode, String ipAddress, int portClient, boolean isReconnect)
			throws Exception {
		// Runs first, so a server without a licence rejects a login before it looks up any user.
		checkLicence();
		SysUserProfile user = authenticate(userName, password);
		// A null workstation code gives a null workstation, and that null flows into the
		// existing-session lookup, the new session and the station name.
		Workstation ws = workstationCode == null ? null : (Workstation) pdWorkstation.getWorkstation(workstationCode);
		// The step service is fetched from the bean container on each login rather than kept in a
		// field.
		SessionManagementService steps = Main.getBean(SessionManagementService.class);
		// An existing session ends the login here, skipping the login checks, the peak counts and
		// loggedIn, so the user's login count is not raised again.
		UserSession existingSession = steps.getExistingSession(userName, ipAddress, portClient, isReconnect, user, ws);
		if (existingSession != null) {
			return existingSession;
		}
		steps.checkLogin(res, user, false);
		// The password-change checks are made against the first plant that pdPlant returns.
		steps.doChecksForPasswordChange(user, pdPlant.getFirstPlant());
		steps.updateTotalPeakUsers(res, user, false);
		Session session = steps.createSession(ipAddress, portClient, false, user, ws, serverSessionMgr.generateSessionID());
		steps.setBuAndPlantDataForSession(session);
		steps.updateWorkstationTimezone(session);
		return loggedIn(session, steps.getStationName(null, null, ws, false));
	}

	@Override
	@AbsTransactional(doCommit = true)
	public UserSession loginMobile(String userName, String password, DTOMobileDeviceInfo mobileDeviceInfo) throws Exception {
		checkLicence();
		SysUserProfile user = authenticate(userName, password);
		SessionManagementService steps = Main.getBean(SessionManagementService.class);
		long plantId = steps.validatePlant(mobileDeviceInfo);
		// Only the RA app has its device validated; for any other app code, mobileDevice is null.
		// Calling equals on the constant keeps a null app code from throwing.
		MobileDevice mobileDevice = MobileAppCode.RA.getCode().equals(mobileDeviceInfo.getAppCode())
				? steps.validateMobileDevice(mobileDeviceInfo, plantId) : null;
		UserSession existingSession = steps.getExistingMobileSession(mobileDeviceInfo, user, mobileDevice);
		if (existingSession != null) {
			return existingSession;
		}
		steps.checkLogin(res, user, true);
		steps.updateTotalPeakUsers(res, user, true);
		Session session = steps.createMobileSession(mobileDeviceInfo, user, mobileDevice, serverSessionMgr.generateSessionID());
		// createMobileSession yields null for an app code it does not handle. The exception is
		// thrown before the session is added to the list or counted as a login.
		if (session == null) {
			throw new ServerArchipelException("Unknown mobile app " + mobileDeviceInfo.getAppCode());
		}
		steps.setBuAndPlantData(mobileDeviceInfo, session, plantId, mobileDevice);
		// Adds the session to the list before loggedIn reads the connection counts.
		serverSessionMgr.getAllSessions().add(session);
		return loggedIn(session, steps.getStationName(mobileDeviceInfo, mobileDevice));
	}

	@Override
	@AbsTransactional(doCommit = true)
	public UserSession loginFirebase(String userName, String password, FirebaseInfoDTO firebaseInfoDTO) throws Exception {
		checkLicence();
		SysUserProfile user = authenticate(userName, password);
		SessionManagementService steps = Main.getBean(SessionManagementService.class);
		UserSession existingSession = steps.getExistingFirebaseSession(firebaseInfoDTO, user);
		if (existingSession != null) {
			return existingSession;
		}
		steps.checkLogin(res, user, true);
		steps.updateTotalPeakUsers(res, user, true);
		Session session = steps.createFirebaseSession(firebaseInfoDTO, user, serverSessionMgr.generateSessionID());
		steps.setBuAndPlantDataForSession(session);
		serverSessionMgr.getAllSessions().add(session);
		// For Firebase, the session UUID from the DTO serves as the station name that ServerMgr
		// records.
		return loggedIn(session, firebaseInfoDTO.getSessionUUID());
	}

	/**
	 * The login of an Angular app user under the caller's (the REST gateway's) session: both get the
	 * business unit and workstation that the app names.
	 */
	@Override
	@AbsTransactional(doCommit = true)
	public UserSession loginAngularApp(String userName, String password, AngularSessionInfoDTO angularSessionInfo) throws Exception {
		checkLicence();
		SysUserProfile user = authenticate(userName, password);
		SessionManagementService steps = Main.getBean(SessionManagementService.class);
		UserSession existingSession = steps.getExistingAngularAppSession(angularSessionInfo, user);
		if (existingSession != null) {
			return existingSession;
		}
		steps.checkLogin(res, user, false);
		steps.updateTotalPeakUsers(res, user, false);
		Session session = steps.createAngularAppSession(angularSessionInfo, user, serverSessionMgr.generateSessionID(),
				ServerSessionMgr.getCurrentSession());
		serverSessionMgr.getAllSessions().add(session);
		return loggedIn(session, angularSessionInfo.getUuid());
	}

	/** The session of the caller ends; the server's own session is not a caller's. */
	@Override
	public void logout() {
		Session session = ServerSessionMgr.getCurrentSession();
		// Compared by reference, so only that exact server session object is spared.
		if (session != serverSessionMgr.getServerSession()) {
			serverSessionMgr.logout(session.getSessionUUID());
		}
	}

	/** No login without a licence: the expiry date of the sessions comes from the licence read. */
	private void checkLicence() throws LicenseException {
		// A null expiry date means no licence has been read.
		if (serverMgr.getExpireDate() == null) {
			throw new LicenseException(res.getString("msgNoLicence"));
		}
	}

	/**
	 * The active user of that name whose stored password is the one given; both are stored and
	 * sent encrypted, and compared in clear.
	 */
	private SysUserProfile authenticate(String userName, String password) throws ServerArchipelException {
		SysUserProfile user = pdSysUserProfile.getSysUserDetailsForAuthentication(userName);
		// The stored password is fetched in a second query, and only once the first query has
		// found a user.
		SystemUserResource stored = user == null ? null : pdSysUserProfile.getSystemUserForRestAppsLogin(userName);
		// A missing user, a missing stored password and a null or non-matching password all raise
		// the same message, so the caller cannot tell which one failed.
		if (stored == null || stored.getPassword() == null || password == null
				|| !ABSCripto.decryptPassword(stored.getPassword()).equals(ABSCripto.decryptPassword(password))) {
			throw new InvalidSysUserException(res.getString("msgWrongUserOrPassword"));
		}
		// Checked only after the password matches, so this message follows a correct password.
		if (!user.isActive() || user.isLockedOut()) {
			throw new InvalidSysUserException(res.getString("msgUserNotActive"));
		}
		return user;
	}

	/** The new session counts as a login of its user, and among the licences in use. */
	private UserSession loggedIn(Session session, String stationName) throws ServerArchipelException {
		SysUserProfile user = session.getSysUserProfile();
		// A read, add and store of the count: a user who has logged in 4 times is stored with 5.
		user.setLoggedIn(user.getLoggedIn() + 1);
		pdSysUserProfile.store(user);
		// Licence use is stored only when licences are cumulative, using the single and full
		// connection counts as they stand after this session.
		if (ServerConfig.isLicenseCummulative()) {
			userLicenseManager.storeUsers(serverSessionMgr.getConnectionsSingleCount(), serverSessionMgr.getConnectionsFullCount());
		}
		serverMgr.addUser(user.getName(), session.getObjectID(), session.getSessionUUID(), user.isSingleTaskSysUser(), stationName);
		return session.toUserSession();
	}
}
