/*
 * Runs this server's periodic maintenance on four single-thread scheduled executors and reloads
 * the in-memory caches from the database. startTimers starts the load balancer's scheduled
 * processes only when the balancer is an IMasterAppServer, then schedules four tasks: a cache
 * refresh, a shutdown-time check and a database logging update every five minutes, and a report
 * parameter cleanup once a day. The cache refresh task opens a server session, updates this
 * server's timestamp, reloads every cache through refreshServerCacheFromDatabase, refreshes the
 * application server record and the balancer's processes, then checks the license. Most builders
 * wrap one call in a nested server session that is ended in a finally block. stopTimers shuts down
 * the executors and then stops the scheduled processes.
 */
package obvatia.bl.session;

import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.loadbalancer.ServerLoadBalancer;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSSystemUtils;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ServerScheduledActions implements IABSServerConfigurationManager{

    private static final Logger log = Logger.getLogger(ServerScheduledActions.class);

    /**
     * Each executor is created by its start method during startTimers, so these fields stay null
     * until then; stopTimers shuts down whatever objects they hold.
     */
    private ScheduledExecutorService updateServerCacheExecutor;
    private ScheduledExecutorService cleanUpReportParamExecutor;
    private ScheduledExecutorService updateDbLoggingInfoExecutor;
    private ScheduledExecutorService updateServerShutDownTimeExecutor;
    
    private ServerMgr serverMgr;
    private ApplicationAccessMgr applicationAccessMgr;
    private ServerSessionMgr serverSessionMgr;
    private AppServer appServer;
    private AppServerCache appServerCache;
    private RestAppServerCache  restAppServerCache;
    private ServerLoadBalancer serverLoadBalancer;
    private AppServerConfig appServerConfig;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;    

    /**
     * Computes the first delay in minutes up to 01:00 tomorrow. At 22:30 that is 150 minutes; at
     * 00:30 it is still tomorrow's 01:00, 1470 minutes away, so the same night's 01:00 is skipped.
     */
    private void startCleanUpReportParamTimer() {
        // first run one hour after the next midnight, then once a day
        Long oneHourAfterMidnight = LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay().plusHours(1), ChronoUnit.MINUTES);

        AbsThreadFactory cleanUpReportParamThreadFactory = new AbsThreadFactory("TaskCleanUpReportParam", true);
        cleanUpReportParamExecutor = Executors.newSingleThreadScheduledExecutor(cleanUpReportParamThreadFactory);
        Runnable cleanUpReportParamRunnable = new TaskCleanUpReportParam();
        // The delay and the period are both in minutes, so the period is
        // TimeUnit.DAYS.toMinutes(1) = 1440.
        cleanUpReportParamExecutor.scheduleAtFixedRate(cleanUpReportParamRunnable, oneHourAfterMidnight, TimeUnit.DAYS.toMinutes(1), TimeUnit.MINUTES);
    }
    
    /**
     * The first run comes 5 minutes after the call, then every 5 minutes. On a single-thread
     * executor a fixed-rate run that overruns delays the next run instead of overlapping it.
     */
    private void startUpdateServerShutDownTimer() {

        AbsThreadFactory updateServerShutDownThreadFactory = new AbsThreadFactory("TaskUpdateServerShutDownTime", true);
        updateServerShutDownTimeExecutor =
                Executors.newSingleThreadScheduledExecutor(updateServerShutDownThreadFactory);
        Runnable updateServerShutDownTimeRunnable = new TaskUpdateServerShutDownTime();
        updateServerShutDownTimeExecutor.scheduleAtFixedRate(
                updateServerShutDownTimeRunnable, 5, 5, TimeUnit.MINUTES);
    }

    /**
     * Uses the same 5-minute delay and period as the other five-minute timers, but on its own
     * executor, so a slow cache refresh never holds back the shutdown check.
     */
    private void startUpdateServerCacheTimer() {

        AbsThreadFactory updateServerCacheThreadFactory = new AbsThreadFactory("TaskUpdateServerCache", true);
        updateServerCacheExecutor = Executors.newSingleThreadScheduledExecutor(updateServerCacheThreadFactory);
        Runnable updateServerCacheRunnable = new TaskUpdateServerCache();
        updateServerCacheExecutor.scheduleAtFixedRate(updateServerCacheRunnable, 5, 5, TimeUnit.MINUTES);
    }

    /**
     * The nested session is ended in finally even when the call throws; the exception then
     * propagates, so the "completed" line is logged only on success.
     */
    public void setPlantsTimezoneHrsDiff() 
    throws ServerArchipelException {

        log.info("setPlantsTimezoneHrsDiff started");
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());

            applicationAccessMgr.setPlantsTimezoneHrsDiff();
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("setPlantsTimezoneHrsDiff completed");
    }
 
    /**
     * Uses callInServerSession rather than an explicit nested session; the lambda's return value
     * becomes the new statuses table. Any ServerArchipelException propagates and leaves the
     * previous table in place.
     */
    private void buildStatusesList()
    throws ServerArchipelException{
        
        log.info("buildStatusesList started");
        
        appServerCache.setStatusesHT(serverSessionMgr.callInServerSession(
                (arg) -> arg.buildStatusesList()));
        
        log.info("buildStatusesList completed");
    }
  
    /**
     * Unlike most builders, a ServerArchipelException here replaces the stays with an empty
     * ConcurrentHashMap, so the old stays are dropped, and the error goes to
     * ExceptionHandlerServer.handle.
     */
    private void buildStaysList() 
    throws ServerArchipelException {
        
        log.info("buildStaysList started");
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            appServerCache.setStaysHT(applicationAccessMgr.buildStaysList());
        } catch (ServerArchipelException e) {
            // if exception, build an empty list
            appServerCache.setStaysHT(new ConcurrentHashMap<>());
            ExceptionHandlerServer.handle(e);
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("buildStaysList completed");
    }

    /**
     * The flags are read from the database before the lock is taken, so the monitor from
     * getFlagSynchronizedAutomaticFlags is held only while the list reference is swapped.
     */
    private void buildAutoFlagsList() 
    throws ServerArchipelException {

        log.info("buildAutoFlagsList started");

        List<AutomaticFlag> result = null;
        
        try{
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            
            result = applicationAccessMgr.getAutomaticFlagsList();
        } finally {
            ServerSessionMgr.endNestedSession();
        } 

        //First synch block on Automatic Flags List
        synchronized (appServerCache.getFlagSynchronizedAutomaticFlags()) {
            // A null or empty result keeps the previous flags and returns early, which also skips
            // the "completed" log line.
            if (result == null || result.isEmpty()) {
                return;
            }
            // Collectors.toList builds a new list, so the cache does not hold the list object
            // returned by applicationAccessMgr.
            appServerCache.setAutomaticFlags(result.stream().collect(Collectors.toList()));
        }    

        log.info("buildAutoFlagsList completed");
    }

    /**
     * On a ServerArchipelException the modification groups are replaced by an empty HashMap, as
     * with stays, and the error goes to ExceptionHandlerServer.handle.
     */
    private void buildModificationGroupList() 
    throws ServerArchipelException{
        
        log.info("buildModificationGroupList started");
        
        try{
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            
            appServerCache.setModificationGroupsHT(applicationAccessMgr.buildModificationsGroupList());
        } catch (ServerArchipelException e) {
            // if exception, build an empty list
            appServerCache.setModificationGroupsHT(new HashMap<>());
            ExceptionHandlerServer.handle(e);
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("buildModificationGroupList completed");
    }
    
    /**
     * Refreshes a cache held by applicationAccessMgr rather than by appServerCache; exceptions
     * propagate after the session ends.
     */
    private void buildLanguagesList() 
    throws ServerArchipelException{

        log.info("buildLanguagesList started");

        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            
            applicationAccessMgr.refreshLanguagesCache();
        } finally {
            ServerSessionMgr.endNestedSession();
        }

        log.info("buildLanguagesList completed");
    }
    
    private void buildLicenseLanguagesList() 
    throws ServerArchipelException{
        
        log.info("buildLicenseLanguagesList started");

        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());

            applicationAccessMgr.refreshLicenseLanguagesCache();
        } finally {
            ServerSessionMgr.endNestedSession();
        }

        log.info("buildLicenseLanguagesList completed");
    }    
    
    /**
     * No fallback here: a failure propagates and the previous users info stays cached.
     */
    private void buildSysUsersInfoList() 
    throws ServerArchipelException {
        
        log.info("buildSysUsersInfoList started");
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            
            appServerCache.setSysUsersInfo(applicationAccessMgr.getSysUsersInfoList());
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("buildSysUsersInfoList completed"); 
}    

    /**
     * Inside refreshServerCacheFromDatabase this runs before buildBusinessUnitList, so the
     * business unit map it checks has not yet been replaced in the same refresh.
     */
    private void buildPlantList()
    throws ServerArchipelException {

        log.info("Build/Refresh PlantList started"); 
        
        try {
              ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
              // load plants from the database only if the business unit map is not filled yet
              if (restAppServerCache.isBusinessUnitMapNullOrEmpty()){
                  restAppServerCache.setPlants(applicationAccessMgr.loadPlants(null));
              } else {
                  restAppServerCache.setPlantsFromBusinessUnitMap();
              }
        } finally {
            ServerSessionMgr.endNestedSession();  
        }

        log.info("Build/Refresh PlantList completed"); 
    }

    /**
     * Replaces the business units as one value; on failure the exception propagates and the old
     * units remain.
     */
    private void buildBusinessUnitList()
    throws ServerArchipelException {

        log.info("Build/Refresh BusinessUnitList started"); 
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            restAppServerCache.setBusinessUnits(applicationAccessMgr.getAllBusinessUnitsForServerCache());
        } finally {
            ServerSessionMgr.endNestedSession();  
        }

        log.info("Build/Refresh BusinessUnitList completed"); 
    }    
    
    /**
     * Declares no checked exception, unlike the builders above; the session is still ended in
     * finally.
     */
    private void refreshWorkstationList(){
        
        log.info("Build/Refresh WorkstationList started"); 
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            restAppServerCache.refreshWorkstationList();
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("Build/Refresh WorkstationList Completed"); 
    }
    
    private void refreshSysUserList(){
        
        log.info("Build/Refresh SysUserList Started"); 
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            restAppServerCache.refreshSysUserList();
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("Build/Refresh SysUserList Completed"); 
    }
    
    
    /**
     * Catches ServerArchipelException and only logs it, so a failed lookup never stops the refresh
     * cycle that calls this.
     */
    public void refreshApplicationServerInfo() {

        try {
            // The cast relies on getRegisteredServer returning an ApplicationServer; the server
            // key is then copied from the current object, so nothing is refreshed while either is
            // missing.
            ApplicationServer as = serverSessionMgr.callInServerSession(
                    (arg) -> arg.getRegisteredServer(
                            appServerConfig.getHostNameUpperCase(), appServerConfig.getPortNumber()));
            if (as == null || appServerConfig.getApplicationServer() == null) {
                return;
            }

            //Refresh the server name and port from the configuration
            as.setServerName(appServerConfig.getHostNameUpperCase());
            as.setServerPort(appServerConfig.getPortNumber());
            //Make sure the app server object contains the server key
            as.setServerKey(appServerConfig.getApplicationServer().getServerKey());

            // Replacing the configured object makes later readers, such as the timestamp update
            // and the shutdown check, use the freshly loaded record with the preserved key.
            appServerConfig.setApplicationServer(as);

        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
    }
    
    /**
     * The steps run one after another. A ServerArchipelException from any step that does not catch
     * it aborts every later step, and those caches keep their previous contents for that cycle.
     */
    public void refreshServerCacheFromDatabase()
        throws ServerArchipelException {
        
        log.info("refreshServerCacheFromDatabase started");
        
        buildLanguagesList();
        buildLicenseLanguagesList();
        buildSysUsersInfoList();
        systemSettingsAndModulesMgr.buildSystemSettingsList();
        buildStatusesList();
        buildStaysList();
        buildAutoFlagsList();
        systemSettingsAndModulesMgr.buildDebugSystemSettingsList();        
        buildModificationGroupList();
        // Plants are built before business units, as noted on buildPlantList.
        buildPlantList(); 
        buildBusinessUnitList();
        
        // The user and workstation lists are refreshed last, after plants and business units have
        // been reloaded.
        refreshSysUserList();
        refreshWorkstationList();
        
        log.info("refreshServerCacheFromDatabase completed");
    }

    /**
     * Uses the same nested-session pattern, but refreshServerCacheFromDatabase does not call it.
     */
    public void cacheDialogsList() 
    throws ServerArchipelException{
         
        log.info("cacheDialogsList started");
        
        try {
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            applicationAccessMgr.cacheDialogsList();
        } finally {
            ServerSessionMgr.endNestedSession();
        }
        
        log.info("cacheDialogsList completed");
    }      
    
    /**
     * Catches every Exception. A run of a ScheduledExecutorService task that throws cancels all
     * its later runs, so the daily cleanup keeps going after a failure.
     */
    private class TaskCleanUpReportParam
        implements Runnable {

        @Override
        public void run() {

            try {

                log.info("TaskCleanUpReportParam started");
                
                serverSessionMgr.runInServerSession(
                        (arg) -> arg.cleanUpReportParam());
                
                log.info("TaskCleanUpReportParam completed");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, null);
            }
        }
    }
        
    /**
     * Each call creates four new executors and overwrites the fields, so stopTimers reaches only
     * the executors from the latest call.
     */
    public void startTimers()
    throws ServerArchipelException {
        
        log.info("startTimers started");
        
        boolean startProcesses = true;
        // The initial true is always overwritten; a null load balancer fails the instanceof test,
        // so processes are not started.
        startProcesses = serverLoadBalancer.getLoadBalancer() instanceof IMasterAppServer;
        if (startProcesses){
        	serverLoadBalancer.startScheduledProcesses();
        }
        // The four timers are started whether or not this server is the master.
        startUpdateServerCacheTimer();
        startUpdateServerShutDownTimer();
        startCleanUpReportParamTimer();
        startUpdateDatabaseLoggingInfoTimer();
        
        log.info("startTimers completed"); 
    }
    
    /**
     * Reads this server's shutdown time on every run. Once a shutdown time is set, the balancer's
     * service is stopped and the balancer cleared.
     */
    private class TaskUpdateServerShutDownTime
        implements Runnable {

        @Override
        public void run() {
                  
            try {
                  
                log.info("TaskUpdateServerShutDownTime started");
                
                // The server ID is read on every run, so runs are skipped while the configured
                // application server is not set.
                if (appServerConfig.getApplicationServer() == null) {
                    return;
                }
                // The shutdown time is stored before it is tested, so getServerShutDownTimeObject
                // reflects this run's database value.
                appServer.setServerShutDownTime(serverSessionMgr.callInServerSession(
                        (arg) -> arg.getServerShutDownTime(
                                appServerConfig.getApplicationServer().getID())));
                
                if (appServer.getServerShutDownTimeObject() != null){
                    if (serverLoadBalancer.getLoadBalancer() != null) {
                        serverLoadBalancer.getLoadBalancer().stopService();
                        // Clearing the balancer makes later runs skip the stop, because
                        // getLoadBalancer then returns null.
                        serverLoadBalancer.setLoadBalancer(null);
                    }
                }
                  
                log.info("TaskUpdateServerShutDownTime completed");
            } catch (ServerArchipelException e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
            
        }
    }    
    
    /**
     * The whole run uses a full session, opened with startSession and ended in finally; the
     * builders open nested sessions inside it. A failure in any step skips the steps after it,
     * including the license check, but the broad catch keeps the schedule running.
     */
    private class TaskUpdateServerCache
        implements Runnable {

        @Override
        public void run() {
            
            try {
                log.info("TaskUpdateServerCache started");
                
                ServerSessionMgr.startSession(serverSessionMgr.getServerSession());
                
                // The timestamp is written before the caches are reloaded, so a slow or failing
                // refresh does not delay it.
                updateServerTimestamp();
                serverMgr.updateUI();
                updateServerCacheAndProcess();
                
                serverMgr.checkLicense();
                
                log.info("TaskUpdateServerCache completed");                
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            } finally {
                  ServerSessionMgr.endSession();
            } 
        }
        
        /**
         * Runs only for a registered server with a positive ID, so a server whose record is
         * missing or has ID 0 writes nothing. Every exception is logged and swallowed here, so the
         * rest of the cache task still runs.
         */
        private void updateServerTimestamp()
        throws ServerArchipelException {
        
            try {

                if (appServerConfig.getApplicationServer() == null
                        || appServerConfig.getApplicationServer().getID()
                        <= 0) {
                    // if appserver not registered, do not update
                    return;
                }
                // in case appServer was stopped by an exception, then
                // restart services
                appServer.checkAppServerStopped();
                //short nested session
                try {
                    ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
                    // The ID is read again from the configuration, which
                    // refreshApplicationServerInfo may have replaced during the previous run.
                    applicationAccessMgr.updateServerTimestamp2(
                            appServerConfig.getApplicationServer().getID());
                    
                } finally{
                    ServerSessionMgr.endNestedSession();
                }
            } catch (Exception ex) {
                // cannot get timestamp info about server
                ExceptionHandlerServer.handleWithLogOnly(
                        ex,
                        "Exception in Server Maintenance Task That Update Server Timestamp ");
            }     
        }
        
        /**
         * Sessions are cleaned up before the reload. refreshApplicationServerInfo runs before the
         * balancer is refreshed, so any replaced application server object is already in
         * appServerConfig by then.
         */
        private void updateServerCacheAndProcess()
        throws ServerArchipelException{
            
            log.info("updateServerCacheAndProcess started");
            
            serverSessionMgr.cleanUpSessions();
            
            refreshServerCacheFromDatabase();
            
            refreshApplicationServerInfo();
            
            //adapt balancing to a possible new endpoint claim of the server
            serverLoadBalancer.refreshLoadBalancerService();
            
            //register processes marked as "to run on this server"
            //and deregister processes no longer marked as "to run on this server"
            serverLoadBalancer.updateServerScheduledProcessesList();
            
            log.info("updateServerCacheAndProcess completed");
        }      
    }
    
    /**
     * Follows the same pattern as the other five-minute timers: single thread, first run after 5
     * minutes, then every 5 minutes.
     */
    private void startUpdateDatabaseLoggingInfoTimer() {

        AbsThreadFactory updateDbLoggingInfoThreadFactory = new AbsThreadFactory("TaskUpdateDatabaseLoggingInfo", true);
        updateDbLoggingInfoExecutor =
                Executors.newSingleThreadScheduledExecutor(updateDbLoggingInfoThreadFactory);
        Runnable updateDbLoggingInfoRunnable = new TaskUpdateDatabaseLoggingInfo();
        updateDbLoggingInfoExecutor.scheduleAtFixedRate(
                updateDbLoggingInfoRunnable, 5, 5, TimeUnit.MINUTES);
    }
    
    /**
     * Opens a full session for the update and ends it in finally; every exception is caught and
     * logged so later runs still happen.
     */
    private class TaskUpdateDatabaseLoggingInfo
        implements Runnable {

        @Override
        public void run() {

            try {

                log.info("TaskUpdateDatabaseLoggingInfo started");
                
                ServerSessionMgr.startSession(serverSessionMgr.getServerSession());

                appServerConfig.updateDBLoggingSettings();

                log.info("TaskUpdateDatabaseLoggingInfo completed");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(
                        ex, null);
            } finally {
                ServerSessionMgr.endSession();
            }
        }
    }

    /**
     * Each shutdown call gets 10 seconds, passed as 10000 milliseconds, and the four calls run one
     * after another.
     */
    public void stopTimers() {

        log.info("stopTimers started");

        // The cache executor is shut down before stopScheduledProcesses, so no new run of
        // updateServerScheduledProcessesList starts after the processes are stopped.
        ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(updateServerCacheExecutor, TimeUnit.SECONDS.toMillis(10));
        ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(cleanUpReportParamExecutor, TimeUnit.SECONDS.toMillis(10));
        ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(updateDbLoggingInfoExecutor, TimeUnit.SECONDS.toMillis(10));
        ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(updateServerShutDownTimeExecutor, TimeUnit.SECONDS.toMillis(10));
                
        //Finally stop the scheduled task processes
        serverLoadBalancer.stopScheduledProcesses();
        
        log.info("stopTimers completed");  
    }
    
}
