/*
 * Holds the server-side state of one logged-in user: identity, login and last-activity times,
 * languages, business unit, workstation, in-progress batches and batch job, and a map of session
 * variables. Many accessors call updateTimer, which first runs checkLogin. So once logout is set
 * they throw UserDisconnectedException; otherwise they refresh the last-use timestamp. While
 * locked, the guarded setters throw SessionLockedException, whereas the update* variants ignore
 * the lock. Equality and hashing rest on the session UUID, generated in the no-arg constructor,
 * and toUserSession copies a subset of the state into a UserSession.
 */
package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.DTOLicenseInfoEvent;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.pwb.Batch;
import obvatia.bl.scan.BatchJob;
import obvatia.util.ABSStringUtils;
import obvatia.util.MessageQueueThread;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Sesiunea de lucru pt un user
 */
public class Session
{
	public static final int SLEEPING_SESSION_ID = -999;

	// Id-ul sesiunii
	private long objectID;
	// Ora care userul intra in sistem
	private Date loginTime;
	// Ultima ora cand userul a avut actividqate in sesiunea de lucru
	private long lastUseTimeMillis;
	// User-ul sesiunii
	private SysUserProfile userProfile;
	// Limba curenta a userului
	private Language currentLanguage;
	// Business Unit-ul curent in care este userul
	private BusinessUnit currentBusinessUnit;
	// true daca sesiunea este refolosita
	private boolean reused;
	private SessionType type;
	// true daca sesiunea este o sesiune de conversie, false altfel
	private boolean conversion;
	// true daca sesiunea este locked, false altfel
	private boolean locked = false;
	// Statia din care userul lucreaza
	private Workstation workstation;
	// limba selectata in meniul principal pentru un operator
	private Language currentLanguageForMenu;
	// adresa IP a client-ului
	private String ipAddress;
	// portul clientului
	private int portClient;
	// Expired Session or not, initial false
	private boolean expired;
	// User disconnected
	private boolean logout;
	/**
	 * Cleared by initialize; unlike logout, checkLogin does not look at it.
	 */
	private boolean preparingForLogout;
	/**
	 * Written only through setCurrentBatchJob, which refuses changes while the session is locked.
	 */
	private BatchJob batchJob;
	// Current plant department
	private long plantDepID;
	/**
	 * Batch registered by setAddedBatch, which also links it to masterBatch.
	 */
	private Batch batch;
	/**
	 * Set together with masterBatch by setLockedAddBatch.
	 */
	private boolean lockAddBatch;
	private Batch masterBatch;
	private boolean lockRptSoil;

	private boolean reconnected;

	/**
	 * Keys are the class name, a dot and the variable key, so the same variable key used under two
	 * classes gives two entries.
	 */
	private Map<String, Object> sessionVariables = new HashMap<>();
	// This session UUID
	private String sessionUUID;

	/**
	 * Stopped through done() when releaseUsedObjects runs.
	 */
	private MessageQueueThread labelPrinterLogFile;
	/**
	 * Filled from ServerMgr at construction when that bean is available, otherwise left null.
	 */
	private DTOLicenseInfoEvent dtoLicenseInfoEvent;
	/**
	 * Reset to -1 by initialize.
	 */
	private long lockedImportBusinessUnitID;

	/**
	 * Runs the no-arg constructor first for the UUID and license info; userProfile must be
	 * non-null because initialize reads its language.
	 */
	Session(long objectID, SysUserProfile userProfile, boolean conversion,
			Workstation workstation, String ipAddress, int portClient)
	{
		this();
		initialize(objectID, userProfile, conversion, workstation, ipAddress, portClient);
	}

	/**
	 * Only generates the UUID and fetches license info; when no ServerMgr bean is returned,
	 * dtoLicenseInfoEvent stays null.
	 */
	Session()
	{
		ServerMgr smgr = Main.getBean(ServerMgr.class);
		sessionUUID = UUID.randomUUID().toString();
		if(null != smgr)
			dtoLicenseInfoEvent = smgr.getLatestLicInfoKey();
	}

	/**
	 * Builds a session with no workstation, no IP address, port -1 and conversion off.
	 */
	Session(long objectID, SysUserProfile user)
	{
		this();
		initialize(objectID, user, false, null, null, -1);
	}

