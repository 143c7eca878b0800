/*
 * Declares child persistence for contact follow-up notes, returning ContactFollowUpNoteDTO lists
 * for one contact, or for a set of customers with a route control and a mobile device.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.dal.IPDPOChild;
import obvatia.dto.ra.ContactFollowUpNoteDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDContactFollowUpNote extends IPDPOChild<ContactFollowUpNote> {

	List<ContactFollowUpNoteDTO> getContactFollowUpNotesDTO(long contactId, double raVersion) throws ServerArchipelException;

	/**
	 * Takes the approval status as an int, for a note on an approved or rejected wearer transfer.
	 */
	void createFollowUpNoteForApprovedOrRejectedWearerTransferTransaction(long contactID, int approvalStatus) throws ServerArchipelException;

	List<ContactFollowUpNoteDTO> getNewContactFollowUpNotes(List<Long> customerIDs, long routeControlID, long mobileDeviceID, double raVersion) throws ServerArchipelException;
}
