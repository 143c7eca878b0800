package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.loadbalancer.ILoadBalancerSlave;

import java.sql.Timestamp;

/**
 * The timer task of one scheduled plant process: at each scheduled moment it hands the process to
 * the load balancer, which starts it on a server of the cluster.
 */
public class TaskScheduledProcess implements Runnable {

	private final PlantProcess plantProcess;
	private final ILoadBalancerSlave loadBalancer;

	public TaskScheduledProcess(PlantProcess plantProcess, ILoadBalancerSlave loadBalancer) {
		this.plantProcess = plantProcess;
		this.loadBalancer = loadBalancer;
	}

	@Override
	public void run() {
		// Without a load balancer the run is only logged and skipped; the task itself keeps
		// running on later runs.
		if (loadBalancer == null) {
			ExceptionHandlerServer.addToLogOnly("\t" + new Timestamp(System.currentTimeMillis()) + "\tProcess " + plantProcess.smallInfo()
					+ " not started: this server has no load balancer.", 5);
			return;
		}
		// The start runs nested in the server session; the finally below ends the nesting whether
		// the start succeeds or fails.
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getServerSession());
		try {
			loadBalancer.startProcess(new Timestamp(System.currentTimeMillis()), plantProcess, false);
		} catch (Exception ex) {
			// A failed start must not end the schedule of the process.
			ExceptionHandlerServer.handleWithLogOnly(ex, "Scheduled process " + plantProcess.getID());
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	/**
	 * The process this task was built for, fixed at construction.
	 */
	public PlantProcess getPlantProcess() {
		return plantProcess;
	}
}
