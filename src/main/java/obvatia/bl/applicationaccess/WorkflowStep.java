package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A step of a workflow (WORKFLOWSTEP), in the order of its sequence number. A dialog step (type 1)
 * opens its dialog, a report step (type 4) its report's dialog; each with the rights that the
 * user's group has in it.
 */
public class WorkflowStep extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the report type has a constant here; the dialog type 1 does not.
	 */
	public static final int STEPTYPE_REPORT = 4;

	/**
	 * Refers back to its workflow; setting it does not add the step to the workflow's list.
	 */
	private Workflow workflow;
	private int sequenceNumber;
	private int stepType;
	/**
	 * Which of dialog and report a step uses follows stepType. Nothing here stops both from being
	 * set.
	 */
	private MenuItem dialog;
	private MenuItem report;
	/**
	 * Starts at 'X' for every new step.
	 */
	private char dbFlag = 'X';

	public WorkflowStep() {
		super();
	}

	public WorkflowStep(long workflowStepID) {
		super(workflowStepID);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getStepType() {
		return stepType;
	}

	public void setStepType(int stepType) {
		this.stepType = stepType;
	}

	public MenuItem getDialog() {
		return dialog;
	}

	public void setDialog(MenuItem dialog) {
		this.dialog = dialog;
	}

	public MenuItem getReport() {
		return report;
	}

	public void setReport(MenuItem report) {
		this.report = report;
	}
}
