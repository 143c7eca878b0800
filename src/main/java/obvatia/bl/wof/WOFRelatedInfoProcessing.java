/*
 * Records what issuing a unique garment item from stock leaves behind: a garment-dispenser
 * transaction, a scan, an issue-history row, a wearer budget update, a web-service transaction and
 * a garment sales history. The bean is prototype-scoped, and two flags are read once after
 * construction: one gates the budget update, the other decides whether scans get a route. Each
 * public method builds its record mostly through factory methods on the unique item. It then fills
 * fields from the wearer employment, work order line and stock room, and hands the record to a
 * data-access object.
 */
package obvatia.bl.wof;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.ScanProcesses;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDWearerBudgetTransaction;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.webservice.IPDWebServiceTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class WOFRelatedInfoProcessing implements MethodObject {

    /**
     * Set from the wearer garments budget module in initialize; when false,
     * updateWearerGarmentBudgetForIssue writes nothing.
     */
    private boolean hasWearerGarmentsBudget;
    private IPDGDTransaction pdGDTransaction;
    private IPDScan pdScan;
    private IPDIssueHistory pdIssueHistory;
    private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
    private IPDProduct pdProduct;
    private IPDStockReservationPerGrade pdStockReservationPerGrade;
    private IPDCustomer pdCustomer;
    private IPDWearerBudgetTransaction pdWearerBudgetTransaction;
    private IPDWearerEmployment pdWearerEmployment;
    private IPDStockRoomLocation pdStockRoomLocation;
    private IPDUniqueItem pdUniqueItem;
    private IPDWebServiceTransaction pdWebServiceTransaction;
    private IPDStatus pdStatus;
    private AppServerCache appServerCache;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    /**
     * Read from the SCANBYROUTE setting in initialize; when true, createUniqueItemScan can attach
     * a route to the scan.
     */
    private boolean scanByRoute;
    
    /**
     * Runs after the container has set the dependencies, so systemSettingsAndModulesMgr must be
     * available by then. A failing setting lookup leaves route scanning off instead of failing
     * bean creation.
     */
    @PostConstruct
    private void initialize() {
        hasWearerGarmentsBudget = systemSettingsAndModulesMgr.hasModule(ABSModules.WEARERGARMENTSBUDGET);
        try { scanByRoute = systemSettingsAndModulesMgr.getBooleanSettingValue("SCANBYROUTE"); }
        catch(ServerArchipelException ex) { scanByRoute = false; }
    }

    /**
     * Writes nothing unless the wearer's employment has a garment dispenser. The transaction's
     * status is looked up by type "GD" and code "10" in the current session's locale.
     */
    public void createGDTransactionForIssueGarmentFromStock(WearerInventory wearerInventory, WearerEmployment wearerEmployment, 
            UniqueItemNonPool uniqueItem) throws ServerArchipelException {
        if(wearerEmployment.getGarmentDispenser() != null) {
            long gdTransactionStatusID = appServerCache.getStatusID("GD", "10", ServerSessionMgr.getCurrentSession().getLocale());
            // The legacy size code is read straight from the SIZEDEFINITION table by ID and set on
            // the item's size definition before the transaction is built from the item.
            if(uniqueItem.getSizeDefinition() != null) {    // take the legacy size code from the database
                String sizeDefinitionLegacySizeCode  = (String) HelperService.getObjectByCode("SIZEDEFINITION", "LEGACYSIZECODE", 
                        1, new String[]{"SIZEDEFINITION_ID"}, new Long[]{uniqueItem.getSizeDefinition().getID()});
                uniqueItem.getSizeDefinition().setLegacySizeCode(sizeDefinitionLegacySizeCode);
            }
            GDTransaction gdTransaction = uniqueItem.makeGDTransactionForIssue(gdTransactionStatusID);
            gdTransaction.setPersonalizedItem(wearerInventory.isPersonalizedGarment());
            gdTransaction.setDummyForPool(wearerEmployment.getWearer().isDummyForPool());
            gdTransaction.setSecondaryID(uniqueItem.getSecondaryID());
            gdTransaction.setAdminNr(wearerEmployment.getWearer().getCustomerEmployeeNumber());
            gdTransaction.setWearerName(wearerEmployment.getWearer().getFullName());
            gdTransaction.setCustomerOwned(uniqueItem.isCustomerOwned());
            pdGDTransaction.create(gdTransaction);
        }        
    }
	
	/**
	 * A workOrderID of -1 is passed on as the flag for having no work order when the transaction
	 * type is chosen.
	 */
	public Scan createUniqueItemScan(UniqueItemNonPool uniqueItem, long workOrderID, Route route) throws ServerArchipelException {
		ScanProcesses scanProcesses = Main.getBean(ScanProcesses.class);
		// The scan helper is fetched and initialised on each call before its transaction type
		// lookup is used.
		scanProcesses.initialize(null);
		
		// Loads the item's status so its code is populated for the transaction type lookup on the
		// next line.
		pdStatus.load(uniqueItem.getStatus());
		long transactionTypeID = scanProcesses.getTransactionTypeID(false, workOrderID == -1, uniqueItem.getStatus().getCode());
		Scan scan = uniqueItem.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(), transactionTypeID);
		// The route is attached only when SCANBYROUTE is on and the route exists with a positive
		// ID; otherwise the scan has no route.
		if(scanByRoute && route != null && route.getID() > 0) { scan.setRoute(route); }
		scan.setScanTimestamp(Timestamp.valueOf(LocalDateTime.now().plusSeconds(1)));
		pdScan.create(scan);
		return scan;		
	}
    
    /**
     * Builds and stores the issue history for an item issued from stock. The work order, wearer
     * employment and quality grade come from the DTO, and the stock room is passed in separately.
     */
    public IssueHistory createIssueHistoryForIssueGarmentFromStock(InfoDataForIssueGarmentFromStockDTO infoDataForIssueGarmentFromStockDTO, UniqueItemNonPool uniqueItem, StockRoom stockRoom) 
    		throws ServerArchipelException {
        ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		// The issue date is today only when the item's status ID equals the "UI"/"20" status,
		// looked up here in the JVM default locale rather than the session locale. Otherwise the
		// date is null.
		IssueHistory issueHistory = uniqueItem.makeIssueHistory(ServerSessionMgr.getCurrentSession().toUserSession(), 
				uniqueItem.getStatus().getID() == appServerCache.getStatusID("UI", "20", Locale.getDefault()) ? Date.valueOf(LocalDate.now()) : null, 
						uniqueItem.getCustomer(), infoDataForIssueGarmentFromStockDTO.getQualityGrade().getID(), infoDataForIssueGarmentFromStockDTO.isItemFreeOfCharge());
        scanProcedures.postIssueHistoryStatusToFreeOfCharge(issueHistory, null, uniqueItem, infoDataForIssueGarmentFromStockDTO.getWearerEmployment(), 0);
        issueHistory.setWearerEmployment(infoDataForIssueGarmentFromStockDTO.getWearerEmployment());
        issueHistory.setDistributionPoint(infoDataForIssueGarmentFromStockDTO.getWearerEmployment().getDistributionPoint());
        issueHistory.setStockRoom(stockRoom);
        // A work order ID of -1 means no work order and leaves the field null. Any other ID is
        // wrapped in a new WorkOrder carrying only that ID.
        issueHistory.setWorkOrder(infoDataForIssueGarmentFromStockDTO.getWorkOrderLine().getWorkOrder().getID() != -1 ? new WorkOrder(infoDataForIssueGarmentFromStockDTO.getWorkOrderLine().getWorkOrder().getID()) : null);
        if(issueHistory.getCustomer() != null) {
            // The invoiced business unit is resolved only when the history has a customer; without
            // one the field is left unset.
            issueHistory.setInvoicedBusinessUnit(pdProduct.getInvoiceBusinessUnit(issueHistory.getCustomer().getID(), issueHistory.getProduct().getID(), true, false)); 
        }
        scanProcedures.setIssueHistoryExchangeChargeStatus(issueHistory, infoDataForIssueGarmentFromStockDTO.getWorkOrderLine().getWorkOrder().getID(), infoDataForIssueGarmentFromStockDTO.getWearerEmployment());
        // Fills in the fixed info when its stock room location is missing, so that the reservation
        // lookup and the location stored below can use it. If it is still null afterwards, no
        // reservation is looked up.
        if(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation() == null) { pdUniqueItemFixedInfo.loadInfo(uniqueItem.getUniqueItemFixedInfo()); }
        StockReservationPerGrade srg = getStockReservationPerGrade(infoDataForIssueGarmentFromStockDTO.getCustomerRelated(), infoDataForIssueGarmentFromStockDTO.getQualityGrade(), uniqueItem, stockRoom, uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation());
        // When no reservation per grade is found, the original grade and stock definition are
        // stored as null.
        issueHistory.setOriginalGrade(srg != null ? srg.getQualityGrade() : null);
        issueHistory.setOriginalStockDefPerItem(srg != null ? srg.getStockDefinitionPerItem() : null);
        issueHistory.setStockRoomLocation(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation());
        // A stock type of 1 marks the issue as coming from non-unique stock; any other value
        // stores false.
        issueHistory.setFromNonUniqueStock(infoDataForIssueGarmentFromStockDTO.getStockType() == 1);
        pdIssueHistory.create(issueHistory);
        return issueHistory;
    }
    
    /**
     * Returns null without querying when the location is null. Otherwise the stock room ID comes
     * from the given room, or from the location's own room when the room is null. A missing
     * related customer is sent as -1. The item's fixed quality grade takes precedence over the
     * requested one.
     */
    private StockReservationPerGrade getStockReservationPerGrade(Customer customerRelated, QualityGrade qualityGrade, 
    		UniqueItemNonPool uniqueItem, StockRoom stockRoom, StockRoomLocation srl) throws ServerArchipelException {
        StockReservationPerGrade srg = null;
        if(srl != null) {
            srg = (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(stockRoom != null ? stockRoom.getID() : srl.getStockRoom().getID(), 
                    uniqueItem.getProduct().getID(), uniqueItem.getSizeDefinition().getID(), uniqueItem.isCustomerOwned(),  
                    customerRelated == null ? -1 : customerRelated.getID(),
                    uniqueItem.getUniqueItemFixedInfo().getQualityGrade() != null ? uniqueItem.getUniqueItemFixedInfo().getQualityGrade().getID() : qualityGrade.getID());
        }
        return srg;
    }

    /**
     * Updates the budget only when the module is active and the customer uses wearer garment
     * budgets. Today is passed as both dates, and elements 1 and 2 of the returned actual-budget
     * array are narrowed to int before the update.
     */
    public void updateWearerGarmentBudgetForIssue(long wearerEmploymentID, WorkOrderLine workOrderLine, 
    		long workOrderNumber, long customerId, int quantity) throws ServerArchipelException {
        if(hasWearerGarmentsBudget && pdCustomer.isWearerGarmentBudget(customerId)) {
            long[] wearerActBudget = pdWearerEmployment.getWearerActualBudget(wearerEmploymentID, Date.valueOf(LocalDate.now()), Date.valueOf(LocalDate.now()));
            pdWearerBudgetTransaction.updateBudgetForIssue(wearerEmploymentID, workOrderLine.getProduct().getID(), workOrderNumber, 
                        workOrderLine.getWearerGarmentBudgetValue(), (int)wearerActBudget[1], (int)wearerActBudget[2], quantity, true);
        }
    }
    
    /**
     * Returns null when the item's fixed info has no stock room location. Otherwise the location
     * is loaded first, so that its stock room is populated before it is returned.
     */
    public StockRoom getUniqueItemStockRoom(UniqueItemNonPool uniqueItem) throws ServerArchipelException { 
        StockRoom stockRoom = null;
        if(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation() != null) {
            pdStockRoomLocation.loadInfo(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation());
            stockRoom = uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation().getStockRoom();
        }
        return stockRoom;
    }
    
    /**
     * The transaction is created with code "A" when createUniqueItem is true and "U" otherwise,
     * always with -1 as the last argument. The resulting ID is then linked to the given scan.
     */
    public void createWebServiceTransaction(UniqueItemNonPool uniqueItem, boolean createUniqueItem, long scanID) throws ServerArchipelException {
        long webServiceTransactionID = -1;
        if(createUniqueItem) { webServiceTransactionID = pdUniqueItem.createWebServiceTransaction(uniqueItem, "A", -1); }
        else { webServiceTransactionID = pdUniqueItem.createWebServiceTransaction(uniqueItem, "U", -1); }
        pdWebServiceTransaction.updateScanID(webServiceTransactionID, scanID);
    }
    
	public void createGarmentSalesHistory(WearerEmployment wearerEmployment, Customer customerRelated, boolean isUniqueItemCOG,  
			QualityGrade requestedGrade, UniqueItemNonPool uniqueItem, WorkOrderLine workOrderLine, StockRoom stockRoom) throws ServerArchipelException {
    	// Does nothing when the item or its fixed info is null. Otherwise wearerEmployment, its
    	// distribution point and workOrderLine must be non-null, or the call below fails.
    	if(uniqueItem != null && uniqueItem.getUniqueItemFixedInfo() != null) {
        	double resValue = 0;
    		// Only the element at index 1 of the returned list is used, cast to Double as the
    		// residual value for today.
    		ArrayList normValueAndResValue = Main.getBean(ScanProcedures.class).determineResidualValue(uniqueItem, Date.valueOf(LocalDate.now()));
    		resValue = (Double)normValueAndResValue.get(1);
    		// The status is 1 for a customer-owned garment and 0 otherwise. The related customer
    		// is passed on only as a flag telling whether it is present.
    		int status = isUniqueItemCOG ? 1 : 0; 
    
    		Main.getBean(ScanProcedures.class).createGarmentSalesHistory(uniqueItem, uniqueItem.getCustomer(), 
    				wearerEmployment.getDistributionPoint().getDepartment(), wearerEmployment.getDistributionPoint(),
    				wearerEmployment, uniqueItem.getProduct(), uniqueItem.getSizeDefinition(), requestedGrade, 
    				customerRelated != null, 1, resValue,
    				stockRoom, workOrderLine, status, workOrderLine.getReasonCode());
        }
	}
    
}
