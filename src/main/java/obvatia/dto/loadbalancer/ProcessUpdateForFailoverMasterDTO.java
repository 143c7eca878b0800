package obvatia.dto.loadbalancer;

import java.io.Serializable;

/**
 * What the load balancer master answers a server that takes over its processes when it fails:
 * whether the master is still active, and whether the list of plant processes must be read again.
 */
public class ProcessUpdateForFailoverMasterDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both flags start false, so an answer that sets neither reads as master not active and no
	 * refresh of the plant process list.
	 */
	private boolean masterStillActive;
	private boolean refreshPlantProcessList;

	public boolean isMasterStillActive() {
		return masterStillActive;
	}

	public void setMasterStillActive(boolean masterStillActive) {
		this.masterStillActive = masterStillActive;
	}

	public boolean isRefreshPlantProcessList() {
		return refreshPlantProcessList;
	}

	public void setRefreshPlantProcessList(boolean refreshPlantProcessList) {
		this.refreshPlantProcessList = refreshPlantProcessList;
	}
}
