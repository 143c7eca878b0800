/*
 * Holds the record of a single run of a scheduled process as plain properties, with a reset to
 * empty values.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * One run of a plant process (PLANTPROCESSHISTORY): on which host and port it ran, when it
 * started and ended, and its status.
 */
public class PlantProcessHistory extends PersistentObject {

	/**
	 * The run points to its plant process; PlantProcess holds no link back to its runs.
	 */
	private PlantProcess plantProcess;
	/**
	 * The host and port are stored as text and a number rather than as an ApplicationServer
	 * reference, unlike PlantProcess.processedByAppSrv.
	 */
	private String host;
	private int port;
	private Timestamp startTimestamp;
	private Timestamp endTimestamp;
	private int status;

	public PlantProcessHistory() {
		this(-1L);
	}

	public PlantProcessHistory(long plantProcessHistoryID) {
		super(plantProcessHistoryID);
	}

	public PlantProcess getPlantProcess() {
		return plantProcess;
	}

	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Timestamp getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(Timestamp startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public Timestamp getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(Timestamp endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Calls super first so the inherited fields are reset too, then clears every field here; host
	 * becomes an empty string rather than null.
	 */
	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		plantProcess = null;
		host = "";
		port = 0;
		startTimestamp = null;
		endTimestamp = null;
		status = 0;
	}
}
