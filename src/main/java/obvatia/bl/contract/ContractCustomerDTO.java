/*
 * Carries one contract-customer link as flat values, using IDs, numbers and names instead of
 * Contract and Customer objects, so it can be serialized and listed without loading either. It has
 * only the default constructor, and every field keeps the Java default (0 or null) until its
 * setter is called.
 */
package obvatia.bl.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * A customer of a contract as the contract screens list it: the link's ID and period, the contract and the customer.
 */
public class ContractCustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ID of the link itself, separate from contractID and customerID below. Unlike
	 * ContractCustomer.getContractID, which returns -1 when no contract is set, an unset
	 * contractID here stays 0.
	 */
	private long contractCustomerID;
	private long contractID;
	private String contractCode;
	private long customerID;
	private long customerNumber;
	private String customerName;
	private Date startDate;
	private Date endDate;

	public long getContractCustomerID() {
		return contractCustomerID;
	}

	public void setContractCustomerID(long contractCustomerID) {
		this.contractCustomerID = contractCustomerID;
	}

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
