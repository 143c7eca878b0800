/*
 * Exposes stockroom operations as one Spring service: stock quantities and reservations,
 * locations, receiving goods, moving stock, pick lists, stock valuation, and purchase requisitions
 * and orders. Most methods pass their arguments to a data-access handle (the pd fields), to
 * stockRoomService, or to a processing bean fetched with Main.getBean, and return its answer
 * unchanged. Methods that write carry @AbsTransactional with doCommit, and several also use
 * REQUIRES_NEW propagation. When this class calls one of its own annotated methods, the call goes
 * through runThroughProxy(this) so that annotation is honoured. The pick-list lock and release
 * methods and the inventory close of a location call Transaction.commit themselves.
 */
package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.GenericManager;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.ExportPOKardexShuttle;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.cache.CacheManager;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDAbsLog;
import obvatia.dal.applicationaccess.IPDBusinessUnitPerUserGroup;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.garment.GeneratePurchaseOrdersFromPurchaseRequisitions;
import obvatia.dal.garment.IPDBackOrderAllocationWOL;
import obvatia.dal.garment.IPDInternalSupplyChain;
import obvatia.dal.garment.IPDOOSAction;
import obvatia.dal.garment.IPDOrderPriority;
import obvatia.dal.garment.IPDPOLineConfirmation;
import obvatia.dal.garment.IPDPickList;
import obvatia.dal.garment.IPDPickListLine;
import obvatia.dal.garment.IPDPickListLineLocation;
import obvatia.dal.garment.IPDPickListLineOrigin;
import obvatia.dal.garment.IPDPurchaseOrderApproval;
import obvatia.dal.garment.IPDPurchaseOrderHeader;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.dal.garment.IPDPurchaseOrderLineDetail;
import obvatia.dal.garment.IPDPurchaseOrderStockTransaction;
import obvatia.dal.garment.IPDPurchaseRequisition;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dal.garment.IPDStandardLocationPerProduct;
import obvatia.dal.garment.IPDStandardLocationPerSize;
import obvatia.dal.garment.IPDStockDefinitionPerItem;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDStockRoomServicingBU;
import obvatia.dal.garment.IPDStockTransaction;
import obvatia.dal.garment.IPDStockTransferHeader;
import obvatia.dal.garment.IPDStockValueAvgpp;
import obvatia.dal.garment.IPDStockValueFifo;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IPDWorkOrderLineEmblemReservation;
import obvatia.dal.garment.IPDWorkOrderLineReservation;
import obvatia.dal.garment.LinkPurchaseRequisitionsToReplenishmentPOProcessing;
import obvatia.dal.garment.PurchaseOrderProcessing;
import obvatia.dal.garment.PurchaseRequisitionProcessing;
import obvatia.dal.garment.SelectPurchaseRequisitionAlternativeSupplierProcessing;
import obvatia.dal.garment.SelectPurchaseRequisitionAlternativeSupplierProductProcessing;
import obvatia.dal.garment.StockRoomProcessor;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSupplier;
import obvatia.dal.product.IPDSupplierProduct;
import obvatia.dal.scan.IPDActiveStockLocation;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.DTOCodeDouble;
import obvatia.dto.DTONumber;
import obvatia.dto.DTOOrderPriority;
import obvatia.dto.DTOPrintQueue;
import obvatia.dto.garment.DTOCheckinMonitor;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOCorrectReceivedQtySDO;
import obvatia.dto.garment.DTOPurchaseOrderInformation;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.dto.garment.DTOStockTransaction;
import obvatia.dto.garment.DTOWorkOrderDelivery;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.StockRoomLockedException;
import obvatia.exceptions.UniqueOptimizedPickListException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * ScopedProxyMode.TARGET_CLASS makes Spring create a class-based proxy for this bean, so public
 * methods that IStockRoomMgr does not declare can still be reached through the proxy, for example
 * by the runThroughProxy(this) self-calls below.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class StockRoomMgr extends GenericManager implements IStockRoomMgr
{
	/**
	 * Data-access handles. No pd field is assigned anywhere in this class, and each method uses
	 * the handle for the table it reads or writes; the field names are kept as they stand.
	 */
	private IPDStockRoom pdStockRoom;

	private IPDStockRoomServicingBU pdStockRoomServicingBU;

	private IPDStockRoomLocation pdStockRoomLocation;

	private IPDStockDefinitionPerItem pdStockDefinitionPerItem;

	private IPDStockQuantity pdStockQuantity;

	private IPDStockReservationPerGrade pdStockReservationPerGrade;
	private IPDWorkOrderLineReservation pdWorkOrderLineReservation;

	private IPDPlant pdPlant;

	private IPDProduct pdProduct;

	private IPDWorkOrderLine pdWorkOrderLine;

	private IPDUniqueItem pdUniqueItem;

	private IPDReceiveInStockHistory pdReceiveInStockHistory;

	private IPDStandardLocationPerProduct pdStandardLocationPerProduct;

	private IPDStandardLocationPerSize pdStandardLocationPerSize;

	private IPDPurchaseOrderHeader pdPurchaseOrderHeader;

	private IPDPurchaseOrderLine pdPurchaseOrderLine;

	private IPDQualityGrade pdQualityGrade;

	private IPDStockValueFifo pdStockValueFifo;

	private IPDSupplier pdSupplier;

	private IPDStockTransaction pdStockTransaction;

	private IPDWearerEmployment pdWearerEmployment;

	private IPDWearerInventory pdWearerInventory;

	private IPDCustomer pdCustomer;

	private IPDStockValueAvgpp pdStockValueAvgpp;

	private IPDStockTransferHeader pdStockTransferHeader;

	private IPDSupplierProduct pdSupplierProduct;

	private IPDPickList pdPickList;

	private IPDPickListLine pdPickListLine;

	private IPDPickListLineOrigin pdPickListLineOrigin;

	private IPDPickListLineLocation pdPickListLineLocation;

	private IPDWorkOrder pdWorkOrder;

	private IPDWorkstation pdWorkstation;

	private IPDWorkOrderLineEmblemReservation pdWorkOrderLineEmblemReservation;

	private IPDReasonCode pdReasoncode;

	private IPDNonBusinessDay pdNonBusinessDay;

	private IPDInternalSupplyChain pdInternalSupplyChain;

	private IPDBackOrderAllocationWOL pdBackOrderAllocationWOL;

	private IPDBusinessUnit pdBusinessUnit;

	private IPDOOSAction pdOOSAction;

	private IPDPurchaseOrderStockTransaction pdPurchaseOrderStockTransaction;

	private IPDEmployee pdEmployee;

	private IPDPurchaseOrderApproval pdPurchaseOrderApproval;

	private IPDOrderPriority pdOrderPriority;

	private IPDCountry pdCountry;

	private IPDPOLineConfirmation pdPOLineConfirmation;

	private IPDPurchaseOrderLineDetail pdPurchaseOrderLineDetail;

	private IPDTruck pdTruck;

	private IPDPurchaseRequisition pdPurchaseRequisition;

	private IPDBusinessUnitPerUserGroup pdBusinessUnitPerUserGroup;

	private IPDActiveStockLocation pdActiveStockLocation;

	private IPDAbsLog pdAbsLog;

	/**
	 * Used only to get a system user name when no employee is linked to that system user, in the
	 * representative description methods.
	 */
	private AppServerCache appServerCache;

	/**
	 * Answers the module checks for TRANSFERSTOCK and ADVANCEDPURCHASING and supplies the
	 * AUTOMPROCINTPO integer setting read in generatePurchaseOrdersFromPRequisions.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllBusinessUnits(long)
		 */
	public ArrayList getAllBusinessUnits(long stockroomID) throws ServerArchipelException
	{
		// Returns the servicing-business-unit list for the stockroom as the handle builds it; this
		// method adds no filtering or commit.
		return pdStockRoomServicingBU.loadAllBU(stockroomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAvailableLocations(obvatia.util.SelectionCriteria, boolean)
		 */
	public ArrayList<StockRoomLocation> getAvailableLocations(SelectionCriteria sc, boolean selectJustNeeded) throws ServerArchipelException
	{
		// Object caching is started on the current Transaction before the location query runs.
		// getAllReceiveInStockHistorys does the same before its own query. selectJustNeeded is
		// forwarded unchanged.
		Transaction.startCaching(CacheManager.OBJECTS);
		return pdStockRoomLocation.getAvailableLocations(sc, selectJustNeeded);
	}

	/**
	 * Get used volume for this stockroomlocation
	 * @param stockroomLocationID
	 * @return
	 * @throws ServerArchipelException
	 */
	public long getUsedVolume(long stockroomLocationID, boolean alsoNonUnique) throws ServerArchipelException
	{
		// Any negative ID, such as -1 for a location not stored yet, returns 0 without a query. ID
		// 0 and positive IDs go to the handle together with the alsoNonUnique flag.
		if (stockroomLocationID < 0)
		{
			return 0; // not yet a location
		}
		return pdStockRoomLocation.getUsedVolume(stockroomLocationID, alsoNonUnique);

	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getUsedVolumeUniqueNonUnique(long)
		 */
	public DTONumber getUsedVolumeUniqueNonUnique(long stockroomLocationID) throws ServerArchipelException
	{
		// Same guard as getUsedVolume, but the early answer is a DTONumber built from two zero
		// longs, so callers always get both values. Otherwise the single-argument handle overload
		// supplies the pair.
		if (stockroomLocationID < 0)
		{
			return new DTONumber(0L, 0L); // not yet a location
		}
		return pdStockRoomLocation.getUsedVolume(stockroomLocationID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllProductsPerStockRoom
		 */
	public ArrayList getAllProductsPerStockRoom(long stockroomID, boolean laundryOwned,
		long customerRelatedID,
		SelectionCriteria sc,
		boolean allProducts) throws ServerArchipelException
	{
		// All five filters reach the handle in the same order; allProducts and laundryOwned are
		// not interpreted here.
		return pdStockRoom.getAllProductsPerStockRoom(stockroomID, laundryOwned, customerRelatedID, sc, allProducts);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getProductPerStockRoom(long, boolean, long, long)
		 */
	public PersistentObject getProductPerStockRoom(long stockroomID,
		boolean laundryOwned,
		long customerRelatedID,
		long productID) throws ServerArchipelException
	{
		// Single-product counterpart of getAllProductsPerStockRoom: same stockroom, ownership and
		// customer filters plus one product ID, returned as the PersistentObject the handle
		// builds.
		return pdStockRoom.getProductPerStockRoom(stockroomID, laundryOwned, customerRelatedID, productID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllSizesPerStockRoom(java.util.ArrayList, boolean)
		 */
	public ArrayList getAllSizesPerStockRoom(ArrayList stockDefinitionItems, boolean perGrade) throws ServerArchipelException
	{
		// The stock definition items and the perGrade flag are forwarded as given; nothing is
		// checked here.
		return pdStockRoom.getAllSizesPerStockRoom(stockDefinitionItems, perGrade);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#deleteStockQuantity(long,long)
	 */
	@AbsTransactional(doCommit=true)
	public void deleteStockQuantity(long stockReservationPerGradeID, long stockRoomLocationID) throws ServerArchipelException
	{
		// Committing delete keyed by the reservation-per-grade ID and the location ID together;
		// nothing is read back.
		pdStockQuantity.removeStockQuantity(stockReservationPerGradeID, stockRoomLocationID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getUniqueItemsPerStock(long)
		 */
	public ArrayList getUniqueItemsPerStock(long stockDefinitionPerItemID) throws ServerArchipelException
	{
		// Both this lookup and the reservation lookup below use the stock-definition handle, keyed
		// by the same stockDefinitionPerItemID.
		return pdStockDefinitionPerItem.getUniqueItemsPerStock(stockDefinitionPerItemID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getWorkOrderReservationsPerStock(long, obvatia.util.SelectionCriteria)
		 */
	public ArrayList getWorkOrderReservationsPerStock(long stockDefinitionPerItemID, SelectionCriteria sc) throws ServerArchipelException
	{
		// The selection criteria narrow the reservations inside the handle; the ID alone selects
		// the stock definition.
		return pdStockDefinitionPerItem.getWorkOrderReservationsPerStock(stockDefinitionPerItemID, sc);
	}

	// Get work order reservations for transactions related to stock
	// transit (StockTransferHeader)
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getWorkOrderReservationsPerStockTransitItems(obvatia.bl.garment.StockDefinitionPerItem, boolean)
		 */
	public ArrayList getWorkOrderReservationsPerStockTransitItems(StockDefinitionPerItem stockDefinitionPerItem, boolean transitIN)
		throws ServerArchipelException
	{
		// The whole StockDefinitionPerItem object is forwarded, not just its ID; transitIN tells
		// the handle which transfer direction to use.
		return pdStockDefinitionPerItem.getWorkOrderReservationsPerStockTransitItems(
			stockDefinitionPerItem, transitIN);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existItemsInStock(long)
		 */
	// Main item in stock
	public boolean existItemsInStock(long productID) throws ServerArchipelException
	{
		// Product-level check using only the product ID; existStandardLocations below uses the
		// same handle in the same way.
		return pdProduct.existItemsInStock(productID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existStandardLocations(long)
		 */
	// Standard locations
	public boolean existStandardLocations(long productID) throws ServerArchipelException
	{
		return pdProduct.existStandardLocations(productID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getReservationsPerWorkOrderLine(long, boolean, long, long, long)
		 */
	public ArrayList getReservationsPerWorkOrderLine(long workOrderLineID,
		boolean billToCustomerRelated,
		long customerID,
		long productID,
		long sizeID) throws ServerArchipelException
	{
		// The five filters go to the work-order-line handle.
		// getQuantityPickableForCustomerRelatedWOL makes this same call and then sums positions 2
		// and 12 of each returned row.
		return pdWorkOrderLine.getReservationsPerWorkOrderLine(
			workOrderLineID, billToCustomerRelated, customerID, productID, sizeID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAvailableUniqueStockQuantity(long, long, long, long, boolean, long, boolean, boolean)
	 */
	public int getAvailableUniqueStockQuantity(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID,
		boolean customerOwned, long relatedCustomerID,
		boolean qtyWithModifications,
		boolean subtractReserved)
		throws ServerArchipelException
	{
		// All eight filters are forwarded. stockReservationExists uses the related
		// getAvailableStockQuantityIfExists and passes true in the subtractReserved position.
		return pdStockQuantity.getAvailableStockQuantity(stockRoomID, productID, sizeDefinitionID, qualityGradeID, customerOwned,
			relatedCustomerID, qtyWithModifications, subtractReserved);
	}

	/**
	 * Marked REQUIRES_NEW with doCommit, like the other receive entry points in this class.
	 */
	@AbsTransactional(doCommit=true,propagation = AbsPropagation.REQUIRES_NEW)
	public List<PrintQueue> receiveItemIntoStockCorrectionUniqueStock(String primaryID,
		long stockRoomID,
		long productID,
		long sizeDefinitionID,
		long qualityGradeID,
		long reasonCodeID,
		boolean customerOwned,
		long customerRelatedID,
		long stockRoomLocationID)
		throws ServerArchipelException
	{
		// The grade is loaded first because stockRoomService.findTransactionType reads it to pick
		// the transaction type for the receipt.
		QualityGrade quality = new QualityGrade(qualityGradeID);
		pdQualityGrade.loadInfo(quality);

		// One entry only: the given location receives quantity 1, because one uniquely identified
		// item is being corrected into stock.
		Map<Long, Integer> stockRoomLocationQuantityMap = new HashMap<Long, Integer>();
		stockRoomLocationQuantityMap.put(stockRoomLocationID, 1);
		// The unique item ID is passed as -1 and age and washes as 0. There are no modifications,
		// label layout or supplier note, the stock transfer header and line are -1, and isGenerate
		// and isTemporaryID are false.
		return Main	.getBean(ReceiveItemsInStockProcessing.class)
					.receiveItemIntoStockUniqueWhenNoPO(
							false,
							primaryID,
							-1, //unique item ID
							stockRoomID,
							productID,
							sizeDefinitionID,
							qualityGradeID,
							0,
							0,
							reasonCodeID,
							customerOwned,
							customerRelatedID,
							stockRoomLocationQuantityMap,
							false,
							null,
							null,
							null,
							null,
							-1,
							stockRoomService.findTransactionType(false, quality),
							null,
							-1,
                            null);
	}

	/**
	 * Marked REQUIRES_NEW with doCommit; the caller supplies the full location-to-quantity map,
	 * unlike the correction entry above that builds a single entry.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public List<PrintQueue> receiveItemIntoStockFromSDOPushNonUnique(boolean forUnique,
			boolean isGenerate,
			String primaryID,
			long stockRoomID,
			long productID,
			long sizeDefinitionID,
			long qualityGradeID,
			long reasonCodeID,
			boolean customerOwned,
			long customerRelatedID,
			Map<Long, Integer> stockRoomLocationQuantityMap,
			boolean isTemporaryID,
			long stockTransferHeaderID,
			long stockTransferLineID) throws ServerArchipelException
	{
		// The grade is loaded before findTransactionType reads it, as in the other receive
		// methods.
		QualityGrade quality = new QualityGrade(qualityGradeID);
		pdQualityGrade.loadInfo(quality);

		// findTransactionType always receives false here. receiveItemIntoStockNonUniqueWhenNoPO
		// instead passes its undoPickAndReturnToStock flag in that position.
		return Main	.getBean(ReceiveItemsInStockProcessing.class)
					.receiveItemIntoStockFromSDOPushNonUnique(
							forUnique,
							isGenerate,
							primaryID,
							stockRoomID,
							productID,
							sizeDefinitionID,
							qualityGradeID,
							reasonCodeID,
							customerOwned,
							customerRelatedID,
							stockRoomLocationQuantityMap,
							isTemporaryID,
							stockTransferHeaderID,
							stockRoomService.findTransactionType(false, quality),
							stockTransferLineID);
	}
	
	/**
	 * Public method to call the receive items from push order for unique items
	 * in a proxy cache context.
	 * 
	 * @param items collection of unique items.
	 * @param stockRoomID
	 * @return list with printable items.
	 * @throws ServerArchipelException
	 */
	public ArrayList<PrintQueue> receiveItemsFromPushOrderUniqueItems(List<UniqueItem> items, long stockRoomID) throws ServerArchipelException {
		// Print queue entries of every received item are gathered here in item order; an empty
		// item list gives an empty result.
		ArrayList<PrintQueue> pqList = new ArrayList<>();
		// Fetched once before the loop and used for every item whose fixed info carries no reason
		// code.
		long defaultReasonCodeID = pdReasoncode.getDefaultReasonForSDOPush();
		for(UniqueItem ui : items){
			// A new map per item holding only that item's current location with quantity 1, so
			// items never share a map.
			Map<Long, Integer> stockRoomLocationQuantityMap = new HashMap<>();
			stockRoomLocationQuantityMap.put(ui.getUniqueItemFixedInfo().getStockRoomLocation().getID(), 1);

			// The item's own reason code is used when both the fixed info and its reason code are
			// present; otherwise the default fetched above applies.
			long reasonCodeID = ui.getUniqueItemFixedInfo()!=null && ui.getUniqueItemFixedInfo().getReasonCode()!=null
				? ui.getUniqueItemFixedInfo().getReasonCode().getID()
				: defaultReasonCodeID; // Default reason if stock was not yet in coz
			// The stock transfer header ID is used when the item has a transfer link with a
			// header, else -1. The stock transfer line argument further down follows the same
			// rule, and a missing related customer becomes -1.
			long sthID = ui.getStockTransferUniqueItem()!=null && ui.getStockTransferUniqueItem().getStockTransferHeader()!=null
				? ui.getStockTransferUniqueItem().getStockTransferHeader().getID()
				: -1;

			// Called through runThroughProxy(this) rather than directly, so the REQUIRES_NEW and
			// doCommit annotation of receiveItemIntoStockUniqueWhenNoPO is applied to each item; a
			// plain self-call would not pass through the Spring proxy. Modification slots 1 to 3
			// are read from the item.
			ArrayList<PrintQueue> pqReceived = runThroughProxy(this)
						.receiveItemIntoStockUniqueWhenNoPO(
								false, //If is stockioscan
								ui.getPrimaryID(),
								ui.getID(),
								stockRoomID,
								ui.getProduct().getID(),
								ui.getSizeDefinition().getID(),
								ui.getUniqueItemFixedInfo().getQualityGrade().getID(),
								ui.getUniqueItemFixedInfo().getNoOfWeeksTotal(),
								ui.getWashesTotal(),
								reasonCodeID,
								ui.isCustomerOwned(),
								ui.getDTORelatedCustomer()!=null?ui.getDTORelatedCustomer().getID():-1,
								stockRoomLocationQuantityMap,
								false, //If temporary ID
								ui.getModification((short) 1),
								ui.getModification((short) 2),
								ui.getModification((short) 3),
								null, //Label layout for printing queues
								sthID,
								null, //Supplier's Delivery Note number
								ui.getStockTransferUniqueItem()!=null && ui.getStockTransferUniqueItem().getStockTransferLine()!=null ? ui.getStockTransferUniqueItem().getStockTransferLine().getID() : -1, //Stock transfer line number
                                null //Used for FinishingCharges
								);

			// Entries are appended in the order the items were received.
			pqList.addAll(pqReceived);
		}

		return pqList;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomLocationRows(obvatia.util.SelectionCriteria)
		 */
	public ArrayList getAllStockRoomLocationRows(SelectionCriteria sc) throws ServerArchipelException
	{
		// Read-only pass-through of the selection criteria to the location handle.
		return pdStockRoomLocation.getAllStockRoomLocationRows(sc);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getMixedStockReservationsPerGrade
	 */
	public ArrayList getMixedStockReservationsPerGrade(long stockRoomID, long productID, long sizeID, boolean customerOwned,
		boolean customerRelated, long customerID, int priorityGrade, long unfinishedSizeID, boolean hasAlternativeSize, long workOrderLineID)
		throws ServerArchipelException
	{
		// The handle method adds PerLocation to the name; all ten filters, including the
		// alternative-size flag and the work order line, reach it unchanged.
		return pdStockReservationPerGrade.getMixedStockReservationsPerGradePerLocation(stockRoomID, productID, sizeID,
			customerOwned, customerRelated, customerID, priorityGrade, unfinishedSizeID, hasAlternativeSize, workOrderLineID);
	}

	/**
	 * this quantity can be picked and used for others in the return<br>
	 * It is quantity non unique type returning to stock
	 * @return quantity NU available for others
	 * @throws ServerArchipelException
	 */
	public long getNUQuantityOnStock(long productID, long sizeID, long customerID, int priorityGrade,
		long unfinishedSizeID, boolean addAlternativeSizes, long stockroomId) throws ServerArchipelException
	{
		// All seven values are forwarded in the same order; addAlternativeSizes and stockroomId
		// are not interpreted here.
		return pdStockReservationPerGrade
			.getNUQuantityOnStock(productID, sizeID, customerID, priorityGrade, unfinishedSizeID,
					addAlternativeSizes, stockroomId);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomWithHigherPriorityForWOL(long, long)
		 */
	public StockRoom getStockRoomWithHigherPriorityForWOL(long buID, long workOrderLineID) throws ServerArchipelException
	{
		// The business unit and work order line IDs both go to the stockroom handle, which chooses
		// the stockroom.
		return pdStockRoom.getStockRoomWithHigherPriorityForWOL(buID, workOrderLineID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getActualStock(long, long, long, long, boolean)
		 */
	public long getActualStock(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID, boolean onlyNotUnique)
		throws ServerArchipelException
	{
		// onlyNotUnique and the grade ID are forwarded unchanged; the handle's figure is returned
		// as a long.
		return pdStockRoom.getActualStock(stockRoomID, productID, sizeDefinitionID, qualityGradeID, onlyNotUnique);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAvailableNUQuantityForWO(long)
		 */
	public int getAvailableNUQuantityForWO(long workOrderLineID) throws ServerArchipelException
	{
		// Only the work order line ID is needed; the reservation-per-grade handle works out the
		// non-unique quantity.
		return pdStockReservationPerGrade.getAvailableNUQuantityForWO(workOrderLineID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#stockReservationExists(long, long, long, long, long, boolean, boolean)
		 */
	public boolean stockReservationExists(long stockRoomID,
		long productID,
		long sizeDefinitionID,
		long qualityGradeID,
		long relatedCustomerID,
		boolean customerOwned,
		boolean qtyWithModifications) throws ServerArchipelException
	{
		// The check asks for the available quantity with reserved quantities subtracted (last
		// argument true).
		try
		{
			int sumOfQtyRealMinusReserved = pdStockQuantity.getAvailableStockQuantityIfExists(stockRoomID,
				productID,//product
				sizeDefinitionID,//size
				qualityGradeID,//quality grade
				customerOwned,
				relatedCustomerID,
				qtyWithModifications,
				true);
			// True only when that sum is zero or negative. For example, 3 real minus 3 reserved
			// gives 0 and true, while 5 minus 2 gives 3 and false.
			return sumOfQtyRealMinusReserved <= 0;
		}
		catch (NoDataFoundException ndfe)
		{
			// The handle signals that no matching quantity row exists by throwing
			// NoDataFoundException, which becomes false here.
			return false;
		}
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsServiceOneBUForCombo(obvatia.bl.plant.BusinessUnit)
	 */
	public ArrayList getAllStockRoomsServiceOneBUForCombo(BusinessUnit bu) throws ServerArchipelException
	{
		// The combo lookups below all take a BusinessUnit or user ID and return the stockroom
		// handle's list unchanged.
		return pdStockRoom.getAllStockRoomsServiceOneBUForCombo(bu);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsServicedByBUForCombo(obvatia.bl.plant.BusinessUnit, boolean, boolean)
		 */
	public ArrayList getAllStockRoomsServicedByBUForCombo(BusinessUnit bu, boolean serviceEmblems, boolean fromWorkOrder)
		throws ServerArchipelException
	{
		// serviceEmblems and fromWorkOrder are forwarded to the handle as given.
		return pdStockRoom.getAllStockRoomsServicedByBUForCombo(bu, serviceEmblems, fromWorkOrder);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsManagedByBU(obvatia.bl.plant.BusinessUnit)
		 */
	public ArrayList getAllStockRoomsManagedByBU(BusinessUnit bu) throws ServerArchipelException
	{
		return pdStockRoom.getAllStockRoomsManagedByBU(bu);
	}

	/**
		 * @see obvatia.bl.massloading.IMassLoadMgr#getAllStockRoomsServicedByUserGroupForCombo(long)
		 */
	public ArrayList getAllStockRoomsServicedByUserGroupForCombo(long userID) throws ServerArchipelException
	{
		// One-argument form; the overload below adds a BusinessUnit to narrow the list.
		return pdStockRoom.getAllStockRoomsServicedByUserGroupForCombo(userID);
	}

	/**
	 * @see obvatia.bl.massloading.IMassLoadMgr#getAllStockRoomsServicedByUserGroupForCombo(long, obvatia.bl.plant.BusinessUnit)
	 */
	public ArrayList getAllStockRoomsServicedByUserGroupForCombo(long userID, BusinessUnit bu) throws ServerArchipelException
	{
		return pdStockRoom.getAllStockRoomsServicedByUserGroupForCombo(userID, bu);
	}

	/**
		 * @see obvatia.bl.massloading.IMassLoadMgr#getAllStockRoomsServicedByOrManagedByBU(long, obvatia.bl.plant.BusinessUnit)
		 */
	public ArrayList getAllStockRoomsServicedByOrManagedByBU(long userID, BusinessUnit bu) throws ServerArchipelException
	{
		// Combines the user ID and the business unit in one handle call covering stockrooms
		// serviced or managed by that unit.
		return pdStockRoom.getAllStockRoomsServicedByOrManagedByBU(userID, bu);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsServicedByUserGroupAndStockroomForCombo(long, long)
	 */
	public ArrayList getAllStockRoomsServicedByUserGroupAndStockroomForCombo(long userID, long stockRoomID) throws ServerArchipelException
	{
		// Adds a stockroom ID to the user-group filter.
		return pdStockRoom.getAllStockRoomsServicedByUserGroupAndStockroomForCombo(userID, stockRoomID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#areLocationsStillValid(obvatia.util.SelectionCriteria, java.util.ArrayList)
	 */
	public boolean areLocationsStillValid(SelectionCriteria sc, ArrayList<Long> alreadySelectedSRL) throws ServerArchipelException
	{
		// alreadySelectedSRL holds the location IDs chosen earlier; the handle judges them against
		// the criteria and returns one boolean.
		return pdStockRoomLocation.areLocationsStillValid(sc, alreadySelectedSRL);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getSizesReserved(long, long, boolean, long, boolean)
		 */
	public ArrayList getSizesReserved(long stockRoomID,
		long productID,
		boolean customerOwned,
		long customerID,
		boolean notEmptyOnly) throws ServerArchipelException
	{
		// Overload without selection criteria; the next overload takes a SelectionCriteria as its
		// first argument and otherwise passes the same filters.
		return pdStockReservationPerGrade.getSizesReserved(stockRoomID, productID, customerOwned, customerID, notEmptyOnly);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getSizesReserved(obvatia.util.SelectionCriteria, long, long, boolean, long, boolean)
	 */
	public ArrayList getSizesReserved(SelectionCriteria sc,
		long stockRoomID,
		long productID,
		boolean customerOwned,
		long customerID,
		boolean notEmptyOnly) throws ServerArchipelException
	{
		// The criteria come first and the remaining filters keep their order.
		return pdStockReservationPerGrade.getSizesReserved(sc, stockRoomID, productID,
			customerOwned, customerID, notEmptyOnly);
	}

    /**
     * Both priority queries below go to the work-order-line handle keyed by the line ID.
     */
    @Override
    public boolean isPriorityFound(long workOrderLineID, int priorityID) throws ServerArchipelException
    {
        return pdWorkOrderLine.isPriorityFound(workOrderLineID, priorityID);

    }

    @Override
    public int getHighestPriorityReserved(long workOrderLineID) throws ServerArchipelException
    {
        return pdWorkOrderLine.getHighestPriorityReserved(workOrderLineID);
    }

    /**
     * Stock on a standard location, filtered by product, ownership and customer.
     */
    @Override
    public long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean customerOwned, long customerID) throws ServerArchipelException
    {
        return pdStockRoom.getActualStockPerStandardLocation(stockRoomLocationID, productID, customerOwned, customerID);

    }

    /**
     * Resolved by stockRoomService instead of a data handle.
     */
    @Override
    public String getStockType(long stockRoomLocationID) throws ServerArchipelException
    {
        return stockRoomService.getStockType(stockRoomLocationID);
    }

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#deleteStandardLocationPerSize(long, long)
		 */
	@AbsTransactional(doCommit=true)
	public void deleteStandardLocationPerSize(long standardLocationPerProductID, long sizeID) throws ServerArchipelException
	{
		// Committing delete keyed by the standard-location-per-product ID and the size ID.
		pdStandardLocationPerSize.removeStandardLocationPerSize(standardLocationPerProductID, sizeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAvailableStandardLocations(long, boolean, long, boolean)
		 */
	public ArrayList getAvailableStandardLocations(long stockRoomID, boolean customerOwned, long customerID, boolean onlyEmpty)
		throws ServerArchipelException
	{
		// onlyEmpty and the ownership filters are forwarded to the location handle.
		return pdStockRoomLocation.getAvailableStandardLocations(stockRoomID, customerOwned, customerID, onlyEmpty);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#storeAllStandardLocationsPerProduct(java.util.List)
	 */
	@AbsTransactional(doCommit=true)
	public void storeAllStandardLocationsPerProduct(List locations) throws ServerArchipelException
	{
		// Each element is cast to StandardLocationPerProduct, so the list must hold only that
		// type.
		Iterator it = locations.iterator();
		while (it.hasNext())
		{
			StandardLocationPerProduct loc = (StandardLocationPerProduct) it.next();
			// 'I' creates the row and 'D' removes it by ID; any other flag, for example an
			// unchanged entry, is skipped. All changes share this method's committing transaction.
			if (loc.getDbFlag() == 'I')
			{
				pdStandardLocationPerProduct.create(loc);
			}
			else if (loc.getDbFlag() == 'D')
			{
				pdStandardLocationPerProduct.remove(loc.getID());
			}
		}
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#deleteStockRoomSupplier(long, long)
		 */
	@AbsTransactional(doCommit=true)
	public void deleteStockRoomSupplier(long stockroomID, long supplierID) throws ServerArchipelException
	{
		// Committing removal; canDeleteStockRoomSupplier below is the read-only companion that
		// returns the handle's int answer.
		pdStockRoom.removeSupplier(stockroomID, supplierID);
	}

	/**
 * @see obvatia.bl.garment.IStockRoomMgr#canDeleteStockRoomSupplier(long, long)
 */
	public int canDeleteStockRoomSupplier(long stockRoomID, long supplierID) throws ServerArchipelException
	{
		return pdStockRoom.canDeleteStockRoomSupplier(stockRoomID, supplierID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#updateStockDefinitionItems(long, java.util.ArrayList)
	 */
	@AbsTransactional(doCommit=true)
	public void updateStockDefinitionItems(long supplierID, ArrayList stockdefinitionItems)
		throws ServerArchipelException
	{
		// The raw list is forwarded to stockRoomService in a committing transaction.
		// storeStockDefinitionItems calls the same service method, followed by an insert.
		stockRoomService.updateStockDefinitionItems(supplierID, stockdefinitionItems);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomSuppliersPerProduct(long, long)
		 */
	public ArrayList getStockRoomSuppliersPerProduct(long stockRoomID, long productID) throws ServerArchipelException
	{
		// Suppliers for one product in one stockroom, as listed by the handle.
		return pdStockRoom.getStockRoomSuppliersPerProduct(stockRoomID, productID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomPurchaseOrders(long, long, boolean)
	 */
	public ArrayList getStockRoomPurchaseOrders(long stockDefinitionPerItemID, long customerID, boolean onlyInProgress)
		throws ServerArchipelException
	{
		// Looks up purchase orders through the header handle's getStockRoomCollection;
		// onlyInProgress is forwarded unchanged.
		return pdPurchaseOrderHeader.getStockRoomCollection(stockDefinitionPerItemID, customerID, onlyInProgress);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#insertStockDefinitionPerItems(java.util.List)
	 */
	@AbsTransactional(doCommit=true)
	public List<Long> insertStockDefinitionPerItems(
			List<StockDefinitionPerItem> stockdefinitions) throws ServerArchipelException{
		// Returns the Long list produced by stockRoomService for the inserted definitions, inside
		// a committing transaction.
		return stockRoomService.insertStockDefinitionPerItems(stockdefinitions);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllReceiveInStockHistorys(obvatia.util.SelectionCriteria)
	 */
	public ArrayList<ReceiveInStockHistory> getAllReceiveInStockHistorys(SelectionCriteria sc)
		throws ServerArchipelException
	{
		// Object caching is started before the history query, as in getAvailableLocations.
		Transaction.startCaching(CacheManager.OBJECTS);
		return pdReceiveInStockHistory.getCollection(sc);
	}

	/**
	 * Validates and/or receives a batch of scanned ID codes against one purchase order line. The
	 * validate and process flags work independently, and everything runs in one committing
	 * transaction.
	 */
	@AbsTransactional(doCommit = true)
	public ArrayList<MultiReadDirectIssuePoolBatchContents> receiveIdCodesIntoStockPO(boolean forUnique,
			boolean isGenerate,
			long stockRoomID,
			long qualityGradeID,
			long reasonCodeID,
			boolean customerOwned,
			long customerID,
			ArrayList<Long> stockRoomLocations,
			boolean isTemporaryID,
			LabelLayout labelLayout,
			long purchaseOrderID,
			long lineID,
			String lotNumber,
			ArrayList<String> idCodesList,
			boolean validate,
			boolean process) throws ServerArchipelException{

		// Stays empty when validate is false; otherwise it gets one entry per ID code, in input
		// order.
		ArrayList<MultiReadDirectIssuePoolBatchContents> validated = new ArrayList<>();
		MultiReadDirectIssuePoolBatchContents validatedItem = null;
		// Reads PURCHASEORDERTYPE for this header; intValue is called on the result directly, so
		// the value must exist.
		int pohType = HelperService.getObjectByCode("PURCHASEORDERHEADER", "PURCHASEORDERTYPE", 1,
				new String[] { "PURCHASEORDERHEADER_ID" }, new Object[] { purchaseOrderID },
				Integer.class).intValue();

		// The line counts as a unique-item line only when its UNIQUEITEM column is exactly "Y";
		// null or any other value gives false.
		boolean isPolUniqueItem = "Y".equals(
				HelperService.getObjectByCode("PURCHASEORDERLINE", "UNIQUEITEM", 1, new String[] {
				  "PURCHASEORDERLINE_ID" }, new Object[] { lineID }, String.class));

		// Only the first entry of stockRoomLocations is used, and each code adds quantity 1 there.
		// The list must have at least one element, or get(0) throws.
		Map<Long, Integer> stockRoomLocationQuantityMap = new HashMap<Long, Integer>();
		stockRoomLocationQuantityMap.put(stockRoomLocations.get(0), 1);

		for(String IDCode:idCodesList){

			if(validate){
				// The scan service answer is a DTOOrderPriority: its active flag carries the
				// verdict and its description carries the error text.
				DTOOrderPriority validIdCodeAndMessage = scanService
								.validateUniqueItemForReceiveItemsFromPOMultiRead(IDCode, pohType, isPolUniqueItem);
				validatedItem = new MultiReadDirectIssuePoolBatchContents();
				validatedItem.setIDCode(IDCode);
				validatedItem.setValidatedOK(validIdCodeAndMessage.isActive());
				if (!validatedItem.isValidatedOK())
					validatedItem.setErrorMessage(validIdCodeAndMessage.getDescription());

				// With stock transfer, a unique item must belong to this PO
				if (validatedItem.isValidatedOK()
						&& systemSettingsAndModulesMgr.hasModule(ABSModules.TRANSFERSTOCK)
						&& pohType == 1)
				{
					// For a line that is not a unique-item line the check passes. For a
					// unique-item line the code must be valid for stock transfer on this purchase
					// order; otherwise the message key IDCodeNotForThisPO is set.
					validatedItem.setValidatedOK(!isPolUniqueItem
							|| scanService.isValidForStockTransfer(purchaseOrderID, IDCode));
					if (!validatedItem.isValidatedOK())
						validatedItem.setErrorMessage("IDCodeNotForThisPO");
				}

				// The unique item should not be scanned for the same PO line
				if (validatedItem.isValidatedOK()){
					// check the already scanned IDCodes for the given PO
					scanService.isIDCodeAlreadyReceivedForPOLine(lineID, IDCode);
					// A code already received on this line is rejected with the key
					// ItemNotAcceptedAlreadyScannedPO. Each check runs only if the earlier ones
					// passed, so the first failing check sets the message.
					validatedItem.setValidatedOK(!scanService.isIDCodeAlreadyReceivedForPOLine(
							lineID, IDCode));
					if(!validatedItem.isValidatedOK())
						validatedItem.setErrorMessage("ItemNotAcceptedAlreadyScannedPO");
				}
				// The entry is added whether it passed or failed, so the caller sees every code
				// with its verdict.
				validated.add(validatedItem);
			}

			// Processing runs when process is true and either no validation was requested or this
			// code passed it. validatedItem refers to the current code because it is reassigned on
			// every loop while validate is true.
			if(process && (!validate || (validatedItem != null && validatedItem.isValidatedOK()==true))){
				// The primary ID is looked up per code with the same order type and unique-line
				// flag used for validation.
				String primaryId = scanService.getPrimaryIDForCode(IDCode, pohType, isPolUniqueItem);
				// Each code is received with the shared location map, label layout, lot number and
				// grade; the supplier delivery note is passed as null.
				Main.getBean(ReceiveItemsInStockProcessing.class)
							.receiveItemIntoStockPO(forUnique,
										false,
										primaryId,
										stockRoomID,
										qualityGradeID,
										reasonCodeID,
										customerOwned,
										customerID,
										stockRoomLocationQuantityMap,
										isTemporaryID,
										labelLayout,
										purchaseOrderID,
										lineID,
										lotNumber,
										null);
			}

		}
		return validated;
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#receiveItemIntoStockPO
	 */
	@AbsTransactional(doCommit=true)
	public ArrayList<DTOPrintQueue> receiveItemIntoStockPO(boolean forUnique,
		boolean isGenerate,
		String primaryID,
		long stockRoomID,
		long qualityGradeID,
		long reasonCodeID,
		boolean customerOwned,
		long customerID,
		Map<Long, Integer> stockRoomLocationQuantityMap,
		boolean isTemporaryID,
		LabelLayout labelLayout,
		long purchaseOrderID,
		long lineID,
		String lotNumber,
		String supplierDelNoteNumber) throws ServerArchipelException
	{
		// Returns the print queue DTOs from the processing bean unchanged, inside this method's
		// committing transaction.
		return Main.getBean(ReceiveItemsInStockProcessing.class)
							.receiveItemIntoStockFromPO(forUnique,
										isGenerate,
										primaryID,
										stockRoomID,
										qualityGradeID,
										reasonCodeID,
										customerOwned,
										customerID,
										stockRoomLocationQuantityMap,
										isTemporaryID,
										labelLayout,
										purchaseOrderID,
										lineID,
										lotNumber,
										supplierDelNoteNumber);

	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAvailableStock(long, boolean, long, long, int, boolean, boolean, boolean, long, boolean)
		 */
	public long getAvailableStock(long customerID,
		boolean customerOwned,
		long productID,
		long sizeDefinitionID,
		int priority,
		boolean onlyNonUnique,
		boolean addModif,
		boolean isBillToCustomer,
        long prefferedStockroomID,
        boolean woForWearers) throws ServerArchipelException
	{
            // Passes true for omitting non-integer quantity and -999 as the origin work order. The
            // twelve-argument overload below lets callers set the origin and add a master account.
            return stockRoomService.getAvailableStock(customerID, customerOwned, productID, sizeDefinitionID, priority, onlyNonUnique, addModif, true, isBillToCustomer, prefferedStockroomID, -999, woForWearers);
	}

	/**
	 * Available stock for the customer, plus the stock of the debtor or master account when that is another account.
	 * 
	 * @param customerID
	 * @param customerOwned
	 * @param productID
	 * @param sizeDefinitionID
	 * @param priority
	 * @param onlyNonUnique
	 * @param addModif
	 * @param debtorOrMasterAccountID
	 * @param isBillToCustomer
	 * @param prefferedStockroomID
	 * @param originWO
	 * @param woForWearers
	 * @return
	 * @throws ServerArchipelException
	 */
	public long getAvailableStock(long customerID,
		boolean customerOwned,
		long productID,
		long sizeDefinitionID,
		int priority,
		boolean onlyNonUnique,
		boolean addModif,
		long debtorOrMasterAccountID,
                boolean isBillToCustomer,
                long prefferedStockroomID,
                int originWO,
                boolean woForWearers) throws ServerArchipelException
	{
		// The customer's own availability comes first, with non-integer quantities omitted (true
		// in the eighth position).
		long qty = stockRoomService.getAvailableStock(customerID,
			customerOwned,
			productID,
			sizeDefinitionID,
			priority,
			onlyNonUnique,
			addModif,
			true, // omitNonIntegerQuantity - noRestrictions,
			isBillToCustomer,
                        prefferedStockroomID,
                        originWO,
                        woForWearers);
		// The debtor or master account's stock is added only when both IDs are positive and
		// differ. Example: customer 10 with master 20, where 4 and 6 are available, gives 10; with
		// master 10 or -1 the result stays 4. The second call passes false for omitting
		// non-integer quantity.
		if (customerID > 0 //no stock corrections on master account
			&& debtorOrMasterAccountID > 0 //still, flag needs to be set !
			&& customerID != debtorOrMasterAccountID)
		{ //no availability check necessary if this is the master account

			qty = qty + stockRoomService.getAvailableStock(debtorOrMasterAccountID,//customer
				customerOwned,
				productID,
				sizeDefinitionID,
				priority,
				onlyNonUnique,
				addModif,
				false, //omit non-integer quantity
				isBillToCustomer,
                prefferedStockroomID,
                originWO,
                woForWearers);
		}
		return qty;
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomLocationLocations(obvatia.util.SelectionCriteria)
	 */
	public ArrayList getAllStockRoomLocationLocations(SelectionCriteria sc) throws ServerArchipelException
	{
		// Location listing by criteria, from the location handle.
		return pdStockRoomLocation.getAllStockRoomLocationLocations(sc);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomLocationID(long, java.lang.String, java.lang.String)
	 */
	public long getStockRoomLocationID(long stockRoomID, String rowCode, String locationCode) throws ServerArchipelException
	{
		// Resolves a location ID from the stockroom plus row and location codes; the handle
		// decides what a missing match returns.
		return pdStockRoomLocation.getStockRoomLocationID(stockRoomID, rowCode, locationCode);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getStockQuantityPerLocation(long, long, long, long, boolean, long)
	 */
	public int getStockQuantityPerLocation(long stockRoomLocationID,
		long productID,
		long sizeDefinitionID,
		long qualityGradeID,
		boolean customerOwned,
		long customerID) throws ServerArchipelException
	{
		// Quantity at one location for the product, size, grade, ownership and customer, as an
		// int.
		return pdStockQuantity.getStockQuantityPerLocation(stockRoomLocationID, productID, sizeDefinitionID, qualityGradeID, customerOwned, customerID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getUniqueItemsForCorrection
		 */
	public ArrayList getUniqueItemsForCorrection(long productID, long sizeID, long customerID,
		Boolean customerOwned, long qualityGradeID, long stockRoomLocationID, boolean hideScanned
		, boolean excludeStockInventoryScan, boolean useDTO, long stockRoomId) throws ServerArchipelException
	{
		// All ten filters go to the unique item handle. stockInventoryCloseLocation calls the same
		// query with most filters set to -1.
		return pdUniqueItem.getUniqueItemsForCorrection(productID, sizeID, customerID,
			customerOwned, qualityGradeID, stockRoomLocationID, hideScanned, excludeStockInventoryScan, useDTO, stockRoomId);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockQuantitiesForCorrection(obvatia.util.SelectionCriteria)
		 */
	public ArrayList getStockQuantitiesForCorrection(SelectionCriteria sc) throws ServerArchipelException
	{
		// Correction rows are selected by criteria through the stock quantity handle.
		return pdStockQuantity.getCollectionForCorrection(sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#correctStockQuantities(java.util.ArrayList)
		 */
	@AbsTransactional(doCommit=true)
	public void correctStockQuantities(ArrayList changedStockQuantities) throws ServerArchipelException
	{
		// Null or empty input returns at once without touching any location.
		if (changedStockQuantities == null || changedStockQuantities.isEmpty()) return;
		Iterator it = changedStockQuantities.iterator();
		StockQuantity stockQuantity;
		while (it.hasNext())
		{
			// Elements are cast to StockQuantity. Before each correction the row's location gets
			// today's date in DATELASTINVCHECK, so a location that appears in several rows is
			// stamped once per row.
			stockQuantity = (StockQuantity) it.next();
			// set datelastinvcheck
			pdStockRoomLocation.updateColumn("STOCKROOMLOCATION", "DATELASTINVCHECK", stockQuantity.getStockRoomLocation()
				.getID(), new Date(System.currentTimeMillis()));

			// Rows are corrected one at a time, in list order, within the one committing
			// transaction.
			pdStockQuantity.correctStockQty(stockQuantity);
		}
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getStockReservationPerGrade(long, long, long, long, boolean, long)
	 */
	public StockReservationPerGrade getStockReservationPerGrade(long stockRoomID,
		long productID,
		long sizeDefinitionID,
		long customerID,
		boolean customerOwned,
		long qualityGradeID) throws ServerArchipelException
	{
		// Delegated to stockRoomService with the six identifying values in the same order.
		return stockRoomService.getStockReservationPerGrade(stockRoomID, productID, sizeDefinitionID, customerID, customerOwned,
			qualityGradeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getLastChangedDate(obvatia.bl.garment.StockReservationPerGrade)
		 */
	public long getLastChangedDate(StockReservationPerGrade stockReservationPerGrade) throws ServerArchipelException
	{
		// The date from stockRoomService is turned into a long with ABSDateUtils.fromDateToLong
		// before it is returned.
		return ABSDateUtils.fromDateToLong(stockRoomService.getLastChangedDate(stockReservationPerGrade));
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getSumOfQtyCounted(long)
	 */
	public long getSumOfQtyCounted(long stockReservationPerGradeID) throws ServerArchipelException
	{
		// Builds a one-condition criteria on the stockReservationPerGrade property with the given
		// ID; the values 1 and 9 are forwarded as given.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("stockReservationPerGrade", 1, Long.valueOf(stockReservationPerGradeID),
			9);
		// Sums the QTYCOUNTED column of the matching STOCKQUANTITY rows and casts the sum to long.
		return (long) pdStockQuantity.getSumAmount("A.QTYCOUNTED", "STOCKQUANTITY A", sc);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#correctStockReservation
	 */
	@AbsTransactional(doCommit=true)
	public void correctStockReservation(StockReservationPerGrade srpg, 
		int qty, 
		ReasonCode reasonCode, 
		long stockRoomLocationID, 
		boolean addToExistingQuantity, 
		long correctionDate) throws ServerArchipelException
	{
		// All six arguments go to stockRoomService; addToExistingQuantity and correctionDate are
		// interpreted there.
		stockRoomService.correctStockReservation(srpg, qty, reasonCode, stockRoomLocationID,
			addToExistingQuantity, correctionDate);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#existAnotherStockQuantityForReservation(obvatia.bl.garment.StockQuantity)
	 */
	public boolean existAnotherStockQuantityForReservation(StockQuantity stockQuantity) throws ServerArchipelException
	{
		// Asks whether another quantity row exists for the same reservation as the given
		// StockQuantity.
		return pdStockQuantity.existAnotherStockQuantityForReservation(stockQuantity);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#isLocationDefinedAsStandard(obvatia.bl.garment.StockQuantity)
	 */
	public boolean isLocationDefinedAsStandard(StockQuantity stockQuantity) throws ServerArchipelException
	{
		return pdStandardLocationPerProduct.isLocationDefinedAsStandard(stockQuantity);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getPlantIDsDefinedForUser()
	 */
	public List<Long> getPlantIDsDefinedForUser() throws ServerArchipelException
	{
		// Uses the system user of the current server session, so the answer depends on who is
		// calling.
		return pdBusinessUnitPerUserGroup.getPlantsForSystemUser(ServerSessionMgr.getCurrentSysUserID());
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockValueFifoGeneral(long, long, long, obvatia.util.SelectionCriteria)
		 */
	public ArrayList getAllStockValueFifoGeneral(long stockroomID, long customerID,
		long purchaseNr, SelectionCriteria sc)
		throws ServerArchipelException
	{
		// FIFO value overview by stockroom, customer and purchase number, narrowed by criteria.
		return pdStockValueFifo.getAllStockValueFifoGeneral(stockroomID, customerID, purchaseNr, sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockValueFifoDetails(long, long, long, long, boolean, obvatia.util.SelectionCriteria)
		 */
	public ArrayList getAllStockValueFifoDetails(long stockRoomID, long productID,
		long sizeID, long customerID, boolean showEntireHistory, SelectionCriteria sc)
		throws ServerArchipelException
	{
		// Detail rows for one product and size; showEntireHistory is forwarded unchanged.
		return pdStockValueFifo.getAllStockValueFifoDetails(stockRoomID, productID, sizeID,
			customerID, showEntireHistory, sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockValueFifo(long)
		 */
	public PersistentObject getStockValueFifo(long id) throws ServerArchipelException
	{
		// An object holding only the ID is created and filled by the handle; that same object is
		// returned.
		StockValueFifo obj = new StockValueFifo(id);
		pdStockValueFifo.load(obj);
		return obj;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateStockValueFifo(obvatia.bl.garment.StockValueFifo)
		 */
	@AbsTransactional(doCommit=true)
	public void updateStockValueFifo(StockValueFifo obj) throws ServerArchipelException
	{
		// Stores the caller's object as given, within a committing transaction.
		pdStockValueFifo.store(obj);
	}

	/**
	 * Splits newQty units off a FIFO value record into a new record priced at newPieceValue, all
	 * in one committing transaction.
	 */
	@AbsTransactional(doCommit=true)
	public void splitStockValueFifo(StockValueFifo svf, long newQty, double newPieceValue, String remark) throws ServerArchipelException
	{
		// The original record keeps the rest and is stored first. Example: quantity 10 and actual
		// stock 10 with newQty 4 leave 6 and 6.
		svf.setQuantity(svf.getQuantity() - newQty);
		svf.setQtyActualStock(svf.getQtyActualStock() - newQty);
		pdStockValueFifo.store(svf);

		// The split-off record copies the reservation, transaction date and purchase order number
		// of the source. It takes newQty as both quantity and actual stock, plus the new piece
		// value and remark; transaction type 3 and origin 8 are fixed values.
		StockValueFifo svf2 = new StockValueFifo();
		svf2.setStockReservationPerGrade(svf.getStockReservationPerGrade());
		svf2.setTransactionDate(svf.getTransactionDate());
		svf2.setTransactionType(3);
		svf2.setOrigin(8);
		svf2.setPurchaseOrderNumber(svf.getPurchaseOrderNumber());
		svf2.setQuantity(newQty);
		svf2.setQtyActualStock(newQty);
		svf2.setPieceValue(newPieceValue);
		svf2.setRemark(remark);
		
		// Written through stockRoomService.createOrStoreStockValueFifo, not the handle that stored
		// the source record.
		stockRoomService.createOrStoreStockValueFifo(svf2);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getActualStockValueFifo(long, long, java.lang.String, java.lang.String, int, long)
		 */
	public ArrayList getActualStockValueFifo(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException{
		// Actual stock value for a product over a size range, stock type and customer.
		return pdStockValueFifo.getActualStockValue(stockRoomID, productID, minSize, maxSize, stockType, customerID);
	}


	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#inventoryWriteOffStockValue(long, long, java.lang.String, java.lang.String, int, long, double, java.lang.String)
		 */
	@AbsTransactional(doCommit=true)
	public void inventoryWriteOffStockValue(long stockRoomID, long productID, String minSize,
		String maxSize, int stockType, long customerID, double newPieceValue, String remark)
			throws ServerArchipelException
	{
		// The reservations are read before updateActualStockValue runs, so the new records are
		// built from the data as it stood before that update.
		ArrayList reservations = pdStockValueFifo.getStockReservationsPerGradeQty(stockRoomID, productID, minSize,
				maxSize, stockType, customerID);

		pdStockValueFifo.updateActualStockValue(stockRoomID, productID, minSize,
						maxSize, stockType, customerID);

		// Null means nothing to write off; an empty list also creates no records.
		if (reservations!=null){
			Iterator it = reservations.iterator();
			while (it.hasNext()){
				StockValueFifo svf = (StockValueFifo)it.next();

				// One record per reservation, dated now, with transaction type 3 and origin 7. Its
				// quantity and actual stock equal that reservation's current actual stock, and it
				// carries the new piece value and remark.
				StockValueFifo svf2 = new StockValueFifo();
				svf2.setStockReservationPerGrade(svf.getStockReservationPerGrade());
				svf2.setTransactionDate(new Date(System.currentTimeMillis()));
				svf2.setTransactionType(3);
				svf2.setOrigin(7);
				svf2.setQuantity(svf.getQtyActualStock());
				svf2.setQtyActualStock(svf.getQtyActualStock());
				svf2.setPieceValue(newPieceValue);
				svf2.setRemark(remark);

				pdStockValueFifo.create(svf2);
			}
		}
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getDefaultStockroomForReturnEmblem(long, long)
	 */
	public StockRoom getDefaultStockroomForReturnEmblem(long productID,  long sizeID) throws ServerArchipelException
	{
		// Looks up the ID of the quality grade whose PRIORITY is 1 and passes it to the stockroom
		// lookup together with product and size.
		long qualitygradeID = HelperService.getIDByCode("QUALITYGRADE", "PRIORITY", "QUALITYGRADE_ID", Integer.valueOf(1));
		return pdStockRoom.getDefaultStockroomForReturnEmblem(productID, sizeID, qualitygradeID);
	}

	/**
	 * Works out the default grade for the item's customer, wearer employment and reason code, then
	 * asks stockRoomService for available stock at that grade's priority.
	 */
	public long getActualStockForReplace(UniqueItemNonPool uinp, ReasonCode rc) throws ServerArchipelException
	{
		// Stays -1 and is passed as the customer ID below.
		long customerID = -1;
		Customer customer = uinp.getCustomer();
		// The customer is loaded, and each of its first-days, first-issue and general quality
		// grades is loaded when set, so determineDefaultGrade works on filled objects.
		pdCustomer.loadInfo(customer);
		if (customer.getFirstDaysGrade() != null)
		{
			pdQualityGrade.loadInfo(customer.getFirstDaysGrade());
		}
		if (customer.getFirstIssueGrade() != null)
		{
			pdQualityGrade.loadInfo(customer.getFirstIssueGrade());
		}
		if (customer.getQualityGrade() != null)
		{
			pdQualityGrade.loadInfo(customer.getQualityGrade());
		}
		WearerEmployment we = uinp.getWearerEmployment();
		pdWearerEmployment.load(we);
		// The priority of the grade found is used; when determineDefaultGrade returns null the
		// priority stays 1.
		QualityGrade grade = QualityGrade.determineDefaultGrade(
			uinp.getProduct().getID(),
			uinp.getSizeDefinition().getID(),
			customer,
			we,
			rc);
		int priority = 1; //default

		if (grade != null)
		{
			priority = grade.getPriority();
		}
		// addModif becomes true when the wearer inventory has at least one modification; a null or
		// empty list gives false.
		ArrayList modifications = pdWearerInventory.loadAllModifications(uinp.getWearerInventory().getID());
		// Other fixed arguments: not customer owned, not only non-unique, omit non-integer stock,
		// not bill-to customer, preferred stockroom 0, origin -999 and woForWearers true.
		return stockRoomService.getAvailableStock(
			customerID,
			false, //customerOwned
			uinp.getProduct().getID(),
			uinp.getSizeDefinition().getID(),
			priority,
			false, //onlyNonUnique
			modifications != null && !modifications.isEmpty(),
			//addModif
			true,
			//omitnonintegerstock
			false,
			//isBillToCustomer
        	0,
                -999,
                true);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getSDIFromStockRoomLocation(long)
	 */
	public StockDefinitionPerItem getSDIFromStockRoomLocation(long stockRoomLocationID) throws ServerArchipelException
	{
		 // Finds the stock definition linked to a location through the location handle.
		 return pdStockRoomLocation.getSDIFromStockRoomLocation(stockRoomLocationID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomLocationWithSPL(obvatia.util.SelectionCriteria)
	 */
	public ArrayList getAllStockRoomLocationWithSPL(SelectionCriteria sc) throws ServerArchipelException
	{
		 // Lists locations together with their SPL data, selected by criteria.
		 return pdStockRoomLocation.getAllStockRoomLocationWithSPL(sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#moveStockProcess
		 */
	public void moveStockProcess(CallbackObject progress,
		long minStockroomID,
		long maxStockroomID,
		long minLocationID,
		long maxLocationID,
		String minProductCode,
		String maxProductCode,
		String minSizeCode,
		String maxSizeCode,
		int stockType,
		int stockGrade,
		boolean bStockCustRelated,
		boolean bStockCustOwned,
		long stockCustomerNo,
		boolean bOverflowLocation,
		boolean bChangeStockCustRelated,
		boolean bChangeStockCustOwned,
		boolean bGeneralStock,
		long changeCustomerNo,
		long reasonCodeID,
		boolean testRun) throws ServerArchipelException
	{
		try
		{
			// A test run calls the non-committing variant directly. A real run goes through
			// runThroughProxy(this) so the REQUIRES_NEW and doCommit annotation of
			// moveStockWithCommit applies.
			if (testRun) //no transaction needed!
			{
				moveStockWithoutCommit(progress,
					minStockroomID,
					maxStockroomID,
					minLocationID,
					maxLocationID,
					minProductCode,
					maxProductCode,
					minSizeCode,
					maxSizeCode,
					stockType,
					stockGrade,
					bStockCustRelated,
					bStockCustOwned,
					stockCustomerNo,
					bOverflowLocation,
					bChangeStockCustRelated,
					bChangeStockCustOwned,
					bGeneralStock,
					changeCustomerNo,
					reasonCodeID,
					testRun);
			}
			else
			{
				runThroughProxy(this).moveStockWithCommit(progress,
					minStockroomID,
					maxStockroomID,
					minLocationID,
					maxLocationID,
					minProductCode,
					maxProductCode,
					minSizeCode,
					maxSizeCode,
					stockType,
					stockGrade,
					bStockCustRelated,
					bStockCustOwned,
					stockCustomerNo,
					bOverflowLocation,
					bChangeStockCustRelated,
					bChangeStockCustOwned,
					bGeneralStock,
					changeCustomerNo,
					reasonCodeID,
					testRun);
			}
		}
		catch (RecordChangedException e)
		{
			// nothing to handle
		}
		catch (ProcessCancelledException pce)
		{
			// A cancel ends the process with a log line instead of an exception, and a
			// RecordChangedException from either branch is dropped without a log. Other
			// ServerArchipelExceptions reach the caller.
			ExceptionHandlerServer.addToLog("Process MoveStockProcess cancelled by user!");
		}
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#moveStockWithCommit
		 */
	@AbsTransactional(doCommit=true, propagation = AbsPropagation.REQUIRES_NEW)
	public void moveStockWithCommit(CallbackObject progress,
		long minStockroomID,
		long maxStockroomID,
		long minLocationID,
		long maxLocationID,
		String minProductCode,
		String maxProductCode,
		String minSizeCode,
		String maxSizeCode,
		int stockType,
		int stockGrade,
		boolean bStockCustRelated,
		boolean bStockCustOwned,
		long stockCustomerNo,
		boolean bOverflowLocation,
		boolean bChangeStockCustRelated,
		boolean bChangeStockCustOwned,
		boolean bGeneralStock,
		long changeCustomerNo,
		long reasonCodeID,
		boolean testRun) throws ServerArchipelException
	{
		// Same body as moveStockWithoutCommit apart from the annotation; both forward every
		// argument to MoveStockProcess.moveStock.
		Main.getBean(MoveStockProcess.class)
		.moveStock(progress,
				minStockroomID,
				maxStockroomID,
				minLocationID,
				maxLocationID,
				minProductCode,
				maxProductCode,
				minSizeCode,
				maxSizeCode,
				stockType,
				stockGrade,
				bStockCustRelated,
				bStockCustOwned,
				stockCustomerNo,
				bOverflowLocation,
				bChangeStockCustRelated,
				bChangeStockCustOwned,
				bGeneralStock,
				changeCustomerNo,
				reasonCodeID,
				testRun);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#moveStockWithoutCommit
		 */
	public void moveStockWithoutCommit(CallbackObject progress,
		long minStockroomID,
		long maxStockroomID,
		long minLocationID,
		long maxLocationID,
		String minProductCode,
		String maxProductCode,
		String minSizeCode,
		String maxSizeCode,
		int stockType,
		int stockGrade,
		boolean bStockCustRelated,
		boolean bStockCustOwned,
		long stockCustomerNo,
		boolean bOverflowLocation,
		boolean bChangeStockCustRelated,
		boolean bChangeStockCustOwned,
		boolean bGeneralStock,
		long changeCustomerNo,
		long reasonCodeID,
		boolean testRun) throws ServerArchipelException
	{
		// Has no transactional annotation of its own; moveStockProcess calls it for test runs.
		Main.getBean(MoveStockProcess.class).moveStock(progress,
			minStockroomID,
			maxStockroomID,
			minLocationID,
			maxLocationID,
			minProductCode,
			maxProductCode,
			minSizeCode,
			maxSizeCode,
			stockType,
			stockGrade,
			bStockCustRelated,
			bStockCustOwned,
			stockCustomerNo,
			bOverflowLocation,
			bChangeStockCustRelated,
			bChangeStockCustOwned,
			bGeneralStock,
			changeCustomerNo,
			reasonCodeID,
			testRun);
	}
		
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existsWorkOrderlineReservationForAlternativeSize(long, long, int, long)
		 */
	public boolean existsWorkOrderlineReservationForAlternativeSize(long sizeDefID, long productID, 
		int stockType, long workOrderLineID) throws ServerArchipelException
	{
		// Checks for a reservation on an alternative size of the product for the given work order
		// line and stock type.
		return pdWorkOrderLineReservation.existsWorkOrderlineReservationForAlternativeSize(
			sizeDefID, productID, stockType, workOrderLineID);
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existsWorkOrderlineReservation(obvatia.util.SelectionCriteria)
		 */
	public boolean existsWorkOrderlineReservation(SelectionCriteria sc) throws ServerArchipelException
	{
		// Criteria-based existence check on work order line reservations.
		return pdWorkOrderLineReservation.existsWorkOrderlineReservation(sc);
	}		
		
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#deleteLocationTypeStockroom(long, long)
		 */
	@AbsTransactional(doCommit=true)
	public void deleteLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException
	{
		// Committing removal of one location type from a stockroom.
		pdStockRoom.removeLocationTypeStockroom(stockroomID, locationtypeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getLocationTypeStockroom(long, long)
		 */
	public PersistentObject getLocationTypeStockroom(long stockroomID, long locationtypeID) throws ServerArchipelException
	{
		// Returns one location-type link for a stockroom as a PersistentObject.
		return pdStockRoom.getLocationTypeStockroom(stockroomID, locationtypeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAvailableLocationTypesStockroom(long)
		 */
	public ArrayList getAvailableLocationTypesStockroom(long stockroomID) throws ServerArchipelException
	{
		return pdStockRoom.getAvailableLocationTypesStockroom(stockroomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#insertUpdateLocationType(obvatia.bl.PersistentObject, long, boolean, boolean)
		 */
	@AbsTransactional(doCommit=true)
	public long insertUpdateLocationType(PersistentObject po,
		long parentID,
		boolean insert,
		boolean stockStore) throws ServerArchipelException
	{
		// The insert flag chooses between creating and updating inside the handle, and the
		// handle's long result is returned.
		return pdStockRoom.insertUpdateLocationType(po, parentID, insert, stockStore);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllLocationTypesStockroom(long)
		 */
	public ArrayList getAllLocationTypesStockroom(long stockroomID) throws ServerArchipelException
	{
		return pdStockRoom.getAllLocationTypesStockroom(stockroomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existDefectItemsInStock(long)
		 */
	public boolean existDefectItemsInStock(long stockRoomID) throws ServerArchipelException
	{
		// Stockroom-wide check; no product or location filter is passed.
		return pdStockRoom.existDefectItemsInStock(stockRoomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#canDeleteStockRoomLocationType(long, long)
		 */
	public boolean canDeleteStockRoomLocationType(long stockRoomID, long locationTypeID) throws ServerArchipelException
	{
		return pdStockRoom.canDeleteStockRoomLocationType(stockRoomID, locationTypeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#canDeleteStockRoomLocation(long)
		 */
	@AbsTransactional(doCommit=true)
	public int canDeleteStockRoomLocation(long stockRoomLocationID) throws ServerArchipelException
	{
		// Annotated to commit even though it returns only the handle's int answer for the
		// location.
		return pdStockRoomLocation.canDeleteStockRoomLocation(stockRoomLocationID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockValueAvgppGeneral(long, long, long, obvatia.util.SelectionCriteria)
		 */
	public ArrayList getAllStockValueAvgppGeneral(long stockroomID, long customerID,
		long purchaseNr, SelectionCriteria sc)
		throws ServerArchipelException
	{
		// Average-price value overview, with the same parameter shape as
		// getAllStockValueFifoGeneral.
		return pdStockValueAvgpp.getAllStockValueAvgppGeneral(stockroomID, customerID, purchaseNr, sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockValueAvgppDetails(long, long, long, long, long, boolean, long, long, obvatia.util.SelectionCriteria)
		 */
	public ArrayList getAllStockValueAvgppDetails(long stockRoomID, long productID,
					long sizeID, long customerID, long gradeID, boolean showEntireHistory, long l_dateFrom,
					long l_dateTo, SelectionCriteria sc)throws ServerArchipelException
	{
		
		// A value of 0 means no bound and becomes null; any other value is converted with
		// ABSDateUtils.fromLongToDate.
		Date df = l_dateFrom!=0 ? ABSDateUtils.fromLongToDate(l_dateFrom) : null;
		Date dt = l_dateTo!=0 ? ABSDateUtils.fromLongToDate(l_dateTo) : null;
		return pdStockValueAvgpp.getAllStockValueAvgppDetails(stockRoomID, productID, sizeID,
			customerID, gradeID, showEntireHistory, df, dt, sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockValueAvgpp(long)
		 */
	public PersistentObject getStockValueAvgpp(long id) throws ServerArchipelException
	{
		// An object with only the ID is filled by the handle and returned.
		StockValueAvgpp obj = new StockValueAvgpp(id);
		pdStockValueAvgpp.load(obj);
		return obj;	
	}

  	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getActualStockValueAvgpp(long,
	 *      long, long, long, long)
	 */
	public ArrayList getActualStockValueAvgpp(long stockRoomID, long productID, long sizeID,
					long qualityID, long customerID) throws ServerArchipelException
	{
		// Actual average-price value for one product, size, grade and customer in a stockroom.
		return pdStockValueAvgpp.getActualStockValueAvgpp(stockRoomID, productID, sizeID, qualityID, customerID);
	}


	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockroomsStockValueAvgpp(long, long, int, boolean, boolean, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
		 */
	public ArrayList getAllStockroomsStockValueAvgpp(long productID, long customerID,
		int stockType, boolean allSizes, boolean allGrades, String minSize, String maxSize,
		String minGrade, String maxGrade)
			throws ServerArchipelException
	{
		// Cross-stockroom values; the allSizes and allGrades flags sit beside the min and max
		// codes, and both are forwarded.
		return pdStockValueAvgpp.getAllStockroomsStockValueAvgpp(productID, customerID, stockType,
			allSizes, allGrades, minSize, maxSize, minGrade, maxGrade);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomLocationsForMoveStockWithinStockRoom(long, long, java.lang.String, boolean, long, ArrayList, boolean, boolean, long, long)
		 */
	public ArrayList getAllStockRoomLocationsForMoveStockWithinStockRoom(
		long stockroomID, long locationTypeID, String area, boolean overflowLocations, long exceptingStockRoomLocationID
			, ArrayList productIDs, boolean stockCustomerRelated, boolean stockCustomerOwned, long relatedCustomerID, long selectedSizeID) throws ServerArchipelException
	{
		// Target locations for a move within one stockroom; the source location is given as
		// exceptingStockRoomLocationID.
		return pdStockRoomLocation.getAllStockRoomLocationsForMoveStockWithinStockRoom(stockroomID,
			locationTypeID, area, overflowLocations, exceptingStockRoomLocationID, productIDs, 
			stockCustomerRelated, stockCustomerOwned, relatedCustomerID, selectedSizeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllProductsForMoveStockWithinStockroom(long, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, boolean, boolean, long)
		 */
	public ArrayList getAllProductsForMoveStockWithinStockroom(long stockRoomLocationID,
		String minProductCode, String maxProductCode,
		String minSizeCode, String maxSizeCode, int stockGradeType,
			boolean customerRelatedStock, boolean customerOwnedStock, long customerID)
							throws ServerArchipelException
	{
		// Source products on one location for a move within the stockroom, filtered by code
		// ranges, grade type and ownership.
		return pdStockReservationPerGrade.getAllProductsForMoveStockWithinStockroom(
			stockRoomLocationID, minProductCode, maxProductCode, minSizeCode, maxSizeCode,
		stockGradeType, customerRelatedStock, customerOwnedStock, customerID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#moveStockWithinStockroomProcess
		 */
	public void moveStockWithinStockroomProcess(CallbackObject progress,
		long fromStockRoomLocationID,//from
		boolean moveCompletely,
		String minProductCode, String maxProductCode,
		String minSizeCode, String maxSizeCode, int stockGradeType,
		int stockType, boolean stockCustomerRelated,
		boolean stockCustomerOwned,
		boolean bGeneralStock,
		long stockRelatedCustomerID, //from
		long toLocationTypeID,  //to
		long toStockRoomLocationID,  //to
		boolean overflowLocation,  //to (overflow)
		boolean changeGrade, //boolean (grade given to change)
		QualityGrade newQualityGrade,
		long reasonCodeID,
		boolean testRun,
                ArrayList uniqueItemsIDs,
                ArrayList nonUniqueItems,
                boolean isFromLocTypeService,
                boolean isToLocTypeService,
                boolean calledFromCheckInMonitor)
		throws ServerArchipelException
	{
		try
		{
			if (testRun) //no transaction needed!
			{
				// A test run calls moveCWSStockWithoutCommit directly. A real run goes through
				// runThroughProxy(this) so the REQUIRES_NEW and doCommit annotation of
				// moveCWSStockWithCommit applies.
				moveCWSStockWithoutCommit(progress,
					fromStockRoomLocationID,
					moveCompletely,
					minProductCode, maxProductCode, minSizeCode, maxSizeCode, stockGradeType,
					stockType, stockCustomerRelated, stockCustomerOwned, bGeneralStock, stockRelatedCustomerID,
					toStockRoomLocationID, overflowLocation,changeGrade,
					newQualityGrade, reasonCodeID, testRun, uniqueItemsIDs, nonUniqueItems, isFromLocTypeService, isToLocTypeService,calledFromCheckInMonitor);
			}
			else
			{
				runThroughProxy(this).moveCWSStockWithCommit(progress,
					fromStockRoomLocationID,
					moveCompletely,
					minProductCode, maxProductCode,
					minSizeCode, maxSizeCode, stockGradeType, stockType, stockCustomerRelated,
					stockCustomerOwned, bGeneralStock, stockRelatedCustomerID, toLocationTypeID,
					toStockRoomLocationID, overflowLocation, changeGrade,
					newQualityGrade,
					reasonCodeID, testRun,
					uniqueItemsIDs, nonUniqueItems, isFromLocTypeService, isToLocTypeService,calledFromCheckInMonitor);
			}
		}
		catch (ProcessCancelledException pce)
		{
			// Only cancellation is caught here, and the log line includes the testRun flag; other
			// exceptions reach the caller.
			ExceptionHandlerServer.addToLog("Process MoveStockWithinStockroomProcess cancelled by user! testRun = "+testRun);
		}
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#moveCWSStockWithCommit
		 */
	@AbsTransactional(doCommit=true, propagation = AbsPropagation.REQUIRES_NEW)
	public void moveCWSStockWithCommit(CallbackObject progress,
		long fromStockRoomLocationID,//from
		boolean moveCompletely,
		String minProductCode, String maxProductCode,
		String minSizeCode, String maxSizeCode, int stockGradeType,
		int stockType, boolean stockCustomerRelated,
		boolean stockCustomerOwned,
		boolean bGeneralStock,
		long stockRelatedCustomerID, //from
		long toLocationTypeID,  //to
		long toStockRoomLocationID,  //to
		boolean overflowLocation,  //to (overflow)
		boolean changeGrade, //boolean (grade given to change)
		QualityGrade newQualityGrade,
		long reasonCodeID,
		boolean testRun,
                ArrayList uniqueItemsIDs,
                ArrayList nonUniqueItems,
                boolean isFromLocTypeService,
                boolean isToLocTypeService,
                boolean calledFromCheckInMonitor)
			throws ServerArchipelException
	{
		// Forwards to MoveStockProcess.moveCWSStock under this method's REQUIRES_NEW and doCommit
		// annotation.
		Main.getBean(MoveStockProcess.class).moveCWSStock(
			progress,
				fromStockRoomLocationID,
				moveCompletely,
				minProductCode,
				maxProductCode,
				minSizeCode,
				maxSizeCode,
				stockGradeType,
				stockType,
				stockCustomerRelated,
				stockCustomerOwned,
				bGeneralStock,
				stockRelatedCustomerID, //from
				toStockRoomLocationID,  //to
				overflowLocation,  //to (overflow)
				changeGrade, //boolean (grade given to change)
				newQualityGrade,
				reasonCodeID,
				testRun,
				uniqueItemsIDs,
				nonUniqueItems,
				isFromLocTypeService,
				isToLocTypeService,
		calledFromCheckInMonitor);
	}

	/**
	 * Non-committing twin of moveCWSStockWithCommit, called for test runs; unlike that method it
	 * takes no toLocationTypeID parameter.
	 */
	public void moveCWSStockWithoutCommit(CallbackObject progress,
		long fromStockRoomLocationID,//from
		boolean moveCompletely,
		String minProductCode, String maxProductCode,
		String minSizeCode, String maxSizeCode, int stockGradeType,
		int stockType, boolean stockCustomerRelated,
		boolean stockCustomerOwned,
		boolean bGeneralStock,
		long stockRelatedCustomerID, //from
		long toStockRoomLocationID,  //to
		boolean overflowLocation,  //to (overflow)
		boolean changeGrade, //boolean (grade given to change)
		QualityGrade newQualityGrade,
		long reasonCodeID,
		boolean testRun,
                ArrayList uniqueItemsIDs,
                ArrayList nonUniqueItems,
                boolean isFromLocTypeService,
                boolean isToLocTypeService,
                boolean calledFromCheckInMonitor)
			throws ServerArchipelException
	{
		Main.getBean(MoveStockProcess.class).moveCWSStock(
			progress,
				fromStockRoomLocationID,
				moveCompletely,
				minProductCode,
				maxProductCode,
				minSizeCode,
				maxSizeCode,
				stockGradeType,
				stockType,
				stockCustomerRelated,
				stockCustomerOwned,
				bGeneralStock,
				stockRelatedCustomerID, //from
				toStockRoomLocationID,  //to
				overflowLocation,  //to (overflow)
				changeGrade, //boolean (grade given to change)
				newQualityGrade,
				reasonCodeID,
				testRun,
				uniqueItemsIDs,
				nonUniqueItems,
				isFromLocTypeService,
				isToLocTypeService,
		calledFromCheckInMonitor);
	}

        	/**
        	 * Quick-scan move of unique items from one location, without a test run and without a
        	 * proxy call.
        	 */
        	public ArrayList moveStockWithinStockroomProcessQuickScan(CallbackObject progress,
		long fromStockRoomLocationID,
                long reasonCodeID,
                ArrayList uniqueItemsIDs,
                boolean isFromLocTypeService ) throws ServerArchipelException{
                    // Stays null if the process is cancelled, so callers must accept a null
                    // result.
                    ArrayList al = null;
		try
		{
			
			al = Main.getBean(MoveStockProcess.class).moveStockQuickScan(
					progress,
					fromStockRoomLocationID,
					reasonCodeID,
					uniqueItemsIDs,
					isFromLocTypeService);
		}
		catch (ProcessCancelledException pce)
		{
			ExceptionHandlerServer.addToLog("Process MoveStockWithinStockroomProcessQuickScan cancelled by user!");
		}
                return al;
        }



	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllLocationTypesPerStockroom(long, boolean)
		 */
	public ArrayList getAllLocationTypesPerStockroom(long stockroomID, boolean locationOverflowPick) throws ServerArchipelException
	{
		// locationOverflowPick is forwarded to the stockroom handle unchanged.
		return pdStockRoom.getAllLocationTypesPerStockroom(stockroomID, locationOverflowPick);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateAvgPrices
		 */
	public void updateAvgPrices(CallbackObject pl,
		long businessUnitID,
		boolean allSizes,
		boolean allGrades,
		String fromSizeCode,
		String toSizeCode,
		String fromGradeCode,
		String toGradeCode,
		String productCode,
		long productID,
		long currencyID,
		String actualValue,
		String actualQty,
		int stockType,
		String customer,
		long customerID,
		String oldPieceValue,
		double newPieceValue,
		long reasonCodeID,
		String remark,
		boolean canCommit)
		throws ServerArchipelException
	{
		// The callback is wrapped only when one is given; with a null callback the price update
		// runs without progress reporting.
		ProxyCallbackProgressListener proxyPL=null;
		if (pl != null)
		{
			proxyPL = new ProxyCallbackProgressListener(pl);
		}
		try
		{
			// startProcess runs before the update, and endProcess runs in the finally block with
			// the session, so the listener is closed even when the update fails.
			if(proxyPL!=null)
				proxyPL.startProcess();
			// canCommit and all filters are handed to PriceAvgUpdates.updatePrices; this method
			// has no transactional annotation of its own.
			Main.getBean(PriceAvgUpdates.class).updatePrices(proxyPL,
					businessUnitID,
					allSizes,
					allGrades,
					fromSizeCode,
					toSizeCode,
					fromGradeCode,
					toGradeCode,
					productCode,
					productID,
					currencyID,
					actualValue,
					actualQty,
					stockType,
					customer,
					customerID,
					oldPieceValue,
					newPieceValue,
					reasonCodeID,
					remark,
					canCommit);
		}
		catch (Exception e){
			// Any exception is logged and swallowed, so callers get no error signal from this
			// method.
			ExceptionHandlerServer.handleWithLogOnly(
					e, "Update AVG prices");
		}
		finally
		{
			if(proxyPL!=null)
				proxyPL.endProcess(getSession());
		}
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsByPriorities(obvatia.util.SelectionCriteria, obvatia.bl.plant.BusinessUnit, boolean)
		 */
	public ArrayList getAllStockRoomsByPriorities(SelectionCriteria sc, BusinessUnit bu, boolean justFirstRecord)
		throws ServerArchipelException
	{
		// justFirstRecord is forwarded as given, together with the business unit and criteria.
		return pdStockRoom.getAllStockRoomsByPriorities(sc, bu, justFirstRecord);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#verifyReferenceNrStockTransfer(long, long)
	 */
	public StockTransferHeader verifyReferenceNrStockTransfer(long referenceNr, long stockRoomId) throws ServerArchipelException
	{
		// Verifies a stock transfer reference number within one stockroom.
		return pdStockTransferHeader.verifyReferenceNrStockTransfer(referenceNr, stockRoomId);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsLinkedToPlantAndUserForCombo(java.lang.String, java.lang.String, long)
		 */
	public ArrayList getAllStockRoomsLinkedToPlantAndUserForCombo(String fromPlant, String toPlant, long userID)
		throws ServerArchipelException
	{
		// The plant range is given as codes, with the user ID, and forwarded to the handle.
		return pdStockRoom.getAllStockRoomsLinkedToPlantAndUserForCombo(fromPlant, toPlant, userID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsLinkedToPlant(obvatia.bl.plant.Plant, int)
		 */
	public ArrayList getAllStockRoomsLinkedToPlant(Plant plant, int typeOfMerchandise)
		throws ServerArchipelException
	{
		return pdStockRoom.getAllStockRoomsLinkedToPlant(plant, typeOfMerchandise);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getProductsInStockForGrid(obvatia.util.SelectionCriteria)
		 */
	public ArrayList getProductsInStockForGrid(SelectionCriteria sc)
		throws ServerArchipelException
	{
		// Grid rows of products in stock, selected by criteria.
		return pdStockReservationPerGrade.getProductsInStockForGrid(sc);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllPickListsForCombo(obvatia.util.SelectionCriteria)
	 */
	public ArrayList getAllPickListsForCombo(SelectionCriteria sc) throws ServerArchipelException
	{
		// Pick lists for a combo, selected by criteria.
		return pdPickList.getCollectionForCombo(sc);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getPickListForPickingScan(long)
	 */
	public PickList getPickListForPickingScan(long pickListID) throws ServerArchipelException
	{
		// Shortcut that passes true as idAsParameter.
		return getPickListForPickingScan(pickListID, true);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPickListForPickingScan(long, boolean)
		 */
	public PickList getPickListForPickingScan(long pickListID, boolean idAsParameter) throws ServerArchipelException{
		PickList pl = null;
		pl = pdPickList.getPickListForPickingScan(pickListID, idAsParameter);
		// A missing pick list is reported as a ServerArchipelException rather than a null result.
		if (pl == null) {
			throw new ServerArchipelException("No pick list found!");
		}
		else {
			return pl;
		}
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#lockPickListForWorkStation(long)
	 */
	public void lockPickListForWorkStation(long pickListID) throws ServerArchipelException
	{
		// Loaded through the picking-scan query and then compared with the workstation of the
		// current session.
		PickList pl = pdPickList.getPickListForPickingScan(pickListID, true);
		long workstationID = getSession().getWorkstation().getID();
		// When another workstation holds the pick list, a localized message is built and thrown
		// and the lock is left untouched. A lock already held by this workstation passes silently.
		if ((pl.getinprocessatWorkstation() != null)
			&& (pl.getinprocessatWorkstation().getID() != workstationID))
		{
			ABSResourceBundle res2 = null;
			String errMsg = "";
			// The bundle for the session's locale is tried first; if it is missing, the default
			// PickingScanForm_Res bundle builds the same message.
			try {
				res2 = ABSResourceBundle.getBundle("PickingScanForm_Res", getSession().getLocale());
				errMsg = res2.getString("PickList") + " " + pl.getPicklistNumber() + " " + res2.getString("PickListIsCurrentlyProcessed") + " " + pl.getinprocessatWorkstation().getCode()
						 + " " + pl.getinprocessatWorkstation().getDescription() + ". " + res2.getString("ProcessingNotAllowed");
			} catch (MissingResourceException me){
				res2 = ABSResourceBundle.getBundle("PickingScanForm_Res");
				errMsg = res2.getString("PickList") + " " + pl.getPicklistNumber() + " " + res2.getString("PickListIsCurrentlyProcessed") + " " + pl.getinprocessatWorkstation().getCode()
						 + " " + pl.getinprocessatWorkstation().getDescription() + ". " + res2.getString("ProcessingNotAllowed");
			}			
			throw new ServerArchipelException(errMsg);
		}
		// Only an unlocked pick list gets this workstation and a start time. loadInfo is called on
		// it before the fields are set, and the store is committed at once with
		// Transaction.commit.
		if (pl.getinprocessatWorkstation() == null)
		{
			pdPickList.loadInfo(pl);
			pl.setinprocessatWorkstation(getSession().getWorkstation());
			pl.setInprocessStarted(new Date(System.currentTimeMillis()));

			pdPickList.store(pl);
			Transaction.commit();
		}
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#releasePickList(long)
	 */
	public void releasePickList(long pickListID) throws ServerArchipelException
	{
		// Release clears the workstation and start time and commits, whichever workstation held
		// the lock. A pick list with no workstation is left as is and nothing is committed.
		PickList pl = new PickList(pickListID);
		pdPickList.loadInfo(pl);
		if (pl.getinprocessatWorkstation() != null)
		{
			pl.setinprocessatWorkstation(null);
			pl.setInprocessStarted(null);
			pdPickList.store(pl);
			Transaction.commit();
		}
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getProductValue(java.util.ArrayList, long)
	 */
	public StockValueDTO getProductValue(ArrayList prodList, long defaultSupplierID) throws ServerArchipelException
	{
		StockValueDTO dto = null;
		// Values the whole list in one handle call; getValuesForProducts below values the elements
		// one by one.
		dto = pdStockRoom.getProductValue(prodList, defaultSupplierID);
		return dto;
	}


    @Override
    public ArrayList<StockValueDTO> getValuesForProducts(ArrayList prodList, long defaultSupplierID) throws ServerArchipelException {
        ArrayList<StockValueDTO> valuesDTO = new ArrayList<>();
        // Each element is wrapped in a one-element list and valued on its own, so the result holds
        // one StockValueDTO per input element, in the same order. Elements must be
        // ProductSizeQuality.
        for (int i = 0; i < prodList.size(); i++) {
            ArrayList<ProductSizeQuality> oneElemProdList = new ArrayList<>();
            oneElemProdList.add((ProductSizeQuality) prodList.get(i));
            StockValueDTO stockValue = pdStockRoom.getProductValue(oneElemProdList, defaultSupplierID);
            valuesDTO.add(stockValue);
        }

        return valuesDTO;
    }

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getTransitInOut(long, long, long, long, long, boolean, boolean, int, boolean)
		 */
	public long getTransitInOut(long stockRoomID,
		long customerRelatedID,
		long productID,
		long sizeID,
		long qualityGradeID,
		boolean newItem,
		boolean in,
		int unique,
		boolean defectItem) throws ServerArchipelException
	{
		// All nine filters, including the in and defectItem flags, are forwarded unchanged.
		return pdStockRoom.getTransitInOut(stockRoomID,
			customerRelatedID,
			productID,
			sizeID,
			qualityGradeID,
			newItem,
			in,
			unique,
			defectItem);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPicked(long, long, long, long, long, boolean, int, boolean)
		 */
	public long getPicked(long stockRoomID,
		long customerRelatedID,
		long productID,
		long sizeID,
		long qualityGradeID,
		boolean newItem,
		int unique,
		boolean defectItem) throws ServerArchipelException
	{
		// Picked quantity with the same filters as getTransitInOut, minus the direction flag.
		return pdStockRoom.getPicked(stockRoomID, customerRelatedID, productID, sizeID,
			qualityGradeID, newItem,  unique, defectItem);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllocations(long, long, long, long, long, boolean, boolean, boolean)
		 */
	public long getAllocations(long stockRoomID,
		long customerRelatedID,
		long productID,
		long sizeID,
		long qualityGradeID,
		boolean newItem, boolean unique,
		boolean defectItem) throws ServerArchipelException
	{
		// Here unique is a boolean, whereas getPicked and getTransitInOut take it as an int.
		return pdStockRoom.getAllocations(stockRoomID, customerRelatedID, productID, sizeID,
			qualityGradeID, newItem, unique, defectItem);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomHighestPriorityForBU(long)
		 */
	public StockRoom getStockRoomHighestPriorityForBU(long buID) throws ServerArchipelException
	{
		// Delegated to stockRoomService; getStockRoomHighestPriorityForCustomerBU resolves a
		// customer's business unit first and then calls the same method.
		return stockRoomService.getStockRoomHighestPriorityForBU(buID);
	}



	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllConfirmPickedItems(long)
		 */
	public ArrayList getAllConfirmPickedItems(long pickListId) throws ServerArchipelException {
		// Passes true as the second argument, the same value processCompletePicking uses when it
		// reads the rows to confirm.
		return pdPickListLineLocation.getCollectionForConfirmPickedItems(pickListId, true);
	}
        
    /**
    * @see obvatia.bl.garment.IStockRoomMgr#processWOForPickList(java.util.ArrayList)
    */

	@AbsTransactional(doCommit=true)
    public void processWOForPickList(ArrayList workOrders) throws ServerArchipelException {
		// The whole work-order batch goes to PickListGenerator inside this method's committing
		// transaction.
		PickListGenerator pickListGenerator=Main.getBean(PickListGenerator.class);
		pickListGenerator.processWOForPickList(workOrders);
    }

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllPickListsToPrintForRouteStatusControls(java.util.ArrayList)
	 */
	public ArrayList getAllPickListsToPrintForRouteStatusControls(ArrayList routeControlIds) throws ServerArchipelException{
		return pdPickList.getAllPickListsToPrintForRouteStatusControls(routeControlIds);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#allPickListOrdersProcessed(java.util.ArrayList, java.util.ArrayList)
	 */
	public boolean allPickListOrdersProcessed(ArrayList originList, ArrayList stockRoomList)
		throws ServerArchipelException{
		int noPickList = 0;
		// True exactly when the count returned is 0; any other count gives false.
		noPickList = pdPickList.getAllPickListOrdersProcessed(originList, stockRoomList);
		if (noPickList == 0)
			return true;
		else
			return false;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#isPickListLineRelated(java.lang.String, long)
		 */
	public boolean isPickListLineRelated(String table, long link_id) throws ServerArchipelException
	{
		// Asks the origin handle whether a pick list line refers to the given table and link ID.
		return pdPickListLineOrigin.isPickListLineRelated(table, link_id);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#processConfirmPicking(boolean, java.lang.String, int, long, long, long)
		 */
	@AbsTransactional(doCommit=true)
	public void processConfirmPicking(boolean isPickedWithDifferences,
		String IDCode,
		int quantity,
		long pickListID,
		long pickListLineID,
		long pickListLineLocationID) throws ServerArchipelException {
		// ScanProcedures is initialized with null before use. The final false marks this as a
		// single confirmation, whereas processCompletePicking passes true for its bulk
		// confirmations.
		ScanProcedures sp = Main.getBean(ScanProcedures.class);
		sp.initialize(null);
		sp.processConfirmPicking(isPickedWithDifferences, IDCode,  quantity,
						pickListID, pickListLineID, pickListLineLocationID, false);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#processCompletePicking(long, long, int, boolean)
		 */
	@AbsTransactional(doCommit=true)
	public void processCompletePicking(long pickListID,
		long pickListLineID,
		int quantity,
		boolean pickedWithDifferences) throws ServerArchipelException {
		try {
		// Line ID -1 means no specific line: the empty completion runs through the proxy and the
		// method returns.
		if (pickListLineID == -1)
		{
			runThroughProxy(this).processCompletePickingEmpty(pickListID);
			return;
		}
		PickListGenerator plg = Main.getBean(PickListGenerator.class);
		// The line is completed first. Then every confirm-picked row of the pick list is examined
		// so that remaining quantities get confirmed.
		plg.processCompletePicking(pickListID, pickListLineID, false);
		//finish to completly close the PickList, after the confirmed picking

		ScanProcedures sp = Main.getBean(ScanProcedures.class);
		sp.initialize(null);
		PickListLine line = null;
		// Each row's line location and line are loaded before their flags and quantities are read.
		ArrayList cpiLines = pdPickListLineLocation.getCollectionForConfirmPickedItems(pickListID, true);
		ConfirmPickedItems cpi;
		for (Iterator iterCPI = cpiLines.iterator(); iterCPI.hasNext();)
		{
			cpi = (ConfirmPickedItems) iterCPI.next();
			pdPickListLineLocation.load(cpi.getPickListLineLocation());
			pdPickListLine.load(cpi.getPickListLine());
			// Rows marked pick-with-difference are skipped, and so are rows with nothing to pick
			// and nothing picked. Every other row gets a confirmation for the remainder with an
			// empty ID code; for example, 5 to pick and 3 picked confirms 2.
			if (cpi.getPickListLine().isPickWithDiff() == false
				&& !(cpi.getPickListLineLocation().getQtyToPick() == 0
					&& cpi.getPickListLineLocation().getQtyPicked() == 0))
			{
				sp.processConfirmPicking(cpi.getPickListLine().isPickWithDiff(), String.valueOf("")
					, cpi.getPickListLineLocation().getQtyToPick() - cpi.getPickListLineLocation().getQtyPicked(), pickListID,
					cpi.getPickListLine().getID(), cpi.getPickListLineLocation().getID(), true);
			}
		}
		}
		catch (Exception e) {
			// Any exception, including one from the proxied empty path, goes to
			// ExceptionHandlerServer.handle.
			ExceptionHandlerServer.handle(e);
		}
	}

	
	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockQuantityPerLocation(long)
	 */
	public int getAllStockQuantityPerLocation(long stockRoomLocationID) throws ServerArchipelException {
		// Passes -1 as the second argument to the handle.
		return pdStockQuantity.getAllStockQuantityPerLocation(stockRoomLocationID, -1);
	}

	
	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomLocationTruck(long, long)
	 */	
	public ArrayList<StockRoomLocation> getStockRoomLocationTruck(long stockroomID,long truckID)
		throws ServerArchipelException
	{
		// Locations of one truck within one stockroom.
		return pdStockRoomLocation.getStockRoomLocationTruck(stockroomID,truckID); 
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getSumQtyNonUnique(long)
		 */	
		public long getSumQtyNonUnique(long stockReservationPerGradeID) throws ServerArchipelException
		{
			long qty = 0;
	        // Delegated to stockRoomService for one reservation-per-grade row.
	        qty = stockRoomService.getSumQtyNonUnique(stockReservationPerGradeID);
			return qty;
		}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getWOStatusPerNoOrigin(long, int, long)
	 */
	public Status getWOStatusPerNoOrigin(long workOrderNumber, int origin, long stockRoomID) throws ServerArchipelException{
	    // Looks up the work order status by number, origin and stockroom.
	    return pdWorkOrder.getWOStatusPerNoOrigin(workOrderNumber, origin, stockRoomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateQtyNONUniqueSQ(long, int)
		 */
	@AbsTransactional(doCommit=true)
	public void updateQtyNONUniqueSQ(long stockReservationPerGradeID, int quantity) throws ServerArchipelException{
		// Committing update of the non-unique quantity for one reservation-per-grade row.
		pdStockQuantity.updateQtyNONUniqueSQ(stockReservationPerGradeID, quantity);
	}


	/**
	 * Returns the StockRoomSupplier that the supplier handle's getSupplierForApparelCenter query
	 * yields; the call takes no arguments.
	 */
	public StockRoomSupplier getSupplierForApparelCenter() throws ServerArchipelException {
		return pdSupplier.getSupplierForApparelCenter();
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomLocationsUI(long, long, long, long, boolean, java.lang.String)
		 */
	public StockRoomLocation getStockRoomLocationsUI(long productID, long stockroomID,
		long sizeID, long customerRelatedID, boolean customerOwned, String newCode)
			throws ServerArchipelException
	{
		// newCode is forwarded with the product, stockroom, size and ownership filters.
		return pdStockRoomLocation.getStockRoomLocationsUI(productID, stockroomID, sizeID,
			customerRelatedID, customerOwned, newCode);
	}
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPickListsForMoveStops(long)
		 */
	public ArrayList getPickListsForMoveStops(long routeControlId)
					throws ServerArchipelException {
		// Pick lists linked to one route control, for moving stops.
		return pdPickList.getPickListsForMoveStops(routeControlId);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockTransactionsForInquiryStock(obvatia.util.SelectionCriteria)
		 */
	public ArrayList getAllStockTransactionsForInquiryStock(SelectionCriteria sc) throws ServerArchipelException {
		// Stock transactions selected by criteria for the stock inquiry screen.
		return pdStockTransaction.getCollectionForInquiryStock(sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockTransactionForInquiryStock(long)
		 */
	public StockTransaction getStockTransactionForInquiryStock(long stocktransactionID) throws ServerArchipelException {
		// Single stock transaction for the inquiry screen.
		return pdStockTransaction.getStockTransactionForInquiryStock(stocktransactionID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockroomPassword(long)
		 */
	public String getStockroomPassword(long stockRoomID) throws ServerArchipelException {
		String passWord = "";
		// Returns the value the handle reads for the stockroom.
		passWord = pdStockRoom.getStockroomPassword(stockRoomID);
		return passWord;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPickedQuantitiesForStockDelivery(long, long)
		 */
	public ArrayList getPickedQuantitiesForStockDelivery(long workOrderLineID, long qualityGradeID) throws ServerArchipelException {
		// Picked quantities for one work order line and grade.
		return pdPickListLine.getPickedQuantitiesForStockDelivery(workOrderLineID, qualityGradeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPickList(long)
		 */
	public PersistentObject getPickList(long id) throws ServerArchipelException {
		// An object with only the ID is filled by the handle and returned.
		PickList obj = new PickList(id);
		pdPickList.load(obj);
		return obj;
	}
        
  	/**
   * @see obvatia.bl.garment.IStockRoomMgr#isSalesNoteFromTruckLoad(long)
   */
public boolean isSalesNoteFromTruckLoad(long workOrderID) throws ServerArchipelException{
	// Answered by the work order handle for one work order ID.
	return pdWorkOrder.isSalesNoteFromTruckLoad(workOrderID);
}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#isLotReceived(long, long, long, java.lang.String)
		 */
	public boolean isLotReceived(long businessUnitID, long productID, long sizeDefinitionID, String lotNumber)
		throws ServerArchipelException {
		// Lot check by business unit, product, size and lot number in the reception history.
		return pdReceiveInStockHistory.isLotReceived(businessUnitID, productID, sizeDefinitionID, lotNumber);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsTOM(int, long)
		 */
	public ArrayList getAllStockRoomsTOM(int typeOfMerchandise, long plantID) throws ServerArchipelException {
		// Stockrooms by type of merchandise and plant.
		return pdStockRoom.getAllStockRoomsTOM(typeOfMerchandise,plantID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockRoomsServicedByBUForCustomerProduct(long, long)
		 */
	public ArrayList getAllStockRoomsServicedByBUForCustomerProduct(long customer_id, long product_id) throws ServerArchipelException {
		// Stockrooms serviced for a customer and product pair.
		return pdStockRoom.getAllStockRoomsServicedByBUForCustomerProduct(customer_id,product_id);
	}


	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getDefaultStockroomForPLPC(long,
	 *      java.lang.String, java.lang.String, java.lang.String, long, boolean)
	 */

	public StockRoom getDefaultStockroomForPLPC(long customerID, String productCode,
			String sizeCode, String finishingMethodCode, long reasonCodeID, boolean checkExistingPLPC)
							throws ServerArchipelException {
		StockRoom stockroom = null;
		long productID;
		long sizeID;
		long finishingMethodID;
		// The product, size and finishing method codes are turned into IDs by looking up the code
		// column of each table.
		productID = HelperService.getIDByCode("product", "product_id", 1, new String[] { "code" },
					new String[] { productCode });
		sizeID = HelperService.getIDByCode("sizedefinition", "sizedefinition_id", 1, new String[] { "code" },
					new String[] { sizeCode });
		finishingMethodID = HelperService.getIDByCode("finishingmethod", "finishingmethod_id", 1, new String[] {
				"code" }, new String[] { finishingMethodCode });
		
		// Business unit -1 is passed; the seven-argument overload lets callers supply one.
		stockroom = pdStockRoom.getDefaultStockroomForPLPC(customerID, productID, sizeID, finishingMethodID, reasonCodeID, checkExistingPLPC, -1);		
		return stockroom;
	}

	

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getDefaultStockroomForPLPC(long, long, long, long, long, boolean, long)
		 */
	public StockRoom getDefaultStockroomForPLPC(long customerID,
		long productID,
		long sizeID,
		long finishingMethodID,
		long reasonCodeID,
		boolean checkExistingPLPC,
		long businessUnitID) throws ServerArchipelException {
		return pdStockRoom.getDefaultStockroomForPLPC(customerID, productID, sizeID, finishingMethodID, reasonCodeID, checkExistingPLPC, businessUnitID);	
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#isBUServicingStockroom(long, long)
	 */
	public boolean isBUServicingStockroom(long stockRoomID, long businessUnitID)
					throws ServerArchipelException {
			// Single business unit check; areBUsServicingStockroom repeats it for a list.
			return pdStockRoom.isBUServicingStockroom(stockRoomID, businessUnitID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#areBUsServicingStockroom(long, java.util.List)
		 */
	public boolean areBUsServicingStockroom(long stockRoomID, List<Long> businessUnitIDs) throws ServerArchipelException {
		// Returns true at the first business unit that services the stockroom; an empty list
		// returns false.
		for (Long businessUnitID : businessUnitIDs) {
			if (pdStockRoom.isBUServicingStockroom(stockRoomID, businessUnitID))
				return true;
		}
		return false;
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#disconnectProductsFromLocation(long)
	 */	
	@AbsTransactional(doCommit=true)
	public void disconnectProductsFromLocation(long stockRoomLocationID) throws ServerArchipelException
	{
		// Committing call that unlinks the products of one location.
		pdStockRoomLocation.disconnectProductsFromLocation(stockRoomLocationID);
	}
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existsStockRoomServicingBU(long, long)
		 */
	public boolean existsStockRoomServicingBU(long stockRoomID, long processBUID)
		throws ServerArchipelException {
		// Checks whether a stockroom-servicing-BU row exists for the pair.
		return pdStockRoomServicingBU.existsStockRoomServicingBU(stockRoomID, processBUID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#storeStockDefinitionItems(long, java.util.List, java.util.List)
	 */
	@AbsTransactional(doCommit=true)
	public void storeStockDefinitionItems(long supplierID,
			List<Long> stockDefinitionItemsForUpdate,
			List<StockDefinitionPerItem> stockDefinitionItemsForInsert)
			throws ServerArchipelException {
		// Updates run before inserts, both in this method's one committing transaction.
		stockRoomService.updateStockDefinitionItems(supplierID, stockDefinitionItemsForUpdate);
		stockRoomService.insertStockDefinitionPerItems(stockDefinitionItemsForInsert);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPriorityForActualStock(obvatia.bl.scan.UniqueItemNonPool , obvatia.bl.garment.ReasonCode)
		 */
	public DTONumber getPriorityForActualStock(UniqueItemNonPool uinp, ReasonCode rc) throws ServerArchipelException
	{
		// The result starts with ID -1 and is returned unchanged only when uinp is not a
		// UniqueItemNonPool, for instance when it is null.
		DTONumber dtoNumber = new DTONumber(-1L);

		if (!(uinp instanceof UniqueItemNonPool))
			return dtoNumber;

		long customerID = -1;

		// The customer and its three optional grades are loaded before determineDefaultGrade, as
		// in getActualStockForReplace.
		Customer customer = uinp.getCustomer();
		pdCustomer.loadInfo(customer);
		if (customer.getFirstDaysGrade() != null)
		{
			pdQualityGrade.loadInfo(customer.getFirstDaysGrade());
		}
		if (customer.getFirstIssueGrade() != null)
		{
			pdQualityGrade.loadInfo(customer.getFirstIssueGrade());
		}
		if (customer.getQualityGrade() != null)
		{
			pdQualityGrade.loadInfo(customer.getQualityGrade());
		}
		WearerEmployment we = uinp.getWearerEmployment();
		pdWearerEmployment.load(we);
		QualityGrade grade = QualityGrade.determineDefaultGrade(
			uinp.getProduct().getID(),
			uinp.getSizeDefinition().getID(),
			customer,
			we,
			rc);

		// Falls back to priority 1 when no default grade is found.
		int priority = 1; //default

		if (grade != null)
		{
			priority = grade.getPriority();
		}

		ArrayList modifications = pdWearerInventory.loadAllModifications(uinp.getWearerInventory().getID());
		// Finishing method of the item, read through the unique item handle.
		long fmID = pdUniqueItem.getFinishingMethodForNonUniqueItem(uinp.getID());
		
		// Three answers are packed into one DTONumber: the ID holds the priority, the number holds
		// the modification count (0 when the list is null), and the name holds the finishing
		// method ID as text. Example: priority 2, three modifications and method 45 give 2, 3 and
		// "45".
		dtoNumber.setID(priority);
		dtoNumber.setNumber(modifications != null ? modifications.size() : 0L); 
		dtoNumber.setName(fmID+"");
		return dtoNumber;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllStockLabels(boolean, long)
		 */
	public ArrayList getAllStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException {
		// Stock labels for a stockroom; the isNew flag is forwarded unchanged.
		return pdStockRoom.getAllStockLabels(isNew, stockRoomID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#fillTable(boolean, long)
	 */
	@AbsTransactional(doCommit=true)
	public void fillTable(boolean isNew, long stockRoomID) throws ServerArchipelException {
		// StockRoomProcessor fills the table for the stockroom within this committing transaction.
		Main.getBean(StockRoomProcessor.class).fillTable(isNew, stockRoomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateStockLabels(java.util.ArrayList)
		 */
	@AbsTransactional(doCommit=true)
	public void updateStockLabels(ArrayList stockLabels) throws ServerArchipelException {
		// Committing update of the given label list.
		pdStockRoom.updateStockLabels(stockLabels);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getEmptyStockLabels(boolean, long)
	 */
	public ArrayList getEmptyStockLabels(boolean isNew, long stockRoomID) throws ServerArchipelException {
		// Empty label rows for a stockroom, with the same isNew flag as getAllStockLabels.
		return pdStockRoom.getEmptyStockLabels(isNew, stockRoomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#isAutoPrintStockReceptionSticker(long, java.lang.String, int, boolean)
		 */
	public boolean isAutoPrintStockReceptionSticker(long stockRoomID,
		String dialogCode,
		int typeOfMerchandise,
		boolean isGradeNew) throws ServerArchipelException {
		// Auto-print check by stockroom, dialog code, type of merchandise and whether the grade is
		// new.
		return pdStockRoom.isAutoPrintStockReceptionSticker(stockRoomID, dialogCode, typeOfMerchandise, isGradeNew);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockTransferHeaderForWorkOrder(long)
		 */
	public StockTransferHeader getStockTransferHeaderForWorkOrder(long workOrderID) throws ServerArchipelException {
		// Stock transfer header linked to one work order.
		return pdStockTransferHeader.getStockTransferHeaderForWorkOrder(workOrderID);
	}

	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#supplierProductDefined(long, long)
		 */
	public boolean supplierProductDefined(long supplierID, long productID)
					throws ServerArchipelException {
		// Checks the supplier and product pair through the stockroom handle.
		return pdStockRoom.supplierProductDefined(supplierID, productID);
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getAutoPrintPerStockroom(long, java.lang.String)
		 */
	public ArrayList<StockLabels> getAutoPrintPerStockroom(long stockRoomID, String dialogCode)
		throws ServerArchipelException {
		// Auto-print settings per stockroom and dialog code.
		return pdStockRoom.getAutoPrintPerStockroom(stockRoomID, dialogCode);
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getSupplierForCombo(long, boolean)
		 */
	public ArrayList<Supplier> getSupplierForCombo(long stockRoomID, boolean onlyActive) throws ServerArchipelException {
		// onlyActive is forwarded to the supplier handle.
		return pdSupplier.getSupplierForCombo(stockRoomID, onlyActive);
	}

	/**
	 * Unlike getStockRoomHighestPriorityForBU, which asks stockRoomService, this method asks the
	 * stockroom handle directly.
	 */
	public StockRoom getStockRoomWithHighestPriorityForBusinessUnit(
			long businessUnitID) throws ServerArchipelException {
		return pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(businessUnitID);
	}

		/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllForPlantAndProduct(long, long[])
		 */
		@Override
		public ArrayList getAllForPlantAndProduct(long plantId, long[] productIds)
						throws ServerArchipelException {
			// Standard locations for one plant and an array of product IDs.
			return pdStandardLocationPerProduct.getAllForPlantAndProduct(plantId, productIds);
		}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#allPickListsProcessed(long)
	 */	
	public boolean allPickListsProcessed(long stockroomId)
		throws ServerArchipelException {
			// Single-argument form; the overload below adds the forPDA flag.
			return pdPickList.getAllPickListsProcessed(stockroomId);
	}
        
        public boolean allPickListsProcessed(long stockroomId, boolean forPDA)
		throws ServerArchipelException {
			return pdPickList.getAllPickListsProcessed(stockroomId, forPDA);
	} 

	/**
		 * @see obvatia.bl.studiofabricationmanagement.IStudioFabricationMgr#getStockRoomLocation(long, java.lang.String, java.lang.String)
		 */
	@Override
	public StockRoomLocation getStockRoomLocation(long stockRoomID, String rowCode, String locationCode)
					throws ServerArchipelException {
			// Passes null as the fourth argument to the handle.
			return pdStockRoomLocation.getStockRoomLocation(stockRoomID, rowCode, locationCode, null);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#stockInventoryCloseLocation(long, long, long, java.lang.Boolean, long, long, boolean)
		 */
	@Override
	public boolean stockInventoryCloseLocation(long productID, long sizeID, long customerID, Boolean customerOwned,
		long qualityGradeID, long stockRoomLocationID, boolean hideScanned) throws ServerArchipelException{
			ArrayList allScans = null;
			try{
				// The first query fetches every unique item at the location; the second fetches
				// the same items with hideScanned and excludeStockInventoryScan set to true.
				allScans = pdUniqueItem.getUniqueItemsForCorrection(-1, -1, -1, false, -1, stockRoomLocationID, false, false, true, -1);
				ArrayList onlyNotInventory = pdUniqueItem.getUniqueItemsForCorrection(-1, -1, -1, false, -1, stockRoomLocationID, true, true, true, -1);
				// The location counts as closed when it holds no items or when the second list is
				// empty. It is then stamped with today's date in DATELASTINVCHECK and committed at
				// once.
				if (allScans.isEmpty() || (!allScans.isEmpty() && onlyNotInventory.isEmpty())){
					pdStockRoomLocation.updateColumn("STOCKROOMLOCATION", "DATELASTINVCHECK", stockRoomLocationID, new Date(System.currentTimeMillis()));
					Transaction.commit();
					return true;
				}
			}
			catch(Exception e){
				// An exception is passed to the handler and the method falls through to the final
				// return.
				ExceptionHandlerServer.handle(e);
			}
			// Reached when items remain, in which case it returns false.
			return (allScans.isEmpty());
	}

	@Override
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void moveStockProcessCloseInventory(CallbackObject progress, long fromStockRoomLocationID,//from
		boolean moveCompletely, String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode,
			int stockGradeType, int stockType, boolean stockCustomerRelated, boolean stockCustomerOwned,
			long stockRelatedCustomerID, long toLocationTypeID, long toStockRoomLocationID, boolean overflowLocation,
				boolean changeGrade, QualityGrade newQualityGrade, long reasonCodeID, boolean testRun, ArrayList uniqueItemsIDs,
				ArrayList nonUniqueItems, boolean isFromLocTypeService, boolean isToLocTypeService)
					throws ServerArchipelException {
		// The move goes through runThroughProxy(this), so real runs use the committing variant;
		// bGeneralStock and calledFromCheckInMonitor are fixed to false.
		runThroughProxy(this).moveStockWithinStockroomProcess(progress, fromStockRoomLocationID, moveCompletely,
				minProductCode, maxProductCode, minSizeCode, maxSizeCode, stockGradeType,
				stockType, stockCustomerRelated, stockCustomerOwned, false,
				stockRelatedCustomerID, toLocationTypeID, toStockRoomLocationID, overflowLocation,
				changeGrade, newQualityGrade, reasonCodeID, testRun,
				uniqueItemsIDs, nonUniqueItems, isFromLocTypeService, isToLocTypeService,
				false);

		// The inventory date is stamped afterwards through the proxy, so the REQUIRES_NEW and
		// doCommit annotation of updateDateLastInvCheck applies; this method itself is marked only
		// SUPPORTS.
		runThroughProxy(this).updateDateLastInvCheck(fromStockRoomLocationID);
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateDateLastInvCheck(long fromStockRoomLocationID)
			throws ServerArchipelException {
		// Writes today's date into DATELASTINVCHECK of the source location.
		pdStockRoomLocation
				.updateColumn("STOCKROOMLOCATION", "DATELASTINVCHECK",
						fromStockRoomLocationID, new Date(System
								.currentTimeMillis()));
	}
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomLocationFromUniqueID(long, java.lang.String)
		 */
	public StockRoomLocation getStockRoomLocationFromUniqueID(long stockRoomID, String uniqueIDCode) throws ServerArchipelException{
		// Location of a unique item found by its ID code within the stockroom.
		return pdStockRoomLocation.getStockRoomLocationFromUniqueID(stockRoomID, uniqueIDCode);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockRoomHighestPriorityForCustomerBU(long)
		 */
	public StockRoom getStockRoomHighestPriorityForCustomerBU(long customerID) throws ServerArchipelException {
		// The customer's DEFAULTBUSINESSUNIT_ID selects the business unit whose highest-priority
		// stockroom is returned.
		long buID = HelperService.getIDByCode("CUSTOMER", "CUSTOMER_ID", "DEFAULTBUSINESSUNIT_ID", Long.valueOf(customerID));
		return stockRoomService.getStockRoomHighestPriorityForBU(buID);
	}

	/**
	 * Areas for locations selected by criteria; getStockRoomAreaCodes below lists area codes of
	 * one stockroom.
	 */
	public ArrayList getAllAreasForStockRoomLocation(SelectionCriteria sc) throws ServerArchipelException {
		return pdStockRoomLocation.getAllAreasForStockRoomLocation(sc);
	}
        
        public ArrayList getStockRoomAreaCodes(long stockRoomID) throws ServerArchipelException {
            return pdStockRoom.getStockRoomAreaCodes(stockRoomID);
        }

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#generateUniqueOptimizedPickListFromPool(long, long, java.lang.String, long)
		 */
	@Override
	@AbsTransactional(throwToCaller = UniqueOptimizedPickListException.class)
	public PickList generateUniqueOptimizedPickListFromPool(long businessunitId, long stockroomId,
		String areaCode, long mobileDeviceId) throws ServerArchipelException{
			// Generated by the pick list handle from the business unit, stockroom, area code and
			// mobile device.
			return pdPickList.generateUniqueOptimizedPickListFromPool(businessunitId, stockroomId, areaCode, mobileDeviceId);
	}
        
         /**
	 * @see obvatia.bl.garment.IStockRoomMgr#getPickListInfoForAssignPDA(long)
	 */
        public ArrayList getPickListInfoForAssignPDA (long pickListID) throws ServerArchipelException{
            // Pick list details for assignment to a PDA.
            return pdPickList.getPickListInfoForAssignPDA(pickListID);
        }	
        	
	@AbsTransactional(doCommit=true)
	public void updatePickListAfterAssignToPDA(long pickListID,long mobileDeviceID) throws ServerArchipelException{	
            // Committing update that links the pick list to the mobile device.
            pdPickList.updatePickListAfterAssignToPDA(pickListID,mobileDeviceID);
	}
        	
	@AbsTransactional(doCommit=true)
	public void updatePickListAfterCancel(long pickListID) throws ServerArchipelException{
		// Committing update of the pick list after a cancel.
		pdPickList.updatePickListAfterCancel(pickListID);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#updateInProcessAtWorkstation(obvatia.bl.garment.PickList, boolean, boolean)
	 */
	@AbsTransactional(doCommit=true)
	public void updateInProcessAtWorkstation(PickList pickList, boolean release, boolean updateTimestamp)
		throws ServerArchipelException 
	{
		// The release and updateTimestamp flags go to the handle with the pick list, within a
		// committing transaction.
		pdPickList.updateInProcessAtWorkstation(pickList, release, updateTimestamp);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllPLLOriginForPickList(long)
		 */
	@Override
	public ArrayList getAllPLLOriginForPickList(long plId) throws ServerArchipelException {
		// Line origins of one pick list.
		return pdPickListLineOrigin.getAllPLLOriginForPickList(plId);
	}
	
	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getPickListLinesItemsActiveStock(long)
	 */
	@Override
	public ArrayList getPickListLinesItemsActiveStock(long pickListID)
			throws ServerArchipelException {
		// Lines with active-stock items; getPickListLinesItemsFromStock below takes an areaCode
		// flag instead.
		return pdPickList.getPickListLinesItemsActiveStock(pickListID);
	}

	public ArrayList getPickListLinesItemsFromStock(long pickListID, boolean areaCode) throws ServerArchipelException
	{
		return pdPickList.getPickListLinesItemsFromStock(pickListID, areaCode);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStockDefinitionPerItem(long, long, long, boolean, long, boolean)
		 */
	@Override
	public PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID,
					boolean customerOwned, long customerID, boolean loadDetails) throws ServerArchipelException {
	    // loadDetails decides how much of the stock definition the handle fills.
	    return pdStockDefinitionPerItem.getStockDefinitionPerItem(stockRoomID, productID, sizeID, customerOwned,  customerID, loadDetails);
	}
	
	@AbsTransactional(doCommit=true)
	public long exportKardexShuttle(long purchaseOrderNo) throws ServerArchipelException {
		try{
			// On any failure the exception goes to the handler and -1 is returned instead of the
			// export result.
			ExportPOKardexShuttle exportPOKardexShuttle = Main.getBean(ExportPOKardexShuttle.class);
			return exportPOKardexShuttle.exportPurchaseOrders(purchaseOrderNo);
		}
		catch(Exception e){
		    ExceptionHandlerServer.handle(e);
		}
		return -1;
	}

	@Override
	public boolean existTransForExportKardexShuttle(long purchaseOrderID) throws ServerArchipelException {
		// Checks the reception history for transactions of the purchase order to export.
		return pdReceiveInStockHistory.existTransForExportKardexShuttle(purchaseOrderID);
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#lockStockRoomForPRGeneration(long)
		 */
	@Override
	@AbsTransactional(throwToCaller = StockRoomLockedException.class)
	public void lockStockRoomForPRGeneration(long stockRoomID) throws StockRoomLockedException, ServerArchipelException {
		// The current session's workstation is compared with the one StockRoomProcessor reports as
		// holding the generation lock for this stockroom.
		long workstationID = getSession().getWorkstation().getID();
		StockRoom sr = new StockRoom(stockRoomID);
		pdStockRoom.loadInfo(sr);
		Workstation ws = Main.getBean(StockRoomProcessor.class).getPRGenLockingWorkstation(stockRoomID, workstationID);
		// A different workstation produces a StockRoomLockedException whose localized text names
		// the stockroom code and that workstation; the same workstation returns normally.
		if (ws.getID() != workstationID) {
			pdWorkstation.loadInfo(ws);
			ABSResourceBundle res2 = null;
			String errMsg = "";
			// Falls back to the default StockRoom_Res bundle when the bundle for the session
			// locale is missing.
			try {
				res2 = ABSResourceBundle.getBundle("StockRoom_Res", getSession().getLocale());
				errMsg = res2.getString("Stockroom") + " " + sr.getCode() + " " + res2.getString("StockRoomIsCurrentlyProcessed") + " " + ws.getCode()
						 + " " + ws.getDescription() + ". " + res2.getString("ProcessingNotAllowed");
			} catch (MissingResourceException me){
				res2 = ABSResourceBundle.getBundle("StockRoom_Res");
				errMsg = res2.getString("Stockroom") + " " + sr.getCode() + " " + res2.getString("StockRoomIsCurrentlyProcessed") + " " + ws.getCode()
						 + " " + ws.getDescription() + ". " + res2.getString("ProcessingNotAllowed");
			}	
			throw new StockRoomLockedException(errMsg);
		}
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#releaseStockRoomForPRGeneration(long)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void releaseStockRoomForPRGeneration(long stockRoomID) throws ServerArchipelException {
		// Committing release of the lock that lockStockRoomForPRGeneration checks.
		pdStockRoom.releaseStockRoomForPRGeneration(stockRoomID);
	}
	
	@Override
	public long getWONumberForPL(long pickListId) throws ServerArchipelException {
		// Work order number for one pick list.
		return pdPickList.getWONumberForPL(pickListId);	
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getDefaultIssueQty(long)
		 */
	@Override
	public PickListLineOrigin getDefaultIssueQty(long pickListLineOriginId) throws ServerArchipelException {
		// Default issue quantity for one pick list line origin, returned as the origin object.
		return pdPickListLineOrigin.getDefaultIssueQty(pickListLineOriginId);
	}

    /**
     * @see obvatia.bl.garment.IStockRoomMgr#loadSRBU(long, long)
     */
    @Override
    public StockRoomServicingBU loadSRBU(long stockRoomID, long buID) throws ServerArchipelException
    {
	// Loads the servicing row for the stockroom and business unit pair.
	return pdStockRoomServicingBU.loadSRBU(stockRoomID, buID);
    }
    
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateStockDifference(obvatia.bl.garment.StockQuantity, long)
		 */
	@AbsTransactional(doCommit=true)
	public void updateStockDifference(StockQuantity stockQuantity, long difference)throws ServerArchipelException{
		// Committing update that applies the difference to the stock quantity.
		pdStockQuantity.updateStockDifference(stockQuantity, difference);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getProdPerStockRoomDefineSupp(long, boolean, long, obvatia.util.SelectionCriteria, long, boolean)
		 */
	@Override
	public ArrayList getProdPerStockRoomDefineSupp(long stockroomID, boolean laundryOwned,
		long customerRelatedID, SelectionCriteria sc, long productID, boolean allProducts)
			throws ServerArchipelException {
		// Products per stockroom for defining suppliers, with an extra product ID filter.
		return pdStockRoom.getProdPerStockRoomDefineSupp(stockroomID, laundryOwned,
			customerRelatedID, sc, productID, allProducts);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllSizesPerStockPerNewUsedDefSupp(java.util.ArrayList)
		 */
	@Override
	public ArrayList getAllSizesPerStockPerNewUsedDefSupp(ArrayList stockDefinitionItems)
		throws ServerArchipelException {
		// Sizes per stock definition for defining suppliers.
		return pdStockRoom.getAllSizesPerStockPerNewUsedDefSupp(stockDefinitionItems);
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getSupplierProduct(obvatia.util.SelectionCriteria)
		 */
	@Override
	public ArrayList getSupplierProduct(SelectionCriteria sc) throws ServerArchipelException {
		// Supplier products selected by criteria through the supplier-type query.
		return pdSupplierProduct.getCollectionForSupplierType(sc);
	}

	/**
	 * Delegates to the unique item handle with the location, product and size ranges, grade type,
	 * ownership, customer and stockroom filters.
	 */
	public ArrayList getInfoForMoveStockWithinStockRoom(long fromLocationID, 
			String minProductCode, String maxProductCode, String minSizeCode, String maxSizeCode, int stockGradeType, 
			boolean customerRelatedStock, boolean customerOwnedStock, long relatedCustomerID, ArrayList uniqueItemIDs, 
			long minStockroomID) throws ServerArchipelException{
		return pdUniqueItem.getInfoForMoveStockWithinStockRoom(fromLocationID,minProductCode, maxProductCode, 
				minSizeCode,  maxSizeCode,  stockGradeType, customerRelatedStock, customerOwnedStock, 
				relatedCustomerID, null, minStockroomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getProductDescriptionForProduct(long)
		 */
	@Override
	public String getProductDescriptionForProduct(long productID) throws ServerArchipelException {
		// Product description read through the product handle.
		return pdProduct.getProductDescriptionForProduct(productID);
	}

	@Override
	public ArrayList<StockroomOOSActions> getAllStockroomOOSActions(long stockRoomID) throws ServerArchipelException {
		// The ADVANCEDPURCHASING module decides which of the two stockroom queries lists the
		// actions.
		boolean hasADVANCEDPURCHASING = systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING);
		if (hasADVANCEDPURCHASING){
			return pdStockRoom.getAllStockroomOOSActions(stockRoomID);
		}else{
			return pdStockRoom.getAllStockroomOOSActionsWithoutAdvancedPurchasing(stockRoomID);
		}
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getEmptyStockroomOOSActions(long)
		 */
	@Override
	public ArrayList getEmptyStockroomOOSActions(long stockRoomID)
		throws ServerArchipelException {
		// Empty action rows for a stockroom.
		return pdStockRoom.getEmptyStockroomOOSActions(stockRoomID);
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getAllRestrictions(long)
		 */
	@Override
	public ArrayList<OOSRestriction> getAllRestrictions(long actionID) throws ServerArchipelException {
		// Restrictions of one action.
		return pdStockRoom.getAllRestrictions(actionID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateStockroomOOSActions(java.util.List, boolean)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void updateStockroomOOSActions(List stockOOSActions, boolean addMode)
		throws ServerArchipelException {
		// addMode is forwarded to the handle within a committing transaction.
		pdStockRoom.updateStockroomOOSActions(stockOOSActions, addMode);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateInternalSupplyChains(java.util.ArrayList)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void updateInternalSupplyChains(ArrayList iscList) throws ServerArchipelException {
		// Committing update of the given supply chain list.
		pdInternalSupplyChain.updateInternalSupplyChains(iscList);
	}
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#checkOutOfService(long, long, long, long, java.lang.Boolean, long)
		 */
	@Override
	public boolean checkOutOfService(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer,
		long relatedCustomerID) throws ServerArchipelException {

		// Out-of-service check per stockroom, product, size, grade and customer relation.
		return pdStockReservationPerGrade.checkOutOfService(stockRoomID, productID, sizeID, qualityGradeID, isRelatedCustomer,
			relatedCustomerID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getCollectionForEmblemReservation(long)
		 */
	@Override
	public ArrayList getCollectionForEmblemReservation(long workOrderLineEmblem_ID) throws ServerArchipelException {
		// Reservations for one work order line emblem.
		return pdWorkOrderLineEmblemReservation.getCollectionForEmblemReservation(workOrderLineEmblem_ID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getSupplierAndCustomerForStockRoom(long, int)
		 */
	@Override
	public ArrayList getSupplierAndCustomerForStockRoom(long stockroomID, int type)
		throws ServerArchipelException {
		// type is forwarded as given to the supplier handle.
		return pdSupplier.getSupplierAndCustomerForStockRoom(stockroomID, type);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getStockroomNonBusinessDaysCollection(long, int)
	 */
	@Override
	public ArrayList getStockroomNonBusinessDaysCollection(long stockroomID, int year) throws ServerArchipelException {
		// Non-business days of one stockroom for one year.
		return pdNonBusinessDay.getStockroomCollection(stockroomID, year);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#storeAllNonBusinessDaysForStockroom(java.util.ArrayList)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void storeAllNonBusinessDaysForStockroom(ArrayList list) throws ServerArchipelException {
		// Committing store of the given non-business day list.
		pdNonBusinessDay.storeAllNonBusinessDays(list);
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getQuantityPickableForCustomerRelatedWOL(long, boolean, long, long,
		 *      long, boolean)
		 */

	@Override
	public long getQuantityPickableForCustomerRelatedWOL(long workOrderLineID, boolean billToCustomerRelated, long customerID, long productID, long sizeID,
		boolean nonUnique) throws ServerArchipelException {

		long availableStock = 0;
		// Each returned row is a list whose positions 2 and 12 hold Long quantities.
		ArrayList result = pdWorkOrderLine.getReservationsPerWorkOrderLine(workOrderLineID, billToCustomerRelated, customerID, productID, sizeID);

		if (result != null && !result.isEmpty()) {
			for (Iterator it = result.iterator(); it.hasNext();) {
				ArrayList record = (ArrayList) it.next();
				// A non-unique request adds position 12 only; otherwise positions 2 and 12 both
				// count. Example: row values 3 and 5 add 5 for non-unique and 8 otherwise.
				availableStock = availableStock + (nonUnique ? (Long) record.get(12) : (Long) record.get(2) + (Long) record.get(12));
			}
		}
		// Pre-ASN available quantity is included into the allocation percentages
		boolean hasADVANCEDPURCHASING = systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING);
		if (hasADVANCEDPURCHASING) {
			// Allocated quantities are added the same way: the first element alone for non-unique,
			// the first plus the second otherwise. A null or empty list adds nothing.
			ArrayList<Long> allocatedQuantities = pdBackOrderAllocationWOL.getAllocatedQuantityForWOL(workOrderLineID, nonUnique);
			if (allocatedQuantities != null && !allocatedQuantities.isEmpty()) {
				availableStock = availableStock + (nonUnique ? allocatedQuantities.get(0) : (allocatedQuantities.get(0) + allocatedQuantities.get(1)));
			}
		}
		return availableStock;
	}

	@Override
	public long getQuantityPickableForWOL(long wolID, long customerID, boolean customerOwned, long productID, long sizeDefinitionID, int priority, boolean onlyNonUnique, boolean addModif, 
			long debtorOrMasterAccountID, boolean isBillToCustomer, long prefferedStockroomID, int originWO, boolean woForWearers) throws ServerArchipelException {
		// Delegated to stockRoomService with all thirteen values in the same order.
		return stockRoomService.getQuantityPickableForWOL(wolID, customerID, customerOwned, productID, sizeDefinitionID, priority,
				onlyNonUnique, addModif, debtorOrMasterAccountID, isBillToCustomer, prefferedStockroomID, originWO, woForWearers);
	}

	@Override
	public ArrayList getAllStockRoomsManagedByPlant(long plant_id) throws ServerArchipelException {
		// The plant's business units are filtered again on their plant ID, and the stockrooms
		// managed by each matching unit are appended. A stockroom managed by several units can
		// appear more than once.
		ArrayList stockrooms = new ArrayList();
		List<BusinessUnit> dataArray = pdBusinessUnit.getAllBusinessUnitsOfPlant(plant_id);
		Iterator it = dataArray.iterator();
		while (it.hasNext()) {
			BusinessUnit bu = (BusinessUnit) it.next();
			if (bu.getPlant().getID() == plant_id){
				stockrooms.addAll(pdStockRoom.getAllStockRoomsManagedByBU(bu));
			}
		}
		
		return stockrooms;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#generatePurchaseRequisitions(obvatia.callback.CallbackObject, obvatia.util.SelectionCriteria)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void generatePurchaseRequisitions(CallbackObject pl, SelectionCriteria sc)
		throws ServerArchipelException {
		PurchaseRequisitionProcessing prg = Main.getBean(PurchaseRequisitionProcessing.class);
		
		// PurchaseRequisitionProcessing generates the requisitions within this committing
		// transaction.
		prg.generatePurchaseRequisitions(pl, sc);
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getInternalSupplierForStockroomCode(java.lang.String)
		 */
	@Override
	public Supplier getInternalSupplierForStockroomCode(String stockroomCode) throws ServerArchipelException {
		// Internal supplier for a stockroom code.
		return pdSupplier.getInternalSupplierForStockroomCode(stockroomCode);
	}

	/**
		 * @see obvatia.bl.product.IProductMgr#getAllOOSActions()
		 */
	@Override
	public ArrayList<OOSAction> getAllOOSActions() throws ServerArchipelException {
		// The module flag is passed to the action handle, which uses it to build the list.
		boolean hasADVANCEDPURCHASING = systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING);
		return pdOOSAction.getAllOOSActions(hasADVANCEDPURCHASING);
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#saveManualPurchaseRequisition(obvatia.bl.garment.PurchaseRequisition, boolean, boolean)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void saveManualPurchaseRequisition(PurchaseRequisition pr,
			boolean isUpdate,
			boolean updatePricesForOtherUsers) throws ServerArchipelException {
		PurchaseRequisitionProcessing prProcessing = Main.getBean(PurchaseRequisitionProcessing.class);
		// PurchaseRequisitionProcessing saves the requisition; isUpdate is passed through.
		prProcessing.saveManualPurchaseRequisition(pr, isUpdate);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#deleteInternalSupplyChains(long, long, int)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void deleteInternalSupplyChains(long stockRoomID, long stockDefinitionPerItemID, int gradeCategory)
		throws ServerArchipelException {
		
		// Committing delete by stockroom, stock definition and grade category.
		pdInternalSupplyChain.deleteInternalSupplyChains(stockRoomID, stockDefinitionPerItemID, gradeCategory);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllSuppliers(long)
		 */
	@Override
	public List<StockRoomSupplier> getAllSuppliers(long stockroomID) throws ServerArchipelException {
		// All suppliers of one stockroom.
		return pdStockRoom.getAllSuppliers(stockroomID);
	}

	@Override
	public String getUserDescriptionForPurchaseOrderRepresentatives(long systemUserID) throws ServerArchipelException {
		String description = null;
		Employee employee = null;
		
		// With an employee linked to the system user, the result is the employee number and name
		// joined by " | ", such as "1234 | " followed by the name; otherwise it is the system user
		// name from appServerCache.
		employee = pdEmployee.getEmployeeForSystemUser(systemUserID);
		if (employee != null){
			description = employee.getEmployeeNumber() + " | " + employee.getName();
		}else{
			description = appServerCache.getSysUserName(systemUserID);
		}
		
		return description;
	}
	
	@Override
	public String getFirstReceptionUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID) throws ServerArchipelException {
		String description = "";
		Employee employee = null;
		// An empty string is returned when the order has no first reception timestamp, or when no
		// system user (a negative ID) is found for it.
		Timestamp transactionTimestamp = pdPurchaseOrderStockTransaction.getFirstReceptionTimestampForPO(purchaseOrderID);

		if (transactionTimestamp == null){
			return description;
		}
		long systemUserID = pdPurchaseOrderStockTransaction.getFirstReceptionSystemUserForPO(purchaseOrderID, transactionTimestamp);
		if (systemUserID < 0){
			return description;
		}
		
		employee = pdEmployee.getEmployeeForSystemUser(systemUserID);
		if (employee != null){
			description = employee.getEmployeeNumber() + " | " + employee.getName();
		}else{
			description = appServerCache.getSysUserName(systemUserID);
		}

		return description;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPurchaseOrderApprovalCollectionForPO(obvatia.util.SelectionCriteria)
		 */
	@Override
	public List<DTOPurchaseOrderApproval> getPurchaseOrderApprovalCollectionForPO(SelectionCriteria conditions)
					throws ServerArchipelException {
		// The handle's list replaces the new list created here.
		List<DTOPurchaseOrderApproval> poApprovals = new ArrayList<DTOPurchaseOrderApproval>();
		poApprovals = pdPurchaseOrderApproval.getPurchaseOrderApprovalCollectionForPO(conditions);
		return poApprovals;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getEmployeeForNumberAndPlantOfBU(long, long, boolean)
		 */
	@Override
	public Employee getEmployeeForNumberAndPlantOfBU(long employeeNumber, long businessUnitID, boolean checkActive)
					throws ServerArchipelException {
		Employee employee = null;
		// Employee by number within the plant of the business unit; checkActive is forwarded.
		employee = pdEmployee.getEmployeeForNumberAndPlantOfBU(employeeNumber, businessUnitID, checkActive);
		return employee;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getDefaultPriorityForPurchaseOrderCategory(int)
		 */
	@Override
	public OrderPriority getDefaultPriorityForPurchaseOrderCategory(int orderCategory) throws ServerArchipelException {
		OrderPriority orderPriority = null;
		// Default priority for an order category.
		orderPriority = pdOrderPriority.getDefaultPriorityForPurchaseOrderCategory(orderCategory);
		return orderPriority;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getCountryForStockroom(long)
		 */
	@Override
	public Country getCountryForStockroom(long stockroomID)  throws ServerArchipelException{
		Country country = null;
		// Country of the stockroom; getCountryOfCustomer below does the same for a customer.
		country = pdCountry.getCountryForStockroom(stockroomID);
		return country;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getCountryOfCustomer(long)
		 */
	@Override
	public Country getCountryOfCustomer(long customerID) throws ServerArchipelException{
		Country country = null;
		country = pdCountry.getCountryOfCustomer(customerID);
		return country;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPOLineConfimationsCollectionForPO(obvatia.util.SelectionCriteria)
		 */
	@Override
	public List<DTOPOLineConfimation> getPOLineConfimationsCollectionForPO(SelectionCriteria conditions)
			throws ServerArchipelException {
		List<DTOPOLineConfimation> poLineConfirmations = new ArrayList<DTOPOLineConfimation>();
		// The handle's list replaces the new list created here.
		poLineConfirmations = pdPOLineConfirmation.getPOLineConfimationsCollectionForPO(conditions);
		return poLineConfirmations;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getFirstConfirmationDate(long)
		 */
	@Override
	public Timestamp getFirstConfirmationDate(long purchaseOrderID) throws ServerArchipelException {
		Timestamp transactionTimestamp = null;
		// Earliest confirmation timestamp of the purchase order.
		transactionTimestamp = pdPOLineConfirmation.getFirstConfirmationDate(purchaseOrderID);
		return transactionTimestamp;
	}

	@Override
	public String getFirstConfirmationUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID)
					throws ServerArchipelException {
		String description = "";
		Employee employee = null;
		// Same steps as the first-reception description, using the first confirmation's timestamp
		// and system user.
		Timestamp transactionTimestamp = pdPOLineConfirmation.getFirstConfirmationDate(purchaseOrderID);
		if (transactionTimestamp == null) {
			return description;
		}
		long systemUserID = pdPOLineConfirmation.getFirstConfirmationSystemUser(purchaseOrderID, transactionTimestamp);
		if (systemUserID < 0) {
			return description;
		}

		employee = pdEmployee.getEmployeeForSystemUser(systemUserID);
		if (employee != null) {
			description = employee.getEmployeeNumber() + " | " + employee.getName();
		} else {
			description = appServerCache.getSysUserName(systemUserID);
		}

		return description;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getLastConfirmationDate(long)
		 */
	@Override
	public Timestamp getLastConfirmationDate(long purchaseOrderID) throws ServerArchipelException {
		Timestamp transactionTimestamp = null;
		// Latest confirmation timestamp of the purchase order.
		transactionTimestamp = pdPOLineConfirmation.getLastConfirmationDate(purchaseOrderID);
		return transactionTimestamp;
	}

	@Override
	public String getLastConfirmationUserDescriptionForPurchaseOrderRepresentatives(long purchaseOrderID)
					throws ServerArchipelException {
		String description = "";
		Employee employee = null;
		// Same steps using the last confirmation's timestamp and system user.
		Timestamp transactionTimestamp = pdPOLineConfirmation.getLastConfirmationDate(purchaseOrderID);
		if (transactionTimestamp == null) {
			return description;
		}
		long systemUserID = pdPOLineConfirmation.getLastConfirmationSystemUser(purchaseOrderID, transactionTimestamp);
		if (systemUserID < 0) {
			return description;
		}

		employee = pdEmployee.getEmployeeForSystemUser(systemUserID);
		if (employee != null) {
			description = employee.getEmployeeNumber() + " | " + employee.getName();
		} else {
			description = appServerCache.getSysUserName(systemUserID);
		}

		return description;
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#generatePurchaseOrdersFromPRequisions(java.util.ArrayList, boolean)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public ArrayList<PurchaseOrderHeader> generatePurchaseOrdersFromPRequisions(ArrayList<PurchaseRequisition> preqList,
			boolean allowCombinationOfPurchaseCategories) throws ServerArchipelException {
		ArrayList<PurchaseOrderHeader> result = new ArrayList<PurchaseOrderHeader>();
		int useAutomProcIntPO = 0;
		try {
			// A failure to read the setting is only logged; the value then stays 0 and the extra
			// step below does not run.
			useAutomProcIntPO = systemSettingsAndModulesMgr.getIntSettingValue("AUTOMPROCINTPO");
		} catch(Exception e){
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		
		GeneratePurchaseOrdersFromPurchaseRequisitions prg = Main.getBean(GeneratePurchaseOrdersFromPurchaseRequisitions.class);
		PurchaseOrderProcessing purchaseOrderProcessing = Main.getBean(PurchaseOrderProcessing.class);
		
		// Purchase orders are built from the requisitions first;
		// allowCombinationOfPurchaseCategories is passed through.
		result = prg.generatePurchaseOrdersFromPRequisions(preqList, allowCombinationOfPurchaseCategories);
		// Only setting value 2 triggers the extra replenishment step, once for each generated
		// header; a null or empty result skips it.
		if(useAutomProcIntPO == 2 && result != null && !result.isEmpty()) {
			for(PurchaseOrderHeader poh : result){
				purchaseOrderProcessing.putGeneratedDiffPurchaseOrderQuantityOnReplenishment(poh.getID());
			}
		}
		return result;
	}

	@Override
	public ArrayList<WorkOrderLine> getWorkOrderLinesForAdvancedPurchasingPO(long polID) throws ServerArchipelException {
		// Work order lines linked to one purchase order line.
		return pdWorkOrder.getWorkOrderLinesForAdvancedPurchasingPO(polID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPurchaseOrderLineDetails(obvatia.util.SelectionCriteria)
		 */
	@Override
	public ArrayList<PurchaseOrderLineDetail> getPurchaseOrderLineDetails(SelectionCriteria sc) throws ServerArchipelException {
		// Line details selected by criteria.
		return pdPurchaseOrderLineDetail.getCollection(sc);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getTruckStockLocations(long)
		 */
	@Override
	public ArrayList<Truck> getTruckStockLocations(long stockId)
			throws ServerArchipelException {
		// Trucks that act as stock locations for one stockroom.
		return pdTruck.getTruckStockLocations(stockId);
	}
	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getCollectionForCheckInItemsFromPO(long, boolean)
	 */
	@Override
	public List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromPO(long purchaseOrderHeaderID, boolean showIncomplete)
			throws ServerArchipelException {
		// Lines for checking in items; getCollectionForCheckInItemsFromInternalPO below is the
		// internal-order variant.
		return pdPurchaseOrderLine.getCollectionForCheckInItemsFromPO(purchaseOrderHeaderID, showIncomplete);
	}

	@Override
	public List<DTOPurchaseOrderLine> getCollectionForCheckInItemsFromInternalPO(long purchaseOrderHeaderID, boolean showIncomplete)
			throws ServerArchipelException {
		return pdPurchaseOrderLine.getCollectionForCheckInItemsFromInternalPO(purchaseOrderHeaderID, showIncomplete);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#hasCheckInLocation(long, int)
		 */
	@Override
	public boolean hasCheckInLocation(long stockroomID, int shipTo)
			throws ServerArchipelException {
		// Checks for a check-in location by stockroom and ship-to value.
		return pdStockRoom.hasCheckInLocation(stockroomID, shipTo);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getCheckinMonitorLines(long, boolean, long)
		 */
	@Override
	public ArrayList<DTOCheckinMonitor> getCheckinMonitorLines(long stockroomID,
			boolean showCompletedLines, long stockroomLocationID) throws ServerArchipelException {
		// Check-in monitor rows; showCompletedLines and the location are forwarded.
		return pdStockQuantity.getCheckinMonitorLines(stockroomID, showCompletedLines, stockroomLocationID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#checkInItemsInStockFromPO
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public boolean checkInItemsInStockFromPO(PurchaseOrderHeader purchaseOrderHeader,
			StockRoom stockroom,
			StockRoomLocation checkinLocationForStockRoom,
			List<DTOPurchaseOrderLine> lines,
			long reasonCodeID, long receiptNumber, String supplierDelNoteNumber) throws ServerArchipelException {
		// CheckInItemsFromPOProcessing does the check-in within this committing transaction, and
		// its boolean is returned.
		return Main.getBean(CheckInItemsFromPOProcessing.class).checkInItemsInStockFromPO(purchaseOrderHeader, stockroom,
			checkinLocationForStockRoom, lines, reasonCodeID, receiptNumber, supplierDelNoteNumber);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#correctCheckedInQuantities
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void correctCheckedInQuantities(StockRoom stockroom,
			StockRoomLocation checkinLocationForStockRoom, int typeOfMerchandise,
			long reasonCodeID, List<DTOCheckinMonitorCorrections> lines)
			throws ServerArchipelException {
		// Only the check-in location, reason code and lines are handed on.
		Main.getBean(CheckInItemsFromPOProcessing.class).correctCheckedInQuantities(checkinLocationForStockRoom, reasonCodeID, lines);
	}

	@Override
	@AbsTransactional(doCommit = true)
	public void correctReceivedSDOQuantities(long stockroomID, DTOCorrectReceivedQtySDO dto, long reasonCodeID,
			int qtyToCorrect, List<DTOStockTransaction> lines) throws ServerArchipelException {
		// CorrectReceivedQtyFromSDOProcessing applies the correction; the stockroom ID is not
		// forwarded.
		Main.getBean(CorrectReceivedQtyFromSDOProcessing.class).processCorrection(dto, reasonCodeID, qtyToCorrect, lines);
		
	}

	@Override
	@AbsTransactional(doCommit=true)
	public void prepareWOsBasedOnCheckedInQuantities(StockRoom stockroom,
			StockRoomLocation checkinLocationForStockRoom,
			long purchaseOrderLineID,
			long stockReservationPerGradeID, int typeOfMerchandise,
			List<DTOCheckinMonitorLinkedWOLines> lines) throws ServerArchipelException {
		// The linked work order lines are prepared by the processing bean for the purchase order
		// line and reservation.
		Main.getBean(CheckInItemsFromPOProcessing.class).prepareWOsBasedOnCheckedInQuantities(
			checkinLocationForStockRoom, purchaseOrderLineID,
			stockReservationPerGradeID, typeOfMerchandise, lines);
	}

	@Override
	@AbsTransactional(doCommit=true)
	public void putAwayItemsBasedOnCheckedInQuantities(StockRoom stockroom,
			StockRoomLocation checkinLocationForStockRoom,
			long stockReservationPerGradeID, int typeOfMerchandise,
			long reasonCodeID, List<DTOCheckinMonitorReplenishment> lines) throws ServerArchipelException {
		// Put-away lines are handed on with the check-in location, reservation, type of
		// merchandise and reason code.
		Main.getBean(CheckInItemsFromPOProcessing.class).putAwayItemsBasedOnCheckedInQuantities(
			checkinLocationForStockRoom, stockReservationPerGradeID, 
			typeOfMerchandise, reasonCodeID, lines);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStandardStockRoomLocation(long, java.lang.String)
		 */
	@Override
	public StockRoomLocation getStandardStockRoomLocation(long stockroomID, String locationTypeColumn)
			throws ServerArchipelException {
		// Standard location of a stockroom, found by location type column.
		return pdStockRoomLocation.getStandardStockRoomLocation(stockroomID, locationTypeColumn);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#loadStockRoomForScreen(obvatia.bl.garment.StockRoom)
		 */
	@Override
	public ArrayList loadStockRoomForScreen(StockRoom stockRoom) throws ServerArchipelException {
		// Returns the list the handle loads for the stockroom screen.
		return pdStockRoom.loadStockRoomForScreen(stockRoom);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPurchaseOrderInformations(long,long,long,long)
		 */
	@Override
	public ArrayList<DTOPurchaseOrderInformation> getPurchaseOrderInformations(long stockroomLocationID,
		long productID,
		long sizeDefinitionID,
		long qualityGradeID) throws ServerArchipelException {
		// Purchase order information by location, product, size and grade.
		return pdReceiveInStockHistory.getPurchaseOrderInformations(stockroomLocationID, productID,
			sizeDefinitionID, qualityGradeID);
	}
	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getCheckinHistoryLines(long, long, long, int)
	 */
	@Override
	public ArrayList<DTOCheckinMonitorCorrections> getCheckinHistoryLines(long stockroomLocationID,
			long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise)
			throws ServerArchipelException {
		// Passes false and true for two fixed flags of the history query.
		return pdReceiveInStockHistory.getCheckinHistoryLines(stockroomLocationID, purchaseOrderLineID,
			stockReservationPerGradeID, false, true, typeOfMerchandise);

	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getCheckinWOLines(long, long, long, int)
		 */
	@Override
	public ArrayList<DTOCheckinMonitorLinkedWOLines> getCheckinWOLines(long stockroomLocationID,
			long purchaseOrderLineID, long stockReservationPerGradeID, int typeOfMerchandise)
			throws ServerArchipelException {
		// Linked work order lines by location, order line, reservation and type of merchandise.
		return pdReceiveInStockHistory.getCheckinWOLines(stockroomLocationID, purchaseOrderLineID,
			stockReservationPerGradeID, typeOfMerchandise);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getCheckinPutAwayLines(long, long)
		 */
	@Override
	public ArrayList<DTOCheckinMonitorReplenishment> getCheckinPutAwayLines(long stockroomLocationID,
			long stockReservationPerGradeID) throws ServerArchipelException {
		// Put-away lines by location and reservation.
		return pdReceiveInStockHistory.getCheckinPutAwayLines(stockroomLocationID, stockReservationPerGradeID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM
		 */
	@Override
	public DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM(long stockRoomID, long customerID,
			long wearerID, long productID, long businessUnitID, long lminimumFutureDate, boolean includePODeliveryTerms,
			long departmentID, int prewash, int typeOfMerchandise)
			throws ServerArchipelException {
		// ExpectedDeliveryDateHelper computes the date; prewash and departmentID are forwarded in
		// that order.
		return Main.getBean(ExpectedDeliveryDateHelper.class).calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM(
			stockRoomID, customerID, wearerID, productID, businessUnitID, lminimumFutureDate, prewash, departmentID, typeOfMerchandise);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#calculateExpectedDeliveryDateForExtendedCustomerService
		 */
	@Override
	public DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerService(long stockRoomID, long customerID,
			long wearerID, long businessUnitID, long lminimumFutureDate, boolean includePODeliveryTerms,
			long processingBusinessUnitID, final int preWash, long departmentID, int typeOfMerchandise)
			throws ServerArchipelException {
		// ExpectedDeliveryDateHelper computes the date, and 0 is passed as the last argument.
		return Main.getBean(ExpectedDeliveryDateHelper.class).calculateExpectedDeliveryDateForExtendedCustomerService(
			stockRoomID, customerID, wearerID, businessUnitID, lminimumFutureDate,
			includePODeliveryTerms, processingBusinessUnitID, preWash, departmentID, typeOfMerchandise, 0);
	}
	
	@Override
	public DTOWorkOrderDelivery calculateInternalShippingDateForExtendedCustomerService(long stockRoomID, long customerID,
			long productID, long businessUnitID, long lminimumFutureDate, int prewash)
			throws ServerArchipelException {
		// ExpectedDeliveryDateHelper computes the internal shipping date from the stockroom,
		// customer, business unit, minimum date and prewash.
		return Main.getBean(ExpectedDeliveryDateHelper.class)
			.calculateInternalShippingDateForExtendedCustomerService(stockRoomID, customerID,
				businessUnitID, lminimumFutureDate, prewash);
	}
	
	@Override
	public long computeWorkOrderExpectedDeliveryDate(WorkOrder wo) throws ServerArchipelException {
		// The helper's date is converted to a long with ABSDateUtils.fromDateToLong.
		return ABSDateUtils.fromDateToLong(Main.getBean(ExpectedDeliveryDateHelper.class).computeWorkOrderExpectedDeliveryDate(wo));
	}
	
    /**
     * @see obvatia.bl.garment.IStockRoomMgr#getQuantityReservedForWorkOrderLine(long)
     */
	@Override
    public int getQuantityReservedForWorkOrderLine(long workOrderLineID) throws ServerArchipelException {
		// Reserved quantity for one work order line, as an int.
		return pdWorkOrderLineReservation.getQuantityReservedPerWOL(workOrderLineID);
    }
    
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getInternalSupplyChainStockroomsAsString(obvatia.bl.garment.StockReservationPerGrade)
		 */
	@Override
	public String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException {
		// Delegated to stockRoomService for one reservation-per-grade row.
		return stockRoomService.getInternalSupplyChainStockroomsAsString(srg);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#linkPurchaseRequisitionsToReplenishmentPO(obvatia.callback.CallbackObject, java.util.List)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void linkPurchaseRequisitionsToReplenishmentPO(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions)
				throws ServerArchipelException {
		LinkPurchaseRequisitionsToReplenishmentPOProcessing process = Main.getBean(LinkPurchaseRequisitionsToReplenishmentPOProcessing.class);
		// LinkPurchaseRequisitionsToReplenishmentPOProcessing does the linking within this
		// committing transaction.
		process.linkPurchaseRequisitionsToReplenishmentPO(pl, purchaseRequisitions);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllSizesNotInStockForExistingProduct(long, long)
		 */
	@Override
	public List<ProductPerStock> getAllSizesNotInStockForExistingProduct(long productID, long stockroomID) throws ServerArchipelException {
		// Sizes of an existing product that are not yet in the stockroom.
		return pdStockRoom.getAllSizesNotInStockPerNewUsedDefSuppForExistingProduct(productID, stockroomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getProductDefaultSupplierForAdvancePurchasing(long)
		 */
	@Override
	public Supplier getProductDefaultSupplierForAdvancePurchasing(long businessUnitID) throws ServerArchipelException {
		// Delegated to stockRoomService for one business unit.
		return stockRoomService.getProductDefaultSupplierForAdvancePurchasing(businessUnitID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#selectPurchaseRequisitionAlternativeSupplier(obvatia.callback.CallbackObject,
		 *      java.util.List, obvatia.bl.product.Supplier)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void selectPurchaseRequisitionAlternativeSupplier(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions,
																							Supplier supplier)
				throws ServerArchipelException {
		SelectPurchaseRequisitionAlternativeSupplierProcessing process =
				Main.getBean(SelectPurchaseRequisitionAlternativeSupplierProcessing.class);
		// The processing bean applies the alternative supplier to the requisitions.
		process.selectPurchaseRequisitionAlternativeSupplier(pl, purchaseRequisitions, supplier);
	}
	
	public List<Supplier> getExternalSuppliersWithLinkedSupplierProducts(long stockroomID, long laundryProductID,
			long laundrySizeID) throws ServerArchipelException {
		// On failure the exception goes to ExceptionHandlerServer.handle and null is returned.
		try{
			return pdSupplier.getExternalSuppliersWithLinkedSupplierProducts(stockroomID, laundryProductID,
					laundrySizeID);
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}
		return null;
	}

		/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAggSupplierPriceTerm(obvatia.bl.garment.PurchaseOrderLine)
		 */
	@Override
	public AggSupplierPriceTerms getAggSupplierPriceTerm(PurchaseOrderLine pol) throws ServerArchipelException {
		// PurchaseOrderProcessing supplies the aggregated price terms for the line.
		return Main.getBean(PurchaseOrderProcessing.class).getAggSupplierPriceTerm(pol);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAggSupplierOrderingTerm(obvatia.bl.product.AggSupplierProductSize)
		 */
	@Override
	public AggSupplierOrderingTerms getAggSupplierOrderingTerm(AggSupplierProductSize supplierProductSize)
		throws ServerArchipelException {
			// PurchaseOrderProcessing supplies the aggregated ordering terms.
			return Main.getBean(PurchaseOrderProcessing.class).getAggSupplierOrderingTerm(supplierProductSize);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#selectPurchaseRequisitionAlternativeSupplierProduct(obvatia.bl.garment.PurchaseRequisition,
		 *      long)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public void selectPurchaseRequisitionAlternativeSupplierProduct(PurchaseRequisition purchaseRequisition,
			long aggSupplierProductSizeID) throws ServerArchipelException {
		SelectPurchaseRequisitionAlternativeSupplierProductProcessing process = Main.getBean(SelectPurchaseRequisitionAlternativeSupplierProductProcessing.class);
		// The processing bean applies the chosen supplier product size to the requisition.
		process.selectPurchaseRequisitionAlternativeSupplierProduct(purchaseRequisition, aggSupplierProductSizeID);
	}
	
	public DTOCodeDouble getPurchasePrice(long productID, long sizeDefinitionID, long finishingMethodID, long stockRoomID, long customerID,
			 long currencyID) throws ServerArchipelException{
		
		// Purchase price from stockRoomService for the product, size, finishing method, stockroom,
		// customer and currency.
		return stockRoomService.getPurchasePrice(productID, sizeDefinitionID, finishingMethodID,
					stockRoomID, customerID, currencyID);

	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getPlantCodeForStockRoom(long)
		 */
	@Override
	public String getPlantCodeForStockRoom(long stockroomID) throws ServerArchipelException {
		// Two lookups: the stockroom's plant ID first, then that plant's code.
		long id = pdStockRoom.getPlantForStockroom(stockroomID);
		return pdPlant.getPlantCodeByID(id);
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getManagedByBUForStockRoom(long)
		 */
	@Override
	public DTOBusinessUnit getManagedByBUForStockRoom(long stockroomID) throws ServerArchipelException {
		// Managing business unit of the stockroom.
		return pdStockRoom.getManagedByBUForStockRoom(stockroomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#updateAggregatedPurchaseRequsionDeliveryTerms(java.util.List)
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public boolean updateAggregatedPurchaseRequsionDeliveryTerms(List<DTOSupplierOrderingTerm> changedAggPurchaseReqList)
			throws ServerArchipelException {
		PurchaseRequisitionProcessing prProcessing = Main.getBean(PurchaseRequisitionProcessing.class);
		// The processing bean's boolean result is returned.
		return prProcessing.updateAggregatedPurchaseRequsionDeliveryTerms(changedAggPurchaseReqList);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existsAggregatedPurchaseRequisitionOtherUser(long, long, long, int)
		 */
	@Override
	public boolean existsAggregatedPurchaseRequisitionOtherUser(long supplierOrderingTermID, long stockroomID,
			long supplierID, int deliveryDays) throws ServerArchipelException {
		// Checks by ordering term, stockroom, supplier and delivery days.
		return pdPurchaseRequisition.existsAggregatedPurchaseRequisitionOtherUser(supplierOrderingTermID,
				stockroomID, supplierID, deliveryDays);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getAllPurchaseRequisitionsForAggregate(obvatia.util.SelectionCriteria)
		 */
	@Override
	public List<PurchaseRequisition> getAllPurchaseRequisitionsForAggregate(SelectionCriteria sc) throws ServerArchipelException {
		PurchaseRequisitionProcessing prProcessing = Main.getBean(PurchaseRequisitionProcessing.class);
		// Requisitions to aggregate, selected by criteria.
		return prProcessing.getAllPurchaseRequisitionsForAggregate(sc);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#getReceptionHistory(obvatia.util.SelectionCriteria)
	 */
	public ArrayList<DTOStockTransaction> getReceptionHistory(SelectionCriteria sc)
			throws ServerArchipelException {
		// Reception history selected by criteria.
		return pdStockTransaction.getReceptionHistory(sc);
	}
	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#getStandardLocationPerProductStockType(obvatia.bl.garment.StandardLocationPerProduct)
		 */
	public String getStandardLocationPerProductStockType(StandardLocationPerProduct stdLocPerProd) {
		// Delegated to stockRoomService.
		return stockRoomService.getStandardLocationPerProductStockType(stdLocPerProd);
	}

		@Override
		public long getAgeInWeeksForRecentRSH(long uniqueItemID) throws ServerArchipelException {
			// Delegated to stockRoomService for one unique item.
			return stockRoomService.getAgeInWeeksForRecentRSH(uniqueItemID);
		}
		
		/**
			 * @see obvatia.bl.garment.IStockRoomMgr#shouldDetermineDefaultStockroomUponReturn(long)
			 */
		@Override
		public boolean shouldDetermineDefaultStockroomUponReturn(long businessUnitID) throws ServerArchipelException {
			// True only when the column holds exactly "Y"; a missing value or anything else gives
			// false.
			return "Y".equals(HelperService.getObjectByCode("BUSINESSUNITEXTRAINFO", "DETERMINESTOCKROOMUPONRETURN", 1,
						new String[] { "BUSINESSUNIT_ID" }, new Long[] { businessUnitID }, String.class));
		}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#fillActiveStockLocationDistance()
		 */
	@Override
	@AbsTransactional(doCommit=true)
	public String fillActiveStockLocationDistance() throws ServerArchipelException {
		// After filling, returns the latest log text for the fill_activestocklocationdist source.
		pdActiveStockLocation.fillActiveStockLocationDistance();
		return pdAbsLog.getLatestLogForSysUserAndLogSource("fill_activestocklocationdist");
	}

	//Check if there is a location with the same coordinates as the location this is called for.
	@Override
	public ActiveStockLocation checkForIdenticalCoordinates(int xCoordinate, int yCoordinate, long businessUnitID) throws ServerArchipelException {
		// Looks up an active stock location at the same x and y within the business unit.
		return  pdActiveStockLocation.checkForIdenticalCoordinates(xCoordinate,yCoordinate,businessUnitID);
	}

	@Override
	public void processCompletePickingEmpty(long pickListID) throws ServerArchipelException {
		// Delegated to stockRoomService; processCompletePicking reaches it through the proxy for
		// line ID -1.
		stockRoomService.processCompletePickingEmpty(pickListID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#isStockRoomServicingBu(long, long, long)
		 */
	@Override
	public boolean isStockRoomServicingBu(long stockRoomID, long customerID, long productID) throws ServerArchipelException {
		// Delegated to stockRoomService with stockroom, customer and product.
		return stockRoomService.isStockRoomServicingBu(stockRoomID, customerID, productID);
	}

	
	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existsStandardEmblemLocation(long)
		 */
	@Override
	public boolean existsStandardEmblemLocation(long stockRoomID) throws ServerArchipelException {
		// Checks whether a standard emblem location exists in the stockroom.
		return pdStockRoomLocation.existsStandardEmblemLocation(stockRoomID);
	}

	/**
		 * @see obvatia.bl.garment.IStockRoomMgr#existsStockLocationsDist(long)
		 */
	@Override
	public boolean existsStockLocationsDist(long activeStockLocationID) throws ServerArchipelException {
		// Distance check for one active stock location.
		return pdActiveStockLocation.existsStockLocationsDist(activeStockLocationID);
	}

	@Override
	@AbsTransactional(doCommit=true, propagation = AbsPropagation.REQUIRES_NEW)
	public void receiveItemIntoStockNonUniqueWhenNoPO(long stockRoomID, long productID, long sizeDefinitionID, long qualityGradeID,
																									int ageInWeeks, int noOfWashes, long reasonCodeID,
																									boolean customerOwned, long customerRelatedID,
																									Map<Long, Integer> stockRoomLocationQuantityMap,
																									LabelLayout labelLayout, long stockTransferHeaderID,
																									boolean undoPickAndReturnToStock, String lotNumber) throws ServerArchipelException {
		// Unlike the unique variant, the undoPickAndReturnToStock flag reaches findTransactionType
		// here, so an undone pick can get a different transaction type.
		QualityGrade quality = new QualityGrade(qualityGradeID);
		pdQualityGrade.loadInfo(quality);
		long transactionType = stockRoomService.findTransactionType(undoPickAndReturnToStock, quality);
		// The computed transaction type follows stockTransferHeaderID, and -1 is passed last.
		Main.getBean(ReceiveItemsInStockProcessing.class).receiveItemIntoStockNonUniqueWhenNoPO(stockRoomID,
																																					productID,
																																					sizeDefinitionID,
																																					qualityGradeID,
																																					ageInWeeks,
																																					noOfWashes,
																																					reasonCodeID,
																																					customerOwned,
																																					customerRelatedID,
																																					stockRoomLocationQuantityMap,
																																					stockTransferHeaderID,
																																					transactionType,
																																					lotNumber,
																																					-1);
	}

	@Override
	@AbsTransactional(doCommit=true, propagation = AbsPropagation.REQUIRES_NEW)
	public ArrayList<PrintQueue> receiveItemIntoStockUniqueWhenNoPO(boolean isGenerate,
																																	String primaryID,
																																	long uniqueItemID,
																																	long stockRoomID,
																																	long productID,
																																	long sizeDefinitionID,
																																	long qualityGradeID,
																																	int ageInWeeks,
																																	int noOfWashes,
																																	long reasonCodeID,
																																	boolean customerOwned,
																																	long customerRelatedID,
																																	Map<Long, Integer> stockRoomLocationQuantityMap,
																																	boolean isTemporaryID,
																																	Modification modification1,
																																	Modification modification2,
																																	Modification modification3,
																																	LabelLayout labelLayout,
																																	long stockTransferHeaderID,
																																	String supplierDelNoteNumber,
																																	long stockTransferLineID,
                                                                                                                                                                                                                                        long[] fabricCharges)
			throws ServerArchipelException {
		// The grade is loaded for findTransactionType, which always gets false here; the computed
		// type is placed after stockTransferHeaderID and every other argument is forwarded.
		QualityGrade quality = new QualityGrade(qualityGradeID);
		pdQualityGrade.loadInfo(quality);
		long transactionType = stockRoomService.findTransactionType(false, quality);
		return Main.getBean(ReceiveItemsInStockProcessing.class).receiveItemIntoStockUniqueWhenNoPO(isGenerate,
																																	primaryID,
																																	uniqueItemID,
																																	stockRoomID,
																																	productID,
																																	sizeDefinitionID,
																																	qualityGradeID,
																																	ageInWeeks,
																																	noOfWashes,
																																	reasonCodeID,
																																	customerOwned,
																																	customerRelatedID,
																																	stockRoomLocationQuantityMap,
																																	isTemporaryID,
																																	modification1,
																																	modification2,
																																	modification3,
																																	labelLayout,
																																	stockTransferHeaderID,
																																	transactionType,
																																	supplierDelNoteNumber,
																																	stockTransferLineID,
																																	fabricCharges);
	}
	@Override
	@AbsTransactional(doCommit=true)
	public void doMassCorrectionForNonUniqueStock(long stockroomID, ReasonCode reasonCode, long correctionDate) throws ServerArchipelException {
		// Committing mass correction for one stockroom, delegated to stockRoomService.
		stockRoomService.doMassCorrectionForNonUniqueStock(stockroomID, reasonCode, correctionDate);
	}

	/**
	 * @see obvatia.bl.garment.IStockRoomMgr#hasStockRoomsRegisteredForPickingFromStock(long)
	 */
	@Override
	public boolean hasStockRoomsRegisteredForPickingFromStock(long plantID) throws ServerArchipelException {
		// Answered by the stockroom handle for one plant.
		return (pdStockRoom.hasStockRoomsRegisteredForPickingFromStock(plantID));
	}

	
}
