/*
 * Sends one MIME message per sendEmail call through a JavaMail session that is built anew each
 * time from the fields the setters filled, so the setters must run before sending. sendEmail
 * checks the server name, gets the session from createSession and adds recipients through
 * addRecipients. It sends plain text or a multipart with attachments and wraps every
 * MessagingException or IOException in a SendEmailException.
 */
package obvatia.mail;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mails through the SMTP server of the system settings (SMTPSERVERNAME, MAILPORT,
 * MAILUSERNAME, MAILUSERPASSWORD, EMAILVIASECURESMTPS) with JavaMail. A user name turns on SMTP
 * authentication; STARTTLS is asked for when the settings say so.
 */
public class MailSender {

	/**
	 * Used for both the connect timeout and the read timeout: 60 seconds each.
	 */
	private static final int TIMEOUT_MILLIS = 60000;

	private String smtpServer;
	private int mailPort;
	private String userName;
	private String password;
	private boolean useSTARTTLS;
	private boolean debug;

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public void setMailPort(int mailPort) {
		this.mailPort = mailPort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUseSTARTTLS(boolean useSTARTTLS) {
		this.useSTARTTLS = useSTARTTLS;
	}

	/**
	 * @param debug true writes the SMTP dialogue to the standard output
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void sendEmail(String[] to, String[] cc, String[] bcc, String from, String subject, String body)
			throws SendEmailException {
		sendEmail(to, cc, bcc, from, subject, body, null);
	}

	/**
	 * Sends one mail with the files of fileVector (paths) attached.
	 */
	public void sendEmail(String[] to, String[] cc, String[] bcc, String from, String subject, String body,
			String[] fileVector) throws SendEmailException {
		// Checked before any session is built, so a blank or whitespace-only name also fails.
		if (smtpServer == null || smtpServer.trim().isEmpty()) {
			throw new SendEmailException("No SMTP server set.");
		}
		try {
			MimeMessage message = new MimeMessage(createSession());
			message.setFrom(new InternetAddress(from));
			addRecipients(message, Message.RecipientType.TO, to);
			addRecipients(message, Message.RecipientType.CC, cc);
			addRecipients(message, Message.RecipientType.BCC, bcc);
			// getAllRecipients gives null when no address was added, for example when all three
			// arrays are null or hold only blank strings.
			if (message.getAllRecipients() == null) {
				throw new SendEmailException("The mail \"" + subject + "\" has no recipient.");
			}
			message.setSubject(subject, "UTF-8");
			// Without attachments the body is a single text part; otherwise it is the first part
			// of a multipart, and each file follows in array order. A null body becomes empty
			// text.
			if (fileVector == null || fileVector.length == 0) {
				message.setText(body == null ? "" : body, "UTF-8");
			} else {
				MimeMultipart content = new MimeMultipart();
				MimeBodyPart text = new MimeBodyPart();
				text.setText(body == null ? "" : body, "UTF-8");
				content.addBodyPart(text);
				for (String fileName : fileVector) {
					MimeBodyPart attachment = new MimeBodyPart();
					// A file that cannot be read throws an IOException, which the catch below
					// wraps.
					attachment.attachFile(new File(fileName));
					content.addBodyPart(attachment);
				}
				message.setContent(content);
			}
			Transport.send(message);
		} catch (MessagingException | IOException e) {
			// A port left at 0 shows as ":0" here, though the session then uses JavaMail's default
			// port.
			SendEmailException sendEmailException = new SendEmailException(
					"The mail \"" + subject + "\" could not be sent through " + smtpServer + ":" + mailPort + ": " + e.getMessage());
			// The exception has only a message constructor, so the cause is attached afterwards.
			sendEmailException.initCause(e);
			throw sendEmailException;
		}
	}

	private Session createSession() {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpServer.trim());
		// A port of 0 or less leaves the property out, so JavaMail's SMTP default of 25 applies.
		if (mailPort > 0) {
			props.put("mail.smtp.port", String.valueOf(mailPort));
		}
		props.put("mail.smtp.connectiontimeout", String.valueOf(TIMEOUT_MILLIS));
		props.put("mail.smtp.timeout", String.valueOf(TIMEOUT_MILLIS));
		// Both properties take the same flag, so with true the send fails when the server offers
		// no STARTTLS.
		props.put("mail.smtp.starttls.enable", String.valueOf(useSTARTTLS));
		props.put("mail.smtp.starttls.required", String.valueOf(useSTARTTLS));
		Authenticator authenticator = null;
		// A blank user name means no authentication; a null password is sent as an empty string.
		if (userName != null && !userName.trim().isEmpty()) {
			props.put("mail.smtp.auth", "true");
			final PasswordAuthentication login = new PasswordAuthentication(userName, password == null ? "" : password);
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return login;
				}
			};
		}
		Session session = Session.getInstance(props, authenticator);
		session.setDebug(debug);
		return session;
	}

	private static void addRecipients(MimeMessage message, Message.RecipientType type, String[] accounts)
			throws MessagingException {
		if (accounts == null) {
			return;
		}
		for (String account : accounts) {
			if (account != null && !account.trim().isEmpty()) {
				// Strict parsing makes a malformed address throw a MessagingException, which
				// sendEmail wraps; null and blank entries are skipped.
				message.addRecipient(type, new InternetAddress(account.trim(), true));
			}
		}
	}
}
