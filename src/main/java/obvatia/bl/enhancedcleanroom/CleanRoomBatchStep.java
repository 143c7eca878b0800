/*
 * Holds one configured batch step of a plant as a plain persistent record, whose getters and
 * setters store and return values unchanged and validate nothing.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UserInstructionType;
import obvatia.bl.plant.Plant;

/**
 * A step of the cleanroom batches of a plant (CLEANROOMBATCHSTEP): step number, description and the user instruction type shown at it.
 */
public class CleanRoomBatchStep extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	/**
	 * An int with no range check here, and this class does not make a step number unique within
	 * one plant.
	 */
	private int step;
	private String description;
	private UserInstructionType instructionType;

	public CleanRoomBatchStep() {
		super();
	}

	public CleanRoomBatchStep(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UserInstructionType getInstructionType() {
		return instructionType;
	}

	public void setInstructionType(UserInstructionType instructionType) {
		this.instructionType = instructionType;
	}
}
