/*
 * Declares the persistence contract for PackingNoteLine records: lookups, loaders and updates
 * keyed mostly by long ids, cart numbers and days, and java.sql.Date ranges. Every method declares
 * the checked ServerArchipelException except sendIncidentalInventory, which declares SQLException,
 * so callers must handle whichever one applies. Many queries return raw ArrayList or List, so
 * element types are not checked at compile time and callers cast what they read. Several names are
 * overloaded and are told apart by parameter count or by the type in one position. Void loaders
 * fill objects that the caller passes in.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.DTOGarmentSalesHistory;
import obvatia.bl.garment.DTOWorkOrderSalesNotesTable;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPDPOChild;
import obvatia.dto.bpa.StockQuantityForType4DTO;
import obvatia.dto.inwatec.DTOPackingNoteLine;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PackingNoteProductResponse;

import java.io.BufferedWriter;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fixes the type argument of IPDPOChild to PackingNoteLine.
 */
public interface IPDPackingNoteLine extends IPDPOChild<PackingNoteLine>
{
	/**
	 * The fourteen parameters include runs of adjacent longs (cartInPlant, cartInDepot,
	 * cartInRoute) and booleans, so swapped arguments still compile. Callers must keep the
	 * declared order.
	 */
	List<PackingNoteLine> addDeliveryNoteLinesForCounting(long deliveryNoteId, long cartNumber, long cartDay, int loadQty,
			long customerId, boolean loan, Date deliveryDate, int finishingMethod, long cartInPlant, long cartInDepot,
			boolean programmeStorage, boolean assembleForMountingOrder, long cartInRoute, boolean cartInpactStandStop) throws ServerArchipelException;

	/**
	 * Shares its name and parameter count with the next overload. The second parameter's type
	 * decides which one runs: an ArrayList selects this one, and a long selects the other. For
	 * example, getLinesToInvoice(1L, 2L, 3L, from, to) resolves to the customer and processed-date
	 * form, because a long cannot convert to ArrayList.
	 */
	ArrayList getLinesToInvoice(long plantId, ArrayList valueData, long invoiceType, long invoiceSetupId, Date usedForOrderIdRangePeriod) throws ServerArchipelException;

	ArrayList getLinesToInvoice(long packingNoteId,
			long customerId, long plantId, Date processedFrom, Date processedTo) throws ServerArchipelException;

	/**
	 * Returns nothing, so its results can reach the caller only through the list that was passed
	 * in, or through persisted data.
	 */
	void fillLinesToInvoice(ArrayList linesToInvoice) throws ServerArchipelException;

