/*
 * Forwards remote start, stop and status calls to the injected ServerDiagnostics, logging the
 * session ID, who started it and its duration in milliseconds.
 */
package obvatia.diagnostics;

import obvatia.spring.IABSServerConfigurationManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The remote entry to the server's diagnostics session (ServerDiagnostics); a session ends by
 * itself after maximumDuration milliseconds.
 */
@Service
public class DiagnosticsManager implements IDiagnosticsManager, IABSServerConfigurationManager {
	private static final Logger log = Logger.getLogger(DiagnosticsManager.class);

	@Autowired
	private ServerDiagnostics serverDiagnostics;

	@Override
	public void startDiagnostics(String id, String user, long maximumDuration, ApplicationServerDiagnosticsConfiguration configuration) {
		log.info("Diagnostics " + id + " started by " + user + " for " + maximumDuration + " ms");
		// Start is logged before it is handed on, so the line appears even when start fails.
		serverDiagnostics.start(id, user, maximumDuration, configuration);
	}

	@Override
	public void stopDiagnostics() {
		serverDiagnostics.stop();
		// Stopped is logged only after stop returns without throwing.
		log.info("Diagnostics stopped");
	}

	@Override
	public boolean isDiagnosticsStarted() {
		return serverDiagnostics.isStarted();
	}
}
