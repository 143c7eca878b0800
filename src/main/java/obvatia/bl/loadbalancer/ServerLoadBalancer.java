/*
 * Manages this application server's role in a load-balanced cluster and the periodic timers that
 * run the cluster's plant processes. The cluster ID of the registered application server decides
 * whether a load balancer runs at all. When one runs, the server either wins a database election
 * and runs a LoadBalancerMaster, or runs a LoadBalancerSlave, and a background failover-update
 * task is handed whichever balancer is current. Scheduled processes live in a map from plant
 * process ID to a dedicated executor, and every access to that map is guarded by one lock object.
 * startScheduledProcesses rebuilds the map from the database, while
 * updateServerScheduledProcessesList reconciles it and reschedules on changed timing, DST
 * transitions or clock drift.
 */
package obvatia.bl.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerScheduledActions;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IApplicationServer;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.loadbalancer.LoadBalancerMaster;
import obvatia.loadbalancer.LoadBalancerSlave;
import obvatia.loadbalancer.UpdateFailoverProcesses;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.AbsThreadFactory;
import obvatia.util.ExceptionHandler;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Most methods dereference the four collaborator fields at the end of the field list without null
 * checks, so those fields must be populated before use.
 */
@Service
public class ServerLoadBalancer implements IServerLoadBalancer, IABSServerConfigurationManager {

	private final static Logger log = Logger.getLogger(ServerLoadBalancer.class);

	/**
	 * Holds either a master or a slave balancer, and is null when the server is not clustered or
	 * the service was stopped; the delegating methods then return null.
	 */
	private ILoadBalancerSlave loadBalancer;
	/**
	 * Created when the balancer is started from a stopped state in a clustered server, and then
	 * handed each new balancer, or null, after every restart or stop.
	 */
	private UpdateFailoverProcesses updateFailoverProcesses;
	private Thread updateFailoverProcessesThread;
	/**
	 * Holds the master's ID as seen after the last start as slave, and is passed to the next
	 * master election; -1 means none, after becoming master, or after a stop.
	 */
	private long previousMasterApplicationServerId;
	/**
	 * Boxed so that null means DST state has not been sampled yet; the first computeDaylightSaving
	 * call only records it and reports no transition.
	 */
	private Boolean isDaylightSavingTimePeriod;
	/**
	 * Holds +1 on entering DST and -1 on leaving it; it is reset to 0 at every
	 * computeDaylightSaving call, so it lasts only for one reconciliation pass.
	 */
	private int daylightSavingTimeHourOffset;
	/**
	 * Keyed by plant process ID; it is null until something is first scheduled and again after
	 * stopScheduledProcesses.
	 */
	private HashMap<Long, ScheduledProcess> scheduledProcesses = null;
	private final Object flagSynchronizedScheduledProcesses = new Object();
	/**
	 * When true, the next reconciliation of a non-empty map reschedules every timer that isn't in
	 * progress, and the flag is then cleared.
	 */
	private boolean isSystemClockDrifting;
	
	private static final String SPACE = " ";
	
	private ServerSessionMgr serverSessionMgr;
	private AppServer appServer;
	private ServerScheduledActions serverScheduledActions;
	private AppServerConfig appServerConfig;
	
	@Override
	public IHeartBeat retrieveSlaveHeartBeat(IHeartBeat masterHeartBeat) {
		return loadBalancer != null ? loadBalancer.getSlaveHeartBeat(masterHeartBeat) : null;
	}

	@Override
	public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException {
		return loadBalancer != null ? loadBalancer.startProcess(startedTime, pp, startedFromClient) : null;
	}

