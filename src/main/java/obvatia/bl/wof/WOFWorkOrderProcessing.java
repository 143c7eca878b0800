/*
 * Builds the data a workstation gets when it opens a work order for fulfillment: the header, each
 * line with its issue-as value, preparations, pick-list reservations, requested emblems and
 * modifications, optional label layouts, and customer and general user instructions. loadWorkOrder
 * drives the flow. It reads from the injected data-access objects and gets the planned delivery
 * date and route stop from a WOFUtils bean. It calls getCodeLabelPrinting once per line when the
 * workstation prints labels, and getCodeLabelPrinting uses getAvailableLabelLayoutDTOList to turn
 * label layout entities into DTOs.
 */
package obvatia.bl.wof;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.WorkOrder;
import obvatia.dal.applicationaccess.IPDUserInstructionPerScreen;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IPDWorkOrderLineEmblem;
import obvatia.dal.plant.IPDDepot;
import obvatia.dto.DTODeliveryDateWithRouteStop;
import obvatia.dto.rest.ActiveCustomerAndGeneralUserInstructionsDTO;
import obvatia.dto.wof.response.LabelLayoutDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentEmblemDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentLabelLayoutDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentModificationDTO;
import obvatia.dto.wof.response.WorkOrderLineDTO;
import obvatia.dto.wof.response.WorkOrderResponseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring return a new instance for each bean lookup, so no state is shared
 * between callers.
 */
@Service
@Scope("prototype")
public class WOFWorkOrderProcessing implements MethodObject {

	
	private IPDWorkOrder 					pdWorkOrder;

	private IPDWorkOrderLine 				pdWorkOrderLine;	

	private IPDWorkOrderLineEmblem 			pdWorkOrderLineEmblem;
	
	private IPDUserInstructionPerScreen 	pdUserInstructionPerScreen;
	
	private	IPDLabelLayout					pdLabelLayout;
	
	private IPDDepot						pdDepot;

	
	public WorkOrderResponseDTO	loadWorkOrder(long workOrderID, String workStationCode) throws ServerArchipelException {

		WorkOrderResponseDTO workOrderResponse;
		List<Long> wolIDs;
		Map<Long, List<WorkOrderFulfillmentEmblemDTO>> 			workOrderFulfillmentEmblemReservationMap;
		Map<Long, List<WorkOrderFulfillmentModificationDTO>> 	modificationMap;

		// The header DTO is fetched first, and the work order lines are then appended to the list
		// it holds.
		workOrderResponse = pdWorkOrder.getWorkOrderInfoForWOF(workOrderID);

		workOrderResponse.getWorkOrderLineList().addAll(pdWorkOrderLine.getWorkOrderLineList(workOrderID));

		// The work order entity is loaded separately because the delivery date lookup, the label
		// printing and the customer instructions all read from it.
		WorkOrder workOrder = new WorkOrder(workOrderID);
		pdWorkOrder.load(workOrder);

		DTODeliveryDateWithRouteStop dtoDeliveryDateWithRouteStop = Main.getBean(WOFUtils.class).getDeliveryDateWithRouteStop(workOrder, workOrder.getWearerEmployment());
		workOrderResponse.setExpectedDeliveryDate(dtoDeliveryDateWithRouteStop.getLplannedOutDate());

		// Route, stop and depot are set only when the planned route ID is positive. Otherwise
		// these fields keep whatever the header query put there.
		if (dtoDeliveryDateWithRouteStop.getPlannedOutRouteID() > 0) {
			workOrderResponse.setRouteNumber(dtoDeliveryDateWithRouteStop.getPlannedOutRouteNumber());
			workOrderResponse.setStopNumber(dtoDeliveryDateWithRouteStop.getPlannedOutStopNumber());
			workOrderResponse.setDepotCode(pdDepot.getDepotCodeForRouteID(dtoDeliveryDateWithRouteStop.getPlannedOutRouteID()));
		}

		// The delivery date is converted once and then reused for the issue-as lookup of every
		// line.
		java.sql.Date deliveryDate = ABSDateUtils.fromLongToDate(dtoDeliveryDateWithRouteStop.getLplannedOutDate());
		for (WorkOrderLineDTO wol : workOrderResponse.getWorkOrderLineList()) {
			wol.setIssueAs(pdWorkOrderLine.getIssueAsForWorkOrderLineList(wol.getWorkOrderLineID(), deliveryDate));
			wol.getWorkOrderFulfillmentList().addAll(pdWorkOrderLine.getWOLPreparationListForWorkOrder(wol.getWorkOrderLineID()));
			wol.getWorkOrderFulfillmentList().addAll(pdWorkOrderLine.getWOLReservationListOnPickListForWorkOrder(wol.getWorkOrderLineID()));
		}			

		// Collecting all line IDs lets emblems and modifications each be fetched with one call for
		// the whole order instead of one call per line.
		wolIDs = workOrderResponse.getWorkOrderLineList().stream().map(WorkOrderLineDTO::getWorkOrderLineID).collect(Collectors.toList());
		workOrderFulfillmentEmblemReservationMap = pdWorkOrderLineEmblem.getWorkOrderLineEmblems(wolIDs);
		// addAll is given the result of the map lookup directly, so the map must hold an entry for
		// every line ID.
		workOrderResponse.getWorkOrderLineList().forEach(wol -> wol.getRequestedEmblemList().addAll(workOrderFulfillmentEmblemReservationMap.get(wol.getWorkOrderLineID())));
		
		modificationMap = pdWorkOrderLine.getRequestedWorkOrderLineModifications(wolIDs);
		// Each line's modification list is replaced by the map value, which is null for a line
		// that has no entry.
		workOrderResponse.getWorkOrderLineList().forEach(wol -> wol.setRequestedModificationList(modificationMap.get(wol.getWorkOrderLineID())));

		// The code is upper-cased and compared with upper(CODE), so the workstation lookup ignores
		// case.
		long workStationID = HelperService.getIDByCode("WORKSTATION", "upper(CODE)", "WORKSTATION_ID", workStationCode.toUpperCase());
		// Label layouts are attached only for workstations that print them. For other workstations
		// the lines keep no label layout data.
		if (Main.getBean(WOFCodeAndNameLabelProcessing.class).shouldPrintLabelLayout(workStationID)) {
			for (WorkOrderLineDTO wolInfo : workOrderResponse.getWorkOrderLineList()) {
				wolInfo.setWorkOrderFulfillmentLabelLayout(getCodeLabelPrinting(workOrder, wolInfo.getWorkOrderLineID()));
			}
		}

		// Only instructions for the "Issue" screen of the work order's customer are fetched.
		ActiveCustomerAndGeneralUserInstructionsDTO activeCustomerAndGeneralUserInstructionsDTO = pdUserInstructionPerScreen
				.getUserInstructionsPerCustomer(workOrder.getCustomer().getID(), "Issue");

		// Specific instructions come before general ones, with a newline between them. trim drops
		// that newline when one side is empty: no specific instructions and general ["A"] give
		// "\nA", which becomes "A".
		workOrderResponse.setAutomaticCustomerAndGeneralUserInstructions(
				(mergeInstructionList(activeCustomerAndGeneralUserInstructionsDTO.getAutomaticSpecificInstructions()) + "\n"
				+ mergeInstructionList(activeCustomerAndGeneralUserInstructionsDTO.getAutomaticGeneralInstructions())).trim());

		workOrderResponse
		.setCustomerAndGeneralUserInstructions((mergeInstructionList(activeCustomerAndGeneralUserInstructionsDTO.getNonAutomaticSpecificInstructions()) + "\n"
				+ mergeInstructionList(activeCustomerAndGeneralUserInstructionsDTO.getNonAutomaticGeneralInstructions())).trim());

		return workOrderResponse;
	}