	/**
	 * One of four overloads with 9, 10, 13 and 14 parameters. Argument count alone picks the
	 * variant, because the shared leading parameters have the same types in every form.
	 */
	ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId,
			long plantId, long invoiceType, long invoiceSetupId, long invoiceId, int lineCount,
			Date usedForOrderIdRangePeriod) throws ServerArchipelException;

	/**
	 * Matches the nine-argument form, with includeInvoiceCreatedQty appended as a trailing flag.
	 */
	ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId,
			long plantId, long invoiceType, long invoiceSetupId, long invoiceId, int lineCount,
			Date usedForOrderIdRangePeriod, boolean includeInvoiceCreatedQty) throws ServerArchipelException;

	/**
	 * Returns an int rather than a boolean. The signature does not fix what the values mean, so
	 * callers must not treat it as a plain yes or no.
	 */
	int hasPackingNoteLineUniqueItems(long deliveryNoteId) throws ServerArchipelException;

	int hasPackingNoteLineUniqueItemsForDeliveryNote(long deliveryNoteId) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList. The typed ArrayList<Long> of createRelatedLoan below shows that the
	 * two loan creators return different kinds of result.
	 */
	ArrayList createUnrelatedLoan(long customerId, long plantId, Product product, SizeDefinition sizeDef) throws ServerArchipelException;

	ArrayList<Long> createRelatedLoan(Date deliveryDate, long plantId, long customerId, long cartNumber, long cartDay, long stopId) throws ServerArchipelException;

	int getQuantityPackingNoteLines(long priceCategoryId, long plantId, long customerId, long productId, Date validFrom, Date validTo) throws ServerArchipelException;

	String getDelSchemeCodeForPackingNoteLine(long plantId, long customerId, long productId, long planningCycleId, Date dateToCheck) throws ServerArchipelException;

	/**
	 * productId is an int here, while other methods take long ids. A caller holding a long must
	 * cast it, and values above the int range wrap. For example, (int) 3000000000L becomes
	 * -1294967296.
	 */
	void updateBulkPackingNoteLine(long packingNoteLineId, long deliveryNoteId, long customerId, long plantId, int productId, int bulkCounted, int bulkOrdered)
			throws ServerArchipelException;

	/**
	 * Takes only the parent id. The signature gives no filter beyond what the name states.
	 */
	void removeLinesWithDeliveredAmountZero(long parent) throws ServerArchipelException;

	void synchronizeBulkPackingNoteLineAdd(long deliveryNoteId, PackingNoteLine packingNoteLine) throws ServerArchipelException;

	void synchronizeBulkPackingNoteLineRemove(long deliveryNoteId, PackingNoteLine packingNoteLine) throws ServerArchipelException;

	ArrayList getLinesForActiveStockDelivery(long plantId) throws ServerArchipelException;

	ArrayList getLinesForOutscanPerRoute(long routeNumber) throws ServerArchipelException;

	/**
	 * Both getPackingNoteLine overloads take only long parameters and return a long, so argument
	 * count alone selects the variant. This four-argument form includes packingNoteId and the size
	 * and finishing-method ids.
	 */
	long getPackingNoteLine(long packingNoteId, long productId, long sizeDefinitionId, long finishingMethodId) throws ServerArchipelException;

	ArrayList getDeliveryNoteLinesForAsciiPrinting(long packingNoteId, long printSetupId) throws ServerArchipelException;

	/**
	 * Takes a PackingNoteLine and returns one. The signature allows the result to be a different
	 * instance, so callers should use the returned reference.
	 */
	PackingNoteLine getProductPlantSettings(PackingNoteLine packingNoteLine, long plantId) throws ServerArchipelException;

	/**
	 * Returns nothing. Anything it loads reaches the caller only through the passed line or note,
	 * or through persisted state.
	 */
	void loadInfoRelatedToMaxCartQty(PackingNoteLine packingNoteLine, PackingNote packingNote, int qtyToCount) throws ServerArchipelException;

	List<PackingNoteLine> getAllLinesForAverageCalcDelStd(long customerId, Date processedFrom, Date processedTo, int fromMonth, int fromYear) throws ServerArchipelException;

	ArrayList getAllLinesForStralforsDelNoteAppendix(long plantId, long packingNoteId, Language language) throws ServerArchipelException;

	ArrayList getLinesForExportMatSortInfo(long routeControlID) throws ServerArchipelException;

	ArrayList getLinesForUNIAutoReplacement(long plantId, long customerId, long scheduledProductId, Date processedDate, long cartInDay) throws ServerArchipelException;

	/**
	 * Mixes long ids with two double coefficients. An int or long literal in a coefficient
	 * position widens to double silently, so argument order must follow the declaration.
	 */
	int updateLinesForUNIAutoReplacement(long PNLId, long plantId, long scheduledProductId, long pickUpProductId, long reasonId, double customerCoeff,
			double pickUpCoeff, long invoiceMasterId) throws ServerArchipelException;

	/**
	 * Two loadAll overloads take 2 and 5 parameters. In both, the second parameter is a String, so
	 * the count decides which one runs.
	 */
	ArrayList loadAll(long packingNoteId, String productCode) throws ServerArchipelException;

	ArrayList loadAll(long packingNoteId, String packingNoteIdValue, boolean multiFields, long parentPrimaryKey, Date invoiceDate) throws ServerArchipelException;

	/**
	 * The two-argument form of fillLinesToInvoice also takes a vatCodes list. Both forms are void
	 * and work only through the lists they are given.
	 */
	void fillLinesToInvoice(ArrayList invoicePackingNoteLines, ArrayList vatCodes) throws ServerArchipelException;

	/**
	 * The caller supplies the BufferedWriter and a raw Iterator. The signature does not say
	 * whether the method flushes or closes the writer, or how far it advances the iterator.
	 */
	void processStopDeliveryNotesForExportPDS(BufferedWriter bw, Iterator iterator, long routeControlID) throws ServerArchipelException;

	ArrayList getPackingNoteLinesForMountingOrder(long pickListLineID) throws ServerArchipelException;

	String getConsignmentNoteConnectedNotes(long customerId, long customConsignmentNoteId, long plantId, Language language) throws ServerArchipelException;

	/**
	 * The three-argument form identifies a line by customer, plant and product, with no
	 * packing-note id. Arguments must follow that order, because all three are long.
	 */
	long getPackingNoteLine(long customerId, long plantId, long productId) throws ServerArchipelException;

	ArrayList getAllORPackingNoteLineContents(long packingNoteLineId) throws ServerArchipelException;

	double getConsignmentNoteTotalAmount(long packingNoteId, long customerId, long plantId) throws ServerArchipelException;

	PackingNoteLine loadAdditionalInfoPackingNoteLine(long packingNoteLineId) throws ServerArchipelException;

	/**
	 * Returns an int array whose length and entry order are not fixed by the signature.
	 */
	int[] computePrevStdAndNormAmounts(long plantId, long customerId, long productId, long planningCycleId, Date systemDate) throws ServerArchipelException;

	boolean isPackingNoteEmpty(long packingNoteId) throws ServerArchipelException;

	/**
	 * Parameter order is boolean, int, long, boolean. The delivered count and the line id sit
	 * between the two flags.
	 */
	void updateDeliveredQty(boolean deliveredAmount, int delivered, long packingNoteLineId, boolean deliverLogoMat) throws ServerArchipelException;

	/**
	 * Maps a list of line ids to a list of strings, not to a boolean, despite the exists prefix.
	 */
	ArrayList<String> existsWeighingCategoryForPackingNoteLines(ArrayList<Long> packingNoteLineIds) throws ServerArchipelException;

	ArrayList loadLinesForContainerShipping(long packingNoteId) throws ServerArchipelException;

	/**
	 * The thirteen-argument form adds masterInvoiceId, invoiceMasterId and one trailing flag.
	 */
	ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId, long plantId, long invoiceType, long invoiceSetupId,
			long invoiceId, int lineCount, Date usedForOrderIdRangePeriod, boolean includeInvoiceCreatedQty, long masterInvoiceId,
			long invoiceMasterId, boolean activeBillingSchemeOrderId) throws ServerArchipelException;

	/**
	 * The fourteen-argument form ends with two booleans instead of one. The Date in ninth position
	 * has a different parameter name from the other overloads but the same type and role in
	 * overload resolution.
	 */
	ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId, long plantId, long invoiceType, long invoiceSetupId,
			long invoiceId, int lineCount, Date startOrdersPeriodInvoiceRoot, boolean includeInvoiceCreatedQty, long masterInvoiceId,
			long invoiceMaster, boolean processPackingNotesWithNotActiveServices, boolean processAdditionalPackingNotes) throws ServerArchipelException;

	List<PackingNoteLine> getLinesForExportMatSortInfoPositek(List<RouteControl> scannedPackingNotes) throws ServerArchipelException;

	int getDeliveredAmountForExportMatSortInfoPositek(long stopID) throws ServerArchipelException;

	List<PackingNoteLine> getPackingNoteLinesForSalesOrderDiscount(ArrayList listOfPriceCategories, Date invoiceDateFrom, Date invoiceDateTo,
			List<Long> factoringCompaniesAsList) throws ServerArchipelException;

	void setLinesToInvoicedForSalesOrder(List<DTOGarmentSalesHistory> listOfSalesOrders, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	int getExtraBagsQty(long packingNoteId) throws ServerArchipelException;

	boolean existsOtherProcessedPNWithAutoReplacement(PackingNoteLine packingNoteLine) throws ServerArchipelException;

	/**
	 * Returns a long rather than a boolean, despite the exists prefix.
	 */
	long existsPackingNoteLineForPNAndUI(long packingNoteId, long customerId, long plantId, long productId) throws ServerArchipelException;

	ArrayList getPNLforPackingTS(long customerId, long productId) throws ServerArchipelException;

	void loadInfoFromDeliveryNoteDialog(PersistentObject object) throws ServerArchipelException;

	PackingNoteLine getSubstituteItemForPNLProduct(long packingNoteLineId, long productToSubstitute) throws ServerArchipelException;

	/**
	 * Takes the target line plus separate product, customer and plant ids and an int quantity. The
	 * three long ids must follow the declared order.
	 */
	void createPackingNoteLineContents(PackingNoteLine packingNoteLine, long productId, long customerId, long plantId, int quantity) throws ServerArchipelException;

	/**
	 * Takes two product ids, productId and subsProductId, next to each other. Because both are
	 * long, swapped arguments compile.
	 */
	void updatePackingNoteLineContentsQuantity(PackingNoteLine packingNoteLine, long contPackingNoteLineId, long productId, long subsProductId, int deliveredQty) throws ServerArchipelException;

	boolean existsPackingNoteLineContentForPNL(long packingNoteLineId, long productId, long customerId, long plantId) throws ServerArchipelException;

	int getAssembledQtyForPNL(long packingNoteLineId) throws ServerArchipelException;

	void updateCustomerPNline(PackingNoteLine packingNoteLine) throws ServerArchipelException;

	void updateDeliveredQtyOnLinkedPNline(long packingNoteLineID) throws ServerArchipelException;

	boolean sameBundleQtyOnAllLinkedNotes(PackingNoteLine packingNoteLine) throws ServerArchipelException;

	List<PackingNoteLine> getLinesForLinenReduction(long routeId, long plantId, List<Long> linenProductIds) throws ServerArchipelException;

	void updatePNLForLinenSmoothener(PackingNoteLine packingNoteLine) throws ServerArchipelException;

	void updateBulkPNLForLinenSmoothener(long packingNoteId) throws ServerArchipelException;

	/**
	 * The only method here that declares SQLException instead of ServerArchipelException. Call
	 * sites need their own handling for it.
	 */
	void sendIncidentalInventory(long customerId, long plantId, long productId, int quantity, long mountingOrderId, boolean deliverMats) throws SQLException;

	void deleteLinesOnBulkPackingNote(PackingNote bulkPackingNote) throws ServerArchipelException;

	void updateDeliveredWithOrderedAllPackingNoteLines(PackingNote packingNote) throws ServerArchipelException;

	void updateOrderedQuantitiesOnPNL(int cartQuantity, long packingNoteLineId) throws ServerArchipelException;

	PackingNoteLine getNoChargeGDDeliveryForPool(long customerId) throws ServerArchipelException;

	ArrayList<PackingNoteLine> getLinesForExchangeCartPacking(long exchangeCartID) throws ServerArchipelException;

	/**
	 * Returns a long, while most update methods in this interface return nothing.
	 */
	long updatePackingNoteLineForExchangeCartCycle(ExchangeCartCycle cartCycle, long packingNoteId) throws ServerArchipelException;

	long getLinkedCustomerPackingNoteLineForPoolItem(long productID, long plantID, long dayNumber, long routeNumber) throws ServerArchipelException;

	/**
	 * cartNumber and cartDay are int here, while most methods in this interface take them as long.
	 */
	void updatePackingNoteLineForScannedUniqueBundle(long packingNoteLine, int cartNumber, int cartDay) throws ServerArchipelException;

	/**
	 * Takes two int amounts, restToAdd and stockToTake, after four long ids. Swapping the two ints
	 * still compiles.
	 */
	void updateQtyOnCustomerPackingNoteLine(long customerId, long plantId, long cartDay, long packingNoteId, int restToAdd, int stockToTake) throws ServerArchipelException;

	/**
	 * Parameter types are part of the signature: from and to are java.sql.Date, and
	 * customerID is long. Call sites must match those types.
	 */
	int getTotalDelivered(long routeNumber, long productID, long dayNumber, long plantID, Date from, Date to, long customerID) throws ServerArchipelException;

	/**
	 * dayNumber is a String here, unlike the long day numbers used elsewhere in this interface.
	 */
	List<PAPackingNoteLineDTO> getPackingNoteLinesForPASA(long routeNumber, long productID, String dayNumber) throws ServerArchipelException;

	boolean isPNLForCog(long packingNoteLineId) throws ServerArchipelException;

	boolean existOutstandingLines(long packingNoteId) throws ServerArchipelException;

	/**
	 * Returns a List<Integer>. The signature does not state what each entry holds.
	 */
	List<Integer> changePNLFinishingMethod(long packingNoteLineId, long finishingMethodId, long customerId, long packingNoteId, long plantId) throws ServerArchipelException;

	void removeInvoiceHeaderForDeliveredWashLines(long invoiceHeaderId) throws ServerArchipelException;

	void updateInvoiceHeaderForDeliveredWashLines(long invoiceHeaderId) throws ServerArchipelException;

	PackingNoteLine getDetailsForInventoryAdjustment(long customerId) throws ServerArchipelException;

	PackingNoteLine getPackingNoteLineForCustomerLogoMatScan(long packingNoteLineId) throws ServerArchipelException;

	PackingNoteLine getPackingNoteLineForBPAStop(long stopId) throws ServerArchipelException;

	List<Long> getPackingNoteFromSalesOrder(List<DTOGarmentSalesHistory> listOfSalesOrders, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	double getPackingNoteTotalWeight(long packingNoteId) throws ServerArchipelException;

	List<Integer> changePNLFinishingMethodNotProcessed(long finishingMethodId, long customerId, long productId, long plantId, long cartDay) throws ServerArchipelException;

	List<PackingNoteLine> loadALLForMultireadShipment(long packingNoteLineId) throws ServerArchipelException;

	long getPackingNoteLineForNumber(long customerId, long plantId, long productId, long noteNumber) throws ServerArchipelException;

	int getDeliveredAmountForPDSExport(long customerId, long plantId, long cartDay, long cartNumber, Date deliveryDate) throws ServerArchipelException;

	int getDeliveredQuantityForPDSExport(long customerId, long plantId, long productId, long cartDay, long cartNumber, Date validTo) throws ServerArchipelException;

	/**
	 * The delivered amount and pposId are both int and adjacent, so their order matters.
	 */
	void updatePackingNoteLineQuantitiesForBPA(long packingNoteLineId, int deliveredAmount, int pposId) throws ServerArchipelException;

	PackingNoteLine getPackingNoteLineForBPA(long currentPlant, long customerId, long sizeId, long cartNumber) throws ServerArchipelException;

	int getSumOfToBeDeliveredAmountForPackingNoteID(long packingNoteId) throws ServerArchipelException;

	PackingNoteLine loadMinimalInfoForPNLDelivInv(long packingNoteLineId, Date startOrdersPeriodInvoiceRoot) throws ServerArchipelException;

	void fillPackedQuantitiesForSalesOrder(DTOWorkOrderSalesNotesTable relatedSalesOrderObject) throws ServerArchipelException;

	/**
	 * Returns a raw List, so element types are unchecked.
	 */
	List checkScansPackingNoteLineUniqueItemsForDeliveryNote(long deliveryNoteId) throws ServerArchipelException;

	void updateCustomerLogoMatPNLRecord(long packingNoteLineId) throws ServerArchipelException;

	int getPlpcDeliveredAmountBetween2Dates(ProductListPerCustomer productListPerCustomer, Date invoiceDateFrom, Date invoiceDateTo) throws ServerArchipelException;

	/**
	 * invoiceDate is a long here, not a java.sql.Date as elsewhere in this interface.
	 */
	StockQuantityForType4DTO getStockQuantityForType4(long plantId, long customerId, long invoiceType, long invoiceDate) throws ServerArchipelException;

	/**
	 * packingNoteId is passed as a String, unlike the long ids used elsewhere.
	 */
	List<DTOPackingNoteLine> getPNLForInwatec(long routeControlId, String packingNoteId) throws ServerArchipelException;

	List<PackingNoteLine> getPackingNoteLines(long packingNoteId) throws ServerArchipelException;

	void updateDeliveredQuantities(List<PackingNoteLine> listOfPackingNoteLines) throws ServerArchipelException;

	/**
	 * systemUserId and userId are both long and are separated only by the delivery-note id and
	 * date. Callers must keep them in the declared positions.
	 */
	List<PackingNoteProductResponse> getProductsForAddToPackingNote(long systemUserId, long deliveryNoteId, Date deliveryDate, long userId) throws ServerArchipelException;

	PackingNoteLine getPackingNoteLineForCustomerOneTimeProduct(long productId) throws ServerArchipelException;
}
