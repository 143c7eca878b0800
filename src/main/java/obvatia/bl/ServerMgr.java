package obvatia.bl;

import obvatia.bl.applicationaccess.DTOLicenseInfoEvent;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.UserLicenseManager;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.snmp.SnmpUtils;
import obvatia.spring.DependencyInjector;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerPropertiesImpl;
import obvatia.util.SingletonException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Starts and stops the server (mainFunction): database pool, server session and database
 * settings, versions, licence, system settings, scheduled actions, the name service where
 * remote clients find it, and the SNMP agent. It holds the licence that the server read and answers what it grants,
 * and keeps the list of connected users.
 */
@Service
public class ServerMgr implements IServerMgr, IABSServerConfigurationManager {
	private static final Logger log = Logger.getLogger(ServerMgr.class);

	public static final int STATE_STARTED = 0;
	public static final int STATE_CLOSING = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_INITIALIZING = 3;

	private AppServer appServer;
	private AppServerConfig appServerConfig;
	private ServerSessionMgr serverSessionMgr;
	private ServerVersionCheckMgr serverVersionCheckMgr;
	private UserLicenseManager userLicenseManager;

	private volatile int serverState = STATE_STOPPED;
	private Registry registry;
	private Timer snmpTimer;

	private final Map<DTOLicenseInfoEvent, LicInfo> licInfos = new ConcurrentHashMap<>();
	private volatile DTOLicenseInfoEvent latestLicInfoKey;
	private volatile LicInfo latestLicInfo;

	private final Map<Long, String> users = new ConcurrentHashMap<>();

	// ---------------------------------------------------------------- start and stop

	/**
	 * Brings the server up. A licence that is missing or not valid stops the start with a
	 * LicenseException, after the database connection and the server session exist.
	 */
	public void mainFunction() throws Exception {
		setServerState(STATE_INITIALIZING);
		ExceptionHandlerServer.initSQLExceptions();
		Main.getBean(DependencyInjector.class).postInjectCyclicDependencies();

		Properties props = ServerPropertiesImpl.getInstance().getProperties();
		connectToDatabase(props);

		String hostName = props.getProperty("NSHost", InetAddress.getLocalHost().getHostName());
		int nsPort = Integer.parseInt(props.getProperty("NSPort", "1099"));
		appServer.setAppServerDetails(hostName, nsPort, Integer.parseInt(props.getProperty("AppConnTimeoutMin", "0")), true,
				Integer.parseInt(props.getProperty("abs.restEndpoint.port", "50117")));
		addMessage("Connected to the database " + getDBSid() + " as " + getDBUser());

		checkVersions();

		checkLicense();

		appServerConfig.registerApplicationServer(getHardwareKey());
		appServer.startUp();

		startNameService(nsPort);
		ApplicationPropertiesMonitoringThread monitoringThread = ApplicationPropertiesMonitoringThread.getInstance();
		if (monitoringThread.getState() == Thread.State.NEW) {
			monitoringThread.start();
		}

		setServerState(STATE_STARTED);
		ServerConfig.closeSplashScreen();
		addMessage("Server started on " + hostName + ":" + nsPort + ", version " + serverVersionCheckMgr.getServerVersion());
		startSnmpAgent();
	}

	/**
	 * The SNMP agent reports the server state to the network management station, which may stop
	 * and start the server through it; it runs once per JVM, also across such restarts.
	 */
	private synchronized void startSnmpAgent() throws SingletonException {
		if (snmpTimer == null) {
			SnmpUtils snmpUtils = new SnmpUtils();
			snmpTimer = new Timer("SnmpAgent", true);
			snmpTimer.schedule(snmpUtils, 0, snmpUtils.getConfiguredTimerPeriodInSeconds() * 1000);
		}
	}

	private void connectToDatabase(Properties props) throws Exception {
		String url = props.getProperty("DBUrl");
		if (url == null) {
			throw new ServerArchipelException("No DBUrl in " + ServerPropertiesImpl.getInstance().getFileName(), "");
		}
		log.info("Connecting to the database " + url);
		OracleUCPTransactionManager.setUpTransactionManagers(url, new PropertiesChecked(props));
	}

