/*
 * Holds one attachment of a contact as plain state: the owning Contact, its number and name, the
 * raw bytes, a size text, and who added it. It implements IPOChild through the dbFlag accessors,
 * so code that stores a contact's children through that interface can read and set the flag on
 * each attachment.
 */
package obvatia.bl.contact;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.WEBUser;

/**
 * A file attached to a contact (CONTACTATTACHMENT): its number and name within the contact, its
 * content, its readable size, and the web user or system user who added it; a line of the contact.
 */
public class ContactAttachment extends PersistentObject
    implements IPOChild
{
    private static final long serialVersionUID = 1L;

    /**
     * The owning contact is set by the caller, not by the constructor, so it is null until
     * setContact runs.
     */
    private Contact contact;
    private int attachmentNumber;
    private String attachmentName;
    /**
     * The getter and setter pass the array reference itself, not a copy, so changes made to the
     * array through either one show up in this object.
     */
    private byte[] attachment;
    private String size;
    /**
     * The two creator fields are separate, and nothing in this class keeps one of them null when
     * the other is set.
     */
    private WEBUser createdByWebUser;
    private SysUserProfile createdByUser;
    /**
     * Every new instance starts with 'X', and only setDbFlag changes it.
     */
    private char dbFlag = 'X';

    public ContactAttachment(long contactAttachmentID)
    {
        super(contactAttachmentID);
    }

    public Contact getContact()
    {
        return contact;
    }

    public void setContact(Contact contact)
    {
        this.contact = contact;
    }

    public int getAttachmentNumber()
    {
        return attachmentNumber;
    }

    public void setAttachmentNumber(int attachmentNumber)
    {
        this.attachmentNumber = attachmentNumber;
    }

    public String getAttachmentName()
    {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName)
    {
        this.attachmentName = attachmentName;
    }

    public byte[] getAttachment()
    {
        return attachment;
    }

    public void setAttachment(byte[] attachment)
    {
        this.attachment = attachment;
    }

    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public WEBUser getCreatedByWebUser()
    {
        return createdByWebUser;
    }

    public void setCreatedByWebUser(WEBUser createdByWebUser)
    {
        this.createdByWebUser = createdByWebUser;
    }

    public SysUserProfile getCreatedByUser()
    {
        return createdByUser;
    }

    public void setCreatedByUser(SysUserProfile createdByUser)
    {
        this.createdByUser = createdByUser;
    }

    @Override
    public char getDbFlag()
    {
        return dbFlag;
    }

    @Override
    public void setDbFlag(char dbFlag)
    {
        this.dbFlag = dbFlag;
    }
}
