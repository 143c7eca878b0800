/*
 * Carries one purchase order approval flat, as IDs and copied values rather than object
 * references: the approval and order IDs, the approving employee's ID, number and name, the date,
 * and the registering user. Unset IDs read as 0, since they are primitive longs, while the name
 * and date stay null.
 */
package obvatia.bl.garment;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A DTOPurchaseOrderApproval as the persistence delegates read and store it.
 */
public class DTOPurchaseOrderApproval implements Serializable {
	private static final long serialVersionUID = 1L;

	// the approval
	private long purchaseOrderApprovalID;
	// the approved purchase order
	private long purchaseOrderHeaderID;
	// the approving employee
	private long employeeID;
	// its number
	private long employeeNumber;
	// its name
	private String employeeName;
	// when
	private Timestamp approvalDate;
	// the user that registered the approval
	private long systemUserID;

	public long getPurchaseOrderApprovalID() {
		return purchaseOrderApprovalID;
	}

	public void setPurchaseOrderApprovalID(long purchaseOrderApprovalID) {
		this.purchaseOrderApprovalID = purchaseOrderApprovalID;
	}

	public long getPurchaseOrderHeaderID() {
		return purchaseOrderHeaderID;
	}

	public void setPurchaseOrderHeaderID(long purchaseOrderHeaderID) {
		this.purchaseOrderHeaderID = purchaseOrderHeaderID;
	}

	public long getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(long employeeID) {
		// Setting a new employee ID leaves the number and name unchanged; set all three together
		// so they describe the same employee.
		this.employeeID = employeeID;
	}

	public long getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(long employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public Timestamp getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(Timestamp approvalDate) {
		this.approvalDate = approvalDate;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}
}