	/**
	 * Jar versions, database version and their agreement. A server started with -version has no
	 * jar versions; its version must still match the database.
	 */
	private void checkVersions() throws ServerArchipelException {
		serverVersionCheckMgr.retrieveVersions();
		serverVersionCheckMgr.retrieveDBVersions();
		if (ServerConfig.getManualAbsVersion() == null) {
			serverVersionCheckMgr.checkVersion(false);
		} else if (!serverVersionCheckMgr.getServerVer().isVersionCompatibleTo(serverVersionCheckMgr.getDbVersion())) {
			throw new InvalidVersionException("Database version " + serverVersionCheckMgr.getDbVersion().toString(true, false)
					+ " does not match the server version " + serverVersionCheckMgr.getServerVer().toString(true, false));
		}
	}

	/**
	 * The registry of the name service on NSPort, where the console and clients look up
	 * "RemoteBridge".
	 */
	private void startNameService(int nsPort) throws IOException, NamingException {
		registry = LocateRegistry.createRegistry(nsPort);
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
		env.put(Context.PROVIDER_URL, "rmi://localhost:" + nsPort);
		appServer.bindRMIContext(new InitialContext(env));
	}

	/**
	 * Identifies this machine among the application servers: the hardware address of its first
	 * network card, or its host name when it has none.
	 */
	private static String getHardwareKey() throws IOException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces != null && interfaces.hasMoreElements()) {
			byte[] address = interfaces.nextElement().getHardwareAddress();
			if (address != null && address.length > 0) {
				StringBuilder key = new StringBuilder();
				for (byte b : address) {
					key.append(String.format("%02X", b));
				}
				return key.toString();
			}
		}
		return InetAddress.getLocalHost().getHostName().toUpperCase();
	}

	/**
	 * Stops a started server and closes what a start, also a refused one, has opened.
	 */
	@PreDestroy
	public void stopServer() {
		if (serverState == STATE_STARTED) {
			setServerState(STATE_CLOSING);
			try {
				appServer.shutDown();
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "Error stopping the server");
			}
			addMessage("Server stopped");
		}
		try {
			if (registry != null) {
				UnicastRemoteObject.unexportObject(registry, true);
				registry = null;
			}
			TransactionManager manager = TransactionManager.getInstance();
			if (manager != null) {
				manager.setServerShutDown(true);
				manager.closeAllConnections();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error closing the database connections");
		}
		setServerState(STATE_STOPPED);
	}

	@Override
	public int getServerState() {
		return serverState;
	}

	public void setServerState(int serverState) {
		this.serverState = serverState;
	}

	public boolean isAppServerStarted() {
		return serverState == STATE_STARTED;
	}

	// ---------------------------------------------------------------- settings and database

	/**
	 * The server properties as the file holds them now; IOException when the file can't be read.
	 */
	public Properties getRefreshedPropertiesFile() throws IOException {
		return ServerPropertiesImpl.getInstance().reload();
	}

	@Override
	public String getDBSid() {
		return ServerPropertiesImpl.getInstance().getProperty("DBSid", null);
	}

	@Override
	public String getDBUser() {
		return ServerPropertiesImpl.getInstance().getProperty("DBUser", null);
	}

	@Override
	public String getDBConnectionURL() {
		return getDBUser() + "/" + ServerPropertiesImpl.getInstance().getProperty("DBPassword", "") + "@" + getDBSid();
	}

	@Override
	public VersionDto getServerVer() {
		return serverVersionCheckMgr.getServerVer();
	}

	/**
	 * The DebugSystemSettings*.csv files are looked for in the config folder.
	 */
	public String getPathForDebugSystemSettings() {
		return ABSFolders.getInstance().getConfigFolder();
	}

	public String getClientGoogleApiKey() {
		return ServerPropertiesImpl.getInstance().getProperty("ClientGoogleApiKey", null);
	}

	public String getJxBrowserLicenseKey() {
		return ServerPropertiesImpl.getInstance().getProperty("JxBrowserLicenseKey", null);
	}

	/**
	 * The application servers registered in the database; runs in the caller's transaction.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList getAllApplicationServers() throws ServerArchipelException {
		return Main.getBean(PDApplicationServer.class).getCollection(null);
	}

	// ---------------------------------------------------------------- licence

	/**
	 * Reads the licence file and, when its content changed, makes it the latest licence. Sessions
	 * keep the licence that was latest when they were made.
	 *
	 * @throws LicenseException when there is no licence file or it is not valid
	 */
	public synchronized void checkLicense() throws ServerArchipelException {
		if (!ServerConfig.isFileLicenseMechanism()) {
			throw new LicenseException("No licence file " + ServerConfig.getLicenseFile() + ". The server does not start without a licence.");
		}
		LicInfo licInfo;
		try {
			licInfo = LicInfo.read(Paths.get(ServerConfig.getLicenseFile()));
		} catch (LicInfo.LicenseFileException e) {
			throw new LicenseException(e.getMessage());
		}
		if (!licInfo.isSameContent(latestLicInfo)) {
			DTOLicenseInfoEvent key = new DTOLicenseInfoEvent(new Timestamp(System.currentTimeMillis()));
			licInfos.put(key, licInfo);
			latestLicInfo = licInfo;
			latestLicInfoKey = key;
			ServerConfig.setLicenseCummulative(licInfo.isCumulative());
			// The server session, made before the licence was read, works with the latest licence.
			if (serverSessionMgr.getServerSession() != null) {
				serverSessionMgr.getServerSession().setDtoLicenseInfoEvent(key);
			}
			userLicenseManager.storeAllFromLicFile(licInfo);
			addMessage("Licence of " + licInfo.getCustomerCode() + " for " + licInfo.getPlants().size() + " plant(s), valid until " + licInfo.getExpireDate());
		}
		if (new Date().after(licInfo.getExpireDate())) {
			addMessage("The licence expired on " + licInfo.getExpireDate());
		}
	}

	public Map<DTOLicenseInfoEvent, LicInfo> getLicInfo() {
		return licInfos;
	}

	public DTOLicenseInfoEvent getLatestLicInfoKey() {
		return latestLicInfoKey;
	}

	public LicInfo getLatestLicInfo() {
		return latestLicInfo;
	}

	public Date getExpireDate() {
		LicInfo licInfo = latestLicInfo;
		return licInfo == null ? null : licInfo.getExpireDate();
	}

	public long getMaxActiveConnectionsCount() {
		LicInfo licInfo = latestLicInfo;
		return licInfo == null ? 0 : licInfo.getMaxConnections();
	}

	public long getMaxConnectionsFull() {
		LicInfo licInfo = latestLicInfo;
		return licInfo == null ? 0 : licInfo.getMaxConnectionsFull();
	}

	/**
	 * Stores the single and full task licences of the latest licence, which the peak user check
	 * of a cumulative licence compares with.
	 */
	public void storePeakUsersLicenses() throws Exception {
		LicInfo licInfo = latestLicInfo;
		if (licInfo == null) {
			throw new LicenseException("No licence read.");
		}
		userLicenseManager.storeLicenses(licInfo.getSingleTaskLicenses(), licInfo.getFullTaskLicenses());
	}

	private PlantInfo getLicensedPlant(String plantCode) {
		LicInfo licInfo = latestLicInfo;
		return licInfo == null ? null : licInfo.getPlant(plantCode);
	}

	/**
	 * 0 when the plant may use the module, 1 when the module has ended, -1 when the plant is not
	 * licensed and -2 when the module is not.
	 */
	public int checkForModuleAvailability(String plantCode, ABSModules module) {
		PlantInfo plant = getLicensedPlant(plantCode);
		if (plant == null) {
			return -1;
		}
		PlantInfo.Module licensed = plant.getModules().get(module.name());
		if (licensed == null) {
			return -2;
		}
		return licensed.getEndDate() != null && new Date().after(licensed.getEndDate()) ? 1 : 0;
	}

	/**
	 * 0 when one of the modules may be used, else 1 when one of them has ended, else -1.
	 */
	public int checkOneOfTheModulesAvailability(String plantCode, ABSModules... modules) {
		int result = -1;
		for (ABSModules module : modules) {
			int availability = checkForModuleAvailability(plantCode, module);
			if (availability == 0) {
				return 0;
			}
			if (availability == 1) {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * The value that the licence gives the module for the plant, or "" when it is not licensed.
	 */
	public String getModuleValue(String plantCode, ABSModules module) {
		PlantInfo plant = getLicensedPlant(plantCode);
		PlantInfo.Module licensed = plant == null ? null : plant.getModules().get(module.name());
		return licensed == null ? "" : licensed.getValue();
	}

	/**
	 * Plant code to module name to value, for every plant of the latest licence.
	 */
	public Map<String, Map<String, String>> cacheModuleLists() {
		Map<String, Map<String, String>> moduleLists = new LinkedHashMap<>();
		LicInfo licInfo = latestLicInfo;
		if (licInfo != null) {
			for (PlantInfo plant : licInfo.getPlants()) {
				Map<String, String> modules = new HashMap<>();
				for (PlantInfo.Module module : plant.getModules().values()) {
					modules.put(module.getCode(), module.getValue());
				}
				moduleLists.put(plant.getCode(), modules);
			}
		}
		return moduleLists;
	}

	public List<PlantInfo.Module> getModulesPerPlant(long plantID) {
		LicInfo licInfo = latestLicInfo;
		PlantInfo plant = licInfo == null ? null : licInfo.getPlant(plantID);
		return plant == null ? new ArrayList<>() : new ArrayList<>(plant.getModules().values());
	}

	/**
	 * The codes of the plants that may use the module now.
	 */
	public List<String> getPlantCodesFromLicenceHavingModule(String moduleName) {
		List<String> plantCodes = new ArrayList<>();
		LicInfo licInfo = latestLicInfo;
		if (licInfo != null) {
			for (PlantInfo plant : licInfo.getPlants()) {
				PlantInfo.Module module = plant.getModules().get(moduleName);
				if (module != null && (module.getEndDate() == null || !new Date().after(module.getEndDate()))) {
					plantCodes.add(plant.getCode());
				}
			}
		}
		return plantCodes;
	}

	public long getGarmentDispenserLicenses(String plantCode) {
		PlantInfo plant = getLicensedPlant(plantCode);
		return plant == null ? 0 : plant.getGarmentDispenserLicenses();
	}

	/**
	 * The dialogs that the licence grants the plant, with their demo end and single task flag.
	 */
	public List<Dialogs> getDialogsPerPlant(long plantID) {
		List<Dialogs> dialogs = new ArrayList<>();
		LicInfo licInfo = latestLicInfo;
		PlantInfo plant = licInfo == null ? null : licInfo.getPlant(plantID);
		if (plant != null) {
			for (PlantInfo.Dialog licensed : plant.getDialogs().values()) {
				Dialogs dialog = new Dialogs();
				dialog.setCode(licensed.getCode());
				dialog.setSingleTask(licensed.isSingleTask());
				dialog.setDemo(licensed.getDemoEndDate() != null);
				dialog.setDemoEndDate(licensed.getDemoEndDate());
				dialogs.add(dialog);
			}
		}
		return dialogs;
	}

	// ---------------------------------------------------------------- users and messages

	/**
	 * Disconnects a client session.
	 */
	public void disconnect(long sessionID) {
		serverSessionMgr.logout(sessionID);
	}

	public void addMessage(String message) {
		log.info(message);
	}

	public void addUser(String userName, long sessionID, String sessionUUID, boolean singleTask, String workstationCode) {
		users.put(sessionID, userName + " (" + (singleTask ? "single task" : "full task") + ", " + workstationCode + ", " + sessionUUID + ")");
		log.info("User connected: " + users.get(sessionID));
	}

	public void addUserMsgReused(String userName, long sessionID) {
		addMessage("Session " + sessionID + " of " + userName + " reused");
	}

	public void updateUser(long sessionID, String stationNumber) {
		users.computeIfPresent(sessionID, (id, user) -> user + " at workstation " + stationNumber);
	}

	public void removeUser(long sessionID, String sessionUUID, boolean writeInLog) {
		String user = users.remove(sessionID);
		if (writeInLog && user != null) {
			log.info("User disconnected: " + user);
		}
	}

	/**
	 * Builds the user list again from the open sessions.
	 */
	public void refresh() {
		users.clear();
		serverSessionMgr.showSessionsToUI();
	}

	public void updateUI() {
		refresh();
		Runtime runtime = Runtime.getRuntime();
		log.info("Users connected: " + users.size() + ", memory used " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " MB");
	}
}
