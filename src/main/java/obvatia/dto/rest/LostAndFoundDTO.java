/*
 * Carries one row of lost and found figures as a mutable bean: the date, the keys that place it
 * (business unit, customer, department, distribution point and product) and the two quantities. It
 * holds no logic, so any totals across rows are left to the caller.
 */
package obvatia.dto.rest;

import java.io.Serializable;
import java.util.Date;

/**
 * The lost and found figures of one day per business unit, customer, department, distribution
 * point and product, as the REST gateway reports them (PDUniqueItemLoss.getLostAndFoundInfo).
 */
public class LostAndFoundDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A java.util.Date, which is mutable; the getter returns and the setter stores the same
	 * instance, so changing it outside changes this row.
	 */
	private Date transactionDate;
	/**
	 * Customer and product are legacy codes kept as Strings, while department and distribution
	 * point are numbers held as longs.
	 */
	private String businessUnitCode;
	private String legacyCustomerNumber;
	private long departmentNumber;
	private long distributionPointNumber;
	private String legacyProductCode;
	/**
	 * Plain ints that read 0 when unset, so a row with nothing lost cannot be told from one whose
	 * lost quantity was never filled.
	 */
	private int lostQuantity;
	private int foundQuantity;

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getBusinessUnitCode() {
		return businessUnitCode;
	}

	public void setBusinessUnitCode(String businessUnitCode) {
		this.businessUnitCode = businessUnitCode;
	}

	public String getLegacyCustomerNumber() {
		return legacyCustomerNumber;
	}

	public void setLegacyCustomerNumber(String legacyCustomerNumber) {
		this.legacyCustomerNumber = legacyCustomerNumber;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getLegacyProductCode() {
		return legacyProductCode;
	}

	public void setLegacyProductCode(String legacyProductCode) {
		this.legacyProductCode = legacyProductCode;
	}

	public int getLostQuantity() {
		return lostQuantity;
	}

	public void setLostQuantity(int lostQuantity) {
		this.lostQuantity = lostQuantity;
	}

	public int getFoundQuantity() {
		return foundQuantity;
	}

	public void setFoundQuantity(int foundQuantity) {
		this.foundQuantity = foundQuantity;
	}
}
