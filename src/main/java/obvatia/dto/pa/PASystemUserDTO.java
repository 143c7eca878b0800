/*
 * Pairs a system user with the employee linked to it, as four independent fields with plain
 * getters and setters.
 */
package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A Packing Assistant user: the system user and the employee linked to it (0 when none).
 */
public class PASystemUserDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long systemUserID;
	private String userName;
	/**
	 * Left unset it reads 0, the same value used for a user with no employee; employeeName is then
	 * null.
	 */
	private long employeeID;
	private String employeeName;

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(long employeeID) {
		this.employeeID = employeeID;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
}
