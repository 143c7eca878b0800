package obvatia.bl.applicationaccess;

import obvatia.mail.MailSender;

import java.io.Serializable;

/**
 * What sending a mail from a session needs, as ABSEmailUtil checks it: the address it goes to, the
 * mail server settings of the plant (server, port, user, password, secure SMTP) with the sender made
 * from them, and whether the checks passed.
 */
public class DTOEmail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mailTo;
	private String smtpServerName;
	/**
	 * 0 until set; nothing here checks the port range.
	 */
	private int mailPort;
	private String mailUserName;
	private String mailUserPass;
	/**
	 * Made from the server settings above; changing those setters afterwards does not rebuild it.
	 */
	private MailSender mailSender;
	private boolean emailViaSecureSMTPs;
	/**
	 * False until the checks pass, so a fresh object counts as not checked; read it before using
	 * the settings.
	 */
	private boolean checkPassed;

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public String getSmtpServerName() {
		return smtpServerName;
	}

	public void setSmtpServerName(String smtpServerName) {
		this.smtpServerName = smtpServerName;
	}

	public int getMailPort() {
		return mailPort;
	}

	public void setMailPort(int mailPort) {
		this.mailPort = mailPort;
	}

	public String getMailUserName() {
		return mailUserName;
	}

	public void setMailUserName(String mailUserName) {
		this.mailUserName = mailUserName;
	}

	public String getMailUserPass() {
		return mailUserPass;
	}

	public void setMailUserPass(String mailUserPass) {
		this.mailUserPass = mailUserPass;
	}

	public MailSender getMailSender() {
		return mailSender;
	}

	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	public boolean isEmailViaSecureSMTPs() {
		return emailViaSecureSMTPs;
	}

	public void setEmailViaSecureSMTPs(boolean emailViaSecureSMTPs) {
		this.emailViaSecureSMTPs = emailViaSecureSMTPs;
	}

	public boolean isCheckPassed() {
		return checkPassed;
	}

	public void setCheckPassed(boolean checkPassed) {
		this.checkPassed = checkPassed;
	}
}
