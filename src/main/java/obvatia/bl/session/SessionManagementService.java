/*
 * Finds, creates and configures user sessions at login for desktop workstations, mobile apps,
 * Firebase and Angular clients, and runs the password and license checks that can stop a login.
 * Every lookup scans the shared session list held by serverSessionMgr. A found session is either
 * reused with its timer refreshed or, when it belongs to another user, logged out. createSession
 * alone adds its result to that list; the mobile, Firebase and Angular creators only build and
 * type the session. Login checks refuse by throwing ChangePasswordException, LicenseException or
 * WebServicesException with a code or message key.
 */
package obvatia.bl.session;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDPeakUsers;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.AngularSessionInfoDTO;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.FirebaseInfoDTO;
import obvatia.exceptions.ChangePasswordException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.proxy.MobileServices;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value="singleton")
public class SessionManagementService implements MethodObject {

	private IPDPeakUsers pdPeakUsers;
	private IPDPlant pdPlant;
	private IPDMobileDevice pdMobileDevice;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDWorkstation pdWorkstation;

	private ServerMgr serverMgr;
	private ServerSessionMgr serverSessionMgr;
	private AuthenticationMgr authenticationMgr;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Looks for a desktop session with the same user, workstation, IP address and client port. On
	 * reconnect the first match is revived and returned. Otherwise every match is logged out, its
	 * user's logged-in count is lowered by one, and it is dropped from the list, after which null
	 * is returned so the caller creates a fresh session.
	 */
	public UserSession getExistingSession(String userName, String ipAddress, int portClient, boolean isReconnect, SysUserProfile sysUserProfile, Workstation ws) {
		Session session;

		List<Session> existingSessions = serverSessionMgr.getAllSessions();
		// Iterating and removing under the list's own lock keeps other threads from changing it
		// mid-scan. Removal goes through the iterator, since removing through the list during
		// iteration would throw ConcurrentModificationException.
		synchronized (existingSessions) {

			Iterator<Session> it = existingSessions.iterator();
			while (it.hasNext()) {
				session = it.next();

				// Sessions without a workstation, or a null ws, never match; all four of profile
				// ID, workstation ID, IP address and port must agree.
				if (session.getWorkstation() != null && ws != null
						&& session.getSysUserProfile().getID() == sysUserProfile.getID() && session.getWorkstation().getID() == ws.getID()
						&& ipAddress.equals(session.getIPAddress()) && session.getPortClient() == portClient) {
					if (isReconnect) {
						// Reuse marks the session, clears its logout flag and restarts its idle
						// timer.
						session.setReused(true);
						session.setLogout(false);
						session.updateTimer();

						if (serverSessionMgr.getServerLogLevel() == 1)
							ExceptionHandlerServer.displayTimeAndMemory(false, "USER REUSED--> ");
						serverMgr.addUserMsgReused(userName, session.getObjectID());
						return session.toUserSession();
					} else {
						// Logout runs before the iterator removal, and the profile's logged-in
						// count drops by one for each session removed here.
						serverSessionMgr.logout(session, false); 
						sysUserProfile.setLoggedIn(sysUserProfile.getLoggedIn() - 1);

						it.remove();
					} 
				} 

			}

			return null;

		}

	}

	
	/**
	 * Resolves a reusable mobile session by app code. RA matches on user and device ID and needs a
	 * TRANSPARENT session; BPA and TLA match on the device UUID. Any other code, including PA,
	 * always yields null.
	 */
	public UserSession getExistingMobileSession(DTOMobileDeviceInfo mobileDeviceInfo, SysUserProfile sysUserProfile, MobileDevice mobileDevice) {

		if (mobileDeviceInfo.getAppCode().equals(MobileAppCode.RA.getCode())) {

			List<Session> allSessions = serverSessionMgr.getAllSessions();
			synchronized (allSessions) {
			Iterator<Session> it = allSessions.iterator();
			while (it.hasNext()) {

				Session candidateSession = it.next();
				if (candidateSession instanceof MobileUserSession) {

					MobileUserSession mbSession = (MobileUserSession) candidateSession;

					if (mbSession.getMobileDevice() != null && mobileDevice != null
							&& mbSession.getSysUserProfile().getID() == sysUserProfile.getID() && mbSession.getMobileDevice().getID() == mobileDevice.getID()
							&& mbSession.getType() == SessionType.TRANSPARENT) {
						// The RA match is returned without refreshing its timer, unlike the UUID
						// matches below.
						return mbSession.toUserSession();
					}
				}
			}
			}
		}

		if (mobileDeviceInfo.getAppCode().equals(MobileAppCode.BPA.getCode()) || mobileDeviceInfo.getAppCode().equals(MobileAppCode.TLA.getCode())) {

			MobileUserSession otherUserSession = null;
			List<Session> allSessions = serverSessionMgr.getAllSessions();
			synchronized (allSessions) {
			Iterator<Session> it = allSessions.iterator();
			while (it.hasNext()) {
				Session candidateSession = it.next();
				if (candidateSession instanceof MobileUserSession) {

					MobileUserSession mbSession = (MobileUserSession) candidateSession;

					// A matching UUID held by a different user ends that session and returns null,
					// so the device cannot continue under the previous user's identity. The logout
					// runs after the list is released, as it takes the server's lock.
					if (mbSession.getUuid() != null && mobileDeviceInfo.getUuid() != null && mbSession.getUuid().equals(mobileDeviceInfo.getUuid())) {
						if (mbSession.getSysUserProfile().getID() == sysUserProfile.getID()) {
							mbSession.updateTimer();
							return mbSession.toUserSession();
						} else {
							otherUserSession = mbSession;
							break;
						}
					}
				}
			}
			}
			// Ending the other user's session and returning null makes the caller build a new
			// session for the current user.
			if (otherUserSession != null) {
				serverSessionMgr.logout(otherUserSession.getSessionUUID());
				return null;
			}
		}

		return null;
	}

