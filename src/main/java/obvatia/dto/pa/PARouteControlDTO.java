/*
 * Holds one route's packing progress for a date and plant department as a mutable bean of plain
 * getters and setters. The driving date and the packing deadline are kept apart, one as a
 * java.sql.Date and one as a java.sql.Time, so the deadline is a time of day only.
 */
package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

/**
 * A route of a delivery date with packing notes in a plant department: the route, its packing deadline and how many of
 * its notes are packed.
 */
public class PARouteControlDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	private int routeNumber;
	private String routeDescription;
	private Date drivingDate;
	/**
	 * A time of day without a date; combine it with drivingDate to place it on a calendar day. It
	 * is null until set.
	 */
	private Time packingDeadline;
	/**
	 * The two counts are stored independently and nothing keeps the packed count at or below the
	 * number of notes; both read 0 when unset.
	 */
	private int numberOfPackingNotes;
	private int numberOfPackedNotes;
	private long plantDepartmentID;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(Date drivingDate) {
		this.drivingDate = drivingDate;
	}

	public Time getPackingDeadline() {
		return packingDeadline;
	}

	public void setPackingDeadline(Time packingDeadline) {
		this.packingDeadline = packingDeadline;
	}

	public int getNumberOfPackingNotes() {
		return numberOfPackingNotes;
	}

	public void setNumberOfPackingNotes(int numberOfPackingNotes) {
		this.numberOfPackingNotes = numberOfPackingNotes;
	}

	public int getNumberOfPackedNotes() {
		return numberOfPackedNotes;
	}

	public void setNumberOfPackedNotes(int numberOfPackedNotes) {
		this.numberOfPackedNotes = numberOfPackedNotes;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}
}
