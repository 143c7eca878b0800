package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The stack trace of an error that a general log entry (AbsLog) reports, stored with each row of
 * that entry (ABSLOGSTACKTRACE).
 */
public class AbsLogStackTrace extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The log entry whose error this trace belongs to; each row of that entry gets its own trace
	 * object.
	 */
	private AbsLog absLog;
	private String stackTrace;

	public AbsLog getAbsLog() {
		return absLog;
	}

	public void setAbsLog(AbsLog absLog) {
		this.absLog = absLog;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
