/*
 * Persistence contract for the user groups linked to a workflow, kept as child rows of it and
 * listed by workflow ID.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroupPerWorkflow;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDUserGroupPerWorkflow extends IPDPOChild<UserGroupPerWorkflow> {

	List<UserGroupPerWorkflow> getUserGroupsPerWorkflow(long workflowID) throws ServerArchipelException;
}
