/*
 * Carries one follow-up note of a contact, with who wrote it and when, as a mutable Serializable
 * bean; ContactDTO holds a list of these. Setters store and getters return each value unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The contact follow up note data that a delegate or service hands on.
 */
public class ContactFollowUpNoteDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set on its own; nothing here checks that it matches the ContactDTO whose list holds this
	 * note.
	 */
	private long contactId;
	private String createdByUserFullName;
	/**
	 * Both times are raw long values with no conversion in this class, and they read as 0 when
	 * unset.
	 */
	private long creationTimestamp;
	private long id;
	private String note;
	private long timestamp;
	private String userFullName;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getCreatedByUserFullName() {
		return createdByUserFullName;
	}

	public void setCreatedByUserFullName(String createdByUserFullName) {
		this.createdByUserFullName = createdByUserFullName;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(long creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}
}
