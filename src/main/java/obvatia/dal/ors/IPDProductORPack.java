/*
 * Adds OR pack product lookups to the generic persistence delegate: pack contents checks, label
 * status and printing, order lists and assemble data. Several methods return a raw ArrayList, so
 * their callers cast the elements. The two print-label methods throw SQLException where the others
 * throw ServerArchipelException, so their callers handle JDBC errors directly.
 */
package obvatia.dal.ors;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.ors.ProductORPack;
import obvatia.bl.product.Product;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.UniqueORPack;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.dto.ors.DTOLabelsExecutor;
import obvatia.dto.ors.DTOORPackStatusControlCustomerDetails;
import obvatia.dto.ors.DTOORPackStatusControlLabels;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for ProductORPack objects.
 */
public interface IPDProductORPack extends IPersistenceDelegate<ProductORPack> {

	/**
	 * Raw ArrayList; the element type is not fixed by this signature.
	 */
	ArrayList getAllProductsByExpirationCode(long expirationCodeID, SelectionCriteria sc) throws ServerArchipelException;

	UniqueORPack getUniqueORPackWithContents(long uniqueItemID, boolean isRaggedItem) throws ServerArchipelException;

	UniqueORPack getUniqueORPack(long uniqueItemID) throws ServerArchipelException;

	ArrayList getORHistory(SelectionCriteria sc, long ORpackID, boolean isRag) throws ServerArchipelException;

	/**
	 * First of four isORPackContents overloads; each adds boolean flags, from none up to four:
	 * delivered, inscan, cancelled and recalled.
	 */
	UniqueORPack isORPackContents(long uniqueItemID) throws ServerArchipelException;

	UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered) throws ServerArchipelException;

	UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered, boolean checkInscan, boolean checkforCancelled,
			boolean checkForRecalled) throws ServerArchipelException;

	/**
	 * Same parameter list as getORCustomerInfo below: sterile, showLabels and dateType are int
	 * codes, and two java.sql.Date bounds limit the period.
	 */
	ArrayList getORLabelsInfo(SelectionCriteria sc, int sterile, int showLabels, long customerID, long deliveryPointID, long procBusinessUnitID,
			long intBusinessUnitID, int dateType, Date fromDate, Date toDate) throws ServerArchipelException;

	ArrayList getORCustomerInfo(SelectionCriteria sc, int sterile, int showLabels, long customerID, long deliveryPointID, long procBusinessUnitID,
			long intBusinessUnitID, int dateType, Date fromDate, Date toDate) throws ServerArchipelException;

	List<DTOORPackStatusControlCustomerDetails> getORCustomerDetailsInfo(long packingNoteID) throws ServerArchipelException;

	ArrayList getOROrders(long productID, long sizeDefinitionID, long finishingMethodID, long procBUID, long intBUID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * packingDate is a boxed Long, so callers can pass null, unlike the long IDs.
	 */
	ArrayList getORProcessOrders(long BUID, long productID, int sterile, Long packingDate) throws ServerArchipelException;

	ArrayList getAllORProductsMinimalInfo() throws ServerArchipelException;

	/**
	 * deleteAll is passed together with the DTO to the save-or-update.
	 */
	void saveOrUpdateORLabelsPerWorkstation(DTOORPackStatusControlLabels dto, boolean deleteAll) throws ServerArchipelException;

	/**
	 * Returns a double count, not an int, unlike getLabelsPerORPack.
	 */
	double getAvailableLabelsForProductID(long productID, long sizeID, long finishMethodID) throws ServerArchipelException;

	int getLabelsPerORPack(long productID) throws ServerArchipelException;

	Date getFirstDateWithAssemblePacksData(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<DTOAssemblePacks> getDataForAssemblePacks(SelectionCriteria sc) throws ServerArchipelException;

	TreatmentType getTreatmentTypeFromProductORPack(long productID) throws ServerArchipelException;

	long getAssemblyLabelLayoutIDFromProductORPack(long productID) throws ServerArchipelException;

	int getDaySterileForProduct(long productID) throws ServerArchipelException;

	ProductORPack getProductOrPack(long uniqueItemID) throws ServerArchipelException;

	/**
	 * The three-flag overload sits apart from the others but belongs with them, between the
	 * two-flag and five-flag forms.
	 */
	UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered, boolean checkInscan) throws ServerArchipelException;

	boolean isORPackCooledDown(long uniqueItemID) throws ServerArchipelException;

	boolean existsORPackForUniqueItem(long uniqueItemID) throws ServerArchipelException;

	/**
	 * Returns nothing, so whatever it loads can reach the caller only through the Product and
	 * ProductORPack passed in.
	 */
	void loadProductAndProductORPackForPrintLabels(long productID, Product p, ProductORPack porp) throws SQLException;

	/**
	 * Takes the workstation as a plain long ID.
	 */
	List<DTOLabelsExecutor> getDTOLabelsExecutorsForPrintLabels(long workstation) throws SQLException;

	int getSterile(long productID) throws ServerArchipelException;
}
