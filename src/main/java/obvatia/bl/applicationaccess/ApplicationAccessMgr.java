package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.loadbalancer.LoadBalancerService;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.DatabaseSettings;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDAccessRightsViolation;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDDatabaseUser;
import obvatia.dal.applicationaccess.IPDDialogs;
import obvatia.dal.applicationaccess.IPDPeakUsers;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.dal.applicationaccess.IPDPredefinedReport;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dal.applicationaccess.IPDWebMenuDialog;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDLicenseLanguage;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Server-side access to the application data: the registration of this application server, the
 * caches that the server keeps (languages, users, statuses, stays, flags, plants, business units,
 * dialogs, system settings), the scheduled plant processes and the master claim of a cluster.
 * The server calls it inside its server session (ServerSessionMgr.runInServerSession).
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ApplicationAccessMgr extends GenericManager {

	/** The report file name under which a dialog's export of its grid to Excel is a predefined report. */
	private static final String EXPORT_TO_EXCEL_REPORT = "ExportToExcel";

	private IPDApplicationServer pdApplicationServer;
	private IPDAppServerCluster pdAppServerCluster;
	private IPDPlantProcess pdPlantProcess;
	private IPDLanguage pdLanguage;
	private IPDSysUserProfile pdSysUserProfile;
	private IPDWorkstation pdWorkstation;
	private IPDPlant pdPlant;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDDialogs pdDialogs;
	private IPDStatus pdStatus;
	private IPDStay pdStay;
	private IPDSystemSetting pdSystemSetting;
	private IPDAccessRightsViolation pdAccessRightsViolation;
	private IPDPeakUsers pdPeakUsers;
	private IPDLicenseLanguage pdLicenseLanguage;
	private IPDPredefinedReport pdPredefinedReport;
	private IPDWebMenuDialog pdWebMenuDialog;
	private IPDDatabaseUser pdDatabaseUser;
	private ServerMgr serverMgr;

	private AppServerConfig appServerConfig;
	private AppServerCache appServerCache;
	private LoadBalancerService loadBalancerService;

	// ---------------------------------------------------------------- this application server

	public SysUserProfile getFirstSysUserID() throws ServerArchipelException {
		return pdApplicationServer.getFirstSysUserID();
	}

	public Language getLanguageFromHiddenTable(String lanCode) throws ServerArchipelException {
		return pdApplicationServer.getLanguageFromHiddenTable(lanCode);
	}

	/**
	 * The server registered under the name and port; an AppServerClusterContent when it belongs to
	 * an application server cluster, null when it is not registered.
	 */
	public ApplicationServer getRegisteredServer(String serverName, int port) throws ServerArchipelException {
		return pdApplicationServer.getRegisteredServer(serverName, port);
	}

	/**
	 * Creates the server's row, or stores the one found, with the hardware key of this machine,
	 * and returns it as registered (with its cluster, if any).
	 */
	@AbsTransactional(doCommit = true)
	public ApplicationServer createOrStoreApplicationServer(ApplicationServer applicationServer, String hardwareKey) throws ServerArchipelException {
		// The key is set before either branch, so it is written whether the row is created or
		// stored.
		applicationServer.setServerKey(hardwareKey);
		// An ID of 0 or less means the server has no row yet.
		if (applicationServer.getID() <= 0) {
			pdApplicationServer.create(applicationServer);
		} else {
			pdApplicationServer.store(applicationServer);
		}
		// Read back by name and port, so the caller gets an AppServerClusterContent when the
		// server belongs to a cluster.
		ApplicationServer registered = pdApplicationServer.getRegisteredServer(applicationServer.getServerName(), applicationServer.getServerPort());
		if (registered == null) {
			// Not found after the write: the object as written is returned, without cluster.
			return applicationServer;
		}
		// The returned object carries the name and port as the caller gave them.
		registered.setServerName(applicationServer.getServerName());
		registered.setServerPort(applicationServer.getServerPort());
		return registered;
	}

	@AbsTransactional(doCommit = true)
	public void updateServerTimestamp2(long applicationServerID) throws ServerArchipelException {
		pdApplicationServer.updateServerTimestamp(applicationServerID);
	}

	/**
	 * The moment from which the server is to be shut down (APPLICATIONSERVER.SHUTDOWNTIME); null
	 * while it serves or when it is not registered.
	 */
	public Timestamp getServerShutDownTime(long applicationServerID) throws ServerArchipelException {
		try {
			return pdApplicationServer.getObjectByCode("APPLICATIONSERVER", "SHUTDOWNTIME", 1, new String[] { "APPLICATIONSERVER_ID" },
					new Object[] { applicationServerID }, Timestamp.class);
		} catch (ExhaustedResultSetException e) {
			return null;
		}
	}

	public DatabaseSettings getDatabaseSettings() throws ServerArchipelException {
		return pdApplicationServer.getDatabaseSettings();
	}

	public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() throws ServerArchipelException {
		try {
			return pdApplicationServer.retrieveDatabaseLoggingSettings();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	@AbsTransactional(doCommit = true)
	public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli) {
		pdApplicationServer.updateDatabaseLoggingSettings(dsli);
	}

	/** The consistency checks of the database, for the server console. */
	public ArrayList<DTODBDatabaseConsistencyCheck> getDBConsistencyCheck() throws ServerArchipelException {
		return pdApplicationServer.getDBConsistencyCheck();
	}

	public VersionDto fillDatabaseVersion() throws ServerArchipelException {
		try {
			return pdApplicationServer.fillDatabaseVersion();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	public VersionDto fillOracleVersion() throws ServerArchipelException {
		try {
			return pdApplicationServer.fillOracleVersion();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	// ---------------------------------------------------------------- scheduled processes and clusters

	/**
	 * At start-up no process runs on this server yet, so the processes that it (or no server)
	 * still holds in process are failed.
	 */
	@AbsTransactional(doCommit = true)
	public void setToFailedProcessesInProgress() throws ServerArchipelException {
		// Before this server is registered the ID is -1.
		pdPlantProcess.setToFailedProcessesInProgress(currentApplicationServerID());
	}

	public PlantProcess getPlantProcessFromDB(long plantProcessID) throws ServerArchipelException {
		PlantProcess plantProcess = new PlantProcess(plantProcessID);
		pdPlantProcess.load(plantProcess);
		return plantProcess;
	}

	/**
	 * The active processes of the cluster; none for a server outside any cluster.
	 */
	public List<PlantProcess> getAllServerProcesses(long appServerClusterID) throws ServerArchipelException {
		// An ID of 0 or less means no cluster: an empty list and no query.
		if (appServerClusterID <= 0) {
			return new ArrayList<>();
		}
		return pdPlantProcess.getProcessesOfCluster(appServerClusterID);
	}

	/**
	 * The server (by name and port) becomes master of the cluster when the cluster has no master,
	 * already has this server, or still has the master that this server last saw; it then gets a
	 * new failover master record.
	 */
	@AbsTransactional(doCommit = true)
	public boolean tryToBecomeMaster(long appServerClusterID, long currentAppServerClusterID, long previousMasterApplicationServerID,
			String serverName, int serverPort) throws ServerArchipelException {
		// Refused when the server's cluster changed since the caller read it, or when there is
		// none.
		if (appServerClusterID <= 0 || appServerClusterID != currentAppServerClusterID) {
			return false;
		}
		ApplicationServer applicationServer = pdApplicationServer.getRegisteredServer(serverName, serverPort);
		if (applicationServer == null) {
			return false;
		}
		// When the claim fails, the failover master records are left as they are.
		if (!pdAppServerCluster.claimMaster(appServerClusterID, applicationServer.getID(), previousMasterApplicationServerID)) {
			return false;
		}
		// Old records are deleted before the new one is created, so after this call the cluster
		// holds only this server's record.
		loadBalancerService.deleteFailOverMasterRecords(appServerClusterID);
		loadBalancerService.createFailOverMasterRecord(appServerClusterID, applicationServer.getID());
		return true;
	}

	/**
	 * The next run of the process at or after now: from the given first run, else its scheduled
	 * moment, else today at its start time, else now, moved on by its frequency; stored as its
	 * scheduled moment.
	 */
	@AbsTransactional(doCommit = true)
	public Timestamp updatePlantProcessForTimeInfo(PlantProcess plantProcess, Timestamp firstRun) throws ServerArchipelException {
		// Taken once, so the past check and the step count use the same moment.
		long now = System.currentTimeMillis();
		Timestamp nextRun = nextRun(plantProcess.getScheduledDateTime(), plantProcess.getStartTime(),
				plantProcess.getMillisecondsScheduledProcessFrequency(), firstRun, now);
		plantProcess.setScheduledDateTime(nextRun);
		pdPlantProcess.updateColumn("PLANTPROCESS", "SCHEDULEDDATETIME", plantProcess.getID(), nextRun);
		return nextRun;
	}

	/**
	 * Depends only on its arguments, except the start-time branch, which reads today's date and
	 * the server's zone.
	 */
	static Timestamp nextRun(Timestamp scheduled, Time startTime, long periodMillis, Timestamp firstRun, long now) {
		long next;
		if (firstRun != null) {
			next = firstRun.getTime();
		} else if (scheduled != null) {
			next = scheduled.getTime();
		} else if (startTime != null) {
			// The start time on today's date in the server's default zone; it may already be past,
			// which the step below corrects.
			next = LocalDate.now().atTime(startTime.toLocalTime()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} else {
			next = now;
		}
		// A past moment is moved on by the fewest whole periods that reach now or later. Example:
		// next 10:00, now 10:25, period 10 min: (25+9)/10 = 3 periods, 10:30. With now 10:20:
		// (20+9)/10 = 2, 10:20. A period of 0 or less leaves a past moment as it is, and a future
		// moment is never moved.
		if (next < now && periodMillis > 0) {
			next += ((now - next + periodMillis - 1) / periodMillis) * periodMillis;
		}
		return new Timestamp(next);
	}

	// ---------------------------------------------------------------- sessions and workstations

	public List<DTOBusinessUnit> getAllBusinessUnitsForLogin(List<Long> plantIDsInLicense) throws ServerArchipelException {
		return pdApplicationServer.getAllBusinessUnitsForLogin(plantIDsInLicense);
	}

	public List<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException {
		return pdApplicationServer.getAllWorkstationsForLogin();
	}

	public String getMessageAtLogin() throws ServerArchipelException {
		try {
			return pdApplicationServer.getMessageAtLogin();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	public Workstation getWorkstationByNumber(String stationNumber) throws ServerArchipelException {
		return (Workstation) pdWorkstation.getWorkstation(stationNumber);
	}

	@AbsTransactional(doCommit = true)
	public void updateWorkstationDateLastUsed(long workstationID) throws ServerArchipelException {
		pdWorkstation.updateDateLastUsed(workstationID);
	}

	/** The modules that the licence gives the plant (none when no licence is read). */
	public List<PlantInfo.Module> getModulesPerPlant(long plantID) {
		return serverMgr.getModulesPerPlant(plantID);
	}

	/**
	 * The names of the modules that the licence lets at least one plant use now (not ended), in
	 * alphabetical order: the modules whose services the REST API gateway offers.
	 */
	public List<String> retrieveModuleListForRestApiGateway() {
		// A TreeSet drops a module that several plants have and keeps the names in alphabetical
		// order.
		Set<String> moduleNames = new TreeSet<>();
		LicInfo licInfo = serverMgr.getLatestLicInfo();
		// With no licence read, the list is empty.
		if (licInfo != null) {
			// One moment for all expiry checks.
			Date now = new Date();
			for (PlantInfo plant : licInfo.getPlants()) {
				for (PlantInfo.Module module : plant.getModules().values()) {
					if (!module.isExpired(now)) {
						moduleNames.add(module.getCode());
					}
				}
			}
		}
		return new ArrayList<>(moduleNames);
	}

	/**
	 * Removes the report parameters of the report runs of more than a day ago (ServerScheduledActions'
	 * daily task); a report reads its parameters only while it runs.
	 */
	public void cleanUpReportParam() throws ServerArchipelException {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms: one day before now.
		Main.getBean(ReportParamCreator.class).removeReportParamsWrittenBefore(new Timestamp(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
	}

	@AbsTransactional(doCommit = true)
	public void updateSystemUserOnLogOut(long sysUserID) throws ServerArchipelException {
		pdSysUserProfile.updateUserForLogOut(sysUserID);
	}

	/**
	 * Releases the work orders that the workstation of a closed session still held in process.
	 */
	@AbsTransactional(doCommit = true)
	public void unblockOtherUsedObjects(long workstationID) throws ServerArchipelException {
		pdWorkstation.unblockAllWOinProcessAtWorkstation(workstationID);
	}

	/**
	 * Records the violation in its own transaction, so it stays when the violating work is rolled
	 * back.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void logAccessRightsViolation(AccessRightsViolation accessRightsViolation) throws ServerArchipelException {
		pdAccessRightsViolation.create(accessRightsViolation);
	}

	// ---------------------------------------------------------------- server caches

	public void refreshLanguagesCache() throws ServerArchipelException {
		pdLanguage.refreshLanguageCache();
	}

	public void refreshLicenseLanguagesCache() throws ServerArchipelException {
		pdLanguage.refreshLicenseLanguageIDToLanguage();
	}

	/**
	 * User ID to user name, for every system user.
	 */
	public ConcurrentMap<Long, String> getSysUsersInfoList() throws ServerArchipelException {
		ConcurrentMap<Long, String> sysUsersInfo = new ConcurrentHashMap<>();
		for (SysUserProfile sysUser : pdSysUserProfile.getSystemUserList()) {
			// Users without a name are left out; a ConcurrentHashMap takes no null values.
			if (sysUser.getName() != null) {
				sysUsersInfo.put(sysUser.getID(), sysUser.getName());
			}
		}
		return sysUsersInfo;
	}

	public ConcurrentMap<String, ConcurrentMap<String, Long>> buildStatusesList() throws ServerArchipelException {
		return pdStatus.getInnitialCollection();
	}

	public ConcurrentMap<Integer, ConcurrentMap<Integer, Long>> buildStaysList() throws ServerArchipelException {
		try {
			return pdStay.getInnitialCollection();
		} catch (ServerArchipelException e) {
			throw e;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return new ConcurrentHashMap<>();
		}
	}

	public List<AutomaticFlag> getAutomaticFlagsList() throws ServerArchipelException {
		return genericGetAll(null, AutomaticFlag.class);
	}

	public Map<Long, ModificationGroup> buildModificationsGroupList() throws ServerArchipelException {
		Map<Long, ModificationGroup> modificationGroups = new HashMap<>();
		for (ModificationGroup modificationGroup : genericGetAll(null, ModificationGroup.class)) {
			modificationGroups.put(modificationGroup.getID(), modificationGroup);
		}
		return modificationGroups;
	}

	/**
	 * The plants with the given IDs (all plants for null), by ID.
	 */
	public ConcurrentMap<Long, Plant> loadPlants(List<Long> plantIDs) throws ServerArchipelException {
		ConcurrentMap<Long, Plant> plants = new ConcurrentHashMap<>();
		for (Plant plant : pdPlant.loadPlants(plantIDs)) {
			plants.put(plant.getID(), plant);
		}
		return plants;
	}

	/**
	 * All business units by ID, each with its loaded plant.
	 */
	public ConcurrentMap<Long, BusinessUnit> getAllBusinessUnitsForServerCache() throws ServerArchipelException {
		// All plants are loaded once, not per business unit.
		ConcurrentMap<Long, Plant> plants = loadPlants(null);
		ConcurrentMap<Long, BusinessUnit> businessUnits = new ConcurrentHashMap<>();
		for (Object o : pdBusinessUnit.getAllBusinessUnits()) {
			BusinessUnit businessUnit = (BusinessUnit) o;
			// A unit's plant is replaced by the loaded instance, so the units of one plant share
			// one Plant object. A unit whose plant is not loaded keeps the reference it had.
			if (businessUnit.getPlant() != null && plants.containsKey(businessUnit.getPlant().getID())) {
				businessUnit.setPlant(plants.get(businessUnit.getPlant().getID()));
			}
			businessUnits.put(businessUnit.getID(), businessUnit);
		}
		return businessUnits;
	}

	/**
	 * Each plant with a time zone gets the hours that its zone is ahead of the server's zone now
	 * (PLANT.TIMEZONEHRSDIFF).
	 */
	@AbsTransactional(doCommit = true)
	public void setPlantsTimezoneHrsDiff() throws ServerArchipelException {
		long now = System.currentTimeMillis();
		// Offsets are those at this moment, so with daylight saving the stored difference holds
		// only until a zone changes its offset.
		int serverOffset = TimeZone.getDefault().getOffset(now);
		for (Plant plant : pdPlant.loadPlants(null)) {
			// A plant without a time zone keeps its stored difference.
			if (plant.getTimezone() == null || plant.getTimezone().trim().isEmpty()) {
				continue;
			}
			// Integer division truncates toward zero: +5:30 against a UTC server gives 19,800,000
			// / 3,600,000 = 5, and -3:30 gives -3. An ID that TimeZone does not know is read as
			// GMT.
			int hoursDiff = (TimeZone.getTimeZone(plant.getTimezone().trim()).getOffset(now) - serverOffset) / 3600000;
			pdPlant.updateColumn("PLANT", "TIMEZONEHRSDIFF", plant.getID(), hoursDiff);
		}
	}

	// ---------------------------------------------------------------- dialogs

	public List<Dialogs> getAllDialogsMinimalInfo() throws ServerArchipelException {
		return pdDialogs.getAllDialogsMinimalInfo();
	}

	/**
	 * Dialog code to dialog ID, for the dialogs of every client platform.
	 */
	public void cacheDialogsList() throws ServerArchipelException {
		appServerCache.setDialogsIDByCode(pdDialogs.getDialogCodeToIDMapping());
	}

	/**
	 * Writes the licence's descriptions of the dialogs (language code to text) that the database
	 * knows by code, in the licence languages.
	 */
	@AbsTransactional(doCommit = true)
	public void synchronizeDialogsDescriptions(Set<Dialogs> dialogs) throws ServerArchipelException {
		// The mappings are read once, before the loop.
		Map<String, Long> dialogCodeToID = pdDialogs.getDialogCodeToIDMapping();
		Map<String, Long> licenseLanguagesIDs = pdLicenseLanguage.getLicenseLanguagesIDs();
		Map<Long, Map<Long, DialogDescriptionDTO>> descriptions = pdDialogs.retrieveDialogsDescriptions();
		for (Dialogs dialog : dialogs) {
			Long dialogID = dialogCodeToID.get(dialog.getCode());
			// A dialog whose code the database does not know is skipped.
			if (dialogID == null) {
				continue;
			}
			// The given dialog object gets the database ID as a side effect.
			dialog.setID(dialogID);
			pdDialogs.synchronizeDialogDescriptions(dialog, licenseLanguagesIDs, descriptions);
		}
	}

	/**
	 * Gives the web menu dialogs the descriptions of their dialogs (IPDWebMenuDialog.synchronizeDescriptions).
	 */
	@AbsTransactional(doCommit = true)
	public void synchronizeWebMenuDialogsDescriptions() throws ServerArchipelException {
		pdWebMenuDialog.synchronizeDescriptions();
	}

	/**
	 * Stores the "Export to Excel" operation of every dialog with a grid as a predefined report of
	 * the dialog (report file ExportToExcel), so that it is configured and printed like the
	 * dialog's other reports; a dialog that has it already keeps it.
	 */
	@AbsTransactional(doCommit = true)
	public void storeFixedInfoPredefinedReport() throws ServerArchipelException {
		// Only dialogs that lack the report, so running this again adds no duplicates.
		for (long dialogID : pdPredefinedReport.getGridDialogsWithoutReport(EXPORT_TO_EXCEL_REPORT)) {
			PredefinedReport exportToExcel = new PredefinedReport();
			exportToExcel.setRptFileName(EXPORT_TO_EXCEL_REPORT);
			// English, Dutch and German descriptions.
			exportToExcel.setEnDescription("Export to Excel");
			exportToExcel.setNlDescription("Exporteren naar Excel");
			exportToExcel.setGeDescription("Export nach Excel");
			exportToExcel.setDialogs(new Dialogs(dialogID));
			pdPredefinedReport.create(exportToExcel);
		}
	}

	// ---------------------------------------------------------------- system settings

	/**
	 * The plants that have system settings.
	 */
	public List<Plant> getDistinctPlantList() throws ServerArchipelException {
		return pdSystemSetting.getDistinctPlantList();
	}

	public Map<Plant, Map<String, SystemSettingMin>> getSystemSettingsListFromDB(List<Plant> plants) throws ServerArchipelException {
		Map<Plant, Map<String, SystemSettingMin>> systemSettings = new HashMap<>();
		for (Plant plant : plants) {
			// One query per plant.
			systemSettings.put(plant, getSystemSettingListForPlantWithoutSession(plant));
		}
		return systemSettings;
	}

	public Map<String, SystemSettingMin> getSystemSettingListForPlantWithoutSession(Plant plant) throws ServerArchipelException {
		Map<String, SystemSettingMin> settings = new HashMap<>();
		// Keyed by name: a later setting with the same name replaces an earlier one.
		for (SystemSetting systemSetting : pdSystemSetting.getSystemSettingCollection(plant.getID(), null, null, false)) {
			settings.put(systemSetting.getName(), new SystemSettingMin(ExceptionHandlerServer.getErrorLog(), systemSetting));
		}
		return settings;
	}

	// ---------------------------------------------------------------- licence

	/**
	 * The single-task and full-task licences of the (cumulative) licence, stored for this server;
	 * logins are checked against them.
	 */
	@AbsTransactional(doCommit = true)
	public void storeLicenses(long singleTaskLicenses, long fullTaskLicenses) throws ServerArchipelException {
		pdPeakUsers.storeLicenses(currentApplicationServerID(), singleTaskLicenses, fullTaskLicenses);
	}

	/**
	 * The users logged in on this server now.
	 */
	@AbsTransactional(doCommit = true)
	public void storeUsers(long singleTaskUsers, long fullTaskUsers) throws ServerArchipelException {
		pdPeakUsers.storeUsers(currentApplicationServerID(), singleTaskUsers, fullTaskUsers);
	}

	/**
	 * What the database keeps of a newly read licence: the plants that it does not hold are made
	 * inactive and, for a cumulative licence, its licences are stored.
	 */
	@AbsTransactional(doCommit = true)
	public void storeAllFromLicFile(LicInfo licInfo) throws ServerArchipelException {
		pdApplicationServer.setInactivePlants(licInfo);
		// Only a cumulative licence stores its licences; inactive plants are set for any licence.
		if (licInfo.isCumulative()) {
			pdPeakUsers.storeLicenses(currentApplicationServerID(), licInfo.getSingleTaskLicenses(), licInfo.getFullTaskLicenses());
		}
	}

	/**
	 * Adds the languages of the licence that the licence languages lack.
	 */
	@AbsTransactional(doCommit = true)
	public void synchronizeLicenseLanguages(List<Language> licenseLanguages) throws ServerArchipelException {
		for (Language licenseLanguage : licenseLanguages) {
			if (!pdLicenseLanguage.existsLicenseLanguage(licenseLanguage)) {
				pdLicenseLanguage.create(licenseLanguage);
			}
		}
		// Refreshed once after the loop, even when nothing was added.
		pdLicenseLanguage.refreshLicenseLanguageCache();
	}

	/**
	 * Lets the database user debug the database's PL/SQL (IPDDatabaseUser.grantDebugPrivileges).
	 */
	@AbsTransactional(doCommit = true)
	public void debugDatabase(String databaseUsername) throws ServerArchipelException {
		// A false result is only logged, not thrown, and the transaction still commits.
		if (!pdDatabaseUser.grantDebugPrivileges(databaseUsername)) {
			ExceptionHandlerServer.addToLog("Debug database: no database user " + databaseUsername);
		}
	}

	private long currentApplicationServerID() {
		ApplicationServer applicationServer = appServerConfig.getApplicationServer();
		// -1 until this server is registered in the configuration.
		return applicationServer == null ? -1L : applicationServer.getID();
	}

	/**
	 * Writes the settings in use to the file, in the form of the debug settings file; returns the
	 * lines written.
	 */
	public List<String> exportSystemSettings(Map<Plant, Map<String, SystemSettingMin>> systemSettings, String fileName) throws ServerArchipelException {
		try {
			return SystemSettingDebugProcessing.export(systemSettings, fileName);
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e, "System settings can not be written to " + fileName);
			return new ArrayList<>();
		}
	}

	// ---------------------------------------------------------------- other data

	/**
	 * The report server clusters by ID.
	 */
	public Map<Long, ReportServerCluster> buildListOfReportServers() throws ServerArchipelException {
		Map<Long, ReportServerCluster> reportServerClusters = new HashMap<>();
		for (ReportServerCluster reportServerCluster : genericGetAll(null, ReportServerCluster.class)) {
			reportServerClusters.put(reportServerCluster.getID(), reportServerCluster);
		}
		return reportServerClusters;
	}

	public SoundConfiguration getSoundConfiguration(long soundConfigurationID) throws ServerArchipelException {
		return genericLoad(soundConfigurationID, SoundConfiguration.class);
	}
}
