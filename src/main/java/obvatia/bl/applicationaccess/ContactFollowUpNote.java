/*
 * Holds one follow-up note as a child line of its contact, with a reference back to that contact,
 * the note text, its creation time and the writer's ID, user name and full name.
 * Contact.generateNewFollowUpNotesString reads the flag, timestamp, names and text of these lines
 * to rebuild the contact's combined note text. That method skips lines flagged 'D' and orders the
 * rest by creation time.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * A follow-up note of a contact (CONTACTFOLLOWUPNOTE): its text, when and by whom it was written,
 * and whether it is for internal use only (1) or may be shared with the customer; a line of the
 * contact.
 */
public class ContactFollowUpNote extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Contact contact;
	private String note;
	/**
	 * May be null. Such a note sorts after timed notes and gets no time prefix in the combined
	 * text.
	 */
	private Timestamp creationTimestamp;
	private long createdByUserID;
	private String createdByUserName;
	/**
	 * Preferred over createdByUserName when the combined text names the writer; if both are null,
	 * the writer is left out.
	 */
	private String createdByUserFullName;
	/**
	 * Kept apart from the creator's names and not read when the combined note text is built.
	 */
	private String systemUserName;
	/**
	 * An int code rather than a boolean; this class gives no meaning to values other than the one
	 * the class comment names.
	 */
	private int internalUseOnly;
	/**
	 * Stays 'X' until set. The note is left out of the contact's combined text only when this flag
	 * is 'D'.
	 */
	private char dbFlag = 'X';

	public ContactFollowUpNote() {
		this(-1L);
	}

	public ContactFollowUpNote(long contactFollowUpNoteID) {
		super(contactFollowUpNoteID);
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public long getCreatedByUserID() {
		return createdByUserID;
	}

	public void setCreatedByUserID(long createdByUserID) {
		this.createdByUserID = createdByUserID;
	}

	public String getCreatedByUserName() {
		return createdByUserName;
	}

	public void setCreatedByUserName(String createdByUserName) {
		this.createdByUserName = createdByUserName;
	}

	public String getCreatedByUserFullName() {
		return createdByUserFullName;
	}

	public void setCreatedByUserFullName(String createdByUserFullName) {
		this.createdByUserFullName = createdByUserFullName;
	}

	public String getSystemUserName() {
		return systemUserName;
	}

	public void setSystemUserName(String systemUserName) {
		this.systemUserName = systemUserName;
	}

	public int getInternalUseOnly() {
		return internalUseOnly;
	}

	public void setInternalUseOnly(int internalUseOnly) {
		this.internalUseOnly = internalUseOnly;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
