package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A user group to which a workflow is offered (a line of USERGROUPPERWORKFLOW); the line's ID is the user group's.
 */
public class UserGroupPerWorkflow extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private long workflowID;
	private UserGroup userGroup;
	/**
	 * Every new line starts with flag 'X' until the caller sets another one.
	 */
	private char dbFlag = 'X';

	public UserGroupPerWorkflow() {
		// This constructor leaves workflowID at 0 and userGroup null.
		super();
	}

	public UserGroupPerWorkflow(long workflowID, UserGroup userGroup) {
		// The line borrows the group's ID, so userGroup must not be null. Two lines of the same
		// group share one ID, even for different workflows.
		super(userGroup.getID());
		this.workflowID = workflowID;
		this.userGroup = userGroup;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public long getWorkflowID() {
		return workflowID;
	}

	public void setWorkflowID(long workflowID) {
		this.workflowID = workflowID;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}
}
