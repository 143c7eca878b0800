package obvatia.snmp;

import obvatia.snmp.agent.ABSSnmpAgent;
import obvatia.snmp.agent.SnmpAgentProperties;
import obvatia.snmp.agent.SnmpAgentSettings;
import obvatia.util.ABSNumberUtils;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.SingletonException;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Date;
import java.util.TimerTask;

import org.apache.log4j.PropertyConfigurator;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.mo.snmp.CoexistenceInfo;
import org.snmp4j.log.Log4jLogFactory;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

/**
 * Generic Agent implementation
 */
public abstract class SnmpUtilsBasic extends TimerTask {

	public static final Integer SERVER_STATE_NOT_AVAILABLE = -1;
	public static final Integer SERVER_STATE_RUNNING = 1;
	public static final Integer SERVER_STATE_INITIALIZING = 2;
	public static final Integer SERVER_STATE_STOPPED = 3;

	/**
	 * Read once when the class loads, so later heap reports reuse this value instead of querying
	 * the runtime each time.
	 */
	private static final long MAX_MEMORY = Runtime.getRuntime().maxMemory();
	private static SnmpUtilsBasic instance;
	protected ABSSnmpAgent snmpAgent = null;
	protected AbsSnmpAgentType agentApplicationType;

	private boolean agentStarted;
	private boolean agentIsDown = false;

	// Define a static logger variable
	private static final LogAdapter LOGGER;

	static {
		// the log factory must be set before the logger is created
		LogFactory.setLogFactory(new Log4jLogFactory());
		LOGGER = LogFactory.getLogger(SnmpUtilsBasic.class);
	}

	public SnmpUtilsBasic() throws SingletonException {
		this(AbsSnmpAgentType.SERVER);
	}

	/**
	 * Simply used to set the type of application to monitor
	 * 
	 * @param agentApplicationType
	 */
	public SnmpUtilsBasic(AbsSnmpAgentType agentApplicationType) throws SingletonException {
		this(agentApplicationType, null);
	}

	/**
	 * Used for WebApplication
	 * 
	 * @param agentApplicationType
	 * @param webAppPath           Web application Path
	 * @throws SingletonException
	 */
	public SnmpUtilsBasic(AbsSnmpAgentType agentApplicationType, String webAppPath) throws SingletonException {
		// Only one instance may ever be built. Because instance is assigned only at the end of
		// this constructor, a constructor that throws earlier leaves it null and a new attempt is
		// allowed.
		if (instance != null) {
			throw new SingletonException("SnmpUtils instance already created!");
		}
		if (agentApplicationType == null) {
			throw new SingletonException("Wrong application type parameter!");
		}
		this.agentApplicationType = agentApplicationType;

		SnmpAgentProperties.getInstance().setWebPath(webAppPath);

		String configFolder = SnmpAgentProperties.getInstance().getConfigFolderName(agentApplicationType);
		// this is log4j configuration file, used by log mechanism
		// taken from WEB-INF for web applications, otherwise from the config folder
		String log4jFileName = webAppPath != null
				? webAppPath + File.separator + "WEB-INF" + File.separator + "log4j.properties"
				: configFolder + File.separator + "log4j.properties";

		// A log4j configuration failure is only logged at debug level, so construction goes on
		// with whatever logging was already in place.
		try {
			LOGGER.info("SNMP: set log file configuration file " + log4jFileName);
			PropertyConfigurator.configure(log4jFileName);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
		// set parameter related to agent, before using it
		SnmpAgentProperties.getInstance().fillSnmpAgentSettingsBean(agentApplicationType, LOGGER);

		logMesssage("SnmpUtils class initialized for  class: " + getClass() + " (" + agentApplicationType + ")");
		// Published only after the settings bean is filled, so getInstance never returns an object
		// whose agent settings are still missing.
		instance = this;
		this.agentStarted = false;
	}

	private void deleteFile(File f) {
		boolean b = f.delete();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("File " + f + ((b == true) ? " deleted successfully." : " was NOT deleted"));
		}
	}

