/*
 * Mutable holder of one contact person, filled field by field through setters and read back
 * through getters, with no checks in between. An unset number reads 0, an unset text reads null
 * and an unset flag reads false, so a real 0 can't be told from an unset number. customerNumber
 * ties the person to its customer, and contactPersonNumber tells the person apart within that
 * customer.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * A contact person of a customer as the REST API lists it (CONTACTPERSON).
 */
public class ContactPersonInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerNumber;
	private long contactPersonNumber;
	private String name;
	private String phone;
	private String mobilePhone;
	private String fax;
	private String email;
	private boolean invoiceContactPerson;
	private boolean active;

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public long getContactPersonNumber() {
		return contactPersonNumber;
	}

	public void setContactPersonNumber(long contactPersonNumber) {
		this.contactPersonNumber = contactPersonNumber;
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

	/**
	 * JavaBeans introspection accepts a get prefix on a boolean as well as is, so the property is
	 * still named invoiceContactPerson; the same holds for getActive.
	 */
	public boolean getInvoiceContactPerson() {
		return invoiceContactPerson;
	}

	public void setInvoiceContactPerson(boolean invoiceContactPerson) {
		this.invoiceContactPerson = invoiceContactPerson;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
