package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A group of system users with its rights; a single-task group's users take single-task
 * licences.
 */
public class UserGroup extends PersistentObject {

	private String groupName;
	private String description;
	private boolean singleTask;

	public UserGroup() {
		this(-1L);
	}

	public UserGroup(long userGroupID) {
		super(userGroupID);
		fillDefaultValues();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSingleTask() {
		return singleTask;
	}

	public void setSingleTask(boolean singleTask) {
		this.singleTask = singleTask;
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		groupName = "";
		description = "";
		singleTask = false;
	}
}
