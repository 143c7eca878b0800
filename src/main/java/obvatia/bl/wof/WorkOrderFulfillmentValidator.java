/*
 * Validates work orders and scanned garment ID codes before garments are issued for work order
 * fulfillment, and reports each result as a WOFErrorCodes string. validateWorkOrder runs an
 * ordered chain of checks on a work order number and stops at the first failure. The unique-stock
 * ID code check loads the scanned item and runs its own checks. It then calls the public
 * stockroom-location and customer validators in turn and fills the response only when every check
 * passes. The not-unique-stock variant instead requires the code to be unknown, and both ID code
 * paths share the secondary-code rule. Module and setting values are read once per instance in
 * initialize and used by the checks.
 */
package obvatia.bl.wof;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservices.wof.WOFErrorCodes;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductConversion;
import obvatia.dal.garment.IPDLocationType;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IPDWorkOrderLineEmblemReservation;
import obvatia.dal.garment.IPDWorkOrderLinePreparation;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dto.wof.response.UniqueItemIssueResponseDTO;
import obvatia.dto.wof.response.WorkOrderResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;

import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Work Order Fulfillment validations.
 *
 */
@Service
@Scope("prototype")
public class WorkOrderFulfillmentValidator implements MethodObject {

	/**
	 * When the central stock module is present, an item must sit in the work order's processing
	 * stockroom to be issued.
	 */
	private boolean hasCentralStockRoom;
	/**
	 * A value of 1 requires picking locations and in-stock items, and 0 requires picked items. Any
	 * other value makes neither the location-type check nor the status check reject.
	 */
	private int confirmPickNoScan;
	/**
	 * When 0, a customer-owned item can be rejected as already sold; any other value skips that
	 * check.
	 */
	private int settingAllowCOGSales;
	/**
	 * When false, the free-of-charge and regular maximum-inventory checks are applied to
	 * unique-stock issues.
	 */
	private boolean settingExceedMaxFreeInventory;

	/**
	 * The DAL objects below either query validation data or loadInfo into the passed objects,
	 * filling related entities before their getters are compared.
	 */
	private IPDCustomer pdCustomer;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDStockRoom pdStockRoom;
	private IPDLocationType pdLocationType;
	private IPDStockRoomLocation pdStockRoomLocation;
	private IPDWorkOrder pdWorkOrder;
	private IPDProductConversion pdProductConversion;
	private IPDUniqueItem pdUniqueItem;
	private IPDWearerInventory pdWearerInventory;
	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	private IPDWorkOrderLinePreparation pdWorkOrderLinePreparation;
	private IPDWorkOrderLine pdWorkOrderLine;
	private IPDReasonCode pdReasonCode;
	private IPDWorkOrderLineEmblemReservation pdWorkOrderLineEmblemReservation;
	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs once after construction. The module flag is read outside the try, and the three
	 * settings are read in order. A failure only logs, leaving that setting and any later ones at
	 * their Java defaults of 0 or false.
	 */
	@PostConstruct
	private void initialize() {
		hasCentralStockRoom = systemSettingsAndModulesMgr.hasModule(ABSModules.CENTRALSTOCK);
		try {
			confirmPickNoScan = systemSettingsAndModulesMgr.getIntSettingValue("CONFIRMPICKNOSCAN");
			settingAllowCOGSales = systemSettingsAndModulesMgr.getIntSettingValue("ALLOWCOGSALES");
			settingExceedMaxFreeInventory = systemSettingsAndModulesMgr.getBooleanSettingValue("EXCEEDMAXFREEINVENTORY");
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.addToLog("missing system setting");
		}
	}

