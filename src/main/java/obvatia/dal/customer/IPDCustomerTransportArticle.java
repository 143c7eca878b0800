/*
 * Persistence contract for customer transport articles, whose extra lookup returns a
 * TransportArticle, not the stored link type, from a customer ID and a second ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerTransportArticle;
import obvatia.bl.customer.TransportArticle;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CustomerTransportArticle.
 */
public interface IPDCustomerTransportArticle extends IPersistenceDelegate<CustomerTransportArticle> {
	TransportArticle getDefaultCustomerTransportArticle(long customerID, long id) throws ServerArchipelException;
}
