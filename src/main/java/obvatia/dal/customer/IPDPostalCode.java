/*
 * Adds two lookups by code and country ID to the generic PostalCode delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PostalCode;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for PostalCode.
 */
public interface IPDPostalCode extends IPersistenceDelegate<PostalCode> {
	/**
	 * Returns a raw ArrayList; the sibling below returns a single PostalCode for the same inputs.
	 */
	ArrayList getPostalCode(String postalCode, long countryID) throws ServerArchipelException;

	PostalCode getPostalCodeForCountry(String postalCode, long countryID) throws ServerArchipelException;
}
