package obvatia.bl.loadbalancer;

import obvatia.bl.GenericService;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverMaster;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.AppServerConfig;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.IPDFailOverProcess;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.dal.applicationaccess.IPDPlantProcessHistory;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.PDFailOverMaster;
import obvatia.dto.loadbalancer.ProcessUpdateForFailoverMasterDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WarningException;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.loadbalancer.IStoppableThread;
import obvatia.loadbalancer.LoadBalancerTimestampObject;
import obvatia.loadbalancer.MonitorSlaveForProcessExecution;
import obvatia.loadbalancer.PlantProcessStatus;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class LoadBalancerService extends GenericService {

	private IPDAppServerCluster pdAppServerCluster;

	private PDFailOverMaster pdFailOverMaster;

	private IPDFailOverProcess pdFailOverProcess;

	private IPDPlantProcess pdPlantProcess;

	private IPDSysUserProfile pdSysUserProfile;

	private IPDPlantProcessHistory pdPlantProcessHistory;

	/**
	 * Supplies the cluster ID used to select this cluster's in-process plant processes.
	 */
	private ServerLoadBalancer serverLoadBalancer;

	/**
	 * Identifies the local application server; used to skip the local master in
	 * getMasterAccessTimestamp and to stamp host and port on history rows.
	 */
	private AppServerConfig appServerConfig;

	/**
	 * Fills the passed cluster object from the database and returns its servers. Returns null with
	 * no log when the cluster has no data, and null after logging through the master on any other
	 * failure, so callers must handle null.
	 */
	public List<AppServerClusterContent> refreshApplicationServersInCLuster(AppServerCluster appServerCluster,
			IMasterAppServer loadBalancerMaster) {
		List<AppServerClusterContent> activeApllicationServers=null;
		try {
			pdAppServerCluster.load(appServerCluster);
			activeApllicationServers = appServerCluster.getAllApplicationServers();

		} catch (NoDataFoundException e) {
			activeApllicationServers = null;
		} catch (Exception e) {
			loadBalancerMaster.log(e);
			activeApllicationServers = null;
		}
		return activeApllicationServers;
	}

	/**
	 * A NoDataFoundException is swallowed, so deleting a cluster with no failover-master record is
	 * a no-op; other ServerArchipelExceptions propagate.
	 */
	public void deleteFailOverMasterRecords(long appServerClusterId) throws ServerArchipelException {
			try {
				pdFailOverMaster.remove(appServerClusterId, false);
			} catch (NoDataFoundException e) {
			}
	}

	/**
	 * Builds the same cluster-keyed record as updateFailOverMasterRecord, but inserts it instead
	 * of storing over an existing one.
	 */
	public void createFailOverMasterRecord(long appServerClusterId, long applicationServerId) throws ServerArchipelException {
		FailOverMaster failOverMaster = new FailOverMaster(appServerClusterId);
		failOverMaster.setApplicationServer(new ApplicationServer(applicationServerId));
		pdFailOverMaster.create(failOverMaster);
	}
	
	public void updateFailOverMasterRecord(long appServerClusterId, long applicationServerId) throws ServerArchipelException {
		FailOverMaster failOverMaster = new FailOverMaster(appServerClusterId);
		failOverMaster.setApplicationServer(new ApplicationServer(applicationServerId));
		pdFailOverMaster.store(failOverMaster, false, false);
	}

	/**
	 * Records the current server as owner of each executed process. The stop flag is checked
	 * before each item, so a stop leaves the remaining processes unwritten. Per-item failures are
	 * swallowed so one bad record does not block the rest.
	 */
	public void updateExecutedFailoverProcesses(ApplicationServer currentApplicationServer, IStoppableThread stoppableThread,
			ArrayList<IPlantProcess> executedProcesses) {
		Iterator<IPlantProcess> it = executedProcesses.iterator();
		while (!stoppableThread.isShouldStop() && it.hasNext()) {
			IPlantProcess pp = it.next();
			FailOverProcess fop = new FailOverProcess(pp.getID());
			fop.setApplicationServer(currentApplicationServer);
			try {
				pdFailOverProcess.storeInfo(fop);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Statuses set here are 1 (reachable and reporting status), 5 (reachable but no status) and 2
	 * (unreachable); only the first keeps the entry. Returns the incoming refresh flag ORed with
	 * the slave's own flag, so true never reverts: false plus a slave needing refresh gives true.
	 * Precondition: the last next() on it must have returned appServerClusterContent, since
	 * it.remove() drops that entry.
	 */
	public boolean updateSlaveServerStatus(boolean refreshPlantProcessList, IHeartBeat masterHeartBeat, Iterator<AppServerClusterContent> it,
			AppServerClusterContent appServerClusterContent, IMasterAppServer loadBalancerMaster) {

		IHeartBeat slaveHeartBeat = loadBalancerMaster.retrieveSlaveHeartBeat(masterHeartBeat, appServerClusterContent);

		if (slaveHeartBeat != null) {
			// Logs only on a change of state, so a server that stays connected does not log on
			// every heartbeat pass.
			if (appServerClusterContent.getActualStatus() != 1) {
				ExceptionHandlerServer.addToLog(
						"\n" + new Date() + ": Server " + appServerClusterContent.getServerName() + ":" + appServerClusterContent.getServerPort() + " is connectable!");
			}

			if (slaveHeartBeat.getStatus() != null) {
				appServerClusterContent.setActualStatus(1);
				refreshPlantProcessList = refreshPlantProcessList || slaveHeartBeat.getStatus().isPlantProcessListNeedsRefresh();
				loadBalancerMaster.updateHeartBeat(appServerClusterContent.getID(), slaveHeartBeat);
			} else {
				appServerClusterContent.setActualStatus(5);
				loadBalancerMaster.updateHeartBeat(appServerClusterContent.getID(), null);
				// Drops the entry from the collection the caller is iterating, so later steps of
				// that pass skip this server.
				it.remove();
			}
		} else {
			if (appServerClusterContent.getActualStatus() != 2) {
				ExceptionHandlerServer.addToLog(
						"\n" + new Date() + ": Server " + appServerClusterContent.getServerName() + ":" + appServerClusterContent.getServerPort() + " NOT connectable!");
			}
			appServerClusterContent.setActualStatus(2);

			loadBalancerMaster.updateHeartBeat(appServerClusterContent.getID(), null);
			it.remove();
		}

		return refreshPlantProcessList;
	}

	/**
	 * Forces a refresh only when the entry is the local server with status 4; otherwise the
	 * incoming flag passes through unchanged.
	 */
	public boolean checkMasterNeedsRefresh(long actualApplicationServerId, boolean refreshPlantProcessList, AppServerClusterContent appServerClusterContent) {
		if ((appServerClusterContent.getID() == actualApplicationServerId) && appServerClusterContent.getActualStatus() == 4) {
			refreshPlantProcessList = true;
		}
		return refreshPlantProcessList;
	}

	/**
	 * Returns null when the cluster has no master, when the master is this local server, or when
	 * no failover-master row exists; otherwise returns that row's timestamp. Failures loading the
	 * cluster itself propagate.
	 */
	public Timestamp getMasterAccessTimestamp(long appServerClusterId) throws ServerArchipelException {
		Timestamp timestamp = null;
		AppServerCluster appServerCluster = new AppServerCluster(appServerClusterId);
		pdAppServerCluster.loadInfo(appServerCluster);
		
		if (appServerCluster.getMasterApplicationServer() != null &&
				appServerCluster.getMasterApplicationServer().getID() != appServerConfig.getApplicationServer().getID()) {
			// ne provjeravamo dio koji je lokalan 
			FailOverMaster failOverMaster = new FailOverMaster(appServerCluster.getID());
			failOverMaster.setApplicationServer(appServerCluster.getMasterApplicationServer());
			failOverMaster.setAppServerCluster(appServerCluster);
			try {
				pdFailOverMaster.loadInfo(failOverMaster, false);
				timestamp = failOverMaster.getTimestamp();
			} catch (NoDataFoundException e) {
			}
		}
	
		return timestamp;
	}

	/**
	 * Marks the plant process as failed if it is still in process.
	 */
	public void setPlantProcessFailed(PlantProcess pp, IMasterAppServer loadBalancerMaster) throws ServerArchipelException {
		try {
			pdPlantProcess.load(pp);
			if (pp.getStatus() == 1) {
				pp.setStatus(3);
				pdPlantProcess.store(pp);
			}
		} catch (Exception e) {
			loadBalancerMaster.log(e);
		}
	}

	/**
	 * InitializeMonitorSlaveForProcessExecution: registers the cluster's plant processes
	 * that are in process for monitoring
	 * 
	 * @throws ServerArchipelException
	 * 
	 */
	public void initializeMonitorSlaveForProcessExecution(IMasterAppServer loadBalancerMaster) throws ServerArchipelException {
		// Selects plant processes of this cluster with status 1; these are the only ones
		// registered for monitoring.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("APPSERVERCLUSTER_ID", 1, serverLoadBalancer.getAppServerClusterID(), 9);
		sc.addCondition("status", 1, 1, 9);
		ArrayList<PlantProcess> processes = pdPlantProcess.getCollection(sc);
		if (processes != null) {
			for (PlantProcess pp : processes) {
				if (pp.getProcessedByAppSrv() != null) {

					// get process by fail over process ID
					FailOverProcess fop = new FailOverProcess(pp.getID());
					fop.setProcess(pp.getProcess());
					try {
						pdFailOverProcess.load(fop);
						// A failover record owned by a server other than the one processing the
						// plant process is deleted.
						if (fop.getApplicationServer().getID()!=pp.getProcessedByAppSrv().getID()){
							// ukoliko je finovera proces pokrenut na drugom serveru, obriši finoveryproces
							pdFailOverProcess.remove(pp.getID());
						}
					} catch (Exception e) {
						// Any failure, including a missing failover record or a failed delete,
						// marks the process failed.
						setPlantProcessFailed(pp, loadBalancerMaster);
					} finally {
						// Runs even after marking the process failed, so every process with a
						// processing server is registered, owned by that processing server
						// regardless of what was loaded.
						fop.setApplicationServer(pp.getProcessedByAppSrv());
						loadBalancerMaster.addProcessForMonitoring(fop);
					}
				} else {
					// A process with no processing server is marked failed and never registered.
					setPlantProcessFailed(pp, loadBalancerMaster);
				}
			}
		}
	}

	/**
	 * Scans the master's latest heartbeat from that server for the first status entry with this
	 * process ID. Returns null when there is no heartbeat, status, status list or matching entry;
	 * the caller then falls back to the database timestamp.
	 */
	private Timestamp getLastAccessTimeFromHeartBeat(long plantProcessId, ApplicationServer applicationServer, IMasterAppServer loadBalancerMaster) {
		Timestamp t = null;
		IHeartBeat heartBeat = loadBalancerMaster.getLatestHeartBeat(applicationServer.getID());
		if ((heartBeat != null) && heartBeat.getStatus() != null && heartBeat.getStatus().getPlantProcessStatuses() != null) {
			for (Iterator<PlantProcessStatus> it = heartBeat.getStatus().getPlantProcessStatuses().iterator(); it.hasNext();) {
				PlantProcessStatus pps = it.next();
				if (pps.getPlantProcess().getID() == plantProcessId) {
					t = pps.getLastUpdatedTimestamp();
					break;
				}
			}
		}
		return t;
	}

	/**
	 * A last-run ID of -1 is treated as a run still in progress.
	 */
	private boolean isProcessSupposedToStart(PlantProcess pp) throws ServerArchipelException {
		PlantProcessHistory lastRun;
		lastRun = pdPlantProcessHistory.getLastRunPlantProcess(pp.getID());

		if (lastRun == null) {
			return true; // process never ran
		}

		if (lastRun.getID() == -1L) {
			ExceptionHandlerServer.addToLogOnly(new java.util.Date() + "  Process ID=" + pp.getID() + " is running");
			return false; // never process an already running process
		}

		long processRunMillis = pp.getMillisecondsScheduledProcessFrequency();
		// With frequency below 20 and a one-hour period (3,600,000 ms), a run 1,200,000 ms ago is
		// under the 1,800,000 ms half-period, so this returns false. With frequency 20 or more,
		// integer division means 5m59s counts as 5 minutes and is skipped, while 6 minutes allows
		// the run.
		long millisSinceLastRun = (System.currentTimeMillis() - lastRun.getStartTimestamp().getTime());

		// run process if it has been at least 50% of the scheduled process execution
		// frequency from the last run:
		if (
				((pp.getFrequency() < 20) && (millisSinceLastRun < ((double) processRunMillis * 0.50))) ||
						((pp.getFrequency() >= 20) && ((millisSinceLastRun / 60000) <= 5))) // TODO: put constant instead 5
		{
			ExceptionHandlerServer.addToLogOnly(new java.util.Date() + "  Process ID=" + pp.getID() +
					" already run at " + lastRun.getStartTimestamp() + " on app server " +
					lastRun.getHost() + ":" + lastRun.getPort());
			return false;
		}

		return true;
	}

	/**
	 * MonitorSlaveForProcessExecution: Standby monitor that checks if there are any changes on process execution and it's eventual failure. If so, the ProcessExecution
	 * record is updated and process is executed again.
	 * 
	 * @param loadBalancerMaster
	 * @param stoppableThread
	 * @throws ServerArchipelException
	 * 
	 */
	public void monitorSlaveForProcessExecution(IMasterAppServer loadBalancerMaster, IStoppableThread stoppableThread) throws ServerArchipelException {
		// The stop flag is rechecked between the slow steps; a break leaves the remaining entries
		// untouched until the next call.
		for (Iterator<FailOverProcess> it = loadBalancerMaster.getRunningProcesses().keySet().iterator(); !stoppableThread.isShouldStop() && it.hasNext();) {
			FailOverProcess failOverProcess = it.next();
			if (stoppableThread.isShouldStop()){
				break;
			}
			FailOverProcess dbFailOverProcess = null;
			try {
				dbFailOverProcess = new FailOverProcess(failOverProcess.getID());
				// A missing row leaves dbFailOverProcess null; other load failures propagate out
				// of the whole method.
				pdFailOverProcess.load(dbFailOverProcess, false);
			} catch (NoDataFoundException e) {
				dbFailOverProcess = null;
			}
			if (stoppableThread.isShouldStop()){
				break;
			}
			Timestamp newAccessTime = null;
			if (dbFailOverProcess != null) {
				// The entry is skipped, and its stored timestamp left unchanged, while the
				// database and the monitored entry name different servers.
				if (dbFailOverProcess.getApplicationServer().getID() != failOverProcess.getApplicationServer().getID()) {
					loadBalancerMaster.log("WARNING: DB-FailOverProcess appServer: " + dbFailOverProcess.getApplicationServer().getID() + " differs from monitored FOP.appServer: "
							+ failOverProcess.getApplicationServer().getID());
					continue;
				}

				// The heartbeat timestamp is preferred because it can be newer than the database
				// row; the row's timestamp is the fallback.
				newAccessTime = (stoppableThread.isShouldStop()) ? null : getLastAccessTimeFromHeartBeat(failOverProcess.getID(), dbFailOverProcess.getApplicationServer(), loadBalancerMaster);

				if (newAccessTime==null){
					newAccessTime=dbFailOverProcess.getTimestamp();
				}
			}
			
			// With no timestamp from any source, the plant process decides: status other than 1
			// ends monitoring. A load failure is logged, and the status of the bare object is
			// checked anyway. Status 1 continues with a null time, which matches neither branch
			// below and goes straight to kill and restart.
			if (!stoppableThread.isShouldStop()&&newAccessTime == null) {
				// if process does not exist in failover process any longer, check if already executed
				PlantProcess plantProcess = new PlantProcess(failOverProcess.getID());
				try {
					pdPlantProcess.loadInfo(plantProcess);
				} catch (Exception e) {
					loadBalancerMaster.log(e);
				}

				if (plantProcess.getStatus() != 1) {
					loadBalancerMaster.removeProcessForMonitoring(failOverProcess);
					continue;
				}
			}

			// dohvati timestamp koji je zapamceni
			LoadBalancerTimestampObject lastAccessTimeObject = loadBalancerMaster.getRunningProcesses().get(failOverProcess);
			// An untracked entry is compared against MIN_TIMESTAMP, unflagged, so any real
			// timestamp counts as progress.
			if (lastAccessTimeObject == null) {
				lastAccessTimeObject = new LoadBalancerTimestampObject(MonitorSlaveForProcessExecution.MIN_TIMESTAMP, false);
			}
			
			if (stoppableThread.isShouldStop()){
				break;
			}
			// Two-strike rule: stored (T1, unflagged) and T1 seen again becomes (T1, flagged); T1
			// seen on the next pass falls through to kill. Seeing T2 after T1 resets to (T2,
			// unflagged).
			if (newAccessTime != null && newAccessTime.after(lastAccessTimeObject.getTimestamp())) {
				LoadBalancerTimestampObject timestampObject = new LoadBalancerTimestampObject(newAccessTime, false);
				// ukoliko je pristupano ranije, ukloni kill process istance procesu i update-a time
				loadBalancerMaster.addProcessForMonitoring(failOverProcess, timestampObject);
				continue;
			} else if (!lastAccessTimeObject.isShouldKill() && newAccessTime!=null) {
				LoadBalancerTimestampObject timestampObject = new LoadBalancerTimestampObject(newAccessTime, true);
				// ukoliko nije bilo azuriranja, u prvom prolazu, kill process
				loadBalancerMaster.addProcessForMonitoring(failOverProcess, timestampObject);
				continue;
			}

			try {
				ApplicationServer applicationServer = failOverProcess.getApplicationServer();

				// Remote processes are killed through the remote instance, with failures and a
				// null instance only logged; local ones are killed directly.
				if (loadBalancerMaster.getActualApplicationServerId() != applicationServer.getID()) {
					try {
						IServerLoadBalancer remoteServerLoadBalancer = loadBalancerMaster.getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(applicationServer);
						if (remoteServerLoadBalancer != null) {
							loadBalancerMaster.debug("killProcess remotely on " + applicationServer.getServerName() + ":" + applicationServer.getServerPort());
							remoteServerLoadBalancer.killProcess(failOverProcess.getID());
						} else {
							loadBalancerMaster.log("REMOTEAPPLICATIONSERVER = NULL: " + applicationServer.getID());
						}
					} catch (Exception e) {
						loadBalancerMaster.log(e);
					}
				} else {
					loadBalancerMaster.killProcess(failOverProcess.getID());
				}
			} finally {
				// remove process and restart
				loadBalancerMaster.removeProcessForMonitoring(failOverProcess);
				loadBalancerMaster.startProcess(new Timestamp(System.currentTimeMillis()), failOverProcess, false);
			}
		}
	}

	/**
	 * Fills plantProcessHistory in place, stores it and reloads its details. The system user on
	 * plantProcess is resolved only when rescheduling; otherwise its existing value is copied.
	 */
	public void createPlantProcessHistory(PlantProcess plantProcess, boolean rescheduleProcess, PlantProcessHistory plantProcessHistory) throws ServerArchipelException {
		if (rescheduleProcess) {

			if (!isProcessSupposedToStart(plantProcess)) {
				// A reschedule that comes too soon, or a run still in progress, aborts with a
				// WarningException before anything is written.
				throw new WarningException("Process should not run", null);
			}

			long sysUserId = 0;
			SysUserProfile findSysUser = null;
			try {
				findSysUser = pdSysUserProfile.findSysUser("PROCESSSCHEDULER");
			} catch (InvalidSysUserException e2) {
			}

			try {
				// Falls back to the PROCESS user when the first lookup threw or returned a
				// negative ID.
				if (findSysUser == null || findSysUser.getID() < 0) {
					findSysUser = pdSysUserProfile.findSysUser("PROCESS");
				}
			} catch (InvalidSysUserException e) {
			}
			// sysUserId stays 0 when neither lookup yields a non-negative ID.
			if (findSysUser != null && findSysUser.getID() >= 0) {
				sysUserId = findSysUser.getID();
			}

			plantProcess.setSystemUserID(sysUserId);
		}

		ApplicationServer appServer = appServerConfig.getApplicationServer();
		plantProcessHistory.setHost(appServer.getServerName());
		plantProcessHistory.setPort(appServer.getServerPort());
		plantProcessHistory.setPlantProcess(new PlantProcess(plantProcess.getID()));
		// End timestamp null with status 1 marks the run as started and not yet finished.
		plantProcessHistory.setStartTimestamp(new Timestamp(System.currentTimeMillis()));
		plantProcessHistory.setEndTimestamp(null);
		plantProcessHistory.setStatus(1);
		plantProcessHistory.setSystemUserID(plantProcess.getSystemUserID());

		plantProcessHistory.setID(pdPlantProcessHistory.create(plantProcessHistory));
		pdPlantProcessHistory.loadDetails(plantProcessHistory);
	}

	/**
	 * masterStillActive is only ever set to true here, so a caller passing the returned value back
	 * in accumulates it across all cluster entries. The same iterator precondition as
	 * updateSlaveServerStatus applies.
	 */
	public ProcessUpdateForFailoverMasterDTO checkRefreshPlantProcessList(AppServerClusterContent appServerClusterContent,
			ApplicationServer actualApplicationServer, long actualApplicationServerId, IHeartBeat masterHeartBeat,
			Iterator it, boolean masterStillActive, boolean refreshPlantProcessList, IMasterAppServer loadBalancerMaster) throws ServerArchipelException {
		refreshPlantProcessList = checkMasterNeedsRefresh(actualApplicationServerId, refreshPlantProcessList, appServerClusterContent);

		Timestamp clusterShutdownTime = pdAppServerCluster.getClusterShutDownTimeForServer(appServerClusterContent.getID());
		if (clusterShutdownTime == null) {
			// The local server needs no heartbeat retrieval; the master records its own heartbeat
			// and marks itself with status 3.
			if (appServerClusterContent.getID() == actualApplicationServerId) {
				masterStillActive = true;
				loadBalancerMaster.updateHeartBeat(actualApplicationServer.getID(), masterHeartBeat);
				appServerClusterContent.setActualStatus(3);
			} else {
				refreshPlantProcessList = updateSlaveServerStatus(refreshPlantProcessList, masterHeartBeat, it, appServerClusterContent, loadBalancerMaster);
			}
		} else {
			// A recorded shutdown time gives status 6 and drops the entry; if it is the local
			// server, the master's service is stopped.
			appServerClusterContent.setActualStatus(6);
			it.remove();
			if (appServerClusterContent.getID() == actualApplicationServerId) {
				loadBalancerMaster.stopService();
			}
		}
		ProcessUpdateForFailoverMasterDTO processUpdateForFailoverMasterDTO=new ProcessUpdateForFailoverMasterDTO();
		processUpdateForFailoverMasterDTO.setMasterStillActive(masterStillActive);
		processUpdateForFailoverMasterDTO.setRefreshPlantProcessList(refreshPlantProcessList);
		return processUpdateForFailoverMasterDTO;
	}

}
