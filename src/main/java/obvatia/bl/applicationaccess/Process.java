/*
 * Represents one process record: a PersistentObject id plus a description and an active flag, with
 * int constants naming the known ids. getLogFileName turns the id into a log file name. If its
 * switch has a case for the id, it returns that fixed name; otherwise it camel-cases the
 * description, so for those ids the description must be set before the call.
 * isRestrictedLoggingToFile and isLoggingRouteControlId compare the same id against literal values
 * to choose how logging behaves. Both constructors pass the id to the superclass and then reset
 * the two fields through fillDefaultValues.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * Each int constant is the id of one process record. getLogFileName gives many of them a fixed log
 * file name, and every other id gets a name derived from the description.
 */
public class Process extends PersistentObject {
	public static final int PROCESS_STATUS_QUO_PCS_IN_CIRC = 1;
	public static final int PROCESS_STATUS_QUO_SETS_IN_CIRC = 2;
	public static final int PROCESS_STATUS_QUO_WEARERS = 3;
	/**
	 * Unlike its neighbours 1 to 3 and 5 to 7, this id has no case in getLogFileName, so its log
	 * file name is built from the description.
	 */
	public static final int PROCESS_STATUS_QUO_QUANTITY = 4;
	public static final int PROCESS_STATUS_QUO_RESIDUAL_VALUE = 5;
	public static final int PROCESS_STATUS_QUO_MATS_IN_CIRC = 6;
	public static final int PROCESS_STATUS_QUO_MAX_PCS_IN_CIRC = 7;
	/**
	 * No constant takes 8 to 11. Of the ids 12 to 20, only 17 and 18 lack a case in getLogFileName
	 * and fall back to the description.
	 */
	public static final int PROCESS_PUT_ITEMS_IN_CIRC = 12;
	public static final int PROCESS_PUT_AUTOREPLACEMENT_FLAG = 13;
	public static final int PROCESS_IMPORT_STOCKCOUNT_HHT = 14;
	public static final int PROCESS_ANNIVERSARY_PRICE_UPDATE = 15;
	public static final int PROCESS_IMPORT_EASY_MOBIDIK = 16;
	public static final int PROCESS_EXPORT_LINE_CARDS = 17;
	public static final int PROCESS_IMPORT_SOIL_COUNTS = 18;
	public static final int PROCESS_EXPORT_GARMENT_DISPENSER = 19;
	public static final int PROCESS_IMPORT_GARMENT_DISPENSER = 20;
	/**
	 * These two ids, and 25 further down, have no case in getLogFileName, so their log file names
	 * come from the description.
	 */
	public static final int PROCESS_EMAIL_INVOICES = 21;
	public static final int PROCESS_EMAIL_STATEMENTS = 22;
	public static final int PROCESS_STATUS_QUO_LEASE = 23;
	public static final int PROCESS_STATUS_QUO_STOCK_CHARGE = 24;
	public static final int PROCESS_EMAIL_DIRECT_INVOICES = 25;
	/**
	 * No constant takes 26 to 28. The ids 29, 30 and 32 to 35 have no case in getLogFileName,
	 * while 31 between them has a fixed name.
	 */
	public static final int PROCESS_PUT_SEASONAL_FLAG = 29;
	public static final int PROCESS_ON_SITE_INVENTORY = 30;
	public static final int PROCESS_GRACE_PERIOD_MAINTAINANCE = 31;
	public static final int PROCESS_SORT_BATCH_PREPARATION = 32;
	public static final int PROCESS_CLEANUP_GARMENT_SCANS = 33;
	public static final int PROCESS_CLEANUP_CONTAINER_SCANS = 34;
	public static final int PROCESS_TURNOVERFORECAST = 35;
	public static final int PROCESS_STATUS_QUO_COSTS_PBA = 36;
	public static final int PROCESS_INTERNAL_VALUE_CALC = 37;
	public static final int PROCESS_STATUS_QUO_CLEAN_UP = 38;
	public static final int PROCESS_STATUS_QUO_COMPRESS = 39;
	/**
	 * The ids 40 to 42 and 44 to 47 have no case in getLogFileName and use the description; 43
	 * between them has a fixed name.
	 */
	public static final int PROCESS_IMPORT_ACCOUNT_RECEIVABLE_LATE_CHARGE = 40;
	public static final int PROCESS_EXPORT_ACCOUNT_RECEIVABLE_CUSTOMER_INFO = 41;
	public static final int PROCESS_EXPORT_ACCOUNT_RECEIVABLE_INFO = 42;
	public static final int PROCESS_TEMPORARY_WEARERINVENTORY_RENT_STOP = 43;
	public static final int PROCESS_IMPORT_PAYMENTCONDITIONS_AXAPTA = 44;
	public static final int PROCESS_IMPORT_WORKORDERS_AXAPTA = 45;
	public static final int PROCESS_EXPORT_INVOICES_AXAPTA = 46;
	public static final int PROCESS_EXPORT_STOCK_TRANSACTIONS = 47;
	public static final int PROCESS_DISABLE_SOIL_COUNT_PER_PRODUCT = 48;
	/**
	 * The ids 49 to 52 fall back to the description and 53 has a fixed name. From 54 up to 74,
	 * none of the ids has a case in getLogFileName.
	 */
	public static final int PROCESS_IMPORT_PRODUCTS_FROM_AXAPTA = 49;
	public static final int PROCESS_MOVE_GARMENTS_TO_ORIGINAL_CUSTOMER = 50;
	public static final int PROCESS_CALCULATE_COMMISSION = 51;	
	public static final int PROCESS_EXPORT_TO_DOCUWARE = 52;
	public static final int PROCESS_AVERAGE_CALCULATION_STANDARD_DELIVERIES = 53;
	public static final int PROCESS_EXPORT_CUSTOMERS_TO_COBRA = 54;
	public static final int PROCESS_EXPORT_INVOICES_TO_STRALFORS = 55;	
	public static final int PROCESS_WEARER_GARMENT_BUDGETS  = 56;
	public static final int PROCESS_EXPORT_EDI_OIO  = 57;
	public static final int PROCESS_EXPORT_POS_CUSTOMERS = 58;
	public static final int PROCESS_EXPORT_POS_INVOICES = 59;
	public static final int PROCESS_EXPORT_POS_PURCHASEORDERS = 60;
	public static final int PROCESS_EXPORT_POS_RECEIPTS = 61;
	public static final int PROCESS_EXPORT_POS_INVDAILY = 62;
	public static final int PROCESS_IMPORT_POS_PAYMENTS = 63;
	public static final int PROCESS_UPDATE_CONTRACT_PRICES = 64; 
	public static final int PROCESS_AUTOMATIC_CONTRACT_EXTENSION = 65;
	public static final int PROCESS_IMPORT_ORDERS = 66;
	public static final int PROCESS_IMPORT_HL7_CONNECTIONS = 67;	
	public static final int PROCESS_EXPORT_DEL_NOTES = 68;	
	public static final int PROCESS_IMPORT_DW = 69;
	public static final int PROCESS_CLEAN_WEBSRVLOG = 70;
	public static final int PROCESS_STATUS_QUO_REF_PCS_IN_CIRC = 71;
	public static final int PROCESS_STATUS_QUO_REF_MATS_IN_CIRC = 72;
	public static final int PROCESS_GENERATE_INTERNAL_STOCK_DELIVERY_ORDERS = 73;
	public static final int PROCESS_CLEAN_UP_DELIVERY_SCANS = 74;
	/**
	 * Every id from 75 through 88 has a fixed log file name in getLogFileName.
	 */
	public static final int PROCESS_INVOICE_JOB = 75;
	public static final int PROCESS_CHECK_MOUNTING_ORDER_AVAILABILITY = 76;
	public static final int PROCESS_EXPORT_INDAUT = 77;
	public static final int PROCESS_IMPORT_INDAUT = 78;
	public static final int PROCESS_IMPORT_SOIL_SCANS = 79;
	public static final int PROCESS_AUTOMATIC_BILLING = 80;
	public static final int PROCESS_IMPORT_PDS = 81;
	public static final int PROCESS_CLEAN_UP_LOG = 82;	
	public static final int PROCESS_COLLECT_HTS_FINANCIAL_STOCK_TRANS = 83;	
	public static final int PROCESS_EXPORT_HTS_FINANCIAL_STOCK_TRANS = 84;
	public static final int PROCESS_SETTLE_WEB_CATALOG_ROUTES = 85;
	public static final int PROCESS_CLEAN_UP_WEARERS = 86;
	public static final int PROCESS_REVENUE_GROWTH = 87;
	public static final int PROCESS_STATUS_QUO_AR_SNAPSHOT = 88;
	/**
	 * No constant takes 89, so this id follows 88 directly.
	 */
	public static final int PROCESS_USER_DEFINED_DATABASE_SCRIPT = 90;
	public static final int PROCESS_EXPORT_INVOICES_TO_ETRA = 91;
	/**
	 * The ids 92 to 94 and 97 fall back to the description in getLogFileName, while 95 and 96 have
	 * fixed names.
	 */
	public static final int PROCESS_IMPORT_WMU_WEBSALES = 92;
	public static final int PROCESS_EXPORT_WMU_WEBSALES = 93;
	public static final int PROCESS_EXPORT_INVOICES_TO_ITELLA = 94;
	public static final int PROCESS_CLEAN_UP_HISTORICAL_INVOICE_DATA = 95;
	public static final int PROCESS_IMPORT_LCT_TRANSACTIONS = 96;
	public static final int PROCESS_GENERIC_PURGE = 97;
	public static final int PROCESS_EXPORT_CREDITCARD_TRANSACTIONS = 98;
	public static final int PROCESS_IMPORT_CREDITCARD_TRANSACTIONS = 99;
	/**
	 * The ids 100 to 102 have no case in getLogFileName; 98 and 99 just above them return their
	 * fixed names directly.
	 */
	public static final int PROCESS_SEND_DELIVERY_NOTES_BY_EMAIL = 100;
	public static final int PROCESS_SEND_CONSIGNMENT_NOTES_BY_EMAIL = 101;
    public static final int PROCESS_INACTIVATE_CUSTOMER_DELIVERY_SCHEMES = 102;
	public static final int PROCESS_PRINT_PICK_ORDERS = 103;
	public static final int PROCESS_LOSS_FOR_POOL_ITEMS = 104;
	public static final int PROCESS_GENERATE_FINANCE_CHARGES = 105;
	public static final int PROCESS_GENERATE_AND_PRINT_STATEMENTS = 106;
	public static final int PROCESS_EXPORT_INVOICES_TO_GP = 107;
	/**
	 * This id has no case in getLogFileName, unlike 103 to 107 just before it.
	 */
	public static final int PROCESS_EXPORT_INVOICES_TO_PDF = 108;
	public static final int PROCESS_IMPORT_CUSTOMERS_ONHOLD_FROMGP = 109;
	public static final int PROCESS_IMPORT_SALESITEMCOST_FROMGP = 110;
	/**
	 * The ids 111, 112, 114 and 115 have no case in getLogFileName and use the description; 109,
	 * 110 and 113 have fixed names.
	 */
	public static final int PROCESS_IMPORT_DIRECTSALESITEM_FROMGP = 111;
	public static final int PROCESS_EXPORT_DISPATCHEDSALESITEM_TOGP = 112;
	public static final int PROCESS_EXPORT_INVOICES_EXTERNAL_PRINTING = 113;
	public static final int PROCESS_GEN_FIN_CHARGES_AND_GEN_AND_PRINT_STATEMENTS = 114;
	public static final int PROCESS_EMAIL_PROOF_OF_DELIVERY = 115;
	/**
	 * Every id from 116 to 129 has a fixed log file name in getLogFileName.
	 */
	public static final int PROCESS_FILL_SIZE_RATIO = 116;
	public static final int PROCESS_EXPORT_SAPERION_PDF_ARCHIVING = 117;
	public static final int PROCESS_UPDATE_DELIVERY_DATE_LLG = 118;
	public static final int PROCESS_SCRUTINY = 119;
	public static final int PROCESS_DETERMINE_SLOW_FAST_MOVERS = 120;
	public static final int PROCESS_COMPLETE_WEIGHINGTICKETS = 121;
	public static final int PROCESS_ADD_OR_DELVAR_TO_EXISTINGPN = 122;
	public static final int PROCESS_AUTO_COMPLETE_CLEANROOM_CHARGES = 123;
	public static final int PROCESS_STATUS_QUO_HISTORIC_RESIDUAL_VALUE = 124;
	public static final int PROCESS_IMPORT_CONTRACT_PURCHASE_ORDER = 125;
	public static final int PROCESS_DELIVERED_QUANTITIES_PLANNED_DATA = 126;
	public static final int PROCESS_RECALCULATE_NORM_STOCK_LEVELS = 127;
	public static final int PROCESS_RECALCULATE_STANDARD_DELIVERIES = 128;
	public static final int PROCESS_FILL_WEIGHT_BASED_DELIVERYHISTORY = 129;
	/**
	 * The ids 130 to 132 have no case in getLogFileName, 133 to 137 have fixed names, and 138 to
	 * 140 again fall back to the description.
	 */
	public static final int PROCESS_SEND_CONTAINER_USAGE_REPORT_BY_EMAIL = 130;
	public static final int PROCESS_IMPORT_PERL_STOCK_COUNTS = 131;
	public static final int PROCESS_DELIVERY_EFFICIENCY_CHECK = 132;
	public static final int PROCESS_CHARGE_TO_PRODUCT_WEEKLY = 133;
	public static final int PROCESS_CHARGE_TO_PRODUCT_DAILY = 134;
	public static final int PROCESS_CLOSE_REMIT_BATCH_PORTAL = 135;
	public static final int PROCESS_PRODUCTION_BUFFER_SNAPSHOTS = 136;
	public static final int PROCESS_SETTLE_SUBCONTRACTOR_ROUTES = 137;
	public static final int PROCESS_EMAIL_CLIENT_INVOICES = 138;
	public static final int PROCESS_FILL_DELIVERY_AVERAGE = 139;
	public static final int PROCESS_CREATE_RESIDENTIAL_INSCAN = 140;
	public static final int PROCESS_CHIPPING_RATE_STANDARD = 141;
	public static final int PROCESS_CHIPPING_RATE_STOCKLEVEL = 142;
	/**
	 * This id and 147 and 149 have no case in getLogFileName. The ids 141, 142, 144 to 146 and 148
	 * have fixed names.
	 */
	public static final int PROCESS_AUTOMATIC_RENEWAL_FREEOFCHARGE_ADJUSTMENTS = 143; 
	/**
	 * Unlike every other id constant here, this one lacks the PROCESS_ prefix, so a search for
	 * that prefix misses it.
	 */
	public static final int SEND_DOCUMENT_VIA_EMAIL = 144;
	public static final int PROCESS_CREDITCARD_TRANSACTIONS_EBIZCHARGE = 145;
	public static final int PROCESS_HUNGARIAN_TAX_EXPORT = 146;
	public static final int PROCESS_GENERATE_FIN_CHARGES_AND_STATEMENTS = 147;
	public static final int PROCESS_GENERATE_DELIVERY_LOT = 148;
	public static final int PROCESS_FILLROUTESTATUSCONTROL = 149;
	/**
	 * This value sits between 149 and 150 in numeric order. Ids are not declared in ascending
	 * order, so check the whole list for clashes when adding one.
	 */
	public static final int PROCESS_COMPLETE_CONTACTS = 153;
	/**
	 * The ids 150 to 152 have fixed names in getLogFileName, as does 153 declared just above.
	 */
	public static final int PROCESS_HUNGARIAN_TAX_EXPORT_XML = 150;
	public static final int PROCESS_MARK_POOL_ITEMS_LOST_IN_PLANT = 151;
	public static final int PROCESS_FOUND_POOL_ITEMS_LOST_IN_PLANT = 152;
	public static final int PROCESS_EXPORT_DELIVERY_NOTES_TO_GALAXIE = 154;
	public static final int PROCESS_CREATE_CREDIT_CARD_PAYMENT = 155;
	/**
	 * This id has no case in getLogFileName, while 154, 155 and 157 to 160 have fixed names.
	 */
	public static final int PROCESS_CLEAN_UP_LOST_ITEMS_FLAGS = 156;
	public static final int PROCESS_TAKE_ELECTRONIC_PAYMENT = 157;
	public static final int PROCESS_REFRESH_CREDIT_CARD_TOKENS = 158;
	public static final int PROCESS_GENERATE_WORK_ORDER_FOR_REPLENISHMENT = 159;
	public static final int PROCESS_IMPORT_VERTEX_BCI_TAX_RESPONSE = 160;
	
