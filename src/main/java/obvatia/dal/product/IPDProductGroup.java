/*
 * Adds ProductGroup reads to the generic delegate. These cover collections for one or several
 * customers and for the web, descriptions per language, special charges, and the code and group
 * info per product. They also cover DTOCode lists per plant for the process buffer. setPlantID is
 * the one setter in the contract. getAllDescriptions is the one method that declares SQLException
 * instead of ServerArchipelException.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.product.ProductGroup;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for ProductGroup objects.
 */
public interface IPDProductGroup extends IPersistenceDelegate<ProductGroup> {

	/**
	 * Like getCollectionForMultipleCustomers, this takes a customer ID list with languages; the
	 * single-customer form returns a raw list.
	 */
	ArrayList<ProductGroup> getCollectionForWeb(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException;

	ArrayList getCollectionForCustomer(long customerID, WebLanguagesDTO languages) throws ServerArchipelException;

	ArrayList<ProductGroup> getCollectionForMultipleCustomers(ArrayList<Long> customerIDs, WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException;

	List<SpecialCharge> getSpecialChargesForProductGroup(long productGroupID) throws ServerArchipelException;

	String getDescription(long parentID, long languageID) throws ServerArchipelException;

	String getDescriptionByProduct(long productID, long languageID) throws ServerArchipelException;

	ArrayList getProductGroupsForExportToIndaut(long languageID) throws ServerArchipelException;

	/**
	 * Two product-keyed group reads share this signature; getMinimalProductGroupInfo is keyed by
	 * the group ID instead.
	 */
	ProductGroup getProductGroupForProduct(long productID) throws ServerArchipelException;

	ProductGroup getProductGroupInfoForProduct(long productID) throws ServerArchipelException;

	List<DTOCode> findAllProductGroupsForProcessBuffer(long plantID) throws ServerArchipelException;

	/**
	 * Returns nothing and only takes a plant ID, so it sets state on the delegate rather than
	 * reading data.
	 */
	void setPlantID(long plantID) throws ServerArchipelException;

	List<DescriptionObject> getAllDescriptions(long productGroupID) throws SQLException;

	String getProductGroupCode(long productID) throws ServerArchipelException;

	ProductGroup getMinimalProductGroupInfo(long productGroupID) throws ServerArchipelException;
}
