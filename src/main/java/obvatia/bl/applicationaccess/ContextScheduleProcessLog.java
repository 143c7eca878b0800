package obvatia.bl.applicationaccess;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;

/**
 * What a ScheduledProcessLogFile is made from: the process and file (name, timestamp, type, style,
 * folder), the session, plant, dialog and mobile device that it logs for, whether a new log
 * process job is made for it, and the job and log destination that the log file sets on it.
 */
public class ContextScheduleProcessLog {

	private final Session session;
	private final Plant plant;
	private final String processName;
	private final String timestamp;
	private final String processType;
	private final int logStyle;
	private final String folder;
	private final String calledFromDialog;
	private final String mobileDeviceCode;
	private final boolean createAbsJob;
	/**
	 * -1 until the log file sets the job it logs under; nothing in this class sets it.
	 */
	private long absLogProcessJobID = -1L;
	/**
	 * 0 until the log file sets the destination it chose.
	 */
	private int settingLogDestination;

	/**
	 * Everything the log file is made from is fixed here; only the job ID and the log destination
	 * change later.
	 */
	public ContextScheduleProcessLog(Session session, Plant plant, String processName, String timestamp, String processType, int logStyle,
			String folder, String calledFromDialog, String mobileDeviceCode, boolean createAbsJob) {
		this.session = session;
		this.plant = plant;
		this.processName = processName;
		this.timestamp = timestamp;
		this.processType = processType;
		this.logStyle = logStyle;
		this.folder = folder;
		this.calledFromDialog = calledFromDialog;
		this.mobileDeviceCode = mobileDeviceCode;
		this.createAbsJob = createAbsJob;
	}

	/**
	 * True when a new log process job is made for this log.
	 */
	public boolean useCreateAbsJob() {
		return createAbsJob;
	}

	public Session getSession() {
		return session;
	}

	public Plant getPlant() {
		return plant;
	}

	public String getProcessName() {
		return processName;
	}

	/**
	 * Kept as the given text; this class neither parses nor checks it.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public String getProcessType() {
		return processType;
	}

	public int getLogStyle() {
		return logStyle;
	}

	public String getFolder() {
		return folder;
	}

	public String getCalledFromDialog() {
		return calledFromDialog;
	}

	public String getMobileDeviceCode() {
		return mobileDeviceCode;
	}

	public long getABSLogProcessJobID() {
		return absLogProcessJobID;
	}

	public void setABSLogProcessJobID(long absLogProcessJobID) {
		this.absLogProcessJobID = absLogProcessJobID;
	}

	public int getSettingLogDestination() {
		return settingLogDestination;
	}

	public void setSettingLogDestination(int settingLogDestination) {
		this.settingLogDestination = settingLogDestination;
	}
}
