package obvatia.bl.invgen;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;

import java.io.Serializable;

/**
 * What the generation of one customer's invoices is given by the run: the customer, the invoice type
 * (1 services up to the cut-off date, 4 additional invoices for a period), the address and extra
 * names that the invoices are sent to, whether free of charge notes are checked, and whether the
 * customer changed since the previous invoice of the run.
 */
public class InvoiceParametersForCustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	/**
	 * A plain int with no check. It is 0 until set, which is neither of the two types the class
	 * names.
	 */
	private int invoiceType;
	private Address address;
	/**
	 * Null until set; callers that print the extra names have to allow for null.
	 */
	private String extraName1;
	private String extraName2;
	private boolean checkFreeOfCharge;
	private boolean customerChanged;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getExtraName1() {
		return extraName1;
	}

	public void setExtraName1(String extraName1) {
		this.extraName1 = extraName1;
	}

	public String getExtraName2() {
		return extraName2;
	}

	public void setExtraName2(String extraName2) {
		this.extraName2 = extraName2;
	}

	public boolean isCheckFreeOfCharge() {
		return checkFreeOfCharge;
	}

	public void setCheckFreeOfCharge(boolean checkFreeOfCharge) {
		this.checkFreeOfCharge = checkFreeOfCharge;
	}

	public boolean isCustomerChanged() {
		return customerChanged;
	}

	public void setCustomerChanged(boolean customerChanged) {
		this.customerChanged = customerChanged;
	}
}