	@Override
	public IHeartBeat killProcess(long plantProcessId) {
		// The kill is delegated first, and then the process is reloaded inside a nested server
		// session and refreshed with 'U' so its timer matches its new state. Failures are only
		// logged, the heartbeat is still returned, and endNestedSession always balances
		// startNestedSession.
		IHeartBeat hb = loadBalancer != null ? loadBalancer.killProcess(plantProcessId) : null;
		try {
			ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
			PlantProcess plantProcess = serverSessionMgr.callInServerSession((mgr) -> {
				return (mgr).getPlantProcessFromDB(plantProcessId);
			});
			refreshServerProcess(plantProcess, 'U');
		} catch(ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} finally {
			ServerSessionMgr.endNestedSession();
		}
		return hb;
	}

	/**
	 * Load all the processes of the cluster this application server belongs to.
	 */
	@SuppressWarnings("unchecked")
	public List<PlantProcess> getAllServerProcesses() throws ServerArchipelException {
		// Passes -1 as the cluster ID when this server is not in a cluster.
		return serverSessionMgr.callInServerSession((mgr) -> {
			return (mgr).getAllServerProcesses(getAppServerClusterID());
		});
	}

	/**
	 * Stop loadbalancing and cluster for this application server.
	 */
	public void stopLoadBalancer() {
		log.debug("Stop loadbalancer");
		if (loadBalancer != null) {
			// Running processes are killed before the service stops, and the failover task is
			// detached so it no longer uses the stopped balancer.
			loadBalancer.killAllRunningProcesses();
			loadBalancer.stopService();
			loadBalancer = null;
		}
		if (updateFailoverProcesses != null) {
			updateFailoverProcesses.setLoadBalancer(null);
		}
		previousMasterApplicationServerId = -1;
	}

	/**
	 * Refresh LB. It's restarted only when the server has no load balancer yet or the cluster changed
	 */
	public void refreshLoadBalancerService() {
		// Example: with a balancer running for cluster 5 and the configuration now naming cluster
		// 7, the balancer is stopped and restarted; if the cluster is still 5, nothing happens.
		long clusterId = getAppServerClusterID();
		if (clusterId > 0) {
			// this server belongs to a cluster. We must start the load balancer service
			if (loadBalancer != null) {
				if (loadBalancer.getAppServerClusterId() != clusterId)
					// this instance should be stopped first
				{
					stopLoadBalancer();
					// Restarts from here are always as slave; only a caller passing false can try
					// to become master.
					reStartLoadBalancerService(true);
				}
			} else {
				reStartLoadBalancerService(true);
			}
		} else {
			// this server does not belong to any cluster. We stop the load balancer service.
			stopLoadBalancer();
		}
	}

	/**
	 * Does nothing once a server shutdown time has been recorded. A balancer that is already
	 * running is stopped without killing its processes, unlike stopLoadBalancer.
	 */
	public void reStartLoadBalancerService(boolean asSlave) {
		log.info("reStartLoadBalancerService started");
		Timestamp serverShutDownTime = appServer.getServerShutDownTime(); 
		if (serverShutDownTime != null)
			return;
		// Refreshing first makes the cluster ID read next reflect the current registration.
		serverScheduledActions.refreshApplicationServerInfo();
		long clusterId = getAppServerClusterID();
		
		if (loadBalancer != null) {
			loadBalancer.stopService();
			loadBalancer = null;
		} else if (clusterId > 0) {
			// load balancer has been stopped. We need to start the process for updating failover status
			startUpdateFailoverProcesses();
		}
		
		if (clusterId > 0) {
		
			// The ID and role are appended below, once the new balancer is known; the message goes
			// to the debug log and, with a short stack trace, to the exception log.
			String debugMsg =  "Previous Master ApplicationServerId = " + previousMasterApplicationServerId +
					"\t Application server " + 
					appServerConfig.getHostNameUpperCase() + ":" + appServerConfig.getPortNumber() + 
					", ID = ";
			
			// Short-circuit: no election is attempted when asSlave is true, and losing the
			// election falls through to a slave.
			if (!asSlave && tryToBecomeMaster(clusterId) ) {
				loadBalancer = Main.getBean(LoadBalancerMaster.class);
				// Each balancer bean must be initialized with the cluster before startService is
				// called.
				loadBalancer.initialize(clusterId);

				debugMsg += loadBalancer.getActualApplicationServerId() + "  restart as master";
				log.debug(debugMsg);
	
				loadBalancer.startService();

				previousMasterApplicationServerId = -1;
			}
			else {
				loadBalancer = Main.getBean(LoadBalancerSlave.class);
				loadBalancer.initialize(clusterId);

				debugMsg += loadBalancer.getActualApplicationServerId() + "  restart as slave";
				log.debug(debugMsg);
	
				loadBalancer.startService();

				// The master found after starting is remembered so the next election can be told
				// who led before.
				IApplicationServer applicationServer = loadBalancer.getMasterInMyCluster();
				previousMasterApplicationServerId = applicationServer == null ? -1 : applicationServer.getID();
			}
			ExceptionHandler.addToLog("\n" +  ABSCalendar.getInstance().getTime() + " LoadBalancingDebug: " +
					debugMsg +
					". previousMasterApplicationServerId new = " + previousMasterApplicationServerId +
					ABSStringUtils.getPrintStackTrace(2,-1));
		} else {
			stopLoadBalancer();
		}
		
		// Passes the new balancer, or null when the server is not clustered, on to the failover
		// task.
		if (updateFailoverProcesses != null) { 
			updateFailoverProcesses.setLoadBalancer(loadBalancer);
		}
		log.info("reStartLoadBalancerService completed");
	}
	