	public void startAgent() {
		// START SNMP AGENT
		try {

			// Delete held memory files
			File bootCounterFile = new File("SnmpAgentBootCounter.cfg");
			// These names are relative to the working directory. Deleting both files means each
			// start begins without the boot counter or configuration a previous run left there.
			deleteFile(bootCounterFile);

			File agentConfigFile = new File("SnmpAgentConfig.cfg");
			deleteFile(agentConfigFile);

			/* Set up a snmp command processor */
			AbsCommandProcessor absCommandProcessor = new AbsCommandProcessor(new OctetString(MPv3.createLocalEngineID()));

			// The NMS address and port come from the settings filled in the constructor, so the
			// constructor must run before startAgent.
			snmpAgent = new ABSSnmpAgent(bootCounterFile, agentConfigFile, absCommandProcessor,
					SnmpAgentSettings.getInstance().getNmsAddressAndPort(), this.agentApplicationType);

			snmpAgent.init();
			snmpAgent.loadConfig(1);
			snmpAgent.addShutdownHook();
			// Adds the "public" context before finishInit, while the server is still being set up.
			snmpAgent.getServer().addContext(new OctetString("public"));
			snmpAgent.finishInit();
		} catch (IOException ex) {
			LOGGER.error(ex);
			// Left unstarted, so the next timer tick tries again with a new agent.
			this.snmpAgent = null;
			return;
		}
		// Set only when setup completed, so run() does not call startAgent a second time.
		// The notification and run below are skipped only when snmpAgent is still null.
		this.agentStarted = true;
		if (this.snmpAgent != null) {
			this.snmpAgent.sendColdStartNotification();
			this.snmpAgent.run();
		}
	}

	public static SnmpUtilsBasic getInstance() throws Exception {
		if (instance == null) {
			throw new Exception("SnmpUtils not initialized!");
		}
		return instance;
	}

	/**
	 * Once this has run, snmpAgent is null and agentIsDown is true, so later timer ticks do not
	 * restart the agent. A second call does nothing.
	 */
	public void shutDownSNMPAgent() {
		if (this.snmpAgent != null) {
			this.snmpAgent.stop();
			this.snmpAgent.unregisterManagedObjects();
			// Checked by run() so that a cancelled task never restarts the agent.
			this.agentIsDown = true;
			this.snmpAgent.killWorkersPool();
			this.snmpAgent = null;
		}
	}

	public abstract void refreshMibInfoAndInformNms(boolean isOID_SrvState);

	/**
	 * 
	 * @return current Server State
	 * @throws Exception
	 */
	protected abstract int getCurrentStateFromMonitorizedApplication() throws Exception;

	/**
	 * If Application stop has error, Exception need to be thrown
	 * 
	 * @throws Exception
	 */
	protected abstract void stopMonitorizedApplication() throws Exception;

	protected abstract void startMonitorizedApplication() throws Exception;

