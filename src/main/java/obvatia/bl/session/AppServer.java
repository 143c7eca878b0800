/*
 * Acts as the remote entry point of the application server: it receives each RemoteInvocation,
 * resolves the caller's session and the target object, and calls the requested method by
 * reflection. Invocations marked as resumable run on their own single-thread executor, and their
 * pending result is kept in invocationsHashMap so that an equal later invocation waits on the same
 * Future instead of running again. The same object holds the server lifecycle: setAppServerDetails
 * creates the server session, bindRMIContext publishes or withdraws the bridge, startUp starts
 * caches and timers, and shutDown disconnects sessions and resets caches. Most work is delegated
 * to the injected managers held in the fields.
 */
package obvatia.bl.session;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.IRemoteFileManager;
import obvatia.bl.applicationaccess.ISessionlessApplicationAccessMgr;
import obvatia.bl.applicationaccess.RemoteFileManager;
import obvatia.bl.applicationaccess.SessionlessApplicationAccessMgr;
import obvatia.bl.loadbalancer.IServerLoadBalancer;
import obvatia.bl.loadbalancer.ServerLoadBalancer;
import obvatia.bl.tls.SecurityCertificate;
import obvatia.bl.uhf.IUHFConcentratorMgr;
import obvatia.bl.uhf.IUhfMgr;
import obvatia.bl.webservices.mua.IMyUniformAssistantMgr;
import obvatia.bl.webservices.rest.IGarmentDispenserApiMgr;
import obvatia.callback.CallbackObject;
import obvatia.callback.ICallbackManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionHelper;
import obvatia.dal.customer.IPDLanguage;
import obvatia.diagnostics.DiagnosticsManager;
import obvatia.diagnostics.IDiagnosticsManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.IReportServerClusterProvider;
import obvatia.proxy.DTOResumableMethod;
import obvatia.proxy.DTOResumableMethodExecutor;
import obvatia.proxy.DialogsAccessRightsDetails;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.RemoteInvocation;
import obvatia.proxy.RemoteInvocationResult;
import obvatia.rmi.ABSUnicastRemoteObject;
import obvatia.server.AppServerMgr;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.IAppServerMgr;
import obvatia.server.IDatabaseSettingsCache;
import obvatia.server.IServerVersionCheckMgr;
import obvatia.server.ISystemSettingsAndModulesMgr;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSSystemUtils;
import obvatia.util.AbsThreadFactory;
import obvatia.util.Holder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Component;

/**
 * Singleton.
 */
@Component
public class AppServer extends ABSUnicastRemoteObject implements IRemoteBridge, IAppServer, IABSServerConfigurationManager {

    private static final Logger log = Logger.getLogger(AppServer.class);

    /**
     * Non-null only while the bridge is bound by bindRMIContext; checkAppServerStopped treats null
     * as a stopped server.
     */
    private transient Context context;

    /**
     * Opened in setAppServerDetails only when database logging is on, and released in shutDown.
     */
    private transient Transaction transactionForDBLogging;
    /**
     * Last shutdown time read from the database; getServerShutDownTime falls back to it when the
     * read fails.
     */
    private Timestamp serverShutDownTime;
    private transient IPDLanguage pdLanguage;

    /**
     * Maps each resumable invocation to its callback identifier and result Future, so an equal
     * invocation arriving later finds the running call through map lookup instead of starting a
     * new one.
     */
    private transient Map<RemoteInvocation, DTOResumableMethod> invocationsHashMap = new ConcurrentHashMap<>();
    /**
     * Executors of resumable calls, pruned by checkResumableMethodExecutorsState once they have
     * terminated; a CopyOnWriteArrayList lets that method remove entries while iterating over it.
     */
    private transient List<DTOResumableMethodExecutor> resumableMethodsExecutors = new CopyOnWriteArrayList<>();
    /**
     * Listing of running executors is logged only when more than this many remain, so 31 or more.
     */
    private static final int RUNNING_EXECUTOR_SERVICE_THRESHOLD = 30;


