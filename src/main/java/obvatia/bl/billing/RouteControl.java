package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteExtraInfo;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.DTONumber;
import obvatia.dto.delivery.DTORoute;
import obvatia.dto.plant.DTOEmployee;
import obvatia.util.ABSDateUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class RouteControl extends PersistentObject {
	/**
	 * General status values. fillDefaultValues also uses NOT_STARTED for the packing, settlement,
	 * soil count and invoice statuses.
	 */
	public static final int NOT_STARTED							= 1;
	public static final int IN_PROGRESS							= 2;
	public static final int COMPLETED							= 3;
	public static final int DONE								= 4;
	public static final int ERROR								= 5;
	
	/**
	 * Packing status starts at 0, but the default set by fillDefaultValues is NOT_STARTED (1),
	 * which is PACKINGSTATUS_NOT_PUT_UP.
	 */
	public static final int PACKINGSTATUS_NOT_PUT_UP_MARKED_AUTOGENERATE = 0;
	public static final int PACKINGSTATUS_NOT_PUT_UP					= 1;
	public static final int PACKINGSTATUS_PUT_UP						= 2;
	public static final int PACKINGSTATUS_IN_PROGRESS					= 3;
	public static final int PACKINGSTATUS_COMPLETED						= 4;
	
    public static final int POCKETPC_NOT_EXPORTED		          = 0;
    public static final int POCKETPC_EXPORTED			          = 1;
    public static final int POCKETPC_IMPORTED			          = 2;
    
    /**
     * Shares the values 0 to 2 with the POCKETPC export values above. Which set applies depends on
     * the field the value is stored in.
     */
    public static final int POCKETPC_NOT_READY_FOR_TRANSFER          = 0;
    public static final int POCKETPC_TRANSFERRED_TO_PDA	          = 1;
    public static final int POCKETPC_COMPLETED							 = 2;
    public static final int POCKETPC_READY_FOR_TRANSFER          	 = 3;

	public static final int STRAIGHTRETURN_NOT_STARTED		      = 0;
	public static final int STRAIGHTRETURN_INPROGRESS		      = 1;
	public static final int STRAIGHTRETURN_COMPLETED		      = 2;
	
	/**
	 * Note that the default in fillDefaultValues is NOT_STARTED (1), which here equals
	 * INVOICEGENERATED_NOT_STARTED, not MARKED_AUTOGENERATE (0).
	 */
	public static final int INVOICEGENERATED_MARKED_AUTOGENERATE = 0;
	public static final int INVOICEGENERATED_NOT_STARTED		     = 1;
	public static final int INVOICEGENERATED_IN_PROGRESS		     = 2;
	public static final int INVOICEGENERATED_COMPLETED	         = 3;
	
	public static final int SOILCOUNT_NOT_STARTED						 = 1;
	public static final int SOILCOUNT_IN_PROGRESS                = 2;
	public static final int SOILCOUNT_COMPLETED                  = 3;
	
	public static final int OPTIMIZINGSTATUS_NA                  = 0;
	public static final int OPTIMIZINGSTATUS_EXPORTED            = 1;
	public static final int OPTIMIZINGSTATUS_OPTIMIZED           = 2;
	
	public static final int SORTINGSTATUS_NOT_READY              = 0;
	public static final int SORTINGSTATUS_READY                  = 1;
	public static final int SORTINGSTATUS_TRANSFERRED            = 2;
	
    /**
     * Action codes rather than stored states. They overlap numerically with the sorting status
     * values.
     */
    public static final int MARK_READY_FOR_TRANSFER              = 0;
    public static final int REMOVE_READY_FOR_TRANSFER            = 1;
    public static final int MARK_READY_FOR_RETRANSFER            = 2;
    
	/**
	 * Scrutiny statuses step by 10 (10, 20, 30), unlike the other families, which start at 0 or 1.
	 */
	public static final int SCRUTINYSTATUS_NOT_STARTED           = 10;
	public static final int SCRUTINYSTATUS_NOT_APPROVED          = 20;
	public static final int SCRUTINYSTATUS_APPROVED              = 30;
	
	public static final int PACKINGNOTEGENERATION_NA             = 0;
	public static final int PACKINGNOTEGENERATION_PARTLY_GENERATED = 1;
	public static final int PACKINGNOTEGENERATION_COMPLETED      = 2;
	
	public static final int SETTLEMENT_NOT_STARTED				 = 1;
	public static final int SETTLEMENT_IN_PROGRESS				 = 2;
	public static final int SETTLEMENT_COMPLETED				 = 3;
	public static final int SETTLEMENT_DONE				 		 = 4;
	public static final int SETTLEMENT_ERROR				 	 = 5;
	
	public static final int EMAIL_STATUS_CNT_NOT_APPLICABLE = 0;
	public static final int EMAIL_STATUS_CNT_NEEDS_TO_CREATE_PDF = 1;
	public static final int EMAIL_STATUS_CNT_READY_TO_BE_SENT = 2;
	public static final int EMAIL_STATUS_CNT_SENT = 3;
	
	/**
	 * Used by dnNotAssignedInteger. Only 0 and 1 correspond to the boolean dnNotAssigned flag.
	 */
	public static final int DNNOTASSIGNED_NOT_CHECKED = 0;
	public static final int DNNOTASSIGNED_CHECKED = 1;
	public static final int DNNOTASSIGNED_CHECKED_AND_RED = 2;
	
	public static final int RETURNSTATUS_NOT_STARTED						 = 1;
	public static final int RETURNSTATUS_IN_PROGRESS					 = 2;
	public static final int RETURNSTATUS_COMPLETED					 = 3;

	public static final int ALLOW_UPDATE_RC_DRIVINGDATE			 = 0;
	public static final int NOT_ALLOW_UPDATE_RC_DRIVINGDATE		 = 1;
	
	/**
	 * Property and column name keys. They are plain strings whose case varies, so each must match
	 * its consumer exactly.
	 */
	public static final String ROUTECONTROL_ID                   = "routeControlID";
	public static final String ROUTE                             = "route";
    public static final String ROUTE_ID                          = "route_id";
	public static final String DRIVINGDATE                       = "drivingDate";
	public static final String ORIGINALDRIVINGDATE               = "originalDrivingDate";
	public static final String PACKINGSTATUS                     = "packingstatus";
	public static final String SETTLEMENTSTATUS                  = "settlementstatus";
	public static final String SOILCOUNTSTATUS                   = "soilcountstatus";
	public static final String INVOICESGENERATED                 = "invoicesGenerated";
	public static final String SOILTICKETPRINTED                 = "soilTicketPrinted";
	public static final String ROUTELISTPRINTED                  = "routeListPrinted";
	public static final String DRIVER                            = "driver";
	public static final String PACKINGDAY                        = "packingDay";
	public static final String PACKINGDAYDESC                    = "packingDayDesc";
	public static final String PACKINGDEADLINE                   = "packingDeadline";
	public static final String LOADINGDOCK                       = "loadingDock";
	public static final String STARTTIME                         = "startTime";
	public static final String RETURNDATE                        = "returnDate";
	public static final String RETURNTIME                        = "returnTime";
	public static final String TOTALCHARGEPREBILLED              = "totalChargePreBilled";
	public static final String TOTALCHARGEMINUSADJ               = "totalChargeMinusAdj";
	public static final String TOTALCHARGEPLUSADJ                = "totalChargePlusAdj";
	public static final String TOTALCHARGEUNDELIVERED            = "totalChargeUndelivered";
	public static final String TOTALCHARGEPAYTHISAMNT            = "totalChargePayThisAmnt";
	public static final String TOTALCHARGECOLLECTIONS            = "totalChargeCollections";
	public static final String TOTALCODPREBILLED                 = "totalCodPreBilled";
	public static final String TOTALCODMINUSADJ                  = "totalCodMinusAdj";
	public static final String TOTALCODPLUSADJ                   = "totalCodPlusAdj";
	public static final String TOTALCODUNDELIVERED               = "totalCodUndelivered";
	public static final String TOTALCODPAYTHISAMNT               = "totalCodPayThisAmnt";
	public static final String TOTALCODDELAYED                   = "totalCodDelayed";
	public static final String TOTALCASHCOLLECTED                = "totalCashCollected";
	public static final String VOUCHERAMOUNT                     = "voucherAmount";
	public static final String OVERAGEAMOUNT                     = "overageAmount";
	public static final String PLANT                             = "plant";
	public static final String STARTMILEAGE                      = "startmileage";
	public static final String ENDMILEAGE                        = "endmileage";
	public static final String STRAIGHTEVENRETURNSTATUS          = "straightevenreturnstatus";
	public static final String POCKETPCSTATUS                    = "pocketpcstatus";
	public static final String ROUTESETTLEMENTPRINTED				 = "routesettlementprinted";		
	public static final String ACTIVESTOCKCOMPLETED 					 = "activestockcompleted";
	public static final String BULKPUTUPROUTECOMPLETED 				 = "bulkputuproutecompleted";
	public static final String OPTIMIZINGSTATUS                  = "OPTIMIZINGSTATUS";
	public static final String EXPORTDATE                      	 = "exportdate";
	public static final String NUMBEROFSTOPS										 = "NumberOfStops";
	public static final String STOPSINPROGRESS									 = "StopsInProgress";
	public static final String PERCENTAGE												 = "Percentage";
        public static final String SCRUTINYSTATUS                        = "ScrutinyStatus";
	public static final String PACKINGNOTEGENERATION                 = "PackingNoteGeneration";
        public static final String TRUCKRELOADCALCULATED                 = "truckReloadCalculated";
	public static final String ROUTECODE                             = "routeCode";    
        public static final String SORTINGSTATUS                         = "sortingStatus";
        public static final String DELIVERYNOTESPRINTED                  = "deliveryNotesPrinted";
        public static final String SERVICEDPLANT               = "servicedPlant";
	public static final String COL_MAINROUTE = "mainRoute";
	public static final String COL_VIRTUALROUTE = "virtualRoute";
        
	public static final String BTSC_DRIVINGDATE                   = "BTSC_DRIVINGDATE";
	public static final String BTSC_ROUTENUMBER                   = "BTSC_ROUTENUMBER";
	public static final String BTSC_ROUTEDESCRIPTION              = "BTSC_ROUTEDESCRIPTION";
	public static final String BTSC_PACKINGSTATUS              	  = "BTSC_PACKINGSTATUS";
    public static final String BTSC_ORIGINALDRIVINGDATE           = "BTSC_ORIGINALDRIVINGDATE";
    public static final String BTSC_PACKINGDEADLINE               = "BTSC_PACKINGDEADLINE";
    public static final String BTSC_DAYNUMBER              		  = "BTSC_DAYNUMBER";
    public static final String BTSC_DAYCODE              		  = "BTSC_DAYCODE";
	public static final String BTSC_DAYDESCRIPTION                = "BTSC_DAYDESCRIPTION";
	public static final String BTSC_TIMESTAMP                     = "BTSC_TIMESTAMP";
	
	public static final String PN_STATUS_NOTPUTUPPRINTED = "Not Put Up Printed";
	public static final String PN_STATUS_PUTUPPRINTED = "Put Up Printed";
	public static final String PN_STATUS_INPROGRESS  = "In Progress";
	public static final String PN_STATUS_COMPLETED   = "Completed";
	
	public static final String COLLECTWORKSTATION_ID = "CollectWorkstationID";
	
	public static final String EXPENSEPARKING = "expenseparking";
	public static final String EXPENSETOLLS = "expensetolls";
	public static final String EXPENSEFUEL = "expensefuel";
	public static final String EXPENSEREPAIR = "expenserepair";
	public static final String EXPENSEFOOD = "expensefood";
	public static final String EXPENSELODGING = "expenselodging";
	public static final String RAANDROIDVERSION = "raandroidversion";
	public static final String EMAILSTATUSCNTUSAGERPT = "emailstatuscntusagerpt";
	public static final String RELIEFDRIVER = "RELIEFDRIVER";
	public static final String RETURNSTATUS = "RETURNSTATUS";

	public static final String PLANTID = "PLANTID";
	public static final String DEPOTID = "DEPOTID";

	public static final String DEPOT = "depot";

	public static final String ROUTE_NR = "routenr";
	public static final String BDE_SC_NO_STOPS = "bdeScNoStops";
	public static final String BDE_SC_STOPS_IN_PROGRESS = "bdeScStopsInProgress";
	public static final String BDE_SC_PERCENTAGE = "bdeScPercentage";
	
	public static final String LOADEXTRAINFO = "loadExtraInfo";
	public static final String BULK_PUTUP_FIRST_TIMESTAMP = "bulkPutUpFirstTimestamp";
	public static final String BULK_PUTUP_LAST_TIMESTAMP = "bulkPutUpLastTimestamp";
	public static final String BULK_PUTUP_USER = "bulkPutUpUser";
	
	public static final String LOADFINALIZATIONTIME = "loadFinalizationTime";
	
	public static final String START_RA_DOWNLOAD_TIMESTAMP = "startRADownloadTimestamp";
	public static final String END_RA_DOWNLOAD_TIMESTAMP   = "endRADownloadTimestamp";
	public static final String ATTEMPTS_RA_DOWNLOAD        = "attemptsRADownload";	
	
	public static final String ROUTE_FINALIZATION_STATUS = "routeFinalizationStatus";
	
	public static final String START_FINALIZATION_TIMESTAMP = "startFinalizationTimestamp";
	public static final String END_FINALIZATION_TIMESTAMP = "endFinalizationTimestamp";
	
	/**
	 * Source of the settlement status was not saved.
	 */
	public static final int SETTLEMENT_ORIGIN_NO_ORIGIN = 0;

	/**
	 * Settlement was done using RA or BT client.
	 */
    public static final int SETTLEMENT_ORIGIN_CLIENT = 1;

	/**
	 * Settlement was done using the web interface.
	 */
    public static final int SETTLEMENT_ORIGIN_WEB = 2;

	/**
	 * Indicates that the settlement was created internally.
	 */
    public static final int SETTLEMENT_ORIGIN_PROCESS = 3;

	//The route represented by this class
	private Route				    route;
	//The route driving date
	private transient Date              drivingDate;
	//The original route driving date
	private transient Date              originalDrivingDate;
	//The label status
	private int                 packingstatus;
	//The settlement status
	private int                 settlementstatus;
	//How was the settlement generated?
	private int settlementOrigin;
	//The soilcount status
	private int                 soilcountstatus;
	//The invoices generate status
	private int                 invoicesGenStatus;
	//Indicates if the soil tickets were printed
	private boolean             soilTicketPrinted;
	//Indicates if the route list was printed
	private boolean             routeListPrinted;
	//The employee that drives this route
	private Employee            driver;
	/**
	 * The truck is only set through setTruck. It is absent from the full constructor (which takes
	 * a truck code string instead), from fillDefaultValues and from toString.
	 */
	private Truck truck;
	//The packing day
	private Day			    packingDay;
	//The packing deadline
	private transient Time              packingDeadline;
	//The loading dock
	private String              loadingDock;
	//The start time
	private transient Time              startTime;
	/**
	 * startTimestamp and returnTimestamp are not transient, so default serialization carries them.
	 * startTime and returnTime are transient and go through writeObject. The two pairs are
	 * separate fields and neither is derived from the other here.
	 */
	private Timestamp startTimestamp;
	//The return date
	private transient Date              returnDate;
	//The return time
	private transient Time              returnTime;
	private Timestamp returnTimestamp;
	//The cyle totals charge fields
	private double              totalChargePreBilled;
	private double              totalChargeMinusAdj;
	private double              totalChargePlusAdj;
	private double              totalChargeUndelivered;
	private double              totalChargePayThisAmnt;
	private double              totalChargeCollections;
	//The cycle totals cod fields
	private double              totalCodPreBilled;
	private double              totalCodMinusAdj;
	private double              totalCodPlusAdj;
	private double              totalCodUndelivered;
	private double              totalCodPayThisAmnt;
	private double              totalCodDelayed;
	private double              totalCashCollected;
	private double              voucherAmount;
	private double              overageAmount;
	//The plant value
	private Plant plant;
	//Indicates if the pocketPC was exported or imported
	//NONE, EXPORT, IMPORTED
	private int                 pocketPCStatus;
	//The invoice charge payment fields
	private double              sumInvoicesChargePayThisAmnt;
	private double              sumInvoicesCODPayThisAmnt;
	//The invoice charge fields
	private double              sumInvoicesTotalChargeMinusAdj;
	private double              sumInvoicesTotalChargePlusAdj;
	private double              sumInvoicesTotalChargeUndelivered;
	//The invoice cod fields
	private double              sumInvoicesTotalCODMinusAdj;
	private double              sumInvoicesTotalCODPlusAdj;
	private double              sumInvoicesTotalCODUndelivered;
	private double              sumInvoicesTotalCODDelayed;
	private double              sumInvoicesTotalChargeCollections;
	//The ARBalance object, the ARBalance contains all the balance information
	private ARBalance           arbalance;
	//The route start mileage
	private double 						startMileage;
	//The route end mileage
	private double 						endMileage;
	//The straight return step status
	private int                 straightEvenReturnStatus;
	private boolean routeSettlementPrinted;
	private boolean activeStockCompleted;
	private boolean  bulkPutUpRouteCompleted;
	//Current shift's safety remarks
	private String 							safetyRemarks;
	//Route optimizing status
	private int                 optimizingStatus;
	//The date when the route was exported to pocketPC
	private transient Date      exportDate;
	
	//shift start status
	private int 						  numberOfStops;
	private int 						  stopsInProgress;
	private int 						  percentage;
        
        //shift end status
	private int scrutinyStatus;
        
        //packing note generation
	private int packingNoteGeneration;
	
	//indicates if the route truck reload level is already calculated
        private boolean truckReloadCalculated;
        /**
         * Plain truck code string filled by the full constructor. It is independent of the truck
         * reference, so the two can disagree.
         */
        private String truckcode;
        
        //sorting status
        private int sortingStatus;
        
        //these fields are used only by the DTO's. They are not persistence.
        private DTONumber dtoPlant;
        private DTORoute dtoRoute;
        private DTOCodeDesc dtoTruck;
        private DTOEmployee dtoDriver;
        //indicates if delivery notes were printed
        private boolean deliveryNotesPrinted;
	
	//the total pending number of RA tranxaction for a route control
	private int totalPending;
	//the total pending number of new products RA transactions for a route control
	private int newProductsPending;
	//the total pending number of quit products RA transactions for a route control
	private int quitProductsPending;
	//the total pending number of modify quantity RA transactions for a route control
	private int modifyQuantityPending;
	//the total pending number of temp stops RA transactions for a route control
	private int tempStopsPending;
	
	private int stopChangesPending;
	
        private List<RouteAssistantTransaction> routeAssistantTransaction;
	
	private int qtyNew;
	private int qtyInProgress;
	private int qtyCompleted;
	private int unloadingStatus;
	
	private int sortingStatusBag;
	private int noOfBagsGenerated;
	private int noOfBagsProcessed;
	private int noOfBagsNotProcessed;
	private int noOfBagsReceived;
	private int noOfBagsSorted;
	private int noOfBagsToSort;
	private int noOfBagsToBeReturned;
	private int noOfBagsToBeReturnedSorted;
	private int noOfBagsToBeReturnedToSort;

	private int noOfConnectedUsers;

	private ArrayList<CustomerLink> customerIDList;
	
	private int noOfTotalTransactions;
	
	private int noOfTransactionsForApproval;
	
	private int noOfRejectedTransactions;
	
	private int noOfInvoiceLineAdjTransactions;
	
	private int noOfOrderTransactions;
	
	private int noOfUndeliveredStops;
	
	private double lossAndRuinAmnt;
	
	private double expenseparking;

	private double expensetolls;

	private double expensefuel;

	private double expenserepair;

	private double expensefood;
	
	private double expenselodging;
	
	private int raandroidversion;
        
	/**
	 * lockWorkstationID 0 together with a null lockTimestamp is the unlocked state set by
	 * fillDefaultValues.
	 */
	private long lockWorkstationID;
	private Timestamp lockTimestamp;
	
	private boolean reliefDriver;
	
	private double sumInvoicesTotalPONeeded;
	
	private int emailStatusCNTUsageRPT;
	
	private boolean dnNotAssigned;
        private int dnNotAssignedInteger;

	/**
	 * Indicates if the route has only pick stops.
	 */
	private boolean hasOnlyPickStops = false;
	
	// The return status of a Route Control's driver.
	private int returnStatus;
	
	/**
	 * Checked by isVirtualRoute. A non-null value with a non-null main route control makes this a
	 * virtual route.
	 */
	private RouteControlExtraInfo routeControlExtraInfo;

	private long numberOfContainers;

	//Indicates if the StatusRouteControl was saved with keepInProgress. 
	// If it was then when a new AddTransactionAction is made it should add the transaction but not change the StatusRouteControl either to InProgress or 
	// to Completed.
	private boolean keepInProgressStatus;

	//Paid in advance used
	private double paidInAdvanceUsed;

	/**
	 * Lookup list for hasSalesNote. It may be replaced with null through the setter.
	 */
	private ArrayList<Long> salesNoteCustomerList;

	/**
	 * Also consulted by isVirtualRoute, as the fallback when no main route control is linked.
	 */
	private RouteExtraInfo routeExtraInfo;

	private double progressionPercentage;
	
	private boolean shouldGenerateSoilTickets;

	private RouteControlRADownload routeControlRADownload;
	
	/**
	 * Finalization details, including timestamps and types.
	 * 
	 * This field can be null.
	 */
	private RouteControlFinalization routeControlFinalization;
	
	//Indicates whether this RC belongs to the main route
	private boolean mainRoute;
	
	//The first timestamp which an user clicked the bulk put up page to generate a bulk put up
	private Timestamp bulkPutUpFirstTimestamp;
	
	//The last timestamp which an user clicked the bulk put up page to generate a bulk put up
	private Timestamp bulkPutUpLastTimestamp;
	
	//Aux field which informs which user generated the last bulk put up of the route control.
	private long bulkPutUpUserID;
	
	private long noOfProcessedPn;
	
	/**
	 * The no-arg constructor delegates with id -1 before any id is assigned, and therefore goes
	 * through fillDefaultValues as well.
	 */
	public RouteControl(){
		this(-1);
	}
	
	/**
	 * Runs the superclass constructor first, then resets every status field to its starting value
	 * through fillDefaultValues.
	 */
	public RouteControl(long id){
		super(id);
		fillDefaultValues();
	}
	
        /**
         * Creates a route control with the given values.
         */
	public RouteControl(long id, 
            boolean routeListPrinted, boolean soilTicketPrinted,int invoicesGenStatus, int soilcountstatus, int settlementstatus, int packingstatus, Date originalDrivingDate, Date drivingDate,
            double overageAmount, double voucherAmount, double totalCashCollected, double totalCodDelayed, double totalCodPayThisAmnt, double totalCodUndelivered, double totalCodPlusAdj, 
            double totalCodMinusAdj, double totalCodPreBilled, double totalChargeCollections, double totalChargePayThisAmnt, double totalChargeUndelivered, double totalChargePlusAdj, double totalChargeMinusAdj, 
            double totalChargePreBilled,
            Time returnTime, Date returnDate, Time startTime, String loadingDock, Time packingDeadline, boolean truckReloadCalc, int sortStatus, String truck, int pocketSt, double startMil, double endMil, 
            int straightEvenReturnSt, 
            boolean bRouteSettlementPrinted, boolean bActiveStockCompleted, boolean bBulkPutUpRouteCompleted, String sRemarks, int iOptimizingStatus, 
            long systemUserRec, Timestamp timestampRec, boolean deliveryNotesPrinted, int scrutinyStatus, int packingNoteGeneration){
            
            // This constructor does not call fillDefaultValues. Fields it leaves out keep Java
            // defaults rather than the class defaults. For example, settlementOrigin stays 0
            // (which equals SETTLEMENT_ORIGIN_NO_ORIGIN), returnStatus stays 0 instead of
            // RETURNSTATUS_NOT_STARTED (1), emailStatusCNTUsageRPT stays 0, and
            // salesNoteCustomerList stays null instead of an empty list.
            super(id,systemUserRec,timestampRec);

            this.routeListPrinted = routeListPrinted;
            this.soilTicketPrinted = soilTicketPrinted;
            this.invoicesGenStatus = invoicesGenStatus;
            this.soilcountstatus = soilcountstatus;
            this.settlementstatus = settlementstatus;
            this.packingstatus = packingstatus;
            this.originalDrivingDate = originalDrivingDate;
            this.drivingDate = drivingDate;
            this.overageAmount = overageAmount;
            this.voucherAmount = voucherAmount;
            this.totalCashCollected = totalCashCollected;
            this.totalCodDelayed = totalCodDelayed;
            this.totalCodPayThisAmnt = totalCodPayThisAmnt;
            this.totalCodUndelivered = totalCodUndelivered;
            this.totalCodPlusAdj = totalCodPlusAdj;
            this.totalCodMinusAdj = totalCodMinusAdj;
            this.totalCodPreBilled = totalCodPreBilled;
            this.totalChargeCollections = totalChargeCollections;
            this.totalChargePayThisAmnt = totalChargePayThisAmnt;
            this.totalChargeUndelivered = totalChargeUndelivered;
            this.totalChargePlusAdj = totalChargePlusAdj;
            this.totalChargeMinusAdj = totalChargeMinusAdj;
            this.totalChargePreBilled = totalChargePreBilled;
            this.returnTime = returnTime;
            this.returnDate = returnDate;
            this.startTime = startTime;
            this.loadingDock = loadingDock;
            this.packingDeadline = packingDeadline;      
            this.truckReloadCalculated = truckReloadCalc;
            this.sortingStatus = sortStatus;
            this.truckcode = truck;      
            this.pocketPCStatus  = pocketSt;
            this.startMileage = startMil;
            this.endMileage = endMil;
        this.straightEvenReturnStatus = straightEvenReturnSt;
        this.routeSettlementPrinted = bRouteSettlementPrinted;
        this.activeStockCompleted = bActiveStockCompleted;
        this.bulkPutUpRouteCompleted = bBulkPutUpRouteCompleted;
        this.safetyRemarks = sRemarks;
        this.optimizingStatus = iOptimizingStatus;
        this.deliveryNotesPrinted = deliveryNotesPrinted;
        this.scrutinyStatus = scrutinyStatus;
        this.packingNoteGeneration = packingNoteGeneration;
            
	}

	/**
	 * Resets the object to a fresh route-control state. Several status fields use NOT_STARTED (1)
	 * from the general status set rather than their own family's constant: packingstatus,
	 * settlementstatus, soilcountstatus and invoicesGenStatus. For packingstatus, 1 equals
	 * PACKINGSTATUS_NOT_PUT_UP. For invoicesGenStatus, 1 equals INVOICEGENERATED_NOT_STARTED, not
	 * the 0 "marked autogenerate" value.
	 */
	public void fillDefaultValues(){

            // Public and callable at any time. Calling it on a loaded object wipes route, driver,
            // dates and all totals. Fields not listed here, such as plant, truck, truckcode, the
            // timestamps and the counters, keep their current values.
            route = null;
            drivingDate = null;
            originalDrivingDate = null;
            packingstatus = NOT_STARTED;
            settlementstatus = NOT_STARTED;
            this.settlementOrigin = SETTLEMENT_ORIGIN_NO_ORIGIN;
            soilcountstatus = NOT_STARTED;
            invoicesGenStatus = NOT_STARTED;
            soilTicketPrinted = false;
            routeListPrinted = false;
            driver = null;
            packingDay = null;
            packingDeadline = null;
            // loadingDock and safetyRemarks start as empty strings rather than null.
            loadingDock = "";
            startTime = null;
            returnDate = null;
            returnTime = null;
            totalChargePreBilled = 0.0;
            totalChargeMinusAdj = 0.0;
            totalChargePlusAdj = 0.0;
            totalChargeUndelivered = 0.0;
            totalChargePayThisAmnt = 0.0;
            totalChargeCollections = 0.0;
            totalCodPreBilled = 0.0;
            totalCodMinusAdj = 0.0;
            totalCodPlusAdj = 0.0;
            totalCodUndelivered = 0.0;
            totalCodPayThisAmnt = 0.0;
            totalCodDelayed = 0.0;
            totalCashCollected = 0.0;
            voucherAmount = 0.0;
            overageAmount = 0.0;
            arbalance = null;
            pocketPCStatus = POCKETPC_NOT_EXPORTED;
            startMileage = 0.0;
            endMileage = 0.0;
            straightEvenReturnStatus = STRAIGHTRETURN_NOT_STARTED;
            routeSettlementPrinted = false;
            activeStockCompleted = false;
            bulkPutUpRouteCompleted = false;
            safetyRemarks = "";
            optimizingStatus                    = OPTIMIZINGSTATUS_NA;
            exportDate = null;
            truckReloadCalculated = false;
        sortingStatus = SORTINGSTATUS_NOT_READY;
        deliveryNotesPrinted = false;
        scrutinyStatus = SCRUTINYSTATUS_NOT_STARTED;
        packingNoteGeneration = PACKINGNOTEGENERATION_NA;
        lockWorkstationID = 0;
        lockTimestamp = null;
        this.emailStatusCNTUsageRPT = EMAIL_STATUS_CNT_NOT_APPLICABLE; 
        this.hasOnlyPickStops = false; 
        this.returnStatus = RouteControl.RETURNSTATUS_NOT_STARTED;
        this.routeControlExtraInfo = null;
        this.numberOfContainers = 0;
        // Starts as an empty list so hasSalesNote returns false rather than depending on a null
        // check. A later setSalesNoteCustomerList(null) is still handled by that check.
        salesNoteCustomerList = new ArrayList<>();
	this.routeExtraInfo = null;
	}
	
	/**
	 * Only casts the superclass copy. Whether mutable members such as lists, dates and referenced
	 * objects are shared with the original is decided by PersistentObject.makeCopy.
	 */
	public PersistentObject makeCopy(){
		return (RouteControl)super.makeCopy();
	}
    
	/**
	 * Referenced objects are printed as their ID or the text "null". The output covers statuses,
	 * totals, exportDate and the shift-start counters. It leaves out dates other than exportDate,
	 * mileage, and the bag and transaction counters.
	 */
	public String toString(){
		return "RouteControl: ID="+this.getID()+
		",route="+	(route==null?"null":String.valueOf(route.getID()))+
		",packingstatus="+packingstatus+
		",settlementstatus="+settlementstatus+
		",settlementOrigin="+settlementOrigin+
		",soilcountstatus="+soilcountstatus+
		",invoicesGenStatus="+invoicesGenStatus+
		",soilTicketPrinted="+soilTicketPrinted+
		",routeListPrinted="+routeListPrinted+
		",driver="+	(driver==null?"null":String.valueOf(driver.getID()))+
		",packingDay="+	(packingDay==null?"null":String.valueOf(packingDay.getID()))+
		",loadingDock="+loadingDock+
		",totalChargePreBilled="+totalChargePreBilled+
		",totalChargeMinusAdj="+totalChargeMinusAdj+
		",totalChargePlusAdj="+totalChargePlusAdj+
		",totalChargeUndelivered="+totalChargeUndelivered+
		",totalChargePayThisAmnt="+totalChargePayThisAmnt+
		",totalChargeCollections="+totalChargeCollections+
		",totalCodPreBilled="+totalCodPreBilled+
		",totalCodMinusAdj="+totalCodMinusAdj+
		",totalCodPlusAdj="+totalCodPlusAdj+
		",totalCodUndelivered="+totalCodUndelivered+
		",totalCodPayThisAmnt="+totalCodPayThisAmnt+
		",totalCodDelayed="+totalCodDelayed+
		",totalCashCollected="+totalCashCollected+
		",voucherAmount="+voucherAmount+
		",overageAmount="+overageAmount +
		",exportDate="+exportDate+
		",numberOfStops="+numberOfStops+
		",stopsInProgress="+stopsInProgress+
		",percentage="+percentage+
		",scrutinyStatus="+scrutinyStatus+
		",packingNoteGeneration="+packingNoteGeneration;
	}
    
    /**
     * Serializes the seven transient date and time fields by hand, each as one long through
     * ABSDateUtils, right after the default fields. readObject must read them back in exactly this
     * order: drivingDate, originalDrivingDate, packingDeadline, startTime, returnDate, returnTime,
     * exportDate. Adding, removing or reordering a long here without the matching change in
     * readObject shifts every later value into the wrong field.
     */
    private void writeObject(ObjectOutputStream s) throws IOException{
        s.defaultWriteObject();
        // A null date is passed to the converter as is, so whatever long it yields for null must
        // map back through fromLongToDate for a null field to survive the round trip.
        s.writeLong(ABSDateUtils.fromDateToLong(drivingDate));
        s.writeLong(ABSDateUtils.fromDateToLong(originalDrivingDate));
        s.writeLong(ABSDateUtils.fromTimeToLong(packingDeadline));
        s.writeLong(ABSDateUtils.fromTimeToLong(startTime));
        s.writeLong(ABSDateUtils.fromDateToLong(returnDate));
        s.writeLong(ABSDateUtils.fromTimeToLong(returnTime));
        s.writeLong(ABSDateUtils.fromDateToLong(exportDate));
        
    }
    
    /**
     * Mirror of writeObject: defaultReadObject first, then exactly seven longs in the same order.
     * Any mismatch in count or order assigns a value to the wrong field, or fails at the end of
     * the stream.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException{
        s.defaultReadObject();
        // These fields are transient, so without this manual read they would come back null after
        // deserialization.
        drivingDate = ABSDateUtils.fromLongToDate(s.readLong());
        originalDrivingDate = ABSDateUtils.fromLongToDate(s.readLong());
        packingDeadline = ABSDateUtils.fromLongToTime(s.readLong());
        startTime = ABSDateUtils.fromLongToTime(s.readLong());
        returnDate = ABSDateUtils.fromLongToDate(s.readLong());
        returnTime = ABSDateUtils.fromLongToTime(s.readLong());
        exportDate = ABSDateUtils.fromLongToDate(s.readLong());
    }

	/**
	 * Returns the route.
	 * @param return the route
	 */
	public Route getRoute(){
		return route;
	}

	/**
	 * Sets the route.
	 * @param route the route.
	 */
	public void setRoute(Route route){
		this.route = route;
	}

	/**
	 * Returns the plant.
	 * @return the plant.
	 */
	public Plant getPlant() {
		return plant;
	}
	
	/**
	 * Sets the plant.
	 * @param plant the plant.
	 */
	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	/**
	 * Returns the driving date.
	 * @param return the driving date.
	 */
	public Date getDrivingDate(){
		return drivingDate;
	}

	/**
	 * Sets the driving date.
	 * @param drivingDate parameter that stores the driving date.
	 */
	public void setDrivingDate(Date drivingDate){
		this.drivingDate = drivingDate;
	}

	/**
	 * Returns the original driving date.
	 * @param return the orginal driving date.
	 */
	public Date getOriginalDrivingDate(){
		return originalDrivingDate;
	}

	/**
	 * Sets the original driving date.
	 * @param originalDrivingDate parameter that stores the original driving date.
	 */
	public void setOriginalDrivingDate(Date originalDrivingDate){
		this.originalDrivingDate = originalDrivingDate;
	}

	/**
	 * Returns the packingstatus.
	 * @param return the packingstatus.
	 */
	public int getPackingstatus(){
		return packingstatus;
	}

	/**
	 * Sets the packing status.
	 * @param packingstatus parameter that stores the packing status.
	 */
	public void setPackingstatus(int packingstatus){
		this.packingstatus=packingstatus;
	}

	/**
	 * Returns the settlementstatus.
	 * @param return the settlementstatus.
	 */
	public int getSettlementstatus(){
		return settlementstatus;
	}

	/**
	 * Sets the settlement status.
	 * @param settlementstatus parameter that stores the settlement status.
	 */
	public void setSettlementstatus(int settlementstatus){
		this.settlementstatus=settlementstatus;
	}

	/**
	 * Returns the settlement origin.
	 * @param return the settlement origin.
	 */
	public int getSettlementOrigin(){
		return settlementOrigin;
	}

	/**
	 * Sets the settlement origin.
	 * @param settlementOrigin parameter that stores the settlement origin.
	 */
	public void setSettlementOrigin(int settlementOrigin){
		this.settlementOrigin = settlementOrigin;
	}

	/**
	 * Returns the soilcount status.
	 * @param return the soilcount status.
	 */
	public int getSoilcountstatus(){
		return soilcountstatus;
	}

	/**
	 * Sets the soilcount status.
	 * @param soilcountstatus parameter that stores the soilcount status.
	 */
	public void setSoilcountstatus(int soilcountstatus){
		this.soilcountstatus = soilcountstatus;
	}

	/**
	 * Returns the invoices generate status.
	 * @param return the invoices generate status.
	 */
	public int getInvoicesGenStatus(){
		return invoicesGenStatus;
	}

	/**
	 * Sets the invoices generate status.
	 * @param invoicesGenStatus parameter that stores the invoices generate status.
	 */
	public void setInvoicesGenStatus(int invoicesGenStatus){
		this.invoicesGenStatus=invoicesGenStatus;
	}

	/**
	 * Checks if the soil ticket was printed.
	 * @return true if the soil tickets were printed.
	 * 	false otherwise.
	 */
	public boolean isSoilTicketPrinted(){
		return soilTicketPrinted;
	}

	/**
	 * Sets the flag to indicates if the soil ticket was printed.
	 * @param soilTicketPrinted parameter that stores the soil ticket flag.
	 */
	public void setSoilTicketPrinted(boolean soilTicketPrinted){
		this.soilTicketPrinted=soilTicketPrinted;
	}

	/**
	 * Checks if the route list was printed.
	 * @return true if the route list was printed.
	 * 	false otherwise.
	 */
	public boolean isRouteListPrinted(){
		return routeListPrinted;
	}

	/**
	 * Sets the flag to indicates if the route list was printed.
	 * @param routeListPrinted parameter that stores the route list flag.
	 */
	public void setRouteListPrinted(boolean routeListPrinted){
		this.routeListPrinted=routeListPrinted;
	}

	/**
	 * Returns the driver.
	 * @param return the driver.
	 */
	public Employee getDriver(){
		return driver;
	}

	/**
	 * Sets the driver.
	 * @param driver parameter that stores the driver.
	 */
	public void setDriver(Employee driver){
		this.driver = driver;
	}
	
	/**
	 * Returns the truck.
	 * @param return the truck.
	 */
	public Truck getTruck(){
		return truck;
	}

	/**
	 * Sets the truck.
	 * @param truck parameter that stores the truck.
	 */
	public void setTruck(Truck truck){
		this.truck = truck;
	}

	/**
	 * Returns the packing day.
	 * @param return the packing day.
	 */
	public Day getPackingDay(){
		return packingDay;
	}

	/**
	 * Sets the packing day.
	 * @param packingDay parameter that stores the packing day.
	 */
	public void setPackingDay(Day packingDay){
		this.packingDay = packingDay;
	}

	/**
	 * Returns the packing deadline.
	 * @param return the packing deadline.
	 */
	public Time getPackingDeadline(){
		return packingDeadline;
	}

	/**
	 * Sets the packing deadline.
	 * @param packingDeadline parameter that stores the packing deadline.
	 */
	public void setPackingDeadline(Time packingDeadline){
		this.packingDeadline = packingDeadline;
	}

	/**
	 * Returns the loading dock.
	 * @param return the loading dock.
	 */
	public String getLoadingDock(){
		return loadingDock;
	}

	/**
	 * Sets the loading dock.
	 * @param loadingDock parameter that stores the loading dock.
	 */
	public void setLoadingDock(String loadingDock){
		this.loadingDock = loadingDock;
	}

	/**
	 * Returns the start time.
	 * @param return the return start time.
	 */
	public Time getStartTime(){
		return startTime;
	}

	/**
	 * Sets the start time.
	 * @param startTime parameter that stores the start time.
	 */
	public void setStartTime(Time startTime){
		this.startTime = startTime;
	}

	/**
	 * Returns the return date.
	 * @param return the return date.
	 */
	public Date getReturnDate(){
		return returnDate;
	}

	/**
	 * Sets the return date.
	 * @param returnDate parameter that stores the return date.
	 */
	public void setReturnDate(Date returnDate){
		this.returnDate = returnDate;
	}

	/**
	 * Returns the return time.
	 * @param return the return time.
	 */
	public Time getReturnTime(){
		return returnTime;
	}

	/**
	 * Sets the return time.
	 * @param returnTime parameter that stores the return time.
	 */
	public void setReturnTime(Time returnTime){
		this.returnTime=returnTime;
	}

	public Timestamp getStartTimestamp(){
		return startTimestamp;
	}

	public void setStartTimestamp(Timestamp startTimestamp){
		this.startTimestamp=startTimestamp;
	}
		
	public Timestamp getReturnTimestamp(){
		return returnTimestamp;
	}

	public void setReturnTimestamp(Timestamp returnTimestamp){
		this.returnTimestamp=returnTimestamp;
	}

	/**
	 * Returns the total charge pre billed.
	 * @param return the total charge pre billed.
	 */
	public double getTotalChargePreBilled(){
		return totalChargePreBilled;
	}

	/**
	 * Sets the total charge pre billed.
	 * @param totalChargePreBilled parameter that stores the total charge pre bill.
	 */
	public void setTotalChargePreBilled(double totalChargePreBilled){
		this.totalChargePreBilled = totalChargePreBilled;
	}

	/**
	 * Returns the total charge minus adjustment.
	 * @param return the total charge minus adjustment.
	 */
	public double getTotalChargeMinusAdj(){
		return totalChargeMinusAdj;
	}

	/**
	 * Sets the total charge minus adjustment.
	 * @param totalChargeMinusAdj parameter that stores the total charge minus adjustment.
	 */
	public void setTotalChargeMinusAdj(double totalChargeMinusAdj){
		this.totalChargeMinusAdj = totalChargeMinusAdj;
	}

	/**
	 * Returns the total charge plus adjustment.
	 * @param return the total charge plus adjustment.
	 */
	public double getTotalChargePlusAdj(){
		return totalChargePlusAdj;
	}

	/**
	 * Sets the total charge plus adjustment.
	 * @param totalChargePlusAdj parameter that stores the total charge plus adjustment.
	 */
	public void setTotalChargePlusAdj(double totalChargePlusAdj){
		this.totalChargePlusAdj = totalChargePlusAdj;
	}

	/**
	 * Returns the total undelivered charge.
	 * @param return the total undelivered charge.
	 */
	public double getTotalChargeUndelivered(){
		return totalChargeUndelivered;
	}

	/**
	 * Sets the total charge undelivered.
	 * @param totalChargeUndelivered parameter that stores the total charge undelivered.
	 */
	public void setTotalChargeUndelivered(double totalChargeUndelivered){
		this.totalChargeUndelivered = totalChargeUndelivered;
	}

	/**
	 * Returns the total charge pay this amount.
	 * @param return the total charge pay this amount.
	 */
	public double getTotalChargePayThisAmnt(){
		return totalChargePayThisAmnt;
	}

	/**
	 * Sets the total charge pay this amount.
	 * @param totalChargePayThisAmnt parameter that stores the total charge pay this amount.
	 */
	public void setTotalChargePayThisAmnt(double totalChargePayThisAmnt){
		this.totalChargePayThisAmnt = totalChargePayThisAmnt;
	}

	/**
	 * Returns the charge total collections.
	 * @param return the charge total collections.
	 */
	public double getTotalChargeCollections(){
		return totalChargeCollections;
	}

	/**
	 * Sets the charge total collections.
	 * @param totalChargeCollections parameter that stores the charge total collections.
	 */
	public void setTotalChargeCollections(double totalChargeCollections){
		this.totalChargeCollections = totalChargeCollections;
	}

	/**
	 * Returns the total cod prebilled.
	 * @param return the total cod prebilled.
	 */
	public double getTotalCodPreBilled(){
		return totalCodPreBilled;
	}

	/**
	 * Sets the total cod prebilled.
	 * @param totalCodPreBilled parameter that stores the total cod prebilled.
	 */
	public void setTotalCodPreBilled(double totalCodPreBilled){
		this.totalCodPreBilled = totalCodPreBilled;
	}

	/**
	 * Returns the total cod minus adjustment.
	 * @param return the total cod minus adjustment.
	 */
	public double getTotalCodMinusAdj(){
		return totalCodMinusAdj;
	}

	/**
	 * Sets the total cod minus adjustment.
	 * @param totalCodMinusAdj parameter that stores the total cod minus adjustment.
	 */
	public void setTotalCodMinusAdj(double totalCodMinusAdj){
		this.totalCodMinusAdj = totalCodMinusAdj;
	}

	/**
	 * Returns the total cod plus adjustment.
	 * @param return the total cod plus adjustment.
	 */
	public double getTotalCodPlusAdj(){
		return totalCodPlusAdj;
	}

	/**
	 * Sets the total cod plus adjustment.
	 * @param totalCodPlusAdj parameter that stores the total cod plus adjustment.
	 */
	public void setTotalCodPlusAdj(double totalCodPlusAdj){
		this.totalCodPlusAdj = totalCodPlusAdj;
	}

	/**
	 * Returns the total cod undelivered.
	 * @param return the total cod undelivered.
	 */
	public double getTotalCodUndelivered(){
		return totalCodUndelivered;
	}

	/**
	 * Sets the total cod undelivered.
	 * @param totalCodUndelivered parameter that stores the total cod undelivered.
	 */
	public void setTotalCodUndelivered(double totalCodUndelivered){
		this.totalCodUndelivered = totalCodUndelivered;
	}

	/**
	 * Returns the total cod pay this amount.
	 * @param return the total cod pay this amount.
	 */
	public double getTotalCodPayThisAmnt(){
		return totalCodPayThisAmnt;
	}

	/**
	 * Sets the total cod pay this amount.
	 * @param totalCodPayThisAmnt parameter that stores the total cod pay this amount.
	 */
	public void setTotalCodPayThisAmnt(double totalCodPayThisAmnt){
		this.totalCodPayThisAmnt = totalCodPayThisAmnt;
	}

	/**
	 * Returns the total cod delayed.
	 * @param return the total cod delayed.
	 */
	public double getTotalCodDelayed(){
		return totalCodDelayed;
	}

	/**
	 * Sets the total cod delayed.
	 * @param totalCodDelayed parameter that stores the total cod delayed.
	 */
	public void setTotalCodDelayed(double totalCodDelayed){
		this.totalCodDelayed = totalCodDelayed;
	}

	/**
	 * Returns the total cash collected.
	 * @param return the total cash collected.
	 */
	public double getTotalCashCollected(){
		return totalCashCollected;
	}

	/**
	 * Sets the total cash collected.
	 * @param totalCashCollected parameter that stores the total cash collected.
	 */
	public void setTotalCashCollected(double totalCashCollected){
		this.totalCashCollected = totalCashCollected;
	}

	/**
	 * Returns the total voucher amount.
	 * @param return the total voucher amount.
	 */
	public double getVoucherAmount(){
		return voucherAmount;
	}

	/**
	 * Sets the total voucher amount.
	 * @param voucherAmount parameter that stores the total voucher amount.
	 */
	public void setVoucherAmount(double voucherAmount){
		this.voucherAmount = voucherAmount;
	}

	/**
	 * Returns the total overage amount.
	 * @param return the total overage amount.
	 */
	public double getOverageAmount(){
		return overageAmount;
	}

	/**
	 * Sets the total overage amount.
	 * @param overageAmount parameter that stores the total overage amount.
	 */
	public void setOverageAmount(double overageAmount){
		this.overageAmount = overageAmount;
	}

	/**
	 * Sets the ARBalance.
	 * @param ab is the ARBalance object.
	 */
	public void setARBalance(ARBalance ab){
		this.arbalance = ab;
	}

	/**
	 * Returns the ARBalance
	 * @return the ARBalance object
	 */
	public ARBalance getARBalance(){
		return this.arbalance;
	}

	/**
	 * Returns the pocket pc status.
	 * @param return the pocket pc status.
	 */
	public int getPocketPCStatus(){
		return pocketPCStatus;
	}

	/**
	 * Sets the pocket pc status.
	 * @param pocketPCStatus parameter that stores the pocket pc status.
	 */
	public void setPocketPCStatus(int pocketPCStatus){
		this.pocketPCStatus = pocketPCStatus;
	}

	/**
	 * Sets the dto plant.
	 * @param dtoTmp is the DTONumber object.
	 */
	public void setDTOPlant(DTONumber dtoTmp){
		this.dtoPlant = dtoTmp;
	}

	/**
	 * Returns the dto plant
	 * @return the DTONumber object
	 */
	public DTONumber getDTOPlant(){
		return dtoPlant;
	}

	/**
	 * Sets the dto route.
	 * @param routeID
	 * @param routeNr
	 * @param routeDesc 
	 * @param bSpareRoute 
     * @param iPrintOrderForm
     * @param delScheme 
	 */
	public void setDTORoute(long routeID, int routeNr, String routeDesc, boolean bSpareRoute, int iPrintOrderForm, DeliveryScheme delScheme){
		// Builds a new DTORoute from the parts on each call, replacing any previous one. It is not
		// derived from the route field.
		this.dtoRoute = new DTORoute(routeID, routeNr, routeDesc, bSpareRoute, iPrintOrderForm, delScheme);
	}
	
	/**
	 * Returns the dto route
	 * @return the DTORoute object
	 */
	public DTORoute getDTORoute(){
		return dtoRoute;
	}
	
	/**
	 * Sets the dto truck.
	 * @param dtoCodeDesc is the codedesc of the truck
	 */
	public void setDTOTruck(DTOCodeDesc dtoCodeDesc){
		this.dtoTruck = dtoCodeDesc;
	}

	/**
	 * Returns the truck dto
	 * @return the DTOCodeDesc object
	 */
	public DTOCodeDesc getDTOTruck(){
		return dtoTruck;
	}
	
	/**
	 * Sets the dto driver.
	 * @param dtoEmployee is the DTOEmployee object
	 */
	public void setDTODriver(DTOEmployee dtoEmployee){
		this.dtoDriver = dtoEmployee;
	}

	/**
	 * Returns the driver dto
	 * @return the DTOEmployee object
	 */
	public DTOEmployee getDTODriver(){
		return dtoDriver;
	}
	
	/**
	 * Returns the invoice object charge pay this amount.
	 * @param return the invoice object pay this amount.
	 */
	public double getSumInvoicesChargePayThisAmnt(){
		return sumInvoicesChargePayThisAmnt;
	}

	/**
	 * Sets the invoice object charge pay this amount.
	 * @param sumInvoicesChargePayThisAmnt parameter that stores the invoice object pay this amount.
	 */
	public void setSumInvoicesChargePayThisAmnt(double sumInvoicesChargePayThisAmnt){
		this.sumInvoicesChargePayThisAmnt = sumInvoicesChargePayThisAmnt;
	}

	/**
	 * Returns the invoice object cod pay this amount.
	 * @param return the invoice object cod pay this amount.
	 */
	public double getSumInvoicesCODPayThisAmnt(){
		return sumInvoicesCODPayThisAmnt;
	}

	/**
	 * Sets the invoice object cod pay this amount.
	 * @param sumInvoicesCODPayThisAmnt parameter that stores the invoice object cod pay this amount
	 */
	public void setSumInvoicesCODPayThisAmnt(double sumInvoicesCODPayThisAmnt){
		this.sumInvoicesCODPayThisAmnt = sumInvoicesCODPayThisAmnt;
	}

	/**
	 * Returns the invoice object charge minus adjustment.
	 * @param return the invoice object charge minus adjustment.
	 */
	public double getSumInvoicesTotalChargeMinusAdj(){
		return sumInvoicesTotalChargeMinusAdj;
	}

	/**
	 * Sets the invoice object charge minus adjustment.
	 * @param sumInvoicesTotalChargeMinusAdj parameter that stores the invoice object charge minus adjustment.
	 */
	public void setSumInvoicesTotalChargeMinusAdj(double sumInvoicesTotalChargeMinusAdj){
		this.sumInvoicesTotalChargeMinusAdj = sumInvoicesTotalChargeMinusAdj;
	}

	/**
	 * Returns the invoice object charge plus adjustment.
	 * @param return the invoice object charge plus adjustment.
	 */
	public double getSumInvoicesTotalChargePlusAdj(){
		return sumInvoicesTotalChargePlusAdj;
	}

	/**
	 * Sets the invoice object charge plus adjustment.
	 * @param sumInvoicesTotalChargePlusAdj parameter that stores the invoice object charge plus adjustment.
	 */
	public void setSumInvoicesTotalChargePlusAdj(double sumInvoicesTotalChargePlusAdj){
		this.sumInvoicesTotalChargePlusAdj = sumInvoicesTotalChargePlusAdj;
	}

	/**
	 * Returns the invoice object charge undelivered.
	 * @param return the invoice object charge undelivered
	 */
	public double getSumInvoicesTotalChargeUndelivered(){
			return sumInvoicesTotalChargeUndelivered;
	}

	/**
	 * Sets the invoice object charge undelivery.
	 * @param sumInvoicesTotalChargeUndelivered parameter that stored the invoice object charge undelivery.
	 */
	public void setSumInvoicesTotalChargeUndelivered(double sumInvoicesTotalChargeUndelivered){
		this.sumInvoicesTotalChargeUndelivered= sumInvoicesTotalChargeUndelivered;
	}

	/**
	 * Returns the invoice object cod minus adjustment.
	 * @param return the invoice object cod minus adjustment.
	 */
	public double getSumInvoicesTotalCODMinusAdj(){
			return sumInvoicesTotalCODMinusAdj;
	}

	/**
	 * Sets the invoice object cod minus adjustment.
	 * @param sumInvoicesTotalCODMinusAdj parameter that stored the invoice object cod minus adjustment.
	 */
	public void setSumInvoicesTotalCODMinusAdj(double sumInvoicesTotalCODMinusAdj){
		this.sumInvoicesTotalCODMinusAdj= sumInvoicesTotalCODMinusAdj;
	}

	/**
	 * Returns the invoice object cod plus adjustment.
	 * @param return the invoice object cod plus adjustment.
	 */
	public double getSumInvoicesTotalCODPlusAdj(){
			return sumInvoicesTotalCODPlusAdj;
	}

	/**
	 * Sets the invoice object cod plus adjustment.
	 * @param sumInvoicesTotalCODPlusAdj parameter that stored the invoice object cod plus adjustment.
	 */
	public void setSumInvoicesTotalCODPlusAdj(double sumInvoicesTotalCODPlusAdj){
		this.sumInvoicesTotalCODPlusAdj= sumInvoicesTotalCODPlusAdj;
	}

	/**
	 * Returns the invoice object cod undelivery.
	 * @param return the invoice object cod undelivery.
	 */
	public double getSumInvoicesTotalCODUndelivered(){
			return sumInvoicesTotalCODUndelivered;
	}

	/**
	 * Sets the invoice object cod undelivery.
	 * @param sumInvoicesTotalCODUndelivered parameter that stored the invoice object cod undelivery.
	 */
	public void setSumInvoicesTotalCODUndelivered(double sumInvoicesTotalCODUndelivered){
		this.sumInvoicesTotalCODUndelivered= sumInvoicesTotalCODUndelivered;
	}

	/**
	 * Returns the invoice object cod delayed.
	 * @param return the invoice object cod delayed.
	 */
	public double getSumInvoicesTotalCODDelayed(){
			return sumInvoicesTotalCODDelayed ;
	}

	/**
	 * Sets the invoice object cod delayed.
	 * @param sumInvoicesTotalCODDelayed parameter that stored the invoice object cod delayed.
	 */
	public void setSumInvoicesTotalCODDelayed(double sumInvoicesTotalCODDelayed ){
		this.sumInvoicesTotalCODDelayed = sumInvoicesTotalCODDelayed;
	}

	/**
	 * Returns the invoice charge total collection.
	 * @param return the invoice charge total collection.
	 */
	public double getSumInvoicesTotalChargeCollections(){
			return sumInvoicesTotalChargeCollections;
	}

	/**
	 * Sets the invoice charge total collection.
	 * @param sumInvoicesTotalChargeCollections parameter that stored the invoice charge total collection.
	 */
	public void setSumInvoicesTotalChargeCollections(double sumInvoicesTotalChargeCollections){
		this.sumInvoicesTotalChargeCollections= sumInvoicesTotalChargeCollections;
	}

	/**
	 * Returns the route start mileage.
	 * @param return the route start mileage.
	 */
	public double getStartMileage(){
			return startMileage;
	}

	/**
	 * Sets the route start mileage.
	 * @param mileage parameter that stored the start mileage of the route.
	 */
	public void setStartMileage(double mileage){
		this.startMileage= mileage;
	}

	/**
	 * Returns the route end mileage.
	 * @param return the route end mileage.
	 */
	public double getEndMileage(){
			return endMileage;
	}

	/**
	 * Sets the route end mileage.
	 * @param mileage parameter that stored the end mileage of the route.
	 */
	public void setEndMileage(double mileage){
		this.endMileage= mileage;
	}

	/**
	 * Sets the straight even return status (one of the STRAIGHTRETURN_ values).
	 * @param sts parameter that stored the status of the straight even return.
	 */
	public void setStraightEvenReturnStatus(int sts){
		this.straightEvenReturnStatus= sts;
	}

	/**
	 * Returns the straight even return status (one of the STRAIGHTRETURN_ values).
	 * @param return int corresponding to the status of the straight even return
	 */
	public int getStraightEvenReturnStatus(){
			return straightEvenReturnStatus;
	}

	/**
	 * Sets the optimizing status (one of the OPTIMIZINGSTATUS_ values).
	 * @param st parameter that stored the optimizing status.
	 */
	public void setOptimizingStatus(int st){
		this.optimizingStatus= st;
	}

	/**
	 * Returns the optimizing status (one of the OPTIMIZINGSTATUS_ values).
	 * @param return int corresponding to the optimizing status
	 */
	public int getOptimizingStatus(){
			return optimizingStatus;
	}

	/**
	 * Sets the Route Settlement Printed.
	 * @param b indicates if the route settlement was printed.
	 */
	public void setRouteSettlementPrinted(boolean b){
		this.routeSettlementPrinted=b;
	}

	/**
	 * Is the Route Settlement Printed.
	 * @return true if the route settlement was printed, false otherwise.
	 */
	public boolean isRouteSettlementPrinted(){
		return routeSettlementPrinted;
	}

	/**
	 * Sets the Active Stock Completed.
	 * @param b indicates if the active stock was completed.
	 */
	public void setActiveStockCompleted(boolean b){
		this.activeStockCompleted=b;
	}

	/**
	 * Is Active Stock Completed.
	 * @return true if the active stock was completed, false otherwise.
	 */
	public boolean isActiveStockCompleted(){
		return activeStockCompleted;
	}	
	
	/**
	 * Sets the Route bulk put up
	 * @param b indicates if the route was bulk put up.
	 */
	public void setBulkPutUpRouteCompleted(boolean b){
		this.bulkPutUpRouteCompleted=b;
	}

	/**
	 * Get the Route bulk Put UP Completed
	 * @return true if the route was bulk put up, false otherwise.
	 */
	public boolean isBulkPutUpRouteCompleted(){
		return bulkPutUpRouteCompleted;
	}	
	
	/**
	 * Set the Current Shift Safety Remarks
	 * @param s string with client safety remarks
	 */
	public void setSafetyRemarks(String s){
		this.safetyRemarks=s;
	}

	/**
	 * Get the Current Shift Safety Remarks
	 * @return string with client safety remarks
	 */
	public String getSafetyRemarks(){
		return safetyRemarks;
	}

	/**
	 * Sets the export date.
	 * @param exportDate
	 */
	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	/**
	 * Returns the export date.
	 * @return
	 */
	public Date getExportDate() {
		return exportDate;
	}
	/**
	 * Set the rc shift start number of stops
	 * @param numberOfStops number of stops of the rc shift
	 */
	public void setNumberOfStops(int numberOfStops) {
		this.numberOfStops = numberOfStops;
	}

	/**
	 * Gets the rc shift start number of stops
	 * @return rc shift start number of stops
	 */
	public int getNumberOfStops() {
		return numberOfStops;
	}
	
	/**
	 * Set the rc shift start number of stops in progress
	 * @param stopsInProgress number of stops in progress of the rc shift
	 */
	public void setStopsInProgress(int stopsInProgress) {
		this.stopsInProgress = stopsInProgress;
	}

	/**
	 * Gets the rc shift start number of stops in progress
	 * @return rc shift start number of stops in progress
	 */
	public int getStopsInProgress() {
		return stopsInProgress;
	}
	
	/**
	 * Set the rc shift start number percentage of stops
	 * @param percentage percentage of stops of the rc shift
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	/**
	 * Gets the rc shift start percentage of stops
	 * @return rc shift start percentage of stops
	 */
	public int getPercentage() {
		return percentage;
	}
        
	/**
	 * Get the return status.
	 */
	public int getReturnStatus() {
		return this.returnStatus;
	}

	/**
	 * Set the return status.
	 */
	public void setReturnStatus(int returnStatus) {
		this.returnStatus = returnStatus;
	}

        
        /**
         * Sets if the ruote truck reload level is already calculated.
         * @param truckReloadCalculated
         */
        public void setTruckReloadCalculated(boolean truckReloadCalculated){    
            this.truckReloadCalculated = truckReloadCalculated;
        }
        
        /**
         * Check if the route truck reload level was calculated
         * @return true if the route truck reload level was calculated
         */
        public boolean isTruckReloadCalculated(){
            return this.truckReloadCalculated;
        }
        
        /**
         * Sets the truck code.
         * @param truckcode 
         */
        public void setTruckcode(String truckcode){
            this.truckcode=truckcode;
        }
        
        /**
         * Returns the truck code 
         * @return
         */
        public String getTruckcode(){
            return this.truckcode;
        }
        
        /**
         * Sets the sorting status
         * @param sortingStatus 
         */
        public void setSortingStatus(int sortingStatus){
            this.sortingStatus=sortingStatus;
        }
        
        /**
         * Returns the sorting status
         * @return 
         */
        public int getSortingStatus(){
            return this.sortingStatus;
        }
        
        /**
         * Sets the delivery notes printed flag
         * @param deliveryNotesPrinted 
         */
        public void setDeliveryNotesPrinted(boolean deliveryNotesPrinted){
            this.deliveryNotesPrinted = deliveryNotesPrinted;
        }
        
        /**
         * Returns true when delivery notes were printed. False otherwise.
         * @return 
         */
        public boolean isDeliveryNotesPrinted(){
            return this.deliveryNotesPrinted;
        }
        
        /**
	 * Sets the new products pending RA transactions
         * @param newProductsPending 
         */
        public void setNewProductsPending(int newProductsPending){
            this.newProductsPending = newProductsPending;
        }

        /**
	 * Returns the new products pending RA transactions
         * @return 
         */
        public int getNewProductsPending(){
            return this.newProductsPending;
        }

        /**
	 * Sets the quit products pending RA transactions
         * @param quitProductsPending 
         */
        public void setQuitProductsPending(int quitProductsPending){
            this.quitProductsPending = quitProductsPending;
        }

        /**
	 * Returns the quit products pending RA transactions
         * @return 
         */
        public int getQuitProductsPending(){
            return this.quitProductsPending;
        }

        /**
	 * Sets the modify quantity pending RA transactions
         * @param modifyQuantityPending 
         */
        public void setModifyQuantityPending(int modifyQuantityPending){
            this.modifyQuantityPending = modifyQuantityPending;
        }

        /**
	 * Returns the modify quantity pending RA transactions
         * @return 
         */
        public int getModifyQuantityPending(){
            return this.modifyQuantityPending;
        }

        /**
	 * Sets the temp stops pending RA transactions
         * @param tempStopsPending 
         */
        public void setTempStopsPending(int tempStopsPending){
            this.tempStopsPending = tempStopsPending;
        }

        /**
	 * Returns the temp stops pending RA transactions
         * @return 
         */
        public int getTempStopsPending(){
            return this.tempStopsPending;
        }
        
        /**
	 * Sets the total pending RA transactions
         * @param totalPending 
         */
        public void setTotalPending(int totalPending){
            this.totalPending = totalPending;
        }

        /**
	 * Returns the total pending RA transactions
         * @return 
         */
        public int getTotalPending(){
            return this.totalPending;
        }
        
        /**
	 * Sets the RA transactions if any.
         * @param newRouteAssistantTransaction
         */
        public void setRouteAssistantTransaction(List<RouteAssistantTransaction> newRouteAssistantTransaction){
            // The list reference is stored as given, with no copy and no null check, so
            // getRouteAssistantTransaction can return null.
            this.routeAssistantTransaction = newRouteAssistantTransaction;
        }

        /**
	 * Returns RA transactions
         * @return
         */
        public List<RouteAssistantTransaction> getRouteAssistantTransaction(){
            return this.routeAssistantTransaction; 
        }
        
	/**
	 * Sets the stop changes RA transactions if any.
	 * @param stopChangesPending
	 */
	public void setStopChangesPending(int stopChangesPending) {
		this.stopChangesPending = stopChangesPending;
	}

	/**
	 * Returns the number of stop changes RA transactions.
	 * @return
	 */
	public int getStopChangesPending() {
		return stopChangesPending;
	}
        
	/**
	 * Sets the quantity of new bag transfers.
	 * @param qtyNew
	 */
	public void setQtyNew(int qtyNew) {
		this.qtyNew = qtyNew;
	}

	/**
	 * Use to get the quantity of new bag transfers.
	 * @return the quantity of new bag transfers.
	 */
	public int getQtyNew() {
		return qtyNew;
	}
	
	/**
	 * Sets the quantity of in progress bag transfers.
	 * @param qtyInProgress
	 */
	public void setQtyInProgress(int qtyInProgress) {
		this.qtyInProgress = qtyInProgress;
	}

	/**
	 * Use to get the quantity of in progress bag transfers.
	 * @return the quantity of in progress bag transfers.
	 */
	public int getQtyInProgress() {
		return qtyInProgress;
	}
	
	/**
	 * Sets the quantity of completed bag transfers.
	 * @param qtyCompleted
	 */
	public void setQtyCompleted(int qtyCompleted) {
		this.qtyCompleted = qtyCompleted;
	}

	/**
	 * Use to get the quantity completed of bag transfers.
	 * @return the quantity completed of bag transfers.
	 */
	public int getQtyCompleted() {
		return qtyCompleted;
	}
	
	/**
	 * Sets the unloading bag processing status.
	 * @param unloadingStatus
	 */
	public void setUnloadingStatus(int unloadingStatus) {
		this.unloadingStatus = unloadingStatus;
	}

	/**
	 * Use to get the unloading bag processing status.
	 * @return the unloading bag processing status.
	 */
	public int getUnloadingStatus() {
		return unloadingStatus;
	}
	
	/**
	 * Sets the sorting bag processing status.
	 * @param sortingStatusBag
	 */
	public void setSortingStatusBag(int sortingStatusBag) {
		this.sortingStatusBag = sortingStatusBag;
	}

	/**
	 * Use to get the sorting bag processing status.
	 * @return the sorting bag processing status.
	 */
	public int getSortingStatusBag() {
		return sortingStatusBag;
	}
	
	/**
	 * Sets the number of bags generated.
	 * @param noOfBagsGenerated
	 */
	public void setNoOfBagsGenerated(int noOfBagsGenerated) {
		this.noOfBagsGenerated = noOfBagsGenerated;
	}

	/**
	 * Use to get the number of bags generated.
	 * @return the number of bags generated.
	 */
	public int getNoOfBagsGenerated() {
		return noOfBagsGenerated;
	}
	
	/**
	 * Sets the number of bags processed.
	 * @param noOfBagsProcessed
	 */
	public void setNoOfBagsProcessed(int noOfBagsProcessed) {
		this.noOfBagsProcessed = noOfBagsProcessed;
	}

	/**
	 * Use to get the number of bags processed.
	 * @return the number of bags processed.
	 */
	public int getNoOfBagsProcessed() {
		return noOfBagsProcessed;
	}
	
	/**
	 * Sets the number of bags not processed.
	 * @param noOfBagsNotProcessed
	 */
	public void setNoOfBagsNotProcessed(int noOfBagsNotProcessed) {
		this.noOfBagsNotProcessed = noOfBagsNotProcessed;
	}

	/**
	 * Use to get the number of bags not processed.
	 * @return the number of bags not processed.
	 */
	public int getNoOfBagsNotProcessed() {
		return noOfBagsNotProcessed;
	}
	
	/**
	 * Sets the number of bags received.
	 * @param noOfBagsReceived
	 */
	public void setNoOfBagsReceived(int noOfBagsReceived) {
		this.noOfBagsReceived = noOfBagsReceived;
	}

	/**
	 * Use to get the number of bags received.
	 * @return the number of bags received.
	 */
	public int getNoOfBagsReceived() {
		return noOfBagsReceived;
	}
	
	/**
	 * Sets the number of bags sorted.
	 * @param noOfBagsSorted
	 */
	public void setNoOfBagsSorted(int noOfBagsSorted) {
		this.noOfBagsSorted = noOfBagsSorted;
	}

	/**
	 * Use to get the number of bags sorted.
	 * @return the number of bags sorted.
	 */
	public int getNoOfBagsSorted() {
		return noOfBagsSorted;
	}
	
	/**
	 * Sets the number of bags to be sorted.
	 * @param noOfBagsToSort
	 */
	public void setNoOfBagsToSort(int noOfBagsToSort) {
		this.noOfBagsToSort = noOfBagsToSort;
	}

	/**
	 * Use to get the number of bags to be sorted.
	 * @return the number of bags to be sorted.
	 */
	public int getNoOfBagsToSort() {
		return noOfBagsToSort;
	}
	
	/**
	 * Sets the number of bags to be returned.
	 * @param noOfBagsToBeReturned
	 */
	public void setNoOfBagsToBeReturned(int noOfBagsToBeReturned) {
		this.noOfBagsToBeReturned = noOfBagsToBeReturned;
	}

	/**
	 * Use to get the number of bags to be returned.
	 * @return the number of bags to be returned.
	 */
	public int getNoOfBagsToBeReturned() {
		return noOfBagsToBeReturned;
	}
	
	/**
	 * Sets the number of bags to be returned sorted.
	 * @param noOfBagsToBeReturnedSorted
	 */
	public void setNoOfBagsToBeReturnedSorted(int noOfBagsToBeReturnedSorted) {
		this.noOfBagsToBeReturnedSorted = noOfBagsToBeReturnedSorted;
	}

	/**
	 * Use to get the number of bags to be returned sorted.
	 * @return the number of bags to be returned sorted.
	 */
	public int getNoOfBagsToBeReturnedSorted() {
		return noOfBagsToBeReturnedSorted;
	}
	
	/**
	 * Sets the number of bags to be returned to sort.
	 * @param noOfBagsToBeReturnedToSort
	 */
	public void setNoOfBagsToBeReturnedToSort(int noOfBagsToBeReturnedToSort) {
		this.noOfBagsToBeReturnedToSort = noOfBagsToBeReturnedToSort;
	}

	/**
	 * Use to get the number of bags to be returned to sort.
	 * @return the number of bags to be returned to sort.
	 */
	public int getNoOfBagsToBeReturnedToSort() {
		return noOfBagsToBeReturnedToSort;
	}
	
	/**
	 * Sets the scrutiny status.
	 * @param scrutinyStatus
	 */
	public void setScrutinyStatus(int scrutinyStatus){
		this.scrutinyStatus = scrutinyStatus;
	}
	
	/**
	 * Sets the customer ID's list for the route control
	 * @param customerIDList
	 */
	public void setCustomerIDList(ArrayList<CustomerLink> customerIDList){
		// The list reference is stored as given. Unlike the getter's empty-list fallback, the
		// stored value may be null.
		this.customerIDList = customerIDList;
	}
	
	/**
	 * Use to get the scrutiny status.
	 * @return the scrutiny status.
	 */
	public int getScrutinyStatus(){
		return scrutinyStatus;
	}
	/**
	 * Use to get the customer ID's list for the route control
	 * @return the customer ID's list 
	 */
	public ArrayList<CustomerLink> getCustomerIDList(){
		// A missing list is returned as a new empty list that is not stored. Items added to that
		// returned list are lost, whereas with a stored list the caller mutates the internal list
		// directly.
		if(customerIDList==null)
			return new ArrayList<>();
		else
			return customerIDList;
	}
	
	public void setPackingNoteGeneration(int packingNoteGeneration) {
		this.packingNoteGeneration = packingNoteGeneration;
	}
	
	public int getPackingNoteGeneration() {
		return packingNoteGeneration;
	}

	
	/**
	 * The parameter is named as a status, but it is stored as the number of connected users.
	 */
	public void setNoOfConnectedUsers(int statusOfConnectedUsers) {
		this.noOfConnectedUsers = statusOfConnectedUsers;
	}
	
	public int getNoOfConnectedUsers() {
		return noOfConnectedUsers;
	}

	/**
	 * Sets the total needed PO numbers for the route control
	 * @param sumInvoicesTotalPONeeded
	 */
	public void setSumInvoicesTotalPONeeded(double sumInvoicesTotalPONeeded){
		this.sumInvoicesTotalPONeeded = sumInvoicesTotalPONeeded;
	}
	/**
	 * Use to get the total needed PO numbers for the route control
	 * @return the total needed PO numbers for the route control 
	 */
	public double getSumInvoicesTotalPONeeded(){
			
			return sumInvoicesTotalPONeeded;
		
	
	}


	public void setNoOfTotalTransactions(int noOfTotalTransactions) {
		this.noOfTotalTransactions = noOfTotalTransactions;
	}

	public int getNoOfTotalTransactions() {
		return noOfTotalTransactions;
	}

	public void setNoOfTransactionsForApproval(int noOfTransactionsForApproval) {
		this.noOfTransactionsForApproval = noOfTransactionsForApproval;
	}

	public int getNoOfTransactionsForApproval() {
		return noOfTransactionsForApproval;
	}

	public void setNoOfRejectedTransactions(int noOfRejectedTransactions) {
		this.noOfRejectedTransactions = noOfRejectedTransactions;
	}

	public int getNoOfRejectedTransactions() {
		return noOfRejectedTransactions;
	}

	public void setNoOfInvoiceLineAdjTransactions(int noOfInvoiceLineAdjTransactions) {
		this.noOfInvoiceLineAdjTransactions = noOfInvoiceLineAdjTransactions;
	}

	public int getNoOfInvoiceLineAdjTransactions() {
		return noOfInvoiceLineAdjTransactions;
	}

	public void setNoOfOrderTransactions(int noOfOrderTransactions) {
		this.noOfOrderTransactions = noOfOrderTransactions;
	}

	public int getNoOfOrderTransactions() {
		return noOfOrderTransactions;
	}

	public void setNoOfUndeliveredStops(int noOfUndeliveredStops) {
		this.noOfUndeliveredStops = noOfUndeliveredStops;
	}

	public int getNoOfUndeliveredStops() {
		return noOfUndeliveredStops;
	}

	public void setLossAndRuinAmnt(double lossAndRuinAmnt) {
		this.lossAndRuinAmnt = lossAndRuinAmnt;
	}

	public double getLossAndRuinAmnt() {
		return lossAndRuinAmnt;
	}

	/**
	 * Get the RC's parking expense
	 * @return the expense
	 */
	public double getExpenseparking() {
		return expenseparking;
	}

	/**
	 * Sets the RC's parking expense
	 * @param expenseparking
	 */
	public void setExpenseparking(double expenseparking) {
		this.expenseparking = expenseparking;
	}

	/**
	 * Get the RC's tolls expense
	 * @return the expense
	 */
	public double getExpensetolls() {
		return expensetolls;
	}

	/**
	 * Sets the RC's tolls expense
	 * @param expensetolls
	 */
	public void setExpensetolls(double expensetolls) {
		this.expensetolls = expensetolls;
	}

	/**
	 * Get the RC's fuel expense
	 * @return the expense
	 */
	public double getExpensefuel() {
		return expensefuel;
	}

	/**
	 * Sets the RC's fuel expense
	 * @param expensefuel
	 */
	public void setExpensefuel(double expensefuel) {
		this.expensefuel = expensefuel;
	}

	/**
	 * Get the RC's repair expense
	 * @return the expense
	 */
	public double getExpenserepair() {
		return expenserepair;
	}

	/**
	 * Sets the RC's repair expense
	 * @param expenserepair
	 */
	public void setExpenserepair(double expenserepair) {
		this.expenserepair = expenserepair;
	}

	/**
	 * Get the RC's food expense
	 * @return the expense
	 */
	public double getExpensefood() {
		return expensefood;
	}

	/**
	 * Sets the RC's food expense
	 * @param expensefood
	 */
	public void setExpensefood(double expensefood) {
		this.expensefood = expensefood;
	}

	/**
	 * Get the RC's lodging expense
	 * @return the expense
	 */
	public double getExpenselodging() {
		return expenselodging;
	}

	/**
	 * Sets the RC's lodging expense
	 * @param expenselodging
	 */
	public void setExpenselodging(double expenselodging) {
		this.expenselodging = expenselodging;
	}

	/**
	 * Get the RC's ra android apk version
	 * @return the int version of the ra android apk
	 */
	public int getRaandroidversion() {
		return raandroidversion;
	}

	/**
	 * Sets the RC's ra android version
	 * @param raandroidversion
	 */
	public void setRaandroidversion(int raandroidversion) {
		this.raandroidversion = raandroidversion;
	}
        

        /**
         * Sets the Workstation ID
         * @param lockWorkstationID is the ID of the workstation locking the rc
         */
        public void setLockWorkstationID(long lockWorkstationID) {
            this.lockWorkstationID = lockWorkstationID;
        }
        
        /**
         * Returns the ID of the workstation locking the rc
         * @return the workstation ID
         */
        public long getLockWorkstationID() {
            return this.lockWorkstationID;
        }

        
        /**
         * Sets the Timestamp for locking the rc
         * @param lockTimestamp
         */
        public void setLockTimestamp(Timestamp lockTimestamp) {
            this.lockTimestamp = lockTimestamp;
        }
        
        /**
         * Returns the timestamp when the rc was locked
         * @return lockTimestamp
         */
        public Timestamp getLockTimestamp() {
            return this.lockTimestamp;
        }
	
	/**
	 * Sets the email status for the RC route USAGE RPT.
	 * @param emailStatusCNTUsageRPT
	 */
	public void setEmailStatusCNTUsageRPT(int emailStatusCNTUsageRPT){
		this.emailStatusCNTUsageRPT=emailStatusCNTUsageRPT;
	}
	/**
	 * Gets the email status for the RC route USAGE RPT.
	 */
	public int getEmailStatusCNTUsageRPT(){
		return this.emailStatusCNTUsageRPT;
	}
	
        /**
         * Whether the route has delivery notes not assigned or not.
         */
	public boolean isDnNotAssigned() {
		return dnNotAssigned;
	}

	
	/**
	 * Sets the delivery note not assigned flag. 
	 */
	public void setDnNotAssigned(boolean dnNotAssigned) {
		this.dnNotAssigned = dnNotAssigned;
	}

	/**
	 * If the route is a relief one or not.
	 */
	public void setReliefDriver(boolean relief) {
		this.reliefDriver = relief;
	}

	/**
	 * Whether the route is a relief one or not
	 * @return 
	 */
	public boolean isReliefDriver() {
		return reliefDriver;
	}
	
	/**
	 * Sets whether the route has only pick stops.
	 * @param hasOnlyPickStops
	 */
	public void setHasOnlyPickStops(boolean hasOnlyPickStops) {
		this.hasOnlyPickStops = hasOnlyPickStops;
	}

	/**
	 * Whether the route has only pick stops or not.
	 * @return
	 */
	public boolean hasOnlyPickStops() {
		return hasOnlyPickStops;
	}
	
	/**
	 * This is used to set the different dn not assigned states. The states DNNOTASSIGNED_NOT_CHECKED 
	 * and DNNOTASSIGNED_CHECKED, number 0 and 1, is used to know if the rc has dns assigned (see method isDnNotAssigned()).
	 * Plus there is an extra state DNNOTASSIGNED_CHECKED_AND_RED.
	 */
	public void setDnNotAssignedInteger(int dnNotAssignedInteger) {
		// No range check is applied. The value is kept separately from the boolean dnNotAssigned,
		// and setting one does not update the other.
		this.dnNotAssignedInteger = dnNotAssignedInteger;
	}
	
	public int getDnNotAssignedInteger() {
		return dnNotAssignedInteger;
	}

	public void setRouteControlExtraInfo(RouteControlExtraInfo routeControlExtraInfo) {
		this.routeControlExtraInfo = routeControlExtraInfo;
	}
	
	public RouteControlExtraInfo getRouteControlExtraInfo() {
		return routeControlExtraInfo;
	}
	
	public void setNumberOfContainers(long numberOfContainers) {
		this.numberOfContainers = numberOfContainers;
	}
	
	public long getNumberOfContainers() {
		return numberOfContainers;
	}
	
	/**
	 * True if the StatusRouteControl linked to the run sheet saved with keep in progress. 
	 * If true then when new transactions were added we should not change the StatusRouteControl
	 * either to InProgress or Completed
	 * @param keepInProgressStatus
	 */
	public void setKeepInProgressStatus(boolean keepInProgressStatus) {
		// This only stores the flag. Honouring it when transactions are added is left to the
		// callers that read isKeepInProgressStatus.
		this.keepInProgressStatus = keepInProgressStatus;
	}
	
	public boolean isKeepInProgressStatus(){
		return keepInProgressStatus;
	}
	
	/**
	 * Set the total amount of paid in advance used within the route
	 * @param paidInAdvanceUsed
	 */
	public void setPaidInAdvanceUsed(double paidInAdvanceUsed) {
		this.paidInAdvanceUsed = paidInAdvanceUsed;
	}

	public double getPaidInAdvanceUsed() {
		return paidInAdvanceUsed;
	}

	public void setSalesNoteCustomerList(ArrayList<Long> salesNoteCustomerList) {
		this.salesNoteCustomerList = salesNoteCustomerList;
	}
	
	public boolean hasSalesNote(long customerID) {
		// Null-safe: a null list means no customer has a sales note. The contains check boxes
		// customerID to Long and compares with equals, so it matches by value.
		return salesNoteCustomerList != null && salesNoteCustomerList .contains(customerID);
	}

	public boolean isMainRoute() {
		return mainRoute;
	}

	public void setMainRoute(boolean mainRoute){
		this.mainRoute=mainRoute;
	}

	/**
	 * Sets the route extra info.
	 * @param routeExtraInfo
	 */
	public void setRouteExtraInfo(RouteExtraInfo routeExtraInfo) {
		this.routeExtraInfo = routeExtraInfo;
	}
	
	public RouteExtraInfo getRouteExtraInfo() {
		return routeExtraInfo;
	}
	
	/**
	 * True if there is a main RC or, if not, if a main route exists and it starts before this route current driving date
	 * @return
	 */
	public boolean isVirtualRoute() {
		// Virtual when either condition holds. First, an extra-info record points to a main route
		// control. Second, route extra info names a main route whose start date is strictly before
		// this drivingDate; an equal date does not count. In the second branch a null main-route
		// start date throws, and so does a null drivingDate, because before() is called on the
		// start date with drivingDate as the argument.
		return (getRouteControlExtraInfo()!=null && getRouteControlExtraInfo().getMainRouteControl()!=null) 
					|| (getRouteExtraInfo() != null && getRouteExtraInfo().getMainRoute()!=null &&
							getRouteExtraInfo().getMainRouteStartDate().before(drivingDate));
	}

	public double getProgressionPercentage() {
		return progressionPercentage;
	}

	public void setProgressionPercentage(double progressionPercentage) {
		this.progressionPercentage = progressionPercentage;
	}

	
	public Timestamp getBulkPutUpFirstTimestamp() {
		return bulkPutUpFirstTimestamp;
	}

	
	public void setBulkPutUpFirstTimestamp(Timestamp bulkPutUpFirstTimestamp) {
		this.bulkPutUpFirstTimestamp = bulkPutUpFirstTimestamp;
	}

	
	public Timestamp getBulkPutUpLastTimestamp() {
		return bulkPutUpLastTimestamp;
	}

	
	public void setBulkPutUpLastTimestamp(Timestamp bulkPutUpLastTimestamp) {
		this.bulkPutUpLastTimestamp = bulkPutUpLastTimestamp;
	}
	
	public long getBulkPutUpUserID() {
		return bulkPutUpUserID;
	}

	public void setBulkPutUpUserID(long bulkPutUpUserID) {
		this.bulkPutUpUserID = bulkPutUpUserID;
	}

	public long getNoOfProcessedPn() {
		return noOfProcessedPn;
	}

	public void setNoOfProcessedPn(long noOfProcessedPn) {
		this.noOfProcessedPn = noOfProcessedPn;
	}

	public boolean shouldGenerateSoilTickets() {
		return shouldGenerateSoilTickets;
	}

	public void setShouldGenerateSoilTickets(boolean shouldGenerateNoSoilTicket) {
		// The parameter name reads as the opposite, but the value is stored unchanged and returned
		// as is by shouldGenerateSoilTickets. true means the tickets should be generated.
		this.shouldGenerateSoilTickets = shouldGenerateNoSoilTicket;
	}

	public RouteControlRADownload getRouteControlRADownload() {
		return routeControlRADownload;
	}

	public void setRouteControlRADownload(RouteControlRADownload routeControlRADownload) {
		this.routeControlRADownload = routeControlRADownload;
	}
	
	public RouteControlFinalization getRouteControlFinalization() {
		return routeControlFinalization;
	}

	public void setRouteControlFinalization(RouteControlFinalization routeControlFinalization) {
		this.routeControlFinalization = routeControlFinalization;
	}
	
}
