/*
 * Holds a packing note's ID and note number, together with the route control it belongs to, its
 * status code and its driving date. All fields are filled by setters with no validation.
 */
package obvatia.dto.tla;

import java.io.Serializable;
import java.sql.Date;

/**
 * A packing note as the truck load assistant identifies a route by it: its route control, status and driving date.
 */
public class TLAPackingNoteDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ID and the note number are separate values, and neither is derived from the other, so a
	 * match on one says nothing about the other.
	 */
	private long packingNoteID;
	private long noteNumber;
	private long routeControlID;
	/**
	 * Status as a raw string code that is not checked against any set of values here. It is null
	 * until set.
	 */
	private String statusCode;
	/**
	 * A java.sql.Date, so it carries no time of day. It is null until set.
	 */
	private Date drivingDate;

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

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(Date drivingDate) {
		this.drivingDate = drivingDate;
	}
}
