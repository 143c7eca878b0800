package obvatia.diagnostics;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

import org.apache.log4j.Logger;

import com.sun.management.HotSpotDiagnosticMXBean;

/**
 * Thread and heap dumps of the running server, and the name of the archive that a diagnostics
 * session leaves in the log folder.
 */
public final class Diagnostics {
	private static final Logger log = Logger.getLogger(Diagnostics.class);

	/**
	 * Only static helpers; no instances.
	 */
	private Diagnostics() {
	}

	/**
	 * Writes the stack of every thread, with the locks it holds and waits for, into the file.
	 */
	public static void createThreadDump(String fileName) {
		// FileWriter creates the file or overwrites an existing one. Only opening it can raise the
		// IOException caught below, because PrintWriter does not throw on println. The writer is
		// closed even when a dump line fails.
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			// The two true flags ask for locked monitors and ownable synchronizers;
			// getLockedSynchronizers below prints the second.
			for (ThreadInfo thread : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
				// Header line per thread, for example: "worker-1" id=12 BLOCKED on
				// java.lang.Object@1a2b owned by "main". The lock parts are left out when null.
				out.println("\"" + thread.getThreadName() + "\" id=" + thread.getThreadId() + " " + thread.getThreadState()
						+ (thread.getLockName() == null ? "" : " on " + thread.getLockName())
						+ (thread.getLockOwnerName() == null ? "" : " owned by \"" + thread.getLockOwnerName() + "\""));
				for (StackTraceElement element : thread.getStackTrace()) {
					out.println("\tat " + element);
				}
				for (LockInfo lock : thread.getLockedSynchronizers()) {
					out.println("\tlocked " + lock);
				}
				out.println();
			}
		} catch (IOException e) {
			log.error("Cannot write the thread dump " + fileName, e);
		}
	}

	/**
	 * Writes the heap into the file (hprof format); with onlyLiveObjects the unreachable objects
	 * are left out.
	 */
	public static void createHeapDump(String fileName, boolean onlyLiveObjects) {
		try {
			// Any failure, checked or runtime, is only logged; the caller gets no sign that no
			// file was written.
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(fileName, onlyLiveObjects);
		} catch (IOException | RuntimeException e) {
			log.error("Cannot write the heap dump " + fileName, e);
		}
	}

	/**
	 * For example, id "42" gives "ApplicationServerDiagnostics-42.zip"; the id is inserted as is.
	 */
	public static String getApplicationServerDiagnosticsFileZipName(String id) {
		return "ApplicationServerDiagnostics-" + id + ".zip";
	}
}
