package obvatia.bl.mobile;

import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.dto.ra.DTOMobileAccessTemplate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * The mobile application access templates: which attributes of the route assistant a template
 * switches, and the customer extra info that they are stored with.
 */
public interface IMobileApplicationAccessMgr {

	/**
	 * Stores the template lines given under the header.
	 */
	long processMobileAccessTemplateLines(MAATemplateHeader mth, List<MAATemplateDetail> maatdList) throws ServerArchipelException;

	List<MAATemplateAttribute> getAllRAMobileAppAccessAttributes() throws ServerArchipelException;

	List<MAATemplateDetail> getCurrentTemplateDescriptionDetailsList(long templateHeaderID) throws ServerArchipelException;

	List<DTOMobileAccessTemplate> getCollectionForControlTable(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Stores the templates held by the given customers' extra info.
	 */
	void storeAllMobileTemplates(List<CustomerExtraInfo> customerList) throws ServerArchipelException;
}
