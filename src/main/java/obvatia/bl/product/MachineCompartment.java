package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A MachineCompartment as the persistence delegates read and store it.
 */
public class MachineCompartment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;
	/**
	 * Back-reference only: setting it does not add this compartment to getAllMachineCompartment()
	 * of the machine.
	 */
	private Machine machine;
	private String code;
	// the most that the compartment takes (the weight that a cleanroom batch in it may reach)
	private int maxLoad;

	public MachineCompartment() {
		super();
	}

	public MachineCompartment(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Machine getMachine() {
		return machine;
	}

	public void setMachine(Machine machine) {
		this.machine = machine;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * A whole number, while the MachineCompartmentLimit weights are doubles. The setter takes any
	 * int, including zero and negatives.
	 */
	public int getMaxLoad() {
		return maxLoad;
	}

	public void setMaxLoad(int maxLoad) {
		this.maxLoad = maxLoad;
	}
}
