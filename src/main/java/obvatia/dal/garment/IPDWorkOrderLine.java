package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.issueworkordersinbatch.DTOPurchaseInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.dto.contract.DTOProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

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
}
