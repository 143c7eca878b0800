/*
 * Holds the application server's host and port settings and runs database work through
 * serverSessionMgr. Each operation passes a lambda to callInServerSession, which returns its
 * result, or to runInServerSession. Registration needs the host name and port to be set first, and
 * it stores the record it gets back as applicationServer. Logging settings are read or stored and
 * then pushed into the DatabaseLogging bean obtained from Main.getBean. The dialog list is loaded
 * lazily on first request.
 */
package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.dal.applicationaccess.DatabaseLogging;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.IReportServerClusterProvider;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSResourceBundle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AppServerConfig implements IAppServerSoundConfig, IReportServerClusterProvider, IABSServerConfigurationManager {
    private static final Logger log = Logger.getLogger(AppServerConfig.class);

    /**
     * Loaded once with no explicit locale and used for the registration error message.
     */
    private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private String hostName;
    private int serverPort;
    private int serverRestPort;
    private int appConnTimeoutMin;
    /**
     * An empty list means not loaded, and getDbCachedDialogs fills it on demand.
     */
    private List<Dialogs> dbCachedDialogs = Collections.emptyList();

    //from the database
    private ApplicationServer applicationServer;
    private ServerSessionMgr serverSessionMgr;

    private AppServer appServer;

    private ApplicationAccessMgr applicationAccessMgr;

    public List<Dialogs> getDbCachedDialogs() throws ServerArchipelException {
        // Reloads when the list is null or empty, so a database that returns no dialogs is queried
        // again on every call.
        if (dbCachedDialogs == null || dbCachedDialogs.isEmpty()) {
            dbCachedDialogs = serverSessionMgr.callInServerSession(
                    mgr -> mgr.getAllDialogsMinimalInfo()
            );
        }
        return dbCachedDialogs;
    }

    public void updateDBLoggingSettings() {
        log.info("UpdateDBLoggingSettings started");
        // If reading fails, dsli is null, and null is handed to DatabaseLogging.
        DatabaseSettingsLoggingInfo dsli = retrieveDatabaseLoggingSettings();
        Main.getBean(DatabaseLogging.class).setDatabaseSettingsLoggingInfo(dsli);
        log.info("UpdateDBLoggingSettings completed");
    }

    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() {
        DatabaseSettingsLoggingInfo dli = null;
        try {
            dli = serverSessionMgr.callInServerSession(
                    mgr -> mgr.retrieveDatabaseLoggingSettings()
            );
        } catch (ServerArchipelException e) {
            // Failures are only logged, so the caller gets null instead of an exception.
            ExceptionHandlerServer.handleWithLogOnly(
                    e,
                    "Error reading Database(Logging)Settings!"
            );
        }
        return dli;
    }

    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli) {
        try {
            serverSessionMgr.runInServerSession(
                    mgr -> mgr.updateDatabaseLoggingSettings(dsli)
            );
        } catch (ServerArchipelException ex) {
            ExceptionHandlerServer.handleWithLogOnly(
                    ex,
                    "Error updating Database(Logging)Settings!"
            );
        }
        // Runs even when the database update failed, so the in-memory logging settings can differ
        // from what is stored.
        Main.getBean(DatabaseLogging.class).setDatabaseSettingsLoggingInfo(dsli);
    }

    public void registerApplicationServer(
            String hardwareKey
    ) throws ServerArchipelException {
        try {
            // Opens a nested session on the server session, and the finally block ends it on every
            // path, keeping start and end paired.
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());

            // Looks up the server by the upper-case host name, the same form in which it is stored.
            ApplicationServer as = applicationAccessMgr.getRegisteredServer(getHostNameUpperCase(), getPortNumber());
            // No stored record exists for this host and port, so a new ApplicationServer is built
            // and filled in below.
            if (as == null) {
                as = new ApplicationServer();
            }
            // Name and port are written to both new and existing records, so the stored name is
            // always upper case.
            as.setServerName(getHostNameUpperCase());
            as.setServerPort(getPortNumber());

            // The lambda needs an effectively final variable, and `as` is reassigned above, so it
            // is copied into a local that never changes.
            ApplicationServer registeredServer = as;
            setApplicationServer(
                    serverSessionMgr.callInServerSession(
                            mgr -> mgr.createOrStoreApplicationServer(registeredServer, hardwareKey)
                    )
            );
        } catch (Exception e) {
            // Any failure, including one from the lookup, is passed on with a localized message,
            // and applicationServer keeps its previous value.
            ExceptionHandlerServer.handle(
                    e,
                    res.getString("msgCannot_register_application_server")
            );
        } finally {
            ServerSessionMgr.endNestedSession();
        }
    }

    public void debugDatabase(String databaseUsername) throws ServerArchipelException {
        log.info("Debug database started");
        // Exceptions from the session propagate, so the end message is logged only on success; the
        // synchronize methods below behave the same way.
        serverSessionMgr.runInServerSession(
                mgr -> mgr.debugDatabase(databaseUsername)
        );
        log.info("Debug database ended");
    }

    public void synchronizeLicenseLanguages(
            List<Language> licenseLanguages
    ) throws ServerArchipelException {
        log.info("Synchronize license languages started");
        serverSessionMgr.runInServerSession(
                mgr -> mgr.synchronizeLicenseLanguages(licenseLanguages)
        );
        log.info("Synchronize license languages ended");
    }

    public void synchronizeDialogsDescriptions(
            Set<Dialogs> dialogs
    ) throws ServerArchipelException {
        log.info("Synchronize dialogs descriptions started");
        serverSessionMgr.runInServerSession(
                mgr -> mgr.synchronizeDialogsDescriptions(dialogs)
        );
        log.info("Synchronize dialogs descriptions ended");
    }

    public void synchronizeWebMenuDialogsDescriptions() throws ServerArchipelException {
        log.info("Synchronize WebMenu dialogs descriptions started");
        serverSessionMgr.runInServerSession(
                mgr -> mgr.synchronizeWebMenuDialogsDescriptions()
        );
        log.info("Synchronize WebMenu dialogs descriptions ended");
    }

    @Override
    public SoundConfiguration getSoundConfiguration(
            long id
    ) throws ServerArchipelException {
        // Unlike the other database calls here, this one first checks whether the server has
        // stopped.
        appServer.checkAppServerStopped();
        return serverSessionMgr.callInServerSession(
                mgr -> mgr.getSoundConfiguration(id)
        );
    }

    @Override
    public Map<Long, ReportServerCluster> buildListOfReportServers() throws ServerArchipelException {
        return serverSessionMgr.callInServerSession(
                mgr -> mgr.buildListOfReportServers()
        );
    }

    public String getHostNameUpperCase() {
        // hostName must be set before this is called; toUpperCase() uses the default locale.
        return hostName.toUpperCase();
    }

    public int getPortNumber() {
        // Returns serverPort, the port used for registration; serverRestPort is kept separately.
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public ApplicationServer getApplicationServer() {
        return applicationServer;
    }

    public void setApplicationServer(ApplicationServer applicationServer) {
        this.applicationServer = applicationServer;
    }

    public int getAppConnTimeoutMin() {
        return appConnTimeoutMin;
    }

    public void setAppConnTimeoutMin(int appConnTimeoutMin) {
        this.appConnTimeoutMin = appConnTimeoutMin;
    }

    public int getServerRestPortNumber() {
        return serverRestPort;
    }

    public void setServerRestPort(int serverRestPort) {
        this.serverRestPort = serverRestPort;
    }

}
