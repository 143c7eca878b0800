package obvatia.bl.contact;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.plant.Employee;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.mail.MailSender;
import obvatia.mail.SendEmailException;
import obvatia.util.ABSEmailUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sender class for mail to customer ABS laundry employee that the contact has a new followed by person.
 * 
 *
 */
@Service
public class ContactNotificationEmailToLaundryEmployeeSender
    implements MethodObject
{
    private IPDEmployee pdEmployee;
    
    @Autowired
    private ContactNotificationEmailValidator emailValidator;
    
    @Autowired
    private ContactNotificationMailParametersReplacer emailParametersReplacer;

    /**
     * Default constructor.
     *
     */
    public ContactNotificationEmailToLaundryEmployeeSender()
    {
    }

    /**
     * Sends a notification mail to the employee of the contact's follow up user.
     * 
     * @param contact
     *            contact with new follow by.
     * @throws ServerArchipelException
     */
    public void sendWebNotificationMailToLaundryEmployee(Contact contact)
        throws ServerArchipelException
    {
        // System mail settings are checked first, so a bad setup fails before any contact data is
        // read.
        emailValidator.validateEmailSystemSettings();
        // 38 is the document type used to find the email setting for the contact's own business
        // unit, not the session's.
        EmailSetting emailSetting = emailValidator.getEmailSettingForCurrentBUAndDocumentType(
            38, contact.getBusinessUnit());
        // The contact must have a follow-up user; its ID selects the employee who gets the mail.
        Employee followUpEmployee = pdEmployee.getEmployeeForSystemUser(contact.getFollowUpByUser().getID());
        // Throws if there is no employee or no email, so the mail is never built without a
        // recipient.
        emailValidator.validateEmployeeEmail(followUpEmployee, contact.getFollowUpByUser().getName());
        // replace place holders in email subject and body
        emailSetting.setBody(emailParametersReplacer.replaceForMailTextToLaundryEmployee(emailSetting.getBody(), contact));
        emailSetting.setSubject(emailParametersReplacer.replaceForMailTextToLaundryEmployee(emailSetting.getSubject(), contact));
        prepareAddressesAndSendMail(followUpEmployee.getEmail(), emailSetting);
    }

    /**
     * Prepares lists of to, cc and bcc addresses and sends the mail.
     * 
     * @param employeeEmailAddresses
     *            email addresses of the employee.
     * @param emailSetting
     *            email settings.
     * @throws ServerArchipelException
     */
    private void prepareAddressesAndSendMail(String employeeEmailAddresses, EmailSetting emailSetting)
        throws ServerArchipelException
    {
        // compose mail sender
        MailSender mailSender = buildMailSender();
        ABSEmailUtil emailUtil = Main.getBean(ABSEmailUtil.class);
        // The employee email field may hold several addresses; all of them become To recipients.
        String[] toAccounts = emailUtil.getEmailAddresses(employeeEmailAddresses);
        String[] ccAccounts = emailUtil.getEmailAddresses(emailSetting.getToCC());
        String[] bccAccounts = emailUtil.getEmailAddresses(emailSetting.getToBCC());
        // call method in mail sender
        try
        { 
            mailSender.sendEmail(toAccounts, ccAccounts, bccAccounts, emailSetting.getFromAccount(),
                emailSetting.getSubject(), emailSetting.getBody());
        }
        catch (SendEmailException e)
        {
            // A send failure is handed to the exception handler rather than thrown from this
            // method.
            ExceptionHandlerServer.handle(e);
        }
    }

    /**
     * Builds mail sender using system settings for Java mail.
     * 
     * @return mail sender.
     * @throws ServerArchipelException
     */
    private MailSender buildMailSender()
        throws ServerArchipelException
    {
        MailSender mailSender = new MailSender();
        // Settings are read again here even though the validator already checked them.
        mailSender.setMailPort(getIntSettingValue("MAILPORT"));
        mailSender.setUserName(getStringSettingValue("MAILUSERNAME"));
        mailSender.setPassword(getStringSettingValue("MAILUSERPASSWORD"));
        mailSender.setSmtpServer(getStringSettingValue("SMTPSERVERNAME"));
        mailSender.setUseSTARTTLS(getBooleanSettingValue("EMAILVIASECURESMTPS"));
        // Any debug level other than 0 turns mail debugging on.
        mailSender.setDebug(getIntSettingValue(
            getCurrentPlant(), "DEBUG_LEVEL") == 0 ? false : true);
        return mailSender;
    }

}
