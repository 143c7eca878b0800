/*
 * Persistent child record naming one department for a web user, with the usual database flag that
 * starts as 'X'; the department stays null until set.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A web user department.
 */
public class WEBUserDepartment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private Department department;

	public WEBUserDepartment() {
		super();
	}

	public WEBUserDepartment(long id) {
		super(id);
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
