/*
 * Adds residential rent operations to the generic ResidentialRent contract; each takes a customer
 * ID first and throws ServerArchipelException.
 */
package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientRentAdjustmentView;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract of ResidentialRent (the methods that PDResidentialRent implements beyond
 * the generic ones).
 */
public interface IPDResidentialRent extends IPersistenceDelegate<ResidentialRent> {
	void moveRentForCustomer(long customerID, long oldClientID, long newClientID, long reasonCodeID, int mode) throws ServerArchipelException;

	/**
	 * The one typed list here, of ClientRentAdjustmentView rows.
	 */
	ArrayList<ClientRentAdjustmentView> loadResidentialRentForNewClient(long customerID, Date dateActive) throws ServerArchipelException;

	/**
	 * This and the next two return raw ArrayLists, so callers cast elements; each adds one more
	 * key, product and then size, to the same customer and date.
	 */
	ArrayList loadResidentialRentProducts(long customerID, Date dateActive) throws ServerArchipelException;

	ArrayList loadResidentialRentSizeDefinitionsForProduct(long customerID, Date dateActive, long productID) throws ServerArchipelException;

	ArrayList loadResidentialRentFinMethodsForProductAndSize(long customerID, Date dateActive, long productID, long sizeID) throws ServerArchipelException;

	void updateResidentialRentBU(long customerID, long fromBU, long toBU) throws ServerArchipelException;

	/**
	 * Same key as hasResidentialRentPrice, plus checkDate.
	 */
	boolean hasResidentialRent(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, boolean checkDate) throws ServerArchipelException;

	boolean hasResidentialRentPrice(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;
}
