/*
 * Carries one container's ID, the dates between which it is active, and its stay number, all set
 * and read through plain accessors.
 */
package obvatia.dto.tla;

import java.io.Serializable;
import java.sql.Date;

/**
 * A container as the Truck Load Assistant scans it: its active period and its stay.
 */
public class TLAContainerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long containerID;
	/**
	 * These are SQL dates without a time of day. Either can be null when not set, and nothing
	 * checks that dateActive falls before dateInactive.
	 */
	private Date dateActive;
	private Date dateInactive;
	/**
	 * Stay number as an int, 0 until set.
	 */
	private int stayNr;

	public long getContainerID() {
		return containerID;
	}

	public void setContainerID(long containerID) {
		this.containerID = containerID;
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

	public int getStayNr() {
		return stayNr;
	}

	public void setStayNr(int stayNr) {
		this.stayNr = stayNr;
	}
}
