package obvatia.loadbalancer;

/**
 * The thread in which a ProcessExecutor runs one plant process.
 */
public class MyProcessExecutor extends Thread {

	private final ProcessExecutor processExecutor;

	public MyProcessExecutor(ProcessExecutor processExecutor, String name) {
		super(processExecutor, name);
		this.processExecutor = processExecutor;
	}

	public ProcessExecutor getProcessExecutor() {
		return processExecutor;
	}

	/**
	 * Marks the process as killed; LoadBalancerSlave interrupts the thread as well.
	 */
	public void kill() {
		// Once killed, the executor's status timestamp no longer advances, even while the thread
		// still runs.
		processExecutor.kill();
	}
}
