/*
 * Plain serializable bean that carries one plant department between layers; every field is set and
 * read only through its getter and setter pair, with no checks or derived values.
 */
package obvatia.dto.bpa;

import java.io.Serializable;

/**
 * A plant department as the BPA app lists it, and whether it is the plant's default department.
 */
public class BPAPlantDepartmentDTO implements Serializable {
	/**
	 * Kept fixed at 1, so Java matches serialized data by this number rather than a computed hash,
	 * and adding a field does not by itself break reading older data.
	 */
	private static final long serialVersionUID = 1L;

	private long plantDepartmentID;
	private String plantDepartmentDescription;
	/**
	 * Stays false unless a caller sets it, so a department built without the setter reads as not
	 * the default.
	 */
	private boolean defaultPlantDepartment;

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public String getPlantDepartmentDescription() {
		return plantDepartmentDescription;
	}

	public void setPlantDepartmentDescription(String plantDepartmentDescription) {
		this.plantDepartmentDescription = plantDepartmentDescription;
	}

	public boolean isDefaultPlantDepartment() {
		return defaultPlantDepartment;
	}

	public void setDefaultPlantDepartment(boolean defaultPlantDepartment) {
		this.defaultPlantDepartment = defaultPlantDepartment;
	}
}