	public long getConfiguredTimerPeriodInSeconds() {
		return SnmpAgentSettings.getInstance().getTimerPeriod();
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void serverStateChangedByNms() {
		try {
			// Each of these wrappers reads the value the NMS just wrote to the MIB and casts it to
			// Integer32. A null agent, a null value or a different type ends up in the catch block
			// and is only logged.
			Integer newState = this.snmpAgent.getAbsMib().getSrvState().getValue().toInt(); // Get it from
																											// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void reportServerStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getRptSrvState().getValue().toInt(); // Get it
																												// from
																												// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void webAppStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getWebAppState().getValue().toInt(); // Get it
																												// from
																												// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void genericWebServiceStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getGenericWebServiceState().getValue().toInt(); // Get
																															// it
																															// from
																															// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void absWs4MobileStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getAbsWs4MobileState().getValue().toInt(); // Get
																													// it
																													// from
																													// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void uhfMonitorStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getUhfMonitorState().getValue().toInt(); // Get
																													// it
																													// from
																													// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	public void webClientXStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getWebClientXState().getValue().toInt(); // Get it
																													// from
																													// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void absMobileRestServicesStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getAbsMobileRestServicesState().getValue()
					.toInt(); // Get
			// it
			// from
			// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void absRestServicesStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getAbsRestServicesState().getValue().toInt(); // Get
																													// it
																													// from
																													// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void absMobileFirebaseServicesStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getAbsMobileFirebaseServicesState().getValue()
					.toInt(); // Get
			// it
			// from
			// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void webClientRouteReturnsStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getWebClientRouteReturnsState().getValue()
					.toInt(); // Get
			// it
			// from
			// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void webClientResidentialDeliveryStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getWebClientResidentialDeliveryState().getValue()
					.toInt(); // Get
			// it
			// from
			// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void webClientReplaceSmartBarcodeStateChangedByNms() {
		try {
			Integer newState = this.snmpAgent.getAbsMib().getWebClientReplaceSmartBarcodeState().getValue()
					.toInt(); // Get
			// it
			// from
			// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 */
	public void webClientCleanroomPackingInstructionsStateChangedByNms() {
		try {
			Integer newState = (this.snmpAgent.getAbsMib()
					.getWebClientCleanroomPackingInstructionsState().getValue()).toInt(); // Get
			// it
			// from
			// MIB
			changeStateForMonitorizedApplication(newState);
		} catch (Exception e) {
			LOGGER.debug(e);
		}
	}

	/**
	 * 
	 * @param newState       new status to set
	 * @param actualAppState actual status of the application
	 * @return true if new state is 'running' and actual state is 2 or -1.
	 */
	protected boolean shouldStartTheApplication(Integer newState, int actualAppState) {
		// actualAppState uses the monitored application's own codes (0 means running), not the
		// SERVER_STATE_* constants. A start happens only when 1 (running) is requested and the
		// application reports 2 or -1.
		return newState.equals(SERVER_STATE_RUNNING)
				&& ((actualAppState == 2) || (actualAppState == -1));
	}

	/**
	 * 
	 * @param newState       new status to set
	 * @param actualAppState actual status of the application
	 * @return true if new state is 'stopped' and actual state is 0 (running).
	 */
	protected boolean shouldStopTheApplication(Integer newState, int actualAppState) {
		// A stop happens only when 3 (stopped) is requested and the application reports 0, its
		// running code.
		return newState.equals(SERVER_STATE_STOPPED) && (actualAppState == 0);
	}

	/**
	 * Wrapper that check change status for monitored application and change it
	 * based on Status against incoming stateRequest.
	 * 
	 * @param newState can be SERVER_STATE_RUNNING or SERVER_STATE_STOPPED
	 */
	public synchronized void changeStateForMonitorizedApplication(Integer newState) {
		logMesssage("INSIDE serverStateChangedByNms, newState=" + newState);

		// Only 1 (running) and 3 (stopped) are acted on. Null and any other value are ignored, and
		// in that case the MIB is not refreshed.
		if ((newState != null) && (newState.equals(SERVER_STATE_RUNNING) || newState.equals(SERVER_STATE_STOPPED))) {
			try {
				// This is read fresh on every call, and the method is synchronized, so two NMS
				// requests cannot both decide from the same old state.
				int srvState = getCurrentStateFromMonitorizedApplication(); // Get it from
				// application
				logMesssage("srvState=" + srvState);

				if (this.shouldStartTheApplication(newState, srvState)) {
					logMesssage("... nms is starting the application");

					startMonitorizedApplication();
				} else if (this.shouldStopTheApplication(newState, srvState)) {
					// Execute admin command to stop application
					logMesssage("... nms is stopping the application");

					stopMonitorizedApplication();

				}
				// else: don't do anything, no state change applies
			} catch (Exception ex) {
				// Failures from reading, starting or stopping are only logged at debug level. The
				// finally block below still pushes the current state to the MIB.
				LOGGER.debug(ex);
			} finally {
				// Need to update state on MIB
				this.refreshMibInfoAndInformNms(false);
			}
		}
	}

	/**
	 * TimerTask implementation
	 */
	@Override
	public void run() {
		logMesssage("RUNNING AGENT REFRESH at " + (new Date(System.currentTimeMillis())));

		// start snmpAgent if not started yet and not shut down
		if ((!this.agentStarted) && (!this.agentIsDown)) {
			// Called on timer ticks until startAgent completes its setup, which marks the agent
			// as started.
			this.startAgent();
		}
		// Runs on every tick, whether or not the agent started.
		try {
			// Refresh data info into MIB.
			SnmpUtilsBasic.getInstance().refreshMibInfoAndInformNms(true);
		} catch (Exception ex) {
			LOGGER.debug(ex);
		}
	}

	/**
	 * TimerTask implementation, stop snmpAgent
	 */
	@Override
	public boolean cancel() {
		// stop snmpAgent before call superclass method
		shutDownSNMPAgent();
		// shutDownSNMPAgent runs first, so the agent is stopped even when the task was already
		// cancelled and super.cancel returns false.
		return (super.cancel());
	}

	// ==================== UTILITY FUNCTION
	// =====================================

	/**
	 * get memory usage of application.
	 * 
	 * @return Memory usage in Bytes
	 */
	private long getMemoryUsageInBytes() {
		// This is the part of the heap currently allocated and in use. It does not include memory
		// the runtime could still grow into.
		return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
	}

	/**
	 * get memory usage of application.
	 * 
	 * @return Memory usage in MegaBytes
	 */
	protected int getMemoryUsageInMegaBytes() {
		long mem = getMemoryUsageInBytes();
		// Integer division truncates. For example, 268,959,744 bytes gives 256 MB and not 256.5.
		return ((int) (mem / 1024 / 1024));
	}

	/**
	 * get max memory that can be RESERVED for this application.
	 * 
	 * @return max memory usage in Bytes
	 */
	protected static long getMaxHeapMemoryInBytes() {
		return MAX_MEMORY;
	}

	/**
	 * get max memory that can be RESERVED for this application.
	 * 
	 * @return max memory usage in MegaBytes
	 */
	protected static int getMaxHeapMemoryInMegaBytes() {
		// For example, a 512 MB limit (536,870,912 bytes) gives 512.
		return (int) (MAX_MEMORY / 1024 / 1024);
	}

	/**
	 * get NON HEAP memory usage of application.
	 * 
	 * @return Memory usage in Bytes
	 */
	private long getNonHeapMemoryUsageInBytes() {
		MemoryMXBean mem = ManagementFactory.getMemoryMXBean();
		MemoryUsage mu = mem.getNonHeapMemoryUsage();

		return mu.getUsed();
	}

	/**
	 * get NON HEAP memory usage of application.
	 * 
	 * @return Memory usage in MegaBytes
	 */
	protected int getNonHeapMemoryUsageInMegaBytes() {
		long mem = getNonHeapMemoryUsageInBytes();
		return ((int) (mem / 1024 / 1024));
	}

	/**
	 * get max NON HEAP memory that can be RESERVED for this application.
	 * 
	 * @return max memory usage in Bytes
	 */
	protected static long getMaxNonHeapMemoryInBytes() {
		MemoryMXBean mem = ManagementFactory.getMemoryMXBean();
		MemoryUsage mu = mem.getNonHeapMemoryUsage();

		// MemoryUsage reports -1 when the maximum is undefined.
		return mu.getMax();
	}

	/**
	 * get max NON memory that can be RESERVED for this application.
	 * 
	 * @return max memory usage in MegaBytes
	 */
	protected static int getMaxNonHeapMemoryInMegaBytes() {
		// When the maximum is undefined (-1), the long division gives 0, so the result is 0 MB.
		return (int) (getMaxNonHeapMemoryInBytes() / 1024 / 1024);
	}

	protected int getCpuUsage() {
		OperatingSystemMXBean osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);

		// Returns the "recent cpu usage" for the Java Virtual Machine process.
		// This value is a double in the [0.0,1.0] interval. A value of 0.0 means that
		// none of the CPUs were running threads from the JVM process during the recent
		// period of time observed, while a value of 1.0 means that all CPUs were
		// actively running threads from the JVM 100% of the time during the recent
		// period being observed. Threads from the JVM include the application threads
		// as well as the JVM internal threads. All values between 0.0 and 1.0 are
		// possible depending of the activities going on in the JVM process and the whole
		// system. If the Java Virtual Machine recent CPU usage is not available, the
		// method returns a negative value.
		double usage = osBean.getProcessCpuLoad();
		// A negative load means the value is not available. It is reported as 0 rather than as a
		// negative percentage.
		if (usage < 0) {
			usage = 0;
		}
		// The fraction becomes a percentage before rounding. For example, a load of 0.237 becomes
		// 23.7 here.
		double avg = usage * 100;

		return ((int) ABSNumberUtils.round(avg, 0));
	}

	protected Integer fromServerStateToAgentServerState(int serverState) {
		Integer agentServerState;
		// Maps the application's codes to agent states: 0 becomes 1 (running), 1 and 2 become 3
		// (stopped), 3 becomes 2 (initializing), and anything else becomes -1 (not available).
		switch (serverState) {
		// possible values of the monitored application
		case 0:
			agentServerState = SERVER_STATE_RUNNING;
			break;
		case 1:
		case 2:
			agentServerState = SERVER_STATE_STOPPED;
			break;
		case 3:
			agentServerState = SERVER_STATE_INITIALIZING;
			break;
		default:
			agentServerState = SERVER_STATE_NOT_AVAILABLE;
			break;
		}
		return agentServerState;
	}

	// // Utility function to write log to debug
	protected void logMesssage(String msg) {
		// LOGGER is assigned in the static block, so it is non-null once the class is initialized.
		// Messages are built by the caller even when debug is off.
		if ((LOGGER != null) && LOGGER.isDebugEnabled()) {
			LOGGER.debug(msg);
		}
	}

	// Inner class

	class AbsCommandProcessor extends CommandProcessor {
		public AbsCommandProcessor(OctetString contextEngineID) {
			super(contextEngineID);
		}

		@Override
		protected void dispatchCommand(CommandResponderEvent command, CoexistenceInfo cinfo) {
			// Refreshes the MIB before the request is dispatched, so a GET answers with current
			// values and not those from the last timer tick.
			SnmpUtilsBasic.this.logMesssage("+++dispatchCommand");
			// Actualize MIB and inform NMS
			SnmpUtilsBasic.this.refreshMibInfoAndInformNms(false);
			// Dispatch runs after the refresh. An exception thrown by the refresh would keep the
			// command from being dispatched.
			super.dispatchCommand(command, cinfo);
		}

		@Override
		public void processPdu(CommandResponderEvent event) {
			SnmpUtilsBasic.this.logMesssage("+++processPdu " + event);
			super.processPdu(event);
		}
	}

	/**
	 * @return the agentApplicationType
	 */
	public AbsSnmpAgentType getAgentApplicationType() {
		return agentApplicationType;
	}

}
