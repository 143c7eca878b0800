/*
 * Runs one plant process on its own thread as the server session, passing itself to
 * LoadBalancerMgr.executePlantProcess so the manager can read its process, kill and reschedule
 * flags. The running flag is set when run starts and cleared in the finally block. Only while it
 * is set, and the process has not been killed, does each read of getPlantProcessStatus move the
 * timestamp to the current time. After a kill, a normal end or a failure, the timestamp stays at
 * its last value.
 */
package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.ServerSessionMgr;

import java.sql.Timestamp;

/**
 * Runs one plant process on this server (LoadBalancerMgr.executePlantProcess) as the server
 * session. While it runs, every heartbeat shows it with a fresh timestamp, so the master keeps it
 * where it is.
 */
public class ProcessExecutor implements Runnable {

	private final LoadBalancerSlave loadBalancerSlave;
	private final IPlantProcess plantProcess;
	private final PlantProcessStatus plantProcessStatus;
	private boolean rescheduleProcess;
	private volatile boolean running;
	private volatile boolean killed;

	public ProcessExecutor(LoadBalancerSlave loadBalancerSlave, IPlantProcess plantProcess) {
		this.loadBalancerSlave = loadBalancerSlave;
		this.plantProcess = plantProcess;
		this.plantProcessStatus = new PlantProcessStatus(plantProcess);
	}

	@Override
	public void run() {
		running = true;
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getServerSession());
		try {
			Main.getBean(LoadBalancerMgr.class).executePlantProcess(this);
		} catch (Exception ex) {
			loadBalancerSlave.log(ex, "Process " + plantProcess.getID() + " failed");
		} finally {
			// Cleared before the session ends and also after an exception, so a finished or failed
			// process stops getting fresh timestamps at once.
			running = false;
			ServerSessionMgr.endNestedSession();
		}
	}

	public IPlantProcess getPlantProcess() {
		return plantProcess;
	}

	public PlantProcessStatus getPlantProcessStatus() {
		// A killed process keeps the timestamp of the last read before the kill, even while its
		// thread still runs; kill only sets the flag.
		if (running && !killed) {
			plantProcessStatus.setLastUpdatedTimestamp(new Timestamp(System.currentTimeMillis()));
		}
		return plantProcessStatus;
	}

	public boolean isRescheduleProcess() {
		return rescheduleProcess;
	}

	public void setRescheduleProcess(boolean rescheduleProcess) {
		this.rescheduleProcess = rescheduleProcess;
	}

	public void kill() {
		killed = true;
	}

	public boolean isKilled() {
		return killed;
	}
}
