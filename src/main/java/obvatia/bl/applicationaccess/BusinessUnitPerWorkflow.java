/*
 * Links one workflow to one business unit as a child line of the workflow. The line carries the
 * database flag, 'X' until set, that storing the workflow's lines acts on.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A business unit to which a workflow is offered (a line of BUSINESSUNITPERWORKFLOW); the line's ID is the business unit's.
 */
public class BusinessUnitPerWorkflow extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private long workflowID;
	private BusinessUnit businessUnit;
	private char dbFlag = 'X';

	public BusinessUnitPerWorkflow() {
		super();
	}

	public BusinessUnitPerWorkflow(long workflowID, BusinessUnit businessUnit) {
		// The line takes the business unit's ID as its own, so businessUnit must not be null here,
		// and two lines for the same unit get the same ID.
		super(businessUnit.getID());
		this.workflowID = workflowID;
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

	public long getWorkflowID() {
		return workflowID;
	}

	public void setWorkflowID(long workflowID) {
		this.workflowID = workflowID;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}
}
