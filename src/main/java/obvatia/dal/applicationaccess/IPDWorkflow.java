/*
 * Persistence contract for workflows: the highest display sequence in use, one workflow for the
 * wizard menu, and the toolbar workflows of a business unit and user group.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workflow;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDWorkflow extends IPersistenceDelegate<Workflow> {

	int getMaxDisplaySequenceForWorkflow() throws ServerArchipelException;

	Workflow getWorkflowForWizardMenu(long workflowID) throws ServerArchipelException;

	ArrayList<Workflow> getAllWorkflowsForToolbar(long businessUnitID,long userGroupID) throws ServerArchipelException;
}
