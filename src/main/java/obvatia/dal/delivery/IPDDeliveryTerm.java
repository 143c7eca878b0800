/*
 * Declares the persistence contract for DeliveryTerm, adding one parameterless lookup that returns
 * a single DeliveryTerm.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryTerm;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for DeliveryTerm.
 */
public interface IPDDeliveryTerm extends IPersistenceDelegate<DeliveryTerm> {
	DeliveryTerm getDeliveryTermForOneOffOrdering() throws ServerArchipelException;
}
