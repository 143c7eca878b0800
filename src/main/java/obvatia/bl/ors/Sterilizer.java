/*
 * Holds one sterilizer: its business unit, plant, code, active flag, description, workstation,
 * charge number counter and list of sterilizer processes. Every field is a plain get and set pair
 * with no checks or derived values.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import java.util.ArrayList;

/**
 * A Sterilizer as the persistence delegates read and store it.
 */
public class Sterilizer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private Plant plant;
	private String code;
	private boolean active;
	private String description;
	private Workstation workstation;
	/**
	 * This is only stored here. No method in this class increments it or builds a charge number
	 * from it.
	 */
	private long chargeNumberCounter;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private ArrayList<SterilizerProcess> allSterilizerProcesses;

	public Sterilizer() {
		super();
	}

	/**
	 * SterilizationRun holds a Sterilizer, which can be built from an ID alone this way.
	 */
	public Sterilizer(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public long getChargeNumberCounter() {
		return chargeNumberCounter;
	}

	public void setChargeNumberCounter(long chargeNumberCounter) {
		this.chargeNumberCounter = chargeNumberCounter;
	}

	public ArrayList<SterilizerProcess> getAllSterilizerProcesses() {
		return allSterilizerProcesses;
	}

	public void setAllSterilizerProcesses(ArrayList<SterilizerProcess> allSterilizerProcesses) {
		this.allSterilizerProcesses = allSterilizerProcesses;
	}
}
