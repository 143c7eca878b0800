/*
 * Holds one department of a plant: its code, description, default and useOnInternetWO flags, a
 * reference back to its Plant, and its lists of optima norms, finishing methods, flexible storage
 * locations and mat sort positions. Fields are read and written directly, the lists are shared
 * with callers rather than copied, and the IPOChild change flag is kept in dbFlag.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.MatSortPosition;
import java.util.ArrayList;

/**
 * A PlantDepartment as the persistence delegates read and store it.
 */
public class PlantDepartment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	private String code;
	private String description;
	/**
	 * Nothing here ensures that only one department of a plant is marked default.
	 */
	private boolean defaultValue;
	private boolean useOnInternetWO;
	/**
	 * A raw ArrayList, so element types go unchecked and readers must cast, unlike the typed lists
	 * below.
	 */
	private ArrayList allOptimaNorms;
	private ArrayList<PlantDepartmentFinMethod> allFinishingMethods;
	/**
	 * Each FlexibleStorageLocation also stores a plantDepartmentID, and nothing here keeps that ID
	 * equal to this department's ID.
	 */
	private ArrayList<FlexibleStorageLocation> flexibleStorageLocations;
	private ArrayList<MatSortPosition> matSortPositions;
	/**
	 * Not initialised, so a new department holds the char zero value rather than the 'X' that
	 * Depot, DistrictPlant and PlantCompany start with.
	 */
	private char dbFlag;

	public PlantDepartment() {
		super();
	}

	public PlantDepartment(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public void setDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isUseOnInternetWO() {
		return useOnInternetWO;
	}

	public void setUseOnInternetWO(boolean useOnInternetWO) {
		this.useOnInternetWO = useOnInternetWO;
	}

	public ArrayList getAllOptimaNorms() {
		return allOptimaNorms;
	}

	public void setAllOptimaNorms(ArrayList allOptimaNorms) {
		this.allOptimaNorms = allOptimaNorms;
	}

	public ArrayList<PlantDepartmentFinMethod> getAllFinishingMethods() {
		return allFinishingMethods;
	}

	public void setAllFinishingMethods(ArrayList<PlantDepartmentFinMethod> allFinishingMethods) {
		this.allFinishingMethods = allFinishingMethods;
	}

	public ArrayList<FlexibleStorageLocation> getFlexibleStorageLocations() {
		return flexibleStorageLocations;
	}

	public void setFlexibleStorageLocations(ArrayList<FlexibleStorageLocation> flexibleStorageLocations) {
		this.flexibleStorageLocations = flexibleStorageLocations;
	}

	public ArrayList<MatSortPosition> getMatSortPositions() {
		return matSortPositions;
	}

	public void setMatSortPositions(ArrayList<MatSortPosition> matSortPositions) {
		this.matSortPositions = matSortPositions;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
