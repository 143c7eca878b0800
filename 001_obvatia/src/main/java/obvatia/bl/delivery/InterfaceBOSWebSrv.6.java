package obvatia.bl.delivery;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeType;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance, so the result lists (sdResult, poResult)
 * held as fields are not shared between callers.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrv extends InterfaceBOSGenericWebSrv {

	/**
	 * Validates the supplied SizeDefinition(s)
	 * 
	 * @param sdList
	 * @param header
	 * @return error code
	 */

	public String getErrorCodeSizeDef(ArrayList sdList, ABSServiceHeader header) {

		// A null list counts as valid: empty error code and sdResult left as it was, not reset.
		if (sdList == null)
			return "";

		try {
			Iterator it = sdList.iterator();
			// Results are rebuilt per call; on most failure paths sdResult is set to null, so
			// callers must check the error code before reading it.
			sdResult = new ArrayList();

			while (it.hasNext()) {

				/**
				 * 1. check if object already exists
				 */

				SizeDefinition sd = (SizeDefinition) it.next();

				String sdCode = sd.getCode();
				long sdID = -1;

				SizeDefinition tmpSD = new SizeDefinition();

				try {
					// A lookup that throws leaves sdID at -1, which the mode checks below treat as
					// "record does not exist".
					sdID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sdCode);
					sd.setID(sdID);
					tmpSD.setID(sdID);
					// tmpSD keeps the stored state so step 4 can compare the unfinishedLength flag
					// against the incoming object.
					pdSizeDefinition.load(tmpSD);

					if (isRetrieveMode(header, sdID)) {

						// retrieve mode - record exists - add record to results
						sdResult.add(sd);
						// In retrieve mode an existing record is returned as supplied;
						// description, size type and store steps are skipped.
						continue;

					} else if (isAddMode(header, sdID))

						// add mode - record exists - return already exists error
						return "PRD023";
				} catch (Exception e) {

					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					// A missing record is an error only in update or retrieve mode; add mode falls
					// through and creates it.
					if (isUpdateMode(header, sdID) || isRetrieveMode(header, sdID))
						// update or retrieve mode - record does not exist - return not exist error
						return "PRD024";
				}

				/**
				 * 2. Fill Description Objects
				 */

				String description = sd.getDescription(session.getCurrentLanguage()).getDescription();

				if (isAddMode(header, sdID)) {

					DescriptionObject descrObj = new DescriptionObject('I', session.getCurrentLanguage(),
							(description != null ? description : sd.getCode()));
					ArrayList descr = new ArrayList();
					descr.add(descrObj);
					sd.setAllDescriptions(descr);

				} else if (isUpdateMode(header, sdID)) {
					DescriptionObject descrObj = sd.getDescription(session.getCurrentLanguage());
					if (descrObj != null) {
						descrObj.setDbFlag('U');
					} else {
						descrObj = new DescriptionObject('I', session.getCurrentLanguage(),
								(description != null ? description : sd.getCode()));
						if (sd.getAllDescriptions() == null) {
							ArrayList descr = new ArrayList();
							descr.add(descrObj);
							sd.setAllDescriptions(descr);
						} else
							sd.getAllDescriptions().add(descrObj);
					}
				}

				/**
				 * 3. check if a size type is assigned to the size definition
				 */

				SizeType st = sd.getSizeType();
				long sizetypeID = -1;

				// Size type is optional; a null or blank code skips creation and storing of the
				// size type entirely.
				if (st != null && st.getCode() != null && !"".equals(st.getCode())) {

					SizeType tmpST = new SizeType();

					try {
						sizetypeID = HelperService.getIDByCode("SIZETYPE", "CODE", "SIZETYPE_ID", st.getCode());
						tmpST.setID(sizetypeID);
						pdSizeType.load(tmpST);
						st.setID(tmpST.getID());
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						// An unknown size type is created on the fly with usage type 1, except in
						// update mode where it is an error.
						if (isUpdateMode(header, sizetypeID))
							// update mode - record does not exist - return not exist error
							return "PRD025";
						tmpST.setCode(st.getCode());
						tmpST.setUsageType(1);
					}

					if (st.getDescription(session.getCurrentLanguage()) != null) {
						DescriptionObject sizeTypeDescr = new DescriptionObject('U', session.getCurrentLanguage(),
								st.getDescription(session.getCurrentLanguage()).getDescription());
						ArrayList descr = new ArrayList();
						descr.add(sizeTypeDescr);
						tmpST.setAllDescriptions(descr);
					}

					try {
						// -1 means the lookup failed, so the type is created; otherwise the loaded
						// type is stored with the new description.
						if (sizetypeID == -1)
							pdSizeType.create(tmpST);
						else
							pdSizeType.store(tmpST);

					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PRD0271";
					}
				}

				if (isUpdateMode(header, sdID)) {
					/**
					 * 4. if unfinishedLength was checked, you cannot change this flag
					 */
					if (sd.isUnfinishedLength() != tmpSD.isUnfinishedLength())
						if (!sd.isUnfinishedLength() && pdSizeDefinition.getUnfinishedSizeID(sdID) >= 0) {
							return "PRD026";
						}
				}

				/**
				 * 5. check if unfinished size definition has been defined
				 */
				if (sd.getUnfinishedSizeDefinition() != null) {
					try {
						// This overwrites sdID with the ID of the unfinished size definition, and
						// step 6 then picks add or update mode using that ID.
						sdID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID",
								sd.getUnfinishedSizeDefinition().getCode());
						if (!sd.isUnfinishedLength())
							return "PRD027";
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						sdResult = null;
						// unfinished size definition does not exist - return not exist error
						return "PRD024";
					}
				}

				/**
				 * 6. modify or create the object
				 */

				try {
					if (isAddMode(header, sdID))
						pdSizeDefinition.create(sd);
					if (isUpdateMode(header, sdID))
						pdSizeDefinition.store(sd);
					// The code is blanked after create/store, so returned objects carry IDs but no
					// code.
					sd.setCode("");
					sdResult.add(sd);

				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					sdResult = null;
					return "PRD0271";
				}

			}
			return "";
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			sdResult = null;
			return "PRD0271";
		}
	}

	/**
	 * Validates the supplied PurchaseOrder(s) (basic validation -
	 * approvalDate)
	 * 
	 * @param poList
	 * @param session
	 * @param dateApproval
	 * @param isConfirmation
	 * @return error code
	 */

	public String getErrorCodePurchaseOrder(ArrayList poList, Session session, java.sql.Date dateApproval,
			boolean isConfirmation) {
		try {

			/**
			 * 1. nothing to validate
			 */
			if ((poList == null && dateApproval == null) && isConfirmation == false)
				return "";

			poResult = new ArrayList();

			// Date-only mode: not a confirmation, no POs given, but a date; every PO matching the
			// date criteria is returned with details.
			boolean isDateCheckOnly = (!isConfirmation && (poList == null || poList.isEmpty()) && dateApproval != null);

			// all PO selected by approval date
			if (isDateCheckOnly) {

				SelectionCriteria dateCriteria = new SelectionCriteria();
				// Operator 4 and type 9 are passed through to SelectionCriteria unchanged.
				dateCriteria.addCondition("approvalDate", 4, dateApproval, 9);

				ArrayList tmp = pdPurchaseOrderHeader.getCollection(dateCriteria);
				Iterator it = tmp.iterator();

				while (it.hasNext()) {

					PurchaseOrderHeader poHeader = (PurchaseOrderHeader) it.next();

					try {

						/**
						 * 3.3 load details
						 */
						pdPurchaseOrderHeader.loadDetails(poHeader);

						/**
						 * 3.4 add result
						 */

						poResult.add(poHeader);

					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PUR001";
					}

				}

				tmp = null;

			} else {

				/**
				 * 2. else take each and check basic data
				 */
				Iterator it = poList.iterator();
				while (it.hasNext()) {

					PurchaseOrderHeader poh = (PurchaseOrderHeader) it.next();

					/**
					 * 3. check businessUnit
					 */
					if (poh.getBusinessUnit() == null || "".equals(poh.getBusinessUnit().getCode()))
						return "BUN001";

					String buCode = poh.getBusinessUnit().getCode();
					long buID = -1;

					try {
						buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", buCode);
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "BUN001";
					}

					// check existing user-BU relation
					try {
						// Only a thrown exception blocks access here; the returned value is not
						// checked.
						pdBusinessUnitPerUserGroup.isExistingRecord(buID,
								session.getSysUserProfile().getUserGroup().getID());
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "BUN003";
					}

					/**
					 * 3.1 check ID
					 */

					long poID = -1;

					try {
						poID = pdPurchaseOrderHeader.findUniqueByNumberAndBusinessUnit(poh.getPurchaseOrderNumber(),
								buID);
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PUR001";
					}

					// A negative ID means no PO with this number exists in the business unit.
					if (poID < 0) {
						// PO not found
						return "PUR001";
					}

					/**
					 * 3.2 load header for date check and other data
					 */
					try {
						final PurchaseOrderHeader poHeader = new PurchaseOrderHeader(poID);
						pdPurchaseOrderHeader.load(poHeader);

						if (!isConfirmation) {

							// Outside confirmation, a PO is returned only when its approval date
							// is on or after dateApproval; older ones are silently skipped. If
							// dateApproval is null the comparison result depends on ABSDateUtils.
							if (ABSDateUtils.compareSQLDates(poHeader.getApprovalDate(), dateApproval) >= 0) {

								/**
								 * fill poheader
								 */

								pdStockRoom.load(poHeader.getStockRoom());
								pdSupplier.load(poHeader.getSupplier());
								pdBusinessUnit.load(poHeader.getBusinessUnit());
								poResult.add(poHeader);
							}
						}

						if (isConfirmation) {
							// Confirmation accepts only status codes "10" and "20"; any other
							// status stops the whole batch with PUR002.
							if (!poHeader.getStatus().getCode().equals("10")
									&& !poHeader.getStatus().getCode().equals("20"))
								return "PUR002";
							poResult.add(poHeader);
						}

					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						return "PUR001";
					}

				}
			}

			return "";

		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			// The outer handler clears sdResult, not poResult, and returns the size-definition
			// error code.
			sdResult = null;
			return "PRD0271";
		}

	}

	protected boolean isNotNull(String s) {
		if (s == null || "".equals(s))
			return false;
		return true;
	}

	private String getModificationGroups(Product prod, int cnt) {

		// cnt is a zero-based index; past the end or with no groups, an empty result means nothing
		// to do.
		if (prod.getAllModificationGroups() == null || cnt >= prod.getAllModificationGroups().size())
			return "";

		if (prod.getAllModificationGroups().get(cnt) == null)
			return "";

		ProductModificationGroup pmg = (ProductModificationGroup) prod.getAllModificationGroups().get(cnt);
		long modificationGroupID = -1;

		try {
			modificationGroupID = HelperService.getIDByCode("MODIFICATIONGROUP", "CODE", "MODIFICATIONGROUP_ID",
					pmg.getCode());

			pmg.setID(modificationGroupID);
			// Sequence numbers are one-based: index 0 is stored as sequence 1.
			pmg.setSequenceNumber((short) (cnt + 1));

			// modify modification group object
			prod.getAllModificationGroups().set(cnt, pmg);

		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return "PRD064";
		}

		return "";

	}

}
