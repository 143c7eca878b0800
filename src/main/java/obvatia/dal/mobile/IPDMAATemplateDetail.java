/*
 * Adds a bulk delete and a described list of details to the generic persistence contract for
 * template details, each scoped to one template header ID.
 */
package obvatia.dal.mobile;

import obvatia.bl.mobile.MAATemplateDetail;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDMAATemplateDetail extends IPersistenceDelegate<MAATemplateDetail> {

	void removeAllMAATDetails(long templateHeaderID) throws ServerArchipelException;

	List<MAATemplateDetail> getCurrentTemplateDescriptionDetailsList(long templateHeaderID) throws ServerArchipelException;
}
