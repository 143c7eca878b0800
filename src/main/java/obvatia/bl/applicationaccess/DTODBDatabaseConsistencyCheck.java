/*
 * Carries one database consistency check as a serializable value. The ID and description are fixed
 * when it is built, while the fixable flag, status and last run are filled in afterwards through
 * the setters.
 */
package obvatia.bl.applicationaccess;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One active database consistency check (DBCONSISTENCYCHECK): whether the application can fix
 * what it finds, its status and its last run.
 */
public class DTODBDatabaseConsistencyCheck implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private final String description;
	/**
	 * Until the setters run, a new instance reports not fixable, status 0 and a null last run, so
	 * callers reading it early must allow for those values.
	 */
	private boolean absFixable;
	private int status;
	private Timestamp lastRun;

	public DTODBDatabaseConsistencyCheck(long id, String description) {
		this.id = id;
		this.description = description;
	}

	public long getID() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public boolean isABSFixable() {
		return absFixable;
	}

	public void setABSFixable(boolean absFixable) {
		this.absFixable = absFixable;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getLastRun() {
		return lastRun;
	}

	public void setLastRun(Timestamp lastRun) {
		this.lastRun = lastRun;
	}
}
