package obvatia.bl.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A contract user group (CONTRACTUSERGROUP table). It is stored as a line of its owner (database flag).
 */
public class ContractUserGroup extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The flag starts at 'X' in both constructors, and only setDbFlag changes it afterwards. It is
	 * the IPOChild flag that goes with storing this group as a line of its owner.
	 */
	private char dbFlag = 'X';
	private String description;
	private String groupName;

	public ContractUserGroup() {
		super();
	}

	public ContractUserGroup(long id) {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
