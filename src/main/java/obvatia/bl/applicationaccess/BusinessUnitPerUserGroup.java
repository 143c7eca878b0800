package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.plant.BusinessUnit;

/**
 * A business unit as a line of a user group (BUSINESSUNITSPERUSERGROUP): the users of the group
 * may work in it. Its ID is the business unit's ID; the database flag tells what storing the
 * group's lines does with it.
 */
public class BusinessUnitPerUserGroup extends BusinessUnit implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Each new line starts with flag 'X', like the other lines of this package.
	 */
	private char dbFlag = 'X';

	public BusinessUnitPerUserGroup() {
		super();
	}

	public BusinessUnitPerUserGroup(long businessUnitID) {
		super(businessUnitID);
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
