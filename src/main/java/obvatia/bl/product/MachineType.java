package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A MachineType as the persistence delegates read and store it.
 */
public class MachineType extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * No state of its own beyond PersistentObject. Machine.machinetype refers to it.
	 */
	public MachineType() {
		super();
	}

	public MachineType(long id) {
		super(id);
	}
}