	/**
	 * Returns an empty string for an empty list.
	 */
	private String mergeInstructionList(List<String> instructionList) {		
		return instructionList.stream().collect(Collectors.joining("\n"));
	}	
	
	public WorkOrderFulfillmentLabelLayoutDTO getCodeLabelPrinting(WorkOrder workOrder, long workOrderLineID) throws ServerArchipelException {
		
		// The delivery date is worked out again on every call, once per line when called from
		// loadWorkOrder.
		Date deliveryDate = ABSDateUtils.fromLongToDate(Main.getBean(WOFUtils.class).getDeliveryDateWithRouteStop(workOrder, workOrder.getWearerEmployment()).getLplannedOutDate());
		List<LabelLayoutDTO> listLabelLayout = pdLabelLayout.getCodeNameLabelLayoutForIssueGarmentWorkOrder(workOrderLineID, deliveryDate);
		WorkOrderFulfillmentLabelLayoutDTO labelLayoutInfo = new WorkOrderFulfillmentLabelLayoutDTO();
		
		// findAny picks one layout if several share a label type and gives null if none does.
		LabelLayoutDTO codeLabelLayout = listLabelLayout.stream().filter(ll->ll.getLabelType()==1).findAny().orElse(null);
		LabelLayoutDTO nameLabelLayout = listLabelLayout.stream().filter(ll->ll.getLabelType()==2).findAny().orElse(null); 
		labelLayoutInfo.setDefinedCodeLabel(codeLabelLayout);
		labelLayoutInfo.setDefinedNameLabel(nameLabelLayout);

		// available code labels (label type 1)
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("labelType", 1, Integer.valueOf(1), 9);
		List<LabelLayout> availableCodeLabels = pdLabelLayout.getCollection(sc);
		labelLayoutInfo.setAvailableCodeLabelList(getAvailableLabelLayoutDTOList(availableCodeLabels));
		
		// replace the condition to select the available name labels (label type 2)
		sc.addConditionWithDeletePrevious("labelType", 1, 2, 9);
		List<LabelLayout> availableNameLabels= pdLabelLayout.getCollection(sc);
		labelLayoutInfo.setAvailableNameLabelList(getAvailableLabelLayoutDTOList(availableNameLabels));
		
		// A name label is printed only when the line asks for one and a name layout was found
		// above.
		labelLayoutInfo.setPrintNameLabel(pdWorkOrderLine.shouldPrintNameLabel(workOrderLineID) && nameLabelLayout != null);	
		
		return labelLayoutInfo;
	}

	/**
	 * Used for both code and name labels despite the parameter name. It copies ID, code,
	 * description, type and default flag into new DTOs, keeps the input order, and returns an
	 * empty list for empty input.
	 */
	private List<LabelLayoutDTO> getAvailableLabelLayoutDTOList(List<LabelLayout> availableCodeLabels) {
		
		List<LabelLayoutDTO> availableCodeLabelDTOList = new ArrayList<LabelLayoutDTO>();
		for (LabelLayout ll : availableCodeLabels) {
			LabelLayoutDTO llDTO = new LabelLayoutDTO(ll.getID());
			llDTO.setCode(ll.getCode());
			llDTO.setDescription(ll.getDescription());
			llDTO.setLabelType(ll.getLabelType());
			llDTO.setDefaultLayout(ll.isDefaultLayout());
			availableCodeLabelDTOList.add(llDTO);
		}
		return availableCodeLabelDTOList;
	}
}
