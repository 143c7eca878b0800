/*
 * Extends the generic TransportArticle delegate with a default lookup and two queries keyed by a
 * route control ID that return TLA DTOs.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.TransportArticle;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for TransportArticle.
 */
public interface IPDTransportArticle extends IPersistenceDelegate<TransportArticle> {
	/**
	 * Returns the general PersistentObject type, so callers must cast to use a specific type.
	 */
	PersistentObject getDefaultTransportArticle() throws ServerArchipelException;

	TLAScannedContainersDTO getTransportArticlesByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException;

	List<TLARouteStopOrderLineDTO> getTransportArticleListForStopOrder(long routeControlID) throws ServerArchipelException;
}
