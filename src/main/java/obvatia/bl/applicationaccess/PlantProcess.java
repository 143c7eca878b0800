package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import obvatia.loadbalancer.IPlantProcess;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * A scheduled process of a plant (PLANTPROCESS): which process, in which application server
 * cluster, how often (the frequency, in minutes) from which start time, the next scheduled run,
 * the last run and the status (1 in process, 3 failed, 6 finished).
 */
public class PlantProcess extends PersistentObject implements IPlantProcess {

	private static final long MILLISECONDS_PER_MINUTE = 60000L;

	private Process process;
	private Plant plant;
	private AppServerCluster appServerCluster;
	private ApplicationServer processedByAppSrv;
	private int status;
	private int frequency;
	private Time startTime;
	private Timestamp scheduledDateTime;
	private Timestamp lastRun;
	private boolean active;
	private AbsLogProcessJob absLogProcessJob;

	public PlantProcess() {
		this(-1L);
	}

	public PlantProcess(long plantProcessID) {
		super(plantProcessID);
		// Filled after super(...) so every field has its default, including an empty Process
		// rather than null; smallInfo and toString still handle a null process and plant.
		fillDefaultValues();
	}

	public Process getProcess() {
		return process;
	}

	public void setProcess(Process process) {
		this.process = process;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public AppServerCluster getAppServerCluster() {
		return appServerCluster;
	}

	public void setAppServerCluster(AppServerCluster appServerCluster) {
		this.appServerCluster = appServerCluster;
	}

	/**
	 * The application server that runs the process while it is in process; null otherwise.
	 */
	public ApplicationServer getProcessedByAppSrv() {
		return processedByAppSrv;
	}

	public void setProcessedByAppSrv(ApplicationServer processedByAppSrv) {
		this.processedByAppSrv = processedByAppSrv;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Minutes between two runs.
	 */
	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public long getMillisecondsScheduledProcessFrequency() {
		// The int times long is computed in long, so it cannot overflow; e.g. a frequency of 15
		// gives 15 * 60000 = 900000 ms.
		return frequency * MILLISECONDS_PER_MINUTE;
	}

	/**
	 * Time of day of the first run; null when the process runs from its scheduled date and time.
	 */
	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public Timestamp getScheduledDateTime() {
		return scheduledDateTime;
	}

	public void setScheduledDateTime(Timestamp scheduledDateTime) {
		this.scheduledDateTime = scheduledDateTime;
	}

	public Timestamp getLastRun() {
		return lastRun;
	}

	public void setLastRun(Timestamp lastRun) {
		this.lastRun = lastRun;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The job under which the process logs to the database; null when it logs to its file only.
	 */
	public AbsLogProcessJob getAbsLogProcessJob() {
		return absLogProcessJob;
	}

	public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
		this.absLogProcessJob = absLogProcessJob;
	}

	/**
	 * Short description for the scheduler's log lines.
	 */
	public String smallInfo() {
		// A null process prints as empty text; startTime and scheduledDateTime print as "null"
		// while unset.
		return "PlantProcess ID=" + getID() + ", process=" + (process == null ? "" : process.getID() + " " + process.getDescription())
				+ ", frequency=" + frequency + ", startTime=" + startTime + ", scheduled=" + scheduledDateTime + ", status=" + status;
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		// Not null after construction, so a new plant process can be asked for process.getID().
		// setProcess(null) can still make it null, which smallInfo allows for.
		process = new Process();
		plant = null;
		appServerCluster = null;
		processedByAppSrv = null;
		// 0 is none of the statuses 1, 3 or 6: the process has not run yet.
		status = 0;
		frequency = 0;
		startTime = null;
		scheduledDateTime = null;
		lastRun = null;
		active = false;
		absLogProcessJob = null;
	}

	@Override
	public String toString() {
		return "PlantProcess: ID=" + getID() + ", plant=" + (plant == null ? "" : String.valueOf(plant.getID()))
				+ ", cluster=" + (appServerCluster == null ? "" : String.valueOf(appServerCluster.getID()));
	}
}
