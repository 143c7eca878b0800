package obvatia.bl;

import obvatia.bl.applicationaccess.DTODBDatabaseConsistencyCheck;
import obvatia.bl.applicationaccess.DTOLicenseInfoEvent;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.UserLicenseManager;
import obvatia.callback.CallbackManager;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.session.DBToolOracle;
import obvatia.dal.session.DBToolSQLHelper;
import obvatia.dal.transactiondebug.TransactionDebugLogger;
import obvatia.exceptions.DbLoginException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.snmp.SnmpUtils;
import obvatia.spring.DependencyInjector;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSFolders;
import obvatia.util.ABSSystemUtils;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerPropertiesImpl;
import obvatia.util.SingletonException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/**
	 * The values that getServerState returns, as IServerMgr lists them.
	 */
	public static final int STATE_STARTED = 0;
	public static final int STATE_CLOSING = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_INITIALIZING = 3;

	private AppServer appServer;
	private AppServerConfig appServerConfig;
	private ServerSessionMgr serverSessionMgr;
	private ServerVersionCheckMgr serverVersionCheckMgr;
	private UserLicenseManager userLicenseManager;
	private CallbackManager callbackManager;

	/**
	 * Volatile, so a state set by the starting thread is seen by every other thread that asks.
	 */
	private volatile int serverState = STATE_STOPPED;
	/**
	 * True from appServer.startUp until stopServer. It lets stopServer shut the app server down
	 * after a start that failed later, while the state is still INITIALIZING.
	 */
	private volatile boolean appServerStarted;
	/**
	 * Null unless the name service runs. stopServer unexports it so that a new start can create
	 * the registry on the same port.
	 */
	private Registry registry;
	/**
	 * Created once and never cancelled by stopServer, so it outlives restarts.
	 */
	private Timer snmpTimer;

	/**
	 * Every licence content read, keyed by the moment it became the latest. Entries are only
	 * added, so a session's key keeps finding its licence.
	 */
	private final Map<DTOLicenseInfoEvent, LicInfo> licInfos = new ConcurrentHashMap<>();
	/**
	 * Both written in the synchronized checkLicense. Readers copy latestLicInfo into a local once,
	 * so the null test and the use see the same licence.
	 */
	private volatile DTOLicenseInfoEvent latestLicInfoKey;
	private volatile LicInfo latestLicInfo;

	/**
	 * Session ID to the text shown for the user.
	 */
	private final Map<Long, String> users = new ConcurrentHashMap<>();

	// ---------------------------------------------------------------- start and stop

	/**
	 * Brings the server up. A licence that is missing or not valid stops the start with a
	 * LicenseException, after the database connection and the server session exist; a start that
	 * fails leaves the server stopped, as stopServer leaves it.
	 */
	public void mainFunction() throws Exception {
		// INITIALIZING until every step has passed. On a failure the catch calls stopServer, which
		// sets STOPPED.
		setServerState(STATE_INITIALIZING);
		try {
			ExceptionHandlerServer.initSQLExceptions();
			// Cyclic dependencies are wired before any manager below is used.
			Main.getBean(DependencyInjector.class).postInjectCyclicDependencies();

			Properties props = ServerPropertiesImpl.getInstance().getProperties();
			// The pool first: checkVersions below reads the database versions through it.
			connectToDatabase(props);

			// Defaults: the local host name and port 1099, the standard RMI registry port. A
			// non-numeric port or timeout fails the start with NumberFormatException.
			String hostName = props.getProperty("NSHost", InetAddress.getLocalHost().getHostName());
			int nsPort = Integer.parseInt(props.getProperty("NSPort", "1099"));
			// AppConnTimeoutMin defaults to 0 and abs.restEndpoint.port to 50117.
			appServer.setAppServerDetails(hostName, nsPort, Integer.parseInt(props.getProperty("AppConnTimeoutMin", "0")), true,
					Integer.parseInt(props.getProperty("abs.restEndpoint.port", "50117")));
			addMessage("Connected to the database " + getDBSid() + " as " + getDBUser());

			// Versions before the licence: a server that does not fit its database stops before
			// the licence is read.
			checkVersions();

			// A refused licence throws here, after the database and server session exist. The
			// catch then closes what was opened.
			checkLicense();

			// Registered under the hardware key of this machine, before the app server starts.
			appServerConfig.registerApplicationServer(getHardwareKey());
			appServer.startUp();
			// Set right after startUp, so that a failure from here on still shuts the app server
			// down.
			appServerStarted = true;

			startNameService(nsPort);
			ApplicationPropertiesMonitoringThread monitoringThread = ApplicationPropertiesMonitoringThread.getInstance();
			// The thread is a JVM-wide singleton that stopServer never stops. After a restart it
			// is already running, and a second start() would throw IllegalThreadStateException.
			if (monitoringThread.getState() == Thread.State.NEW) {
				monitoringThread.start();
			}

			// STARTED only after every step, the name service included, has succeeded.
			setServerState(STATE_STARTED);
			ServerConfig.closeSplashScreen();
			addMessage("Server started on " + hostName + ":" + nsPort + ", version " + serverVersionCheckMgr.getServerVersion());
		} catch (Exception e) {
			// a refused start leaves the server stopped, with what it opened closed, so that it can be started again
			stopServer();
			// The original exception goes to the caller once the cleanup is done.
			throw e;
		}
		// Outside the try and after STARTED. A failing SNMP agent is thrown to the caller, but the
		// server stays started, and a refused start never reaches it.
		startSnmpAgent();
	}

	/**
	 * The SNMP agent reports the server state to the network management station, which may stop
	 * and start the server through it; it runs once per JVM, also across such restarts.
	 */
	private synchronized void startSnmpAgent() throws SingletonException {
		// Only the first call creates the timer; later starts find it running.
		if (snmpTimer == null) {
			SnmpUtils snmpUtils = new SnmpUtils();
			// A daemon timer, so the agent does not keep the JVM alive.
			snmpTimer = new Timer("SnmpAgent", true);
			// Runs at once, then every period: 60 s gives 60000 ms. A period of 0 or less makes
			// schedule throw IllegalArgumentException.
			snmpTimer.schedule(snmpUtils, 0, snmpUtils.getConfiguredTimerPeriodInSeconds() * 1000);
		}
	}

	private void connectToDatabase(Properties props) throws Exception {
		String url = props.getProperty("DBUrl");
		// Without DBUrl the start stops before anything is opened.
		if (url == null) {
			throw new ServerArchipelException("No DBUrl in " + ServerPropertiesImpl.getInstance().getFileName(), "");
		}
		// Before the pool, so that the pool's connections find the database.
		createDatabase(url, props);
		log.info("Connecting to the database " + url);
		OracleUCPTransactionManager.setUpTransactionManagers(url, new PropertiesChecked(props));
	}

	/**
	 * A database that the settings create (DBCreateScript: the H2 database that stands in for
	 * Oracle) is made from that script when none answers at the URL yet, once; the pool's
	 * connections open it as it is.
	 */
	private static void createDatabase(String url, Properties props) throws SQLException {
		String script = props.getProperty("DBCreateScript");
		// Without DBCreateScript nothing is created, and the URL must lead to an existing
		// database.
		if (script == null) {
			return;
		}
		String user = props.getProperty("DBUser");
		String password = props.getProperty("DBPassword");
		try {
			// With IFEXISTS=TRUE, H2 does not create an empty database. Any SQLException here,
			// whatever its cause, is taken to mean there is no database yet.
			DriverManager.getConnection(url + ";IFEXISTS=TRUE", user, password).close();
		} catch (SQLException notCreatedYet) {
			// INIT=RUNSCRIPT runs the script when the connection opens. The path is put between
			// single quotes as it is, so it may not contain a quote.
			DriverManager.getConnection(url + ";INIT=RUNSCRIPT FROM '" + script + "'", user, password).close();
		}
	}

	/**
	 * Jar versions, database version and their agreement. A server started with -version has no
	 * jar versions; its version must still match the database.
	 */
	private void checkVersions() throws ServerArchipelException {
		// Both kinds of version are read before either check.
		serverVersionCheckMgr.retrieveVersions();
		serverVersionCheckMgr.retrieveDBVersions();
		// Without -version, the jar versions are checked against the database.
		if (ServerConfig.getManualAbsVersion() == null) {
			serverVersionCheckMgr.checkVersion(false);
		} else if (!serverVersionCheckMgr.getServerVer().isVersionCompatibleTo(serverVersionCheckMgr.getDbVersion())) {
			// With -version only the compatibility of that version with the database counts.
			throw new InvalidVersionException("Database version " + serverVersionCheckMgr.getDbVersion().toString(true, false)
					+ " does not match the server version " + serverVersionCheckMgr.getServerVer().toString(true, false));
		}
	}

	/**
	 * The registry of the name service on NSPort, where the console and clients look up
	 * "RemoteBridge".
	 */
	private void startNameService(int nsPort) throws IOException, NamingException {
		// createRegistry fails when the port is in use, for example by a registry that was never
		// unexported.
		registry = LocateRegistry.createRegistry(nsPort);
		Hashtable<String, String> env = new Hashtable<>();
		// The JDK's JNDI provider for an RMI registry.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
		// localhost: the registry just created in this JVM.
		env.put(Context.PROVIDER_URL, "rmi://localhost:" + nsPort);
		appServer.bindRMIContext(new InitialContext(env));
	}

	/**
	 * Identifies this machine among the application servers: the hardware address of its first
	 * network card, or its host name when it has none.
	 */
	private static String getHardwareKey() throws IOException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		// getNetworkInterfaces may give null when no interfaces are found.
		while (interfaces != null && interfaces.hasMoreElements()) {
			byte[] address = interfaces.nextElement().getHardwareAddress();
			// Interfaces without a hardware address, such as loopback, are skipped. The first one
			// with an address wins, in the order the system lists them.
			if (address != null && address.length > 0) {
				StringBuilder key = new StringBuilder();
				for (byte b : address) {
					// Two upper-case hex digits per byte. %X treats a byte as unsigned, so 0xFF
					// gives "FF", and a 6-byte address gives 12 characters.
					key.append(String.format("%02X", b));
				}
				return key.toString();
			}
		}
		// Upper case, like the hex key.
		return InetAddress.getLocalHost().getHostName().toUpperCase();
	}

	/**
	 * Stops a started server and closes what a start, also a refused one, has opened.
	 */
	@PreDestroy
	public void stopServer() {
		// Also runs after a start that failed once startUp had run: appServerStarted is set while
		// the state is still INITIALIZING.
		if (serverState == STATE_STARTED || appServerStarted) {
			// Cleared first, so a second call, such as @PreDestroy after a refused start, does not
			// shut down twice.
			appServerStarted = false;
			setServerState(STATE_CLOSING);
			try {
				appServer.shutDown();
			} catch (Exception e) {
				// A failing shutdown is only logged, so the name service and the pool below are
				// still closed.
				ExceptionHandlerServer.handleWithLogOnly(e, "Error stopping the server");
			}
			addMessage("Server stopped");
		}
		// Runs also when the app server never started, for example when the licence was refused.
		try {
			if (registry != null) {
				// force = true unexports even while calls are running, which frees the port for a
				// new start.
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
		// Always STOPPED at the end, whatever failed above.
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
		// Goes by the state, not by appServerStarted: false while initializing or closing.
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
		// DBUser U, DBPassword P and DBSid S give "U/P@S". A missing user or SID shows as "null",
		// a missing password as nothing.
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
		// Checked on every call: once the file is gone, a later check throws even though a licence
		// is held.
		if (!ServerConfig.isFileLicenseMechanism()) {
			throw licenceRefused("No licence file " + ServerConfig.getLicenseFile() + ". The server does not start without a licence.");
		}
		LicInfo licInfo;
		try {
			// The absolute path that ServerConfig set.
			licInfo = LicInfo.read(Paths.get(ServerConfig.getLicenseFile()));
		} catch (LicInfo.LicenseFileException e) {
			throw licenceRefused("The licence " + ServerConfig.getLicenseFile() + " is refused: " + e.getMessage());
		}
		// Compared with the latest licence, which is null on the first call. An unchanged file
		// adds no key, so the sessions keep theirs.
		if (!licInfo.isSameContent(latestLicInfo)) {
			DTOLicenseInfoEvent key = new DTOLicenseInfoEvent(new Timestamp(System.currentTimeMillis()));
			// The map entry is written before the key is published, so a reader that gets the key
			// finds its licence.
			licInfos.put(key, licInfo);
			latestLicInfo = licInfo;
			latestLicInfoKey = key;
			// The cumulative peak user counting follows the latest licence.
			ServerConfig.setLicenseCummulative(licInfo.isCumulative());
			// The server session, made before the licence was read, works with the latest licence.
			if (serverSessionMgr.getServerSession() != null) {
				// Only the server session is moved to the new key. Client sessions keep the key
				// they were made with.
				serverSessionMgr.getServerSession().setDtoLicenseInfoEvent(key);
			}
			userLicenseManager.storeAllFromLicFile(licInfo);
			addMessage("Licence of " + licInfo.getCustomerCode() + " for " + licInfo.getPlants().size() + " plant(s), valid until " + licInfo.getExpireDate());
		}
		// An expired licence does not stop the server; it is reported on every check.
		if (new Date().after(licInfo.getExpireDate())) {
			addMessage("The licence expired on " + licInfo.getExpireDate());
		}
	}

	/**
	 * The refusal is written to the server log, the error log and the consoles, since the
	 * exception handler passes a LicenseException over without logging it.
	 */
	private LicenseException licenceRefused(String reason) {
		log.error(reason);
		ExceptionHandlerServer.addToLogOnly(reason);
		callbackManager.addServerMessage(reason);
		// Returned, not thrown, so callers write "throw licenceRefused(...)" and the compiler sees
		// the branch end.
		return new LicenseException(reason);
	}

	public Map<DTOLicenseInfoEvent, LicInfo> getLicInfo() {
		// The live map, not a copy, so callers also see licences read later.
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
		// 0 when no licence has been read.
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
		// Only after a licence has been read, which mainFunction ensures before the server is
		// started.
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
		// Looked up by the enum constant's name.
		PlantInfo.Module licensed = plant.getModules().get(module.name());
		if (licensed == null) {
			return -2;
		}
		// Measured against the moment of the call.
		return licensed.isExpired(new Date()) ? 1 : 0;
	}

	/**
	 * 0 when one of the modules may be used, else 1 when one of them has ended, else -1.
	 */
	public int checkOneOfTheModulesAvailability(String plantCode, ABSModules... modules) {
		// -1 also when no modules are given. The -2 answers count as -1.
		int result = -1;
		for (ABSModules module : modules) {
			int availability = checkForModuleAvailability(plantCode, module);
			// A usable module ends the search at once: "A ended, B usable" gives 0, while "A
			// ended, B not licensed" gives 1.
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
		// "" both for a plant that is not licensed and for a module that is not.
		return licensed == null ? "" : licensed.getValue();
	}

	/**
	 * Plant code to module name to value, for every plant of the latest licence.
	 */
	public Map<String, Map<String, String>> cacheModuleLists() {
		// A LinkedHashMap keeps the plants in the licence's order. With no licence read, the map
		// is empty.
		Map<String, Map<String, String>> moduleLists = new LinkedHashMap<>();
		LicInfo licInfo = latestLicInfo;
		if (licInfo != null) {
			for (PlantInfo plant : licInfo.getPlants()) {
				Map<String, String> modules = new HashMap<>();
				for (PlantInfo.Module module : plant.getModules().values()) {
					modules.put(module.getCode(), module.getValue());
				}
				// A plant code listed twice keeps the modules of the later entry.
				moduleLists.put(plant.getCode(), modules);
			}
		}
		return moduleLists;
	}

	public List<PlantInfo.Module> getModulesPerPlant(long plantID) {
		LicInfo licInfo = latestLicInfo;
		PlantInfo plant = licInfo == null ? null : licInfo.getPlant(plantID);
		// A new list on each call, empty for an unknown plant or when no licence is read.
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
				// Ended modules are left out, checked at the moment of the call.
				if (module != null && !module.isExpired(new Date())) {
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
				// A dialog is a demo exactly when it has a demo end date.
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

	/** A message of the server, for its log and its consoles. */
	public void addMessage(String message) {
		log.info(message);
		callbackManager.addServerMessage(message);
	}

	public void addUser(String userName, long sessionID, String sessionUUID, boolean singleTask, String workstationCode) {
		// For example "U1 (single task, WS01, <uuid>)". A known session ID has its text replaced.
		users.put(sessionID, userName + " (" + (singleTask ? "single task" : "full task") + ", " + workstationCode + ", " + sessionUUID + ")");
		log.info("User connected: " + users.get(sessionID));
	}

	public void addUserMsgReused(String userName, long sessionID) {
		addMessage("Session " + sessionID + " of " + userName + " reused");
	}

	public void updateUser(long sessionID, String stationNumber) {
		// Only for a listed session. Each call appends: stations 3 and then 4 give "... at
		// workstation 3 at workstation 4".
		users.computeIfPresent(sessionID, (id, user) -> user + " at workstation " + stationNumber);
	}

	public void removeUser(long sessionID, String sessionUUID, boolean writeInLog) {
		// A session that is not listed is ignored, and nothing is logged.
		String user = users.remove(sessionID);
		if (writeInLog && user != null) {
			log.info("User disconnected: " + user);
		}
	}

	/**
	 * Builds the user list again from the open sessions.
	 */
	public void refresh() {
		// Between clear and the refill, readers of users see an empty or partial list.
		users.clear();
		serverSessionMgr.showSessionsToUI();
	}

	public void updateUI() {
		refresh();
		Runtime runtime = Runtime.getRuntime();
		// Bytes divided by 1024 * 1024 give whole MB, rounded down.
		log.info("Users connected: " + users.size() + ", memory used " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " MB");
	}

	// ---------------------------------------------------------------- server console: admin and DBA tools

	// the connections of the DBA tool by database, and the DBA user of each. The members of the DBA
	// tool below (from getDatabaseNames on) work on the Oracle server only: they read its dictionary
	// and V$ views and run its DBMS_ packages, which H2 does not have.
	private final Map<String, Connection> dbaConnections = new ConcurrentHashMap<>();
	/**
	 * The DBA user per database, so that the user lists returned after a change leave the DBA out.
	 */
	private final Map<String, String> dbaUserNames = new ConcurrentHashMap<>();
	/**
	 * Set by the DBA tool before createUserInDatabase. While null, the user gets the database's
	 * default tablespace and no quota.
	 */
	private volatile String dataTblspaceName;
	private volatile String tablespaceName;

	public boolean isDebugWorkingMode() {
		return ExceptionHandlerServer.isDebugWorkingMode();
	}

	/**
	 * How the update scripts of the itables and the special scripts run: "procedure" runs them
	 * through the script procedure of the database (UpdateDBTool); the server property DBUpdateType,
	 * "script" when it is not set.
	 */
	public String getDBUpdateType() {
		return ServerPropertiesImpl.getInstance().getProperty("DBUpdateType", "script");
	}

	/**
	 * Compiles the invalid objects of the server's schema (DBToolSQLHelper.compileInvalidObjects);
	 * objects that stay invalid are listed in the server log and reported to the caller.
	 */
	public void compileObjects() throws ServerArchipelException {
		int status = Main.getBean(DBToolSQLHelper.class).compileInvalidObjects();
		// Status 20 means PACK_UTILITIES stays invalid; any other non-zero status means other
		// objects.
		if (status != 0) {
			throw new ServerArchipelException((status == 20 ? "PACK_UTILITIES stays invalid" : "Some objects stay invalid")
					+ " after the compilation; the server log lists them.", "");
		}
		addMessage("Invalid objects of " + getDBUser() + " compiled");
	}

	/** The transactions open now, each with the stack that opened it (kept in debug working mode). */
	public String getOpenTransactions() {
		return TransactionManager.getOpenTransactions();
	}

	public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() {
		return appServerConfig.retrieveDatabaseLoggingSettings();
	}

	public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli) {
		appServerConfig.updateDatabaseLoggingSettings(dsli);
	}

	/**
	 * The general logging of the server, through the transaction debug logger that a diagnostics
	 * session uses too: every statement of the transactions is written to transactions-general.log
	 * in the log folder while it is on.
	 */
	public void enableLogging(boolean enableLog) throws IOException, ServerArchipelException {
		TransactionDebugLogger.getInstance().enableLogging(enableLog, getDBUser(), "general", false, null);
		addMessage("General logging " + (enableLog ? "enabled" : "disabled"));
	}

	public ArrayList<DTODBDatabaseConsistencyCheck> getDBConsistencyCheck() throws ServerArchipelException {
		// Runs in the server session, not in the console's.
		return serverSessionMgr.callInServerSession(mgr -> mgr.getDBConsistencyCheck());
	}

	/** Runs the checks (or their corrections); true when all of them found nothing (or ran). */
	public boolean doDBConsistencyCheck(long[] checkIds, boolean isCorrectionRun) throws Exception {
		return Main.getBean(DBToolSQLHelper.class).doCheck(null, checkIds, isCorrectionRun);
	}

	public List<String> getDbConsistencyCheckLog(long checkId) throws ServerArchipelException {
		return Main.getBean(DBToolSQLHelper.class).getDbConsistencyCheckLog(checkId);
	}

	/**
	 * The update script up to which the fixed information of the server's version is imported into
	 * a new database: the last script of that version that ran in the server's database.
	 */
	public String getlastScriptOfCurrentVersion() throws ServerArchipelException {
		String version = getServerVer().getVersionForDBScripts();
		// getInstance must give a DBToolOracle here, or the cast fails.
		String lastScript = ((DBToolOracle) DBToolOracle.getInstance()).getLastScriptList().get(version);
		// Without an entry for the version, the name becomes SCRIPT_NAME_PREFIX + version +
		// ".00.sql".
		return lastScript != null ? lastScript : DBToolSQLHelper.SCRIPT_NAME_PREFIX + version + ".00.sql";
	}

	/** The plants of the licence, for a new database; a plant's name is its code. */
	public List<Plant> getAllPlantCodeFromLicenseFile() throws ServerArchipelException {
		List<Plant> plants = new ArrayList<>();
		// Throws a LicenseException when no licence has been read.
		for (PlantInfo plantInfo : currentLicInfo().getPlants()) {
			Plant plant = new Plant(plantInfo.getID());
			plant.setCode(plantInfo.getCode());
			plant.setName(plantInfo.getCode());
			plants.add(plant);
		}
		return plants;
	}

	/**
	 * The customer code of the licence and a language code, for a new database. The licence file
	 * (LicInfo) holds no language: the language is the server language of this server's own
	 * database (DATABASESETTINGS), the database whose licence the new one gets.
	 */
	public List<String> getCustomerCodeAndLanguageCodeFromLicenseFile() throws ServerArchipelException {
		// A fixed-size list: the customer code first, the language code second.
		return Arrays.asList(currentLicInfo().getCustomerCode(), Main.getBean(DatabaseSettingsCache.class).getDatabaseSettingsServerLanCode());
	}

	private LicInfo currentLicInfo() throws LicenseException {
		// A single read of the volatile field, so the null test and the use see the same licence.
		LicInfo licInfo = latestLicInfo;
		if (licInfo == null) {
			throw new LicenseException("No licence read.");
		}
		return licInfo;
	}

	/**
	 * The server's pool gives its connections to its own schema back, so that the DBA tool can drop
	 * and create that user again.
	 */
	public void stopConnectingThread() {
		TransactionManager manager = TransactionManager.getInstance();
		if (manager != null) {
			try {
				manager.closeAllConnections();
				addMessage("Disconnected from the database " + getDBSid() + " for the DBA tool");
			} catch (Exception e) {
				// A failure is only logged and is not thrown to the console.
				ExceptionHandlerServer.handleWithLogOnly(e, "Cannot close the connections to the database");
			}
		}
	}

	/** Opens the server's pool again after stopConnectingThread. */
	public void startConnectingThread() {
		// Connects only while no transaction manager exists.
		if (TransactionManager.getInstance() == null) {
			try {
				connectToDatabase(ServerPropertiesImpl.getInstance().getProperties());
				addMessage("Connected to the database " + getDBSid() + " as " + getDBUser());
			} catch (Exception e) {
				// A failure is only logged; the console gets no exception.
				ExceptionHandlerServer.handleWithLogOnly(e, "Cannot connect to the database " + getDBSid());
			}
		}
	}

	public void setDefaultDirectoryImportExport(String directory) {
		ABSSystemUtils.setDefaultDumpFileDirectory(directory);
	}

	/**
	 * The databases of the DBA tool: the server's own, then the net service names of tnsnames.ora
	 * in the Oracle home (the names that the export and import command lines connect to).
	 */
	public ArrayList<String> getDatabaseNames() throws IOException {
		ArrayList<String> names = new ArrayList<>();
		// The server's own database comes first, when DBSid is set.
		if (getDBSid() != null) {
			names.add(getDBSid());
		}
		// Without the Oracle home property or a tnsnames.ora file, only the server's own database
		// is listed.
		Path tnsNames = tnsAdminFolder() == null ? null : Paths.get(tnsAdminFolder(), "tnsnames.ora");
		if (tnsNames != null && Files.isRegularFile(tnsNames)) {
			// An entry is a line that starts in column 1 with a letter and "name =": "SALES.WORLD
			// = (DESCRIPTION=...)" gives "SALES.WORLD". Indented lines, '#' comments and names
			// with "=" on the next line are not taken.
			Pattern entry = Pattern.compile("^([A-Za-z][\\w.\\-]*)\\s*=.*");
			for (String line : Files.readAllLines(tnsNames)) {
				Matcher matcher = entry.matcher(line);
				// Names already listed, such as the server's own, are not repeated. The comparison
				// is case-sensitive.
				if (matcher.matches() && !names.contains(matcher.group(1))) {
					names.add(matcher.group(1));
				}
			}
		}
		return names;
	}

	private static String tnsAdminFolder() {
		String oracleHome = ServerPropertiesImpl.getInstance().getProperty(DBToolOracle.ORACLE_HOME_PROPERTY, null);
		// ORACLE_HOME/network/admin, where Oracle keeps tnsnames.ora by default.
		return oracleHome == null ? null : Paths.get(oracleHome, "network", "admin").toString();
	}

	/** The server's own database by its DBUrl, any other by its net service name. */
	private String dbaUrl(String dbSid) {
		// The server's own SID goes through DBUrl, the same way the pool connects.
		if (dbSid.equals(getDBSid())) {
			return ServerPropertiesImpl.getInstance().getProperty("DBUrl", null);
		}
		// Set once for the whole JVM and only when not set yet. The thin driver then resolves the
		// names from the tnsnames.ora that getDatabaseNames read.
		if (System.getProperty("oracle.net.tns_admin") == null && tnsAdminFolder() != null) {
			System.setProperty("oracle.net.tns_admin", tnsAdminFolder());
		}
		// "SALES" gives "jdbc:oracle:thin:@SALES", a net service name.
		return "jdbc:oracle:thin:@" + dbSid;
	}

	private Connection openConnection(String dbSid, String userName, String password, boolean asSysDba) throws ServerArchipelException {
		Properties info = new Properties();
		info.put("user", userName);
		info.put("password", password);
		if (asSysDba) {
			// The Oracle driver property for a SYSDBA logon.
			info.put("internal_logon", "sysdba");
		}
		try {
			return DriverManager.getConnection(dbaUrl(dbSid), info);
		} catch (SQLException e) {
			int code = e.getErrorCode();
			// Login failures are thrown as DbLoginException. Any other SQLException becomes a
			// ServerArchipelException with the driver's message.
			if (code == ExceptionHandlerServer.INVALID_USERNAME_OR_PASSWORD || code == ExceptionHandlerServer.INSUFFICIENT_PRIVILEGES
					|| code == ExceptionHandlerServer.CONNECTION_AS_SYS_SHOULD_BE_AS_SYSDBA) {
				throw new DbLoginException(code, e.getMessage(), e.getMessage(), false);
			}
			throw new ServerArchipelException(e.getMessage(), e.getMessage());
		}
	}

	/** Logs the DBA of the tool on to the database; the connection stays open for the tool's actions. */
	public boolean connectToDatabase(String dbSid, String dbaUserName, String dbaUserPassword, boolean connectAsSysDba) throws ServerArchipelException {
		Connection con = openConnection(dbSid, dbaUserName, dbaUserPassword, connectAsSysDba);
		// The new connection replaces the former one for the same dbSid before the former one is
		// closed.
		Connection old = dbaConnections.put(dbSid, con);
		dbaUserNames.put(dbSid, dbaUserName);
		if (old != null) {
			try {
				old.close();
			} catch (SQLException e) {
				log.warn("Cannot close the former DBA connection to " + dbSid + ": " + e.getMessage());
			}
		}
		addMessage("DBA tool connected to " + dbSid + " as " + dbaUserName + (connectAsSysDba ? " (SYSDBA)" : ""));
		// Always true: a failed logon throws instead.
		return true;
	}

	private Connection dba(String dbSid) throws ServerArchipelException {
		Connection con = dbaConnections.get(dbSid);
		// Every DBA method needs an earlier connectToDatabase for the same dbSid.
		if (con == null) {
			throw new ServerArchipelException("The DBA tool is not connected to " + dbSid + ".", "");
		}
		return con;
	}

	/** A user, directory or tablespace name as Oracle keeps it; anything else is refused. */
	private static String oracleName(String name) throws ServerArchipelException {
		// A letter, then up to 127 letters, digits, '_', '$' or '#'. These names go into DDL text,
		// where bind variables can't be used, so nothing else passes; "abs-01" or a quoted name is
		// refused.
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]{0,127}")) {
			throw new ServerArchipelException("Not a valid name: " + name, "");
		}
		// Upper case, as Oracle stores unquoted names, so dictionary lookups by this name match:
		// "abs_01" becomes "ABS_01".
		return name.toUpperCase();
	}

	private static ArrayList<String> strings(Connection con, String sql, Object... params) throws SQLException {
		ArrayList<String> values = new ArrayList<>();
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// Parameters are bound in the order given, from index 1.
				stmt.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					values.add(rs.getString(1));
				}
			}
		}
		return values;
	}

	private static String string(Connection con, String sql, Object... params) throws SQLException {
		ArrayList<String> values = strings(con, sql, params);
		// null when there is no row; with several rows, the first is taken.
		return values.isEmpty() ? null : values.get(0);
	}

	private static void execute(Connection con, String ddl) throws SQLException {
		try (Statement stmt = con.createStatement()) {
			stmt.execute(ddl);
		}
	}

	/** The users of the database that Oracle does not maintain itself, the DBA's own left out. */
	public ArrayList<String> getDatabaseUsers(String dbSid, boolean connectAsSysDba, String dbaUserName) throws ServerArchipelException, SQLException {
		// upper(?) compares with the DBA name as Oracle stores it. ORACLE_MAINTAINED leaves out
		// the users that Oracle maintains itself.
		return strings(dba(dbSid), "select USERNAME from " + (connectAsSysDba ? "DBA_USERS" : "ALL_USERS")
				+ " where ORACLE_MAINTAINED = 'N' and USERNAME <> upper(?) order by USERNAME", dbaUserName);
	}

	private ArrayList<String> usersAfterChange(String dbSid) throws ServerArchipelException, SQLException {
		// Always lists from DBA_USERS, however the DBA logged on.
		return getDatabaseUsers(dbSid, true, dbaUserNames.get(dbSid));
	}

	/** The first tablespace whose name starts with the prefix (ABS_DATA for the data, INDX for the indexes). */
	public String getDataTS(String dbSid, String tablespacePrefix) throws ServerArchipelException, SQLException {
		// min gives the alphabetically first match, so prefix INDX with INDX1 and INDX2 gives
		// INDX1, and no match gives null. A '_' or '%' in the prefix acts as a LIKE wildcard.
		return string(dba(dbSid), "select min(TABLESPACE_NAME) from DBA_TABLESPACES where TABLESPACE_NAME like ?", tablespacePrefix + "%");
	}

	public String getDataTblspaceName() {
		return dataTblspaceName;
	}

	public void setDataTblspaceName(String dataTblspaceName) {
		this.dataTblspaceName = dataTblspaceName;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	/**
	 * Creates the owner of an ABS schema (applicationUser, with the data and index tablespaces) or
	 * a reporting user that only logs on; ORA-01920 when the user exists.
	 */
	public ArrayList<String> createUserInDatabase(String dbSid, String userName, String password, boolean applicationUser)
			throws SQLException, ServerArchipelException {
		String user = oracleName(userName);
		// The password goes into the DDL in double quotes; createUser refuses one that contains a
		// '"'.
		StringBuilder ddl = new StringBuilder(createUser(user, password));
		Connection con = dba(dbSid);
		// The data tablespace becomes both the default and a quota. The index tablespace gets a
		// quota only for a schema owner.
		if (dataTblspaceName != null) {
			ddl.append(" default tablespace ").append(oracleName(dataTblspaceName)).append(" quota unlimited on ").append(oracleName(dataTblspaceName));
		}
		if (applicationUser && tablespaceName != null) {
			ddl.append(" quota unlimited on ").append(oracleName(tablespaceName));
		}
		// In Oracle, DDL commits by itself, so a grant that fails below leaves the created user in
		// place.
		execute(con, ddl.toString());
		if (applicationUser) {
			// The rights a schema owner needs for its tables, views, synonyms, materialized views
			// and jobs.
			execute(con, "grant connect, resource, create view, create synonym, create public synonym, drop public synonym,"
					+ " create materialized view, create job to " + user);
		} else {
			// A user that can only log on.
			execute(con, "grant create session to " + user);
		}
		addMessage("User " + user + " created in " + dbSid);
		// The user list as it stands after the change, for the tool to show.
		return usersAfterChange(dbSid);
	}

	/** Creates a user of a sorting system with the rights on the owner's objects that it uses. */
	public ArrayList<String> createSortingUserInDatabase(String dbSid, String ownerName, String userName, String password)
			throws SQLException, ServerArchipelException {
		String user = oracleName(userName);
		String create = createUser(user, password);
		Connection con = dba(dbSid);
		execute(con, create);
		execute(con, "grant create session to " + user);
		try {
			Main.getBean(DBToolSQLHelper.class).grantToSortingUser(con, oracleName(ownerName), user);
		} catch (SQLException | ServerArchipelException e) {
			// SQL and server errors pass through unchanged; any other error is wrapped with its
			// message.
			throw e;
		} catch (Exception e) {
			throw new ServerArchipelException(e.getMessage(), e.getMessage());
		}
		addMessage("Sorting system user " + user + " created in " + dbSid + " for " + ownerName);
		return usersAfterChange(dbSid);
	}

	/** The statement that creates the user with the password; a password may not contain ". */
	private static String createUser(String user, String password) throws ServerArchipelException {
		if (password == null || password.indexOf('"') >= 0) {
			throw new ServerArchipelException("A password may not contain \".", "");
		}
		// Inside double quotes the password keeps its case and special characters. A '"' would end
		// the quoted text, which is why it is refused above.
		return "create user " + user + " identified by \"" + password + "\"";
	}

	/** Drops the user; ORA-01922 when it owns objects and cascade is false. */
	public ArrayList<String> dropUserFromDatabase(String dbSid, String userName, boolean cascade) throws SQLException, ServerArchipelException {
		return dropUserFromDatabase(dbSid, userName, cascade, false);
	}

	/** As the three-argument form; killSessions first ends the sessions of the user (else ORA-01940 while it is connected). */
	public ArrayList<String> dropUserFromDatabase(String dbSid, String userName, boolean cascade, boolean killSessions)
			throws SQLException, ServerArchipelException {
		Connection con = dba(dbSid);
		String user = oracleName(userName);
		if (killSessions) {
			// The user's open sessions as V$SESSION lists them, by the upper-case name.
			try (PreparedStatement stmt = con.prepareStatement("select SID, SERIAL# from V$SESSION where USERNAME = ?")) {
				stmt.setString(1, user);
				try (ResultSet rs = stmt.executeQuery()) {
					while (rs.next()) {
						// Each session is ended by its "SID,SERIAL#" pair, for example '123,4567';
						// with immediate, the statement does not wait for the session's rollback.
						execute(con, "alter system kill session '" + rs.getLong(1) + "," + rs.getLong(2) + "' immediate");
					}
				}
			}
		}
		// With cascade, the objects the user owns go too.
		execute(con, "drop user " + user + (cascade ? " cascade" : ""));
		addMessage("User " + user + " dropped from " + dbSid);
		return usersAfterChange(dbSid);
	}

	/**
	 * Whether the user may export (permission 1: role DATAPUMP_EXP_FULL_DATABASE), import (2:
	 * DATAPUMP_IMP_FULL_DATABASE) or read and write the directory (3).
	 */
	public boolean retrieveBackupPermission(String dbSid, String userName, String directoryName, int permission)
			throws ServerArchipelException, SQLException {
		Connection con = dba(dbSid);
		String user = oracleName(userName);
		switch (permission) {
		case 1:
		case 2:
			// count(*) comes back as text, so "0" means the role is not granted.
			return !"0".equals(string(con, "select count(*) from DBA_ROLE_PRIVS where GRANTEE = ? and GRANTED_ROLE = ?", user,
					permission == 1 ? "DATAPUMP_EXP_FULL_DATABASE" : "DATAPUMP_IMP_FULL_DATABASE"));
		case 3:
			// Both READ and WRITE are needed: 2 distinct privileges. READ alone gives 1, and so
			// false.
			return "2".equals(string(con, "select count(distinct PRIVILEGE) from DBA_TAB_PRIVS where GRANTEE = ? and TABLE_NAME = ?"
					+ " and PRIVILEGE in ('READ', 'WRITE')", user, oracleName(directoryName)));
		default:
			throw new ServerArchipelException("Unknown backup permission " + permission, "");
		}
	}

	/** The backup permissions (all three of retrieveBackupPermission) granted or revoked together. */
	public void grantOrRevokeBackupPermission(boolean grant, String dbSid, String userName, String directoryName)
			throws ServerArchipelException, SQLException {
		Connection con = dba(dbSid);
		String user = oracleName(userName);
		String directory = oracleName(directoryName);
		if (grant) {
			// The statements run one by one and each DDL commits, so a failure in the second
			// statement leaves the first in effect.
			execute(con, "grant DATAPUMP_EXP_FULL_DATABASE, DATAPUMP_IMP_FULL_DATABASE to " + user);
			execute(con, "grant read, write on directory " + directory + " to " + user);
		} else {
			execute(con, "revoke DATAPUMP_EXP_FULL_DATABASE, DATAPUMP_IMP_FULL_DATABASE from " + user);
			execute(con, "revoke read, write on directory " + directory + " from " + user);
		}
		addMessage("Backup permission " + (grant ? "granted to " : "revoked from ") + user + " in " + dbSid);
	}

	/**
	 * For a DBA that is not connected as SYSDBA: whether its session may read (import) or write
	 * (export) the directory, by its own grants, PUBLIC's or its roles'.
	 */
	public boolean retreiveBeckupDirectoryAccessForNormalConnection(String dbSid, String directoryName, boolean forImport)
			throws ServerArchipelException, SQLException {
		// Any matching grant counts; a count above 0 gives true.
		return !"0".equals(string(dba(dbSid), "select count(*) from ALL_TAB_PRIVS where TABLE_NAME = ? and PRIVILEGE = ?"
				+ " and (GRANTEE in (USER, 'PUBLIC') or GRANTEE in (select ROLE from SESSION_ROLES))",
				oracleName(directoryName), forImport ? "READ" : "WRITE"));
	}

	/** The path of the directory object on the database server; null when it does not exist. */
	public String retrieveBackupLocation(String dbSid, String directoryName) throws ServerArchipelException, SQLException {
		return string(dba(dbSid), "select DIRECTORY_PATH from ALL_DIRECTORIES where DIRECTORY_NAME = ?", oracleName(directoryName));
	}

	public void updateBackupLocation(String dbSid, String directoryName, String backupLocation) throws ServerArchipelException, SQLException {
		// Single quotes in the path are doubled for the SQL literal, so O'Neil becomes O''Neil.
		// The name is checked because it goes into the text.
		execute(dba(dbSid), "create or replace directory " + oracleName(directoryName) + " as '" + backupLocation.replace("'", "''") + "'");
		addMessage("Backup location of " + dbSid + " set to " + backupLocation);
	}

	/**
	 * The files with the extension in the directory object, read as the console reads the logs of
	 * the data pump: on another host through its share of the path.
	 */
	public ArrayList<String> retreiveBackupFileNamesFromBackupLocation(String dbSid, String directoryName, String extension)
			throws ServerArchipelException, SQLException, IOException {
		ArrayList<String> names = new ArrayList<>();
		String location = retrieveBackupLocation(dbSid, directoryName);
		// No directory object gives an empty list.
		if (location == null) {
			return names;
		}
		String host = retrieveDBHost(dbSid);
		// Host names are compared ignoring case.
		if (!InetAddress.getLocalHost().getCanonicalHostName().equalsIgnoreCase(host)) {
			// The drive is dropped and the host put in front: host DB1 and "D:\dump" give
			// "\\DB1\dump". A path without a colon is taken whole.
			location = "\\\\" + host + location.substring(location.indexOf(':') + 1);
		}
		// The extension is given without its dot and compared ignoring case, so "dmp" also matches
		// X.DMP.
		File[] files = new File(location).listFiles((dir, name) -> name.toLowerCase().endsWith("." + extension.toLowerCase()));
		// listFiles gives null when the folder can't be read; the list then stays empty.
		if (files != null) {
			for (File file : files) {
				names.add(file.getName());
			}
			// Sorted by name, with upper case before lower case.
			Collections.sort(names);
		}
		return names;
	}

	public String retrieveDBHost(String dbSid) throws ServerArchipelException, SQLException {
		return string(dba(dbSid), "select HOST_NAME from V$INSTANCE");
	}

	public String retrieveDBVersion(String dbSid) throws ServerArchipelException, SQLException {
		return string(dba(dbSid), "select VERSION from V$INSTANCE");
	}

	/** The current system change number, from which a consistent export reads. */
	public String retrieveDatabaseSCN(String dbSid) throws ServerArchipelException, SQLException {
		// As text, so the large number passes without a numeric conversion.
		return string(dba(dbSid), "select to_char(CURRENT_SCN) from V$DATABASE");
	}

	/** The version of the user's ABS schema, from the column names of its ABSSOLUTEDBVERSION. */
	public String getUserDatabaseVersion(String dbSid, String userName) throws ServerArchipelException, SQLException {
		// The version is in the column names, in column order. Fewer than 3 columns mean the
		// schema has no version table.
		ArrayList<String> columns = strings(dba(dbSid), "select COLUMN_NAME from ALL_TAB_COLUMNS where OWNER = ?"
				+ " and TABLE_NAME = 'ABSSOLUTEDBVERSION' order by COLUMN_ID", oracleName(userName));
		if (columns.size() < 3) {
			throw new ServerArchipelException(userName + " has no ABSSOLUTEDBVERSION.", "");
		}
		VersionDto version = new VersionDto();
		// A fourth column is used only when there are exactly 4; with more than 4, null is passed.
		Version.getInstance().setDBVersion(version, columns.get(0), columns.get(1), columns.get(2), columns.size() == 4 ? columns.get(3) : null);
		return version.toString(false, false);
	}

	/** The code of the user's ABS schema (its DATABASESETTINGS). */
	public String getUserCustomerCode(String dbSid, String userName) throws ServerArchipelException, SQLException {
		// The schema name goes into the SQL text, so it is checked first. The first row's CODE is
		// returned.
		return string(dba(dbSid), "select CODE from " + oracleName(userName) + ".DATABASESETTINGS");
	}

	public ArrayList<String> getAllTableNames(String dbSid, String userName) throws ServerArchipelException, SQLException {
		return strings(dba(dbSid), "select TABLE_NAME from ALL_TABLES where OWNER = ? order by TABLE_NAME", oracleName(userName));
	}

	/** The interface tables (I_...) of the user. */
	public ArrayList<String> getAllI_TableNames(String dbSid, String userName) throws ServerArchipelException, SQLException {
		// The '_' is escaped so that it matches only itself. "I_%" alone would match any name of
		// two or more characters starting with I, such as INVOICE.
		return strings(dba(dbSid), "select TABLE_NAME from ALL_TABLES where OWNER = ? and TABLE_NAME like 'I\\_%' escape '\\'"
				+ " order by TABLE_NAME", oracleName(userName));
	}

	public void rebuildIndexes(String dbSid, String userName) throws ServerArchipelException, SQLException {
		Connection con = dba(dbSid);
		String owner = oracleName(userName);
		// Only NORMAL indexes are rebuilt.
		for (String index : strings(con, "select INDEX_NAME from ALL_INDEXES where OWNER = ? and INDEX_TYPE = 'NORMAL'", owner)) {
			// The name is quoted because the dictionary keeps it in its stored case.
			execute(con, "alter index " + owner + ".\"" + index + "\" rebuild");
		}
		addMessage("Indexes of " + owner + " rebuilt in " + dbSid);
	}

	/** Gathers the optimizer statistics of the user's schema. */
	public void analyseSchema(String dbSid, String userName) throws ServerArchipelException, SQLException {
		try (CallableStatement stmt = dba(dbSid).prepareCall("{call DBMS_STATS.GATHER_SCHEMA_STATS(?)}")) {
			stmt.setString(1, oracleName(userName));
			stmt.execute();
		}
		addMessage("Schema " + userName + " analysed in " + dbSid);
	}

	/** An imported schema: its objects are compiled again. */
	public void actionsAfterImport(String dbSid, String userName) throws ServerArchipelException, SQLException {
		// compile_all false compiles only the objects that are invalid.
		try (CallableStatement stmt = dba(dbSid).prepareCall("{call DBMS_UTILITY.COMPILE_SCHEMA(?, false)}")) {
			stmt.setString(1, oracleName(userName));
			stmt.execute();
		}
		addMessage("Schema " + userName + " compiled after the import in " + dbSid);
	}

	private static String dumpFileName(String fileName) {
		// The part after the last '/' or '\': "C:\dumps\abs.dmp" gives "abs.dmp", and a name
		// without either is kept. The file itself lies in ABSDUMPDIR on the database server.
		return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
	}

	/**
	 * Starts a data pump export of the user's schema into the dump file of ABSDUMPDIR, logged to the
	 * log file that the console reads; consistent exports as of the current SCN. The job runs on
	 * in the database.
	 */
	public void startDataPumpExport(String dbSid, String userName, String password, String fileName, boolean consistent)
			throws ServerArchipelException, SQLException {
		String dumpFile = dumpFileName(fileName);
		// The SCN is read over the DBA connection before the user's own connection opens.
		String scn = consistent ? retrieveDatabaseSCN(dbSid) : null;
		// The job runs under the schema user's own logon, not the DBA's, and the connection closes
		// once the job is detached.
		try (Connection con = openConnection(dbSid, userName, password, false);
				CallableStatement stmt = con.prepareCall("declare h number; begin"
						+ " h := DBMS_DATAPUMP.OPEN('EXPORT', 'SCHEMA');"
						+ " DBMS_DATAPUMP.ADD_FILE(h, ?, 'ABSDUMPDIR');"
						+ " DBMS_DATAPUMP.ADD_FILE(h, ?, 'ABSDUMPDIR', null, DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE);"
						+ " DBMS_DATAPUMP.METADATA_FILTER(h, 'SCHEMA_EXPR', ?);"
						+ " if ? is not null then DBMS_DATAPUMP.SET_PARAMETER(h, 'FLASHBACK_SCN', to_number(?)); end if;"
						+ " DBMS_DATAPUMP.START_JOB(h); DBMS_DATAPUMP.DETACH(h); end;")) {
			stmt.setString(1, dumpFile);
			stmt.setString(2, DBToolOracle.extractLogFileNameFromDmp(dumpFile, "_export.log"));
			// SCHEMA_EXPR takes the IN clause as text, such as "IN ('ABS')". The name is checked
			// because it is placed inside that text.
			stmt.setString(3, "IN ('" + oracleName(userName) + "')");
			// The SCN is bound twice, once for the null test and once for the parameter. Null
			// means no FLASHBACK_SCN, so the export reads the data as it changes.
			stmt.setString(4, scn);
			stmt.setString(5, scn);
			// DETACH leaves the job running, so this returns once the job has started, not when it
			// ends.
			stmt.execute();
		}
		addMessage("Data pump export of " + userName + " started in " + dbSid);
	}

	/**
	 * Starts a data pump import of the schema fromUser of the dump file into the user's schema,
	 * logged to the file that the console reads. The job runs on in the database.
	 */
	public void startDataPumpImport(String dbSid, String userName, String password, String fileName, String fromUser)
			throws ServerArchipelException, SQLException {
		String dumpFile = dumpFileName(fileName);
		// OID 0 gives the imported types new object identifiers, so they do not clash with those
		// of the schema the dump came from.
		try (Connection con = openConnection(dbSid, userName, password, false);
				CallableStatement stmt = con.prepareCall("declare h number; begin"
						+ " h := DBMS_DATAPUMP.OPEN('IMPORT', 'SCHEMA');"
						+ " DBMS_DATAPUMP.ADD_FILE(h, ?, 'ABSDUMPDIR');"
						+ " DBMS_DATAPUMP.ADD_FILE(h, ?, 'ABSDUMPDIR', null, DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE);"
						+ " DBMS_DATAPUMP.METADATA_FILTER(h, 'SCHEMA_EXPR', ?);"
						+ " DBMS_DATAPUMP.METADATA_REMAP(h, 'REMAP_SCHEMA', ?, ?);"
						+ " DBMS_DATAPUMP.METADATA_TRANSFORM(h, 'OID', 0);"
						+ " DBMS_DATAPUMP.START_JOB(h); DBMS_DATAPUMP.DETACH(h); end;")) {
			stmt.setString(1, dumpFile);
			// "_TO_<user>" in the base name keeps apart the logs of importing one dump into
			// different users.
			stmt.setString(2, DBToolOracle.extractLogFileNameFromDmp(dumpFile + "_TO_" + userName, "_import.log"));
			stmt.setString(3, "IN ('" + oracleName(fromUser) + "')");
			// REMAP_SCHEMA moves the objects of fromUser into userName, both in upper case.
			stmt.setString(4, oracleName(fromUser));
			stmt.setString(5, oracleName(userName));
			// As with the export, the job runs on after DETACH, and this call returns once it has
			// started.
			stmt.execute();
		}
		addMessage("Data pump import of " + fromUser + " into " + userName + " started in " + dbSid);
	}
}
