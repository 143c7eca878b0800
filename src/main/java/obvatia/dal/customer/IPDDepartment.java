package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Persistence contract for Department.
 */
public interface IPDDepartment extends IPersistenceDelegate<Department> {
	ArrayList<Department> exportDepartmentsToProteus(long custMin, long custMax, int valueSelected) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, so callers cast its elements.
	 */
	ArrayList getAllDepartmentsForASCIIOrderForm(long customerID, long deliveryPointID) throws ServerArchipelException;

	Department getDepartmentByNumber(long customerID, String legacyDepartmentNumber) throws ServerArchipelException;

	/**
	 * The department number is a String here, while getDepartmentIdByNumber takes it as a long.
	 */
	Department getDepartmentByNumberForGD(long cuID, String depNo) throws ServerArchipelException;

	long getDepartmentIdByNumber(long customerID, long depNumber) throws ServerArchipelException;

	long getFirstDepartmentOfCustomer(long customerID, boolean onlyActive) throws ServerArchipelException;

	void updateDeptForProteusExport(long deptID) throws ServerArchipelException;

	Department getDepartmentForDistributionPointId(long distributionPointID) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, so callers cast its elements.
	 */
	ArrayList loadDeliveryDays(long departmentID) throws ServerArchipelException;

	/**
	 * Sets the occupancy of the department.
	 */
	void updateOccupancy(long departmentID, short occupancy) throws ServerArchipelException;

	/**
	 * The ID of the department of the distribution point of the wearer employment, or -1.
	 */
	long getDepartmentIDForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException;

	/** The department of the distribution point, when it belongs to the customer (any, when not given); null when none. */
	Department getDepartmentForCustomerDistributionPoint(long customerID, long distributionPointID, boolean onlyActive) throws ServerArchipelException;

	/** Reads the columns of getGenericTableFields(alias, Department.class), from index on, into the department. */
	int readDataIntoObject(ResultSet rs, Department po, int index) throws SQLException;

	/**
	 * Arguments go day number first, then department ID.
	 */
	boolean existsDeliveryDayForDepartment(int dayNumber, long departmentID) throws ServerArchipelException;

	/**
	 * Despite the exists prefix, this returns a DepartmentLink, not a boolean. The department
	 * number comes before the customer ID.
	 */
	DepartmentLink existsDepartmentForCustomer(long departmentNumber, long customerID) throws ServerArchipelException;

	/** The customer's departments are processed by the plant department. */
	void updatePlantDepartmensForCustomerDepartments(long customerID, long plantDepartmentID) throws ServerArchipelException;
}
