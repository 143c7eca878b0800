/*
 * Holds one contact person of a client: name, an Address object, phone, mobile phone, fax and
 * e-mail strings, an int contact person type, and a flag marking the invoice contact. The link
 * runs from contact to client only, through the client field. Client has no field listing its
 * contacts.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

/**
 * A contact person of a client (a row of CLIENTCONTACTPERSON), for example the one that invoices
 * are sent to: name, address, phone, mobile phone, fax and e-mail.
 */
public class ClientContactPerson extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Held by reference, so two contacts given the same Address object share any change made to
	 * it.
	 */
	private Address address;
	private String phone;
	private String mobilePhone;
	private String fax;
	private String email;
	private Client client;
	/**
	 * An int with no range check, which is 0 until set.
	 */
	private int contactPersonType;
	/**
	 * A plain boolean per contact, false by default. This class does not keep it unique among one
	 * client's contacts.
	 */
	private boolean invoiceContactPerson;

	public ClientContactPerson() {
		super();
	}

	public ClientContactPerson(long id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public int getContactPersonType() {
		return contactPersonType;
	}

	public void setContactPersonType(int contactPersonType) {
		this.contactPersonType = contactPersonType;
	}

	public boolean isInvoiceContactPerson() {
		return invoiceContactPerson;
	}

	public void setInvoiceContactPerson(boolean invoiceContactPerson) {
		this.invoiceContactPerson = invoiceContactPerson;
	}
}
