package obvatia.dal.plant;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.plant.DTOEmployee;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the methods used for data access in relation with employee
 * 
 */
public interface IPDEmployee extends IPersistenceDelegate<Employee> {

	/**
	 * Get all employees for plant
	 * 
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllEmployeesForPlant(long plantID) throws ServerArchipelException;

	/**
	 * Load all employees for plant specified in selectCriteria
	 * 
	 * @param selectCriteria
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllEmployeesForPlant(SelectionCriteria selectCriteria) throws ServerArchipelException;

	/**
	 * Get collection of employees.
	 * 
	 * @param selectCriteria
	 *            - select criteria
	 * @param includeInactiveRecords
	 * @param showAllForUserGroup
	 * @param multiPlantForUser
	 * @return
	 */
	public ArrayList getCollection(SelectionCriteria selectCriteria, boolean includeInactiveRecords, boolean showAllForUserGroup, boolean multiPlantForUser)
			throws ServerArchipelException;

	/**
	 * Retrieve employees based on the criteria received.
	 * 
	 * @param selCriteria
	 * @param textForFilterField
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getCollectionForSearchField(SelectionCriteria selCriteria, String textForFilterField) throws ServerArchipelException;

	/**
	 * Get the collection of employee objects that are drivers for the route control received as parameter
	 */
	public ArrayList getRCDrivers(long routecontrolID) throws ServerArchipelException;

	/***
	 * 
	 * @param routecontrolID
	 * @param includeInactive
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getRCDrivers(long routecontrolID, boolean includeInactive) throws ServerArchipelException;

	/**
	 * Get the driver for a given route control id.
	 *
	 * @param routecontrolID
	 * @return
	 * @throws ServerArchipelException
	 */
	public Employee getRCDriver(long routecontrolID) throws ServerArchipelException;

	/**
	 * Get the driver for a given route control id using the connection received
	 *
	 * @param con
	 *            - the connection to be used for query execution
	 * @param routecontrolID
	 *            - the route control id
	 * @return a driver object
	 * @throws ServerArchipelException
	 */
	public Employee getRCDriver(Connection con, long routecontrolID) throws ServerArchipelException;

	/**
	 * Get the related plant object for the employee received.
	 * 
	 * @param employeeNumber
	 * @param employeeBUforCountry
	 * @param employeeNumberDigits
	 * @param userLogInBUID
	 * @return
	 * @throws ServerArchipelException
	 */
	public Plant getPlantForEmployeeAndWorkspot(long employeeNumber, long employeeBUforCountry, int employeeNumberDigits, long userLogInBUID)
			throws ServerArchipelException;

	/**
	 * Check if exists employee for employee number and plant
	 * 
	 * @param employeeNumber
	 *            - employee number
	 * @param plantID
	 *            - the plant ID
	 * @return true if exists employee for given employee number and plant, false otherwise
	 * @throws ServerArchipelException
	 */
	public boolean existsEmployeeForNumberAndPlant(long employeeNumber, long plantID) throws ServerArchipelException;

	/**
	 * Check if exists employee for employee number, plant and return inactive records or not.
	 * 
	 * @param employeeNumber
	 *            - employee number
	 * @param plantID
	 *            - the plant ID
	 * @param checkInactive
	 *            - the boolean value for return inactive or not
	 * @return true if exists employee for given employee number and plant, false otherwise
	 * @throws ServerArchipelException
	 */
	public boolean existsEmployeeForNumberAndPlant(long employeeNumber, long plantID, boolean checkInactive) throws ServerArchipelException;

	/**
	 * Get the employee for employee number and the plant of the business unit, including inactive records or not
	 * 
	 * @param employeeNumber
	 *            - employee number
	 * @param buID
	 *            - the business unit ID
	 * @param checkInactive
	 *            - the boolean value for return inactive or not
	 * @return
	 * @throws ServerArchipelException
	 */
	public Employee getEmployeeForNumberAndPlantOfBU(long employeeNumber, long buID, boolean checkInactive) throws ServerArchipelException;

	/**
	 * Check Employee login. Check if exist an employee by parameters
	 * 
	 * @param name
	 *            - the name of employee
	 * @param id
	 *            - the id of employee
	 * @param birthday
	 *            - the birthday of employee
	 * @param birthdayPlace
	 *            - the birthplace of employee
	 * @return
	 * @throws ServerArchipelException
	 */
	public long checkEmployeeDialog(String name, long id, Date birthday, String birthdayPlace) throws ServerArchipelException;

	/**
	 * Load some info for the employee received as parameter
	 */
	public Employee getEmployeeNameNumberDate(long empID) throws ServerArchipelException;

	/**
	 * Fill the language object for the specified employee
	 * 
	 * @param empID
	 * @return
	 * @throws ServerArchipelException
	 */
	public Language getEmployeeLanguage(long empID) throws ServerArchipelException;

	/**
	 * Get email for employee by employee number and plant
	 * 
	 * @param empNumber
	 * @param plantID
	 * @return
	 * @throws ServerArchipelException
	 */
	public String getEmployeeEmailAddressForEmpNumberAndPlant(long empNumber, long plantID) throws ServerArchipelException;

	/**
	 * Get And Fill collection for employees for commission report given parameters
	 * 
	 * @param plantID
	 * @param startCode
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList<Employee> getAllEmployeeForCommissionReport(long plantID, String startCode, Date startDate, Date endDate) throws ServerArchipelException;

	/**
	 *
	 * @param selectedPlant
	 * @return
	 * @throws SQLException
	 */
	public List<Employee> getAllReliefDriversForExportToPDA(Plant selectedPlant) throws SQLException;

	/**
	 * Get the employee for the system user identified by systemUserID received as parameter
	 * 
	 * @param systemUserID
	 * @return
	 * @throws ServerArchipelException
	 */
	public Employee getEmployeeForSystemUser(long systemUserID) throws ServerArchipelException;

	/***
	 * Retrieve the Employee assigned as driver for the route received as parameter
	 * 
	 * @param routeID
	 * @return
	 * @throws ServerArchipelException
	 */
	public Employee getDriverForRoute(long routeID) throws ServerArchipelException;

	/**
	 * Set the employee identified by employeeID received as parameter to inactive
	 * 
	 * @param employeeID
	 * @throws ServerArchipelException
	 */
	public void updateEmployeeToInactive(long employeeID) throws ServerArchipelException;

	/**
	 * Get the service employee for the customer received as parameter
	 * 
	 * @param customerID
	 * @return
	 * @throws ServerArchipelException
	 */
	public Employee getServiceEmployeeForCustomer(long customerID) throws ServerArchipelException;

	/**
	 * Load employees by given name
	 * 
	 * @param empName
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList<DTOEmployee> getEmployeesByName(String empName) throws ServerArchipelException;

	/**
	 * Collection for the selection criteria, sorted by the given order clause.
	 */
	public ArrayList dynamicGetCollection(SelectionCriteria selCriteria, String orderBy) throws ServerArchipelException;

	/**
	 * Retrieve the employee ID for the routecontrol identified by ID
	 * 
	 * @param routeControlID
	 * @return
	 */
	public long getEmployeeIDFromRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * Returns a single employee with minimal data loaded.
	 */
	public Employee getMinEmployee() throws ServerArchipelException;

}
