package obvatia.proxy;

import java.util.concurrent.ExecutorService;

/**
 * The executor that runs one resumable processing call, with the call, so that the server can
 * list the processings that still run.
 */
public class DTOResumableMethodExecutor {

	/**
	 * This executor belongs to one call only, so it says nothing about the other processings.
	 */
	private final ExecutorService executorService;
	/**
	 * The call is kept so that a list of running processings can show its method and session.
	 */
	private final RemoteInvocation remoteInvocation;

	public DTOResumableMethodExecutor(ExecutorService executorService, RemoteInvocation remoteInvocation) {
		this.executorService = executorService;
		this.remoteInvocation = remoteInvocation;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public RemoteInvocation getRemoteInvocation() {
		return remoteInvocation;
	}
}
