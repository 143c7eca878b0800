/*
 * Holds one contact person row handed over by the ERP system as a plain persistent record,
 * referring to its customer and function by number and code rather than by object links. Accessors
 * store and return values unchanged, and nothing here validates the transfer status or the codes.
 */
package obvatia.bl.erp;

import obvatia.bl.PersistentObject;

/**
 * A contact person of a customer as the ERP system hands it over (a row of ERP_I_CONTACTPERSON,
 * its ID the TRANSFER_ID): the customer and function by their number and code, and the transfer
 * status (0 waiting, 1 imported, 2 refused).
 */
public class Erp_I_ContactPerson extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * An int with no named constants in this class; a new instance starts at 0.
	 */
	private int transferStatus;
	/**
	 * customerNumber is a long while contactPersonNumber is an int, so the two number fields do
	 * not share a range.
	 */
	private long customerNumber;
	private int contactPersonNumber;
	/**
	 * Kept as a raw code string, and no function object is resolved here.
	 */
	private String contactPersonFunctionCode;
	private String name;
	private String phone;
	private String email;
	private String mobilePhone;
	/**
	 * This flag, like active and externalWebPortalAccess, is a primitive boolean and starts false
	 * on a new instance.
	 */
	private boolean invoiceContactPerson;
	private String fax;
	private boolean active;
	private boolean externalWebPortalAccess;

	public Erp_I_ContactPerson() {
		super();
	}

	/**
	 * The transfer ID is passed unchanged to PersistentObject as the record ID.
	 */
	public Erp_I_ContactPerson(long transferID) {
		super(transferID);
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public int getContactPersonNumber() {
		return contactPersonNumber;
	}

	public void setContactPersonNumber(int contactPersonNumber) {
		this.contactPersonNumber = contactPersonNumber;
	}

	public String getContactPersonFunctionCode() {
		return contactPersonFunctionCode;
	}

	public void setContactPersonFunctionCode(String contactPersonFunctionCode) {
		this.contactPersonFunctionCode = contactPersonFunctionCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public boolean isInvoiceContactPerson() {
		return invoiceContactPerson;
	}

	public void setInvoiceContactPerson(boolean invoiceContactPerson) {
		this.invoiceContactPerson = invoiceContactPerson;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isExternalWebPortalAccess() {
		return externalWebPortalAccess;
	}

	public void setExternalWebPortalAccess(boolean externalWebPortalAccess) {
		this.externalWebPortalAccess = externalWebPortalAccess;
	}
}
