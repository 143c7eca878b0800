/*
 * Declares child persistence for business units linked to workflows, adding a lookup of one
 * workflow's links.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.BusinessUnitPerWorkflow;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDBusinessUnitPerWorkflow extends IPDPOChild<BusinessUnitPerWorkflow> {

	List<BusinessUnitPerWorkflow> getBusinessUnitPerWorkflow(long workflowID) throws ServerArchipelException;
}
