package obvatia.bl.contact;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.EmailDocument;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.plant.Employee;
import obvatia.dal.applicationaccess.IPDEmailDocument;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSEmailUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Creator class for mail to contact partner as ABS partner that the contact has a new followed by person.
 * 
 *
 */
@Service
public class ContactNotificationEmailToWebUserCreator
    implements MethodObject
{
    private IPDEmployee pdEmployee;
    private IPDEmailDocument pdEmailDocument;

    @Autowired
    private ContactNotificationEmailValidator emailValidator;
 
    @Autowired
    private ContactNotificationMailParametersReplacer emailComposer;

    /**
     * Default constructor.
     *
     */
    public ContactNotificationEmailToWebUserCreator()
    {
    }

    /**
     * creates an ABS mail in email documents module for new follow by user.
     * 
     * @param contact
     *            contact with new follow by.
     * @throws ServerArchipelException
     */
    public void createABSNotificationMailToWebUser(Contact contact)
        throws ServerArchipelException
    {
        emailValidator.validateEmailSystemSettings();
        // 37 is the document type; unlike the laundry mail, the session's business unit is used
        // here.
        EmailSetting emailSetting = emailValidator.getEmailSettingForCurrentBUAndDocumentType(
             37, getCurrentBusinessUnit());
        // The sender is the current session user's employee, not the contact's follow-up user.
        Employee currentEmployee = pdEmployee.getEmployeeForSystemUser(getCurrentSystemUser().getID());
        emailValidator.validateEmployeeEmail(currentEmployee, getCurrentSystemUser().getName());
        // replace place holders in email subject and body
        emailSetting.setBody(emailComposer.replaceForMailTextToWebUser(emailSetting.getBody(), contact));
        emailSetting.setSubject(emailComposer.replaceForMailTextToWebUser(emailSetting.getSubject(), contact));
        // create email document.
        EmailDocument emailDocument = buildEmailDocument(emailSetting, contact, getFirstEmailAddressFrom(
                                                    currentEmployee.getEmail()));
        // The mail is only stored with ready-to-send status; no mail is sent here.
        pdEmailDocument.create(emailDocument);
    }

    /**
     * Prepares email document for mail to customer about new follow up user.
     */
    private EmailDocument buildEmailDocument(EmailSetting emailSetting, Contact contact, String currentEmployeeEmail)
    {
        EmailDocument emailDocument = new EmailDocument();
        emailDocument.setPlant(getCurrentPlant());
        // The contact must have a creating web user, whose address becomes the recipient.
        emailDocument.setToAddress(contact.getCreatedByWebUser().getEmailAddress());
        emailDocument.setCcAddress(emailSetting.getToCC());
        emailDocument.setBccAddress(emailSetting.getToBCC());
        emailDocument.setFromAddress(currentEmployeeEmail);
        emailDocument.setEmailSetting(emailSetting);
        emailDocument.setStatus(EmailDocument.STATUS_READYTOSEND);
        emailDocument.setSubject(emailSetting.getSubject());
        emailDocument.setBody(emailSetting.getBody());  
        emailDocument.setSource("Modify Contact");
        emailDocument.setCustomerLink(contact.getCustomerLink());
        return emailDocument;
    }
    
    /**
     * Returns first email account from the string that contains email accounts.
     * 
     * @param emailAddresses
     *            string with email accounts.
     * @return first email account.
     */
    public String getFirstEmailAddressFrom(String emailAddresses)
    {
        ABSEmailUtil emailUtil = Main.getBean(ABSEmailUtil.class);
        String[] emailAddressesArray = emailUtil.getEmailAddresses(emailAddresses);
        // Assumes at least one address was parsed; an empty result would throw
        // ArrayIndexOutOfBoundsException. Callers here pass an email already checked for null.
        return emailAddressesArray[0];
    }
}
