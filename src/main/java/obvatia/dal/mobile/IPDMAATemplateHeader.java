/*
 * Adds to the generic persistence contract for template headers a query that turns selection
 * criteria into DTOMobileAccessTemplate rows for the control table.
 */
package obvatia.dal.mobile;

import obvatia.bl.mobile.MAATemplateHeader;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.DTOMobileAccessTemplate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

public interface IPDMAATemplateHeader extends IPersistenceDelegate<MAATemplateHeader> {

	List<DTOMobileAccessTemplate> getCollectionForControlTable(SelectionCriteria sc) throws ServerArchipelException;
}
