package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A container as the Packing Assistant scans it: its active period and the last packing note in it
 * (number, status, plant department, delivery note time and the employee who packed it).
 */
public class PAContainerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The long fields default to 0 when never set, so a note number or department ID of 0 cannot
	 * be told apart from an unset one.
	 */
	private long lastNoteNumber;
	private String pnStatus;
	private long PNPlantDepartmentID;
	private Timestamp dnTimestamp;
	private String employeeName;
	/**
	 * Both dates stay null until set. They are held as passed, so changing the Date object
	 * afterwards changes this DTO too.
	 */
	private Date dateActive;
	private Date dateInactive;

	public long getLastNoteNumber() {
		return lastNoteNumber;
	}

	public void setLastNoteNumber(long lastNoteNumber) {
		this.lastNoteNumber = lastNoteNumber;
	}

	public String getPnStatus() {
		return pnStatus;
	}

	public void setPnStatus(String pnStatus) {
		this.pnStatus = pnStatus;
	}

	public long getPNPlantDepartmentID() {
		return PNPlantDepartmentID;
	}

	public void setPNPlantDepartmentID(long PNPlantDepartmentID) {
		this.PNPlantDepartmentID = PNPlantDepartmentID;
	}

	public Timestamp getDnTimestamp() {
		return dnTimestamp;
	}

	public void setDnTimestamp(Timestamp dnTimestamp) {
		this.dnTimestamp = dnTimestamp;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}
}
