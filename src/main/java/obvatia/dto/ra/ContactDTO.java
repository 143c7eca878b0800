/*
 * Holds one contact record for transfer, together with the follow-up notes that belong to it, as a
 * mutable Serializable bean. Values go in through the setters and come out unchanged through the
 * getters; nothing is validated or converted. The follow-up notes travel as a list of
 * ContactFollowUpNoteDTO, so serializing a contact also serializes each of its notes. Unset fields
 * read as false, 0 or null.
 */
package obvatia.dto.ra;

import java.io.Serializable;
import java.util.List;

/**
 * The contact data that a delegate or service hands on.
 */
public class ContactDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This flag and checkBeforeRouteStart default to false when their setters are never called.
	 */
	private boolean blockDepartureOnStop;
	private long category_ID;
	private long cause_ID;
	private boolean checkBeforeRouteStart;
	private String contactName;
	private String contactNotes;
	private long contactPerson_ID;
	private String contactPhone;
	private long customerID;
	/**
	 * Dates here are raw long values rather than Date objects, and this class does no conversion,
	 * so the sender and the reader must agree on the unit.
	 */
	private long followUpDate;
	/**
	 * A single text field kept next to followUpNotesList; this class does not keep the two in
	 * step.
	 */
	private String followUpNotes;
	private long newDate;
	private long number;
	private long originalID;
	private int prioriy;
	private long resolution_ID;
	private String srNumber;
	private int status;
	private String title;
	/**
	 * The list is stored by reference, not copied, so a caller that changes it after
	 * setFollowUpNotesList also changes this contact's notes. It may stay null. To serialize a
	 * contact, the List implementation must itself be Serializable, as ArrayList is, or
	 * writeObject throws NotSerializableException.
	 */
	private List<ContactFollowUpNoteDTO> followUpNotesList;

	public boolean isBlockDepartureOnStop() {
		return blockDepartureOnStop;
	}

	public void setBlockDepartureOnStop(boolean blockDepartureOnStop) {
		this.blockDepartureOnStop = blockDepartureOnStop;
	}

	public long getCategory_ID() {
		return category_ID;
	}

	public void setCategory_ID(long category_ID) {
		this.category_ID = category_ID;
	}

	public long getCause_ID() {
		return cause_ID;
	}

	public void setCause_ID(long cause_ID) {
		this.cause_ID = cause_ID;
	}

	public boolean isCheckBeforeRouteStart() {
		return checkBeforeRouteStart;
	}

	public void setCheckBeforeRouteStart(boolean checkBeforeRouteStart) {
		this.checkBeforeRouteStart = checkBeforeRouteStart;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNotes() {
		return contactNotes;
	}

	public void setContactNotes(String contactNotes) {
		this.contactNotes = contactNotes;
	}

	public long getContactPerson_ID() {
		return contactPerson_ID;
	}

	public void setContactPerson_ID(long contactPerson_ID) {
		this.contactPerson_ID = contactPerson_ID;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getFollowUpDate() {
		return followUpDate;
	}

	public void setFollowUpDate(long followUpDate) {
		this.followUpDate = followUpDate;
	}

	public String getFollowUpNotes() {
		return followUpNotes;
	}

	public void setFollowUpNotes(String followUpNotes) {
		this.followUpNotes = followUpNotes;
	}

	public long getNewDate() {
		return newDate;
	}

	public void setNewDate(long newDate) {
		this.newDate = newDate;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public long getOriginalID() {
		return originalID;
	}

	public void setOriginalID(long originalID) {
		this.originalID = originalID;
	}

	public int getPrioriy() {
		return prioriy;
	}

	public void setPrioriy(int prioriy) {
		this.prioriy = prioriy;
	}

	public long getResolution_ID() {
		return resolution_ID;
	}

	public void setResolution_ID(long resolution_ID) {
		this.resolution_ID = resolution_ID;
	}

	public String getSrNumber() {
		return srNumber;
	}

	public void setSrNumber(String srNumber) {
		this.srNumber = srNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ContactFollowUpNoteDTO> getFollowUpNotesList() {
		return followUpNotesList;
	}

	public void setFollowUpNotesList(List<ContactFollowUpNoteDTO> followUpNotesList) {
		this.followUpNotesList = followUpNotesList;
	}
}
