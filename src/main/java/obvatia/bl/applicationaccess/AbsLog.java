package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A general log entry of the server (ABSLOG): where it was written (log source, e.g. host:port),
 * its type, priority and message (at most 1000 characters), the plant it was written for and,
 * for an error, its stack trace.
 */
public class AbsLog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	/**
	 * Type and priority are plain ints; no range is checked here.
	 */
	private int logType;
	private String logSource;
	private int priority;
	private String message;
	/**
	 * Stays null until set; per the class comment, only error entries carry one.
	 */
	private AbsLogStackTrace absLogStackTrace;

	public AbsLog() {
		// Same -1 ID as the no-argument constructors of the other log classes.
		this(-1L);
	}

	public AbsLog(long absLogID) {
		super(absLogID);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public String getLogSource() {
		return logSource;
	}

	public void setLogSource(String logSource) {
		this.logSource = logSource;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AbsLogStackTrace getAbsLogStackTrace() {
		return absLogStackTrace;
	}

	public void setAbsLogStackTrace(AbsLogStackTrace absLogStackTrace) {
		this.absLogStackTrace = absLogStackTrace;
	}
}
