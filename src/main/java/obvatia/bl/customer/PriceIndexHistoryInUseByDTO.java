/*
 * Carries one row that tells where a price index history is in use: a contract's code,
 * description, start date and end date, and a customer's name and number. It implements
 * Serializable directly, without PersistentObject, so it has no ID and only the default
 * constructor.
 */
package obvatia.bl.customer;

import java.io.Serializable;
import java.sql.Date;

/**
 * The price index history in use by data that a delegate or service hands on.
 */
public class PriceIndexHistoryInUseByDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String contractCode;
	private String contractDescription;
	/**
	 * The contract dates are java.sql.Date values that stay null until set. Nothing checks that
	 * the start date comes before the end date.
	 */
	private Date contractEndDate;
	private Date contractStartDate;
	private String customerName;
	private long customerNumber;

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public String getContractDescription() {
		return contractDescription;
	}

	public void setContractDescription(String contractDescription) {
		this.contractDescription = contractDescription;
	}

	public Date getContractEndDate() {
		return contractEndDate;
	}

	public void setContractEndDate(Date contractEndDate) {
		this.contractEndDate = contractEndDate;
	}

	public Date getContractStartDate() {
		return contractStartDate;
	}

	public void setContractStartDate(Date contractStartDate) {
		this.contractStartDate = contractStartDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}
}
