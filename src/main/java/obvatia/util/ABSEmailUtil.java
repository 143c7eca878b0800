package obvatia.util;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.DTOEmail;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.mail.MailSender;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope, because each instance keeps the last mail settings read in its fields, and a
 * resource bundle fixed at creation.
 */
@Service
@Scope("prototype")
public class ABSEmailUtil implements MethodObject {
	String smtpServerName = ""; //$NON-NLS-1$
	String mailUserName = ""; //$NON-NLS-1$
	String mailUserPass = ""; //$NON-NLS-1$
	int  mailPort = 0;
	boolean emailViaSecureSMTPs = false;

	static String SPACE = " ";

	private HelperService helperService;
	private ABSResourceBundle res;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@PostConstruct
	public void init() {
		// Needs a current session with a language when the instance is created. The bundle keeps
		// that language for the instance's lifetime.
		res =  ABSResourceBundle.getBundle("SendInvoice_Res", ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().getCurrentLanguage().getCode())); //$NON-NLS-1$
	}

	public EmailSetting getEmailSettingsForPlantAndDocType(long plantId, int docType) throws ServerArchipelException {
		// now get the email setting for the PLANT for this document type (Invoice, Moveslip, Interplant Delivery, Reclamation...)
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("PLANT_ID", 1, Long.valueOf(plantId), 9);
		sc.addCondition("documentType", 1, Long.valueOf(docType), 9);
        List<EmailSetting> alEmailSettings = helperService.genericGetAll(sc, EmailSetting.class);
        // get the unique setting for the plant / document type
        if (alEmailSettings == null || alEmailSettings.size() != 1) {
            throw new ServerArchipelException("Email Settings not defined"); //$NON-NLS-1$
        }
		return alEmailSettings.get(0);
	}

	/**
	 * A setting for this BU's ID wins over one with no BU, which applies to every BU of the plant.
	 * Returns null if neither exists. With several matches, findAny may return any of them.
	 */
	public EmailSetting getEmailSettingForBUAndDocType(BusinessUnit bu, int documentType) throws ServerArchipelException {
		// now get the email setting for the BU for this document type (Invoice, Moveslip, Interplant Delivery, Reclamation...)
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("PLANT_ID", 1, Long.valueOf(bu.getPlant().getID()), 9);
        sc.addCondition("documentType", 1, Long.valueOf(documentType), 9);
        ArrayList<EmailSetting> allEmailSettings = helperService.genericGetAll(sc, EmailSetting.class);

		// no setting defined for the plant and doc type
		if (allEmailSettings == null || allEmailSettings.isEmpty()) {
			return null;
		}

		EmailSetting emailSetting = allEmailSettings.stream()
				.filter(x -> x.getBusinessUnit() != null && x.getBusinessUnit().getID() == bu.getID())
				.findAny()
				.orElse(null);
		// If cannot find the specific settings for the BU, try to get the "All Business Units" Settings
		if (emailSetting == null) {
			// Try to get the All BU setting
			emailSetting = allEmailSettings.stream().filter(x -> x.getBusinessUnit() == null).findAny().orElse(null);
		}

		return emailSetting;
	}

	/**
	 * Both ";" and "," separate addresses. A trailing comma is added so the last token is taken
	 * too. Tokens are neither trimmed nor dropped when empty: "a;b" gives ["a","b"], "a, ,b" gives
	 * ["a"," ","b"], and "" gives [""]. A null input returns null.
	 */
	public String[] getEmailAddresses(String theEmails) {
		if (theEmails == null) {
			return null;
		}

		String emails = theEmails.replace(";", ","); //$NON-NLS-1$ //$NON-NLS-2$
		ArrayList<String> al = new ArrayList<>();
		emails = emails + ","; //$NON-NLS-1$
		int index = 0;
		while ((index = emails.indexOf(',')) >= 0) {
			al.add(emails.substring(0, index));
			if ((index + 1) > 0) {
				emails = emails.substring(index + 1, emails.length());
			}
		}

		Object[] obj = al.toArray();
		String addresses[] = new String[obj.length];
		for (index = 0; index < obj.length; index++) {
			addresses[index] = (String)obj[index];
		}

		return addresses;
	}
	/**
	 * An ID of 0 or below mails the session user's employee; a positive ID loads that user
	 * instead. Errors are never thrown: any failure, including a bad system setting, is logged and
	 * the DTO returns with checkPassed false. mailTo may then already be set.
	 */
	public DTOEmail emailSettingValidations(Session session, long followUpSystemUserID) throws ServerArchipelException {
		DTOEmail dtoEmail = new DTOEmail();

		try {
			// validate the system settings (smtp server, mail user...) and put them into the DTO
			validateEmailSystemSettings(session, dtoEmail);
			// get the e-mail of the SysUserProfile to send "CC" in other way
			if (followUpSystemUserID <= 0L) {
				// TODO create own Exception class for Warnings!
				// get the employee - if defined
				if (session.getSysUserProfile().getEmployee() == null) {
					throw new ServerArchipelException(res.getString("msgNoEmailForSystemUser1") + SPACE + session.getSysUserProfile() + res.getString("msgNoEmailForSystemUser2") + "." + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// get the email address - if defined
				if (session.getSysUserProfile().getEmployee().getEmail() == null) {
					throw new ServerArchipelException(res.getString("msgNoEmailForSystemUser1") + SPACE + session.getSysUserProfile() + res.getString("msgNoEmailForSystemUser3") + SPACE + session.getSysUserProfile().getEmployee().getName() + res.getString("msgNoEmailForSystemUser4") + "." + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// set the system users email address in the DTOEmail
				dtoEmail.setMailTo(session.getSysUserProfile().getEmployee().getEmail());
			}

			if (followUpSystemUserID > 0L) {
				dtoEmail.setMailTo(null); // reset the Mail To as follow up system user is set (probably to a different system user than the current user is!)
				// system user id = 0 --> currentUser nothing to do, is already loaded in the DTO
				// system user id > 0 --> a different system user that is not the current user
				SysUserProfile followUpSystemUser = helperService.genericLoad(followUpSystemUserID, SysUserProfile.class);
				// get the employee - if defined
				if (followUpSystemUser.getEmployee() == null) {
					throw new ServerArchipelException(res.getString("msgNoEmailForSystemUser1") + SPACE + followUpSystemUser + res.getString("msgNoEmailForSystemUser2") + "." + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// get the email address - if defined
				if (followUpSystemUser.getEmployee().getEmail() == null) {
					throw new ServerArchipelException(res.getString("msgNoEmailForSystemUser1") + SPACE + followUpSystemUser + res.getString("msgNoEmailForSystemUser3") + SPACE + followUpSystemUser.getEmployee().getName() + res.getString("msgNoEmailForSystemUser4") + "." + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// set the system users email address in the DTOEmail
				dtoEmail.setMailTo(followUpSystemUser.getEmployee().getEmail());
			}
			dtoEmail.setCheckPassed(true);
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting MAIL SystemSettings "); //$NON-NLS-1$
			dtoEmail.setCheckPassed(false);
		}

		return dtoEmail;
	}

	/**
	 * Settings come from the plant of the session's current BU. The DTO is filled before the
	 * checks, so it carries the values even when a check throws. A port of 0 means no port is set.
	 * Name, password and server are checked for null only, so empty strings pass.
	 */
	public void validateEmailSystemSettings(Session session, DTOEmail dtoEmail) throws ServerArchipelException {
		Plant plant = new Plant(session.getCurrentBusinessUnit().getPlant().getID());
		smtpServerName = systemSettingsAndModulesMgr.getStringSettingValue(plant, "SMTPSERVERNAME");
		mailUserName = systemSettingsAndModulesMgr.getStringSettingValue(plant, "MAILUSERNAME");
		mailUserPass = systemSettingsAndModulesMgr.getStringSettingValue(plant, "MAILUSERPASSWORD");
		mailPort = systemSettingsAndModulesMgr.getIntSettingValue(plant, "MAILPORT");
		emailViaSecureSMTPs = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "EMAILVIASECURESMTPS");

		// create our 'own' Mail sender
		MailSender mailSender = new MailSender();
		// Debug output is on for any nonzero DEBUG_LEVEL.
		mailSender.setDebug((systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEBUG_LEVEL") !=0));

		dtoEmail.setSmtpServerName(smtpServerName);
		dtoEmail.setMailPort(mailPort);
		dtoEmail.setMailUserName(mailUserName);
		dtoEmail.setMailUserPass(mailUserPass);
		dtoEmail.setMailSender(mailSender);
		dtoEmail.setEmailViaSecureSMTPs(emailViaSecureSMTPs);

		// validate the email system settings: port, username, password and server name should be defined!
		if (mailPort == 0) {
			throw new ServerArchipelException(res.getString("msgNoMailPort") + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (mailUserName == null) {
			throw new ServerArchipelException(res.getString("msgNoMailUserName") + SPACE + "MAILUSERNAME." + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (mailUserPass == null) {
			throw new ServerArchipelException(res.getString("msgNoMailPassword") + SPACE + "MAILUSERPASSWORD." + SPACE +  res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (smtpServerName == null) {
			throw new ServerArchipelException(res.getString("msgNoSmtpServerName") + SPACE + "SMTPSERVERNAME." + SPACE + res.getString("msgSendingContactsEmailNotPossible")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Same precedence as getEmailSettingForBUAndDocType, except the BU is the current session's
	 * and the first match wins.
	 */
	public EmailSetting getInvoiceEmailSettingForTest(long plantID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("PLANT_ID", 1, Long.valueOf(plantID), 9);
		sc.addCondition("documentType", 1, Long.valueOf(1L), 9);
        List<EmailSetting> invoiceEmailSettings = helperService.genericGetAll(sc, EmailSetting.class);
		// no email setting for Invoice is defined yet.
		if (invoiceEmailSettings.isEmpty()) {
			return null;
		}

		EmailSetting specificEmailSettingForCurrentBU = getSpecificEmailSettingForCurrentBU(invoiceEmailSettings);
		// a setting for the current BU takes precedence over the general plant setting
		if (null != specificEmailSettingForCurrentBU) {
			return specificEmailSettingForCurrentBU;
		}

		return getGeneralEmailSettingForPlant(invoiceEmailSettings);
	}

	/**
	 * Compares against the current session's BU, so a current session must exist.
	 */
	private EmailSetting getSpecificEmailSettingForCurrentBU(List<EmailSetting> emailSettings) {
		return emailSettings.stream()
				.filter(es -> es.getBusinessUnit() != null && es.getBusinessUnit().getID() == ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID()) // Specific e-mail settings for the BU
				.findFirst()
				.orElse(null);
	}

	private EmailSetting getGeneralEmailSettingForPlant(List<EmailSetting> emailSettings) {
		return  emailSettings.stream()
					.filter(es -> es.getBusinessUnit() == null) // General email settings for the Plant
					.findFirst()
					.orElse(null);
	}
}
