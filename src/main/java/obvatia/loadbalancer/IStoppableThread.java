package obvatia.loadbalancer;

/**
 * A load balancer loop that is asked to stop; long steps check it between their parts.
 */
public interface IStoppableThread {

	/**
	 * True once stop was asked or the loop thread was interrupted.
	 */
	boolean isShouldStop();
}
