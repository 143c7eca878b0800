package obvatia.bl.loadbalancer;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ArchipelConsumer;
import obvatia.bl.session.ArchipelFunction;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.IPDFailOverProcess;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.dal.applicationaccess.IPDPlantProcessHistory;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WarningException;
import obvatia.loadbalancer.IApplicationServer;
import obvatia.loadbalancer.LoadBalancerSlave;
import obvatia.loadbalancer.ProcessExecutor;

import java.sql.Timestamp;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Database work of the load balancers: the master of a cluster, the failover records of a server,
 * and the run of one plant process on this server.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class LoadBalancerMgr extends GenericManager {

	private IPDAppServerCluster pdAppServerCluster;
	private IPDFailOverProcess pdFailOverProcess;
	private IPDPlantProcess pdPlantProcess;
	private IPDPlantProcessHistory pdPlantProcessHistory;
	private IPDBusinessUnit pdBusinessUnit;

	private LoadBalancerService loadBalancerService;
	private ServerLoadBalancer serverLoadBalancer;
	private AppServerConfig appServerConfig;
	private ServerSessionMgr serverSessionMgr;

	/**
	 * Work of a load balancer thread on LoadBalancerService (the master's poll and its check of
	 * the processes) in a transaction that is committed.
	 */
	@AbsTransactional(doCommit = true)
	public void runInTransaction(ArchipelConsumer<LoadBalancerService> work) throws ServerArchipelException {
		work.accept(loadBalancerService);
	}

	/**
	 * As runInTransaction, but gives back the work's result.
	 */
	@AbsTransactional(doCommit = true)
	public <R> R callInTransaction(ArchipelFunction<LoadBalancerService, R> work) throws ServerArchipelException {
		return work.accept(loadBalancerService);
	}

	/**
	 * The master server of the cluster as the database names it; null when it has none or the
	 * cluster cannot be read.
	 */
	public IApplicationServer getMasterInCluster(long appServerClusterId, LoadBalancerSlave loadBalancerSlave) {
		try {
			AppServerCluster appServerCluster = new AppServerCluster(appServerClusterId);
			// Any failure, the load included, is logged to the slave and read as no master, so the
			// caller gets null instead of an exception.
			pdAppServerCluster.loadInfo(appServerCluster);
			return appServerCluster.getMasterApplicationServer();
		} catch (Exception ex) {
			loadBalancerSlave.log(ex);
			return null;
		}
	}

	@AbsTransactional(doCommit = true)
	public void removeFailoverProcessesForApplicationServer(long applicationServerId, LoadBalancerSlave loadBalancerSlave) {
		try {
			// A failure is logged to the slave and not rethrown, so the caller goes on even when
			// the records stay.
			pdFailOverProcess.removeForApplicationServer(applicationServerId);
		} catch (Exception ex) {
			loadBalancerSlave.log(ex);
		}
	}

	/**
	 * One run of the plant process on this server: the run is recorded (refused when a scheduled
	 * run is not due), the process is marked in process on this server, its processor runs, and
	 * the process and its history get the outcome.
	 */
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void executePlantProcess(ProcessExecutor processExecutor) throws ServerArchipelException {
		// Calls go through the proxy so that each method's own transaction settings apply; a
		// direct call on this would bypass them.
		LoadBalancerMgr self = runThroughProxy(this);
		PlantProcess plantProcess = new PlantProcess(processExecutor.getPlantProcess().getID());
		PlantProcessHistory plantProcessHistory = new PlantProcessHistory();
		try {
			// Commits in its own transaction, so the process is marked in process before the
			// processor starts, even if the processor's work is rolled back.
			self.startPlantProcessRun(plantProcess, processExecutor.isRescheduleProcess(), plantProcessHistory);
		} catch (WarningException ex) {
			// A refused run ends here, without failover tracking and without endPlantProcessRun.
			return;
		}
		// Tracked for failover only between start and end; the finally removes it whatever the
		// processor does.
		serverLoadBalancer.addProcessForUpdateFailover(plantProcess);
		boolean succeeded = false;
		try {
			succeeded = self.runProcessor(plantProcess, processExecutor);
		} catch (Exception ex) {
			if (ex instanceof ServerArchipelException) {
				// which the handler passes over without logging it
				ExceptionHandlerServer.addToLogOnly("Process " + plantProcess.smallInfo() + " failed: " + ex.getMessage(), 3);
			}
			// Failures are logged and not rethrown; the run then ends failed.
			ExceptionHandlerServer.handleWithLogOnly(ex, "Process " + plantProcess.smallInfo() + " failed");
		} finally {
			serverLoadBalancer.removeProcessForUpdateFailover(plantProcess);
			// A killed run ends failed even when the processor reported success.
			self.endPlantProcessRun(plantProcess, plantProcessHistory, succeeded && !processExecutor.isKilled());
		}
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void startPlantProcessRun(PlantProcess plantProcess, boolean rescheduleProcess, PlantProcessHistory plantProcessHistory)
			throws ServerArchipelException {
		pdPlantProcess.load(plantProcess);
		loadBalancerService.createPlantProcessHistory(plantProcess, rescheduleProcess, plantProcessHistory);
		// endPlantProcessRun reads this status back to tell whether the processor set another.
		plantProcess.setStatus(1);
		plantProcess.setProcessedByAppSrv(appServerConfig.getApplicationServer());
		plantProcess.setLastRun(plantProcessHistory.getStartTimestamp());
		pdPlantProcess.store(plantProcess);
		FailOverProcess failOverProcess = new FailOverProcess(plantProcess.getID());
		failOverProcess.setApplicationServer(appServerConfig.getApplicationServer());
		pdFailOverProcess.storeInfo(failOverProcess);
	}

	/**
	 * The process ends finished (6) unless its processor set another status, or failed (3); its
	 * history takes the status over.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void endPlantProcessRun(PlantProcess plantProcess, PlantProcessHistory plantProcessHistory, boolean succeeded)
			throws ServerArchipelException {
		// Read before the reload, since the processor may have set the status on this object and
		// the reload would overwrite it; still 1 means it set none, so the process ends 6.
		int status = plantProcess.getStatus();
		pdPlantProcess.load(plantProcess);
		plantProcess.setStatus(!succeeded ? 3 : (status == 1 ? 6 : status));
		plantProcess.setProcessedByAppSrv(null);
		pdPlantProcess.store(plantProcess);
		pdPlantProcessHistory.updatePlantProcessHistoryEndTimestamp(plantProcessHistory.getID());
		// The failover record made at start goes in the same transaction as the final status.
		pdFailOverProcess.remove(plantProcess.getID());
	}

	/**
	 * The processor runs in a transaction of its own, committed when it ends, in a session of the
	 * plant's first business unit. The runner is looked up when a process runs, so that this
	 * manager does not need one to start.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public boolean runProcessor(PlantProcess plantProcess, ProcessExecutor processExecutor) throws ServerArchipelException {
		// A missing application context counts as no runner.
		Map<String, IPlantProcessRunner> runners = Main.applicationContext == null ? null
				: Main.applicationContext.getBeansOfType(IPlantProcessRunner.class);
		if (runners == null || runners.isEmpty()) {
			ExceptionHandlerServer.addToLogOnly("\t" + new Timestamp(System.currentTimeMillis()) + "\tProcess " + plantProcess.smallInfo()
					+ ": no plant process runner on this server.", 5);
			return false;
		}
		// Without a plant, or for a plant with no business unit, the session keeps no business
		// unit.
		Session session = serverSessionMgr.createDummySession(plantProcess.getPlant());
		BusinessUnit businessUnit = plantProcess.getPlant() == null ? null : pdBusinessUnit.getFirstBusinessUnitOfPlant(plantProcess.getPlant().getID());
		if (businessUnit != null) {
			businessUnit.setPlant(plantProcess.getPlant());
			session.setBusinessUnit(businessUnit);
		}
		// Ended in the finally, so a throwing runner does not leave the nested session open.
		ServerSessionMgr.startNestedSession(session);
		try {
			// Only one runner is used: with several beans, the first in the map's order.
			return runners.values().iterator().next().run(plantProcess, processExecutor);
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}
}
