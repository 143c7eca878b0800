package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * The settings of a repair type in a plant (a line of the repair type).
 */
public class PlantRepairTypeSettings extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private RepairType repairType;

	/**
	 * Each new line starts with flag 'X', the same flag that RepairType gives the descriptions it
	 * reads; setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public PlantRepairTypeSettings() {
		super();
	}

	public PlantRepairTypeSettings(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

}