	/**
	 * Every id from 161 through 178 has a fixed log file name in getLogFileName.
	 */
	public static final int PROCESS_AUTOMATIC_SETTLEMENT = 161;
	public static final int PROCESS_VERTEX_ADDRESS_CLEANING = 162;
	public static final int PROCESS_BILLING_METHOD_6_RECALCULATION = 163;	
	public static final int PROCESS_AUTOSOIL_RECALCULATION = 164;
	public static final int PROCESS_STATUS_QUO_WEARER_INVENTORY = 165;
	public static final int PROCESS_EXPORT_GARMENT_DISPENSER_MSGBROKER = 166;
	public static final int PROCESS_IMPORT_GARMENT_DISPENSER_MSGBROKER = 167;
	public static final int PROCESS_GENERATE_GARMENT_DELIVERY_NOTES = 168;
	public static final int PROCESS_WEARER_INVENTORY_MOVEMENT = 169;
	public static final int PROCESS_CLEANUP_DELIVERY_VARIATIONS = 170;
	public static final int PROCESS_GENERATE_ROUTE_CONTROLS = 171;
	public static final int PROCESS_TELESERVICE_IMPORT_CONTACT = 172;
	public static final int PROCESS_ORACLE_TELESERVICES_EXPORT = 173;
	public static final int PROCESS_STORE_ROUTE_CHANGES_FOR_SMARTBARCODES = 174;
	public static final int PROCESS_CREATE_PUTUP_DOCS = 175;
	public static final int PROCESS_CREATE_DELIVERY_DOCS = 176;
	public static final int PROCESS_AUTOMATIC_SETTLEMENT_PREVIOUS_WEEK = 177;		
	public static final int PROCESS_AUTOMATIC_SMALL_VALUE_WRITE_OFF = 178;			
	/**
	 * No constant takes 179 or 180. This id has no case in getLogFileName, so its log file name
	 * comes from the description, even though isLoggingRouteControlId tests for it.
	 */
	public static final int PROCESS_CANCEL_AND_REGENERATE_US_INVOICES_FOR_LATE_DELIVERY_NOTES = 181;		
		
