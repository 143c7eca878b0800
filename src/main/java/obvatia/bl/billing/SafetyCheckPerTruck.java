package obvatia.bl.billing;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Truck;

/**
 * A safety check of a truck: the link between the truck and the check, stored with the truck's
 * lines.
 */
public class SafetyCheckPerTruck extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Truck truck;
	private SafetyCheck safetyCheck;
	/**
	 * Every new link starts with flag 'X'. Through the IPOChild accessors, whoever stores the
	 * truck's lines can read and change it.
	 */
	private char dbFlag = 'X';

	public SafetyCheckPerTruck() {
		this(-1L);
	}

	public SafetyCheckPerTruck(long id) {
		super(id);
	}

	public Truck getTruck() {
		return truck;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}

	public SafetyCheck getSafetyCheck() {
		return safetyCheck;
	}

	public void setSafetyCheck(SafetyCheck safetyCheck) {
		this.safetyCheck = safetyCheck;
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
