package obvatia.loadbalancer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Status part of a heartbeat: the application server status (3 started, 4 not started), whether
 * the master should reload the plant processes or the slaves, and the processes that run on the
 * server.
 */
public class HeartBeatStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private int applicationServerStatus;
	private boolean plantProcessListNeedsRefresh;
	private boolean slaveListNeedsRefresh;
	/**
	 * Starts empty; chooseApplicationServer counts its size as the server's load, and a null list
	 * as 0.
	 */
	private ArrayList<PlantProcessStatus> plantProcessStatuses = new ArrayList<>();

	public int getApplicationServerStatus() {
		return applicationServerStatus;
	}

	public void setApplicationServerStatus(int applicationServerStatus) {
		this.applicationServerStatus = applicationServerStatus;
	}

	public boolean isPlantProcessListNeedsRefresh() {
		return plantProcessListNeedsRefresh;
	}

	public void setPlantProcessListNeedsRefresh(boolean plantProcessListNeedsRefresh) {
		this.plantProcessListNeedsRefresh = plantProcessListNeedsRefresh;
	}

	public boolean isSlaveListNeedsRefresh() {
		return slaveListNeedsRefresh;
	}

	public void setSlaveListNeedsRefresh(boolean slaveListNeedsRefresh) {
		this.slaveListNeedsRefresh = slaveListNeedsRefresh;
	}

	/**
	 * Returns the list itself, not a copy; changes made through it change this status.
	 */
	public ArrayList<PlantProcessStatus> getPlantProcessStatuses() {
		return plantProcessStatuses;
	}

	public void setPlantProcessStatuses(ArrayList<PlantProcessStatus> plantProcessStatuses) {
		// Takes the list as given, null included.
		this.plantProcessStatuses = plantProcessStatuses;
	}
}
