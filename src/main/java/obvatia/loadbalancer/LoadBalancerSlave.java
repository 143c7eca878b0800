/*
 * Plays this application server's slave role in a load-balanced cluster. initialize records the
 * cluster id and this server's own id. startService starts a thread that watches the master for
 * failover, and becomeMaster sets the master flag and stops that watcher. The master calls
 * getSlaveHeartBeat, which stores the master's heartbeat and returns this server's own from
 * fillHeartBeat. That heartbeat reports whether the app server is started, the one-shot refresh
 * flags set by informMasterForRefresh and the status of every running process thread.
 * startProcess, killProcess and killAllRunningProcesses change that thread list under
 * executedProcessesLock.
 */
package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.loadbalancer.IServerLoadBalancer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.loadbalancer.ServerLoadBalancer;
import obvatia.bl.session.AppServerConfig;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.IPDAppServerClusterContent;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDFailOverProcess;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.IRemoteBridgeClientInvoker;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ProxyAppServerCommon;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means each lookup of this bean gets a new instance, so the state below is held
 * per instance.
 */
@Service
@Scope("prototype")
public class LoadBalancerSlave implements ILoadBalancerSlave {
    protected Logger logger = Logger.getLogger(this.getClass());
    protected final ReentrantReadWriteLock appServerClusterLock = new ReentrantReadWriteLock();
    /**
     * Guards executedProcessesThreadList: the read lock is held while heartbeat statuses are
     * collected, and the write lock while threads are added or removed.
     */
    protected final ReentrantReadWriteLock executedProcessesLock = new ReentrantReadWriteLock();

    private MonitorMasterForFailOver monitorMasterForFailOver;
    private Thread monitorMasterForFailOverThread;

    protected IPDAppServerCluster pdAppServerCluster;
    protected IPDAppServerClusterContent pdAppServerClusterContent;
    protected IPDApplicationServer pdApplicationServer;
    protected IPDPlantProcess pdPlantProcess;    
    protected IPDFailOverProcess pdFailOverProcess;

    /**
     * Process threads started by this slave; finished threads are pruned only when startProcess
     * runs.
     */
    private ArrayList<MyProcessExecutor> executedProcessesThreadList = new ArrayList<MyProcessExecutor>();

    protected long appServerClusterId;
    protected long actualApplicationServerId;

    private IHeartBeat masterHeartBeat = null;

    /**
     * Set each time the master asks for this slave's heartbeat.
     */
    private Timestamp lastSlaveAccessedTime = null;
    // Determine if heartbeat needs to to a refresh of the process or app server list
    private boolean plantProcessListNeedsRefresh;
    private boolean slaveListNeedsRefresh;

    /**
     * Set only by becomeMaster; nothing in this class clears it.
     */
    private boolean master = false;
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private ServerMgr serverMgr;
    private ServerLoadBalancer serverLoadBalancer;
    private AppServerConfig appServerConfig;

    /**
     * Needs appServerConfig to be in place already, since this server's own id is taken from its
     * ApplicationServer.
     */
    public void initialize(long appServerClusterId) {
        this.appServerClusterId = appServerClusterId;
        ApplicationServer appServer = appServerConfig.getApplicationServer();
        this.actualApplicationServerId = appServer.getID();
        debug("LoadBalancerSlave.initialize INIT appServerClusterId = " + appServerClusterId);
    }

    public void setAppServerClusterId(long appServerClusterId) {
        this.appServerClusterId = appServerClusterId;
        debug("LoadBalancerSlave.setAppServerClusterId "+appServerClusterId);
    }

    public boolean isMaster(){
    	return master;
    }

    /**
     * Only raises flags. Repeated calls before the next heartbeat collapse into one request, and
     * fillHeartBeat clears the flags once it has reported them.
     */
    public void informMasterForRefresh(boolean plantProcessList, boolean slaveList) {
        debug("informMasterForRefresh plantProcessList = " + plantProcessList + ", slaveList = " + slaveList);
        if (plantProcessList) {
            plantProcessListNeedsRefresh = true;
        }
        if (slaveList) {
            slaveListNeedsRefresh = true;
        }
    }

