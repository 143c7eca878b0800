/*
 * Holds one bank's identifying data as a plain bean; every field is set and read as given, with no
 * check on the codes, the IBAN or the account text.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;

/**
 * A bank: its code, its internal code, description, address and country, the IBAN number and
 * the laundry's account with it.
 */
public class BankInstitution extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * idCode and internalIdCode are independent strings, and nothing here keeps them unique or
	 * related to each other.
	 */
	private String idCode;
	private String internalIdCode;
	private String description;
	private Address address;
	/**
	 * The country is held apart from the address, and nothing here makes the two agree.
	 */
	private Country country;
	/**
	 * ibanno and laundryBankAccount are separate strings, and neither is derived from the other.
	 */
	private String ibanno;
	private String laundryBankAccount;

	public BankInstitution() {
		this(-1L);
	}

	public BankInstitution(long id) {
		super(id);
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getInternalIdCode() {
		return internalIdCode;
	}

	public void setInternalIdCode(String internalIdCode) {
		this.internalIdCode = internalIdCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getIbanno() {
		return ibanno;
	}

	public void setIbanno(String ibanno) {
		this.ibanno = ibanno;
	}

	public String getLaundryBankAccount() {
		return laundryBankAccount;
	}

	public void setLaundryBankAccount(String laundryBankAccount) {
		this.laundryBankAccount = laundryBankAccount;
	}
}
