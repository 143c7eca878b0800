package obvatia.bl.session;

import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.Batch;
import obvatia.bl.scan.BatchJob;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ImportShuttleProcessException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.Holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ServerSessionMgr implements IABSServerConfigurationManager {

	private static final Logger log = Logger.getLogger(ServerSessionMgr.class);

	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

	/**
	 * Maximum allowed opens sessions
	 */
	private static final long MAX_SESSION_NUMBER = 10000;
	/**
	 * Session object for server
	 */
	private Session serverSession = null;
	
	/**
	 * All sessions: client, dummy and mobile
	 */
	private List<Session> allSessions = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Level of logging
	 */
	private int serverLogLevel;

 	private Map<Long, Long> packingNoteLineProcessedBySession = new HashMap<Long, Long>();

	private ServerMgr serverMgr;
	private ApplicationAccessMgr applicationAccessMgr;
	private UserLicenseManager userLicenseManager;
	private AppServer appServer;
	private AppServerConfig appServerConfig;
	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * Current thread session is a LinkedList of Holder(Session) used for properly working
	 * with nested sessions (can be push and pop)
	 */
	private static final ThreadLocal<LinkedList<Holder<Session>>> CURRENT_SESSION = new ThreadLocal<LinkedList<Holder<Session>>>() {
		@Override
		protected LinkedList<Holder<Session>> initialValue() {
			return new LinkedList<>();
		}
	};

	private static final ThreadLocal<LinkedList<Holder<Transaction>>> TRANS_MGR = new ThreadLocal<LinkedList<Holder<Transaction>>>() {
		@Override
		protected LinkedList<Holder<Transaction>> initialValue() {
			return new LinkedList<>();
		}
	};

	/**
	* Dialog info of the current thread
	*/
	private static final ThreadLocal<Holder<DTODialogInfo>> CURRENT_DIALOG_INFO =
		ThreadLocal.withInitial(() -> new Holder<>(new DTODialogInfo(null, false)));

	private static final ThreadLocal<List<String>> OPENED_DIALOGS_IN_READ_ONLY_MODE = 
		ThreadLocal.withInitial(() -> new ArrayList<>());


	
	static {
		CURRENT_SESSION.set(new LinkedList<>());
		TRANS_MGR.set(new LinkedList<>());
	}

	public void logout(String sessionUUID) {
		synchronized (appServer) {

			Iterator<Session> it = allSessions.iterator();
			while (it.hasNext()) {
				Session sessionNext = it.next();
				if (sessionNext.getSessionUUID().equals(sessionUUID)) {
					removeSessionAndLogout(sessionNext);
					return;// only one session is valid
				}
			}
		}
	}

	public long getActiveConnectionsCount() {
		appServer.checkAppServerStopped();
		try {

			// refresh runs as the server session. A failure is only logged, and the count is still
			// returned.
			startNestedSession(serverSession);

			serverMgr.refresh();
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} finally {
			endNestedSession();
		}

		return getConnectionsSingleCount() + getConnectionsFullCount();

	}

	/**
	 * Set name of current workstation. Then the equipments for this workstation
	 * will be presented for current user
	 * @throws ServerArchipelException 
	 */
	public void setStationName(long sessionID, String stationNumber) throws ServerArchipelException {
		appServer.checkAppServerStopped();
		try {

			startNestedSession(serverSession);
			// With no workstation for this number, neither the session nor the user entry is
			// changed.
			Workstation ws = callInServerSession(mgr -> mgr.getWorkstationByNumber(stationNumber));
			if (ws == null) {
				return;
			}
			// Search for session with the passed ID
			Session session = null;
			Iterator<Session> it = allSessions.iterator();
			while (it.hasNext()) {
				session = it.next();
				if (session.getObjectID() == sessionID) {
					session.setWorkstation(ws);
					log.info("Session workstation changed. " + session.toString());
					break;
				}
			}

			if (session != null) {
				long workstationID = session.getWorkstation().getID();
				runInServerSession(mgr -> mgr.updateWorkstationDateLastUsed(workstationID));
			}

			// Runs as long as the workstation exists, whether or not a session matched the ID.
			serverMgr.updateUser(sessionID, stationNumber);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		} finally {
			endNestedSession();
		}
	}

	/**
	 * Gets the current session 
	 * @return current session
	 */
	public static Session getCurrentSession() {
		// Throws NoSuchElementException when no session is bound to the current thread.
		return CURRENT_SESSION.get().getFirst().value;
	}

	public static ThreadLocal<LinkedList<Holder<Session>>> getCurrentSessionObject() {
		return CURRENT_SESSION;
	}

	/**
	 * Gets the system user ID of the current session 
	 * @return current system user ID
	 */
	public static long getCurrentSysUserID() {
		return CURRENT_SESSION.get().getFirst().value.getSysUserProfile().getID();
	}
	
	/**
	 * Start a unique session bound to the current thread.
	 */
	public static void startSession(Session session) {
		if (!CURRENT_SESSION.get().isEmpty()) {
			throw new IllegalStateException("Session already bound to current thread");
		}
		CURRENT_SESSION.get().push(new Holder<>(session));
	}

	/**
	 * End the unique session bound to the current thread.
	 */
	public static void endSession() {
		// Fails when nested sessions are still open or when no session is bound.
		if (CURRENT_SESSION.get().size() != 1) {
			throw new IllegalStateException("No unique session bound to current thread");
		}
		CURRENT_SESSION.get().pop();
	}

	/**
	 * Start a nested session bound to the current thread.
	 */
    public static void startNestedSession(Session session) {
        CURRENT_SESSION.get().push(new Holder<>(session));
   }

	/**
	 * End the current nested session bound to the current thread.
	 */
	public static void endNestedSession() {
		CURRENT_SESSION.get().pop();
	}

	public static void startNestedTransaction() {
		TRANS_MGR.get().push(new Holder<>());
	}

	public static void startNestedTransaction(Transaction trans) {
		TRANS_MGR.get().push(new Holder<>(trans));
	}

	public static void endNestedTransaction() {
		TRANS_MGR.get().pop();
	}

	public static Transaction getCurrentTransaction() {
		// Throws NoSuchElementException when no transaction has been started on this thread. The
		// holder pushed by startNestedTransaction() with no argument may hold a null value.
		return TRANS_MGR.get().getFirst().value;
	}

	public static long getTransactionsNumber() {
		return TRANS_MGR.get().size();
	}
	
	public static boolean isCurrentSessionEmpty() {
		return CURRENT_SESSION.get().isEmpty();
	}


	/**
	 * Runs the method as the server session and restores the caller's session afterwards, even
	 * when the method throws.
	 */
	public void runInServerSession(ArchipelConsumer<ApplicationAccessMgr> method) throws ServerArchipelException {

		try {
			startNestedSession(serverSession);
			method.accept(applicationAccessMgr);
		} finally {
			endNestedSession();
		}
	}

	public <R> R callInServerSession(ArchipelFunction<ApplicationAccessMgr, R> method) throws ServerArchipelException {

		try {
			startNestedSession(serverSession);
			return method.accept(applicationAccessMgr);
		} finally {
			endNestedSession();
		}
	}


	/**
	 * Removes all client sessions inactive for longer than the configured number of minutes.
	 */
	public void cleanUpSessions() {
		synchronized (appServer) {
			// A timeout of 0 turns the cleanup off, and no session is removed.
			if (appServerConfig.getAppConnTimeoutMin() == 0) {
				return;
			}
			try {
				// Iterate over sessions and compare time elapsed from
				// particular session last usage
				log.info("Number of total sessions =  " + allSessions.size());
				Iterator<Session> it = allSessions.iterator();
				while (it.hasNext()) {
					Session session = it.next();

					// The server session is never timed out, whatever its last use time.
					if (session.getObjectID() != serverSession.getObjectID()) {
						long sessionLastUseTimeMillis = session.getLastUseTimeMillis();
						long systemCurrentTimeMillis = System.currentTimeMillis();
						long inactiveTimeMillis = systemCurrentTimeMillis - sessionLastUseTimeMillis;
						// The timeout in minutes becomes milliseconds. For example, 15 minutes
						// gives 15 * 60 * 1000 = 900000 ms.
						long appConnTimeoutMinMilles = appServerConfig.getAppConnTimeoutMin() * 60 * 1000L;

						boolean shouldCleanUpSession = inactiveTimeMillis > appConnTimeoutMinMilles;

						log.info("Session UUID: " + session.getSessionUUID() + " Session object ID: "
								+ session.getObjectID() + " Session last use time millis: " + sessionLastUseTimeMillis
								+ " System current time millis: " + systemCurrentTimeMillis + " Inactive time millis: "
								+ inactiveTimeMillis + " App conn timeout min milles: " +
								appConnTimeoutMinMilles + " ShouldCleanUpSession: " + shouldCleanUpSession);

						if (shouldCleanUpSession) {
							String userName = session.getSysUserProfile().getName();

							log.info("Clean up sessions " + session.toString());

							// Transparent sessions get only a reduced logout
							if (session.getType() == SessionType.TRANSPARENT) {
								logoutTransparentUser(session);
							} else {
								logout(session, true);
							}

							// Remove been logged out session from sessions list
							it.remove();

							ExceptionHandlerServer.addToLog(
								"Disconnected by server: session " + 
								session.getObjectID() +
								" user name " + userName);
						}
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.addToLog("Exception in cleanup sessions: " + ex.toString());
			}
		}
	}

	public Session createDummySession(Plant plant) {
		try {
			Session dummy = new Session(-1, serverSession.getSysUserProfile(),
				false, serverSession.getWorkstation(),
				serverSession.getIPAddress(),
				serverSession.getPortClient());

			dummy.setBusinessUnit(new BusinessUnit());
			dummy.setCurrentLanguage(serverSession.getCurrentLanguage());
			dummy.getCurrentBusinessUnit().setPlant(plant);

			return dummy;
		} catch (SessionLockedException e) {
			throw new RuntimeException(e);
		}
	}

	public Session createNewDummySessionFromSession(Session session) throws SessionLockedException {
		Session dummy = new Session(-1, session.getSysUserProfile(),
			false, session.getWorkstation(),
			session.getIPAddress(),
			session.getPortClient());

		dummy.setBusinessUnit(session.getCurrentBusinessUnit());
		dummy.setCurrentLanguage(session.getCurrentLanguage());
		return dummy;
	}

	public static Session createTestSession() {
		return new Session();
	}


	public void logout(Session session, boolean writeInLog) {
		try {

			// The logged-out session is bound while the logout runs. The finally block unbinds it
			// even when an exception is only logged.
			startNestedSession(session);
			updateSystemUserOnLogOut(session.getSysUserProfile().getID());

			// 10001 is the object ID that createServerSession gives the server session, so
			// removeUser is skipped for it.
			if (session.getObjectID() != 10001) {
				serverMgr.removeUser(session.getObjectID(), session.getSessionUUID(), writeInLog);
			}

			// Display information about used/free memory
			if (writeInLog && serverLogLevel == 1) {
				ExceptionHandlerServer.displayTimeAndMemory(false, "USER LOGGED OUT-> ");
			}

			// Set before the license counts are stored, so this session is already excluded from
			// the single-task and full-task counts.
			session.setPreparingForLogout(true);

			// With cumulative licensing, the counts taken after this session is excluded are
			// saved.
			if (ServerConfig.isLicenseCummulative()) {
				userLicenseManager.storeUsers(getConnectionsSingleCount(),
					getConnectionsFullCount());
			}
			
			unblockOtherUsedObjects(session);

			// Release all object from local objects container in thread
			session.releaseUsedObjects();
			session.emptyCache();
			session.setLogout(true);

			ABSSystemUtils.runGarbageCollector();

		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Logout session");
		} finally {
			endNestedSession();
		}
	}
	
	/**
	 * Reduced logout for a transparent session: only updates the system user
	 * and logs memory usage
	 * @param session Transparent user session
	 */
	private void logoutTransparentUser(Session session) {
		try {
			updateSystemUserOnLogOut(session.getSysUserProfile().getID());

			// Display information about used/free memory
			ExceptionHandlerServer.displayTimeAndMemory(false, "USER LOGGED OUT-> ");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Logout user session");
		}
	}

	/**
	 * Create session for server itself
	 * @return server session
	 */
	public Session createServerSession() throws ServerArchipelException {
		SysUserProfile serverSysUserProfile = new SysUserProfile();
		serverSysUserProfile.fillDefaultValues();
		serverSysUserProfile.setSingleTaskSysUser(false);
		serverSysUserProfile.setID(0);
		serverSysUserProfile.setName("Server");
		serverSysUserProfile.setServerSession(true);
		Session session = new Session(10001, serverSysUserProfile, false, new Workstation(),"127.0.0.1", 0);
		
		// The session is started only when the thread has none, and it is left bound on return.
		if (getCurrentSessionObject().get().isEmpty()) { 
			startSession(session);
		}
		
		long idSysUserProfile = applicationAccessMgr.getFirstSysUserID().getID();
		serverSysUserProfile.setID(idSysUserProfile);

		session.setCurrentLanguage(applicationAccessMgr.getLanguageFromHiddenTable(
		    databaseSettingsCache.getDatabaseSettingsServerLanCode()));
		
		session.setType(SessionType.FULL_TASK);

		return session;
	}

	public void showSessionsToUI() {
		Iterator<Session> it = allSessions.iterator();
		while (it.hasNext()) {
			Session session = it.next();

			if (session.getObjectID() != serverSession.getObjectID()) {
				SysUserProfile sup = session.getSysUserProfile();
				serverMgr.addUser(sup.getName(),
					session.getObjectID(),
					session.getSessionUUID(),
					sup.isSingleTaskSysUser(), 
					session.getWorkstationCode());
			}
		}
	}
	
	/**
	 * Generate new unique id for created session
	 * @return new unique session ID
	 */
	public long generateSessionID() {
		List<Session> clientAndMobileSessions = new ArrayList<>(allSessions);
		long candidateSessionID = 0;
		boolean found;
		// The loop ends because the list is finite.
		do {
			// Get new session ID
			candidateSessionID++;
			// Verify if session ID was previously used
			Iterator<Session> it = clientAndMobileSessions.iterator();
			found = false;
			while (!found && it.hasNext()) {
				Session session = it.next();
				if (session.getObjectID() == candidateSessionID) {
					found = true;
					log.info("GenerateSessionID - Sesion found=true. " + session.toString());
				}
			}
		} while (found);

		return candidateSessionID;
	}

	public Session getExistingTransparentSession(long sysUserProfileId, long workstationId, String ipAddress) {
	    Iterator<Session> it = allSessions.iterator();
	    while (it.hasNext()) {
		    Session session = it.next();
		    if (session.getType() == SessionType.TRANSPARENT
		    		&& (session.getSysUserProfile() != null)
			    	&& (session.getSysUserProfile().getID() == sysUserProfileId)
			    	&& (session.getWorkstation() != null)
			    	&& (session.getWorkstation().getID() == workstationId) 
			    	&& (ABSStringUtils.compareStrings(ipAddress, session.getIPAddress()) == 0)) {
				return session;
			}
		}
		return null;
	}

	/**
	 * Whether a client of the user is logged in at the workstation: a session of the server's own
	 * is not a client's.
	 */
	public boolean isLoggedIn(long sysUserProfileId, long workstationId) {
		synchronized (allSessions) {
			for (Session session : allSessions) {
				if (session != serverSession && !session.isLogout()
						&& session.getSysUserProfile() != null && session.getSysUserProfile().getID() == sysUserProfileId
						&& session.getWorkstation() != null && session.getWorkstation().getID() == workstationId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null UUID returns null. A UUID that is not null but unknown throws
	 * UserDisconnectedException and never returns null.
	 */
	public Session getSessionByUUID(String uuid) {
		if (uuid == null) {
			return null;
		}
		synchronized (allSessions) {
			for (Session session : allSessions) {
				if (uuid.equals(session.getSessionUUID())) {
					return session;
				}
			}
		}
		throw new UserDisconnectedException("No Session found for UUID: " + uuid);
	}

	/**
	 * The session is removed from the list before logout, so the license counts stored during
	 * logout no longer include it.
	 */
	private void removeSessionAndLogout(Session sessionNext) {
		log.info("Session logout " + sessionNext.toString());
		allSessions.remove(sessionNext);
		logout(sessionNext, true);
	}

	public void logout(long sessionID) {
		synchronized (appServer) {

			Iterator<Session> it = allSessions.iterator();
			while (it.hasNext()) {
				Session sessionNext = it.next();
				if (sessionNext.getObjectID() == sessionID) {
					removeSessionAndLogout(sessionNext);
					return;// only one session is valid
				}
			}
		}
	}
	
	private void updateSystemUserOnLogOut(long sysUserID) throws ServerArchipelException {
		try {
			startNestedSession(serverSession);
			applicationAccessMgr.updateSystemUserOnLogOut(sysUserID);			
		} finally {
			endNestedSession();
		}	
	}

	/**
	 * Check if adding batches is locked by another session
	 * of the same business unit
	 */
	public boolean isBatchAddLocked(Session excludeSession) {
		Iterator<Session> it = allSessions.iterator();
		while (it.hasNext()) {
			Session session = it.next();
			// If exclude session do nothing
			if (session.getObjectID() != excludeSession.getObjectID()) {
				// If current session add batch is locked another session
				if (session.isLockedAddBatch() &&
					session.getCurrentBusinessUnit().getID() == excludeSession.getCurrentBusinessUnit().getID()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Set lock for masterBatch until current session lives or
	 * release lock if it has been set
	 *
	 * @param session
	 * @param masterBatch
	 * @param lock
	 * @throws ServerArchipelException 
	 */
	public void setBatchAddLocked(Session session, Batch masterBatch, boolean lock) 
	    throws ServerArchipelException {
		session.setLockedAddBatch(masterBatch, lock);
	}

	/**
	 * Set the batch added by the session and its master batch
	 *
	 * @param session
	 * @param b
	 * @param mb (Master batch)
	 * @throws ServerArchipelException 
	 */
	public void setAddedBatch(Session session, Batch b, Batch mb) throws ServerArchipelException {
	    session.setAddedBatch(b,mb);
	}

	/**
	 * Return added batch by another session
	 * @param excludeSession Current session
	 * @return
	 */
	public Batch getAddedBatchByAnotherSession(Session excludeSession) {
		return getAddedBatchByAnotherSession(excludeSession, null);
	}
	
	/**
	 * Return added batch by another session,
	 * But if forBulkMaster is passed, then we check
	 * for batches added to that bulk
	 * @param excludeSession Current session
	 * @param forBulkMaster Into what a batch is inserted
	 * @return
	 */
	public Batch getAddedBatchByAnotherSession(Session excludeSession, Batch forBulkMaster) {
		Iterator<Session> it = allSessions.iterator();
		while (it.hasNext()) {
			Session session = it.next();
			// If exclude session do nothing
			if (session.getObjectID() != excludeSession.getObjectID()) {
				// If current session add batch to another ss
				if (session.getAddedBatch() != null 
						&& (forBulkMaster == null 
								|| (session.getAddedBatch().getBulkMasterBatch() != null
								&& session.getAddedBatch().getBulkMasterBatch().getID() == forBulkMaster.getID())) ) {
					return session.getAddedBatch();
				}
			}
		}

		return null;
	}
	
	/**
	 * Throws only when another session holds the same batch job and that session's workstation
	 * code differs from the job's workstation. The same workstation in another session is allowed.
	 */
	public void checkIfBatchJobIsLockedByAnotherSession(BatchJob bj, Session excludeSession)
	    throws ServerArchipelException {

		Iterator<Session> it = allSessions.iterator();
	    while (it.hasNext()) {
		    Session session = it.next();
		    if (session.getObjectID() != excludeSession.getObjectID()) {
			    if ((session.getCurrentBatchJob() != null) && 
				    (session.getCurrentBatchJob().getID() == bj.getID())) {
				    //if the batch job has been started from another PDA
				    if (!session.getWorkstationCode().equals(bj.getUseAtWorkstation())) {
					throw new ServerArchipelException(
						res.getString("msgBatchJobLocked") +
						" " + session.getObjectID() + " " +	
						res.getString("msgErrUser") + session.getSysUserProfile().getName());
				    }
			    }
		    }
	    }
	}

	public boolean isBatchJobLockedByAnotherSession(BatchJob bj, Session excludeSession) {
	    Iterator<Session> it = allSessions.iterator();
	    while (it.hasNext()) {
		    Session session = it.next();
		    if (session.getObjectID() != excludeSession.getObjectID()) {
			    if ((session.getCurrentBatchJob() != null) && 
				    (session.getCurrentBatchJob().getID() == bj.getID())) {
				    return true;
			    }
		    }
	    }

	    return false;
	}

	public List<BatchJob> getBatchJobLockedByAnotherSession(Session excludeSession) {
	    Iterator<Session> it = allSessions.iterator();
	    ArrayList<BatchJob> batches = new ArrayList<>();
	    while (it.hasNext()) {
		    Session session = it.next();
		    if ((session.getObjectID() != excludeSession.getObjectID())
				&& (session.getCurrentBatchJob() != null)) {
			    batches.add(session.getCurrentBatchJob());
		    }
	    }
	    return batches;
	}

	/**
	 * Get user from another session who locked batch
	 * @param excludeSession - current session
	 * @return user name and workstation code
	 */
	public DTOCode getBatchLockedInfo(Session excludeSession) {
	    Iterator<Session> it = allSessions.iterator();
	    while (it.hasNext()) {
		    Session crtSession = it.next();
		    if (crtSession.getObjectID() != excludeSession.getObjectID()
				&& crtSession.isLockedAddBatch()) {
			    return new DTOCode(-1L, crtSession.getSysUserProfile().getName(),
				    crtSession.getWorkstationCode());
		    }
	    }
	    return new DTOCode("");
	}

	/**
	 * Set lock for sessions that someone print soil report
	 * @param session - current session
	 * @param lockRpt - if lock on or off 
	 * @throws ServerArchipelException 
	 */
	public void setRptSoilLocked(Session session, boolean lockRpt) throws ServerArchipelException {
		session.setLockedRptSoil(lockRpt);
	}

	/**
	 * Get status if another session is print soil report now
	 * @param excludeSession - current session
	 * @return true if someone else generate soil report
	 */
	public boolean isRptSoilLocked(Session excludeSession) {
	    Iterator<Session> it = allSessions.iterator();
	    while (it.hasNext()) {
		    Session session = it.next();
		    // If exclude session do nothing
		    if (session.getObjectID() != excludeSession.getObjectID()) {
			    // If current session is rpt/lbl locked
			    if (session.isLockedRptSoil()) {
				    return true;
			    }
		    }
	    }

	    return false;
	}


	/* Methods used for displaying information to a session */

	private String displaySessionInformation(Session session) {
		if (session != null) {
			return "[ " + session.getSessionUUID() + "user: " + (session.getSysUserProfile() != null ?
					session.getSysUserProfile().getID() + "/" +
					session.getSysUserProfile().getFullName() : ""
				) +
				", workstation: " + (session.getWorkstation() != null ?
					session.getWorkstation().getID() + "/" + session.getWorkstation().getCode() : ""
				) + " ]";
		}

		return "";
	}

	/**
	 * Unblock objects used by the session's workstation and unregister
	 * the packing note line processed by the session
	 * @param session
	 * @throws ServerArchipelException 
	 */
	private void unblockOtherUsedObjects(Session session) throws ServerArchipelException {
		if (session.getWorkstation() != null) {
			try {

			    startNestedSession(serverSession);
			    applicationAccessMgr.unblockOtherUsedObjects(session.getWorkstation().getID());
			} finally {
				endNestedSession();
			}
		}

		// Runs even when the session has no workstation.
		unregisterPackingNoteLinePerSession(session);	
	}

	/**
	 * Retrieve number of active single task sessions
	 * @return number of active single task sessions
	 */
	public long getConnectionsSingleCount() {
		long nSingleConnections = 0;
		// Synchronized on the list so that its size and get calls see one consistent state.
		synchronized (allSessions) {

			for (int i = 0; i < allSessions.size(); i++) {
				Session session = allSessions.get(i);
				if (session.getType() == SessionType.SINGLE_TASK && !session.isLogout() &&
					!session.isPreparingForLogout()) {
					nSingleConnections++;
				}
			}
		}

		return nSingleConnections;
	}

	/**
	 * Retrieve number of active full task sessions
	 * @return number of active full task sessions
	 */
	public long getConnectionsFullCount() {
		// Starts at -1, so the first matching FULL_TASK session is not counted. The server session
		// is created with FULL_TASK, so this leaves it out when it is in the list. The result is
		// clamped to 0 when no FULL_TASK session matches.
		long fullTaskConnection = -1;

		synchronized (allSessions) {

			for (int i = 0; i < allSessions.size(); i++) {
				Session session = allSessions.get(i);
				if (session.getType() == SessionType.FULL_TASK && !session.isLogout() &&
					!session.isPreparingForLogout()) {
					fullTaskConnection++;
				}
			}
			if (fullTaskConnection < 0) {
				fullTaskConnection = 0;
			}
		}

		return fullTaskConnection;
	}

	public void registerPackingNoteLinePerSession(Session session, long packingNoteLineId) {

		// Every access to the map is guarded by the appServer monitor, the same lock that logout
		// by ID and cleanup use. A session holds at most one line, and a new registration replaces
		// the old one.
		synchronized (appServer) {
			packingNoteLineProcessedBySession.put(session.getObjectID(), packingNoteLineId);
		}
	}

	public void unregisterPackingNoteLinePerSession(Session session) {
		synchronized (appServer) {
			try {
				packingNoteLineProcessedBySession.remove(session.getObjectID());
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
	}

	/**
	 * Only lines registered for sessions still in allSessions are considered. A null excluded
	 * session means that every session is checked.
	 */
	public boolean isPackingNoteLineProcessedByOtherSession(Session excludedSession, long packingNoteLined) {
		synchronized (appServer) {

			if (allSessions != null) {
				for (Iterator<Session> it = allSessions.iterator(); it.hasNext(); ) {
					Session s = it.next();

					if (excludedSession != null) {
						if (s.getObjectID() == excludedSession.getObjectID()) {
							continue;
						}
					}
					Long value = packingNoteLineProcessedBySession.get(s.getObjectID());
					if (value != null) {
						// The Long value is unboxed, so the numbers are compared by value, not by
						// reference.
						if (value == packingNoteLined) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	public ApplicationServer getRegisteredApplicationServer() throws ServerArchipelException {
		// The outer nested session is redundant with callInServerSession, but it must stay paired
		// with the endNestedSession in finally. A handled exception results in null.
		try {
			startNestedSession(serverSession);

			return callInServerSession(mgr ->
			    mgr.getRegisteredServer(appServerConfig.getHostNameUpperCase(), appServerConfig.getPortNumber())
			);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, res.getString("msgCannot_register_application_server"));
		} finally {
			endNestedSession();
		}
		return null;

	}

	/**
	 * Any session, including the caller's own, that already holds this business unit's import lock
	 * blocks the call. Only the caller's session is locked afterwards.
	 */
	public void registerImportProcessForBusinessUnit(Session userSession, long businessUnitID) throws ServerArchipelException {
		if (allSessions == null) {
			return;
		}
		synchronized (allSessions) {
			for (Iterator<Session> it = allSessions.iterator(); it.hasNext(); ) {
				Session session = it.next();
				if (session.getLockedImportBusinessUnitID() == businessUnitID) {
					throw new ImportShuttleProcessException("");
				}
			}
			userSession.setLockedImportBusinessUnitID(businessUnitID);
		}
	}

	public void logMessage(Logger logger, String message) {
		if (logger.isDebugEnabled()) {
			logger.debug(displaySessionInformation(ServerSessionMgr.getCurrentSession()) + " " + message);
		}
	}

	public Session getServerSession() {
		return serverSession;
	}

	public void setServerSession(Session serverSession) {
		this.serverSession = serverSession;
	}

	/**
	 * Returns the live synchronized list. Callers that iterate it must synchronize on the list
	 * itself.
	 */
	public List<Session> getAllSessions() {
		return allSessions;
	}

	public void setServerLogLevel(int serverLogLevel) {
		this.serverLogLevel = serverLogLevel;
	}

	public int getServerLogLevel() {
		return serverLogLevel;
	}

	public static void setCurrentDialog(DTODialogInfo dialogInfo) {
		CURRENT_DIALOG_INFO.set(new Holder<>(dialogInfo));
	}

	public static DTODialogInfo getCurrentDialog() {
		return CURRENT_DIALOG_INFO.get().value;
	}

	public static ThreadLocal<Holder<DTODialogInfo>> getCurrentDialogObject() {
		return CURRENT_DIALOG_INFO;
	}

	public static void removeCurrentDialog() {
		CURRENT_DIALOG_INFO.remove();
	}

	public static void setOpenedDialogsInReadOnlyMode(List<String> openedDialogsInReadOnlyMode) {
		// Not stored for the server session
		if (getCurrentSession().getSysUserProfile().isServerSession()) {
			return;
		}
		OPENED_DIALOGS_IN_READ_ONLY_MODE.set(openedDialogsInReadOnlyMode);
	}

	public static List<String> getOpenedDialogsInReadOnlyMode() {
		return OPENED_DIALOGS_IN_READ_ONLY_MODE.get();
	}

	public static ThreadLocal<List<String>> getOpenedDialogsInReadOnlyModeObject() {
		return OPENED_DIALOGS_IN_READ_ONLY_MODE;
	}

	public static void removeOpenedDialogsInReadOnlyMode() {
		OPENED_DIALOGS_IN_READ_ONLY_MODE.remove();
	}

}