	private void startUpdateFailoverProcesses() {
		updateFailoverProcesses = Main.getBean(UpdateFailoverProcesses.class);
		// The thread is kept in a field so stopUpdateFailoverProcesses can join it.
		updateFailoverProcessesThread = new AbsThreadFactory("LoadBalancer-UpdateFailoverProcesses").newThread(updateFailoverProcesses);
		updateFailoverProcessesThread.start();
	}
	
	/**
	 * Stop the update failover processes and wait for their thread to end
	 */
	public void stopUpdateFailoverProcesses() {
		if (updateFailoverProcesses != null) {
			updateFailoverProcesses.stopUpdate();
			try {
				updateFailoverProcessesThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				updateFailoverProcessesThread = null;
			}
		}		
	}
	
	/**
	 * Register a process to be checked periodically for failover status
	 * @param pp
	 */
	public void addProcessForUpdateFailover(IPlantProcess pp) {
		// Requires the failover task to exist, which holds only after a restart from a stopped
		// state in a clustered server.
		updateFailoverProcesses.addService(pp);
	}

	/**
	 * Deregister a process from being checked periodically for failover status
	 * @param pp
	 */
	public void removeProcessForUpdateFailover(IPlantProcess pp) {
		updateFailoverProcesses.removeService(pp);
	}

	

	/**
	 * Determine the application cluster the application server belongs to.
	 * @return -1 in case the appserver does not belong to an app server cluster
	 */
	public long getAppServerClusterID() {
		ApplicationServer registeredDBObject = appServerConfig.getApplicationServer();
		// Only an AppServerClusterContent with a non-null cluster yields an ID; callers treat any
		// value above 0 as clustered.
		if (registeredDBObject instanceof AppServerClusterContent) {
			if (((AppServerClusterContent)registeredDBObject).getAppServerCluster() != null)
				return ((AppServerClusterContent)registeredDBObject).getAppServerCluster().getID();
		}
		return -1;
	}

	
	public ILoadBalancerSlave getLoadBalancer() {
		return loadBalancer;
	}

	/**
	 * The election runs in the database through the server session, using this server's host, port
	 * and the previous master ID. Server info is refreshed afterwards, and any failure counts as a
	 * lost election.
	 */
	public boolean tryToBecomeMaster(long clusterId) {
		try {
			boolean ret = serverSessionMgr.callInServerSession((mgr) -> {
				return (mgr).tryToBecomeMaster(
						clusterId, 
						getAppServerClusterID(),
						previousMasterApplicationServerId,
						appServerConfig.getHostNameUpperCase(),
						appServerConfig.getPortNumber());
			});
			serverScheduledActions.refreshApplicationServerInfo();
			return ret;
		} catch(ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return false;
		}
	}

