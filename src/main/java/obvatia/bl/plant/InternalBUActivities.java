/*
 * Links an Activity to a business unit and to an internal processing business unit, with fixed and
 * default flags and the IPOChild change flag. Every field is set and read directly, so nothing
 * here checks how the two units relate or how many entries are marked default.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Activity;

/**
 * A InternalBUActivities as the persistence delegates read and store it.
 */
public class InternalBUActivities extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * New entries start with the flag 'X' until setDbFlag replaces it.
	 */
	private char dbFlag = 'X';
	private Activity activity;
	private BusinessUnit internalProcessingBU;
	private boolean fixed;
	/**
	 * Read through isDefaultValue, whereas FormLayout and PlantDepartment read the same kind of
	 * field through isDefault.
	 */
	private boolean defaultValue;
	private BusinessUnit businessUnit;

	public InternalBUActivities() {
		super();
	}

	public InternalBUActivities(long id) {
		super(id);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public BusinessUnit getInternalProcessingBU() {
		return internalProcessingBU;
	}

	public void setInternalProcessingBU(BusinessUnit internalProcessingBU) {
		this.internalProcessingBU = internalProcessingBU;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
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
