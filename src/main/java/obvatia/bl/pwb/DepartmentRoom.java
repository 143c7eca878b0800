package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

/**
 * A room of a department of a residential customer (a row of DEPARTMENTROOM) where clients live,
 * with the distribution point that serves it.
 */
public class DepartmentRoom extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Department department;
	/**
	 * The room's own distribution point, held apart from the department.
	 */
	private DistributionPoint distributionPoint;
	/**
	 * A string, so room numbers with letters or leading zeros are kept as typed.
	 */
	private String roomNumber;
	/**
	 * False by default, so a new room is inactive until set.
	 */
	private boolean active;

	public DepartmentRoom() {
		super();
	}

	public DepartmentRoom(long id) {
		super(id);
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
