/*
 * Stores mobile application access templates and customer extra info through the data-access
 * objects held in its fields, and passes read queries straight to them. Saving a template first
 * inserts or updates the header. It then deletes all detail lines of that header and re-creates
 * them from the given list, linking each one to the header. The two write methods are marked to
 * commit, so each call runs as one committed unit.
 */
package obvatia.bl.mobile;

import obvatia.bl.GenericManager;
import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomerExtraInfo;
import obvatia.dal.mobile.IPDMAATemplateAttribute;
import obvatia.dal.mobile.IPDMAATemplateDetail;
import obvatia.dal.mobile.IPDMAATemplateHeader;
import obvatia.dto.ra.DTOMobileAccessTemplate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

@AbsTransactional
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class MobileApplicationAccessMgr extends GenericManager implements
		IMobileApplicationAccessMgr {

	private IPDMAATemplateHeader pdMAATemplateHeader;
	private IPDMAATemplateAttribute pdMAATemplateAttribute;
	private IPDMAATemplateDetail pdMAATemplateDetail;
	private IPDCustomerExtraInfo pdCustomerExtraInfo;

	@Override
	@AbsTransactional(doCommit = true)
	public long processMobileAccessTemplateLines(MAATemplateHeader mth,
			List<MAATemplateDetail> maatdList) throws ServerArchipelException {

		long id = -1;

		// A positive ID marks a header that is already stored, so it is updated; zero or a
		// negative ID means a new header to insert.
		if (mth.getID() > 0) {
			pdMAATemplateHeader.store(mth);
		} else {
			pdMAATemplateHeader.create(mth);
		}
		
		// The ID is read after store or create, so the caller gets the header's ID as it stands
		// after the save.
		id=mth.getID();
		
		// the details are always replaced as a whole
		pdMAATemplateDetail.removeAllMAATDetails(mth.getID());

		for (MAATemplateDetail maatd : maatdList) {
			// Each detail is linked to the saved header before it is inserted, so the new rows
			// belong to this header.
			maatd.setMaaTemplateHeader(mth);
			pdMAATemplateDetail.create(maatd);

		}
		
		return id;
	}

	@Override
	public List<MAATemplateAttribute> getAllRAMobileAppAccessAttributes()
			throws ServerArchipelException {
		return pdMAATemplateAttribute.getAllRAMobileAppAccessAttributes();
	}

	@Override
	public List<MAATemplateDetail> getCurrentTemplateDescriptionDetailsList(
			long templateHeaderID) throws ServerArchipelException {
		return pdMAATemplateDetail
				.getCurrentTemplateDescriptionDetailsList(templateHeaderID);
	}

	@Override
	public List<DTOMobileAccessTemplate> getCollectionForControlTable(
			SelectionCriteria sc) throws ServerArchipelException {
		return pdMAATemplateHeader.getCollectionForControlTable(sc);
	}

	@AbsTransactional(doCommit = true)
	@Override
	public void storeAllMobileTemplates(List<CustomerExtraInfo> customerList)
			throws ServerArchipelException {
		for (CustomerExtraInfo cei : customerList) {

			// Each customer is upserted on its own: it is updated if a row for its ID already
			// exists, otherwise it is inserted.
			if (pdCustomerExtraInfo
					.existsCustomerInCustomerExtraInfo(cei.getID())) {
				pdCustomerExtraInfo.store(cei);
			} else {
				pdCustomerExtraInfo.create(cei);
			}

		}

	}

}
