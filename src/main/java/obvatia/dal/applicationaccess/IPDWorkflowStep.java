package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WorkflowStep;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract of the workflow steps; loadAll reads every step of one workflow ID.
 */
public interface IPDWorkflowStep extends IPDPOChild<WorkflowStep> {

	/** The steps of the workflow in their order; loadDetails adds the dialog of each dialog and report step. */
	List<WorkflowStep> loadAll(long workflowID, boolean loadDetails) throws ServerArchipelException;
}
