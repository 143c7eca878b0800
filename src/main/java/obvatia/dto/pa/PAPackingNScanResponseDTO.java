package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The packing note found for a scan (or the last note of the scanned container): its number, status code, plant
 * department, delivery note time and packer, whether a note itself was scanned, the container scan setting and the
 * error code.
 */
public class PAPackingNScanResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The note's ID and its number are separate fields. Both default to 0, which is what a failed
	 * lookup without them looks like.
	 */
	private long packingNoteID;
	private long noteNumber;
	private String status;
	private long plantDepartmentID;
	private Timestamp dnTimestamp;
	private String employeeName;
	/**
	 * Defaults to false, so an unset reply reads the same as a container scan. Read it together
	 * with errorCode.
	 */
	private boolean packingNote;
	/**
	 * An int rather than a boolean, so it can carry more than two values. It is 0 when never set.
	 */
	private int dnContainerScan;
	private String errorCode;

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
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

	public boolean isPackingNote() {
		return packingNote;
	}

	public void setPackingNote(boolean packingNote) {
		this.packingNote = packingNote;
	}

	public int getDnContainerScan() {
		return dnContainerScan;
	}

	public void setDnContainerScan(int dnContainerScan) {
		this.dnContainerScan = dnContainerScan;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
