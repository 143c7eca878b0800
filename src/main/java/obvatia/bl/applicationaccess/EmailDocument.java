/*
 * Holds one outgoing mail as a persistent object: its addresses, subject and body as plain
 * strings, links to the plant, customer link and e-mail setting it relates to, a source text and
 * an int status. Nothing here builds, validates or sends the mail. Every field is set by callers
 * and read back unchanged.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.Plant;

/**
 * A mail waiting to be sent (EMAILDOCUMENT): addresses, subject and body, the setting and source
 * that it was made from, the plant and customer it is about, and its status.
 */
public class EmailDocument extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** Made and waiting for the mail process to send it. */
	public static final int STATUS_READYTOSEND = 1;

	private Plant plant;
	private CustomerLink customerLink;
	/**
	 * The document's subject and body are separate fields from those of the EmailSetting, so
	 * editing one does not change the other.
	 */
	private EmailSetting emailSetting;
	/**
	 * Each address is a single String with no parsing or checking done here.
	 */
	private String fromAddress;
	private String toAddress;
	private String ccAddress;
	private String bccAddress;
	private String subject;
	private String body;
	private String source;
	/**
	 * status is 0 after construction, which differs from STATUS_READYTOSEND. A document only
	 * counts as ready once setStatus(STATUS_READYTOSEND) is called.
	 */
	private int status;

	public EmailDocument() {
		this(-1L);
	}

	public EmailDocument(long emailDocumentID) {
		super(emailDocumentID);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public EmailSetting getEmailSetting() {
		return emailSetting;
	}

	public void setEmailSetting(EmailSetting emailSetting) {
		this.emailSetting = emailSetting;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String getBccAddress() {
		return bccAddress;
	}

	public void setBccAddress(String bccAddress) {
		this.bccAddress = bccAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