	/**
	 * Returns the OK code, or CODE_ITEM_NOT_ACCEPTED when the item's owner or related customer
	 * matches none of these: the work order customer, its debtor, master account, common customer
	 * or other customer. The ownership test runs only for customer-owned items with a wearer
	 * employment, and the related-customer test runs only when one is set.
	 */
	public String validateUniqueItemCustomerForIssueGarment(UniqueItemNonPool uinp, InfoDataForScanUniqueItemDTO workOrderInfoData)
			throws ServerArchipelException {

		// The debtor, master account, common and other customer are all dereferenced below, so
		// they must be non-null whenever a comparison is reached.
		Customer customer = pdCustomer.getCustomerMinimalInfoForWO(workOrderInfoData.getCustomerId());

		// Item owned by other customer
		if (uinp.isCustomerOwned() && uinp.getWearerEmployment() != null) {
			pdWearerEmployment.loadRelatedInfo(uinp.getWearerEmployment());
			// Example: the item customer is 7 and the work order customer is 5 with debtor 7. The
			// second comparison is false, so the whole conjunction is false and the item passes.
			if (uinp.getCustomer().getID() != customer.getID() && uinp.getCustomer().getID() != customer.getDebtor().getID()
					&& uinp.getCustomer().getID() != customer.getMasterAccount().getID()
					&& uinp.getCustomer().getID() != customer.getCommonCustomer().getID()
					&& uinp.getCustomer().getID() != customer.getOtherCustomer().getID()) {
				ExceptionHandlerServer.addToLog("[WOF] Item is owned by another customer.");
				return WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode();
			}
		}

		// Item related to other customer
		if (uinp.getRelatedCustomer() != null) {
			// Same five-way comparison as the ownership test, applied to the related customer
			// after it is loaded.
			pdCustomer.loadInfo(uinp.getRelatedCustomer());

			if (uinp.getRelatedCustomer().getID() != customer.getID() && uinp.getRelatedCustomer().getID() != customer.getDebtor().getID()
					&& uinp.getRelatedCustomer().getID() != customer.getMasterAccount().getID()
					&& uinp.getRelatedCustomer().getID() != customer.getCommonCustomer().getID()
					&& uinp.getRelatedCustomer().getID() != customer.getOtherCustomer().getID()) {
				ExceptionHandlerServer.addToLog("[WOF] Item is related to another customer");
				return WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode();
			}
		}
		return WOFErrorCodes.CODE_OK.getErrorCode();
	}

	/**
	 * Returns CODE_ITEM_NOT_ACCEPTED at the first failed check, in this order: a location exists,
	 * the stockroom matches when central stock is on, and the location type is picking when
	 * confirmPickNoScan is 1. Otherwise it returns the OK code.
	 */
	public String validateUniqueItemStockRoomLocationForIssue(UniqueItemNonPool uinp, long processingStockRoomID)
			throws ServerArchipelException {

		if (uinp.getUniqueItemFixedInfo().getStockRoomLocation() == null) {
			ExceptionHandlerServer.addToLog("[WOF] Item has no stockroom location defined.");
			return WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode();
		}

		// Loading the location fills its stockroom and location type, which the checks below read.
		pdStockRoomLocation.loadInfo(uinp.getUniqueItemFixedInfo().getStockRoomLocation());

		// Without the central stock module the stockroom is not compared, so an item in any
		// stockroom passes this step.
		if (hasCentralStockRoom) {
			if (uinp.getUniqueItemFixedInfo().getStockRoomLocation().getStockRoom().getID() != processingStockRoomID) {
				ExceptionHandlerServer.addToLog("[WOF] Item is in another stockroom than the stockroom defined at work order level.");
				return WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode();
			}
		}

		// The location type must be loaded before isPickingLocation is read below.
		pdStockRoom.loadInfo(uinp.getUniqueItemFixedInfo().getStockRoomLocation().getStockRoom());
		pdLocationType.loadInfo(uinp.getUniqueItemFixedInfo().getStockRoomLocation().getLocationType());

		if (confirmPickNoScan == 1) {
			if (uinp.getUniqueItemFixedInfo().getStockRoomLocation().getLocationType().isPickingLocation() == false) {
				ExceptionHandlerServer.addToLog("[WOF] Item was stored on a non-picking location and may therefore not be issued");
				return WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode();
			}
		}

		return WOFErrorCodes.CODE_OK.getErrorCode();
	}

