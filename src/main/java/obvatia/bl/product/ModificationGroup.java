/*
 * Holds a modification group's two RepairType links, each null until its setter runs; the class
 * has no other instance fields.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.RepairType;

/**
 * A ModificationGroup as the persistence delegates read and store it.
 */
public class ModificationGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The same pair of RepairType links also sits on Modification; nothing here copies values
	 * between the two classes.
	 */
	private RepairType repairType;
	private RepairType repairTypeCOG;

	public ModificationGroup() {
		super();
	}

	public ModificationGroup(long id) {
		super(id);
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public RepairType getRepairTypeCOG() {
		return repairTypeCOG;
	}

	public void setRepairTypeCOG(RepairType repairTypeCOG) {
		this.repairTypeCOG = repairTypeCOG;
	}
}
