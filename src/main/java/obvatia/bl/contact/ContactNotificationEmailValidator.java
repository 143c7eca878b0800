package obvatia.bl.contact;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSEmailUtil;
import obvatia.util.ABSResourceBundle;

import java.text.MessageFormat;
import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * Validator class for email sending on change of the contact assignment to user. Contains general methods for
 * validation of the settings and mail text.
 * 
 *
 */
@Service
public class ContactNotificationEmailValidator
    implements MethodObject
{
    /**
     * Every message text in this class comes from this bundle, in the session locale when a
     * session exists.
     */
    public static final String BUNDLE_NAME = "SendContactNotification_Res";
    /**
     * Values equal to these factory defaults count as not configured and fail validation.
     */
    public static final String MAILUSERNAME_FACTORY_DEFAULT_VALUE = "user";
    public static final String MAILUSERPASSWORD_FACTORY_DEFAULT_VALUE = "-";
    public static final String SMTPSERVERNAME_FACTORY_DEFAULT_VALUE = "mail.com";

    /**
     * Default constructor.
     *
     */
    public ContactNotificationEmailValidator()
    {
    }

    /**
     * Retrieves email settings for passed BU ant document type.
     * 
     * @param documentType
     *            document type.
     * @param currentBusinessUnit
     *            business unit.
     * @return email settings.
     * @throws ServerArchipelException
     */
    public EmailSetting getEmailSettingForCurrentBUAndDocumentType(int documentType, BusinessUnit currentBusinessUnit)
        throws ServerArchipelException
    {
        EmailSetting emailSetting = Main.<ABSEmailUtil>getBean(ABSEmailUtil.class)
                .getEmailSettingForBUAndDocType(currentBusinessUnit, documentType);
        // A missing setting for the business unit and document type is reported as an error
        // instead of returned as null.
        if (emailSetting == null)
        {
            throw new ServerArchipelException(getResourceBundle().getString("msgNoEmailSettings"));
        }
        return emailSetting;
    }

    /**
     * Validates mail settings: mail port, mailuser, password, smtp server.
     * 
     * @throws ServerArchipelException
     */
    public void validateEmailSystemSettings()
        throws ServerArchipelException
    {
        // Checks run in order port, user name, password, server, and the first failing one is the
        // only one reported.
        int mailPort = getIntSettingValue("MAILPORT");
        String mailUserName = getStringSettingValue("MAILUSERNAME");
        String mailUserPass = getStringSettingValue("MAILUSERPASSWORD");
        String smtpServerName = getStringSettingValue("SMTPSERVERNAME");
        ABSResourceBundle res = getResourceBundle();
        // check mail port
        if (mailPort == 0)
        {
            String exceptionMsg = MessageFormat.format(res.getString("msgSystemSettingEmailNotDefined"),
                    res.getString("msgNoMailPort"), "MAILPORT");
            throw new ServerArchipelException(exceptionMsg);
        }
        // check mail user name
        if (mailUserName.isEmpty() || mailUserName.equals(MAILUSERNAME_FACTORY_DEFAULT_VALUE))
        {
            String exceptionMsg = MessageFormat.format(res.getString("msgSystemSettingEmailNotDefined"),
                    res.getString("msgNoMailUserName"), "MAILUSERNAME");
            throw new ServerArchipelException(exceptionMsg);
        }
        // check mail user password
        if (mailUserPass.isEmpty() || mailUserPass.equals(MAILUSERPASSWORD_FACTORY_DEFAULT_VALUE))
        {
            String exceptionMsg = MessageFormat.format(res.getString("msgSystemSettingEmailNotDefined"),
                    res.getString("msgNoMailPassword"), "MAILUSERPASSWORD");
            throw new ServerArchipelException(exceptionMsg);
        }
        // check smtp server name
        if (smtpServerName.isEmpty() || smtpServerName.equals(SMTPSERVERNAME_FACTORY_DEFAULT_VALUE))
        {
            String exceptionMsg = MessageFormat.format(res.getString("msgSystemSettingEmailNotDefined"),
                    res.getString("msgNoSmtpServerName"), "SMTPSERVERNAME");
            throw new ServerArchipelException(exceptionMsg);
        }
    }

    /**
     * Validates employee and employee's email address.
     * 
     * @param currentEmployee
     *            employee to validate.
     * @param systemUserName
     *            system user name of the employee (in case that user has no employee assigned message).
     * @throws ServerArchipelException
     */
    public void validateEmployeeEmail(Employee currentEmployee, String systemUserName)
        throws ServerArchipelException
    {
        ABSResourceBundle res = getResourceBundle();
        if (currentEmployee == null)
        {
            String errorMessage = MessageFormat.format(res.getString("msgNoEmployeeForSystemUser"),
                                    systemUserName, res.getString("msgNoContactNotificationEmailCanBeSent"));
            throw new ServerArchipelException(errorMessage);
        }
        // Only null is rejected; an empty email string passes this check.
        if (currentEmployee.getEmail() == null)
        {
            String errorMessage = MessageFormat.format(res.getString("msgNoEmailForEmployee"), systemUserName,
                    currentEmployee.getName(), res.getString("msgNoContactNotificationEmailCanBeSent"));
            throw new ServerArchipelException(errorMessage);
        }
    }
    
    private ABSResourceBundle getResourceBundle()
    {
        // With no current session the JVM default locale is used.
        return ABSResourceBundle.getBundle(BUNDLE_NAME, ServerSessionMgr.getCurrentSession() == null
                ? Locale.getDefault() : ServerSessionMgr.getCurrentSession().getLocale());
    }
}
