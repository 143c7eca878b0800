/*
 * Holds one contact's state dates under a contact ID fixed at construction. Each date is set on
 * its own and stays null until its setter runs, so a null means that state has no date here.
 * Nothing orders the dates or checks them against each other.
 */
package obvatia.dto.billing;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * When a contact (a call of a customer) reached each of its states: new, in progress, reviewed,
 * completed and closed.
 */
public class DTOContactNotesDates implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long contactID;
	private Timestamp newDate;
	private Timestamp inProgressDate;
	private Timestamp reviewedDate;
	private Timestamp completedDate;
	private Timestamp closedDate;

	public DTOContactNotesDates(long contactID) {
		this.contactID = contactID;
	}

	public long getContactID() {
		return contactID;
	}

	/**
	 * Each getter returns the stored Timestamp instance, not a copy, so changing it through the
	 * getter changes this object as well.
	 */
	public Timestamp getNewDate() {
		return newDate;
	}

	public void setNewDate(Timestamp newDate) {
		this.newDate = newDate;
	}

	public Timestamp getInProgressDate() {
		return inProgressDate;
	}

	public void setInProgressDate(Timestamp inProgressDate) {
		this.inProgressDate = inProgressDate;
	}

	public Timestamp getReviewedDate() {
		return reviewedDate;
	}

	public void setReviewedDate(Timestamp reviewedDate) {
		this.reviewedDate = reviewedDate;
	}

	public Timestamp getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(Timestamp completedDate) {
		this.completedDate = completedDate;
	}

	public Timestamp getClosedDate() {
		return closedDate;
	}

	public void setClosedDate(Timestamp closedDate) {
		this.closedDate = closedDate;
	}
}
