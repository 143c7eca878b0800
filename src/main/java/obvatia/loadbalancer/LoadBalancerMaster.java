package obvatia.loadbalancer;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.loadbalancer.IServerLoadBalancer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.loadbalancer.LoadBalancerService;
import obvatia.bl.loadbalancer.ServerLoadBalancer;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dto.loadbalancer.ProcessUpdateForFailoverMasterDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Load balancer of the master of a cluster. At a fixed interval it polls every server of the
 * cluster for its heartbeat (LoadBalancerService.checkRefreshPlantProcessList) and refreshes its
 * failover master record; the servers that answered are the ones it hands processes to, each
 * process to the one that runs the fewest. A second loop (MonitorSlaveForProcessExecution)
 * restarts the processes of servers that stopped answering. The master is a slave too: it runs
 * processes itself.
 */
@Service
@Scope("prototype")
public class LoadBalancerMaster extends LoadBalancerSlave implements IMasterAppServer {

	/**
	 * 10 s between polls; a slave's MonitorMasterForFailOver gives up after 90 s, which is nine
	 * missed polls.
	 */
	static final long HEARTBEAT_INTERVAL_MILLIS = 10000L;

	/**
	 * Both maps are written and read from several threads (polls, startProcess, the monitor loop).
	 */
	private final Map<Long, IHeartBeat> latestHeartBeats = new ConcurrentHashMap<>();
	private final Map<FailOverProcess, LoadBalancerTimestampObject> runningProcesses = new ConcurrentHashMap<>();
	/**
	 * Only ever replaced whole, never changed in place, so startProcess reads a complete list;
	 * volatile makes the new one visible.
	 */
	private volatile List<AppServerClusterContent> activeApplicationServers = new ArrayList<>();

	private HeartBeatLoop heartBeatLoop;
	private Thread heartBeatThread;
	private MonitorSlaveForProcessExecution monitorSlaveForProcessExecution;
	private Thread monitorSlaveForProcessExecutionThread;

	private LoadBalancerService loadBalancerService;
	private ServerLoadBalancer serverLoadBalancer;
	private AppServerConfig appServerConfig;
	private ServerSessionMgr serverSessionMgr;

	@Override
	public void startService() {
		debug("Start loadbalancer Master Service");
		becomeMaster();
		// Every start of the nested session is paired with an end in finally, even when the call
		// throws.
		ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
		try {
			// A failure is only logged; both loops still start.
			Main.getBean(LoadBalancerMgr.class).runInTransaction(service -> service.initializeMonitorSlaveForProcessExecution(this));
		} catch (Exception ex) {
			log(ex);
		} finally {
			ServerSessionMgr.endNestedSession();
		}
		heartBeatLoop = new HeartBeatLoop();
		heartBeatThread = new AbsThreadFactory("LoadBalancer-Master-HeartBeat-Cluster: " + appServerClusterId).newThread(heartBeatLoop);
		heartBeatThread.start();
		monitorSlaveForProcessExecution = new MonitorSlaveForProcessExecution(this);
		monitorSlaveForProcessExecutionThread = new AbsThreadFactory("LoadBalancer-Master-MonitorSlaves-Cluster: " + appServerClusterId)
				.newThread(monitorSlaveForProcessExecution);
		monitorSlaveForProcessExecutionThread.start();
	}

	@Override
	public void stopService() {
		debug("Stop loadbalancer Master Service");
		// The null checks let stopService run when startService never did.
		if (heartBeatLoop != null) {
			heartBeatLoop.stop();
		}
		if (monitorSlaveForProcessExecution != null) {
			monitorSlaveForProcessExecution.stop();
		}
		// Both loops are told to stop before either join; notifyAll in stop ends a pending wait at
		// once.
		join(heartBeatThread);
		join(monitorSlaveForProcessExecutionThread);
		heartBeatThread = null;
		monitorSlaveForProcessExecutionThread = null;
	}

