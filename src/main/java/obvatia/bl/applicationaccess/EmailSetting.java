package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;

/**
 * How a plant, or one business unit of it, sends documents of a type by e-mail (EMAILSETTING): the
 * sender account, copy and blind copy addresses, subject and body, and the delay in milliseconds
 * between two mails. A setting without a business unit is the plant's general one. Document types as the
 * processes that send them number them (1 invoices, 2 statements, ...).
 */
public class EmailSetting extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	/**
	 * Null marks the plant's general setting for the document type.
	 */
	private BusinessUnit businessUnit;
	/**
	 * Only the numbers the sending processes use have a meaning; nothing here checks the value.
	 */
	private int documentType;
	private String fromAccount;
	private String toCC;
	private String toBCC;
	private String subject;
	private String body;
	/**
	 * In milliseconds: 2000 makes two seconds between two mails. 0 until set.
	 */
	private long delay;

	public EmailSetting() {
		// Made without an ID, the setting carries -1 until one is given.
		this(-1L);
	}

	public EmailSetting(long emailSettingID) {
		super(emailSettingID);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getToCC() {
		return toCC;
	}

	public void setToCC(String toCC) {
		this.toCC = toCC;
	}

	public String getToBCC() {
		return toBCC;
	}

	public void setToBCC(String toBCC) {
		this.toBCC = toBCC;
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

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}
}
