/*
 * Declares ContainerCharge persistence on top of IPersistenceDelegate. It covers id and existence
 * lookups, loads by container or by bill and invoice date range, and bulk updates and deletes
 * keyed by container, packing note, distribution point or route control. Every method signals
 * failure with ServerArchipelException.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.ContainerCharge;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for ContainerCharge.
 */
public interface IPDContainerCharge extends IPersistenceDelegate<ContainerCharge> {
	long getContainerChargeIDForNotYetDeliveredContainer(long containerID, long containerBillPerCustomerID) throws ServerArchipelException;

	void deleteContainerDeliveryForPackingNoteContainer(long containerID, long packingNoteID) throws ServerArchipelException;

	/**
	 * Acts on a whole list of container ids at once, taking the old and the new delivery date
	 * together with the distribution point as further keys.
	 */
	void updateContainerDeliveryChargeCreatedDate(List<Long> containerIDList, Date newDeliveryDate, Date oldDeliveryDate, long distributionPointID) throws ServerArchipelException;

	boolean existsContainerChargeForContainerBillPerCustomer(long containerBillPerCustomerID) throws ServerArchipelException;

	ContainerCharge getPreviousContainerDeliveryWithNoReturn(long containerID, boolean isFromPackingNote) throws ServerArchipelException;

	List<ContainerCharge> getContainerChargeForInvoice(int chargeType, long containerBillPerCustomerID, Date startInvoiceDate, Date endInvoiceDate) throws ServerArchipelException;

	/**
	 * Takes the invoice header id to attach to the given charges and returns nothing.
	 */
	void setContainerChargesToInvoiced(List<ContainerCharge> containerChargeList, long invoiceHeaderID) throws ServerArchipelException;

	void deleteContainerChargesForRouteControlAndContainer(long routeControlID, long containerID) throws ServerArchipelException;
}
