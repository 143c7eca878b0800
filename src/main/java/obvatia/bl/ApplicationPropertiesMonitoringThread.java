/*
 * A single daemon thread, made lazily by getInstance, loops every five seconds. Each pass compares
 * the properties file's modification time with the one it remembers and reloads the properties on
 * any difference. Then, when a report interval is set, it writes a report once that many seconds
 * have passed since the last one. handleDatabaseDebugging may be called from any other thread: it
 * sets the volatile interval and resets lastReport. An interrupt ends the loop; any other
 * exception is logged and the loop goes on.
 */
package obvatia.bl;

import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.util.ABSFolders;
import obvatia.util.ServerPropertiesImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Watches the server properties (application.properties of the config folder) and reloads them
 * when the file changes. While database debugging is on (a diagnostics session), it also writes a
 * DatabaseHealthCheckReport_*.log into the log folder every given number of seconds: the
 * connections of the pool in use and the memory and threads of the server.
 */
public class ApplicationPropertiesMonitoringThread extends Thread {
	private static final Logger log = Logger.getLogger(ApplicationPropertiesMonitoringThread.class);
	private static final long CHECK_INTERVAL_MS = 5000;

	private static ApplicationPropertiesMonitoringThread instance;

	private long lastModified;
	/**
	 * -1 means no reports; a positive value is the interval in seconds between two reports.
	 */
	private volatile int databaseDebuggingSeconds = -1;
	/**
	 * Milliseconds of the last report; 0 makes the next pass report at once, since now minus 0
	 * exceeds any interval.
	 */
	private volatile long lastReport;

	private ApplicationPropertiesMonitoringThread() {
		super("ApplicationPropertiesMonitoringThread");
		setDaemon(true);
		// Taken at construction so that the first pass does not reload a file that has not changed
		// since.
		lastModified = new File(ServerPropertiesImpl.getInstance().getFileName()).lastModified();
	}

	public static synchronized ApplicationPropertiesMonitoringThread getInstance() {
		if (instance == null) {
			instance = new ApplicationPropertiesMonitoringThread();
		}
		return instance;
	}

	/**
	 * Switches the database health reports on, one every intervalSeconds seconds, or off.
	 */
	public void handleDatabaseDebugging(boolean enable, int intervalSeconds) {
		// An interval of 0 or less becomes 1 s, so an enabled interval is always positive; off
		// stores -1, which run treats as no reports.
		databaseDebuggingSeconds = enable ? Math.max(1, intervalSeconds) : -1;
		lastReport = 0;
		log.info("Database debugging " + (enable ? "on, a report every " + intervalSeconds + " s" : "off"));
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				checkProperties();
				// Reports land on the 5 s grid of the loop: with an interval of 7 s, a pass finds
				// 5 s elapsed, sleeps, then finds 10 s, so reports come about 10 s apart. The
				// 1000L keeps the product in long arithmetic.
				if (databaseDebuggingSeconds > 0 && System.currentTimeMillis() - lastReport >= databaseDebuggingSeconds * 1000L) {
					// Set before writing, so a report that fails waits a full interval instead of
					// being retried on every pass.
					lastReport = System.currentTimeMillis();
					writeDatabaseHealthCheckReport();
				}
				Thread.sleep(CHECK_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				log.error("Monitoring of the application properties failed", e);
			}
		}
	}

	private void checkProperties() throws IOException {
		File file = new File(ServerPropertiesImpl.getInstance().getFileName());
		long modified = file.lastModified();
		// Any difference, an older time included, counts as a change; it is remembered before the
		// reload, so a reload that fails is not tried again until the file changes once more.
		if (modified != lastModified) {
			lastModified = modified;
			ServerPropertiesImpl.getInstance().reload();
			log.info(file.getName() + " changed and was read again");
		}
	}

	private void writeDatabaseHealthCheckReport() throws IOException {
		Date now = new Date();
		// Named to the second; the sleep between passes keeps two reports at least 5 s apart, so
		// names do not repeat.
		String name = ABSFolders.getInstance().getLogFolder() + "DatabaseHealthCheckReport_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(now) + ".log";
		Runtime runtime = Runtime.getRuntime();
		try (PrintWriter out = new PrintWriter(new FileWriter(name))) {
			out.println("Database health check " + now);
			TransactionManager manager = TransactionManager.getInstance();
			// Only the UCP pool reports its connections; any other manager, or none (null is not
			// an instance), prints the not connected line.
			if (manager instanceof OracleUCPTransactionManager) {
				OracleUCPTransactionManager pool = (OracleUCPTransactionManager) manager;
				out.println("Connections in use: " + pool.getNumberOfUsedConnections() + " of " + pool.getMaxNumberOfConnectionsInPool());
			} else {
				out.println("Not connected to the database");
			}
			// Integer division truncates to whole megabytes, for example 1,572,864 bytes prints as
			// 1 MB.
			out.println("Memory used: " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " MB of " + runtime.maxMemory() / (1024 * 1024) + " MB");
			out.println("Threads: " + Thread.activeCount());
		}
	}
}
