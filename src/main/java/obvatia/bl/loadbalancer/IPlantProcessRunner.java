package obvatia.bl.loadbalancer;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ProcessExecutor;

/**
 * Runs the work of one plant process (its processor, with its log) for LoadBalancerMgr.
 */
public interface IPlantProcessRunner {

	/**
	 * True when the process did its work; false when it could not run or refused its settings.
	 */
	boolean run(PlantProcess plantProcess, ProcessExecutor processExecutor) throws ServerArchipelException;
}
