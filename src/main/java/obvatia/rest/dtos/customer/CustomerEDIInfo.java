/*
 * Holds four EDI values of one customer as plain fields with getters and setters and no checks or
 * logic. It is Serializable so that it can travel inside a CustomerInfoDTO as that object's EDI
 * category.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The EDI data of a customer (its EDI contact person, requisition number, accounting string), as the
 * REST gateway returns them.
 */
public class CustomerEDIInfo implements Serializable {
	/**
	 * Version number for Java serialization. Objects written under a different value fail to
	 * deserialize, so change it only when the stored form really changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive long, so an object that was never filled reports 0 here rather than
	 * null.
	 */
	private long ediContactPersonNumber;
	private String ediContactPersonName;
	private String requisitionNumber;
	private String accountingString;

	public long getEdiContactPersonNumber() {
		return ediContactPersonNumber;
	}

	public void setEdiContactPersonNumber(long ediContactPersonNumber) {
		this.ediContactPersonNumber = ediContactPersonNumber;
	}

	public String getEdiContactPersonName() {
		return ediContactPersonName;
	}

	public void setEdiContactPersonName(String ediContactPersonName) {
		this.ediContactPersonName = ediContactPersonName;
	}

	public String getRequisitionNumber() {
		return requisitionNumber;
	}

	public void setRequisitionNumber(String requisitionNumber) {
		this.requisitionNumber = requisitionNumber;
	}

	public String getAccountingString() {
		return accountingString;
	}

	public void setAccountingString(String accountingString) {
		this.accountingString = accountingString;
	}
}
