/*
 * Links a washing process to one Machine and carries a char flag; both change only through their
 * setters.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A MachineWashingProcess as the persistence delegates read and store it.
 */
public class MachineWashingProcess extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * A char field, so it holds char 0 until setDbFlag runs.
	 */
	private char dbFlag;
	private Machine machine;

	public MachineWashingProcess() {
		super();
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
}