	/**
	 * These two ids lie far above the sequential range, so the next free sequential id is not
	 * simply the largest value plus one.
	 */
	public static final int PROCESS_EDI_I_CONTRACTPO = 998;
	/**
	 * Both 998 and 999 have fixed names in getLogFileName, and both fit in an int, so the id
	 * narrowing there accepts them.
	 */
	public static final int PROCESS_IMPORT_FEDSTRIP = 999;
	
	
	
	/**
	 * Holds a display name with a space in it, not a log file name; no case in getLogFileName
	 * returns this text.
	 */
	public static final String CONVERT_PRODUCT_PROCESS_NAME = "Product Conversion";
	public static final String PROCESS_ID = "process_id";
	public static final String DESCRIPTION = "description";
	public static final String ACTIVE = "active";
	
	/**
	 * The source of the fallback log file name. fillDefaultValues sets it to "", and
	 * setDescription can later replace it with any value, null included.
	 */
	private String description;
	/**
	 * getLogFileName and the two logging checks never read this flag. They depend only on the id
	 * and, in the fallback, on the description.
	 */
	private boolean active;
	
//	****************************
//	Constructors
//	****************************
	
	public Process() {
		// -1 is passed as the id of a process that has not been given one yet. getLogFileName
		// still works for it and falls back to the description.
		this(-1L);
	}
	
