package obvatia.loadbalancer;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A process running on a server, with the last moment its executor showed progress; the master
 * kills and restarts a process whose timestamp stops moving.
 */
public class PlantProcessStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Serializing the status also serializes plantProcess, whose class must then be Serializable.
	 */
	private final IPlantProcess plantProcess;
	/**
	 * Volatile, as it is set and read from different threads.
	 */
	private volatile Timestamp lastUpdatedTimestamp;

	public PlantProcessStatus(IPlantProcess plantProcess) {
		this.plantProcess = plantProcess;
		// Starts at creation time, so a new process counts as fresh before its first heartbeat.
		this.lastUpdatedTimestamp = new Timestamp(System.currentTimeMillis());
	}

	public IPlantProcess getPlantProcess() {
		return plantProcess;
	}

	public Timestamp getLastUpdatedTimestamp() {
		return lastUpdatedTimestamp;
	}

	public void setLastUpdatedTimestamp(Timestamp lastUpdatedTimestamp) {
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}
}
