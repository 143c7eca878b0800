/*
 * Runs a time-limited diagnostics session on the server. start records which features the
 * configuration turns on, switches them on, writes begin thread and heap dumps, exports system
 * settings and starts a Timer that receives the maximum duration and this instance. stop switches
 * the same features off, writes end dumps and calls zipDiagnosticFiles. That method packs the
 * session files and the log files into one archive and then deletes the session-specific files.
 * The started flag makes repeat calls to either method return early, and the file names set in
 * start are reused when stopping and zipping.
 */
package obvatia.diagnostics;

import obvatia.bl.AbsExecutionTimeLoggerPointcut;
import obvatia.bl.ApplicationPropertiesMonitoringThread;
import obvatia.dal.transactiondebug.TransactionDebugLogger;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServerDiagnostics implements Stoppable {

    private boolean started = false;
    private String id = "";
    private Timer timer = null;
    private String fileNameThreadDumpBegin;
    private String fileNameThreadDumpEnd;
    private String fileNameHeapDumpBegin;
    private String fileNameHeapDumpEnd;
    /**
     * Stays null unless the settings export succeeds; zipping and deletion skip it when empty.
     */
    private List<String> filesPlantsSystemSettings;

    /**
     * These flags are copied from the configuration at start, so stop undoes exactly what start
     * switched on.
     */
    private boolean serverHeapStart;
    private boolean serverThreadStart;
    private boolean transactionLogStart;
    private boolean scansLoggingStart;
    private ApplicationServerDiagnosticsConfiguration applicationServerDiagnosticsConfiguration;

    @Autowired
    private AbsExecutionTimeLoggerPointcut absExecutionTimeLoggerPointcut;

    private DatabaseSettingsCache databaseSettingsCache;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * A call while a session is running returns without changing anything.
     */
    public void start(final String id, final String user, final long maximumDuration, ApplicationServerDiagnosticsConfiguration applicationServerDiagnosticsConfiguration) {
        if (started) {
            return;
        }

        this.applicationServerDiagnosticsConfiguration = applicationServerDiagnosticsConfiguration;
        serverHeapStart = applicationServerDiagnosticsConfiguration.isServerHeapStart();
        serverThreadStart = applicationServerDiagnosticsConfiguration.isServerThreadStart();
        transactionLogStart = applicationServerDiagnosticsConfiguration.isTransactionLogStart();
        scansLoggingStart = applicationServerDiagnosticsConfiguration.isScansLogStart();
        this.id = id;

        if (applicationServerDiagnosticsConfiguration.isLogDatabaseDebugging()) {
            ApplicationPropertiesMonitoringThread.getInstance().handleDatabaseDebugging(true, 30);
        }

        // The flag is set before the slow dump and export steps.
        started = true;

        final String logFolder = ABSFolders.getInstance().getLogFolder();
        // For id "abc" this gives the log folder followed by "threaddump-abc-begin.tdump".
        fileNameThreadDumpBegin = logFolder + "threaddump-" + id  + "-begin" +  ".tdump";
        fileNameThreadDumpEnd = logFolder + "threaddump-" + id  + "-end" +  ".tdump";
        fileNameHeapDumpBegin = logFolder + "heapdump-" + id + "-begin" + ".hprof";
        fileNameHeapDumpEnd = logFolder + "heapdump-" + id + "-end" + ".hprof";
        // Settings are exported into the log folder plus a trailing separator.
        String fileNameExportSystemSettings = logFolder + File.separatorChar;

        if (serverThreadStart) {
            Diagnostics.createThreadDump(fileNameThreadDumpBegin);
        }

        if (serverHeapStart) {
            Diagnostics.createHeapDump(fileNameHeapDumpBegin, false);
        }

        if (scansLoggingStart) {
            databaseSettingsCache.enableScansExtralogging(true);
        }

        if (applicationServerDiagnosticsConfiguration.isExportSystemSettings()) {
            try {
                filesPlantsSystemSettings = systemSettingsAndModulesMgr.exportSystemSettings(fileNameExportSystemSettings);
            } catch (Exception e) {
                // The handler's exception is swallowed so that a failed export does not stop the
                // session from starting.
                try {
                    ExceptionHandlerServer.handle(e);
                } catch (ServerArchipelException ex) {
                    // ignored
                }
            }
        }

        try {
            // Failures to enable transaction logging are ignored, and the session continues
            // without it.
            if (transactionLogStart) {
                TransactionDebugLogger.getInstance().enableLogging(true, user, id, true, applicationServerDiagnosticsConfiguration.getTransactionDebugParameters());
            }
        } catch (IOException e) {
            // ignored
        } catch (ServerArchipelException e) {
            // ignored
        }

        // A new Timer is created for each session.
        timer = new obvatia.diagnostics.Timer(maximumDuration,this);
        timer.start();

        if (applicationServerDiagnosticsConfiguration.isLogMethodExecutionTime()) {
            absExecutionTimeLoggerPointcut.setShouldLogExecutionTime(true);
        }

    }

    /**
     * started is cleared first, so a second call returns at once.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        // The timer is asked to stop before teardown begins.
        timer.requestStop();

        if (scansLoggingStart) {
            databaseSettingsCache.enableScansExtralogging(false);
        }
        try {
            if (transactionLogStart) {
                TransactionDebugLogger.getInstance().enableLogging(false);
            }
        } catch (IOException e) {
            // ignored
        } catch (ServerArchipelException e) {
            // ignored
        }

        // End dumps are taken after logging is switched off and before zipping, so they go into
        // the archive.
        if (serverThreadStart) {
            Diagnostics.createThreadDump(fileNameThreadDumpEnd);
        }
        if (serverHeapStart) {
            Diagnostics.createHeapDump(fileNameHeapDumpEnd, false);
        }

        zipDiagnosticFiles();
        // Execution-time logging is switched off even if start never enabled it.
        absExecutionTimeLoggerPointcut.setShouldLogExecutionTime(false);
        if (applicationServerDiagnosticsConfiguration.isLogDatabaseDebugging()) {
            ApplicationPropertiesMonitoringThread.getInstance().handleDatabaseDebugging(false, -1);
        }
    }

    /**
     * Collects the server error log, the transaction log for this id, the four dump names, the
     * exported settings, the health-check reports and every root file appender's file, then zips
     * them. Dump names are added even when their dumps were not enabled.
     */
    protected void zipDiagnosticFiles () {
        String logFolder = ABSFolders.getInstance().getLogFolder();
        List<String> files = new ArrayList<String>();
        String serverErrorLog = logFolder + ExceptionHandler.getFileName("", "ServerErrorLog");
        files.add(serverErrorLog);
        String transactionDebugLog = logFolder + "ExecutedTransactionsLog_" + id + ".log";
        files.add (transactionDebugLog);
        files.add(fileNameThreadDumpBegin);
        files.add(fileNameThreadDumpEnd);
        files.add(fileNameHeapDumpBegin);
        files.add(fileNameHeapDumpEnd);
        if (!ABSSystemUtils.isEmpty(filesPlantsSystemSettings))
            files.addAll(filesPlantsSystemSettings);
        List<String> databaseHealthCheckReportFiles = null;

        if (applicationServerDiagnosticsConfiguration.isLogDatabaseDebugging()) {
            // try-with-resources closes the directory stream; only regular files whose names
            // contain the report prefix are kept.
            try (Stream<java.nio.file.Path> logFiles = Files.list(java.nio.file.Paths.get(logFolder))){
                databaseHealthCheckReportFiles = logFiles.map(java.nio.file.Path::toFile)
                        .filter(File::isFile)
                        .filter(file -> file.getName().contains("DatabaseHealthCheckReport_"))
                        .map(File::getAbsolutePath).collect(Collectors.toList());
                files.addAll(databaseHealthCheckReportFiles);
            } catch (IOException e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "An exception has occurred while trying to retrieve database healthcheck report files!");
            }
        }

        Enumeration<Appender> logAppenders = Logger.getRootLogger().getAllAppenders();
        while (logAppenders.hasMoreElements()) {
            final Appender appender = logAppenders.nextElement();
            if (appender instanceof FileAppender) {
                files.add(((FileAppender)appender).getFile());
            }
        }

        try {
            // The archive name comes from the session id. Deletion follows only a successful zip,
            // so an IOException leaves all files in place. The server error log and appender files
            // are never deleted.
            ABSFileUtils.zipFiles(files, logFolder + Diagnostics.getApplicationServerDiagnosticsFileZipName(id));

            ABSFileUtils.deleteFileIfExists(transactionDebugLog);
            ABSFileUtils.deleteFileIfExists(fileNameThreadDumpBegin);
            ABSFileUtils.deleteFileIfExists(fileNameThreadDumpEnd);
            ABSFileUtils.deleteFileIfExists(fileNameHeapDumpBegin);
            ABSFileUtils.deleteFileIfExists(fileNameHeapDumpEnd);
            if (!ABSSystemUtils.isEmpty(filesPlantsSystemSettings)) {
                for (String s : filesPlantsSystemSettings) {
                    ABSFileUtils.deleteFileIfExists(s);
                }
            }
            // The null check is needed because the list stays null when listing the folder failed.
            if (applicationServerDiagnosticsConfiguration.isLogDatabaseDebugging() && databaseHealthCheckReportFiles != null) {
                databaseHealthCheckReportFiles.stream().forEach(ABSFileUtils::deleteFileIfExists);
            }

        } catch (IOException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        }

    }

    public boolean isStarted() {
        return started;
    }

}
