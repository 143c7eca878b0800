package obvatia.dal.contact;

import obvatia.bl.contact.ContactAttachment;
import obvatia.dal.IPDPOChild;

/**
 * The delegate of the attachments of a contact (CONTACTATTACHMENT), stored as lines of the contact.
 */
public interface IPDContactAttachment extends IPDPOChild<ContactAttachment>
{
}