    public IHeartBeat fillHeartBeat(IApplicationServer applicationServer) {        
        HeartBeatStatus heartBeatStatus = new HeartBeatStatus();
        // Status 3 is reported when the app server is started and 4 otherwise. A null
        // applicationServer is replaced by one built from this server's id only in the started
        // case, so a stopped server sends a null app server.
        if (serverMgr.isAppServerStarted()) {
            heartBeatStatus.setApplicationServerStatus(3);
            if (applicationServer == null) {
                applicationServer = new ApplicationServer(actualApplicationServerId);                
            }
        } else {
            heartBeatStatus.setApplicationServerStatus(4);
        }

        heartBeatStatus.setPlantProcessListNeedsRefresh(plantProcessListNeedsRefresh);
        // Each flag is copied into the status and then reset, so a refresh request is reported in
        // one heartbeat only.
        plantProcessListNeedsRefresh = false;
        heartBeatStatus.setSlaveListNeedsRefresh(slaveListNeedsRefresh);
        slaveListNeedsRefresh = false;
        ArrayList<PlantProcessStatus> plantProcessStatuses = new ArrayList<PlantProcessStatus>();
        try {
            executedProcessesLock.readLock().lock();
            // Collects one status per tracked thread, dead ones included, if startProcess has not
            // pruned them yet.
            for (MyProcessExecutor processExecutorThread: executedProcessesThreadList) {
                plantProcessStatuses.add(processExecutorThread.getProcessExecutor().getPlantProcessStatus());
            }
        } finally {
            executedProcessesLock.readLock().unlock();
        }
        heartBeatStatus.setPlantProcessStatuses(plantProcessStatuses);


        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setAppServer(applicationServer);
        heartBeat.setStatus(heartBeatStatus);
        return heartBeat;
    }

    public long getAppServerClusterId() {
        return appServerClusterId;
    }

    public void log(Throwable th) {
        log(th, "");
    }

    /**
     * Every throwable goes to the log-only handler. A ServerArchipelException is also written out
     * in full. At ERROR level the message is logged only when it is not blank, and the throwable
     * is logged after it.
     */
    public void log(Throwable th, String message) {
        ExceptionHandlerServer.handleWithLogOnly(th, message);
        if (th instanceof ServerArchipelException) {
            ExceptionHandlerServer.writeExceptionToLog(th, message);
        }

        // Logging message
        if (logger.isEnabledFor(Level.ERROR)) {
            if (message != null && !"".equals(message.trim())) {
                logger.error(message);
            }
            logger.error(th);
        }
    }

    public void log(String message) {
        // Logging message
        if (logger.isInfoEnabled()) {
            logger.info(message);
        }
    }

    public void debug(String message) {
        // Logging message
        if (logger.isDebugEnabled()) {
            logger.debug(message);
        }
    }

    public IApplicationServer getMasterInMyCluster() {        
        // The master lookup is done by the shared LoadBalancerMgr bean for this slave's cluster
        // id.
        return Main.getBean(LoadBalancerMgr.class).getMasterInCluster(appServerClusterId, this);        
    }

    public boolean isMasterAlive(IApplicationServer master) {
        return false;
    }

    public void becomeMaster(){
        debug("LoadBalancerSlave BECOME MASTER");
        // Stopping the monitor afterwards joins its thread, so this call blocks until the monitor
        // has ended.
        master = true;
        // Since I became Master I should stop MonitorMasterForFailOver
        this.stopMonitorMasterForFailOver();
    }

    public void monitorMasterForFailOver() {
        long clusterId = serverLoadBalancer.getAppServerClusterID();
        String serverName = appServerConfig.getApplicationServer().getServerName();
        long serverPort = appServerConfig.getApplicationServer().getServerPort();
        monitorMasterForFailOver = new MonitorMasterForFailOver(this);
        // The thread name includes cluster id, server name and port, for example
        // "LoadBalancer-Slave-MonitorMaster-Cluster: 7-host:1099".
        AbsThreadFactory monitorMasterForFailOverThreadFactory = new AbsThreadFactory("LoadBalancer-Slave-MonitorMaster-Cluster: " + clusterId + "-" + serverName + ":" + serverPort);
        monitorMasterForFailOverThread = monitorMasterForFailOverThreadFactory.newThread(monitorMasterForFailOver);
        monitorMasterForFailOverThread.start();

    }

    /**
     * Signals the monitor to stop and then waits for its thread. An interrupt during the wait
     * restores the interrupt flag, and the thread reference is cleared in every case.
     */
    private void stopMonitorMasterForFailOver(){
        if (monitorMasterForFailOver != null) {
            monitorMasterForFailOver.stop();
        }
        if (monitorMasterForFailOverThread != null) {
            try {
                monitorMasterForFailOverThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            finally {
                monitorMasterForFailOverThread = null;
            }
        }
    }

    public IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat) {
        // Called by the master: the master's heartbeat and the access time are stored before this
        // slave's own heartbeat is built.
        this.masterHeartBeat = masterHeartBeat;
        lastSlaveAccessedTime = new Timestamp(System.currentTimeMillis());
        return fillHeartBeat(null);
    }

    public IHeartBeat getMasterHeartBeat() {
        return masterHeartBeat;
    }

    public Timestamp getLastSlaveAccessedTime() {
        return lastSlaveAccessedTime;
    }