    private ServerMgr serverMgr;
    private transient DiagnosticsManager diagnosticsManager;
    private transient RemoteFileManager remoteFileManager;
    private transient ServerScheduledActions serverScheduledActions;
    private transient ServerSessionMgr serverSessionMgr;
    private transient AppServerCache appServerCache;
    private transient RestAppServerCache restAppServerCache;
    private transient ServerLoadBalancer serverLoadBalancer;
    private transient AuthenticationMgr authenticationMgr;
    private transient ServerVersionCheckMgr serverVersionCheckMgr;
    private transient AppServerConfig appServerConfig;
    private transient DatabaseSettingsCache databaseSettingsCache;
    private transient SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    private transient UserLicenseManager userLicenseManager;
    private transient AppServerMgr appServerMgr;
    private transient SessionlessApplicationAccessMgr sessionlessApplicationAccessMgr;

    public AppServer() throws RemoteException {
    }

    public void setAppServerDetails(String hostName, int serverport, int appConnTimeoutMin, boolean dataSourceCreated, int serverRestPort) throws ServerArchipelException {
        // The connection settings are stored before the try block, so they stay set even when no
        // data source exists and the method returns early.
        appServerConfig.setHostName(hostName);
        appServerConfig.setServerPort(serverport);
        appServerConfig.setServerRestPort(serverRestPort);
        appServerConfig.setAppConnTimeoutMin(appConnTimeoutMin);
        try {
            // Without a data source there is no database, so no server session, settings or
            // logging transaction can be created.
            if (!dataSourceCreated) {
                return;
            }

            // Locks on the class so that two callers cannot each create and store a server session
            // at the same time.
            synchronized (AppServer.class) {
                serverSessionMgr.setServerSession(serverSessionMgr.createServerSession());
            }

            //binds the created server session to the list of current all sessions.
            serverSessionMgr.getAllSessions().add(serverSessionMgr.getServerSession());
            // Settings loading and logging setup each have their own try, so a failure in one is
            // only logged and does not stop the other.
            try {
                databaseSettingsCache.loadDatabaseSettings();
                appServerConfig.updateDBLoggingSettings();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
            try {
                // Reads the flag after updateDBLoggingSettings, so the freshly loaded database
                // settings decide whether a logging transaction is opened.
                if (ServerConfig.isDatabaseLogging()) {
                    transactionForDBLogging = Main.getBean(TransactionHelper.class).getTransMgrInstance().getTransactionForDBLogging(serverSessionMgr.getServerSession().getSysUserProfile().getID(), this.getClass().getSimpleName(), "init");
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        } catch (Exception ex) {
            // All fields have been already set.
            ExceptionHandlerServer.handle(ex, "", " ", false, true);
        }
    }

    /**
     * Represents the main point of entry for remote invocations. Based on the remoteInvocation details, the method returns the backend method
     * result.
     *
     * @param remoteInvocation contains all the method invocation details like : method name ,arguments and returnType.
     * @return the method invocation result.
     * @throws Exception If anything happened during the method invocation.
     */
    @Override
    public RemoteInvocationResult invoke(RemoteInvocation remoteInvocation) throws Exception {
        // A UUID selects the client's session; an invocation without one runs under the server
        // session.
        Session session;
        if (remoteInvocation.getSessionUUID() != null) {
            session = serverSessionMgr.getSessionByUUID(remoteInvocation.getSessionUUID());
        } else {
            session = serverSessionMgr.getServerSession();
        }

        // For a resumable method, an equal invocation that is already in the map is not run again:
        // the caller blocks on the first call's Future and gets its result.
        if (ABSSystemUtils.isResumableProcessingMethod(remoteInvocation)) {
            RemoteInvocationResult remoteInvocationResultFromHashMap = retrieveRemoteInvocationResultFromHashMap(remoteInvocation);
            if (remoteInvocationResultFromHashMap != null) {
                log.debug("Successfully retrieved method " + remoteInvocation.getLocalMethod() + " from class " + remoteInvocation.getTargetInterface()
                                + " with session UUID : " + remoteInvocation.getSessionUUID() + " from the previous invocation hashmap!");
                return remoteInvocationResultFromHashMap;
            } else {
                log.debug("Method " + remoteInvocation.getLocalMethod() + " from class " + remoteInvocation.getTargetInterface()
                                + " with session UUID : " + remoteInvocation.getSessionUUID() + " could not be found in the previous invocation hashmap!");
            }
        }

        // When no session matched, -123 is logged in place of the session ID, so the line still
        // formats.
        log.debug(String.format("%s - invoking %s.%s [client sessionId: %s, matched sessionId: %s] with arguments: %s",
                Thread.currentThread().getName(),
                remoteInvocation.getLocalMethod().getDeclaringClass().getSimpleName(),
                remoteInvocation.getLocalMethod().getName(),
                remoteInvocation.getSessionUUID(),
                session == null ? -123L : session.getObjectID(),
                ABSSystemUtils.getArgumentsAsString(remoteInvocation.getArguments())));

        Object target;
        // With a session UUID the target comes from the login-checked bean lookup; without one,
        // only the fixed set of interfaces in getTarget(Class) can be reached.
        if (remoteInvocation.getSessionUUID() != null) {
            target = getTarget(remoteInvocation.getTargetInterface(), session);
        } else {
            target = getTarget(remoteInvocation.getTargetInterface());
        }

        if (ABSSystemUtils.isResumableProcessingMethod(remoteInvocation)) {
            log.debug("Invoking the method " + remoteInvocation.getLocalMethod() + " from class " + remoteInvocation.getTargetInterface() + " for the first time, with session UUID: " + remoteInvocation.getSessionUUID() + " and hashcode: " + remoteInvocation.hashCode());

            // The thread name combines method name and session UUID, which identifies the
            // resumable call in thread listings.
            AbsThreadFactory threadFactory = new AbsThreadFactory(remoteInvocation.getLocalMethod().getName() + "-" + remoteInvocation.getSessionUUID());
            ExecutorService singleThreadExecutor = new ABSMonitoredSingleThreadExecutor(remoteInvocation, invocationsHashMap, threadFactory);
            // Registered before submission so checkResumableMethodExecutorsState can count and
            // list it while the call runs.
            resumableMethodsExecutors.add(new DTOResumableMethodExecutor(singleThreadExecutor, remoteInvocation));
            // The target call runs on the executor's thread, which is why
            // tryToInvokeTargetMethodWithSession sets the session there instead of relying on the
            // calling thread.
            Future<RemoteInvocationResult> remoteInvocationResultPromise = singleThreadExecutor.submit(() -> tryToInvokeTargetMethodWithSession(remoteInvocation, session, target));

            String callbackObjectIdentifier = null;
            CallbackObject callbackObject = ABSSystemUtils.retrieveCallbackObjectFromRemoteInvocation(remoteInvocation);
            if (callbackObject != null) {
                callbackObjectIdentifier = callbackObject.getIdentifier();
            }

            // Stored after submit, so a repeated invocation that arrives later finds this Future
            // and waits on it instead of submitting again.
            invocationsHashMap.put(remoteInvocation, new DTOResumableMethod(callbackObjectIdentifier, remoteInvocationResultPromise));
            // shutdown lets the one submitted task finish but accepts no more, so the executor
            // terminates once the call ends and can then be pruned.
            singleThreadExecutor.shutdown();

            // Blocks until the call finishes; an exception thrown by the task reaches the caller
            // wrapped in ExecutionException.
            return remoteInvocationResultPromise.get();
        } else {
            return tryToInvokeTargetMethodWithSession(remoteInvocation, session, target);
        }
    }

    /**
     * Returns null for methods that are not resumable and for invocations with no entry in the
     * map; otherwise it returns the identifier stored when the call was started, which may itself
     * be null when the invocation carried no callback object.
     */
    public String retrieveCallbackObjectIdentifierForResumableProcessingMethod(RemoteInvocation remoteInvocation) {
        if (!ABSSystemUtils.isResumableProcessingMethod(remoteInvocation)) {
            return null;
        }

        String callbackObjectIdentifier = null;
        if (invocationsHashMap.containsKey(remoteInvocation)) {
            callbackObjectIdentifier = invocationsHashMap.get(remoteInvocation).getCallbackObjectIdentifier();
        }

        return callbackObjectIdentifier;
    }

    private static RemoteInvocationResult tryToInvokeTargetMethodWithSession(RemoteInvocation remoteInvocation, final Session session,
            final Object target) throws Exception {
        try {
            log.debug("Starting tryToInvokeTargetMethodWithSession");
            // A fresh list replaces any stack left on this thread, so the pushed holder is the
            // only current session during the call.
            ServerSessionMgr.getCurrentSessionObject().set(new LinkedList<>());
            ServerSessionMgr.getCurrentSessionObject().get().push(new Holder<>(session));
            log.debug("Pushed current session on Holder");

            DialogsAccessRightsDetails dialogsAccessRightsDetails = remoteInvocation.getDialogsAccessRightsDetails();
            if (dialogsAccessRightsDetails != null) {
                List<String> openedReadOnlyDialogs = dialogsAccessRightsDetails.getOpenedReadOnlyDialogs();
                // A missing read-only list becomes an empty list, so code reading it during the
                // call does not see null.
                ServerSessionMgr.setOpenedDialogsInReadOnlyMode(openedReadOnlyDialogs != null? openedReadOnlyDialogs : new ArrayList<>());
                ServerSessionMgr.setCurrentDialog(dialogsAccessRightsDetails.getDTODialogInfo());

                log.debug("dialogsAccessRightsDetails is not null");
            }else{
                // Without access-rights details the call runs with no read-only dialogs and no
                // current dialog, rather than keeping values left by an earlier call.
                ServerSessionMgr.setOpenedDialogsInReadOnlyMode(new ArrayList<>());
                ServerSessionMgr.setCurrentDialog(null);
                log.debug("dialogsAccessRightsDetails is null");
            }

            return tryInvokeTargetMethod(target, remoteInvocation.getLocalMethod(), remoteInvocation.getArguments());
        } finally {
            // Cleared in finally so that a thread reused for another call, whether pooled or not,
            // does not keep this session or dialog state, even when the call throws.
            ServerSessionMgr.getCurrentSessionObject().remove();
            log.debug("removed current session from CurrentSessionObject");
            ServerSessionMgr.removeCurrentDialog();
            log.debug("removed current dialog from CurrentSessionObject");
            ServerSessionMgr.removeOpenedDialogsInReadOnlyMode();
            log.debug("removed opened dialogs in readMode from CurrentSessionObject");
        }
    }

    /**
     * Invoke the target method with the given remoteInvocation arguments.
     *
     * @return the RemoteInvocationResult for the backend method invocation.
     * @throws Exception If anything happened during the method invocation.
     */
    public static RemoteInvocationResult tryInvokeTargetMethod(Object beanInstance, Method localMethod, List<Object> arguments) throws Exception {
        // Reflection wraps exceptions of the invoked method in InvocationTargetException; this
        // method turns them into results so the remote client receives them as returned values.
        try {
            log.debug("Starting tryInvokeTargetMethod - localMethod: " + localMethod.toString() + " beanInstance: " + (beanInstance != null ? beanInstance : "beanInstance is null"));
            if (arguments != null && !arguments.isEmpty()) {
                arguments.forEach((argument) -> {
                    log.debug((argument != null? "argument: " + argument.toString() : "argument is null"));
                });
            }

            // A null argument list is passed as an empty array, which suits methods with no
            // parameters.
            Object returnValue = localMethod.invoke(beanInstance, arguments != null ? arguments.toArray() : new Object[0]);
            log.debug("returnValue: " + (returnValue != null ? returnValue : "returnValue is null"));
            return new RemoteInvocationResult(returnValue);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Any Exception cause, checked or unchecked, is returned inside the result rather than
            // thrown; for example an IllegalStateException from the method comes back as a
            // RemoteInvocationResult holding it. A cause that is not an Exception, such as an
            // Error, is rethrown wrapped in a RuntimeException.
            if (cause instanceof Exception) {
                log.debug("Call ended with exception: " + cause);
                return new RemoteInvocationResult(cause);
            }
            throw new RuntimeException("Could not invoke target backend method: " + localMethod, e);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            throw new RuntimeException("Could not invoke target backend method: " + localMethod, e);
        }
    }

    /**
     * Resolves sessionless calls by an exact class match against a fixed list, so only the
     * interfaces named here can be reached without a session. Most map to the injected manager
     * fields; the callback and REST manager interfaces are fetched from the bean container on each
     * call.
     */
    public <T> T getTarget(Class<T> targetClass) {
        if (IAppServer.class.equals(targetClass)) {
            return (T) this;
        }
        if (IServerMgr.class.equals(targetClass)) {
            return (T) serverMgr;
        }
        if (IServerVersionCheckMgr.class.equals(targetClass)) {
            return (T) serverVersionCheckMgr;
        }
        if (IServerLoadBalancer.class.equals(targetClass)) {
            return (T) serverLoadBalancer;
        }
        if (IDatabaseSettingsCache.class.equals(targetClass)) {
            return (T) databaseSettingsCache;
        }
        if (ISystemSettingsAndModulesMgr.class.equals(targetClass)) {
            return (T) systemSettingsAndModulesMgr;
        }
        if (IAppServerCache.class.equals(targetClass)) {
            return (T) appServerCache;
        }
        if (IAuthenticationMgr.class.equals(targetClass)) {
            return (T) authenticationMgr;
        }
        if (ICallbackManager.class.equals(targetClass)) {
            return Main.getBean(targetClass);
        }
        // Two interfaces share the one configuration object, which implements both.
        if (IAppServerSoundConfig.class.equals(targetClass) || IReportServerClusterProvider.class.equals(targetClass)) {
            return (T) appServerConfig;
        }
        if (IAppServerMgr.class.equals(targetClass)) {
            return (T) appServerMgr;
        }
        if (IDiagnosticsManager.class.equals(targetClass)) {
            return (T) diagnosticsManager;
        }
        if (IRemoteFileManager.class.equals(targetClass)) {
            return (T) remoteFileManager;
        }
        if (ISessionlessApplicationAccessMgr.class.equals(targetClass)) {
            return (T) sessionlessApplicationAccessMgr;
        }
        // tag_rest - target for rest managers
        if (IUhfMgr.class.equals(targetClass) || IUHFConcentratorMgr.class.equals(targetClass)
                || IMyUniformAssistantMgr.class.equals(targetClass) || IGarmentDispenserApiMgr.class.equals(targetClass)) {
            return Main.getBean(targetClass);
        }

        /**
         * Beans requiring session cannot be accessed here. This is a critical security issue!
         */
        throw new UserDisconnectedException("Could not locate target instance! Your Mgr/class should not be available to external calls. " + targetClass);
    }

    /**
     * The session's login check runs before the bean lookup, so a session that fails it never
     * reaches the target bean.
     */
    public <T> T getTarget(Class<T> targetClass, Session session) {
        try {
            log.debug("Get target4session; " + targetClass);
            session.checkLogin();
            return Main.getBean(targetClass);
        } catch (NoSuchBeanDefinitionException e) {
            throw e;
        }
    }

    /**
     * Binds this server as "RemoteBridge" in the given naming context, or unbinds it from the current context when the given one is null.
     *
     * @param context the naming context to bind to, or null to unbind
     * @throws javax.naming.NamingException if binding or unbinding fails
     */
    public void bindRMIContext(Context context) throws NamingException {
        // rebind replaces any object already bound under the name, so calling this again with a
        // context does not fail on an existing binding.
        if (context != null) {
            this.context = context;
            context.rebind("RemoteBridge", this);
        } else if (this.context != null) {
            this.context.unbind("RemoteBridge");
            this.context = null;
        }
    }

    public Timestamp getServerShutDownTime() {
        try {
            // The read runs in the server session; the value is cached in the field before it is
            // returned.
            serverShutDownTime = serverSessionMgr.callInServerSession(entityMgr -> entityMgr.getServerShutDownTime(appServerConfig.getApplicationServer().getID()));
        } catch (ServerArchipelException e) {
            // On failure the error is only logged and the previously cached time, possibly null,
            // is returned.
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return serverShutDownTime;
    }

    /**
     * Synchronized on this instance like shutDown, so startup and shutdown cannot overlap.
     */
    public synchronized void startUp() throws ServerArchipelException {
        log.info("startup started");

        // Cu set la terminated process-urile, a caror Thread.State nu este in RUNNABLE/TIMED_WAITING/WAITING
        setToFailedProcessesInProgress();

        // Pe toate nodurile: startUp ServerCache
        serverScheduledActions.refreshServerCacheFromDatabase();

        // Pe toate nodurile: se apeleaza metoda de cache dialoguri, specifice fiecarei platforme(rich client, LC sau app mobile)
        serverScheduledActions.cacheDialogsList();

        // metoda rectifica starea lb_application_server - in caz ca persista Running si era oprit MainThreadul
        serverLoadBalancer.reStartLoadBalancerService(true);

        // Store "EXPORT TO EXCEL" operations info in predefined reports
        storeFixedInfoPredefinedReport();

        // acum incep operatiile planificate
        serverScheduledActions.startTimers();

        // Set the specific plants timezone hours differences related to default (server) timezone
        serverScheduledActions.setPlantsTimezoneHrsDiff();

        log.info("startup completed");
    }

    /**
     * Deconnects all sessions, closes database connections and deregisters from RMI.
     */
    @SuppressWarnings({"BroadCatchBlock", "TooBroadCatch", "UseSpecificCatch"})
    public synchronized void shutDown() throws NamingException, ServerArchipelException {
        // The bridge is withdrawn from the naming context first, so no new lookups reach this
        // server while sessions are being closed.
        this.bindRMIContext(null);

        if (ServerConfig.isLicenseCummulative()) {
            // With cumulative licensing, the stored user counts are set to zero.
            userLicenseManager.storeUsers(0L, 0L);
        }

        // The loop condition is size > 0 while the server session has not been found, then size >
        // 1. Example with [A, S, B] where S is the server session, and assuming each disconnect
        // removes its session from this list: A at index 0 is disconnected giving [S, B]; S at
        // index 0 flips the flag and sets the index to 1; B is disconnected giving [S]; size 1 is
        // not above 1, so the loop ends.
        boolean areSessionsOpen = true;
        int noSession = 0;
        List<Session> allSessions = serverSessionMgr.getAllSessions();
        // once the server session is reached, it is the only one left in the list
        while (allSessions.size() > (areSessionsOpen ? 0 : 1)) {
            // Index 0 is taken until the server session is met; after that the index points past
            // it to the last entry.
            Session session = allSessions.get(noSession);
            if (session instanceof MobileUserSession) {
                log.info("Server shutdown. Mobile User Session disconnect. " + session.toString());
            } else if (session.getType() == SessionType.TRANSPARENT) {
                log.info("Server shutdown. User Session disconnect. " + session.toString());
            } else {
                log.info("Server shutdown. Session disconnect. " + session.toString());
            }
            if (!session.equals(serverSessionMgr.getServerSession())) {
                serverMgr.disconnect(session.getObjectID());
                noSession = 0;
            } else {
                areSessionsOpen = false;
                noSession = allSessions.size() - 1;
            }
        }
        // The server session, the only entry left, is removed here without being disconnected.
        allSessions.clear();
        serverScheduledActions.stopTimers();
        serverLoadBalancer.stopLoadBalancer();
        serverLoadBalancer.stopUpdateFailoverProcesses();
        resetAppServerLists();
        try {
            if (transactionForDBLogging != null) {
                Main.getBean(TransactionHelper.class).getTransMgrInstance().releaseTransaction(transactionForDBLogging);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        // The state code comes from the server manager and is set last, after timers, load
        // balancing and caches are stopped.
        serverMgr.setServerState(2);
    }

    /**
     * Resets all administrative data within the application server.
     */
    private void resetAppServerLists() {
        // Caches are emptied so that a later startUp rebuilds them from the database.
        pdLanguage.reset();
        // The REST caches and user info get new empty maps, while the other tables are set to
        // null.
        appServerCache.setSysUsersInfo(new ConcurrentHashMap<>());
        systemSettingsAndModulesMgr.setSystemSettingsHT(null);
        appServerCache.setStatusesHT(null);
        appServerCache.setStaysHT(null);
        appServerCache.setModificationGroupsHT(null);

        restAppServerCache.setPlants(new ConcurrentHashMap<>());
        restAppServerCache.setBusinessUnits(new ConcurrentHashMap<>());
        restAppServerCache.setSysUsers(new ConcurrentHashMap<>());
        restAppServerCache.setWorkstations(new ConcurrentHashMap<>());
        restAppServerCache.setLanguages(new ConcurrentHashMap<>());

        // Takes the lock object provided by the cache, so this reset does not interleave with
        // other code that synchronizes on it.
        synchronized (appServerCache.getFlagSynchronizedAutomaticFlags()) {
            appServerCache.setAutomaticFlags(null);
        }
    }

    /**
     * Throws when the bridge is not bound, meaning the server has been shut down or not yet
     * started.
     */
    public void checkAppServerStopped() {
        if (context == null) {
            throw new AppServerStoppedException();
        }
    }

    /**
     * Responsible for returning the result for the method invocation from the hashmap or when being called for the 2nd time, it will wait for the associated
     * thread to finish and retrieve the result.
     *
     * @param invocation contains all the details regarding the invocation of the method
     * @return The result of the method invocation.
     */
    private RemoteInvocationResult retrieveRemoteInvocationResultFromHashMap(RemoteInvocation invocation) throws InterruptedException, ExecutionException {
        log.info("Searching for method " + invocation.getLocalMethod() + " from interface " + invocation.getDeclaringInterface() + " in hashmap with size " + invocationsHashMap.size() + " appServer: " + this.hashCode());
        // Found entries are waited on with future.get, so a second call blocks until the first run
        // finishes and then shares its result; null means no equal invocation is recorded.
        if (invocationsHashMap.containsKey(invocation)) {
            log.info("Retrieving remoteInvocationResultFromHashMap for method " + invocation.getLocalMethod() + " from interface " + invocation.getDeclaringInterface());
            Future<RemoteInvocationResult> future = invocationsHashMap.get(invocation).getRemoteInvocationResultPromise();
            return future.get();
        }
        return null;
    }

    /**
     * Used to verify and display the current state of the executor services that are being used for the resumable methods. It checks if any of their associated
     * threads is in terminated state and removes these executors from the resumableMethodsExecutors list.
     */
    public void checkResumableMethodExecutorsState() {
        // The list's iterator works on a snapshot, so removing terminated executors inside this
        // loop does not disturb the iteration.
        for (DTOResumableMethodExecutor dtoResumableMethodExecutor : resumableMethodsExecutors) {
            ExecutorService executorService = dtoResumableMethodExecutor.getExecutorService();
            if (executorService.isTerminated()) {
                resumableMethodsExecutors.remove(dtoResumableMethodExecutor);
            }
        }
        log.debug("Total nr running executors: " + resumableMethodsExecutors.size());
        if (resumableMethodsExecutors.size() > RUNNING_EXECUTOR_SERVICE_THRESHOLD) {
            displayResumableMethodExecutors();
        }
    }

    /**
     * Displays information regarding each executor service in particular.
     */
    private void displayResumableMethodExecutors() {
        for (DTOResumableMethodExecutor resumableMethodExecutor : resumableMethodsExecutors) {
            RemoteInvocation remoteInvocation = resumableMethodExecutor.getRemoteInvocation();
            log.debug("Running method: " + remoteInvocation.getLocalMethod() + " Session UUID: " + remoteInvocation.getSessionUUID());
        }
    }

    public List<SecurityCertificate> getCertificatesFromDB() throws ServerArchipelException {
        try {
            // Runs the lookup as the server session; endNestedSession in finally restores the
            // previous session even when the query throws.
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            // Reads all stored security certificates, passing null as the first argument.
            return Main.getBean(ApplicationAccessMgr.class).genericGetAll(null, SecurityCertificate.class);
        } finally {
            ServerSessionMgr.endNestedSession();
        }
    }

    public void setToFailedProcessesInProgress() throws ServerArchipelException {
        log.info("setToFailedProcessesInProgress started");
        // Runs the entity manager update in the server session; startUp calls this first, before
        // any cache or timer is started.
        serverSessionMgr.runInServerSession(entityMgr -> entityMgr.setToFailedProcessesInProgress());
        log.info("setToFailedProcessesInProgress completed");
    }

    public void storeFixedInfoPredefinedReport() throws ServerArchipelException {
        log.info("storeFixedInfoPredefinedReport started");
        // Runs the entity manager call in the server session; startUp calls it before the timers
        // start.
        serverSessionMgr.runInServerSession(entityMgr -> entityMgr.storeFixedInfoPredefinedReport());
        log.info("storeFixedInfoPredefinedReport completed");
    }

    /**
     * Returns the cached value without querying the database, unlike getServerShutDownTime.
     */
    public Timestamp getServerShutDownTimeObject() {
        return serverShutDownTime;
    }

    public void setServerShutDownTime(Timestamp serverShutDownTime) {
        this.serverShutDownTime = serverShutDownTime;
    }
}
