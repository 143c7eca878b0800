/*
 * Builds the text of a contact notification mail by replacing two-character placeholders ("#" plus
 * a letter) with values taken from a Contact. The two public methods serve different recipients:
 * the follow-up user (a laundry employee) or the web user who created the contact. Each picks the
 * recipient's language, calls pdLanguage.loadInfo with it, and then runs the same three private
 * replacement passes in the same order before filling "#L" with its own value. String.replace
 * swaps every literal occurrence, so a token used twice in the template is filled twice, and a
 * value that itself contains a later token would be replaced again.
 */
package obvatia.bl.contact;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.customer.IPDLanguage;
import obvatia.exceptions.ServerArchipelException;

import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class ContactNotificationMailParametersReplacer implements MethodObject {

    private ContactDescriptionProvider contactDescriptionProvider;

    private IPDLanguage pdLanguage;

    /**
     * Texts come in the language of the contact's follow-up user, and the plant language of the
     * creating web user serves as the fallback for descriptions; here "#L" becomes that web user's
     * login name and "#W" their e-mail address.
     */
    public String replaceForMailTextToLaundryEmployee(String mailText, Contact contact) throws ServerArchipelException {

        Language followUpSystemUserLanguage = contact.getFollowUpByUser().getLanguage();
        // Called for the recipient's language before any placeholder is filled.
        pdLanguage.loadInfo(followUpSystemUserLanguage);

        WEBUser webUser = contact.getCreatedByWebUser();
        Language plantLanguage = webUser.getPlant().getLanguage();

        mailText = replaceBasicParamsForContactNotification(mailText, contact);
        mailText = replaceParamsWithResourceFileValues(mailText, contact,
                followUpSystemUserLanguage.getLocale());
        mailText = replaceParamsWithBestLanguageDescriptions(mailText, contact,
                followUpSystemUserLanguage, plantLanguage);

        mailText = mailText.replace("#L", webUser.getLoginName());
        mailText = mailText.replace("#W", webUser.getEmailAddress());

        return mailText;
    }

    /**
     * Same passes as the employee variant, but the creating web user's language is primary and the
     * current plant's language is the fallback. "#L" here becomes the ABSWEBPORTALURL setting, not
     * a login name.
     */
    public String replaceForMailTextToWebUser(String mailText, Contact contact) throws ServerArchipelException {

        Language webUserLanguage = contact.getCreatedByWebUser().getLanguage();
        pdLanguage.loadInfo(webUserLanguage);

        Language currentPlantLanguage = getCurrentPlant().getLanguage();

        mailText = replaceBasicParamsForContactNotification(mailText, contact);
        mailText = replaceParamsWithResourceFileValues(mailText, contact,
                webUserLanguage.getLocale());
        mailText = replaceParamsWithBestLanguageDescriptions(mailText, contact,
                webUserLanguage, currentPlantLanguage);

        mailText = mailText.replace("#L", getStringSettingValue("ABSWEBPORTALURL"));

        return mailText;
    }

    /**
     * Fills category (#M), cause (#N), resolution (#R) and activity (#T). Each description comes
     * from the provider, which chooses between the user language and the plant language passed in.
     */
    private String replaceParamsWithBestLanguageDescriptions(String mailText, Contact contact,
                                                             Language userLanguage,
                                                             Language plantLanguage) {

        mailText = mailText.replace("#M", contactDescriptionProvider
                .getDescriptionBasedOnFirstOrPlantLanguage(contact.getContactCategory(),
                        userLanguage, plantLanguage));
        mailText = mailText.replace("#N", contactDescriptionProvider
                .getDescriptionBasedOnFirstOrPlantLanguage(contact.getContactCause(),
                        userLanguage, plantLanguage));
        mailText = mailText.replace("#R", contactDescriptionProvider
                .getDescriptionBasedOnFirstOrPlantLanguage(contact.getContactResolution(),
                        userLanguage, plantLanguage));
        mailText = mailText.replace("#T", contactDescriptionProvider
                .getDescriptionBasedOnFirstOrPlantLanguage(contact.getActivity(), userLanguage,
                        plantLanguage));
        return mailText;
    }

    /**
     * Priority (#O) and status (#S) are not stored per language; their texts are looked up as
     * resources for the recipient's Locale.
     */
    private String replaceParamsWithResourceFileValues(String mailText, Contact contact,
                                                       Locale userLocale) {
        String priorityDescription = contactDescriptionProvider
                .getPriorityDescriptionFromResource(contact.getPriority(), userLocale);
        mailText = mailText.replace("#O", priorityDescription);

        String statusDescription = contactDescriptionProvider
                .getStatusDescriptionFromResource(contact.getStatus(), userLocale);
        mailText = mailText.replace("#S", statusDescription);

        return mailText;
    }

    /**
     * Fills the language-independent fields: customer number (#A), department number (#B), call
     * number (#C), follow-up date (#D) and contact person name (#E).
     */
    private String replaceBasicParamsForContactNotification(String mailText, Contact contact) {
        long customerNumber = contact.getCustomerLink().getCustomerNumber();
        DepartmentLink departmentLink = contact.getDepartmentLink();
        mailText = mailText.replace("#A", String.valueOf(customerNumber));
        // A contact without a department link gets an empty string for #B.
        mailText = mailText.replace("#B", departmentLink != null ?
                String.valueOf(departmentLink.getDepartmentNumber()) : "");
        mailText = mailText
                .replace("#C", String.valueOf(contact.getCallNumber()));
        mailText = mailText
                .replace("#D", String.valueOf(contact.getFollowUpDate()));

        ContactPerson contactPerson = contact.getContactPerson();
        // #E is empty when there is no contact person or the person has no name.
        mailText = mailText
                .replace("#E", contactPerson != null && contactPerson.getName() != null ?
                        contactPerson.getName() : "");
        return mailText;
    }

}
