package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

/**
 * A plant department that a user instruction is not shown in, with the code and name of the plant
 * the department belongs to (for a general instruction: one for all customers).
 */
public class GeneralUserInstructionExclPlantDep extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PlantDepartment plantDepartment;
	/**
	 * Plant code and name are plain text beside the department; nothing here keeps them in step
	 * with the department's plant.
	 */
	private String plantCode;
	private String plantName;

	public GeneralUserInstructionExclPlantDep() {
		// Without an ID the object starts at -1, as the other objects of this package do.
		this(-1L);
	}

	public GeneralUserInstructionExclPlantDep(long generalUserInstructionExclPlantDepID) {
		super(generalUserInstructionExclPlantDepID);
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getPlantName() {
		return plantName;
	}

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}
}
