/*
 * Persistence contract for order priorities as child records (IPDPOChild), adding lookups by
 * sequence, default, and purchase order category, a count by criteria, and a DTO list.
 */
package obvatia.dal.garment;

import java.util.List;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.OrderPriority.OrderType;
import obvatia.dal.IPDPOChild;
import obvatia.dto.ra.OrderPriorityDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for the order priorities.
 */
public interface IPDOrderPriority extends IPDPOChild<OrderPriority> {

	/**
	 * The highest sequence number among the priorities of the order type.
	 */
	short getMaxSequenceOrderPriority(OrderType orderType) throws ServerArchipelException;

	/**
	 * How many priorities the criteria select.
	 */
	long countOrderPriorities(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The default priority of the order type; useDefaultReplacement says which default is meant.
	 */
	OrderPriority getDefaultPriority(OrderType ordertype, boolean useDefaultReplacement) throws ServerArchipelException;

	OrderPriority getPriorityForPurchaseOrderCategory(int category) throws ServerArchipelException;

	/**
	 * The default priority for the category, beside the category's own priority above.
	 */
	OrderPriority getDefaultPriorityForPurchaseOrderCategory(int category) throws ServerArchipelException;

	/**
	 * Every order priority as a DTO.
	 */
	List<OrderPriorityDTO> getAllOrderPrioritiesForRA() throws ServerArchipelException;
}