	/**
	 * The returned DTO gets an error code from the first failing check, so the order of checks
	 * decides which code is reported. On success only the work order ID is set, and the error code
	 * stays at the DTO's default.
	 */
	public WorkOrderResponseDTO validateWorkOrder(long workOrderNumber) throws ServerArchipelException {

		WorkOrderResponseDTO workOrderInfoResponse = new WorkOrderResponseDTO();

		/*
		 * Find the workorder. Checks:
		 * - If no workorder found.
		 */
		WorkOrderValidationInfoDTO workOrderValidationInfo = pdWorkOrder.getWorkOrderValidationInfo(workOrderNumber);
		// An ID of zero or less is how the lookup signals that no work order matched the number.
		if (workOrderValidationInfo.getWorkOrderID() <= 0) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_NOT_FOUND.getErrorCode());
			return workOrderInfoResponse;
		}

		if (!workOrderValidationInfo.isProcessingStockroomRegisterPickingFromStock()) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_STOCKROOM_NOT_REGISTERED_FOR_PICKING_FROM_STOCK.getErrorCode());
			return workOrderInfoResponse;
		}

		if (!workOrderValidationInfo.isProcessingStockroomRegisterPickingForWO()) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_STOCKROOM_NOT_REGISTERED_FOR_PICKING_WO.getErrorCode());
			return workOrderInfoResponse;
		}

		// Only origins 1, 3, 4 and 5 are accepted; any other value, such as 2, is rejected.
		if (!(workOrderValidationInfo.getOrigin() == 1 || workOrderValidationInfo.getOrigin() == 3 || workOrderValidationInfo.getOrigin() == 4
				|| workOrderValidationInfo.getOrigin() == 5)) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_ORIGIN_NOT_ACCEPTED.getErrorCode());
			return workOrderInfoResponse;
		}

		// Only deliver-from values 1 and 2 pass. The line-to-issue checks below differ between the
		// two.
		if (!(workOrderValidationInfo.getDeliverFrom() == 2L || workOrderValidationInfo.getDeliverFrom() == 1L)) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_NOT_DELIVERED_FROM_STOCK_OR_DIRECT_PO.getErrorCode());
			return workOrderInfoResponse;
		}

		// The processing stockroom must be managed by the business unit of the current session.
		if (workOrderValidationInfo.getProcessingStockroomManagedByBUID() != ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID()) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_PROCESSING_STOCKROOM_NOT_MANAGED_BY_CURRENT_BU.getErrorCode());
			return workOrderInfoResponse;
		}

		// The four accepted status IDs are resolved by type "WO" and code in the session locale,
		// and the work order's status must equal one of them.
		long workorderNewStatusID = appServerCache.getStatusID("WO", "10", ServerSessionMgr.getCurrentSession().getLocale());
		long workorderInProgressStatusID = appServerCache.getStatusID("WO", "20", ServerSessionMgr.getCurrentSession().getLocale());
		long workorderInProgressPriorityStatusID = appServerCache.getStatusID("WO", "25", ServerSessionMgr.getCurrentSession().getLocale());
		long workorderPickedStatusID = appServerCache.getStatusID("WO", "15", ServerSessionMgr.getCurrentSession().getLocale());

		if (workOrderValidationInfo.getStatusID() != workorderNewStatusID && workOrderValidationInfo.getStatusID() != workorderInProgressStatusID
				&& workOrderValidationInfo.getStatusID() != workorderInProgressPriorityStatusID && workOrderValidationInfo.getStatusID() != workorderPickedStatusID) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_INCORRECT_STATUS.getErrorCode());
			return workOrderInfoResponse;
		}

		// A workstation ID of zero or less means unclaimed. Any positive ID other than the
		// session's workstation blocks the order.
		if (workOrderValidationInfo.getProcessingWorkstationID() > 0
				&& workOrderValidationInfo.getProcessingWorkstationID() != ServerSessionMgr.getCurrentSession().getWorkstationID()) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_IN_PROGRESS_ANOTHER_WORKSTATION.getErrorCode());
			return workOrderInfoResponse;
		}

		/*
		 * Check if there is at least one work order line preparation to issue or work order line not yet picked and of which the stock reservation quantity is greater than 0.
		 */
		boolean existsWorkOrderLinePreparation = pdWorkOrderLinePreparation.existsWorkOrderLinePreparationToIssueForWorkOrder(workOrderValidationInfo.getWorkOrderID());

		// Deliver-from 1 needs a line preparation to issue. Deliver-from 2 also accepts a line
		// reservation, which is queried only when no preparation exists because of the
		// short-circuit.
		if (workOrderValidationInfo.getDeliverFrom() == 1L && !existsWorkOrderLinePreparation) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_NO_LINE_TO_ISSUE.getErrorCode());
			return workOrderInfoResponse;
		}

		if (workOrderValidationInfo.getDeliverFrom() == 2L && !existsWorkOrderLinePreparation
				&& !pdWorkOrderLine.existsWorkOrderLineReservationToIssueForWorkOrder(workOrderValidationInfo.getWorkOrderID())) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_NO_LINE_TO_ISSUE.getErrorCode());
			return workOrderInfoResponse;
		}

		// Emblem reservations require a standard emblem location in the processing stockroom; the
		// location lookup runs only when reservations exist.
		if (pdWorkOrderLineEmblemReservation.existsWorkOrderLineEmblemReservationForWorkorder(workOrderValidationInfo.getWorkOrderID())
				&& !pdStockRoomLocation.existsStandardEmblemLocation(workOrderValidationInfo.getProcessingStockroomID())) {
			workOrderInfoResponse.setErrorCode(WOFErrorCodes.CODE_WORKORDER_NO_EMLBLEM_LOCATION_DEFINED.getErrorCode());
			return workOrderInfoResponse;
		}
		// Setting the ID only after every check passes lets callers treat a positive ID as
		// success.
		workOrderInfoResponse.setWorkOrderID(workOrderValidationInfo.getWorkOrderID());
		return workOrderInfoResponse;
	}

	/**
	 * Checks a scanned code against a work order line and returns CODE_ITEM_NOT_ACCEPTED with a
	 * log entry at the first failure. srgID keys the stock-reservation-per-grade record whose
	 * quality grade the item must match.
	 */
	public UniqueItemIssueResponseDTO validateIdCodeForIssueGarmentFromUniqueStock(String idCode, long workOrderLineID, long srgID, long workOrderID) throws ServerArchipelException {

		UniqueItemValidationDTO uniqueItemValidationDTO = pdUniqueItem.getUniqueItemByIDCodeForIssue(idCode);

		UniqueItemIssueResponseDTO responseDTO = new UniqueItemIssueResponseDTO();

		// ID code not found
		if (uniqueItemValidationDTO.getUniqueItemID() <= 0) {
			ExceptionHandlerServer.addToLog("[WOF] ID Code not found.");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		// Incorrect pool item status
		if (!(uniqueItemValidationDTO.getPoolItem() == 0 || uniqueItemValidationDTO.getPoolItem() == 2)) {
			ExceptionHandlerServer.addToLog("[WOF] UniqueItem.PoolItem different from 0 (Stock) and 2 (Non-pool)");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		// The item and its fixed info must be loaded before the checks that read its quality
		// grade, product, status and stockroom location.
		UniqueItemNonPool uinp = new UniqueItemNonPool(uniqueItemValidationDTO.getUniqueItemID());
		pdUniqueItem.loadInfo(uinp);
		uinp.setUniqueItemFixedInfo(new UniqueItemFixedInfo(uinp.getID()));
		pdUniqueItemFixedInfo.loadInfo(uinp.getUniqueItemFixedInfo());

		// Incorrect quality grade
		long reservedQualityGradeID = HelperService.getIDByCode("STOCKRESERVATIONPERGRADE", "STOCKRESERVATIONPERGRADE_ID", "QUALITYGRADE_ID", srgID);
		if (reservedQualityGradeID != uinp.getUniqueItemFixedInfo().getQualityGrade().getID()) {
			ExceptionHandlerServer.addToLog("[WOF] Item has an incorrect quality grade.");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		InfoDataForScanUniqueItemDTO workOrderInfoData = pdWearerInventory.getInfoForIssueGarmentWOValidation(workOrderLineID);

		// Incorrect product
		if (uinp.getProduct().getID() != workOrderInfoData.getProductId()) {
			ExceptionHandlerServer.addToLog("[WOF] ID code belongs to a different product.");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		// Incorrect status: "10" is in stock, "25" is picked
		long statusUniqueItemInStockID = appServerCache.getStatusID("UI", "10", Locale.getDefault());
		long statusUniqueItemPickedID = appServerCache.getStatusID("UI", "25", Locale.getDefault());

		// With confirmPickNoScan 0 the item must be picked, and with 1 it must be in stock. For
		// example, an in-stock item under setting 0 is rejected.
		if ((confirmPickNoScan == 0 && uinp.getStatus().getID() != statusUniqueItemPickedID) || (confirmPickNoScan == 1 && uinp.getStatus().getID() != statusUniqueItemInStockID)) {
			ExceptionHandlerServer.addToLog("[WOF] Item has an incorrect status. Status is different from in stock or picked.");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		// Item in other stockroom
		responseDTO.setErrorCode(validateUniqueItemStockRoomLocationForIssue(uinp, workOrderInfoData.getWoProcessingStockroomId()));
		if (!responseDTO.getErrorCode().equals(WOFErrorCodes.CODE_OK.getErrorCode()))
			return responseDTO;

		// Item owned by other customer
		responseDTO.setErrorCode(validateUniqueItemCustomerForIssueGarment(uinp, workOrderInfoData));
		if (!responseDTO.getErrorCode().equals(WOFErrorCodes.CODE_OK.getErrorCode()))
			return responseDTO;

		// Item Converted to different Product/Size
		if (pdProductConversion.getProductConversionWO(workOrderInfoData.getCustomerId(), workOrderInfoData.getProductId(), workOrderInfoData.getWorkOrderId()) != null) {
			ExceptionHandlerServer.addToLog("[WOF] Product / size is converted. It is not allowed to issue this item!");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		// Item already sold to a customer
		if (settingAllowCOGSales == 0 && uinp.isCustomerOwned()) {

			if (workOrderInfoData.isPlpcAutomaticSales() || workOrderInfoData.getWolReasoncodeInventoryTrigger() == 9) {
				ExceptionHandlerServer.addToLog("[WOF] Item is already owned by customer. It can not be sold twice.");
				responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
				return responseDTO;
			}
		}

		// Maximum inventory will be exceeded
		if (!settingExceedMaxFreeInventory) {
			// Example: with 3 free items held and a maximum of 3 free items, 3 >= 3, so the item
			// is rejected.
			if (pdReasonCode.getInventoryTrigger(workOrderInfoData.getWorkOrderLineReasonCodeId()) == 5) { // free of charge
				if (workOrderInfoData.getWearerInventoryFreeOfCharge() >= workOrderInfoData.getWearerInventoryMaxFreeOfCharge()) {
					ExceptionHandlerServer.addToLog("[WOF] Maximum free inventory will be exceeded!");
					responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
					return responseDTO;
				}
			} else {
				// Example: circulating 6 minus 1 substitute gives 5, which is at least a maximum
				// of 5, so the item is rejected unless the work order is a replacement.
				if (workOrderInfoData.getWearerInventoryCircInventory() - workOrderInfoData.getWearerInventoryNumberOfSubstitutes() >= workOrderInfoData.getWearerInventoryMaxInventory()
						&& !workOrderInfoData.isReplacementWo()) {
					ExceptionHandlerServer.addToLog("[WOF] Maximum inventory will be exceeded!");
					responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
					return responseDTO;
				}
			}
		}

		// On success the error code is still the OK value set by the customer check, and the
		// item's IDs and codes are copied for the caller.
		responseDTO.setUniqueItemID(uniqueItemValidationDTO.getUniqueItemID());
		responseDTO.setPrimaryCode(uniqueItemValidationDTO.getPrimaryCode());
		responseDTO.setSecondaryCode(uniqueItemValidationDTO.getSecondaryCode());

		// The wearer employment of the given work order decides the dispenser part of the
		// secondary-code rule.
		responseDTO.setScanSecondaryIDConfiguration(getSecondaryIDCodeRangeConfiguration(uniqueItemValidationDTO, pdWearerEmployment.getWearerEmploymentForWorkOrder(workOrderID)));
		responseDTO.setUniqueItemModificationList(pdUniqueItem.getAllModificationsForUniqueItem(uniqueItemValidationDTO.getUniqueItemID()));
		return responseDTO;
	}

	/**
	 * Accepts only codes with no existing unique item. On success this method sets no error code,
	 * leaving the DTO's default, and returns the scanned code as primary.
	 */
	public UniqueItemIssueResponseDTO validateIdCodeForIssueGarmentFromNotUniqueStock(String idCode, long workOrderID) throws ServerArchipelException {
		UniqueItemValidationDTO uniqueItemValidationDTO = pdUniqueItem.getUniqueItemByIDCodeForIssue(idCode);
		UniqueItemIssueResponseDTO responseDTO = new UniqueItemIssueResponseDTO();

		if (uniqueItemValidationDTO.getUniqueItemID() > 0) {
			ExceptionHandlerServer.addToLog("[WOF] ID code already exists.");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		/*
		 * In case there is no CHIP Module, then check if the ID code matches any existing non-generating ID code configuration range.
		 */
		if (!systemSettingsAndModulesMgr.hasModule(ABSModules.ASSIGNCHIP) && !pdUniqueIdConfiguration.hasMatchingNonGenerateIDCodeRangeConfiguration(idCode, true)) {
			ExceptionHandlerServer.addToLog("[WOF] ID code does not match any ID code configuration");
			responseDTO.setErrorCode(WOFErrorCodes.CODE_ITEM_NOT_ACCEPTED.getErrorCode());
			return responseDTO;
		}

		responseDTO.setPrimaryCode(idCode);

		WearerEmployment wemp = pdWearerEmployment.getWearerEmploymentForWorkOrder(workOrderID);
		// The lookup found no item here, so the item-not-found clause of the secondary-code rule
		// already holds.
		responseDTO.setScanSecondaryIDConfiguration(getSecondaryIDCodeRangeConfiguration(uniqueItemValidationDTO, wemp));

		return responseDTO;
	}

	/**
	 * Returns the current business unit's secondary ID code property when a code is needed,
	 * otherwise 0. A code is needed when the item is primary without a secondary code or was not
	 * found, and the setting is 2, or it is 1 and the wearer employment has a garment dispenser.
	 * The setting is read on every call, and a read failure propagates.
	 */
	private int getSecondaryIDCodeRangeConfiguration(UniqueItemValidationDTO uniqueItemValidation, WearerEmployment wemp) throws ServerArchipelException {

		int settingSecondaryIDCode = systemSettingsAndModulesMgr.getIntSettingValue("SECONDARYIDCODE");
		boolean needsSecondaryCode = ((uniqueItemValidation.isPrimary() && ABSStringUtils.isEmpty(uniqueItemValidation.getSecondaryCode())) || (uniqueItemValidation.getUniqueItemID() <= 0))
				&& ((settingSecondaryIDCode == 1 && wemp != null && wemp.getGarmentDispenser() != null) || (settingSecondaryIDCode == 2));

		return needsSecondaryCode ? pdUniqueIdConfiguration.getSecondaryIdCodeGeneratePropertyForCurrentBU(1) : 0;
	}
}