	/**
	 * The id is kept as a long, but getLogFileName needs it to fit in an int. The two logging
	 * checks compare the full long value.
	 */
	public Process(long id) {
		super(id);
		// Runs after the superclass constructor, so a new process always starts with an empty
		// description and inactive. With those defaults, getLogFileName on an unnamed process
		// returns "" rather than failing.
		fillDefaultValues();
	}
	
//	****************************
//	Public methods
//	****************************
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Stores the value without any check. A null or blank description only matters when
	 * getLogFileName reaches its default branch.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	
	/*
	 * Return the filename for the log file,when the log can to the fileout stream for a process
	 */
	public String getLogFileName() {
		// Each case either assigns a fixed name and breaks or returns at once. So the final return
		// gives "" only when the name built from the description is itself empty.
		String returnValue = "";
		// The id is narrowed to int through its decimal text, so an id outside the int range
		// throws NumberFormatException here instead of being silently truncated.
		int col = Integer.parseInt(String.valueOf(this.getID()));		
		// Each case label must be a distinct constant, so giving two process constants the same
		// value makes this switch fail to compile. Ids with no case here fall back to a name built
		// from the description.
		switch (col) {
			// The order of the cases has no effect on the result, since each label matches exactly
			// one value and ends in break or return.
			case Process.PROCESS_STATUS_QUO_PCS_IN_CIRC: 		returnValue = "StatusQuoPcs";break;
			case Process.PROCESS_STATUS_QUO_SETS_IN_CIRC: 		returnValue = "StatusQuoSets";break;
			case Process.PROCESS_STATUS_QUO_WEARERS: 	  		returnValue = "StatusQuoWearers";break;
			case Process.PROCESS_STATUS_QUO_RESIDUAL_VALUE: 	returnValue = "StatusQuoResidualValue";break;
			case Process.PROCESS_STATUS_QUO_MATS_IN_CIRC: 		returnValue = "StatusQuoCirculatingInventory";break;
			case Process.PROCESS_STATUS_QUO_MAX_PCS_IN_CIRC:	returnValue = "StatusQuoMaxPcs";break;
			case Process.PROCESS_PUT_ITEMS_IN_CIRC:             returnValue = "PutItemsInCirc";break;              
			case Process.PROCESS_PUT_AUTOREPLACEMENT_FLAG:      returnValue = "PutFlagAutoRepl";break; 
			case Process.PROCESS_IMPORT_STOCKCOUNT_HHT:         returnValue = "ImportStockCountHHT";break; 
			case Process.PROCESS_ANNIVERSARY_PRICE_UPDATE:      returnValue = "AnniversaryPriceUpdate";break;
			// This is the only fixed name here with a character other than letters and digits, the
			// ampersand, which then appears in the log file name.
			case Process.PROCESS_IMPORT_EASY_MOBIDIK:           returnValue = "ImportStockCountsFromEASy&MobiDiK";break;
			case Process.PROCESS_EXPORT_GARMENT_DISPENSER:      returnValue = "ExportGarmentDispenser";break;
			case Process.PROCESS_IMPORT_GARMENT_DISPENSER:      returnValue = "ImportInfoFromGarmentDispenser";break;
			case Process.PROCESS_STATUS_QUO_LEASE: 				returnValue = "StatusQuoLease";break;							
			case Process.PROCESS_STATUS_QUO_STOCK_CHARGE: 		returnValue = "StatusQuoStockCharge";break;
			// Fixed names do not always follow the constant names. For example, this id logs as
			// "RagAfterGracePeriod", 106 as "GenerateStatements" and 117 as "PDFArchiving", so
			// check the switch rather than guess a log file name from a constant.
			case Process.PROCESS_GRACE_PERIOD_MAINTAINANCE:     returnValue = "RagAfterGracePeriod";break;              
			case Process.PROCESS_STATUS_QUO_COSTS_PBA:          returnValue = "StatusQuoCostsPBA";break;
			case Process.PROCESS_STATUS_QUO_CLEAN_UP: 			returnValue = "StatusQuoCleanUp";break;
			case Process.PROCESS_STATUS_QUO_COMPRESS: 			returnValue = "StatusQuoCompressItemsAndSets";break;
			case Process.PROCESS_TEMPORARY_WEARERINVENTORY_RENT_STOP: returnValue = "TemporaryWearerInventoryRentStop";break;
			case Process.PROCESS_DISABLE_SOIL_COUNT_PER_PRODUCT: returnValue = "DisableSoilCountsPerProduct";break;
			case Process.PROCESS_AVERAGE_CALCULATION_STANDARD_DELIVERIES: returnValue = "AverageCalculationStandardDeliveries";break;
			case Process.PROCESS_INVOICE_JOB:					returnValue = "InvoiceJob";break;
			case Process.PROCESS_CHECK_MOUNTING_ORDER_AVAILABILITY: returnValue = "CheckMountingOrderAvailability";break;
			case Process.PROCESS_EXPORT_INDAUT:					returnValue = "ExportIndaut"; break;
			case Process.PROCESS_IMPORT_INDAUT:					returnValue = "ImportIndaut"; break;
			case Process.PROCESS_IMPORT_SOIL_SCANS:				returnValue = "ImportSoilScans"; break;
			case Process.PROCESS_AUTOMATIC_BILLING:             returnValue = "AutomaticBilling"; break;
			case Process.PROCESS_IMPORT_PDS:                     returnValue = "ImportPDS"; break;
			case Process.PROCESS_CLEAN_UP_LOG:                   returnValue = "CleanUpLog"; break;
			case Process.PROCESS_COLLECT_HTS_FINANCIAL_STOCK_TRANS: returnValue = "CollectFinancialStockTransactions"; break;
			case Process.PROCESS_EXPORT_HTS_FINANCIAL_STOCK_TRANS: returnValue = "ExportFinancialStockTransactions"; break; 
			case Process.PROCESS_SETTLE_WEB_CATALOG_ROUTES:      returnValue = "SettleWebCatalogRoutes"; break;
			case Process.PROCESS_CLEAN_UP_WEARERS:               returnValue = "CleanUpWearers"; break;
			case Process.PROCESS_REVENUE_GROWTH:		         returnValue = "RevenueGrowth"; break;
			case Process.PROCESS_STATUS_QUO_AR_SNAPSHOT:		returnValue = "ARSnapshot"; break;
			case Process.PROCESS_USER_DEFINED_DATABASE_SCRIPT: returnValue = "UserDefinedDatabaseScript"; break;
			case Process.PROCESS_EXPORT_INVOICES_TO_ETRA:  		returnValue = "ExportInvoicesToEtra";break;
			case Process.PROCESS_CLEAN_UP_HISTORICAL_INVOICE_DATA:  returnValue = "CleanUpHistoricalInvoiceData";break;
			case Process.PROCESS_IMPORT_LCT_TRANSACTIONS:  		returnValue = "ImportLCTtransactions";break;
			// These two cases return directly instead of breaking; the result is the same as
			// assigning and breaking.
			case Process.PROCESS_EXPORT_CREDITCARD_TRANSACTIONS:return "ExportCreditCardTransactions";
			case Process.PROCESS_IMPORT_CREDITCARD_TRANSACTIONS:return "ImportCreditCardTransactions";
			case Process.PROCESS_PRINT_PICK_ORDERS:              returnValue = "PrintPickOrders"; break;
			case Process.PROCESS_LOSS_FOR_POOL_ITEMS:            returnValue = "LossForPoolItems"; break;
			case Process.PROCESS_GENERATE_FINANCE_CHARGES:       returnValue = "GenerateFinanceCharges"; break;
			case Process.PROCESS_GENERATE_AND_PRINT_STATEMENTS:  returnValue = "GenerateStatements"; break;
			case Process.PROCESS_EXPORT_INVOICES_TO_GP:          returnValue = "ExportInvoicesToGP"; break;
			case Process.PROCESS_IMPORT_CUSTOMERS_ONHOLD_FROMGP: returnValue = "ImportCustomersOnHoldFromGP"; break;
			case Process.PROCESS_IMPORT_SALESITEMCOST_FROMGP:    returnValue = "ImportSalesItemCostFromGP"; break;
			case Process.PROCESS_EXPORT_INVOICES_EXTERNAL_PRINTING:  returnValue = "ExportInvoicesExternalPrint"; break;
			case Process.PROCESS_FILL_SIZE_RATIO :				returnValue = "FillSizeRatio"; break;
			case Process.PROCESS_EXPORT_SAPERION_PDF_ARCHIVING :	returnValue = "PDFArchiving"; break;
			case Process.PROCESS_UPDATE_DELIVERY_DATE_LLG :			returnValue = "UpdateDeliveryDateLLG"; break;
			case Process.PROCESS_SCRUTINY :						returnValue = "Scrutiny"; break;
			case Process.PROCESS_DETERMINE_SLOW_FAST_MOVERS :	returnValue = "DetermineSlowFastMovers"; break;
			case Process.PROCESS_COMPLETE_WEIGHINGTICKETS :		returnValue = "CompleteWeighingTickets"; break;
			case Process.PROCESS_ADD_OR_DELVAR_TO_EXISTINGPN :  returnValue = "ProcessAddORDeliveryVariationsToExistingPN"; break;
			case Process.PROCESS_AUTO_COMPLETE_CLEANROOM_CHARGES :  returnValue = "ProcessAutoCompleteCleanroomCharges"; break;
			case Process.PROCESS_STATUS_QUO_HISTORIC_RESIDUAL_VALUE :  returnValue = "ProcessStatusQuoHistoricResidualValue"; break;
			case Process.PROCESS_IMPORT_CONTRACT_PURCHASE_ORDER : returnValue = "ImportContractPurchaseOrder"; break;
			case Process.PROCESS_DELIVERED_QUANTITIES_PLANNED_DATA : returnValue = "DeliveredQuantitiesPlannedData"; break;
			case Process.PROCESS_RECALCULATE_NORM_STOCK_LEVELS : returnValue = "RecalculateNormStockLevels"; break;
			case Process.PROCESS_RECALCULATE_STANDARD_DELIVERIES : returnValue = "RecalculateStandardDeliveries"; break;
			case Process.PROCESS_FILL_WEIGHT_BASED_DELIVERYHISTORY : returnValue = "FillWeightBasedDeliveryHistory"; break;
			case Process.PROCESS_CHARGE_TO_PRODUCT_WEEKLY : returnValue = "ChargeToProductWeekly"; break;
			case Process.PROCESS_CHARGE_TO_PRODUCT_DAILY : returnValue = "ChargeToProductDaily"; break;
			case Process.PROCESS_CLOSE_REMIT_BATCH_PORTAL : returnValue = "CloseRemitBatchPortal"; break;
			case Process.PROCESS_PRODUCTION_BUFFER_SNAPSHOTS : returnValue = "ProductionBufferSnapshots"; break;
			case Process.PROCESS_SETTLE_SUBCONTRACTOR_ROUTES : returnValue = "SettleSubcontractorRoutes"; break;
			case Process.PROCESS_CHIPPING_RATE_STANDARD : returnValue = "ProcessChippingRateStandard"; break;
			case Process.PROCESS_CHIPPING_RATE_STOCKLEVEL : returnValue = "ProcessChippingRateStockLevel"; break;
			case Process.SEND_DOCUMENT_VIA_EMAIL : returnValue = "SendDocumentsByEmail"; break;
			case Process.PROCESS_CREDITCARD_TRANSACTIONS_EBIZCHARGE : returnValue = "ProcessCreditCardTransactionsEBizCharge"; break;
			case Process.PROCESS_HUNGARIAN_TAX_EXPORT : returnValue = "HungarianTaxExport"; break;
			case Process.PROCESS_GENERATE_DELIVERY_LOT : returnValue = "GenerateDeliveryLot"; break; 
			case Process.PROCESS_HUNGARIAN_TAX_EXPORT_XML : returnValue = "HungarianTaxExportXML"; break;
			case Process.PROCESS_MARK_POOL_ITEMS_LOST_IN_PLANT : returnValue = "ProcessMarkPoolItemsLostInPlant"; break;
			case Process.PROCESS_FOUND_POOL_ITEMS_LOST_IN_PLANT : returnValue = "ProcessFoundPoolItemsLostInPLant"; break;
			case Process.PROCESS_COMPLETE_CONTACTS : returnValue = "ProcessCompleteContacts"; break;
			case Process.PROCESS_EXPORT_DELIVERY_NOTES_TO_GALAXIE : returnValue = "ExportDeliveryNotesToGalaxie"; break;
			case Process.PROCESS_CREATE_CREDIT_CARD_PAYMENT : returnValue = "CreateCreditCardPayment"; break;
			case Process.PROCESS_TAKE_ELECTRONIC_PAYMENT : returnValue = "TakeElectronicPayment"; break;
			case Process.PROCESS_REFRESH_CREDIT_CARD_TOKENS : returnValue = "RefreshCreditCardTokens"; break;
			case Process.PROCESS_GENERATE_WORK_ORDER_FOR_REPLENISHMENT : returnValue = "GenerateWorkOrderForReplenisment"; break;
			case Process.PROCESS_IMPORT_VERTEX_BCI_TAX_RESPONSE : returnValue = "ImportVertexBCITaxResponse"; break;
			case Process.PROCESS_IMPORT_FEDSTRIP:				returnValue = "ProcessImportFedStrip"; break;
			case Process.PROCESS_AUTOMATIC_SETTLEMENT:          returnValue = "ProcessAutomaticSettlement"; break;
			case Process.PROCESS_AUTOMATIC_SMALL_VALUE_WRITE_OFF:          returnValue = "ProcessAutomaticallyWriteOffSmallValue"; break;
			case Process.PROCESS_VERTEX_ADDRESS_CLEANING:          returnValue = "ProcessVertexAddressCleaning"; break;
			case Process.PROCESS_BILLING_METHOD_6_RECALCULATION:   returnValue = "ProcessBillingMethod6Recalculation"; break;
			case Process.PROCESS_AUTOSOIL_RECALCULATION:        returnValue = "AutoSoilRecalculation"; break;
			case Process.PROCESS_STATUS_QUO_WEARER_INVENTORY:   returnValue = "SQWearerInventory"; break;
			case Process.PROCESS_EXPORT_GARMENT_DISPENSER_MSGBROKER: returnValue = "ExportGarmentDispenserViaMessageBroker";break;
			case Process.PROCESS_IMPORT_GARMENT_DISPENSER_MSGBROKER: returnValue = "ImportInfoFromGarmentDispenserViaMessageBroker";break;
			case Process.PROCESS_WEARER_INVENTORY_MOVEMENT:     returnValue = "ProcessWearerInventoryMovement";break;
			case Process.PROCESS_GENERATE_GARMENT_DELIVERY_NOTES:     returnValue = "ProcessGenerateGarmentDeliveryNotes";break;
			case Process.PROCESS_CLEANUP_DELIVERY_VARIATIONS:     returnValue = "ProcessCleanUpNegativeDeliveryVariations";break;
			case Process.PROCESS_GENERATE_ROUTE_CONTROLS:     returnValue = "ProcessCreateRouteControls";break;
			case Process.PROCESS_TELESERVICE_IMPORT_CONTACT:     returnValue = "ProcessTeleserviceImportContact"; break;
			case Process.PROCESS_ORACLE_TELESERVICES_EXPORT:     returnValue = "ProcessTeleservicesExport"; break;			
			case Process.PROCESS_STORE_ROUTE_CHANGES_FOR_SMARTBARCODES:     returnValue = "ProcessStoreRouteChangesForSmartBarcodes"; break;						
			case Process.PROCESS_EDI_I_CONTRACTPO: returnValue = "ProcessImportContractPO"; break;
			case Process.PROCESS_CREATE_PUTUP_DOCS: returnValue = "ProcessCreatePutUpDocs"; break;
			case Process.PROCESS_CREATE_DELIVERY_DOCS: returnValue = "ProcessCreateDeliveryDocs"; break;
			case Process.PROCESS_AUTOMATIC_SETTLEMENT_PREVIOUS_WEEK: returnValue = "ProcessAutomaticallySettleRouteControlsforPreviousWeek"; break;	
			// The fallback joins the space-separated words of the description, upper-casing each
			// first letter. For example, "Product Conversion" gives "ProductConversion" and "clean
			// up log" gives "CleanUpLog". A null description throws NullPointerException, and an
			// empty one yields an empty name.
			default: 
				// build a CamelCase name from the words of the description
				String []elem = description.split(" ");
				// No case has assigned returnValue on the way to the default branch, so it is
				// still "" here. The buffer therefore holds only the joined words.
				StringBuffer sb = new StringBuffer(returnValue);
				// Splitting on a single space leaves empty elements for runs of spaces or a
				// leading space. Skipping them keeps substring(0,1) from throwing on an empty
				// word. Other whitespace such as tabs stays inside the words.
				for (int i = 0; i < elem.length; i++) {
					if (elem[i].isEmpty()) {
						continue;
					}
					// The no-argument toUpperCase uses the default locale, so the first letter can
					// map differently under some locales. The rest of each word is copied
					// unchanged. For example, "Sort  batch UP" splits into "Sort", "", "batch" and
					// "UP"; the empty word is skipped, giving "SortBatchUP".
					sb.append(elem[i].substring(0,1).toUpperCase()).append(elem[i].substring(1));
				}
				returnValue = sb.toString();
				break;
		}
		// The result is a fixed name, a camel-cased description, or "" when the description is
		// empty or holds only spaces, since splitting such text leaves no non-empty words.
		return returnValue;
	}
	
