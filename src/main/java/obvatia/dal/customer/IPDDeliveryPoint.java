/*
 * Persistence contract for delivery points with two extra single-result lookups: one from a
 * customer ID for the route planning export, and one from a distribution point ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for DeliveryPoint.
 */
public interface IPDDeliveryPoint extends IPersistenceDelegate<DeliveryPoint> {
	DeliveryPoint getDeliveryPointForRoutePlanningInfoExport(long custID) throws ServerArchipelException;

	DeliveryPoint getDeliveryPointForDistribPoint(long distributionPointID) throws ServerArchipelException;
}
