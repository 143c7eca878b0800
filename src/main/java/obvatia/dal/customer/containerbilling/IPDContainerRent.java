/*
 * Declares the rent operations that PDContainerRent runs against CONTAINERRENT, where a rent stays
 * open while its return date is null. Rents of containers on site at a customer are moved under a
 * bill or started. Rents are also matched by container, bill and delivery date, closed by setting
 * a return date, and deleted by day or by route control.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.bl.customer.containerbilling.ContainerRent;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for ContainerRent.
 */
public interface IPDContainerRent extends IPersistenceDelegate<ContainerRent> {
	void createOrUpdateContainerRent(ContainerRent containerRent) throws ServerArchipelException;

	void startRentForContainersOnSite(ContainerBillPerCustomer cbpc) throws ServerArchipelException;

	void updateContainerRentReturnDate(long previousContainerRentID, Date calculatedContainerReturnDate) throws ServerArchipelException;

	void updateContainerRentWhenStartingRentForOnSiteContainers(ContainerBillPerCustomer cbpc) throws ServerArchipelException;

	/**
	 * Removes only the container's highest-id rent with today's delivery date.
	 */
	void deleteLastRecordFromTodayForContainer(long containerID) throws ServerArchipelException;

	ContainerRent getPreviousContainerRentWithNoReturnDate(long containerID, boolean isFromPackingNote) throws ServerArchipelException;

	void deleteContainerRentsForRouteControlAndContainer(long routeControlID, long containerID) throws ServerArchipelException;
}
