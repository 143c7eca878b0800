package obvatia.diagnostics;

/**
 * Starts and stops a diagnostics session of the server for a remote client.
 */
public interface IDiagnosticsManager {

	/**
	 * maximumDuration is in milliseconds, after which the session ends by itself.
	 */
	void startDiagnostics(String id, String user, long maximumDuration, ApplicationServerDiagnosticsConfiguration configuration);

	void stopDiagnostics();

	boolean isDiagnosticsStarted();
}
