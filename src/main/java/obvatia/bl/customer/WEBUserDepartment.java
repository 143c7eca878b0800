package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A web user department.
 */
public class WEBUserDepartment extends PersistentObject {
	private static final long serialVersionUID = 1L;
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
}