	/**
	 * The getters used here call updateTimer or checkLogin, so building the snapshot throws once
	 * logout is set and otherwise refreshes the last-use time; expired and logout are read
	 * directly from the fields.
	 */
	public UserSession toUserSession()
	{
		UserSession us = new UserSession();
		us.setBusinessUnit(getCurrentBusinessUnit());
		us.setCurrentLanguage(getCurrentLanguage());
		us.setCurrentLanguageForMenu(getCurrentLanguageForMenu());
		us.setExpired(expired);
		us.setObjectID(objectID);
		us.setSessionUUID(sessionUUID);
		us.setReconnected(isReconnected());
		us.setSysUserProfile(getSysUserProfile());
		us.setWorkstationCode(getWorkstationCode());
		us.setWorkstationID(getWorkstationID());
		us.setLogout(logout);
		return us;
	}

	/**
	 * Resets per-login state; the login Date and lastUseTimeMillis read the clock separately and
	 * may differ by a few milliseconds.
	 */
	private void initialize(long objectID, SysUserProfile userProfile, boolean conversion,
			Workstation workstation, String ipAddress, int portClient)
	{
		this.objectID = objectID;
		this.userProfile = userProfile;
		loginTime = new Date(System.currentTimeMillis());
		lastUseTimeMillis = System.currentTimeMillis();
		currentLanguage = userProfile.getLanguage();
		this.conversion = conversion;
		this.ipAddress = ipAddress;
		this.portClient = portClient;
		this.workstation = workstation;
		expired = false;
		logout = false;
		preparingForLogout = false;
		batch = null;
		masterBatch = null;
		lockRptSoil = false;
		lockedImportBusinessUnitID = -1;
	}

	public long getObjectID()
	{
		return objectID;
	}

	public Date getLoginTime()
	{
		return loginTime;
	}

	/**
	 * checkLogin runs before the timestamp is written, so a logged-out session throws and keeps
	 * its last activity time.
	 */
	public void updateTimer()
	{
		checkLogin();
		lastUseTimeMillis = System.currentTimeMillis();
	}

	public long getLastUseTimeMillis()
	{
		return lastUseTimeMillis;
	}

	public SysUserProfile getSysUserProfile()
	{
		checkLogin();
		return userProfile;
	}

	public void setSysUserProfile(SysUserProfile systemUser)
	{
		this.userProfile = systemUser;
	}

	public String getIPAddress()
	{
		return ipAddress;
	}

	public int getPortClient()
	{
		return portClient;
	}

	/**
	 * Two sessions are equal when their UUID strings match, whatever the rest of their state.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Session))
			return false;
		return ((Session)obj).getSessionUUID().equals(this.sessionUUID);
	}

	@Override
	public int hashCode()
	{
		// The hash comes from the settable UUID, so it changes if setSessionUUID is called.
		return this.getSessionUUID().hashCode();
	}

	/**
	 * Frees the label printer log thread; synchronized with the other locked setters.
	 */
	public synchronized void releaseUsedObjects()
	{
		stopLabelPrinterLogThread();
	}

	/**
	 * The equality check comes before the lock check. On a locked session set to English, setting
	 * English again returns quietly, while another language throws SessionLockedException.
	 */
	public synchronized void setCurrentLanguage(Language currentLanguage) throws SessionLockedException
	{
		updateTimer();
		if(getCurrentLanguage() != null && getCurrentLanguage().equals(currentLanguage))
		{
			return;
		}
		if(locked)
			throw new SessionLockedException();
		this.currentLanguage = currentLanguage;
	}

	/**
	 * Replaces the language even when the session is locked.
	 */
	public synchronized void updateCurrentLanguage(Language lan)
	{
		updateTimer();
		this.currentLanguage = lan;
	}

	public synchronized Language getCurrentLanguage()
	{
		updateTimer();
		return currentLanguage;
	}

	/**
	 * Same rule as setCurrentLanguage: passing the unit already set succeeds even while locked.
	 */
	public synchronized void setBusinessUnit(BusinessUnit busu) throws SessionLockedException
	{
		updateTimer();
		if (this.currentBusinessUnit != null && this.currentBusinessUnit.equals(busu))
			return;

		if (locked)
			throw new SessionLockedException();
		this.currentBusinessUnit = busu;
	}

	/**
	 * Replaces the business unit without checking the lock.
	 */
	public synchronized void updateBusinessUnit(BusinessUnit busu)
	{
		updateTimer();
		this.currentBusinessUnit = busu;
	}

	public BusinessUnit getCurrentBusinessUnit()
	{
		updateTimer();
		return currentBusinessUnit;
	}

