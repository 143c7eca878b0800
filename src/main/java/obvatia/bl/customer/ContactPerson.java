/*
 * Holds one contact person of a customer: first and last name, phone, mobile, fax and e-mail, a
 * per-person number, a function, and flags for being active, receiving invoices and having
 * external web portal access. Each field is set and read through plain accessors; the class checks
 * nothing and fills no defaults, so unset strings stay null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A contact person.
 */
public class ContactPerson extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private ContactPersonFunction contactPersonFunction;
	/**
	 * Stored as given; nothing here checks it against the other contact persons of the same
	 * customer.
	 */
	private int contactPersonNumber;
	/**
	 * Only this reference is set; the class keeps no other link to the customer.
	 */
	private Customer customer;
	private String eMail;
	private boolean externalWebPortalAccess;
	private String fax;
	/**
	 * Independent of the function and of active, so an inactive person can still carry this flag.
	 */
	private boolean invoiceContactPerson;
	private String mobilePhone;
	private String name;
	private String phone;
	/**
	 * Kept apart from name, which this class never combines with it.
	 */
	private String lastName;

	public ContactPerson() {
		super();
	}

	public ContactPerson(long id) {
		super(id);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ContactPersonFunction getContactPersonFunction() {
		return contactPersonFunction;
	}

	public void setContactPersonFunction(ContactPersonFunction contactPersonFunction) {
		this.contactPersonFunction = contactPersonFunction;
	}

	public int getContactPersonNumber() {
		return contactPersonNumber;
	}

	public void setContactPersonNumber(int contactPersonNumber) {
		this.contactPersonNumber = contactPersonNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Spelled getEMail and setEMail after the eMail field name.
	 */
	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public boolean isExternalWebPortalAccess() {
		return externalWebPortalAccess;
	}

	public void setExternalWebPortalAccess(boolean externalWebPortalAccess) {
		this.externalWebPortalAccess = externalWebPortalAccess;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public boolean isInvoiceContactPerson() {
		return invoiceContactPerson;
	}

	public void setInvoiceContactPerson(boolean invoiceContactPerson) {
		this.invoiceContactPerson = invoiceContactPerson;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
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

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
