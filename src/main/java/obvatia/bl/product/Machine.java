/*
 * Holds a machine of a Plant with its code, description, MachineType and active state, and two
 * lists, one of compartments and one of washing processes. As an IPOChild it carries a dbFlag. The
 * lists are stored and returned as given, so a caller that changes a returned list changes this
 * machine's list.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import java.util.List;

/**
 * A Machine as the persistence delegates read and store it.
 */
public class Machine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private Plant plant;
	private MachineType machinetype;
	private boolean active;
	/**
	 * Both lists are null until their setters run, so code that iterates them must handle null.
	 */
	private List<MachineCompartment> allMachineCompartment;
	private List<MachineWashingProcess> allMachineWashingProcess;
	/**
	 * No initial value is given, so this is char zero until setDbFlag runs, unlike ServiceTeam,
	 * which starts at 'X'.
	 */
	private char dbFlag;

	public Machine() {
		super();
	}

	public Machine(long id) {
		super(id);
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

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public MachineType getMachinetype() {
		return machinetype;
	}

	public void setMachinetype(MachineType machinetype) {
		this.machinetype = machinetype;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<MachineCompartment> getAllMachineCompartment() {
		return allMachineCompartment;
	}

	public void setAllMachineCompartment(List<MachineCompartment> allMachineCompartment) {
		this.allMachineCompartment = allMachineCompartment;
	}

	public List<MachineWashingProcess> getAllMachineWashingProcess() {
		return allMachineWashingProcess;
	}

	public void setAllMachineWashingProcess(List<MachineWashingProcess> allMachineWashingProcess) {
		this.allMachineWashingProcess = allMachineWashingProcess;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
