/*
 * Declares the persistence of plant departments. Rows can be read into objects, single departments
 * loaded with or without detail, and several loaded into a map keyed by ID. It also declares lists
 * per plant, per customer and from other plants, defaults and the first department of a plant,
 * code-and-description loads, and the DTO lists for PA and BPA.
 */
package obvatia.dal.plant;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.applicationaccess.GeneralUserInstructionExclPlantDep;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.bpa.BPAPlantDepartmentDTO;
import obvatia.dto.pa.PAPlantDepartmentDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for PlantDepartment objects.
 */
public interface IPDPlantDepartment extends IPersistenceDelegate<PlantDepartment> {

	/**
	 * Reads into po from rs, starting at column idx; the caller owns rs and positions it on the
	 * row.
	 */
	int readDataIntoObject(ResultSet rs, PlantDepartment po, int idx) throws SQLException;

	void loadPlantDepartment(PlantDepartment obj, boolean loadDetail) throws ServerArchipelException;

	/**
	 * The map is keyed by department ID, and the loaded data goes into its PlantDepartment values.
	 */
	void loadInfoMultiple(Map<Long, PlantDepartment> hmPlantDepartment) throws ServerArchipelException;

	ArrayList loadAll(long plantID) throws ServerArchipelException;

	ArrayList<PlantDepartment> loadAllForCombo(long plantID) throws ServerArchipelException;

	ArrayList getAllFromOtherPlants(long plantID) throws ServerArchipelException;

	ArrayList loadAllWithBUCheck() throws ServerArchipelException;

	List<PlantDepartment> getAllPlantDepartmentPerCustomer(long customerID) throws ServerArchipelException;

	PlantDepartment getDefaultPlantDepartment(long plantID) throws ServerArchipelException;

	/**
	 * Runs on the connection given, not on the current transaction's.
	 */
	ArrayList getAllPlantDepartmentWithDefaults(Connection con) throws ServerArchipelException;

	/**
	 * Counts departments with the code, for example to see whether a code is already in use.
	 */
	int getNoOfPlantDepartmentsForCode(String code) throws ServerArchipelException;

	long getPlantDepartmentForWorstation(long plantID) throws ServerArchipelException;

	/**
	 * Takes only a customer ID and returns a raw ArrayList of departments.
	 */
	ArrayList getAllPlantDepForCustomersDefOrProcBU(long customerID) throws ServerArchipelException;

	List<PAPlantDepartmentDTO> getAllPlantDepartmentsForPA(long plantID) throws ServerArchipelException;

	<T extends GeneralUserInstructionExclPlantDep> ArrayList<T> getAvailablePlantDepartmentsForUserInstractionsExclude(T t) throws ServerArchipelException;

	PlantDepartment getPlantDepartmentCodeAndDesc(long plantDeptID) throws ServerArchipelException;

	/**
	 * Lists the code and description of each department ID in the list.
	 */
	List<PlantDepartment> getPlantDepartmentsCodeAndDesc(List<Long> plantDeptIDs) throws ServerArchipelException;

	PlantDepartment getFirstPlantDepartment(long plantID) throws ServerArchipelException;

	/**
	 * Returns the departments of the plant as BPA DTOs, where getAllPlantDepartmentsForPA returns
	 * PA DTOs.
	 */
	List<BPAPlantDepartmentDTO> getAllPlantDepartmentsForBPA(long plantID) throws ServerArchipelException;
}
