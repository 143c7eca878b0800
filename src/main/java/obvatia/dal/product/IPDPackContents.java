/*
 * Declares the pack-contents persistence contract on top of the generic PackContents delegate.
 * Most reads are keyed by a pack or parent ID, often together with a reference date and a pack
 * type. Other reads go by SelectionCriteria, a unique item ID string or a list of product IDs. The
 * writes create or remove the contents of a PackingNoteLine, and removeAllContents clears all
 * contents of a parent. Several methods return a raw ArrayList, so callers must cast the elements
 * themselves.
 */
package obvatia.dal.product;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.ors.UniqueORPackContents;
import obvatia.bl.product.PackContents;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.UISContentDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for PackContents objects.
 */
public interface IPDPackContents extends IPersistenceDelegate<PackContents> {

	ArrayList<PackContents> loadAll(long parentID) throws ServerArchipelException;

	/**
	 * loadAllActive below takes the same three arguments and returns the same list type.
	 */
	ArrayList<PackContents> loadAllPackContents(final long parentID, Date mReferenceDate, int packType) throws ServerArchipelException;

	/**
	 * One of two getMaxSequenceNumber overloads: this one takes a whole PersistentObject, and the
	 * one further down takes the pack, product, size and finID IDs.
	 */
	int getMaxSequenceNumber(PersistentObject po) throws ServerArchipelException;

	boolean isProductaPackContent(final long productID) throws ServerArchipelException;

	/**
	 * getAggregateContent is overloaded: without a date it returns a raw list, and with a delivery
	 * date a typed PackContents list.
	 */
	ArrayList getAggregateContent(long packID) throws ServerArchipelException;

	ArrayList<PackContents> getAggregateContent(long packID,Date deliveryDate) throws ServerArchipelException;

	/**
	 * Two ways of filling PackingNoteLine contents exist, from a UniqueItem or from
	 * UniqueORPackContents; removeAllPNLContents undoes them by packing note line ID.
	 */
	void createPNLContentForORPack(PackingNoteLine pnl, UniqueItem uniqueItem) throws ServerArchipelException;

	void createPackingNoteLineContents(final UniqueORPackContents upc, final PackingNoteLine pnl) throws ServerArchipelException;

	void removeAllPNLContents(final long packingnoteline_id) throws ServerArchipelException;

	ArrayList getUniqueORPackContents(long packID) throws ServerArchipelException;

	ArrayList getPackContentsForASCIIDeliveryNote(long packID, long custLanguageID) throws ServerArchipelException;

	ArrayList getPackContentsWithNoPLPC(long packID, long customerID) throws ServerArchipelException;

	int getMaxSequenceNumber(long packID, long prodID, long sizeID, long finID) throws ServerArchipelException;

	ArrayList<PackContents> loadAllActive(final long parentID, Date mReferenceDate, int packType) throws ServerArchipelException;

	/**
	 * The one-argument form has no sort flag; the overload below lets the caller ask for sorted
	 * pack contents, as getPackContentForLabelPrinting does.
	 */
	ArrayList getCollectionForAssembleOrPack(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getCollectionForAssembleOrPack(SelectionCriteria sc, boolean sortPackContent) throws ServerArchipelException;

	ArrayList<PackContents> getCollectionForAssembleOrPackGroupByProduct(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getCollectionForQuickLoad(String firstUniqueItemID) throws ServerArchipelException;

	boolean isParentPack(final long productID, final long packID) throws ServerArchipelException;

	ArrayList getPackContentsForScanUniqueItemInGivenPack(long packID, long uniqueItemID) throws ServerArchipelException;

	boolean packHasOnlyUniquelyCodedItems(final long productPackID) throws ServerArchipelException;

	void removeAllContents(long parentID) throws ServerArchipelException;

	double getMTheoreticalWeightForPack(long packID, long prodID, long sizeID, Date mReferenceDate) throws ServerArchipelException;

	boolean isFMDefinedInPackContents(long packContentsID, long uiID) throws ServerArchipelException;

	ArrayList<PackContents> getPackContentForLabelPrinting(SelectionCriteria sc, boolean sortPackContent) throws ServerArchipelException;

	/**
	 * Takes boxed Long product IDs and returns UISContentDTOs rather than PackContents.
	 */
	List<UISContentDTO> loadUniqueItemServiceContentsForRA(final List<Long> productIdList) throws ServerArchipelException;

	PackContents getFirstPackContentInfoForUIAndProduct(final String uniqueItemID, final long productID) throws ServerArchipelException;
}