	public boolean isConversion()
	{
		return conversion;
	}

	/**
	 * From here until unlock, the guarded setters throw SessionLockedException.
	 */
	public synchronized void lock()
	{
		updateTimer();
		locked = true;
	}

	public synchronized void unlock()
	{
		updateTimer();
		locked = false;
	}

	/**
	 * Returns null when no workstation is attached; getWorkstationID returns -1 in that case.
	 */
	public String getWorkstationCode()
	{
		return workstation == null ? null : workstation.getCode();
	}

	public long getWorkstationID()
	{
		return workstation == null ? -1 : workstation.getID();
	}

	public void setWorkstation(Workstation workStation)
	{
		this.workstation = workStation;
	}

	public Workstation getWorkstation()
	{
		return workstation;
	}

	public void setReused(boolean reused)
	{
		this.reused = reused;
	}

	public boolean isReused()
	{
		return reused;
	}

	public synchronized void setCurrentLanguageForMenu(Language lan)
	{
		updateTimer();
		currentLanguageForMenu = lan;
	}

	public synchronized Language getCurrentLanguageForMenu()
	{
		updateTimer();
		return currentLanguageForMenu;
	}

	public boolean isExpired()
	{
		return expired;
	}

	public void setExpired(boolean expired)
	{
		this.expired = expired;
	}

	public boolean isLogout()
	{
		return logout;
	}

	public void setLogout(boolean logout)
	{
		this.logout = logout;
	}

	public boolean isPreparingForLogout()
	{
		return preparingForLogout;
	}

	public void setPreparingForLogout(boolean preparingForLogout)
	{
		this.preparingForLogout = preparingForLogout;
	}

	/**
	 * Falls back to the JVM default locale when no language is set; each getCurrentLanguage call
	 * also refreshes the timer.
	 */
	public Locale getLocale()
	{
		if (getCurrentLanguage() == null)
			return Locale.getDefault();
		return ABSStringUtils.getLocale(getCurrentLanguage().getCode());
	}

	/**
	 * Prefers the workstation's department. Otherwise it returns the first department of the
	 * current business unit's plant, which needs a current business unit. It returns null when
	 * that plant lists no departments.
	 */
	public PlantDepartment getDefaultPlantDepartmentForSession()
	{
		PlantDepartment pdep = null;
		if (getWorkstation() != null)
		{
			pdep = getWorkstation().getPlantDepartment();
		}
		if (pdep != null)
			return pdep;
		// Fall back to the first department of the current plant
		List<PlantDepartment> lpdep = getCurrentBusinessUnit().getPlant().getAllPlantDepartments();
		if (lpdep == null || lpdep.isEmpty())
			return null;
		pdep = lpdep.get(0);
		return pdep;
	}

	/**
	 * Called before most state reads and writes, making logout final for this object.
	 */
	public void checkLogin()
	{
		if (this.logout)
			throw new UserDisconnectedException();
	}

