/*
 * Carries one packing note between the Packing Assistant and the server as a mutable bean. Each
 * private field has a plain getter and setter, with no checks, conversions or derived values. A
 * field holds exactly what was last set, or keeps its Java default (0, false or null) if it was
 * never set. The note's lines and its park-sheet printer are nested DTOs held by reference, so
 * they travel inside the same object.
 */
package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * A packing note as the Packing Assistant shows and parks it: the note, its customer, route, the date shown, the
 * employees packing and parking it, its lines, the settings the device follows, the printer of the park sheet and the
 * error code.
 */
public class PAPackingNoteDTO implements Serializable {
	/**
	 * With a fixed serialVersionUID, Java serialization matches old and new shapes of this class
	 * by field name. A field added or removed is filled with its default or dropped rather than
	 * rejected.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private long noteNumber;
	private String status;
	private long customerNumber;
	private String customerName;
	private int routeNumber;
	private int stopNumber;
	/**
	 * A java.sql.Date, so only the day part is meant; it stays null until set.
	 */
	private Date date;
	private String remark;
	private long employeeId;
	private long parkedByEmployeeId;
	private boolean printParkSheet;
	private boolean calledSecondTime;
	/**
	 * Held by reference and null until set, so a reader must handle a note without printer
	 * settings.
	 */
	private PAPrinterDTO paPrinterDTO;
	/**
	 * The setter stores the given list and the getter returns that same list, not a copy, so
	 * adding to the returned list changes this note's lines; it is null, not empty, until set.
	 */
	private List<PAPackingNoteLineDTO> packingNoteLines;
	private boolean ssAllowParkedPackNote;
	/**
	 * An int whose values are not checked or named here; unset it reads 0.
	 */
	private int ssEnterShortCountType;
	/**
	 * Null until set; any string is accepted as given.
	 */
	private String errorCode;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(long employeeId) {
		this.employeeId = employeeId;
	}

	public long getParkedByEmployeeId() {
		return parkedByEmployeeId;
	}

	public void setParkedByEmployeeId(long parkedByEmployeeId) {
		this.parkedByEmployeeId = parkedByEmployeeId;
	}

	public boolean isPrintParkSheet() {
		return printParkSheet;
	}

	public void setPrintParkSheet(boolean printParkSheet) {
		this.printParkSheet = printParkSheet;
	}

	public boolean isCalledSecondTime() {
		return calledSecondTime;
	}

	public void setCalledSecondTime(boolean calledSecondTime) {
		this.calledSecondTime = calledSecondTime;
	}

	public PAPrinterDTO getPaPrinterDTO() {
		return paPrinterDTO;
	}

	public void setPaPrinterDTO(PAPrinterDTO paPrinterDTO) {
		this.paPrinterDTO = paPrinterDTO;
	}

	public List<PAPackingNoteLineDTO> getPackingNoteLines() {
		return packingNoteLines;
	}

	public void setPackingNoteLines(List<PAPackingNoteLineDTO> packingNoteLines) {
		this.packingNoteLines = packingNoteLines;
	}

	public boolean isSsAllowParkedPackNote() {
		return ssAllowParkedPackNote;
	}

	public void setSsAllowParkedPackNote(boolean ssAllowParkedPackNote) {
		this.ssAllowParkedPackNote = ssAllowParkedPackNote;
	}

	public int getSsEnterShortCountType() {
		return ssEnterShortCountType;
	}

	public void setSsEnterShortCountType(int ssEnterShortCountType) {
		this.ssEnterShortCountType = ssEnterShortCountType;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