	private void join(Thread thread) {
		// A loop thread calling stopService would wait on itself forever, so it is skipped.
		if (thread == null || thread == Thread.currentThread()) {
			return;
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			// Keeps the interrupt flag; with it set, the next join throws at once, so no thread is
			// waited for further.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * One poll of the cluster: the heartbeat of every server, the failover master record, and a
	 * refresh of the scheduled processes when a server asked for it.
	 */
	void pollCluster(IStoppableThread loop) throws ServerArchipelException {
		AppServerCluster appServerCluster = new AppServerCluster(appServerClusterId);
		// Null means no server list this time; the poll then changes nothing, not even the active
		// servers.
		List<AppServerClusterContent> servers = loadBalancerService.refreshApplicationServersInCLuster(appServerCluster, this);
		if (servers == null) {
			return;
		}
		ApplicationServer actualApplicationServer = appServerConfig.getApplicationServer();
		// One master heartbeat serves every server of this poll.
		IHeartBeat masterHeartBeat = fillHeartBeat(actualApplicationServer);
		boolean masterStillActive = false;
		boolean refreshPlantProcessList = false;
		// Copied so that the iterator handed to checkRefreshPlantProcessList walks a list of this
		// poll alone; what is left after the walk becomes the active servers.
		List<AppServerClusterContent> answered = new ArrayList<>(servers);
		// A stop asked mid-poll ends the walk; servers not yet polled stay in the list.
		for (Iterator<AppServerClusterContent> it = answered.iterator(); it.hasNext() && !loop.isShouldStop();) {
			AppServerClusterContent appServerClusterContent = it.next();
			ProcessUpdateForFailoverMasterDTO update = loadBalancerService.checkRefreshPlantProcessList(appServerClusterContent,
					actualApplicationServer, actualApplicationServerId, masterHeartBeat, it, masterStillActive, refreshPlantProcessList, this);
			// Both flags go into each call and come back from it, so a value set by one server
			// carries over to the later ones.
			masterStillActive = update.isMasterStillActive();
			refreshPlantProcessList = update.isRefreshPlantProcessList();
		}
		// Set before the master check, so the list is updated even when this server is no longer
		// confirmed as master.
		activeApplicationServers = answered;
		// Without confirmation the failover master record is not renewed, so the slaves see it
		// age.
		if (!masterStillActive) {
			return;
		}
		loadBalancerService.updateFailOverMasterRecord(appServerClusterId, actualApplicationServerId);
		if (refreshPlantProcessList) {
			serverLoadBalancer.updateServerScheduledProcessesList();
		}
	}

	/**
	 * Starts the process on the server of the cluster that runs the fewest processes; this server
	 * runs it when it is that server, or when the chosen one cannot be reached.
	 */
	@Override
	public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException {
		// Before the first poll the list is empty and chosen is null, so this server runs the
		// process.
		AppServerClusterContent chosen = chooseApplicationServer(activeApplicationServers, latestHeartBeats, actualApplicationServerId);
		// Stays this server when no remote is reachable or the remote start throws.
		ApplicationServer runningOn = appServerConfig.getApplicationServer();
		IHeartBeat heartBeat = null;
		if (chosen != null && chosen.getID() != actualApplicationServerId) {
			IServerLoadBalancer remote = getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(chosen);
			if (remote != null) {
				try {
					heartBeat = remote.startProcess(startedTime, pp, startedFromClient);
					runningOn = chosen;
				} catch (Exception ex) {
					// Only logged; heartBeat stays null and this server runs the process below.
					log(ex, "Process " + pp.getID() + " could not be started on " + chosen.getServerName() + ":" + chosen.getServerPort());
				}
			}
		}
		if (heartBeat == null) {
			heartBeat = super.startProcess(startedTime, pp, startedFromClient);
		} else {
			// Stores the remote answer as that server's latest heartbeat, so the next choice
			// counts this process there before the next poll.
			updateHeartBeat(runningOn.getID(), heartBeat);
		}
		// Every started process is monitored by the master, wherever it runs.
		FailOverProcess failOverProcess = new FailOverProcess(pp.getID());
		failOverProcess.setApplicationServer(runningOn);
		addProcessForMonitoring(failOverProcess);
		return heartBeat;
	}

	/**
	 * The connectable server (status 1, or 3 for the master itself) whose latest heartbeat shows
	 * the fewest running processes; on a tie the master. Null when none answered.
	 */
	public static AppServerClusterContent chooseApplicationServer(List<AppServerClusterContent> servers, Map<Long, IHeartBeat> heartBeats,
			long masterApplicationServerId) {
		AppServerClusterContent chosen = null;
		// MAX_VALUE makes the first connectable server the first candidate.
		int chosenLoad = Integer.MAX_VALUE;
		for (AppServerClusterContent server : servers) {
			if (server.getActualStatus() != 1 && server.getActualStatus() != 3) {
				continue;
			}
			IHeartBeat heartBeat = heartBeats.get(server.getID());
			// A server without heartbeat or process list counts as idle; example: loads 2
			// (master), 1 and none give the third server.
			int load = heartBeat == null || heartBeat.getStatus() == null || heartBeat.getStatus().getPlantProcessStatuses() == null ? 0
					: heartBeat.getStatus().getPlantProcessStatuses().size();
			// Strict < keeps the earlier of two equal servers, except that the master wins a tie
			// wherever it stands; loads 1 and 1 (master second) give the master.
			if (load < chosenLoad || (load == chosenLoad && server.getID() == masterApplicationServerId)) {
				chosen = server;
				chosenLoad = load;
			}
		}
		return chosen;
	}

	@Override
	public IHeartBeat retrieveSlaveHeartBeat(IHeartBeat masterHeartBeat, AppServerClusterContent appServerClusterContent) {
		IServerLoadBalancer remote = getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(appServerClusterContent);
		// Null both for an unreachable server and for a failed call.
		if (remote == null) {
			return null;
		}
		try {
			return remote.retrieveSlaveHeartBeat(masterHeartBeat);
		} catch (Exception ex) {
			// Only a debug line, as this repeats on every poll while the server is down.
			debug("No heartbeat from " + appServerClusterContent.getServerName() + ":" + appServerClusterContent.getServerPort() + " " + ex);
			return null;
		}
	}

	/**
	 * A null heartbeat forgets the server's last one.
	 */
	@Override
	public void updateHeartBeat(long applicationServerId, IHeartBeat heartBeat) {
		if (heartBeat == null) {
			// Removed rather than stored, since ConcurrentHashMap rejects null values.
			latestHeartBeats.remove(applicationServerId);
		} else {
			latestHeartBeats.put(applicationServerId, heartBeat);
		}
	}

	@Override
	public IHeartBeat getLatestHeartBeat(long applicationServerId) {
		return latestHeartBeats.get(applicationServerId);
	}

	@Override
	public Map<FailOverProcess, LoadBalancerTimestampObject> getRunningProcesses() {
		return runningProcesses;
	}

	@Override
	public void addProcessForMonitoring(FailOverProcess failOverProcess) {
		addProcessForMonitoring(failOverProcess, new LoadBalancerTimestampObject(MonitorSlaveForProcessExecution.MIN_TIMESTAMP, false));
	}

	/**
	 * Replaces the entry of the same process, with the server now given. An entry handed back
	 * (the key itself, as the walk of MonitorSlaveForProcessExecution gives it) keeps its place, so
	 * that walk meets it once.
	 */
	@Override
	public void addProcessForMonitoring(FailOverProcess failOverProcess, LoadBalancerTimestampObject timestampObject) {
		// ConcurrentHashMap.put keeps the old key object when an equal one is present; removing
		// first stores this FailOverProcess with its new server. The scan compares identity over
		// all keys.
		if (runningProcesses.keySet().stream().noneMatch(monitored -> monitored == failOverProcess)) {
			runningProcesses.remove(failOverProcess);
		}
		runningProcesses.put(failOverProcess, timestampObject);
	}

	@Override
	public void removeProcessForMonitoring(FailOverProcess failOverProcess) {
		runningProcesses.remove(failOverProcess);
	}

	private class HeartBeatLoop implements Runnable, IStoppableThread {
		/**
		 * Set by stop or on interrupt; read by run and by pollCluster between servers.
		 */
		private volatile boolean shouldStop;

		@Override
		public void run() {
			// A failed poll is logged and the loop goes on to the next one.
			while (!shouldStop) {
				try {
					ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
					try {
						Main.getBean(LoadBalancerMgr.class).runInTransaction(service -> pollCluster(this));
					} finally {
						ServerSessionMgr.endNestedSession();
					}
				} catch (Exception ex) {
					log(ex);
				}
				waitForNextPoll();
			}
		}

		private synchronized void waitForNextPoll() {
			try {
				// Checked under the lock that stop takes, so a stop between the poll and the wait
				// is not missed.
				if (!shouldStop) {
					// Ends early on notifyAll from stop; a spurious wakeup only starts the next
					// poll sooner.
					wait(HEARTBEAT_INTERVAL_MILLIS);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop too; the flag is restored for the thread.
				shouldStop = true;
				Thread.currentThread().interrupt();
			}
		}

		synchronized void stop() {
			shouldStop = true;
			notifyAll();
		}

		@Override
		public boolean isShouldStop() {
			return shouldStop;
		}
	}
}
