package obvatia.dto.contract;

import java.io.Serializable;

/**
 * A customer of a contract whose price list lines follow the contract's products (IPDContractProduct.getAllCustomersWithContractProducts,
 * getCustomersUsingContractProduct): the contract and the customer with its number and name.
 */
public class DTOCustomerContractCompliancy implements Serializable {
	private static final long serialVersionUID = 1L;

	private long contractID;
	/**
	 * customerID and customerNumber are separate values; neither is filled from the other here, so
	 * set both. Unset longs read as 0.
	 */
	private long customerID;
	private long customerNumber;
	private String customerName;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