    public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException {
        debug("START PROCESS pp = " + pp);

        try {
        	executedProcessesLock.writeLock().lock();

                ProcessExecutor processExecutor = new ProcessExecutor(this, pp);
                // A process started from a client is not rescheduled; any other start is.
                processExecutor.setRescheduleProcess(!startedFromClient);
                AbsThreadFactory processTreadFactory = new AbsThreadFactory("- ProcessExecutor " + pp.getID());
                MyProcessExecutor processExecutorThread = new MyProcessExecutor(processExecutor, processTreadFactory.getNextThreadNamePrefix() + " - ProcessExecutor " + pp.getID());

                // Need to start the process in a new thread
                processExecutorThread.start();

                Iterator<MyProcessExecutor> it = executedProcessesThreadList.iterator();
                while (it.hasNext()) {
                    MyProcessExecutor thread = it.next();
                    if (!thread.isAlive()) {
                        // No reason to keep this thread in memory
                        it.remove();
                    }
                }

                executedProcessesThreadList.add(processExecutorThread);

            
        } finally {
            executedProcessesLock.writeLock().unlock();
        }
        // Built after the write lock is released; fillHeartBeat takes the read lock and the result
        // includes the new process.
        return fillHeartBeat(null);
    }

    public IHeartBeat killProcess(long plantProcessId) {
        debug("killProcess plantProcessId = " + plantProcessId);
        MyProcessExecutor executedProcessesThreadToKill = null;
        try {
            executedProcessesLock.writeLock().lock();
            // Only the first thread whose plant process id matches is removed; if none match,
            // nothing is killed and only a fresh heartbeat is returned.
            for (Iterator<MyProcessExecutor> it = executedProcessesThreadList.iterator(); it.hasNext();) {
                MyProcessExecutor executedProcessesThread = it.next();
                if (executedProcessesThread.getProcessExecutor().getPlantProcess().getID() == plantProcessId) {
                    executedProcessesThreadToKill = executedProcessesThread;
                    it.remove();
                    break;
                }
            }
        } finally {
            executedProcessesLock.writeLock().unlock();
            // Runs after unlock, so kill and interrupt happen without holding the list lock.
            if (executedProcessesThreadToKill != null) {
                killMyProcessExecutorThread(executedProcessesThreadToKill);
            }
        }
        return fillHeartBeat(null);
    }

    public void killMyProcessExecutorThread(MyProcessExecutor executedProcessesThread) {
        // kill is called first, then interrupt wakes the thread from any blocking wait; an
        // exception from interrupt is only logged.
        executedProcessesThread.kill();
        try {
            executedProcessesThread.interrupt();
        }
        catch (Exception ex) {
            log(ex);
        }
    }

    public void startService() {
        debug("Start loadbalancer Slave Service");
        this.monitorMasterForFailOver();
    }

    public void stopService() {
        debug("Stop loadbalancer Slave Service");
        this.stopMonitorMasterForFailOver();
    }

    public void killAllRunningProcesses() {
        try {
            executedProcessesLock.writeLock().lock();
            // The failover records for this server are removed first through LoadBalancerMgr, and
            // then every tracked thread is killed and dropped.
            Main.getBean(LoadBalancerMgr.class).removeFailoverProcessesForApplicationServer(actualApplicationServerId, this);            
            // Now remove all processes that are running on this application server
            for (Iterator<MyProcessExecutor> it = executedProcessesThreadList.iterator(); it.hasNext();) {
                MyProcessExecutor executedProcessesThread = it.next();                
                executedProcessesThread.kill();
                try {
                    executedProcessesThread.interrupt();
                }
                catch (Exception ex) {
                    log(ex);
                }
                it.remove();
            }
            // The list is replaced with a new empty one after it has been emptied by the iterator.
            executedProcessesThreadList = new ArrayList<MyProcessExecutor>();
        } finally {
            executedProcessesLock.writeLock().unlock();
        }
    }

    public long getActualApplicationServerId() {
        return actualApplicationServerId;
    }

    public IServerLoadBalancer getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(IApplicationServer applicationServer) {
        IServerLoadBalancer serverLoadBalancer = null;
        try {
        	IRemoteBridge remoteBridge = ProxyAppServerCommon.retrieveRemoteBridge(false, applicationServer.getServerName(), applicationServer.getServerPort());
            // The invoker is a lambda that sends each RemoteInvocation directly over this server's
            // bridge.
            IRemoteBridgeClientInvoker invoker = (rmi) -> remoteBridge.invoke(rmi);
            serverLoadBalancer = (IServerLoadBalancer)ProxyAppServer.createProxy(IServerLoadBalancer.class,invoker,null,null);
        }
        catch (NamingException e) {
            String msg = e.getMessage();
            if(msg != null && !"".equals(msg.trim()))
            	log(applicationServer.getServerName() + "  not connectable. " + e.getMessage().trim());
        }
        return serverLoadBalancer;
    }

	@Override
	public void removeProcessForMonitoring(FailOverProcess plantProcess) {
		
	}

}
