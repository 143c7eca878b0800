package obvatia.dal.pwb;

import obvatia.bl.pwb.DepartmentRoom;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the rooms of the departments (DEPARTMENTROOM).
 */
public interface IPDDepartmentRoom extends IPersistenceDelegate<DepartmentRoom> {

	/** The department's room with the number, null when there is none. */
	DepartmentRoom getDepartmentByNumber(long departmentID, String roomNumber) throws ServerArchipelException;
}
