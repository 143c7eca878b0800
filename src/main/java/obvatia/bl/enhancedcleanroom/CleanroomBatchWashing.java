/*
 * Records one washing run of a cleanroom batch as a plain persistent record whose accessors store
 * and return values unchanged, with no check that the machine, process or user is set.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.product.Machine;
import obvatia.bl.product.WashingProcess;

import java.sql.Timestamp;

/**
 * A washing of a cleanroom batch (CLEANROOMBATCHWASHING): machine, washing process, user and time.
 */
public class CleanroomBatchWashing extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatch cleanroomBatch;
	private Machine machine;
	private WashingProcess washingProcess;
	/**
	 * Held as the full SysUserProfile object rather than as an ID, so null means no user is
	 * recorded.
	 */
	private SysUserProfile washingUser;
	/**
	 * A Timestamp, so it keeps the time of day as well as the date, and the same mutable object
	 * passes through the setter and getter.
	 */
	private Timestamp washingDate;

	public CleanroomBatchWashing() {
		super();
	}

	public CleanroomBatchWashing(long id) {
		super(id);
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public Machine getMachine() {
		return machine;
	}

	public void setMachine(Machine machine) {
		this.machine = machine;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

	public SysUserProfile getWashingUser() {
		return washingUser;
	}

	public void setWashingUser(SysUserProfile washingUser) {
		this.washingUser = washingUser;
	}

	public Timestamp getWashingDate() {
		return washingDate;
	}

	public void setWashingDate(Timestamp washingDate) {
		this.washingDate = washingDate;
	}
}
