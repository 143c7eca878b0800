package obvatia.loadbalancer;

/**
 * A plant process as the load balancer starts, monitors and kills it: by its ID.
 */
public interface IPlantProcess {

	/**
	 * UpdateFailoverProcesses.removeService matches processes by this ID, not by identity.
	 */
	long getID();
}
