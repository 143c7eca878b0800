package obvatia.proxy;

import java.util.concurrent.Future;

/**
 * A processing call that runs on in its own thread: a client that calls it again (after a lost
 * connection) gets the result of the running one instead of starting it twice.
 */
public class DTOResumableMethod {

	/**
	 * Identifies the call's callback object; a repeated call with the same identifier finds this
	 * running processing.
	 */
	private final String callbackObjectIdentifier;
	/**
	 * A reconnecting client waits on this future and gets the first run's result.
	 */
	private final Future<RemoteInvocationResult> remoteInvocationResultPromise;

	public DTOResumableMethod(String callbackObjectIdentifier, Future<RemoteInvocationResult> remoteInvocationResultPromise) {
		this.callbackObjectIdentifier = callbackObjectIdentifier;
		this.remoteInvocationResultPromise = remoteInvocationResultPromise;
	}

	public String getCallbackObjectIdentifier() {
		return callbackObjectIdentifier;
	}

	public Future<RemoteInvocationResult> getRemoteInvocationResultPromise() {
		return remoteInvocationResultPromise;
	}
}