	/**
	 * Same UUID rule as the BPA and TLA branch. A match for this user gets its timer refreshed and
	 * is returned; a match for another user is logged out at once and null is returned.
	 */
	public UserSession getExistingFirebaseSession(FirebaseInfoDTO firebaseInfoDTO, SysUserProfile sysUserProfile) {

		Session session;
		Iterator<Session> it = serverSessionMgr.getAllSessions().iterator();
		while (it.hasNext()) {

			session = it.next();

			if (session instanceof FirebaseSession) {
				FirebaseSession fbSession = (FirebaseSession) session;

				if (fbSession.getUuid() != null && firebaseInfoDTO.getSessionUUID() != null && fbSession.getUuid().equals(firebaseInfoDTO.getSessionUUID())) {
					if (fbSession.getSysUserProfile().getID() == sysUserProfile.getID()) {
						fbSession.updateTimer();
						return fbSession.toUserSession();
					} else {
						serverSessionMgr.logout(fbSession.getSessionUUID());
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Angular counterpart of the Firebase lookup, keyed on the UUID from AngularSessionInfoDTO;
	 * only AngularAppSession entries are considered.
	 */
	public UserSession getExistingAngularAppSession(AngularSessionInfoDTO angularSessionInfo, SysUserProfile sysUserProfile) {
		Iterator<Session> it = serverSessionMgr.getAllSessions().iterator();
		while (it.hasNext()) {
			Session candidateSession = it.next();
			if (candidateSession instanceof AngularAppSession) {
				AngularAppSession angSession = (AngularAppSession) candidateSession;

				if (angSession.getUuid() != null && angularSessionInfo.getUuid() != null && angSession.getUuid().equals(angularSessionInfo.getUuid())) {
					if (angSession.getSysUserProfile().getID() == sysUserProfile.getID()) {
						angSession.updateTimer();
						return angSession.toUserSession();
					} else {
						serverSessionMgr.logout(angSession.getSessionUUID());
						return null;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Throws when any session in the list already belongs to a profile with the same name,
	 * whatever its type or workstation. The comparison is by name, not ID.
	 */
	public void chekifABSADMisAlreadyConnected(SysUserProfile sysUserProfile) throws ServerArchipelException {
		Session session2;

		Iterator<Session> it = serverSessionMgr.getAllSessions().iterator();
		while (it.hasNext()) {
			session2 = it.next();
			if (session2.getSysUserProfile().getName().equals(sysUserProfile.getName())) {
				throw new ServerArchipelException("ABSADM user is already connected! You are not allowed to login.", "");
			}
		}
	}
	
	/**
	 * Order matters because each check throws. A forced change (code 7) wins over expiry, and an
	 * expired password (code 8) wins over the warning (code 1). A passwordExpires of zero or less
	 * skips both date checks.
	 */
	public void doChecksForPasswordChange(SysUserProfile sysUserProfile, Plant firstPlant) throws ServerArchipelException{
		checkIfUserShouldBeForecedToChangeItsPassword(sysUserProfile);

		if (sysUserProfile.getPasswordExpires() > 0) {
			// With no recorded change, counting starts from the minimum date, so the password is
			// treated as expired long ago.
			Date d1 = sysUserProfile.getPasswordChangeTimeStamp() == null ? ABSDateUtils.getABSMinDate(): new Date(sysUserProfile.getPasswordChangeTimeStamp().getTime());
			Date expirationDate = ABSDateUtils.getDatePlusDays(d1, sysUserProfile.getPasswordExpires());
			Date currentDate = new Date(System.currentTimeMillis());

			checkIfPasswordExpired(expirationDate, currentDate);
			checkIfUserShouldBeProposedToChangePassword(firstPlant, expirationDate, currentDate);

		}
	}

	/**
	 * The check uses >= 0, so a comparison reporting equal dates already throws code 8.
	 */
	public void checkIfPasswordExpired(Date expirationDate, Date currentDate) throws ChangePasswordException{
		if (ABSDateUtils.compareSQLDates(currentDate, expirationDate) >= 0)
			throw new ChangePasswordException(8);
	}

	public void checkIfUserShouldBeForecedToChangeItsPassword(SysUserProfile sysUserProfile) throws ChangePasswordException {
		if (sysUserProfile.isChangePasswordNexLogin()) 
			throw new ChangePasswordException(7);
	}

	/**
	 * The warning window starts WARNPERIODPASSWEXPIRATION days before expiration, and that setting
	 * is read per plant. From that day on, the login throws code 1 carrying the remaining day
	 * count. For example, a setting of 5 opens the window five days before expiry, and a setting
	 * of 0 makes the warning date the expiration date itself.
	 */
	public void checkIfUserShouldBeProposedToChangePassword(Plant firstPlant, Date expirationDate, Date currentDate) throws ServerArchipelException {

		// check if user should be proposed to change its password, or that the password is expired and user should change it because of system setting
		// warning
		int sysSettingPwdExpirDateWarning = systemSettingsAndModulesMgr.getIntSettingValue(firstPlant, "WARNPERIODPASSWEXPIRATION");
		Date warningDate = ABSDateUtils.getDatePlusDays(expirationDate, -1 * sysSettingPwdExpirDateWarning);

		if (ABSDateUtils.compareSQLDates(currentDate, warningDate) >= 0) {
			
			ChangePasswordException cpe = new ChangePasswordException(1);
			// One is added to the day difference and the result is made positive, so the reported
			// count is never negative.
			int days = ABSDateUtils.getDaysBetween(currentDate, expirationDate) + 1;

			if (days < 0)
				days = -1 * days;

			cpe.setNumberOfExpirationDays(days);
			throw cpe;
		}

	}

	/**
	 * Builds the login session through authenticationMgr and types it from the profile. It flags
	 * the session expired when the server's license expiry has passed, then registers it in the
	 * shared list.
	 */
	public Session createSession(String ipAddress, int portClient, boolean isConversion, SysUserProfile sysUserProfile, Workstation ws, long sessionID) {

		Session session = authenticationMgr.createSessionForLogin(sessionID, sysUserProfile, isConversion, ws, ipAddress, portClient);

		// set the type of session
		session.setType(sysUserProfile.isSingleTaskSysUser() ? SessionType.SINGLE_TASK : SessionType.FULL_TASK);

		Calendar expireDate = ABSCalendar.getInstance();
		expireDate.clear();
		// the license stays valid through the whole expiry day
		expireDate.setTime(serverMgr.getExpireDate());
		expireDate.add(Calendar.DAY_OF_YEAR, 1);

		Calendar today = ABSCalendar.getInstance();

		// Example: an expiry stored as midnight opening day N becomes midnight opening day N+1.
		// today.after therefore gives false at 23:00 on day N and true from the start of day N+1.
		session.setExpired(today.after(expireDate));

		// Add the new session
		serverSessionMgr.getAllSessions().add(session);

		Logger.getLogger(AppServer.class).info("Session LOGIN. " + session.toString());

		return session;
	}

	/**
	 * Creates, without registering, a mobile session for the app code. RA binds to the device
	 * record, while PA, BPA and TLA bind to the device UUID. RA and PA are TRANSPARENT; BPA and
	 * TLA take single or full task from the user group rather than the profile. Any other app code
	 * returns null.
	 */
	public Session createMobileSession(DTOMobileDeviceInfo mobileDeviceInfo, SysUserProfile sysUserProfile, MobileDevice mobileDevice, long sessionID) {

		Session session = null;

		if (mobileDeviceInfo.getAppCode().equals(MobileAppCode.RA.getCode())) {
			session = new MobileUserSession(sessionID, sysUserProfile, mobileDevice);
			session.setType(SessionType.TRANSPARENT);
		} else if (mobileDeviceInfo.getAppCode().equals(MobileAppCode.PA.getCode())) {
			session = new MobileUserSession(sessionID, sysUserProfile, mobileDeviceInfo.getUuid());
			// PA has no workstation record, so an unsaved Workstation holding only the PA code is
			// attached.
			Workstation dummyWorkstation = new Workstation();
			dummyWorkstation.setCode(MobileAppCode.PA.getCode());
			session.setWorkstation(dummyWorkstation);
			session.setType(SessionType.TRANSPARENT);
		} 
		else if (mobileDeviceInfo.getAppCode().equals(MobileAppCode.BPA.getCode()) || mobileDeviceInfo.getAppCode().equals(MobileAppCode.TLA.getCode())) {
			session = new MobileUserSession(sessionID, sysUserProfile, mobileDeviceInfo.getUuid());
			session.setType(sysUserProfile.getUserGroup().isSingleTask() ? SessionType.SINGLE_TASK : SessionType.FULL_TASK);
		}
		return session;
	}
	
	/**
	 * Builds a TRANSPARENT session keyed on the Firebase session UUID. Like PA, it gets an unsaved
	 * Workstation holding only the FIREBASE code, and it is not added to the session list here.
	 */
	public Session createFirebaseSession(FirebaseInfoDTO firebaseInfoDTO, SysUserProfile sysUserProfile, long sessionID) {
		Session session = new FirebaseSession(sessionID, sysUserProfile, firebaseInfoDTO.getSessionUUID());
		session.setType(SessionType.TRANSPARENT);
		
		Workstation dummyWorkstation = new Workstation();
		dummyWorkstation.setCode(MobileServices.FIREBASE.getCode());
		session.setWorkstation(dummyWorkstation);
		
		return session;
	}

	/**
	 * Types the session from the profile like createSession does. It then loads the business unit
	 * and workstation named in the DTO onto both this session and restSession.
	 */
	public Session createAngularAppSession(AngularSessionInfoDTO angularSessionInfo, SysUserProfile sysUserProfile, long sessionID, Session restSession) throws ServerArchipelException {
		Session session = new AngularAppSession(sessionID, sysUserProfile, angularSessionInfo.getUuid());
		if (sysUserProfile.isSingleTaskSysUser()) {
			session.setType(SessionType.SINGLE_TASK);
		} else {
			session.setType(SessionType.FULL_TASK);
		}
		this.setBusinessUnitAndWokstation(angularSessionInfo, restSession, session);
		return session;
	}

	/**
	 * Loads both records through their data-access objects before assigning them. userSession may
	 * be null and is then skipped; restSession is always updated and must not be null.
	 */
	public void setBusinessUnitAndWokstation(AngularSessionInfoDTO angularSessionInfo,
			Session restSession, Session userSession) throws ServerArchipelException {
		BusinessUnit bu = new BusinessUnit(angularSessionInfo.getBusinessUnitID()); 
		Workstation ws = new Workstation(angularSessionInfo.getWorkstationID());
		pdBusinessUnit.loadInfo(bu);
		pdWorkstation.loadInfo(ws);
		
		if (userSession != null) {
			userSession.setBusinessUnit(bu);
			userSession.setWorkstation(ws);
		}
		restSession.setBusinessUnit(bu);
		restSession.setWorkstation(ws);
	}

	/**
	 * Stamps the workstation's last-used date on every call. When the in-memory workstation has no
	 * timezone, it loads the plant and writes the plant's timezone to the stored
	 * WORKSTATION.TIMEZONE column. Sessions without a workstation are left alone.
	 */
	public void updateWorkstationTimezone(Session session) throws ServerArchipelException {

		if (session.getWorkstation() != null) {
			pdWorkstation.updateDateLastUsed(session.getWorkstation().getID());

			if (session.getWorkstation().getTimezone() == null) {
				pdPlant.loadInfo(session.getWorkstation().getPlant());
				pdWorkstation.updateColumn("WORKSTATION", "TIMEZONE", session.getWorkstation().getID(), session.getWorkstation().getPlant().getTimezone());
			}
		}
	}
	
	/**
	 * RA uses the device description, PA, BPA and TLA use the UUID, and a non-mobile login uses
	 * the workstation description. Anything else gives an empty string.
	 */
	public String getStationName(DTOMobileDeviceInfo mobileDeviceInfo, MobileDevice mobileDevice, Workstation ws, boolean mobileSession) {
		String stationName = "";
		
		if(mobileSession) {
			if (mobileDevice != null && mobileDeviceInfo.getAppCode().equals(MobileAppCode.RA.getCode())) {
				stationName = mobileDevice.getDescription();
			} else if (mobileDeviceInfo != null && (mobileDeviceInfo.getAppCode().equals(MobileAppCode.PA.getCode()) 
					|| mobileDeviceInfo.getAppCode().equals(MobileAppCode.BPA.getCode()) || mobileDeviceInfo.getAppCode().equals(MobileAppCode.TLA.getCode()))) {
				stationName = mobileDeviceInfo.getUuid();
			}
			} else if (ws != null) {
				stationName = ws.getDescription();
		}
		return stationName;
	}

	/**
	 * Only cumulative licenses are checked here; updateTotalPeakUsers applies limits to the
	 * non-cumulative model.
	 */
	public void checkLogin(ABSResourceBundle res , SysUserProfile sysUserProfile , boolean mobileSession) throws Exception {
		
		if (ServerConfig.isLicenseCummulative()) {
			
			int licenseCheckResult = 0;
			
			try {
				// The AbsTransactional overload below is reached through runThroughProxy rather
				// than a plain this-call.
				licenseCheckResult = runThroughProxy(this).checkLogin(sysUserProfile);
			} catch (NoDataFoundException ex) {
				
				// On NoDataFoundException the peak-user licenses are stored and the check is
				// retried once; a second NoDataFoundException is not caught.
				serverMgr.storePeakUsersLicenses();
				licenseCheckResult = runThroughProxy(this).checkLogin(sysUserProfile);
			}

	
			
			// 0 allows the login. -1, -2 and -3 refuse it with ERR_LOGIN_013, 014 and 015 for
			// mobile clients, or the matching resource text otherwise. Any other value falls
			// through the switch and is allowed.
			switch (licenseCheckResult) {
			case 0:
				break;
			case -1:
				if(mobileSession) {
					throw new LicenseException("ERR_LOGIN_013");
				} else {
					throw new LicenseException(res.getString("msgCannot_log_on_at_this"));
				} 
				
			case -2:
				if(mobileSession) {
					throw new LicenseException("ERR_LOGIN_014");
				} else {
					throw new LicenseException(res.getString("msgCannot_log_on_at_this1"));
				} 
				
			case -3:
				
				if(mobileSession) {
					throw new LicenseException("ERR_LOGIN_015");
				} else {
					throw new LicenseException(res.getString("msgCannot_log_on_at_this2"));
				} 
			}
		}
	}
	
	/**
	 * Runs in its own committed transaction. If the handler returns rather than rethrowing, the
	 * result is -1, which the caller turns into the first refusal.
	 */
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public int checkLogin(SysUserProfile sysUserProfile) throws ServerArchipelException {
		
		try {
			return pdPeakUsers.checkLogin(sysUserProfile.isSingleTaskSysUser());
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
		return -1;
	}

public void updateTotalPeakUsers(ABSResourceBundle res , SysUserProfile sysUserProfile , boolean mobileSession) throws ServerArchipelException{
		
	//preliminarno clean up sessiite
	serverSessionMgr.cleanUpSessions();
	
	// Stale sessions are cleaned up just above so they do not inflate the counts. The limits apply
	// only to non-cumulative licenses, and the peak total is updated only when both checks pass.
	if(!ServerConfig.isLicenseCummulative()) {
		long activeConnections = serverSessionMgr.getActiveConnectionsCount();
		long activeConnectionsFull = serverSessionMgr.getConnectionsFullCount();
		// The full-task limit is checked before the overall limit, so a full-task user at both
		// limits gets ERR_LOGIN_013 or its resource text.
		checkFullTaskActiveConnections(res, sysUserProfile, mobileSession, activeConnectionsFull);
		checkAllUsersActiveConnections(res, mobileSession, activeConnections);
				
			pdPeakUsers.updateTotalPeakUsers();
		}
	}

	/**
	 * Single-task users are exempt, and the refusal fires only when the full-task count equals the
	 * maximum exactly.
	 */
	private void checkFullTaskActiveConnections(ABSResourceBundle res, SysUserProfile sysUserProfile, boolean mobileSession,
			long activeConnectionsFull) throws LicenseException {
		// check if user's type is full task and he introduced the max connections
		if (!sysUserProfile.isSingleTaskSysUser() && activeConnectionsFull == serverMgr.getMaxConnectionsFull()) {
			if(mobileSession) {
				throw new LicenseException("ERR_LOGIN_013");
			} else {
				throw new LicenseException(res.getString("msgCannot_log_on_at_this"));
			} 
		}
	}

	/**
	 * Applies to every user type; as above, only an exact match with the maximum refuses.
	 */
	private void checkAllUsersActiveConnections(ABSResourceBundle res, boolean mobileSession, long activeConnections)
			throws LicenseException {
		if (activeConnections == serverMgr.getMaxActiveConnectionsCount()) {
			if(mobileSession) {
				throw new LicenseException("ERR_LOGIN_014");
			} else {
				throw new LicenseException(res.getString("msgCannot_log_on_at_this1"));
			} 
		}
	}

	/**
	 * Resolves the plant ID from the plant code; an unknown code becomes ERR_LOGIN_002.
	 */
	public long validatePlant(DTOMobileDeviceInfo mobileDeviceInfo)throws ServerArchipelException, WebServicesException {
		long plantId = -1;
		try {
			plantId = HelperService.getIDByCode( "PLANT", "CODE", "PLANT_ID", mobileDeviceInfo.getPlantCode() );
		} catch (ExhaustedResultSetException exh) {
			throw new WebServicesException( "ERR_LOGIN_002" );
		}
		return plantId;
	}
	
	/**
	 * Looks up the device by code within the plant, giving ERR_LOGIN_003 if it is absent, and
	 * loads it. It then requires some employee of that plant to be assigned to the device, giving
	 * ERR_LOGIN_004 otherwise; that lookup only tests existence and its ID is dropped.
	 */
	public MobileDevice validateMobileDevice(DTOMobileDeviceInfo mobileDeviceInfo, long plantId)throws ServerArchipelException, WebServicesException {

		long mobileDeviceID = -1;
		try {
			mobileDeviceID = HelperService.getIDByCode( "MOBILEDEVICE", "MOBILEDEVICE_ID", "PLANT_ID",  plantId , "CODE", mobileDeviceInfo.getMobileDeviceCode() );
		} catch( ExhaustedResultSetException exh ){
			throw new WebServicesException( "ERR_LOGIN_003" );
		}

		MobileDevice mobileDevice = new MobileDevice(mobileDeviceID);
		pdMobileDevice.loadInfo(mobileDevice);

		try {
			HelperService.getIDByCode( "EMPLOYEE", "EMPLOYEE_ID", "PLANT_ID", plantId , "MOBILEDEVICE_ID", mobileDeviceID );
		} catch( ExhaustedResultSetException exh ){
			throw new WebServicesException( "ERR_LOGIN_004" );
		}
		return mobileDevice;
	}

	/**
	 * Only fills a session that has no business unit yet. The device's own business unit is
	 * preferred and loaded first; otherwise the plant's first business unit is used. Either way,
	 * its plant code is overwritten with the code from the DTO.
	 */
	public void setBuAndPlantData(DTOMobileDeviceInfo mobileDeviceInfo, Session session, long plantId, MobileDevice mobileDevice) throws ServerArchipelException {
		if (session.toUserSession().getBusinessUnit() == null) {
			
			if(mobileDevice != null && mobileDevice.getBusinessUnit() != null) {
				pdBusinessUnit.loadInfo(mobileDevice.getBusinessUnit());
			}
			
			session.setBusinessUnit(mobileDevice != null && mobileDevice.getBusinessUnit() != null ? mobileDevice.getBusinessUnit() :pdBusinessUnit.getFirstBusinessUnitOfPlant(plantId));
			session.getCurrentBusinessUnit().getPlant().setCode(mobileDeviceInfo.getPlantCode());
		}
	}
	
	/**
	 * A session with no business unit gets the first business unit of the first plant, with that
	 * plant's code set on it.
	 */
	public void setBuAndPlantDataForSession(Session session) throws ServerArchipelException {
		if (session.toUserSession().getBusinessUnit() == null) {
			Plant plant = pdPlant.getFirstPlant();
			session.setBusinessUnit( pdBusinessUnit.getFirstBusinessUnitOfPlant( plant.getID() ) );
			session.getCurrentBusinessUnit().getPlant().setCode( plant.getCode() );
		}
	}
	/**
	 * Same rules as the four-argument variant for a mobile session, but with no workstation case
	 * and no null check on mobileDeviceInfo.
	 */
	public String getStationName(DTOMobileDeviceInfo mobileDeviceInfo, MobileDevice mobileDevice) {
		
		String stationName = "";
		if (mobileDevice != null && mobileDeviceInfo.getAppCode().equals(MobileAppCode.RA.getCode())) {
			stationName = mobileDevice.getDescription();
		} else if (mobileDeviceInfo.getAppCode().equals(MobileAppCode.PA.getCode()) || mobileDeviceInfo.getAppCode().equals(MobileAppCode.BPA.getCode())
				|| mobileDeviceInfo.getAppCode().equals(MobileAppCode.TLA.getCode())) {
			stationName = mobileDeviceInfo.getUuid();
		}
		return stationName;
	}
}
