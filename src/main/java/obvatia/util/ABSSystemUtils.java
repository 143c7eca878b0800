package obvatia.util;

import obvatia.callback.CallbackObject;
import obvatia.proxy.RemoteInvocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Helpers of the server process: memory, executors, zips, and the remote invocations of the
 * clients.
 */
public class ABSSystemUtils {
	private static final Logger logger = Logger.getLogger(ABSSystemUtils.class);

	/** The folder of the last import or export of the DBA tool in this process; null before the first. */
	private static volatile String defaultDumpFileDirectory;

	private ABSSystemUtils() {
	}

	public static String getDefaultDumpFileDirectory() {
		return defaultDumpFileDirectory;
	}

	public static void setDefaultDumpFileDirectory(String directory) {
		defaultDumpFileDirectory = directory;
	}

	/**
	 * True when the business unit code is one of the LST set: the codes that the server property
	 * LSTBusinessUnitCodes (application.properties) lists, separated by commas.
	 */
	public static boolean isBUCodeFromLST(String businessUnitCode) {
		if (businessUnitCode == null) {
			return false;
		}
		for (String code : ServerPropertiesImpl.getInstance().getProperty("LSTBusinessUnitCodes", "").split(",")) {
			if (!code.trim().isEmpty() && code.trim().equals(businessUnitCode.trim())) {
				return true;
			}
		}
		return false;
	}

	/** True for null or an empty collection. */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** The list without repeated elements, in the order of their first occurrence. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ArrayList removeDuplicates(ArrayList list) {
		return list == null ? null : new ArrayList(new LinkedHashSet(list));
	}

	public static void runGC() {
		System.gc();
	}

	public static void runGarbageCollector() {
		runGC();
	}

	public static void tryToRunGc() {
		runGC();
	}

	/**
	 * Stops the executor: no new tasks, waits up to the timeout for the running ones, then
	 * interrupts what is left.
	 */
	public static void shutdownAndAwaitTerminationExecutorService(ExecutorService executor, long timeoutMillis) {
		executor.shutdown();
		try {
			if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
				executor.shutdownNow();
				if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
					logger.warn("Executor service did not terminate: " + executor);
				}
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Zips the files into the zip file.
	 *
	 * @param deleteFiles true deletes the files once they are in the zip
	 */
	public static void packToZip(List<String> fileNames, String zipFileName, boolean deleteFiles) throws IOException {
		ABSFileUtils.zipFiles(fileNames, zipFileName);
		if (deleteFiles) {
			for (String fileName : fileNames) {
				ABSFileUtils.deleteFileIfExists(fileName);
			}
		}
	}

	/** The arguments of a call, for the log. */
	public static String getArgumentsAsString(List<Object> arguments) {
		return arguments == null ? "[]" : Arrays.deepToString(arguments.toArray());
	}

	/** The progress callback that the client passed with the call, or null. */
	public static CallbackObject retrieveCallbackObjectFromRemoteInvocation(RemoteInvocation remoteInvocation) {
		List<Object> arguments = remoteInvocation.getArguments();
		if (arguments != null) {
			for (Object argument : arguments) {
				if (argument instanceof CallbackObject) {
					return (CallbackObject) argument;
				}
			}
		}
		return null;
	}

	/**
	 * A call that reports its progress to a callback of the client is a processing that the client
	 * can reconnect to: its result is kept until the client fetches it.
	 */
	public static boolean isResumableProcessingMethod(RemoteInvocation remoteInvocation) {
		return retrieveCallbackObjectFromRemoteInvocation(remoteInvocation) != null;
	}
}