	/**
	 * Start the scheduled processes timers
	 * @throws ServerArchipelException
	 */
	public void startScheduledProcesses() throws ServerArchipelException {
		// Stopping first makes a restart replace the timers instead of duplicating them. If there
		// are no processes the map stays null, and a failing process stops the loop, leaving the
		// earlier ones scheduled.
		stopScheduledProcesses();
		setSystemClockDrifting(false);
		
		synchronized(flagSynchronizedScheduledProcesses) {
			try {
				List<PlantProcess> processes = getAllServerProcesses();
				if (processes != null && !processes.isEmpty()) {
					scheduledProcesses = new HashMap<>();
					for(PlantProcess plantprocess : processes) {
						createAndScheduleProcess(plantprocess);
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex,SPACE);
			}
		}
	}
	
	/**
	 * Stop all the scheduled processes timers
	 */
	public void stopScheduledProcesses() {
		synchronized(flagSynchronizedScheduledProcesses) {
			if (scheduledProcesses != null) {
				// Only the master runs processes, so only it kills them before its timers are
				// removed.
				if (loadBalancer instanceof IMasterAppServer ) {
					loadBalancer.killAllRunningProcesses();
				}
				scheduledProcesses.forEach((k,v) -> {
					ScheduledExecutorService oldExecutor = v!=null?v.getScheduledExecutorService():null; 
					if (oldExecutor != null) {
						// Each executor is shut down in turn with a 30000 ms wait, so stopping can
						// take that long for every busy process.
						ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30000L);
					}
				});
				scheduledProcesses.clear();
				scheduledProcesses = null;
				String debugMsg = "All scheduled processes terminated";
				log.debug(debugMsg);
				ExceptionHandler.addToLog("\n" +  ABSCalendar.getInstance().getTime() + " LoadBalancingDebug: " +
						debugMsg +
						ABSStringUtils.getPrintStackTrace(2,-1));
			}
		}
	}

