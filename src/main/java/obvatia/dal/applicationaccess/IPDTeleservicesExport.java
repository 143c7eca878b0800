package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Has no object type of its own; each export record is written from a Contact and its optional
 * follow-up note.
 */
public interface IPDTeleservicesExport extends IPersistenceDelegateBasic {

	/** Notes the stored Teleservices contact, with its new follow-up note (null for none), for export to the call centre. */
	void createTeleservicesExportRecord(Contact contact, ContactFollowUpNote newFollowUpNote) throws ServerArchipelException;
}
