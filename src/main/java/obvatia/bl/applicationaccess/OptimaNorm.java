package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;

/**
 * The quantity that a plant department is to deliver to the Optima on a day of the week
 * (OPTIMANORM); a line of the plant department.
 */
public class OptimaNorm extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The department is held by ID only, not as an object.
	 */
	private long plantDepartmentID;
	private Day day;
	private long normQuantity;
	/**
	 * A new line starts with flag 'X'. The flag is reached through IPOChild, so code that handles
	 * the department's lines can set it.
	 */
	private char dbFlag = 'X';

	public OptimaNorm() {
		this(-1L);
	}

	public OptimaNorm(long optimaNormID) {
		super(optimaNormID);
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	public long getNormQuantity() {
		return normQuantity;
	}

	public void setNormQuantity(long normQuantity) {
		this.normQuantity = normQuantity;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
