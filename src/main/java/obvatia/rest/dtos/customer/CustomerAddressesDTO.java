/*
 * Groups a customer's number with up to three Address objects, each set and read on its own.
 * Nothing ties the three slots together, and one Address instance may be set into more than one of
 * them. Java serialization of this object also writes whichever nested Address objects are set.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The addresses of a customer as the REST API lists them: its visit, mail and invoice address
 * (CUSTOMER.VISITADDRESS_ID, MAILADDRESS_ID, INVOICEADDRESS_ID); an address the customer lacks stays null.
 */
public class CustomerAddressesDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerNumber;
	/**
	 * Address has to be Serializable, as it is, because these fields are written along with the
	 * outer object; a field type that isn't would throw NotSerializableException as soon as it
	 * holds a value.
	 */
	private Address visitAddress;
	private Address mailAddress;
	private Address invoiceAddress;

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public Address getVisitAddress() {
		return visitAddress;
	}

	public void setVisitAddress(Address visitAddress) {
		this.visitAddress = visitAddress;
	}

	public Address getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(Address mailAddress) {
		this.mailAddress = mailAddress;
	}

	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	/**
	 * One ADDRESS row.
	 */
	public static class Address implements Serializable {
		private static final long serialVersionUID = 1L;

		private String street;
		private String street2;
		/**
		 * This is an int, so an address with no number reads 0; anything after the number, such as
		 * a letter, goes into houseNumberExtension.
		 */
		private int houseNumber;
		private String houseNumberExtension;
		private String zipCode;
		private String city;
		private String state;

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public String getStreet2() {
			return street2;
		}

		public void setStreet2(String street2) {
			this.street2 = street2;
		}

		public int getHouseNumber() {
			return houseNumber;
		}

		public void setHouseNumber(int houseNumber) {
			this.houseNumber = houseNumber;
		}

		public String getHouseNumberExtension() {
			return houseNumberExtension;
		}

		public void setHouseNumberExtension(String houseNumberExtension) {
			this.houseNumberExtension = houseNumberExtension;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}
}
