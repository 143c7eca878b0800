/*
 * Carries one contact row for the web portal list as plain serializable values: IDs and counts as
 * primitives, dates as SQL timestamps, and descriptions as ready-made strings, so the receiver
 * needs no further lookups. Only the contact ID is fixed at construction. Every other field is
 * filled through its setter and keeps the Java default (null or 0) until then.
 */
package obvatia.bl.contact;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A contact as the web portal lists it for the web user who created it: date, call number, status,
 * contact person, close date, title (or the start of the notes), number of attachments, department,
 * phone and e-mail, and the category, activity (business line) and cause in the web user's language
 * or else the plant's, and the ID of the follow-up user (0 when there is none).
 */
public class ContactWebDTO
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The field is final and has no setter, so a DTO keeps the contact ID it was built with for
     * its whole life.
     */
    private final long contactID;
    private Timestamp newDate;
    private long callNumber;
    /**
     * The plain status number. ContactDescriptionProvider.getStatusDescriptionFromResource turns 1
     * to 6 into a text and returns an empty string for any other value, including the 0 a DTO
     * holds before setStatus is called.
     */
    private int status;
    private String contactPersonName;
    private Timestamp closeDate;
    private String title;
    /**
     * This is only a count, not the attachments themselves, so the list row carries no
     * ContactAttachment content.
     */
    private int numberOfAttachments;
    private String departmentDescription;
    private String contactPhone;
    private String contactEmail;
    private String categoryDescription;
    private String businessLine;
    private String causeDescription;
    /**
     * Because 0 stands for no follow-up user, a check for an assigned user is followUpUserId != 0,
     * not a null test.
     */
    private long followUpUserId;

    public ContactWebDTO(long contactID)
    {
        this.contactID = contactID;
    }

    public long getContactID()
    {
        return contactID;
    }

    public Timestamp getNewDate()
    {
        return newDate;
    }

    public void setNewDate(Timestamp newDate)
    {
        this.newDate = newDate;
    }

    public long getCallNumber()
    {
        return callNumber;
    }

    public void setCallNumber(long callNumber)
    {
        this.callNumber = callNumber;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getContactPersonName()
    {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName)
    {
        this.contactPersonName = contactPersonName;
    }

    public Timestamp getCloseDate()
    {
        return closeDate;
    }

    public void setCloseDate(Timestamp closeDate)
    {
        this.closeDate = closeDate;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getNumberOfAttachments()
    {
        return numberOfAttachments;
    }

    public void setNumberOfAttachments(int numberOfAttachments)
    {
        this.numberOfAttachments = numberOfAttachments;
    }

    public String getDepartmentDescription()
    {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription)
    {
        this.departmentDescription = departmentDescription;
    }

    public String getContactPhone()
    {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone)
    {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail()
    {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail)
    {
        this.contactEmail = contactEmail;
    }

    public String getCategoryDescription()
    {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription)
    {
        this.categoryDescription = categoryDescription;
    }

    public String getBusinessLine()
    {
        return businessLine;
    }

    public void setBusinessLine(String businessLine)
    {
        this.businessLine = businessLine;
    }

    public String getCauseDescription()
    {
        return causeDescription;
    }

    public void setCauseDescription(String causeDescription)
    {
        this.causeDescription = causeDescription;
    }

    public long getFollowUpUserId()
    {
        return followUpUserId;
    }

    public void setFollowUpUserId(long followUpUserId)
    {
        this.followUpUserId = followUpUserId;
    }
}
