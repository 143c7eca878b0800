package obvatia.bl.contact;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.spring.IABSInjectable;
import obvatia.util.ABSResourceBundle;

import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * Texts of a contact for the notification mails: the description of its category, cause,
 * resolution or activity in the reader's language, and the names of its priority (1 low, 2 medium,
 * 3 high) and status (1 new, 2 follow up, 3 in progress, 4 completed, 5 reviewed, 6 closed) from
 * the contact notification bundle in the reader's locale.
 */
@Service
public class ContactDescriptionProvider
    implements IABSInjectable
{
    /** The bundle of the contact notification mails (as ContactNotificationEmailValidator). */
    private static final String BUNDLE_NAME = "SendContactNotification_Res";
    /**
     * The value chooses its key by position, so index 0 holds priority 1 and index 2 priority 3.
     * The order must follow the numbering in the class comment.
     */
    private static final String[] PRIORITY_KEYS = {"msgPriorityLow", "msgPriorityMedium", "msgPriorityHigh"};
    /**
     * Index 0 is status 1 (new) and index 5 is status 6 (closed). A new status only works if its
     * key is appended at the matching position.
     */
    private static final String[] STATUS_KEYS = {"msgStatusNew", "msgStatusFollowUp", "msgStatusInProgress",
        "msgStatusCompleted", "msgStatusReviewed", "msgStatusClosed"};

    /**
     * The description in the first language, else in the plant language; an empty string when the
     * object is missing or has neither, so that the mail text holds no "null".
     */
    public String getDescriptionBasedOnFirstOrPlantLanguage(PersistentObjectDesc po, Language firstLanguage,
                                                            Language plantLanguage)
    {
        if (po == null)
        {
            return "";
        }
        DescriptionObject description = po.getDescription(firstLanguage);
        // A description object without text counts as missing, so the plant language is tried
        // next.
        if (description == null || description.getDescription() == null)
        {
            description = po.getDescription(plantLanguage);
        }
        return description == null || description.getDescription() == null ? "" : description.getDescription();
    }

    public String getPriorityDescriptionFromResource(int priority, Locale locale)
    {
        return getDescriptionFromResource(PRIORITY_KEYS, priority, locale);
    }

    public String getStatusDescriptionFromResource(int status, Locale locale)
    {
        return getDescriptionFromResource(STATUS_KEYS, status, locale);
    }

    /**
     * The bundle text of the value, counted from 1; an empty string for a value outside the keys.
     */
    private String getDescriptionFromResource(String[] keys, int value, Locale locale)
    {
        // A value of 0, a negative value or one past the end gives an empty text instead of an
        // array index exception.
        if (value < 1 || value > keys.length)
        {
            return "";
        }
        // The key is chosen from a 1-based value. For example, priority 3 reads keys[2],
        // "msgPriorityHigh".
        return ABSResourceBundle.getBundle(BUNDLE_NAME, locale)
            .getString(keys[value - 1]);
    }
}