	/*
	 * Return true if the log must only be sent to the file
	 */
	public boolean isRestrictedLoggingToFile() {
		// 160 is the value of PROCESS_IMPORT_VERTEX_BCI_TAX_RESPONSE. Because it is written as a
		// literal, renumbering that constant does not update this check.
		return this.getID() == 160L;
	}
	
	/**
	 * Returns true for the processes whose log lines carry a route control id.
	 */
	public boolean isLoggingRouteControlId() {
		// The literals match PROCESS_AUTOMATIC_SETTLEMENT (161),
		// PROCESS_AUTOMATIC_SETTLEMENT_PREVIOUS_WEEK (177), PROCESS_CREATE_PUTUP_DOCS (175),
		// PROCESS_CREATE_DELIVERY_DOCS (176) and
		// PROCESS_CANCEL_AND_REGENERATE_US_INVOICES_FOR_LATE_DELIVERY_NOTES (181). They must be
		// kept in step with those constants by hand.
		return this.getID() == 161L || this.getID() == 177L || this.getID() == 175L || this.getID() == 176L || this.getID() == 181L;
	}

	
	@Override
	public void fillDefaultValues() {
		// The constructor calls this too. Calling it later resets only these two fields and leaves
		// the id unchanged.
		description = "";
		active = false;
	}

	/**
	 * The copy is cast to Process and returned as a PersistentObject. The cast throws
	 * ClassCastException if the superclass copy is not a Process.
	 */
	@Override
	public PersistentObject makeCopy() {
		// Only the superclass copy is used. This class adds no copying of description or active of
		// its own.
		return (Process) super.makeCopy();
	}

	@Override
	public String toString() {
		// String concatenation prints a null description as "null" rather than throwing, unlike
		// the fallback in getLogFileName.
		return "Process: ID=" + getID() + ",description=" + description + ",active=" + active;
	}

}
