package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.issueworkordersinbatch.DTOPurchaseInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.dto.wof.response.WorkOrderFulfillmentDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentModificationDTO;
import obvatia.dto.wof.response.WorkOrderLineDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for WorkOrderLine: the lines of a work order, their requested modifications, and the label layouts
 * that issuing their garments in a batch prints.
 */
public interface IPDWorkOrderLine extends IPersistenceDelegate<WorkOrderLine> {

	/** The modifications requested on the work order line, in their sequence. */
	List<WorkOrderLineModification> loadAllModifications(long workOrderLineID) throws ServerArchipelException;

	/**
	 * The label layouts of the personalized garments that the open work order lines of the criteria (product, size, finishing
	 * method, grade) issue: per wearer inventory, the code label layout as the ID and the name label layout as the number.
	 */
	Map<Long, DTONumber> getLabelLayoutForIssueWorkOrdersInBatchForPersonalizedGarments(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The label layouts of the pool garments that the open work order lines of the criteria issue: per customer product
	 * (customer, product, size, finishing method), the code label layout as the ID and the name label layout as the number.
	 */
	Map<DTOProductListPerCustomer, DTONumber> getLabelLayoutForIssueWorkOrdersInBatchForPool(SelectionCriteria sc) throws ServerArchipelException;

	/** The purchase info of each of the work order lines that a purchase order line covers, by work order line ID. */
	Map<Long, DTOPurchaseInfo> getPurchaseInfoForWOL(List<Long> workOrderLineIDs) throws ServerArchipelException;

	/**
	 * The lines with what the availability calculation reads of them: their work order (with its
	 * status and customer), product and size.
	 */
	List<WorkOrderLine> loadWorkOrderLinesForAvailabilityCalculation(List<Long> workOrderLineIDs) throws ServerArchipelException;

	/** Sets the availability (WorkOrderLine's codes) of the lines. */
	void updateAvailabilityForWorkOrderLines(List<Long> workOrderLineIDs, int availability) throws ServerArchipelException;

	/**
	 * A new line of the stock delivery work order of an internal purchase order: the product,
	 * size, finishing method, requested grade and reason code (IDs, none when not positive),
	 * whether it is coded uniquely ("Y"), the quantity, instructions and prewash.
	 */
	WorkOrderLine createWOLForInternalPO(long workOrderID, long productID, long sizeDefinitionID, long finishingMethodID, long requestedGradeID, long reasonCodeID,
			String uniqueItem, int quantityOrdered, String instructions, int prewash) throws ServerArchipelException;

	/** The modifications (IDs, in their order; none when not positive) that the work order line asks for. */
	void createWorkOrderLineModifications(long workOrderID, long workOrderLineID, long modification1ID, long modification2ID, long modification3ID)
			throws ServerArchipelException;

	/** The line of the work order with the purchase order line's product, size and grade, the finishing method and reason code; null when none. */
	WorkOrderLine getWorkOrderLineForPOL(long workOrderID, long finishingMethodID, long reasonCodeID, PurchaseOrderLine purchaseOrderLine) throws ServerArchipelException;

	/** Adds the quantity to what the line orders. */
	void updateQuantityOrdered(long workOrderLineID, int quantity) throws ServerArchipelException;

	/** The lines of the work order. */
	ArrayList<WorkOrderLine> loadAll(long workOrderID) throws ServerArchipelException;

	/** Sets the internal shipping date and the expected delivery date of the line. */
	void updateInternalShippingDateAndExpectedDeliveryDate(long workOrderLineID, Date internalShippingDate, Date expectedDate) throws ServerArchipelException;

	/** Sets the expected date of the line. */
	void updateExpectedDate(long workOrderLineID, Date expectedDate) throws ServerArchipelException;

	/** The open lines that the purchase order line covers expect its confirmed date. */
	void updateExpectedDate(long purchaseOrderLineID, Date confirmedDate, int updateEddOnConfirmPO) throws ServerArchipelException;

	/** Sets the expected date of all lines of the work order. */
	void updateExpectedDateForWorkOrder(long workOrderID, Date expectedDate) throws ServerArchipelException;

	/** Sets the internal shipping date of all lines of the work order. */
	void updateInternalShippingDateForWorkOrder(long workOrderID, Date internalShippingDate) throws ServerArchipelException;

	/** Sets the internal shipping date of the line. */
	void updateInternalShippingDate(long workOrderLineID, Date internalShippingDate) throws ServerArchipelException;

	/** With advanced purchasing: the line expects the confirmed date of its purchase order line. */
	void updateExpectedDateForAdvancedPurchasing(long workOrderLineID, Date confirmedDate) throws ServerArchipelException;

	/** The business unit that processes the line's product for the customer of its work order (its activity), -1 when none. */
	long getProcessingBusinessUnitForWOL(long workOrderLineID) throws ServerArchipelException;

	/** The open lines that the purchase order line covers, with their work orders. */
	List<WorkOrderLine> getWOLInfoForPOConfirmationForAdvancedPurchasing(long purchaseOrderLineID, int updateEddOnConfirmPO) throws ServerArchipelException;

	/** The open lines of the work order that the purchase order line covers, with their work order. */
	List<WorkOrderLine> getWOLInfoForExpectedDateForCustomerService(long purchaseOrderLineID, long workOrderID) throws ServerArchipelException;

	/** The lines of the work order with the codes and descriptions (web user's language, else the plant's) of product, size and finishing method. */
	ArrayList<WorkOrderLine> getCollectionForWEB(long workOrderID, WebLanguagesDTO languages) throws ServerArchipelException;

	/**
	 * The open lines to issue in batch, with their work orders and products loaded: of the processing stock room, product, size,
	 * finishing method, requested grade, customer owned and related customer that the criteria hold, of work orders for wearers
	 * (personalized garments) or for the customer's pool.
	 */
	List<WorkOrderLine> getWOLForIssueWorkOrdersInBatch(SelectionCriteria sc, boolean personalizedGarments) throws ServerArchipelException;

	/** Stores the quantity filled of each line. */
	void updateWorkOrderLinesQtyFilledInBatch(List<WorkOrderLine> workOrderLines) throws ServerArchipelException;

	/** Stores the quantity filled of each line issued as pool items. */
	void updateWorkOrderLinesQtyFilledInBatchForIssuePool(List<WorkOrderLine> workOrderLines) throws ServerArchipelException;

	/** The lines that the purchase order line covers, directly or through WORKORDERLINEPURCHORDLINE. */
	ArrayList<WorkOrderLine> getPurchaseWorkOrderLinesWebSrv(long purchaseOrderLineID) throws ServerArchipelException;

	/** Whether a line of the work order that is not fully picked yet has stock reserved. */
	boolean existsWorkOrderLineReservationToIssueForWorkOrder(long workOrderID) throws ServerArchipelException;

	/** The lines of the work order, with what is still to issue of them, for the work order fulfilment. */
	List<WorkOrderLineDTO> getWorkOrderLineList(long workOrderID) throws ServerArchipelException;

	/**
	 * How the line's garments are issued: the billing method of the product list line of the work
	 * order's customer for the line's product and size that is active on the date, -1 when none is.
	 */
	int getIssueAsForWorkOrderLineList(long workOrderLineID, Date date) throws ServerArchipelException;

	/** The preparations of the line that are not all issued yet, with what is left to issue of each. */
	List<WorkOrderFulfillmentDTO> getWOLPreparationListForWorkOrder(long workOrderLineID) throws ServerArchipelException;

	/** The line's stock on pick lists: per pick list origin of the line, its stock reservation and what is picked and not issued. */
	List<WorkOrderFulfillmentDTO> getWOLReservationListOnPickListForWorkOrder(long workOrderLineID) throws ServerArchipelException;

	/** The modifications that the lines ask for, in their order, per line (every line has its list). */
	Map<Long, List<WorkOrderFulfillmentModificationDTO>> getRequestedWorkOrderLineModifications(List<Long> workOrderLineIDs) throws ServerArchipelException;

	/** Whether a name label is printed for the line's garments: the line's emblem template asks for one. */
	boolean shouldPrintNameLabel(long workOrderLineID) throws ServerArchipelException;

	/** The work order lines, with their work orders, that the pick list line picks for. */
	List<WorkOrderLine> getWorkOrderLinesForMountingOrder(long pickListLineID) throws ServerArchipelException;

	/** The work order lines that the pick list picks for get as quantity picked what their pick list origins picked. */
	void updateIssuedQuantitiesForActiveStockPicking(long pickListID) throws ServerArchipelException;

	/**
	 * The work order lines (IDs) served from active stock get as filled what the confirmed active stock pick list lines
	 * pick for them, up to what they have open.
	 */
	void updateQtyFilledForActiveStock(ArrayList<?> workOrderLineIDs) throws ServerArchipelException;

	/** Whether a pick list of one of the status codes (pick list statuses, e.g. 30) picks for the work order line. */
	public boolean isWorkOrderLineLinkedToPickList(long workOrderLineID, ArrayList<Integer> pickListStatusCodes) throws ServerArchipelException;

	/** Whether the line has stock reserved in a grade of the priority. */
	boolean isPriorityFound(long workOrderLineID, int priorityID) throws ServerArchipelException;

	/** The highest priority (the lowest PRIORITY) of the grades in which the line has stock reserved, -1 when it has none. */
	int getHighestPriorityReserved(long workOrderLineID) throws ServerArchipelException;

	/**
	 * The stock that the line has reserved of the product and size (billToCustomerRelated: in the stock related to the
	 * customer), one record (ArrayList) per stock reservation per grade, by grade priority: 0 its ID, 1 the grade ID, 2 the
	 * unique quantity (Long), 3 the grade code, 4 the grade priority, 5 the stock room ID, 6 its code, 7 the product ID,
	 * 8 the size ID, 9 customer owned, 10 the related customer ID, 11 the stock definition per item ID, 12 the non-unique
	 * quantity (Long).
	 */
	ArrayList getReservationsPerWorkOrderLine(long workOrderLineID, boolean billToCustomerRelated, long customerID, long productID, long sizeID)
			throws ServerArchipelException;
}
