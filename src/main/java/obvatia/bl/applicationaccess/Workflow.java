/*
 * Holds a workflow's own fields and three child lists: its steps, and the business units and user
 * groups it is linked to. The setters store the lists passed in and the getters return those same
 * objects, so a change a caller makes to a returned list changes the workflow. numberOfSteps and
 * the step list are set separately.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

import java.util.List;

/**
 * A workflow (WORKFLOW): a sequence of steps (dialogs, reports) that the wizard menu and the
 * toolbar offer to the business units and user groups that it is linked to.
 */
public class Workflow extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private int displaySequence;
	private boolean active;
	/**
	 * numberOfSteps is a short, so it holds at most 32767, and nothing here keeps it equal to the
	 * size of workflowSteps.
	 */
	private short numberOfSteps;
	/**
	 * The lists are null until they are set. The setters do not set each child's link back to the
	 * workflow (WorkflowStep.workflow, UserGroupPerWorkflow.workflowID), so the caller must set
	 * those links.
	 */
	private List<WorkflowStep> workflowSteps;
	private List<BusinessUnitPerWorkflow> businessUnitsPerWorkflow;
	private List<UserGroupPerWorkflow> userGroupsPerWorkflow;

	public Workflow() {
		super();
	}

	public Workflow(long workflowID) {
		super(workflowID);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getDisplaySequence() {
		return displaySequence;
	}

	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public short getNumberOfSteps() {
		return numberOfSteps;
	}

	public void setNumberOfSteps(short numberOfSteps) {
		this.numberOfSteps = numberOfSteps;
	}

	public List<WorkflowStep> getWorkflowSteps() {
		return workflowSteps;
	}

	public void setWorkflowSteps(List<WorkflowStep> workflowSteps) {
		this.workflowSteps = workflowSteps;
	}

	public List<BusinessUnitPerWorkflow> getBusinessUnitsPerWorkflow() {
		return businessUnitsPerWorkflow;
	}

	public void setBusinessUnitsPerWorkflow(List<BusinessUnitPerWorkflow> businessUnitsPerWorkflow) {
		this.businessUnitsPerWorkflow = businessUnitsPerWorkflow;
	}

	public List<UserGroupPerWorkflow> getUserGroupsPerWorkflow() {
		return userGroupsPerWorkflow;
	}

	public void setUserGroupsPerWorkflow(List<UserGroupPerWorkflow> userGroupsPerWorkflow) {
		this.userGroupsPerWorkflow = userGroupsPerWorkflow;
	}
}
