package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;

public class Customer extends PersistentObject 
		implements IFlexFieldsAwarePO, 
					IPOChild,
					IPOActive				
					{
    
	public static final int STD_QTY_DELIVERY = 1; 				// Delivery standards
	public static final int STD_QTY_USAGE = 2; 					// Usage 

	public static final int NO_MIXED_PRODUCTS_ALLOWED = 0;		// Do not allow mixed products
	public static final int MIXED_PRODUCTS_ALLOWED = 1;			// Allow mixed products

	public static final int LINEN_TYPE = 1;						
	public static final int GARMENT_TYPE = 2;
	public static final int PWB_TYPE = 5;
	
	public static final int RENT_WEARER_ITEM = 1;  				// Per wearer per item print type rent list
	public static final int RENT_WEARER_ITEM_CONDENSED = 2; 	// Per wearer per item condensed print type rent list
	public static final int RENT_WEARER_TOTAL = 3; 				// Per wearer total print type rent list
	public static final int RENT_PRODUCT = 4;  					// Per item print type rent list
	public static final int RENT_WEARER_SUMMARY = 5; 			// Per wearer summary print type rent list 
	public static final int RENT_WEARER_FUNCTION = 6;			// Per wearer functional rental print type rent list
	public static final int RENT_WEARER_FUNCTION_TOTAL_PRICE	= 7; // totals rental price under functional rental print type rent list

	public static final int RET_NEXT_VISIT = 1; // Garment return scheme: next visit
	public static final int RET_NEXT_WEEK = 2; // Garment return scheme: next week
	public static final int RET_10_DAYS_DELAY = 3; // Garment return scheme: 10 days delay
	public static final int RET_RETURN_ROUTE = 4; // Garment return scheme: return route
	public static final int RET_14_DAYS_DELAY = 5; // Garment return scheme: 14 days delay
	public static final int RET_28_DAYS_DELAY = 6; // Garment return scheme: 28 days delay
	public static final int RET_ACCORDING_DEL_SCHEME = 7; // Garment return scheme: according to delivery scheme
	public static final int RET_NEXT_VISIT_INVCLUDING_SAME_DAY = 8; // Garment return scheme: next visit including next visit on same day

	public static final int OUTSCANSORT_NO_INFO = 0;
	public static final int OUTSCANSORT_DEPARTMENT = 1; 	// delivery batch sorted according to Del.point//Dept.
	public static final int OUTSCANSORT_BANK_LOCKER = 2; 	// delivery batch sorted according to Bank - lockers
	public static final int OUTSCANSORT_GARMENT_DISPENSER = 3; // delivery-batch sorted according to garment dispenser number
	public static final int OUTSCANSORT_DELIVERY_POINT = 4; // delivery-batch sorted according to delivery point
	public static final int OUTSCANSORT_SERVICETEAM = 5; 	// delivery-batch sorted according to service team
	public static final int OUTSCANSORT_FINISHINGMETHOD = 6; 	// delivery-batch sorted according to finishing method
	public static final int OUTSCANSORT_SIZE = 7; 	// delivery-batch sorted according to Article/Size
	public static final int OUTSCANSORT_BANK_LOCKER_STICKER = 8; 	// delivery-batch sorted according to Bank - lockers sticker
	public static final int OUTSCANSORT_SORT_ADDRESS = 9; 	// delivery-batch sorted according to Del.point/Dept./Address
	public static final int OUTSCANSORT_WASHING_PROCESS = 10; 	// delivery-batch sorted according to Washing process

	public static final int CUSTOMERRELATED_NOT_APPLICABLE = 0;
	public static final int CUSTOMERRELATED_THIS = 1;
	public static final int CUSTOMERRELATED_DEBTOR = 2;
	public static final int CUSTOMERRELATED_MASTER = 3;
	public static final int CUSTOMERRELATED_COMMON_CUST = 4;
	public static final int CUSTOMERRELATED_OTHER_CUST = 5;

	public static final int SPLIT_NONE = 0;						// Do Not Split
	public static final int SPLIT_INVOICEGROUPINGCODE = 1;  	// Split on Invoice group
	public static final int SPLIT_COSTCENTER = 2;				// Split on Cost Center
	public static final int SPLIT_RENT_OTHER = 3;				// Split on Rent/Other
	public static final int SPLIT_COSTCENTERGROUP = 4;			// Split on Cost Center Group
	public static final int SPLIT_CUSTOMER_REFERENCE = 5;		// Split on Customer Reference

	public static final int PAYMENTTYPE_CASH = 0;
	public static final int PAYMENTTYPE_CHECK = 1;
	public static final int PAYMENTTYPE_CREDITCARD = 2;
	public static final int PAYMENTTYPE_3EFT = 3;
	public static final int PAYMENTTYPE_4EDI = 4;
	public static final int PAYMENTTYPE_ACCEPTGIRO = 5;
	public static final int PAYMENTTYPE_AUTOM_COLLECTION = 6;
	public static final int PAYMENTTYPE_VIA_PAYBYCUSTOMER = 7;
	public static final int PAYMENTTYPE_POSTBANK = 8;
	public static final int PAYMENTTYPE_BACS = 9;
	public static final int PAYMENTTYPE_APPROVAL_FOR_PAYMENT = 10;
	public static final int PAYMENTTYPE_LETTER_OF_INTEND_TO_PAY = 11;
	public static final int PAYMENTTYPE_ACH = 12;
	public static final int PAYMENTTYPE_DIRECT_TREATY = 13;

	public static final int RENTPERIOD_IN_ARREAR = 0;
	public static final int RENTPERIOD_INADVANCE_CORECT_ADDITIONS_ONLY = 1;
	public static final int RENTPERIOD_INADVANCE_CORECT_ALL = 2;

	public static final int CHARGEREPAIR_NOREPAIR_NOCHARGE = 0; // There is no repair workshop, no charge
	public static final int CHARGEREPAIR_REPAIR_NOCHARGE = 1; 	// There is a repair workshop and the repairs will be processed, No charge
	public static final int CHARGEREPAIR_REPAIR_CHARGE = 2; 	// There is a repair workshop and the repairs will be processed, charge 

	public static final int NO_OF_GARMENT_INSURANCES = 8; 		// the number of garment insurance options

	public static final int INSURANCE_NOT_APPLICABLE = 0; 				// Not applicable
	public static final int INSURANCE_REPAIR = 1; 						// Repair		
	public static final int INSURANCE_LOSS = 2; 						// Loss		
	public static final int INSURANCE_REPAIR_AND_LOSS = 3; 				// Repair + loss
	public static final int INSURANCE_RESIDUALVALUE  = 4; 				// Residual value
	public static final int INSURANCE_REPAIR_AND_RESIDUALVALUE  = 5; 	// Repair + residual value
	public static final int INSURANCE_RESIDUALVALUE_AND_LOSS  = 6; 		// Residual value + loss
	public static final int INSURANCE_REPAIR_AND_LOSS_AND_RESIDUALVALUE  = 7; // Repair + loss + residual value

	public static final int EMBLEMSPEC_WEARER_DETALIED = 1; 	// Per wearer Detailed
	public static final int EMBLEMSPEC_WEARER_SUMARIZED = 2; 	// Per wearer Summarized
	public static final int EMBLEMSPEC_DETALIED = 3; 			// Detailed
	public static final int EMBLEMSPEC_SUMARIZED = 4; 			// Summarized

	public static final int ASSCOCIATION_NOT_APPLICABLE = 0;
	public static final int ASSCOCIATION_ASSOC = 1;
	public static final int ASSCOCIATION_AUTONOM_MEMBER_ASSOC = 2;
	public static final int ASSCOCIATION_SEMI_AUTONOM_MEMBER_ASSOC = 3;

	public static final int MASTERACCOUNT_NOT_APPLICABLE = 1;
	public static final int MASTERACCOUNT_ITSELF = 2;
	public static final int MASTERACCOUNT_BELONGS_TO = 3;

	public static final int MASTERACCOUNTRELATION_NOT_APPLICABLE = 0;
	public static final int MASTERACCOUNTRELATION_FIXED = 1;
	public static final int MASTERACCOUNTRELATION_FREE = 2;

	public static final int OWNED_CONTAINER_LAUNDRY = 0;
	public static final int OWNED_CONTAINER_THIS_CUSTOMER = 1;
	public static final int OWNED_CONTAINER_BILLTO_CUSTOMER = 2;
	public static final int OWNED_CONTAINER_MASTER_ACCOUNT = 3;
	public static final int OWNED_CONTAINER_COMMON_CUSTOMER = 4;
	public static final int OWNED_CONTAINER_OTHER_CUSTOMER = 5;

	public static final int EDI_METHOD_NOT_APPLICABLE = 0;
	public static final int EDI_METHOD_RIPPLINGER = 1;
	public static final int EDI_METHOD_SEEBERGER = 2;
	public static final int EDI_METHOD_EDI = 3;
	public static final int EDI_METHOD_OIO = 4;
	public static final int EDI_METHOD_OIO_COMPACT = 5;
	public static final int EDI_METHOD_TEAPPS = 6;
	public static final int EDI_METHOD_EDI_OIO = 99;

	public static final int CONSIGNMENTNOTELEVEL_NO_CONS_NOTE = 0;

	public static final int CONSIGNMENTNOTELEVEL_CUSTOMER_LEVEL = 1;
	public static final int CONSIGNMENTNOTELEVEL_DEPARTMENT_LEVEL = 2;
	public static final int CONSIGNMENTNOTELEVEL_DELIVERYPOINT_LEVEL = 3;
	public static final int CONSIGNMENTNOTELEVEL_CUSTOMER_REFERENCE_LEVEL = 4;

	public static final int ALLOCATIONMETHOD_NO_ALLOCATION = 0;
	public static final int ALLOCATIONMETHOD_WEB_PDA = 1;
	public static final int ALLOCATIONMETHOD_WEB_ORDERED_QTY = 2;

	public static final int STANDARDSBASEDON_MANUAL_ENTRY = 0;
	public static final int STANDARDSBASEDON_AVG_PER_WEEK = 1;
	public static final int STANDARDSBASEDON_AVG_PER_DAYOFWEEK = 2;

	public static final int STANDARD_QTY_DEFINITION_DELIVERY_STANDARDS = 1;
	public static final int STANDARD_QTY_DEFINITION_USAGE_STANDARDS = 2;

	public static final int SCANSONDELIVERYNOTE_QTY_PRD = 0;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE = 1;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_OUTSCANFROMSTOCK = 2;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_OUTSCANFROMSTOCK = 3;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_ALLOUTSCANS = 4;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_ALLOUTSCANS = 5;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_OUTSCANFROMSTOCK_ALLOUTSCANS = 6;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_OUTSCANFROMSTOCK_ALLOUTSCANS = 7;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_RETURNEDTOSTOCK = 8;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_RETURNEDTOSTOCK = 9;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_RETURNEDTOSTOCK_OUTSCANFROMSTOCK = 10;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_RETURNEDTOSTOCK_OUTSCANFROMSTOCK = 11;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_RETURNEDTOSTOCK_ALLOUTSCANS = 12;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_RETURNEDTOSTOCK_ALLOUTSCANS = 13;
	public static final int SCANSONDELIVERYNOTE_QTY_PRD_RETURNEDTOSTOCK_OUTSCANFROMSTOCK_ALLOUTSCANS = 14;
	public static final int SCANSONDELIVERYNOTE_QTY_PRDSIZE_RETURNEDTOSTOCK_OUTSCANFROMSTOCK_ALLOUTSCANS = 15;

	public static final int SENDINVOICETO_DELTO_CUSTOMER = 0;
	public static final int SENDINVOICETO_BILLTO_CUSTOMER = 1;
	public static final int SENDINVOICETO_PAYBY_CUSTOMER = 2;

	public static final int CUSTOMER_TYPE_EXTERNAL = 0;
	public static final int CUSTOMER_TYPE_INTERNAL = 1;
	public static final int CUSTOMER_TYPE_INTERNAL_BU = 2;
	public static final int CUSTOMER_TYPE_INTERNAL_TRUCK_STOCKROOM = 3;

	public static final int SINGLE_CUSTOMER_CONTRACT = 0;
	public static final int PREDEFINED_CONTRACT = 1;

	public static final int PURCHASE_ORDER_CONTRACT_OPTIONAL = 0;
	public static final int PURCHASE_ORDER_CONTRACT_MANDATORY = 1;

	public static final int VAR_SERV_DO_NOT_ALLOW = 0;
	public static final int VAR_SERV_ALLOW_DO_NOT_CHARGE = 1;
	public static final int VAR_SERV_ALLOW_AND_CHARGE = 2;

	public static final int SCRUTINY_DO_NOT_EXCLUDE_FROM_SCRUTINY = 0;
	public static final int SCRUTINY_EXCLUDE_FROM_SCRUTINY = 1;

	public static final int LINEN_REDUCE_FACTOR_NOT_APPLICABLE = 0;
	public static final int LINEN_REDUCE_FACTOR_A = 1;
	public static final int LINEN_REDUCE_FACTOR_B = 2;
	public static final int LINEN_REDUCE_FACTOR_C = 3;
	public static final int LINEN_REDUCE_FACTOR_NO_REDUCE_ALLOWED = 4;
	public static final int LINEN_REDUCE_FACTOR_REDUCE_WITHOUT_FACTOR = 5;
	public static final int LINEN_REDUCE_FACTOR_NO_REDUCE_WITHOUT_FACTOR = 6;

	public static final int INVOICE_IN_CUSTOMER_CURRENCY = 0;
	public static final int INVOICE_IN_SPECIFIC_CURRENCY = 1;

    
    public static final String BUSSINESSUNIT_ID_DorPorIorI = "BUSSINESSUNIT_ID_CUST_Def_or_Proc_or_Inv_or_Intern";   
    public static final String BUSSINESSUNIT_ID_DorPorInv = "BUSSINESSUNIT_ID_CUST_Def_or_Proc_or_Inv";
    
    public static final String BUSSINESSUNIT_ID_DorPorI = "businessunit_id";
    public static final String BUSSINESSUNIT_ID_DorI = "DIbusinessunit_id";
    public static final String BUSSINESSUNIT_ID_DorP = "DPbusinessunit_id";
    public static final String BUSSINESSUNIT_ID_DorPorInternal = "BUSSINESSUNIT_ID_DorPorInternal";
    
    public static final String BUSSINESSUNIT_ID_DorP_SR = "DPbusinessunit_id_sr";
    
    public static final String PLANT_ID_DorP = "DPplant_id";
    public static final String PLANT_ID_Default = "DefaultPlant_id";
    
    public static final String BUSSINESSUNIT_ID_PorI = "PIbusinessunit_id";

    public static final String BUSSINESSUNIT_ID_DorPandPD = "DPbusinessunit_idAndPlantDepartment";
    
    
    public static final String BUSSINESSUNIT_ID_P = "processedbu_id";   
    public static final String BUSSINESSUNIT_ID_I = "invoicedbu_id";
    public static final String BUSSINESSUNIT_ID_IS = "invoicedbu_ids";

    public static final String INACTIVE = "inactive";
    public static final String CONSOLIDATEDINVOICE = "consolidatedinvoice";

    public static final String HASSURVEYTYPES = "hassurveytype";

    public static final String BUSSINESSUNIT_ID_PorIorDandnotCA = "CPInotCAbusinessunit_id";

    public static final String BUSSINESSUNIT_ID_CAPBUinORDBUforBU = "CAPBUinORDBUforBUbusinessunit_id";

    
    public static final String EXISTSINSORTBATCHCONTENTS = "ExistsInSortBatchContents";
    public static final String IS_LINKED_TO_WEBUSER = "IsLinkedToWebUser";

    public static final String BUSSINESSUNIT_ID_AndNotCA = "BUSSINESSUNIT_ID_AndNotCA";
    
    public static final String CUST_ACTIVITIES_INTERNAL_PROCESS_CURRENT_BU = "CAinternalprocesssingbu_id";
    public static final String CUST_ACTIVITIES_INTERNAL_PROCESS = "CAinternalProcesssBU_id";
    public static final String CUST_ACTIVITIES_INTERNAL_PROCESS_STAND_ALONE = "CAinternalProcesssBU_id_StandAlone";
    public static final String CUST_ACTIVITIES_INTERNAL_OR_PROCESS_BU = "CAinternalOrProcesssBU_id";
    
    public static final String EXIST_CA_PROCESSorINVOICEBUorDEFBUorDEFINVBU = "EXIST_CA_PROCESSorINVOICEBUorDEFBUorDEFINVBU";
    public static final String MAINORDEREXPECTEDDELIVERYDATE = "MAINORDEREXPECTEDDELIVERYDATE";
    
    public static final String EXISTS_CONTRACT_CUSTOMER = "ExistsContractCustomer";
    
    // guaranteed minimum delivery qty.
    public static final String CUST_GUARANTEED_MINIMUM_DELIVERY = "GUARANTEEDMINIMUMDELIVERY";
    public static final String CUST_ACTIVITIES_PROCESSING_PLANT_INTERNALCALC = 
    		"CAPRocessingPlantForInternalCalc";
    public static final String CUST_ACTIVITIES_PROCESSING_BU_INTERNALCALC = 
    		"CAProcessingBusinessUnitForInternalCalc";


    public static final String SUPPRESSPRINTDELNOTE = "SUPPRESSPRINTDELNOTE";
    public static final String SUPPRESSPRINTDELNOTEBATCH = "SUPPRESSPRINTDELNOTEBATCH";
    

    public static final int SENDSTATEMENT_ALWAYS = 1;
    public static final int SENDSTATEMENT_IF_PAST_DUE = 2;
    public static final int SENDSTATEMENT_NEVER = 3;
    
    public static final String CUSTOMER_LINK_ID = "customer_link_id";
    
    
    public static final String  CUSTOMERNUMBER = "customernumber",
            NAME = "name",
            PHONENO = "phoneno",
            FAXNO = "faxno",
            ADDITIONALNAME = "additionalname",
            EMAIL = "email",
            DATEACTIVE = "dateactive",
            DATEINACTIVE = "dateinactive",
            SEARCHNAME = "searchname",
            DEFAULTBUSINESSUNIT_ID = "defaultbu_id",
            MASTERACCOUNT = "masteraccount",
            MASTERACCOUNT_ID = "masteraccount_id",
            LEGALNAME = "legalname",
            SICCODE = "siccode",
            OCCUPANCYFROMSTOCKCOUNT = "occupancy_from_stock",
            REMARK = "remark",    
            LEGACYCUSTOMERNUMBER = "legacycode",
            MASTERACCOUNTNUMBER = "masteraccountnumber",
            DEBTORNUMBER = "debtor",
            DEBTORNAME = "debtorName",
            DEFAULTBUSINESSUNIT_CODE = "defaultbu",
            DEFAULTBUSINESSUNIT_DESC = "defaultbudesc",
            DEFAULTINVOICEBUSINESSUNIT_DESC = "defaultinvoicebudesc",
            MARKETSEGMENT_CODE = "marketsegment",
            SALESAREA_CODE = "salesarea",
            CURRENCY_ID = "currency_id",
            CURRENCY_CODE = "currency",
            COUNTRY_CODE = "country",
            LANGUAGES_CODE = "language",
            COMMUNICATIONMETHOD_CODE = "communicationmethod",
            SOILCOUNT = "soilcount",
            DNL_CODE = "deliverynote_layout",
            FORMLAYOUT_CODE = "consignmentnote",
            CONSIGNMENTNOTELEVEL =  "consignmentlevel",
            INTERNETORDERING = "internet_ordering",
            IMPORTOCCUPANCYHHT = "import_occupancy",
            RETURNLINEN = "returnlinen",
            RETURNGARMENTS = "returngarments",
            CODEGARMENTSUNIQUELY = "codegarmentsuniquely",
            LOCKERMANAGEMENT = "lockermanagement",
            USESGARMENTDISPENSER = "usesgarmentdispenser",
            SWINGSUITDELIVERY = "swingsuitdelivery",
            GARMENTRENTSPECIFICATION = "garmentrentspecification",
            CHARGEREPAIRS = "chargerepairs",
            DAYSNOPREPCHARGE = "daysnoprepcharge",
            DAYSSPECIALGRADE = "daysspecialgrade",
            SERVICETEAM_CODE = "serviceteam",
            STANDARDQTYDEFINITION = "standardqtydefinition",
            CORRECTSHORTAGES = "correctshortages",
            CORRECTOVERDELIVERIES = "correctoverdeliveries",
            ACTIVE = "active_YN",
            INVL_CODE = "invoicelayout",
            INVL_CODE1 = "invoicelayout1",
            INVL_CODE2 = "invoicelayout2",
            INVOICECOPIES = "invoicecopies",
            INVOICECOPIES1 = "invoicecopies1",
            INVOICECOPIES2 = "invoicecopies2",
            MINIMUMINVOICEAMOUNT = "mininvoiceamount",
            MINIMUMINVOICEAMOUNT1 = "mininvoiceamount1",
            MINIMUMINVOICEAMOUNT2 = "mininvoiceamount2",
            TAXABLE = "taxable",
            TAXABLE1 = "taxable1",
            TAXABLE2 = "taxable2",
            TAXEXEMPTCODE = "taxexemptcode",
            TAXEXEMPTCERTIFICATEDOCUMENT = "taxexemptcertificatedocument",
            PAYMENTMETHOD = "paymentmethod",
            CONSOLIDATEDINVOICES = "consolidatedinvoices",
            PAYMENTTYPE = "paymenttype",
            PAYMENTTYPE1 = "paymenttype1",
            PAYMENTTYPE2 = "paymenttype2",
            STATES_NAME = "states",
            COUNTY_NAME = "countytax",
            CITY_NAME = "citytax"
            ;    
}