	/**
	 * Update the scheduled process
	 * @param plantprocess
	 * @param op
	 * @throws ServerArchipelException
	 */
	public void refreshServerProcess(PlantProcess plantprocess, char op) throws ServerArchipelException {
		
		// Reload & reschedule just once !
		if (loadBalancer != null && !(loadBalancer instanceof IMasterAppServer)) {
			// On a slave the local timers are left alone and the op code is ignored; the master is
			// asked to refresh instead. With no balancer at all, scheduling happens locally, as on
			// a master.
			loadBalancer.informMasterForRefresh(true,false);
			return;
		}
		
		// 'U' and 'D' cancel the existing timer for the ID, and 'I' and 'U' then create one if the
		// process is active and in this server's cluster. Example: 'U' on a process that has
		// become inactive cancels its timer without a replacement. Any other character only
		// ensures the map exists.
		synchronized(flagSynchronizedScheduledProcesses) {
			if (scheduledProcesses == null) {
				scheduledProcesses = new HashMap<>();
			}
			if (op == 'U' || op == 'D') {
				// mai mult de un task in scheduled process O.K, deoarece se pot rula in paralel, insa eu nu vreau, deci obligatoriu stop running
				if (!scheduledProcesses.isEmpty()) {
					// The entry is removed only when it had an executor.
					ScheduledProcess v = scheduledProcesses.get(plantprocess.getID());
					ScheduledExecutorService oldExecutor = v!=null?v.getScheduledExecutorService():null; 
					if (oldExecutor != null) {
						ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30000L);
						scheduledProcesses.remove(plantprocess.getID());
					}
					if (op == 'D') {
						ExceptionHandlerServer.addToLogOnly("\t" + new Timestamp(System.currentTimeMillis()) + "\t" +
								"Process " + plantprocess.getProcess().getDescription() + " " + plantprocess.toString() + "  is deleted.", 5);
					}
				}
			}

			// Requires plantprocess.getAppServerCluster() to be non-null whenever op is 'I' or 'U'
			// and the process is active.
			if ((op == 'I' ||op == 'U') 
					&& (plantprocess.isActive() && plantprocess.getAppServerCluster().getID() == getAppServerClusterID()) ) {
				createAndScheduleProcess(plantprocess);
			}
		}
	}

	/**
	 * Callers hold the lock and must have created the map. Each process gets its own executor, so
	 * shutting one down cancels only that process.
	 */
	private void createAndScheduleProcess(PlantProcess plantprocess) throws ServerArchipelException {
		TaskScheduledProcess process = new TaskScheduledProcess(plantprocess, loadBalancer);
		
		ScheduledExecutorService scheduledProcessExecutorService = Executors.newScheduledThreadPool(1);

		if (scheduledProcesses == null)
			throw new RuntimeException("Internal error. createTimerScheduledProcess(scheduledProcesses==null,...).");
		
		ScheduledProcess v = scheduledProcesses.get(plantprocess.getID());
		ScheduledExecutorService oldExecutor = v!=null?v.getScheduledExecutorService():null; 
		if (oldExecutor != null) {
			ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(oldExecutor, 30000L);
			scheduledProcesses.remove(plantprocess.getID());
		}
		
		Timestamp firstRun = null;
		// A future scheduled time is used as it stands. Otherwise the database computes and stores
		// the next run time, starting from null, and that result is used.
		if (plantprocess.getScheduledDateTime().after(new Timestamp(System.currentTimeMillis()))) {
			firstRun = plantprocess.getScheduledDateTime();
			ExceptionHandlerServer.addToLogOnly("\t" + new Timestamp(System.currentTimeMillis()) + "\t" +
					"Process " + plantprocess.getProcess().getDescription() + " " + 
					plantprocess.toString() + "  is scheduled on " + 
					firstRun + ".",5);
		} else {
			Timestamp firstRunLambda = firstRun;
			firstRun = serverSessionMgr.callInServerSession((mgr) -> {
				return (mgr).updatePlantProcessForTimeInfo(plantprocess, firstRunLambda);
			});
		}
		// Example: a first run 90000 ms from now gives an initial delay of 90000 ms, then the
		// process repeats every frequency in milliseconds. A negative delay makes the first run
		// start immediately.
		ScheduledFuture<?> future =
				scheduledProcessExecutorService.scheduleAtFixedRate(process, 
						firstRun.getTime() - System.currentTimeMillis(), 
						plantprocess.getMillisecondsScheduledProcessFrequency(), 
						TimeUnit.MILLISECONDS);
		// The future is kept so getDelay can report the time to the next run during
		// reconciliation.
		ScheduledProcess newScheduledProcess = new ScheduledProcess(process, scheduledProcessExecutorService);
		newScheduledProcess.setFutureExecution(future);
		scheduledProcesses.put(plantprocess.getID(), newScheduledProcess);
		
	}
	
	public void updateServerScheduledProcessesList() {
		final String ERROR_MESSAGE = "Failed to updateServerScheduledProcessesList.";
		try {
			// Collectors.toMap throws IllegalStateException if two processes share an ID; that
			// exception is not caught by the ServerArchipelException handler below.
			Map<Long, PlantProcess> allServerClusterProcessesMap = getAllServerProcesses().stream()
			.collect(Collectors.toMap(PersistentObject::getID, process -> process));
			if (allServerClusterProcessesMap == null) {
				stopScheduledProcesses();
				return;
			}
			
			// Computed before the lock so that one DST offset applies to the whole pass.
			computeDaylightSaving();
			
			synchronized(flagSynchronizedScheduledProcesses) {
				if (scheduledProcesses != null && !scheduledProcesses.isEmpty()) {
					// delete the planprocess which is deleted
					@SuppressWarnings("unchecked")
					HashMap<Long, ScheduledProcess> copyOfScheduledProcesses = (HashMap<Long, ScheduledProcess> )scheduledProcesses.clone();
					copyOfScheduledProcesses.forEach((k,v) -> {
						try {
							TaskScheduledProcess oldTimerScheduledProcess = v.getTaskScheduledProcess();
							PlantProcess oldPlantProcess = oldTimerScheduledProcess.getPlantProcess();
							log.debug(new Timestamp(System.currentTimeMillis()) + " PlantProcess = " + oldPlantProcess.getID() + 
									", scheduled time: " + oldPlantProcess.getScheduledDateTime() + ", time to next execution: " + v.getDelay(TimeUnit.MINUTES) + " minutes");
							// A process no longer in the database has its timer cancelled with
							// 'D'.
							if (!allServerClusterProcessesMap.containsKey(oldPlantProcess.getID()) ) {
								refreshServerProcess(oldPlantProcess, 'D');
								// continue to the next one if it was removed
								return;
							}
							PlantProcess newPlantProcess = allServerClusterProcessesMap.get(oldPlantProcess.getID()) ;
							if (newPlantProcess == null) {
								return; // lambda continue
							}
							// Status 1 on both snapshots is logged as in progress and leaves the
							// timer untouched, even if its timing changed.
							if (oldPlantProcess.getStatus() == 1
									&& newPlantProcess.getStatus() == 1) {
								log.debug( new Timestamp(System.currentTimeMillis()) + " Process in progress " + oldPlantProcess.smallInfo());
								return;
							}
							if (this.hasToRescheduleForDaylightSavingTime(newPlantProcess)) {
								ExceptionHandlerServer.addToLogOnly("\tReschedule Process " + newPlantProcess.getProcess().getDescription() +
										"  due to DST / [ " + newPlantProcess.smallInfo() + " ].", 5);
							} 
							if (this.isSystemClockDrifting()) {
								ExceptionHandlerServer.addToLogOnly("\tReschedule Process " + newPlantProcess.getProcess().getDescription() +
										"  due to system clock synchronisation / [ " + newPlantProcess.smallInfo() + " ].", 5);
							}
							
							// Reschedules when the frequency differs, the scheduled datetime
							// differs, both start times exist but differ by time of day, or only
							// one snapshot has a start time. Example: an old start time of null
							// and a new one of 08:00 hits the last clause. Otherwise a DST shift
							// or clock drift still forces 'U'.
							if ((oldPlantProcess.getFrequency() != newPlantProcess.getFrequency()) ||
									(oldPlantProcess.getStartTime() == null && newPlantProcess.getStartTime() == null 
										&& ABSDateUtils.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess.getScheduledDateTime(), false) != 0)
									|| (oldPlantProcess.getStartTime() != null && newPlantProcess.getStartTime() != null && 
										(ABSDateUtils.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess.getScheduledDateTime(), false) != 0
											|| ABSDateUtils.compareTimes(oldPlantProcess.getStartTime(), newPlantProcess.getStartTime()) != 0))
									|| ((oldPlantProcess.getStartTime() == null) != (newPlantProcess.getStartTime() == null))
									) {
								refreshServerProcess(newPlantProcess, 'U');
							} else if (this.hasToRescheduleForDaylightSavingTime(newPlantProcess) || this.isSystemClockDrifting()) {
								refreshServerProcess(newPlantProcess, 'U');
							}
							
							if (ABSDateUtils.compareTimestamps(oldPlantProcess.getScheduledDateTime(), newPlantProcess.getScheduledDateTime(), false) != 0) {
								log.debug( new Timestamp(System.currentTimeMillis()) +  " PlantProcess = " + oldPlantProcess.getID() + ", old/new scheduled time = " + 
								oldPlantProcess.getScheduledDateTime() + " / " + newPlantProcess.getScheduledDateTime());
							}
							
						} catch(ServerArchipelException exc1) {
							ExceptionHandlerServer.handleWithLogOnly(exc1, ERROR_MESSAGE);
						}
					});
					copyOfScheduledProcesses.clear();
					// The drift flag is cleared only after a pass over a non-empty map.
					setSystemClockDrifting(false);
				}
				
				if (scheduledProcesses == null) {
					scheduledProcesses = new HashMap<>();
				}

				// add in scheduledProcesses the processes which are not present
				allServerClusterProcessesMap.forEach((k,v) -> {
					try {
						if (!scheduledProcesses.containsKey( k) ) {
							refreshServerProcess(v, 'I');
						}
					} catch(ServerArchipelException exc1) {
						ExceptionHandlerServer.handleWithLogOnly(exc1, ERROR_MESSAGE);
					}
				});
			}
		} catch(ServerArchipelException exc) {
			ExceptionHandlerServer.handleWithLogOnly(exc, ERROR_MESSAGE);
		}
	}

	/**
	 * Compares the default time zone's DST state now with the last sample. Example: a sample of
	 * false and a current value of true set the offset to +1 and log "Summer"; the reverse gives
	 * -1. If the state is unchanged, the offset stays 0.
	 */
	private void computeDaylightSaving() {
		try {
			if (isDaylightSavingTimePeriod == null) {
				isDaylightSavingTimePeriod = TimeZone.getDefault().inDaylightTime(new Date());
				// no log when server starts
			}
			daylightSavingTimeHourOffset = 0;
			boolean currDaylightSavingTime = TimeZone.getDefault().inDaylightTime(new Date());
			if (currDaylightSavingTime != isDaylightSavingTimePeriod) {
				if (!isDaylightSavingTimePeriod && currDaylightSavingTime) {
					daylightSavingTimeHourOffset = 1;
				}
				if (isDaylightSavingTimePeriod && !currDaylightSavingTime) {
					daylightSavingTimeHourOffset = -1;
				}
				isDaylightSavingTimePeriod = currDaylightSavingTime;
				ExceptionHandlerServer.addToLogOnly("\t!!!Detected DST transition to " + 
							(daylightSavingTimeHourOffset > 0?"Summer":"Normal") + " hour.", 5);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,
					"FAILED for DST transition within updateServerScheduledProcessesList().");
		}
	}

	private boolean hasToRescheduleForDaylightSavingTime(PlantProcess rescheduledPlantProcess) {
		// Only a pass that detected a transition, and only processes with a frequency of 20 or
		// more, are rescheduled.
		return daylightSavingTimeHourOffset != 0 && rescheduledPlantProcess.getFrequency() >= 20; 
	}

	public boolean isSystemClockDrifting() {
		return isSystemClockDrifting;
	}

	public void setSystemClockDrifting(boolean clockDrifted) {
		this.isSystemClockDrifting = clockDrifted;
	}

	public void setLoadBalancer(ILoadBalancerSlave loadBalancer) {
		this.loadBalancer = loadBalancer;
	}

	/** 
	 * This is neccesary since the scheduledExecutorService and timerScheduledProcess is not in relation 1-1;
	 *
	 */
	@SuppressWarnings("unused")
	private static class ScheduledProcess {
		/**
		 * Pairs a process task with the executor that runs it and the future of its fixed-rate
		 * schedule; shutting down the executor is what cancels the process.
		 */
		private TaskScheduledProcess process;
		private ScheduledExecutorService executor;
		private ScheduledFuture<?> futureExecution;
		
		public ScheduledProcess(TaskScheduledProcess process, ScheduledExecutorService executor) {
			this.process = process;
			this.executor = executor;
		}
		
		public void setFutureExecution(ScheduledFuture<?> futureExecution) {
			this.futureExecution = futureExecution;
		}

		public ScheduledExecutorService getScheduledExecutorService() {
			return executor;
		}
		
		public TaskScheduledProcess getTaskScheduledProcess() {
			return process;
		}
		
		/**
		 * Requires setFutureExecution to have been called, which createAndScheduleProcess does
		 * right after construction.
		 */
		public long getDelay(TimeUnit unit) {
			return futureExecution.getDelay(unit);
		}
	}
}