	/**
	 * Rejected while the session is locked; null is accepted and clears the job.
	 */
	public synchronized void setCurrentBatchJob(BatchJob bj) throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		this.batchJob = bj;
	}

	public synchronized BatchJob getCurrentBatchJob()
	{
		updateTimer();
		return batchJob;
	}

	public synchronized void setCurrentPlantDepartmentID(long pdID) throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		this.plantDepID = pdID;
	}

	public synchronized long getCurrentPlantDepartmentID()
	{
		updateTimer();
		return plantDepID;
	}

	/**
	 * b must be non-null because mb is linked into it before masterBatch is stored; both writes
	 * are skipped when the session is locked.
	 */
	public synchronized void setAddedBatch(Batch b, Batch mb) throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		batch = b;
		batch.setBulkMasterBatch(mb);
		masterBatch = mb;
	}

	public synchronized Batch getAddedBatch()
	{
		updateTimer();
		return batch;
	}

	public synchronized Batch getMasterBatch()
	{
		updateTimer();
		return masterBatch;
	}

	public synchronized void setMasterBatch(Batch mb) throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		masterBatch = mb;
	}

	/**
	 * Replaces masterBatch as well as the flag, so the master batch is set in the same step that
	 * locks adding.
	 */
	public synchronized void setLockedAddBatch(Batch mb, boolean bLockAddBatch)
			throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		lockAddBatch = bLockAddBatch;
		masterBatch = mb;
	}

	public boolean isLockedAddBatch()
	{
		updateTimer();
		return lockAddBatch;
	}

	public synchronized void setLockedRptSoil(boolean bLockRpt) throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		lockRptSoil = bLockRpt;
	}

	public boolean isLockedRptSoil()
	{
		updateTimer();
		return lockRptSoil;
	}

	public synchronized void setLockedImportBusinessUnitID(long lockedImportBusinessUnitID) throws SessionLockedException
	{
		updateTimer();
		if (locked)
			throw new SessionLockedException();
		this.lockedImportBusinessUnitID = lockedImportBusinessUnitID;
	}

	public synchronized long getLockedImportBusinessUnitID()
	{
		updateTimer();
		return lockedImportBusinessUnitID;
	}

	/**
	 * Refreshes the timer, whereas isReconnected only reads the flag.
	 */
	public void setReconnected(boolean reconnected)
	{
		updateTimer();
		this.reconnected = reconnected;
	}

	public boolean isReconnected()
	{
		return this.reconnected;
	}

	/**
	 * With class a.Foo and key x, the value is stored under "a.Foo.x"; an existing entry is
	 * overwritten.
	 */
	public void setSessionVariable(Class<?> clazzKey, String variableKey, Object value)
	{
		sessionVariables.put(clazzKey.getName() + "." + variableKey, value);
	}

	/**
	 * Drops every session variable, whichever class stored it.
	 */
	public void emptyCache()
	{
		sessionVariables.clear();
	}

	public Object getSessionVariable(Class<?> clazzKey, String variableKey)
	{
		return sessionVariables.get(clazzKey.getName() + "." + variableKey);
	}

	public Object removeSessionVariable(Class<?> clazzKey, String variableKey)
	{
		return sessionVariables.remove(clazzKey.getName() + "." + variableKey);
	}

	/**
	 * A missing or null value is replaced by defaultValue and stored, so later plain lookups
	 * return it too. The cast is unchecked, so a stored value of another type fails only where the
	 * caller uses it.
	 */
	public <T> T getSessionVariable(Class<?> clazzKey, String variableKey, T defaultValue)
	{
		Object value = getSessionVariable(clazzKey, variableKey);
		if (value == null)
		{
			setSessionVariable(clazzKey, variableKey, defaultValue);
			return defaultValue;
		}
		return (T) value;
	}

	public String getSessionUUID()
	{
		return this.sessionUUID;
	}

	/**
	 * Changing the UUID changes equals and hashCode for this session.
	 */
	public void setSessionUUID(String sessionUUID)
	{
		this.sessionUUID = sessionUUID;
	}

	@Override
	public String toString()
	{
		return "Session [objectID=" + objectID + ", loginTime=" + loginTime + ", userProfile="
				+ userProfile + ", currentLanguage=" + currentLanguage + ", currentBusinessUnit="
				+ currentBusinessUnit + ", reused=" + reused + ", locked=" + locked
				+ ", workstation=" + workstation + ", currentLanguageForMenu="
				+ currentLanguageForMenu + ", ipAddress=" + ipAddress + ", portClient=" + portClient
				+ ", expired=" + expired + ", logout=" + logout + ", sessionUUID=" + sessionUUID
				+ "]";
	}

	public MessageQueueThread getLabelPrinterLogFile()
	{
		return labelPrinterLogFile;
	}

	public void setLabelPrinterLogFile(MessageQueueThread labelPrinterLogFile)
	{
		this.labelPrinterLogFile = labelPrinterLogFile;
	}

	/**
	 * Signals the thread through done() but keeps the reference, so a later call signals it again.
	 */
	public void stopLabelPrinterLogThread()
	{
		if(this.labelPrinterLogFile != null)
			this.labelPrinterLogFile.done();
	}

	public DTOLicenseInfoEvent getDtoLicenseInfoEvent()
	{
		return dtoLicenseInfoEvent;
	}

	public void setDtoLicenseInfoEvent(DTOLicenseInfoEvent dtoLicenseInfoEvent)
	{
		this.dtoLicenseInfoEvent = dtoLicenseInfoEvent;
	}

	public SessionType getType()
	{
		return type;
	}

	public void setType(SessionType type)
	{
		this.type = type;
	}

	/**
	 * Needs a current business unit; it goes through getCurrentBusinessUnit and so also refreshes
	 * the timer.
	 */
	public long getCurrentPlantID()
	{
		return getCurrentBusinessUnit().getPlant().getID();
	}
}
