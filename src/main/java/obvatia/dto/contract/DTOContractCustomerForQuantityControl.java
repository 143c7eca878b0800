/*
 * Serializable holder for one customer row of a contract, pairing the contract customer link with
 * the customer's number and name and a quantity control switch; values pass in and out unchanged
 * through the accessors.
 */
package obvatia.dto.contract;

import java.io.Serializable;

/**
 * A customer of a contract in the quantity control matrix: whether the quantities of the customer's contract products
 * are controlled.
 */
public class DTOContractCustomerForQuantityControl implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the contract customer link, not the customer itself; the customer is carried by
	 * number and name alongside.
	 */
	private long contractCustomerID;
	private long customerNumber;
	private String customerName;
	/**
	 * Defaults to false, so a row whose setter is never called shows quantities as not controlled.
	 */
	private boolean quantityControl;

	public long getContractCustomerID() {
		return contractCustomerID;
	}

	public void setContractCustomerID(long contractCustomerID) {
		this.contractCustomerID = contractCustomerID;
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

	public boolean isQuantityControl() {
		return quantityControl;
	}

	public void setQuantityControl(boolean quantityControl) {
		this.quantityControl = quantityControl;
	}
}
