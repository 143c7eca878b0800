/*
 * Holds one customer's master data as a persistent business object: identity and contact fields,
 * links to debtor, master account, business units, addresses and layouts, and many billing,
 * delivery, scanning and charge settings kept as int codes that match the public constants. Most
 * members are plain accessors. The logic sits in a few derived checks: a 0 to 15 delivery-note
 * code built by computeShowOnDeliveryNote and decoded bit by bit, weekday lookups over
 * delivery-day lists, special-charge filters, the price-list permission rule, and weekly scaling
 * of the minimum invoice amount. Only the no-argument constructor runs fillDefaultValues; the long
 * constructor fills DTO fields through setFieldsOnCustomer. Transient dates travel through
 * writeObject and readObject as longs in a fixed order.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.States;
import obvatia.bl.contract.Competitor;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.ServiceTeam;
import obvatia.bl.product.MISTurnoverSegment;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.scan.LossGraceScheme;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.customer.DTOAddress;
import obvatia.dto.customer.DTOCustomerBillIingInfo;
import obvatia.dto.customer.DTOMasterAccount;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.SpecialCharge;
import java.util.Collection;
import java.util.Iterator;
import javax.xml.bind.annotation.XmlTransient;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.bl.billing.InvoiceHeader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;


/**
* Die Klasse Customer repräsentiert Kunden.
* Ein Customer bestimmt einen Geschäftspartner, welcher gleichzeitig
* Verursacher von Volumina ist bzw. für das Inkasso verantwortlich.
* Desweiteren beinhaltet die Kundenstammdaten spezielle
* Eigentümlichkeiten bzgl. verschiedenster Bearbeitungswegen (Plant, Depot)
*/
public class Customer extends PersistentObject 
		implements IFlexFieldsAwarePO, 
					IPOChild,
					IPOActive				
					{
    
	/**
	 * These two codes reuse the numbers 1 and 2 of the STANDARD_QTY_DEFINITION_ constants below,
	 * and standardQtyDefinition starts at 1, the delivery-standards value, from its field
	 * initializer.
	 */
	public static final int STD_QTY_DELIVERY = 1; 				// Delivery standards
	public static final int STD_QTY_USAGE = 2; 					// Usage 

	/**
	 * Codes for stackCheckMixedProducts; fillDefaultValues sets that field to 0, which equals
	 * NO_MIXED_PRODUCTS_ALLOWED, so a customer made by the no-argument constructor starts at the
	 * do-not-allow value.
	 */
	public static final int NO_MIXED_PRODUCTS_ALLOWED = 0;		// Do not allow mixed products
	public static final int MIXED_PRODUCTS_ALLOWED = 1;			// Allow mixed products

	/**
	 * Merchandise type codes. isDelivered(int, int) compares its second argument against exactly
	 * these three numbers, picking the linen, garment or pwb delivery days; any other number, such
	 * as 3 or 4, makes it return false.
	 */
	public static final int LINEN_TYPE = 1;						
	public static final int GARMENT_TYPE = 2;
	public static final int PWB_TYPE = 5;
	
	/**
	 * Print types for garmentRentSpecification. isAllowWearerTotalPrice returns true for 3, 5 and
	 * 7, that is RENT_WEARER_TOTAL, RENT_WEARER_SUMMARY and RENT_WEARER_FUNCTION_TOTAL_PRICE;
	 * fillDefaultValues starts the field at 1, RENT_WEARER_ITEM.
	 */
	public static final int RENT_WEARER_ITEM = 1;  				// Per wearer per item print type rent list
	public static final int RENT_WEARER_ITEM_CONDENSED = 2; 	// Per wearer per item condensed print type rent list
	public static final int RENT_WEARER_TOTAL = 3; 				// Per wearer total print type rent list
	public static final int RENT_PRODUCT = 4;  					// Per item print type rent list
	public static final int RENT_WEARER_SUMMARY = 5; 			// Per wearer summary print type rent list 
	public static final int RENT_WEARER_FUNCTION = 6;			// Per wearer functional rental print type rent list
	public static final int RENT_WEARER_FUNCTION_TOTAL_PRICE	= 7; // totals rental price under functional rental print type rent list

	/**
	 * Return scheme codes; fillDefaultValues sets both returnLinen and returnGarments to 1,
	 * RET_NEXT_VISIT. The sequence starts at 1, so 0 matches no scheme here.
	 */
	public static final int RET_NEXT_VISIT = 1; // Garment return scheme: next visit
	public static final int RET_NEXT_WEEK = 2; // Garment return scheme: next week
	public static final int RET_10_DAYS_DELAY = 3; // Garment return scheme: 10 days delay
	public static final int RET_RETURN_ROUTE = 4; // Garment return scheme: return route
	public static final int RET_14_DAYS_DELAY = 5; // Garment return scheme: 14 days delay
	public static final int RET_28_DAYS_DELAY = 6; // Garment return scheme: 28 days delay
	public static final int RET_ACCORDING_DEL_SCHEME = 7; // Garment return scheme: according to delivery scheme
	public static final int RET_NEXT_VISIT_INVCLUDING_SAME_DAY = 8; // Garment return scheme: next visit including next visit on same day

	/**
	 * Sort codes for outscansort, read through getOutScanSort; fillDefaultValues sets 0,
	 * OUTSCANSORT_NO_INFO.
	 */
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

	/**
	 * getRelatedCustomer switches on these numbers: 1 returns this object, 2 the debtor, 3 the
	 * master account, 4 the common customer, 5 the other customer, and 0 or any unknown value
	 * returns null. fillDefaultValues starts customerRelated at 0.
	 */
	public static final int CUSTOMERRELATED_NOT_APPLICABLE = 0;
	public static final int CUSTOMERRELATED_THIS = 1;
	public static final int CUSTOMERRELATED_DEBTOR = 2;
	public static final int CUSTOMERRELATED_MASTER = 3;
	public static final int CUSTOMERRELATED_COMMON_CUST = 4;
	public static final int CUSTOMERRELATED_OTHER_CUST = 5;

	/**
	 * Codes for splitInvoices; the default set by fillDefaultValues is 0, SPLIT_NONE.
	 */
	public static final int SPLIT_NONE = 0;						// Do Not Split
	public static final int SPLIT_INVOICEGROUPINGCODE = 1;  	// Split on Invoice group
	public static final int SPLIT_COSTCENTER = 2;				// Split on Cost Center
	public static final int SPLIT_RENT_OTHER = 3;				// Split on Rent/Other
	public static final int SPLIT_COSTCENTERGROUP = 4;			// Split on Cost Center Group
	public static final int SPLIT_CUSTOMER_REFERENCE = 5;		// Split on Customer Reference

	/**
	 * Payment type codes 0 to 13; fillDefaultValues sets paymentType to 0, PAYMENTTYPE_CASH, and
	 * paymentMethod also to 0.
	 */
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

	/**
	 * Codes for rentPeriod; the default from fillDefaultValues is 0, RENTPERIOD_IN_ARREAR.
	 */
	public static final int RENTPERIOD_IN_ARREAR = 0;
	public static final int RENTPERIOD_INADVANCE_CORECT_ADDITIONS_ONLY = 1;
	public static final int RENTPERIOD_INADVANCE_CORECT_ALL = 2;

	/**
	 * Codes for chargeRepairs; fillDefaultValues starts it at 0, the no-repair, no-charge value.
	 */
	public static final int CHARGEREPAIR_NOREPAIR_NOCHARGE = 0; // There is no repair workshop, no charge
	public static final int CHARGEREPAIR_REPAIR_NOCHARGE = 1; 	// There is a repair workshop and the repairs will be processed, No charge
	public static final int CHARGEREPAIR_REPAIR_CHARGE = 2; 	// There is a repair workshop and the repairs will be processed, charge 

	/**
	 * Equals the count of the INSURANCE_ codes that follow, 0 through 7.
	 */
	public static final int NO_OF_GARMENT_INSURANCES = 8; 		// the number of garment insurance options

	/**
	 * The combined codes are sums of the single ones: repair 1 plus loss 2 gives 3, repair 1 plus
	 * residual value 4 gives 5, residual value 4 plus loss 2 gives 6, and all three give 7.
	 * garmentInsurance defaults to 0 in fillDefaultValues.
	 */
	public static final int INSURANCE_NOT_APPLICABLE = 0; 				// Not applicable
	public static final int INSURANCE_REPAIR = 1; 						// Repair		
	public static final int INSURANCE_LOSS = 2; 						// Loss		
	public static final int INSURANCE_REPAIR_AND_LOSS = 3; 				// Repair + loss
	public static final int INSURANCE_RESIDUALVALUE  = 4; 				// Residual value
	public static final int INSURANCE_REPAIR_AND_RESIDUALVALUE  = 5; 	// Repair + residual value
	public static final int INSURANCE_RESIDUALVALUE_AND_LOSS  = 6; 		// Residual value + loss
	public static final int INSURANCE_REPAIR_AND_LOSS_AND_RESIDUALVALUE  = 7; // Repair + loss + residual value

	/**
	 * Codes for emblemspecification; fillDefaultValues sets 1, EMBLEMSPEC_WEARER_DETALIED.
	 */
	public static final int EMBLEMSPEC_WEARER_DETALIED = 1; 	// Per wearer Detailed
	public static final int EMBLEMSPEC_WEARER_SUMARIZED = 2; 	// Per wearer Summarized
	public static final int EMBLEMSPEC_DETALIED = 3; 			// Detailed
	public static final int EMBLEMSPEC_SUMARIZED = 4; 			// Summarized

	/**
	 * Codes for associationType, which fillDefaultValues sets to 0, not applicable.
	 */
	public static final int ASSCOCIATION_NOT_APPLICABLE = 0;
	public static final int ASSCOCIATION_ASSOC = 1;
	public static final int ASSCOCIATION_AUTONOM_MEMBER_ASSOC = 2;
	public static final int ASSCOCIATION_SEMI_AUTONOM_MEMBER_ASSOC = 3;

	/**
	 * These start at 1, not 0, and useMasterAccount defaults to 1 in fillDefaultValues.
	 * allowNotCustomerContractPriceLists returns false for 1, reads the linked master account for
	 * 3 and this customer's own relation fields for 2.
	 */
	public static final int MASTERACCOUNT_NOT_APPLICABLE = 1;
	public static final int MASTERACCOUNT_ITSELF = 2;
	public static final int MASTERACCOUNT_BELONGS_TO = 3;

	/**
	 * Relation codes read by allowNotCustomerContractPriceLists, both from masterAccountRelation
	 * and from the master account's own relation: 1 forbids other price lists, 2 defers to the
	 * matching allowOtherPriceLists flag, and 0 lets the method fall through. fillDefaultValues
	 * sets masterAccountRelation to 0.
	 */
	public static final int MASTERACCOUNTRELATION_NOT_APPLICABLE = 0;
	public static final int MASTERACCOUNTRELATION_FIXED = 1;
	public static final int MASTERACCOUNTRELATION_FREE = 2;

	/**
	 * Container owner codes for ownedContainer, default 0, OWNED_CONTAINER_LAUNDRY. They use the
	 * same numbers 0 to 5 as the CUSTOMERRELATED_ codes, with bill-to customer in the debtor's
	 * place.
	 */
	public static final int OWNED_CONTAINER_LAUNDRY = 0;
	public static final int OWNED_CONTAINER_THIS_CUSTOMER = 1;
	public static final int OWNED_CONTAINER_BILLTO_CUSTOMER = 2;
	public static final int OWNED_CONTAINER_MASTER_ACCOUNT = 3;
	public static final int OWNED_CONTAINER_COMMON_CUSTOMER = 4;
	public static final int OWNED_CONTAINER_OTHER_CUSTOMER = 5;

	/**
	 * Codes for ediMethod, which fillDefaultValues sets to 0, EDI_METHOD_NOT_APPLICABLE; 99 stands
	 * apart from the run 0 to 6.
	 */
	public static final int EDI_METHOD_NOT_APPLICABLE = 0;
	public static final int EDI_METHOD_RIPPLINGER = 1;
	public static final int EDI_METHOD_SEEBERGER = 2;
	public static final int EDI_METHOD_EDI = 3;
	public static final int EDI_METHOD_OIO = 4;
	public static final int EDI_METHOD_OIO_COMPACT = 5;
	public static final int EDI_METHOD_TEAPPS = 6;
	public static final int EDI_METHOD_EDI_OIO = 99;

	/**
	 * Levels for consignmentNoteLevel. fillDefaultValues does not touch that field, so it keeps
	 * the Java default 0, CONSIGNMENTNOTELEVEL_NO_CONS_NOTE, unless a setter changes it.
	 */
	public static final int CONSIGNMENTNOTELEVEL_NO_CONS_NOTE = 0;

	public static final int CONSIGNMENTNOTELEVEL_CUSTOMER_LEVEL = 1;
	public static final int CONSIGNMENTNOTELEVEL_DEPARTMENT_LEVEL = 2;
	public static final int CONSIGNMENTNOTELEVEL_DELIVERYPOINT_LEVEL = 3;
	public static final int CONSIGNMENTNOTELEVEL_CUSTOMER_REFERENCE_LEVEL = 4;

	/**
	 * Codes for allocationMethod; fillDefaultValues sets 0, no allocation.
	 */
	public static final int ALLOCATIONMETHOD_NO_ALLOCATION = 0;
	public static final int ALLOCATIONMETHOD_WEB_PDA = 1;
	public static final int ALLOCATIONMETHOD_WEB_ORDERED_QTY = 2;

	/**
	 * Codes for standardsBasedOn; fillDefaultValues sets 0, manual entry.
	 */
	public static final int STANDARDSBASEDON_MANUAL_ENTRY = 0;
	public static final int STANDARDSBASEDON_AVG_PER_WEEK = 1;
	public static final int STANDARDSBASEDON_AVG_PER_DAYOFWEEK = 2;

	/**
	 * Same numbers as STD_QTY_DELIVERY and STD_QTY_USAGE; standardQtyDefinition holds one of them,
	 * and the long constructor copies its standardQty argument in without range checking.
	 */
	public static final int STANDARD_QTY_DEFINITION_DELIVERY_STANDARDS = 1;
	public static final int STANDARD_QTY_DEFINITION_USAGE_STANDARDS = 2;

	/**
	 * Each value packs four yes/no choices as bits: 1 means per product and size instead of per
	 * product, 2 outscans from stock, 4 all outscans, 8 returned to stock.
	 * computeShowOnDeliveryNote builds these numbers and the isScansOnDeliveryNote and is...Items
	 * methods decode them; for example 11 is 1 + 2 + 8, per size with outscans from stock and
	 * returns to stock.
	 */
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

	/**
	 * Codes for sendInvoiceTo; fillDefaultValues picks 1, SENDINVOICETO_BILLTO_CUSTOMER, not 0.
	 */
	public static final int SENDINVOICETO_DELTO_CUSTOMER = 0;
	public static final int SENDINVOICETO_BILLTO_CUSTOMER = 1;
	public static final int SENDINVOICETO_PAYBY_CUSTOMER = 2;

	/**
	 * Codes for customerType; fillDefaultValues sets 0, external.
	 */
	public static final int CUSTOMER_TYPE_EXTERNAL = 0;
	public static final int CUSTOMER_TYPE_INTERNAL = 1;
	public static final int CUSTOMER_TYPE_INTERNAL_BU = 2;
	public static final int CUSTOMER_TYPE_INTERNAL_TRUCK_STOCKROOM = 3;

	public static final int SINGLE_CUSTOMER_CONTRACT = 0;
	public static final int PREDEFINED_CONTRACT = 1;

	/**
	 * Codes for contractPurchaseOrderType; fillDefaultValues sets 0, optional.
	 */
	public static final int PURCHASE_ORDER_CONTRACT_OPTIONAL = 0;
	public static final int PURCHASE_ORDER_CONTRACT_MANDATORY = 1;

	/**
	 * Codes for variableServices. fillDefaultValues does not set that field, so it keeps the Java
	 * default 0, VAR_SERV_DO_NOT_ALLOW.
	 */
	public static final int VAR_SERV_DO_NOT_ALLOW = 0;
	public static final int VAR_SERV_ALLOW_DO_NOT_CHARGE = 1;
	public static final int VAR_SERV_ALLOW_AND_CHARGE = 2;

	/**
	 * Codes for scrutinyExcludeCheckBags and scrutinyExcludeCheckDV, both 0 after
	 * fillDefaultValues.
	 */
	public static final int SCRUTINY_DO_NOT_EXCLUDE_FROM_SCRUTINY = 0;
	public static final int SCRUTINY_EXCLUDE_FROM_SCRUTINY = 1;

	/**
	 * Codes for linenReduceFactor; fillDefaultValues sets 0, not applicable.
	 */
	public static final int LINEN_REDUCE_FACTOR_NOT_APPLICABLE = 0;
	public static final int LINEN_REDUCE_FACTOR_A = 1;
	public static final int LINEN_REDUCE_FACTOR_B = 2;
	public static final int LINEN_REDUCE_FACTOR_C = 3;
	public static final int LINEN_REDUCE_FACTOR_NO_REDUCE_ALLOWED = 4;
	public static final int LINEN_REDUCE_FACTOR_REDUCE_WITHOUT_FACTOR = 5;
	public static final int LINEN_REDUCE_FACTOR_NO_REDUCE_WITHOUT_FACTOR = 6;

	/**
	 * Codes for useSpecificInvoiceCurrency, default 0; the invoiceCurrency field itself is
	 * separate and fillDefaultValues leaves it unchanged.
	 */
	public static final int INVOICE_IN_CUSTOMER_CURRENCY = 0;
	public static final int INVOICE_IN_SPECIFIC_CURRENCY = 1;

    
    /**
     * Constant string keys; none of them is referenced inside this class.
     */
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
    

    /**
     * Statement sending codes 1 to 3; no field of this class uses them.
     */
    public static final int SENDSTATEMENT_ALWAYS = 1;
    public static final int SENDSTATEMENT_IF_PAST_DUE = 2;
    public static final int SENDSTATEMENT_NEVER = 3;
    
    public static final String CUSTOMER_LINK_ID = "customer_link_id";
    
    
    /**
     * One declaration holds all these keys; they are plain string constants and nothing in this
     * class reads them.
     */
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

  /**
   * List of CustomersPerCluster entries; makeCopy gives a copy its own list of freshly copied
   * entries, and fillDefaultValues sets it to null.
   */
  private List allCustomersPerCluster; // all customers linked to this cluster

    /**
     * application's default business unit for this customer
     */
  private BusinessUnit defaultBU, defaultInvoiceBU;
	public void setDefaultInvoiceBU(BusinessUnit bu) {
		defaultInvoiceBU = bu;
	}
	public BusinessUnit getDefaultInvoiceBU() {
		return defaultInvoiceBU;
	}
  private CommunicationMethod theCommunicationMethod;
    //
    // follow some very basic data set
    //

  private long number;

  private String name;

  private String legalName;

  private String searchName;

  private String phoneNo;


  private String faxNo;


  private String eMail;

  /**
   * transient, like every Date field here, so default serialization skips it and writeObject and
   * readObject carry it as a long. fillDefaultValues sets it to today.
   */
  private transient Date dateActive;

  /**
   * transient; fillDefaultValues sets it to ABSDateUtils.getABSMaxDate(), so a defaulted
   * customer's range runs open-ended.
   */
  private transient Date dateInactive;

  /**
   * Plain flag returned by isActive; isDisplayInactive and the isActiveAlsoConsidering methods
   * combine it with the date fields.
   */
  private boolean active;

  private String sicCode;

  private String remark;

  private String legacyCustomerNumber;
    
    private Currency theCurrency;

  
    /**
     * customer specific flag for loading occupancy from stock count
     */
  private boolean occupancyFromStockCount;
    
    /**
     * customer master account
     */
    private MasterAccount theMasterAccount;
 
    /**
     * customer debtor
     */
    private Debtor theDebtor;
    
   
    /**
     * customer default language
     */
    private Language theLanguage;
    
    /**
     * customer's country
     */
    private Country theCountry;

    /**
     * customer sales area
     */
    private SalesArea theSalesArea;
    
    /**
     * customer market segment
     */
    private MarketSegment theMarketSegment;
 
    /**
     * invoice address
     */
    private Address invoiceAddress;
 
    /**
     * visit address
     */
    private Address visitAddress;
 
    /**
     * mail address
     */
    private Address mailAddress;
    
    /**
     * customer is soilcount based or not
     */
  private boolean soilCount;
    
    /**
     * delivery note layout for this customer
     */
    private FormLayout deliveryNoteLayout;
    
    /**
     * consignment note layout for this customer
     */
    private FormLayout consignmentNoteLayout;

    /**
     * One of the CONSIGNMENTNOTELEVEL_ codes; fillDefaultValues does not reset it.
     */
    private int consignmentNoteLevel;
    
    /**
     * customer uses internet ordering
     */
    private boolean internetOrdering;
    
    /**
     * customer imports occupancy from the HHTs
     */
    private boolean importOccupancyHHT;
    
    /**
     * customer internet options
     */
    private CustomerInternetOptions customerInternetOptions;
    
    /**
     * customer environmental info
     */
    private CustomerEnvInfo customerEnvInfo;
    
    /**
     * Return scheme codes from the RET_ constants; both start at 1 after fillDefaultValues.
     */
    private int returnLinen;
    private int returnGarments;
    
    private boolean codeGarmentsUniquely;
  private boolean lockerManagement;
  private boolean usesGarmentDispenser;
    private boolean swingSuitDelivery;
    /**
     * Rent list print code from the RENT_ constants; isAllowWearerTotalPrice reads it.
     */
    private int garmentRentSpecification;
    private int chargeRepairs;

  /**
   * A short, so values above 32767 cannot be stored; fillDefaultValues sets 0, as it does for
   * daysSpecialGrade.
   */
  private short daysNoPrepCharge;

  private short daysSpecialGrade;

  private ServiceTeam serviceTeam;

  private QualityGrade firstDaysGrade;

  private QualityGrade firstIssueGrade;

  private QualityGrade qualityGrade;

    
    /**
     * customer's view on what standard qty is to be delivered
     */
  private int standardQtyDefinition = 1;

  /**
   * Starts true from this initializer; fillDefaultValues leaves it alone, while
   * setFieldsOnCustomer overwrites it with its correctShort argument.
   */
  private boolean correctShortages = true;

  /**
   * Starts true; neither fillDefaultValues nor setFieldsOnCustomer changes it, only
   * setCorrectOverDeliveries does.
   */
  private boolean correctOverDeliveries = true;

  private FormLayout invoiceLayout;

  /**
   * fillDefaultValues sets 1, one copy per invoice.
   */
  private int invoiceCopies;

  /**
   * Base amount. getMinimumInvoiceAmount(InvoiceHeader) multiplies it by the weeks covered when
   * weeklyMinInvAmount is set, while the no-argument getter always returns it unscaled.
   */
  private double minimumInvoiceAmount;

  /**
   * fillDefaultValues sets true, together with an empty taxExemptCode.
   */
  private boolean taxable;

  private String taxExemptCode;

  private int paymentMethod;

  private int paymentType;

  private States states;

  private CityCounty countyTaxAuthority;

  private CityCounty cityTaxAuthority;
	
	public int getInvoiceCopies() {
		return invoiceCopies;
	}
	
	public void setInvoiceCopies(int invoiceCopies) {
		this.invoiceCopies = invoiceCopies;
	}
	
	public double getMinimumInvoiceAmount() {
		return minimumInvoiceAmount;
	}
	
	public void setMinimumInvoiceAmount(double minimumInvoiceAmount) {
		this.minimumInvoiceAmount = minimumInvoiceAmount;
	}
 

	public boolean isTaxable() {
		return taxable;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}
	
	public String getTaxExemptCode() {
		return taxExemptCode;
	}
	
	public void setTaxExemptCode(String taxExemptCode) {
		this.taxExemptCode = taxExemptCode;
	}
	
	public int getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public FormLayout getInvoiceLayout() {
		return invoiceLayout;
	}

	public void setInvoiceLayout(FormLayout invoiceLayout) {
		this.invoiceLayout = invoiceLayout;
	}
	
    /**
     * State for tax purposes
     */	public States getStates() {
     	return states;
     }
     
	public void setStates(States s) {
		this.states = s;
	}
    
	public CityCounty getCountyTaxAuthority()
    {
    	return countyTaxAuthority;
    }
    
	public void setCountyTaxAuthority(CityCounty c)
    {
    	countyTaxAuthority = c;
    }
         
   public CityCounty getCityTaxAuthority() {
   	return cityTaxAuthority;
   }
   
	public void setCityTaxAuthority(CityCounty c) {
		cityTaxAuthority = c;
	}

  private String markingGarment;

  /**
   * isInvoiceFrequencyDirectCustomer reads its ID; fillDefaultValues sets it to null, which makes
   * that check return false.
   */
  private InvoiceFrequency invoiceFrequency;

	public InvoiceFrequency getInvoiceFrequency() {
	    return invoiceFrequency;
	}
	
	public void setInvoiceFrequency(InvoiceFrequency invFreq) {
	    invoiceFrequency = invFreq;
	}

  private LabelLayout codeLabelLayout;

  private LabelLayout nameLabelLayout;

  private boolean allowprepChargePerTemplate;

  private int emblemspecification;

  private boolean allowNegativeStockCount;

  private int outscansort;

  private boolean chargeWashFirstIssue;

  private boolean allowAutomaticSales;

  /**
   * One of the CUSTOMERRELATED_ codes; getRelatedCustomer turns it into a Customer reference.
   */
  private int customerRelated;

  private boolean chargeResidualValue;

  private Cluster invoiceCluster; //invoice cluster linked to the customer

  private int rentPeriod;

  /**
   * One of the SPLIT_ codes; fillDefaultValues sets 0.
   */
  private int splitInvoices;
  
  private String vatNumber;

  private List codeLabelLayoutPrices, nameLabelLayoutPrices;

  /**
   * Raw lists; this class stores and returns them as given, without copying or checking element
   * types.
   */
  private List prepChargePrices, insurancePrices, restockingFeePrices, stockChargePrices,
  customerServiceCostsPrice, cashDelayChargePrices, exchangeChargePrices;

	public boolean isCashDelayCharge() {
		return cashDelayCharge;
	}

	public void setCashDelayCharge(boolean cashDelayCharge) {
		this.cashDelayCharge = cashDelayCharge;
	}

	public List getAllCashDelayChargePrices() {
		return cashDelayChargePrices;
	}

	public void setAllCashDelayChargePrices(List cashDelayChargePrices) {
		this.cashDelayChargePrices = cashDelayChargePrices;
	}

	public List getAllExchangeChargePrices() {
		return exchangeChargePrices;
	}

	public void setAllExchangeChargePrices(List exchangeChargePrices) {
		this.exchangeChargePrices = exchangeChargePrices;
	}
	
	public long getInvoiceAdressIDToBeDeleted() {
		return invoiceAdressIDToBeDeleted;
	}

	public void setInvoiceAdressIDToBeDeleted(long invoiceAdressIDToBeDeleted) {
		this.invoiceAdressIDToBeDeleted = invoiceAdressIDToBeDeleted;
	}

  private List<CustomerLabelLayoutPrice> customerLabelLayoutPrices;

  private Chain chain;

  /**
   * One of the INSURANCE_ codes 0 to 7, starting at 0.
   */
  private int garmentInsurance;

  private long ilnNumber;

  /**
   * fillDefaultValues sets usesBundles and prevUsesBundles both to true.
   */
  private boolean usesBundles;

  private int nrActiveDepartments;

  private boolean prevUsesBundles;

  private String extraname1;

  private String extraname2;

  /**
   * Packed delivery-note code 0 to 15 laid out as in computeShowOnDeliveryNote; the five decoding
   * methods read it through getScansOnDeliveryNote, and each of them returns false for values
   * outside 0 to 15.
   */
  private int scansondeliverynote;

  private int associationType;

  private int delnoteForBulkputupItems;

  private long custInterfaceID;

  private String custABSDelInterface;

  public long getCustInterfaceID() {
    return this.custInterfaceID;
  }

  public void setCustInterfaceID(long custInterfaceID) {
    this.custInterfaceID = custInterfaceID;
  }

  public String getABSDelToCustomer() {
    return this.custABSDelInterface;
  }

  public void setABSDelToCustomer(String custABSDelInterface) {
    this.custABSDelInterface = custABSDelInterface;
  }

  public void setAlternateSorting(boolean alternateSorting)
  {
    this.alternateSorting = alternateSorting;
  }

  public boolean isAlternateSorting() {
    return this.alternateSorting;
  }

  public void setInheritMaPriceList(boolean inheritMaPriceList)
  {
    this.inheritMAPriceList = inheritMaPriceList;
  }

  public boolean isInheritMAPriceList()
  {
    return this.inheritMAPriceList;
  }

  public void setRestrictOnMAProducts(boolean restrictOnMAProducts)
  {
    this.restrictOnMAProducts = restrictOnMAProducts;
  }

  public boolean isRestrictOnMAProducts()
  {
    return this.restrictOnMAProducts;
  }

  public void setLostDate(Date lostDate)
  {
    this.lostDate = lostDate;
  }

  public Date getLostDate()
  {
    return this.lostDate;
  }

  public Date getContractEndDate()
  {
    return this.contractEndDate;
  }

  public void setContractEndDate(Date contractEndDate)
  {
    this.contractEndDate = contractEndDate;
  }

  public void setContractWeeksLeft(long contractWeeksLeft)
  {
    this.contractWeeksLeft = contractWeeksLeft;
  }

  public long getContractWeeksLeft()
  {
    return this.contractWeeksLeft;
  }

  public void setLostRevenueAmount(double lostRevenueAmount)
  {
    this.lostRevenueAmount = lostRevenueAmount;
  }

  public double getLostRevenueAmount()
  {
    return this.lostRevenueAmount;
  }

  public void setCompletnessCheckContainer(boolean completnessCheckContainer)
  {
    this.completnessCheckContainer = completnessCheckContainer;
  }

  public boolean isCompletnessCheckContainer()
  {
    return this.completnessCheckContainer;
  }

  public void setChargeRepairCog(int chargeRepairCog) {
    this.chargeRepairCog = chargeRepairCog;
  }

  public int getChargeRepairCog() {
    return this.chargeRepairCog;
  }

  public void setAllocationMethod(int allocationMethod)
  {
    this.allocationMethod = allocationMethod;
  }

  public int getAllocationMethod() {
    return this.allocationMethod;
  }

  public void setCOGAllowedOnlyPLPC(boolean cOGAllowedOnlyPLPC)
  {
    this.cOGAllowedOnlyPLPC = cOGAllowedOnlyPLPC;
  }

  public boolean isCOGAllowedOnlyPLPC()
  {
    return this.cOGAllowedOnlyPLPC;
  }

  public void setAddCogPrice(boolean addCogPrice) {
    this.addCogPrice = addCogPrice;
  }

  public boolean addCogPrice()
  {
    return this.addCogPrice;
  }

  public void setStandardsBasedOn(int standardsBasedOn)
  {
    this.standardsBasedOn = standardsBasedOn;
  }

  public int getStandardsBasedOn() {
    return this.standardsBasedOn;
  }

  public String getPriceConcernCode()
  {
    return this.priceConcernCode;
  }

  public void setPriceConcernCode(String priceConcernCode) {
    this.priceConcernCode = priceConcernCode;
  }

  public String getInvoiceCouplingCode() {
    return this.invoiceCouplingCode;
  }

  public void setInvoiceCouplingCode(String invoiceCouplingCode) {
    this.invoiceCouplingCode = invoiceCouplingCode;
  }

  /**
   * Starts from the base class copy, then gives the copy its own invoice and visit Address objects
   * and its own CustomersPerCluster entries, so later edits to those on the copy do not reach this
   * object's instances. The mail address and other reference fields stay as super.makeCopy left
   * them.
   */
  @Override
  public PersistentObject makeCopy() {
    Customer po = (Customer)super.makeCopy();

    if (po.getInvoiceAddress() != null) {
      po.setInvoiceAddress((Address)po.getInvoiceAddress().makeCopy());
    }

    if (po.getVisitAddress() != null) {
      po.setVisitAddress((Address)po.getVisitAddress().makeCopy());
    }

    // A null cluster list stays null on the copy; otherwise the entries are copied one by one into
    // a new ArrayList.
    if (po.getAllCustomersPerCluster() != null) {
      ArrayList custPerCluster = new ArrayList();

      // The entries iterated are this object's, through its own getter, not the copy's.
      Iterator it = getAllCustomersPerCluster().iterator();
      while (it.hasNext()) {
        CustomersPerCluster cc = (CustomersPerCluster)it.next();
        cc = (CustomersPerCluster)cc.makeCopy();
        // Every copied entry gets db flag 'I', whatever flag its source entry carried.
        cc.setDbFlag('I');
        custPerCluster.add(cc);
      }
      po.setAllCustomersPerCluster(custPerCluster);
    }

    return po;
  }

  /**
   * Only the object id, the customer number and the name are carried into the link.
   */
  public CustomerLink makeCustomerLink()
  {
    CustomerLink customerLink = new CustomerLink(getID());

    customerLink.setCustomerNumber(this.number);
    customerLink.setName(this.name);
    return customerLink;
  }

  /**
   * Packs three item choices and the size choice into one code from the SCANSONDELIVERYNOTE_
   * constants, so the decoding methods below can read them back.
   */
  public static int computeShowOnDeliveryNote(boolean quantitiesPerProductSize, boolean outScannedItems, boolean itemsDeliveredFromStock, boolean itemsReturnedToStock)
  {
    // Will hold 2 for itemsDeliveredFromStock plus 4 for outScannedItems plus 8 for
    // itemsReturnedToStock.
    int showItems = 0;

    int showSize = 0;

    // Bit 1 chooses per product and size over per product.
    if (quantitiesPerProductSize) {
      showSize = 1;
    }

    // The seven tests cover every combination of the three item flags except all false, which
    // keeps 0, and at most one of them matches, so the tests could be reordered without changing
    // the result.
    if ((!outScannedItems) && (itemsDeliveredFromStock) && (!itemsReturnedToStock)) {
      showItems = 2;
    }

    if ((outScannedItems) && (!itemsDeliveredFromStock) && (!itemsReturnedToStock)) {
      showItems = 4;
    }

    if ((!outScannedItems) && (!itemsDeliveredFromStock) && (itemsReturnedToStock)) {
      showItems = 8;
    }

    if ((outScannedItems) && (itemsDeliveredFromStock) && (!itemsReturnedToStock)) {
      showItems = 6;
    }

    if ((!outScannedItems) && (itemsDeliveredFromStock) && (itemsReturnedToStock)) {
      showItems = 10;
    }

    if ((outScannedItems) && (!itemsDeliveredFromStock) && (itemsReturnedToStock)) {
      showItems = 12;
    }

    if ((outScannedItems) && (itemsDeliveredFromStock) && (itemsReturnedToStock)) {
      showItems = 14;
    }

    // Example: true, true, false, true gives showSize 1 and showItems 12, returning 13,
    // SCANSONDELIVERYNOTE_QTY_PRDSIZE_RETURNEDTOSTOCK_ALLOUTSCANS; all four false returns 0,
    // SCANSONDELIVERYNOTE_QTY_PRD.
    return showItems + showSize;
  }

  /**
   * True for the even codes 0 to 14, where the per-size bit 1 is clear; negative values and values
   * above 15 give false here and also in the size-level check.
   */
  public boolean isScansOnDeliveryNoteProductLevel()
  {
    boolean result = false;

    switch (getScansOnDeliveryNote()) {
    case 0:
    case 2:
    case 4:
    case 6:
    case 8:
    case 10:
    case 12:
    case 14:
      result = true;
      break;
    default:
      result = false;
      break;
    }

    return result;
  }

  /**
   * True for the odd codes 1 to 15, where bit 1 is set; for example 9 is per product and size,
   * returned to stock.
   */
  public boolean isScansOnDeliveryNoteProductSizeLevel()
  {
    boolean result = false;

    switch (getScansOnDeliveryNote()) {
    case 1:
    case 3:
    case 5:
    case 7:
    case 9:
    case 11:
    case 13:
    case 15:
      result = true;
      break;
    default:
      result = false;
      break;
    }

    return result;
  }

  /**
   * True exactly when bit 4 is set within 0 to 15: codes 4 to 7 and 12 to 15.
   */
  public boolean isAllOutscannedItems()
  {
    boolean result = false;

    switch (getScansOnDeliveryNote()) {
    case 4:
    case 5:
    case 6:
    case 7:
    case 12:
    case 13:
    case 14:
    case 15:
      result = true;
      break;
    default:
      result = false;
      break;
    }

    return result;
  }

  /**
   * True exactly when bit 8 is set: codes 8 to 15.
   */
  public boolean isReturnedToStockItems() {
    boolean result = false;

    switch (getScansOnDeliveryNote()) {
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
      result = true;
      break;
    default:
      result = false;
      break;
    }

    return result;
  }

  /**
   * True exactly when bit 2 is set: codes 2, 3, 6, 7, 10, 11, 14 and 15.
   */
  public boolean isOutscanFromStockItems()
  {
    boolean result = false;

    switch (getScansOnDeliveryNote()) {
    case 2:
    case 3:
    case 6:
    case 7:
    case 10:
    case 11:
    case 14:
    case 15:
      result = true;
      break;
    default:
      result = false;
      break;
    }

    return result;
  }

  public void setCocNumber(String cocNumber) {
    this.cocNumber = cocNumber;
  }

  public String getCocNumber() {
    return this.cocNumber;
  }

  public void setPnNumber(String pnNumber) {
    this.pnNumber = pnNumber;
  }

  public String getPnNumber() {
    return this.pnNumber;
  }

  public Employee getServiceEmployee() {
    return this.serviceEmployee;
  }

  public void setServiceEmployee(Employee serviceEmployee) {
    this.serviceEmployee = serviceEmployee;
  }

  public Customer getCommonCustomer() {
    return this.commonCustomer;
  }

  public void setCommonCustomer(Customer commonCustomer) {
    this.commonCustomer = commonCustomer;
  }

  public boolean isBonusAgreement() {
    return this.bonusAgreement;
  }

  public void setBonusAgreement(boolean bonusAgreement) {
    this.bonusAgreement = bonusAgreement;
  }

  public AcquisitionCode getAcquisitionCode() {
    return this.acquisitionCode;
  }

  public void setAcquisitionCode(AcquisitionCode acquisitionCode) {
    this.acquisitionCode = acquisitionCode;
  }

  public CustomerRanking getCustomerRanking() {
    return this.customerRanking;
  }

  public void setCustomerRanking(CustomerRanking customerRanking) {
    this.customerRanking = customerRanking;
  }

  public List getAllVisitingMonths() {
    return this.allVisitingMonths;
  }

  public void setAllVisitingMonths(List allVisitingMonths) {
    this.allVisitingMonths = allVisitingMonths;
  }

  public void setTdcCode(long tdcCode) {
    this.tdcCode = tdcCode;
  }

  public long getTdcCode() {
    return this.tdcCode;
  }

  /**
   * Read and written only through getCustInterfaceRecNum and setCustInterfaceRecNum.
   */
  private long recNum;

  private boolean suppressPrintDelNote;

  private boolean suppressPrintDelNoteBatch;

  private String soldToCustomer;

  private String billToCustomer;

  private double minInvoiceAmountToBeReached;

  private boolean splitInvoicesPerActivity;

  private String contactPersonName;
	public void setContactPersonName(String contactPersonName) {
		this.contactPersonName = contactPersonName;
	}
	public String getContactPersonName() {
		return contactPersonName;
	}
	
	public int getVariableServices() {
		return variableServices;
	}
	public void setVariableServices(int variableServices) {
		this.variableServices = variableServices;
	}

  private boolean exportDelNoteInfo;
	public void setExportDelNoteInfo(boolean b) {
		exportDelNoteInfo = b;
	}
	public boolean isExportDelNoteInfo() {
		return exportDelNoteInfo;
	}

  private boolean chargeServiceCosts;
	public void setChargeServiceCosts(boolean b) {
		chargeServiceCosts = b;
	}
	public boolean isChargeServiceCosts() {
		return chargeServiceCosts;
	}

  private String labelColor;
	public void setLabelColor(String s) {
		labelColor = s;
	}
	public String getLabelColor() {
		return labelColor;
	}
	
	public void setAllCustomerServiceCostsPrices(List l) {
		customerServiceCostsPrice = l;
	}
	public List getAllCustomerServiceCostsPrices() {
		return customerServiceCostsPrice;
	}

	public String getCrmCustomerNumber() {
		return crmCustomerNumber;
	}
	public void setCrmCustomerNumber(String crmCustomerNumber) {
		this.crmCustomerNumber = crmCustomerNumber;
	}

	public void setPrintTaxOnAppendix(boolean printTaxOnAppendix) {
		this.printTaxOnAppendix = printTaxOnAppendix;
	}
	public boolean isPrintTaxOnAppendix() {
		return printTaxOnAppendix;
	}

  private boolean printTaxOnAppendix;

  private boolean addedNewLinenDeliveryDay;
	public void setAddedNewLinenDeliveryDay( boolean addedNewLinenDeliveryDay ) {
		this.addedNewLinenDeliveryDay = addedNewLinenDeliveryDay;
	}
	public boolean isAddedNewLinenDeliveryDay() {
		return this.addedNewLinenDeliveryDay;
	}

  private boolean addedNewGarmentDeliveryDay;

  private boolean notChargeOutstandingLoans;

  private Language secondLanguage;

  private boolean hasRagReasons;

  private boolean hasReasonCodes;

  private boolean isCustomerUsedForStatementGeneration;
	
	public boolean isCustomerUsedForStatementGeneration() {
		return isCustomerUsedForStatementGeneration;
	}

	public void setCustomerUsedForStatementGeneration(
			boolean isCustomerUsedForStatementGeneration) {
		this.isCustomerUsedForStatementGeneration = isCustomerUsedForStatementGeneration;
	}

  private String dummyString;

  /**
   * Starts as 'X' and is returned by the getDbFlag override below.
   */
  private char dbFlag = 'X';

    
    /**
     * all known customer activities 
     */
  private ArrayList customerActivities = null;

    /**
     * Setzt ein Array von CustomerActivities.
     *
     * @param customerActivities	Das zu setzende Array an CustomerActivities.
     */
    public void setAllCustomerActivities(final Collection customerActivities) {
	// If the argument is an ArrayList the same object is kept, so the caller and this customer
	// share one list and adds or removes through either show in both. A null argument also passes
	// the cast and leaves the field null.
	try {
	    this.customerActivities = (ArrayList) customerActivities;
	} catch (ClassCastException cce) {
	    // Any other collection type is copied into a new ArrayList sized to it.
	    this.customerActivities = new ArrayList(customerActivities.size());
	    this.customerActivities.addAll(customerActivities);
	}
    }

    /**
     * Ergänzt das Array der Customeractivities um ein Element.
     *
     * @param customerActivities	Das der Liste _hinzuzufügende_ Element.
     */
    public void addCustomerActivities(final CustomerActivities customerActivities) {
	// Needs a non-null list; the constructors taking (oid, number) and (oid, number, name) never
	// allocate one, so on such an object setAllCustomerActivities has to come first or this throws
	// NullPointerException.
	this.customerActivities.add(customerActivities);
    }

    /**
     * Entfernt ein spezifisches Customeractivities aus der Liste.
     *
     * @param customerActivities	Das zu entfernde Customeractivity.
     */
    public void removeCustomerActivities(final CustomerActivities customerActivities) {
	this.customerActivities.remove(customerActivities);
    }

    /**
     * Entfernt alle CustomerActivity-Einträge.
     */
    public void removeAllCustomerActivities() {
	// Clears the list in place, so a caller that handed an ArrayList to setAllCustomerActivities
	// sees it emptied too; a null list throws NullPointerException.
	customerActivities.clear();
    }    
    

    /**
     * Gibt das Array an Liste der CustomerAktivities letztlich zurück.
     *
     * @return Liste der CustomerAktivities.
     */	
    public ArrayList getAllCustomerActivities() {
	// Returns the stored list itself, not a copy, so changes by the caller change this customer.
	return customerActivities;
    }

    /**
     * Returns customer's main data. 
     * @return	Key informations.
     */
    @Override
    public String toString() {
        // Example: number 1042, name North Depot and search name NORTH give "
        // [number/name/searchname]: 1042/North Depot/NORTH"; null strings print as null.
        return " [number/name/searchname]: " + number + "/" + name + "/" + searchName;
    }

    /**
     * Does nothing.
     */
    public void getLifespan(final java.sql.Date dateActive, final java.sql.Date dateInactive) {
    }

  private String crmCustomerNumber;

  /**
   * Read and written only through isOwnMasterAccount and setOwnMasterAccount; no method here
   * derives it from useMasterAccount.
   */
  private boolean ownMasterAccount;

  // is this customer debtor of his own ?
  private boolean ownDebtor;

  /**
   * One of the MASTERACCOUNT_ codes 1 to 3; drives allowNotCustomerContractPriceLists and starts
   * at 1 after fillDefaultValues.
   */
  private int useMasterAccount;

    /**
     * linen/garment delivery days
     */
  private ArrayList linenDeliveryDays, garmentDeliveryDays;

    public long getNumber() {
        return number;
    }
    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    
    /** Legal Name  */
    public String getLegalName() {
        return legalName;
    }
    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getSearchName() {
        return searchName;
    }
    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFaxNo() {
        return faxNo;
    }
    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public String getEMail() {
        return eMail;
    }
    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }    
    
    /**
     * Returns only the flag, without the date checks that isActiveAlsoConsideringDates adds.
     */
    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    
    public String getSicCode() {
        return sicCode;
    }

    public void setSicCode(String sicCode) {
        this.sicCode = sicCode;
    }
    

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String legacyCustomerNumber) {
        this.legacyCustomerNumber = legacyCustomerNumber;
    }
    
    public boolean isOccupancyFromStockCount() {
        return occupancyFromStockCount;
    }

    public void setOccupancyFromStockCount(boolean occupancyFromStockCount) {
        this.occupancyFromStockCount = occupancyFromStockCount;
    }    

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }
    public void setInvoiceAddress(Address address) {
        this.invoiceAddress = address;
    }

    public Address getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(Address address) {
        this.visitAddress = address;
    }
    
    public Address getMailAddress() {
        return mailAddress;
    }
    public void setMailAddress(Address address) {
        this.mailAddress = address;
    }

    public Debtor getDebtor() {
        return theDebtor;
    }

    public void setDebtor(Debtor debtor) {
        theDebtor = debtor;
    }

    public MasterAccount getMasterAccount() {
        return theMasterAccount;
    }

    public void setMasterAccount(MasterAccount masterAccount) {
        theMasterAccount = masterAccount;
    }
 
    /**
     * XmlTransient makes JAXB skip this property when binding the object; getInvoiceCurrency and
     * getPlantCurrency carry the same marker.
     */
    @XmlTransient
    public Currency getCurrency() {
        return theCurrency;
    }

    public void setCurrency(Currency currency) {
        theCurrency = currency;
    }

    public Language getLanguage() {
        return theLanguage;
    }
    public void setLanguage(Language language) {
        theLanguage = language;
    }

    public Country getCountry() {
        return theCountry;
    }
    public void setCountry(Country country) {
        theCountry = country;
    }

    public SalesArea getSalesArea() {
        return theSalesArea;
    }

    public void setSalesArea(SalesArea sales) {
        theSalesArea = sales;
    }

    public MarketSegment getMarketSegment() {
        return theMarketSegment;
    }

    public void setMarketSegment(MarketSegment market) {
        theMarketSegment = market;
    }    
    
     public void setDefaultBU(BusinessUnit bu) {
         defaultBU = bu;
     }
 
     public BusinessUnit getDefaultBU() {
         return defaultBU;
     }    
    
    
    public CommunicationMethod getCommunicationMethod() {
        return theCommunicationMethod;
    }
    public void setCommunicationMethod(CommunicationMethod communicationMethod) {
        theCommunicationMethod = communicationMethod;
    }

    public boolean isOwnMasterAccount() {
        return ownMasterAccount;
    }
    public void setOwnMasterAccount(boolean ownMA) {
        this.ownMasterAccount = ownMA;
    }
    

    public boolean isOwnDebtor() {
        return ownDebtor;
    }

    public void setOwnDebtor(boolean ownDebtor) {
        this.ownDebtor = ownDebtor;
    }

    public int getUseMasterAccount() {
        return useMasterAccount;
    }

    public void setUseMasterAccount(int ma) {
        this.useMasterAccount = ma;
    }
    
    public boolean isSoilCount() {
        return soilCount;
    }

    public void setSoilCount(boolean soilCount) {
        this.soilCount = soilCount;
    }

    public FormLayout getDeliveryNoteLayout() {
        return deliveryNoteLayout;
    }
    public void setDeliveryNoteLayout(FormLayout dl) {
        deliveryNoteLayout = dl;
    }

    public FormLayout getConsignmentNoteLayout() {
        return consignmentNoteLayout;
    }
    public void setConsignmentNoteLayout(FormLayout cl) {
        consignmentNoteLayout = cl;
    }
    
    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public void setConsignmentNoteLevel(int consignmentNoteLevel) {
        this.consignmentNoteLevel = consignmentNoteLevel;
    }
    
    public boolean isInternetOrdering() {
        return internetOrdering;
    }

    public void setInternetOrdering(boolean internetOrdering) {
        this.internetOrdering = internetOrdering;
    }    

    public boolean isImportOccupancyHHT() {
        return importOccupancyHHT;
    }

    public void setImportOccupancyHHT(boolean importOccupancyHHT) {
        this.importOccupancyHHT = importOccupancyHHT;
    }    
    
    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }
    
    public void setCustomerInternetOptions(CustomerInternetOptions cio) {
        customerInternetOptions = cio;
    }
    
    public CustomerEnvInfo getCustomerEnvInfo() {
        return customerEnvInfo;
    }
    
    public void setCustomerEnvInfo(CustomerEnvInfo cei) {
        customerEnvInfo = cei;
    }
    
    public int getReturnLinen() {
        return returnLinen;
    }

    public void setReturnLinen(int nr) {
        returnLinen = nr;
    }
    public int getReturnGarments() {
        return returnGarments;
    }
    
    public void setReturnGarments(int nr) {
        returnGarments = nr;
    }
    
    public void setCodeGarmentsUniquely(boolean b)
    {
        codeGarmentsUniquely = b;
    }
    public boolean isCodeGarmentsUniquely()
    {
        return codeGarmentsUniquely;
    }

    public void setLockerManagement(boolean b)
    {
        lockerManagement = b;
    }
    public boolean isLockerManagement()
    {
        return lockerManagement;
    }

    public void setUsesGarmentDispenser(boolean b)
    {
        usesGarmentDispenser = b;
    }
    public boolean isUsesGarmentDispenser()
    {
        return usesGarmentDispenser;
    }

    public void setSwingSuitDelivery(boolean b)
    {
        swingSuitDelivery = b;
    }
    public boolean isSwingSuitDelivery()
    {
        return swingSuitDelivery;
    }

    public void setGarmentRentSpecification(int b)
    {
        garmentRentSpecification = b;
    }
    public int getGarmentRentSpecification()
    {
        return garmentRentSpecification;
    }

    /** returns whether wearer total price can be used */
    public boolean isAllowWearerTotalPrice() {
        // 3, 5 and 7 are RENT_WEARER_TOTAL, RENT_WEARER_SUMMARY and
        // RENT_WEARER_FUNCTION_TOTAL_PRICE; every other code, including the default 1, returns
        // false.
        return (garmentRentSpecification == 3
            || garmentRentSpecification == 5
            || garmentRentSpecification == 7);
    }

    public void setChargeRepairs(int b)
    {
        chargeRepairs = b;
    }

    public int getChargeRepairs()
    {
        return chargeRepairs;
    }

    public void setDaysNoPrepCharge(short s)
    {
        daysNoPrepCharge = s;
    }

    public short getDaysNoPrepCharge()
    {
        return daysNoPrepCharge;
    }

    public void setDaysSpecialGrade(short s)
    {
        daysSpecialGrade = s;
    }

    public short getDaysSpecialGrade() {
        return daysSpecialGrade;
    }

    public void setServiceTeam(ServiceTeam st) {
        serviceTeam = st;
    }
    public ServiceTeam getServiceTeam() {
        return serviceTeam;
    }
    
    public void setFirstDaysGrade(QualityGrade qg) {
        firstDaysGrade = qg;
    }
    public QualityGrade getFirstDaysGrade() {
        return firstDaysGrade;
    }
    
    public void setFirstIssueGrade(final QualityGrade qg) {
        firstIssueGrade = qg;
    }
    public QualityGrade getFirstIssueGrade() {
        return firstIssueGrade;
    }
    
    public void setQualityGrade(final QualityGrade qg) {
        qualityGrade = qg;
    }
    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setCorrectShortages(final boolean b)
    {
        correctShortages = b;
    }
    public boolean isCorrectShortages()
    {
        return correctShortages;
    }

    public void setCorrectOverDeliveries(final boolean b)
    {
        correctOverDeliveries = b;
    }
    public boolean isCorrectOverDeliveries()
    {
        return correctOverDeliveries;
    }

    public void setStandardQtyDefinition(final int q)
    {
        standardQtyDefinition = q;
    }
    public int getStandardQtyDefinition()
    {
        return standardQtyDefinition;
    }

    /**
     * Raw list stored as given; isTypeOnDate casts its elements to DeliveryDay and isDelivered
     * casts them to Day, so other element types fail there with ClassCastException.
     */
    public void setLinenDeliveryDays(final java.util.ArrayList days) {
	this.linenDeliveryDays = days;
    }

    /**
     * The generic return type is not checked against what was stored through the raw setter.
     */
    public java.util.ArrayList<DeliveryDay> getLinenDeliveryDays() {
	return linenDeliveryDays;
    }

    public void setGarmentDeliveryDays(final java.util.ArrayList days) {
        this.garmentDeliveryDays = days;
    }

    public java.util.ArrayList getGarmentDeliveryDays() {
	return garmentDeliveryDays;
    }

  private CustomerBillingInfo customerBillingInfo;
	public void setCustomerBillingInfo(CustomerBillingInfo bil) { customerBillingInfo = bil; }
	public CustomerBillingInfo getCustomerBillingInfo() { return customerBillingInfo; }

	
	/** contains all special charges, both fixed amount and percentage */
  private List specialCharges;
	
	/**
	 * Setzt die Liste der Special Charges.
	 *
	 * @param 	charges	Die zu setzende Liste.
	 */
	public void setAllSpecialCharges(List charges) {
	    // The filters below all read this list; null is allowed and makes each of them return an
	    // empty list.
	    specialCharges = charges;
	}
	/**
	 * Returns the stored list itself, possibly null, unlike the filtering methods, which always
	 * build a new list.
	 */
	public List getAllSpecialCharges() {
	    return specialCharges;
	}
	
	/**
	 * Builds a new list on every call and never returns null; each stored element must be a
	 * CustomerSpecialCharge or the cast fails.
	 */
	public ArrayList getAllNotNullSpecialCharges(final Date date) {
		ArrayList notNullSpecialCharges = new ArrayList();
		if (this.specialCharges == null)
			return notNullSpecialCharges;
		
		Iterator it = specialCharges.iterator();		
		while (it.hasNext()) {
		    final CustomerSpecialCharge custSpecCharge = 
		        (CustomerSpecialCharge) it.next();

		    // A fixed-amount charge is dropped when its active amount on the date is exactly 0.0,
		    // a percentage charge when its active percentage is exactly 0.0; a 2.5 percent charge
		    // stays, a fixed charge active at 0.0 goes.
		    if (( custSpecCharge.isFixedAmount() && custSpecCharge.getActiveAmount(date) == 0.0 ) 
				|| (!custSpecCharge.isFixedAmount() && custSpecCharge.getActivePercentage(date) == 0.0 )) {
			continue;
		    }
		    notNullSpecialCharges.add(custSpecCharge);
		}
			
		return notNullSpecialCharges;
    }
	
	/** non-zero special charges whose frequency is 2 or 3 */
	public List<SpecialCharge> getAllSpecialChargesForManualIH(Date date) {
	    // Like the method above, returns an empty list rather than null.
	    final List<SpecialCharge> notNullSpecialCharges = new ArrayList<SpecialCharge>();
	    if (this.specialCharges == null) {
			return notNullSpecialCharges;
		}
	
	    // The iterator comes from a raw list, so elements are taken to be SpecialCharge and
	    // another type fails at the assignment below.
	    final Iterator<SpecialCharge> it = specialCharges.iterator();		
	    while (it.hasNext()) {
		    final SpecialCharge custSpecCharge = it.next();

		    // Adds a third reason to skip: a frequency other than 2 or 3, so a non-zero charge
		    // with frequency 1 is still dropped.
		    if (( custSpecCharge.isFixedAmount() && custSpecCharge.getActiveAmount(date) == 0.0 ) 
				|| (!custSpecCharge.isFixedAmount() && custSpecCharge.getActivePercentage(date) == 0.0 )
				|| (custSpecCharge.getFrequency() != 2 && 
					 custSpecCharge.getFrequency() != 3 )) {
			continue;
		    }
		    notNullSpecialCharges.add(custSpecCharge);
		}			
		return notNullSpecialCharges;
    }
	
	
	/** get fixed-amount special charges that do not depend on Invoice Amount */
	public ArrayList getAllFANotDepOnInvAmtSpecialCharges() {
		// Takes no date and applies no zero test, unlike getAllNotNullSpecialCharges; it keeps
		// every fixed-amount charge whose dependsOnInvoiceAmount is false and never keeps a
		// percentage charge.
		ArrayList notNullSpecialCharges = new ArrayList();
		if (this.specialCharges == null)
			return notNullSpecialCharges;
		
		Iterator it = specialCharges.iterator();		
		while (it.hasNext()) {
		    final CustomerSpecialCharge custSpecCharge = (CustomerSpecialCharge) it.next();

		    if ( custSpecCharge.isFixedAmount() && custSpecCharge.dependsOnInvoiceAmount() == false )
				notNullSpecialCharges.add(custSpecCharge);
		}
			
		return notNullSpecialCharges;
    }
	
	/**
	 * Complement of the method above among fixed-amount charges: keeps those that depend on the
	 * invoice amount, so the two lists together hold each fixed-amount charge exactly once.
	 */
	public ArrayList getAllFADepOnInvAmtSpecialCharges() {
		ArrayList notNullSpecialCharges = new ArrayList();
		if (this.specialCharges == null)
			return notNullSpecialCharges;
		
		Iterator it = specialCharges.iterator();		
		while (it.hasNext()) {
		    final CustomerSpecialCharge custSpecCharge = (CustomerSpecialCharge) it.next();

		    if ( custSpecCharge.isFixedAmount() && custSpecCharge.dependsOnInvoiceAmount() == true )
				notNullSpecialCharges.add(custSpecCharge);
		}
			
		return notNullSpecialCharges;
    }

  private CustomerBillingComment invoiceComment;

	public CustomerBillingComment getInvoiceComment() {
		return invoiceComment;
	}
	
	public void setInvoiceComment(CustomerBillingComment comm) {
		invoiceComment = comm;
	}

  private CustomerBillingComment statementComment;
	
	public CustomerBillingComment getStatementComment() {
		   return statementComment;
	}
	
	public void setStatementComment(CustomerBillingComment comm) {
		statementComment = comm;
	}
		
	public void setMarkingGarment(String s) {
	    this.markingGarment = s;
	}
	
	public String getMarkingGarment() {
	    return markingGarment;
	}
					
	/**
	 * Only a garment delivery day of type 'B' counts; a 'D' entry for the same weekday returns
	 * false here.
	 */
	public boolean isBilledGarmOnDate(final Date date) {
		return isTypeOnDate(date, garmentDeliveryDays, 'B');
	}
	
	public boolean isBilledLinenOnDate(final Date date) {
	    return isTypeOnDate(date, linenDeliveryDays, 'B');
	}

	/** delivered ('D') or billed ('B') garments on the given date */
	public boolean isDeliveredGarmOnDate(final Date date) {
		// Two lookups over the same list; each stops at the first entry whose day number matches,
		// so true needs that first entry to have type 'D' or 'B'.
		return (isTypeOnDate(date, garmentDeliveryDays, 'D')
 			 || isTypeOnDate(date, garmentDeliveryDays, 'B'));
	}

  /**
   * Raw list, default null from fillDefaultValues; stored and returned without copying.
   */
  private List deliverySchemes;

  private CustomerRouteInfo customerRouteInfo;

  private CustomerLockerManagement customerLockerManagement;

  private boolean directInvDeliveries;

  private boolean directInvCleanWeights;

  private boolean directInvSoilWeights;

  private boolean directInvSalesNotes;

  private int directInvSalesNotesType;

  private double directInvMinimumAmount;

  private boolean directInvAllServices;
	public void setDirectInvAllServices(boolean directInvAllServices) {
		this.directInvAllServices = directInvAllServices;
	}
	public boolean isDirectInvAllServices() {
		return directInvAllServices;
	}

  private boolean useCoverPage;

  private boolean bulkDelivery;

  private int ownedContainer;

  private int ediMethod;

  private int insurancePriceType;

  private boolean passerByCustomer;

  private MISTurnoverSegment misTurnoverSegment;

  private boolean depositStockAllowed;

  private boolean seasonAutoflagAllowed;

  private boolean signatureRequired;

  private boolean weeklyMinInvAmount;

  private boolean outscanconfirmwearerchng;

  private boolean flatRatedTypeCharge;

  private boolean inscanbasedforecast;

  private String loadingProgram;

  private boolean deliveryNoteWithPrices;

  private boolean autoLoadPacking;

  private boolean chargePreCharges;

  private boolean chargeRestockingFee;

  private boolean chargeStockCharge;

  // pwb
  private CustomerResidentialSettings customerResidentialSettings;

  /**
   * Raw list of pwb days read by isDeliveredPWBOnDate and by isDelivered with type 5;
   * fillDefaultValues sets it to null, which both methods treat as no delivery.
   */
  private ArrayList pwbDeliveryDays;

  private PlantDepartment plantDepartment;

  private boolean chargeLossCharge;

  private NationalAccount nationalAccount;

  private boolean alternateSorting;

  private boolean informationChanged;

  private boolean inheritMAPriceList;

  private boolean restrictOnMAProducts;

  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues sets it to null.
   */
  private transient Date lostDate;

  /**
   * transient and carried by writeObject and readObject; fillDefaultValues leaves it unchanged.
   */
  private transient Date contractEndDate;

  private long contractWeeksLeft;

  private double lostRevenueAmount;

  private int chargeRepairCog;

  private boolean completnessCheckContainer;

  private int allocationMethod;

  private boolean cOGAllowedOnlyPLPC;

  private boolean addCogPrice;

  private int standardsBasedOn;

  private String cocNumber;

  private String pnNumber;

  private Employee serviceEmployee;

  /**
   * Returned by getRelatedCustomer when customerRelated is 4; fillDefaultValues sets it to null.
   */
  private Customer commonCustomer;

  private boolean bonusAgreement;

  private AcquisitionCode acquisitionCode;

  private CustomerRanking customerRanking;

  private long tdcCode;

  private List allVisitingMonths;

  private boolean useWearerGarmentsBudget;

  private int sendInvoiceTo;

  private boolean bNewCRMInterface;

  private int linenOrderingMethod;

  private Timestamp exportDateFin;

  private boolean allowOtherPriceLists;

  private boolean allowOtherContracts;

  private int masterAccountRelation;

  private String priceConcernCode;

  private String invoiceCouplingCode;

  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues sets it to null.
   */
  private transient Date newCutOffDate;
	public void setNewCutOffDate( Date newCutOffDate ) {
		this.newCutOffDate = newCutOffDate;
	}
	public Date getNewCutOffDate() {
		return this.newCutOffDate;
	}
	public LostBusiness getLostBusiness() {
		return lostBusiness;
	}
	public void setLostBusiness(LostBusiness newLostBusiness) {
		lostBusiness = newLostBusiness;
	}

  private LostBusiness lostBusiness;

  private transient Date addFlagStartDate;
	public void setAddFlagStartDate(Date addFlagStartDate) {
		this.addFlagStartDate = addFlagStartDate;
	}
	public Date getAddFlagStartDate() {
		return this.addFlagStartDate;
	}

  private int customerType;
	public int getCustomerType() {
		return customerType;
	}
	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

  private StockRoom orderingStockRoom;
	public StockRoom getOrderingStockRoom() {
		return orderingStockRoom;
	}
	public void setOrderingStockRoom(StockRoom orderingStockRoom) {
		this.orderingStockRoom = orderingStockRoom;
	}
	

	
	public String getSoldToCustomer() {
		return soldToCustomer;
	}
	public void setSoldToCustomer(String soldToCustomer) {
		this.soldToCustomer = soldToCustomer;
	}
	
	public String getBillToCustomer() {
		return billToCustomer;
	}
	public void setBillToCustomer(String btc) {
		this.billToCustomer = btc;
	}
	
	public double getMinInvoiceAmountToBeReached() {
		return minInvoiceAmountToBeReached;
	}
	public void setMinInvoiceAmountToBeReached(double minInvoiceAmountToBeReached) {
		this.minInvoiceAmountToBeReached = minInvoiceAmountToBeReached;
	}
	public boolean isSplitInvoicesPerActivity() {
		return splitInvoicesPerActivity;
	}
	public void setSplitInvoicesPerActivity(boolean splitInvoicesPerActivity) {
		this.splitInvoicesPerActivity = splitInvoicesPerActivity;
	}
        public int getContractPeriod() {
	    return contractPeriod;
	}

	public void setContractPeriod(int contractPeriod) {
	    this.contractPeriod = contractPeriod;
	}

	public int getProlongationPeriod() {
	    return prolongationPeriod;
	}

	public void setProlongationPeriod(int prolongationPeriod) {
	    this.prolongationPeriod = prolongationPeriod;
	}

	public int getCancelAdvancePeriod() {
	    return cancelAdvancePeriod;
	}

	public void setCancelAdvancePeriod(int cancelAdvancePeriod) {
	    this.cancelAdvancePeriod = cancelAdvancePeriod;
	}
	
	public List getAllCustomersPerCluster() {
		return allCustomersPerCluster;
	}
	public void setAllCustomersPerCluster(List allCustomersPerCluster) {
		this.allCustomersPerCluster = allCustomersPerCluster;
	}
	
	public int getContractUsage() {
		return contractUsage;
	}
	public void setContractUsage(int contractUsage) {
		this.contractUsage = contractUsage;
	}
	
	public void setCustomerEDIInfo(CustomerEDIInfo customerEDIInfo) {
			this.customerEDIInfo = customerEDIInfo;
	}
	
	public CustomerEDIInfo getCustomerEDIInfo() {
			return customerEDIInfo;
	}
	
	public void setAllCustomerLabelLayoutPrices(List<CustomerLabelLayoutPrice> prices) {
		this.customerLabelLayoutPrices = prices;
	}
	public List<CustomerLabelLayoutPrice> getAllCustomerLabelLayoutPrices()	{
		return customerLabelLayoutPrices;
	}

	public void setDtoMarketSegment(DTOCode dtoMarketSegment) {
		this.dtoMarketSegment = dtoMarketSegment;
	}
	public void setDtoCommMethod(DTOCode dtoCommMethod) {
		this.dtoCommMethod = dtoCommMethod;
	}
	public void setDtoDeliveryNoteLayout(DTOCode dtoDeliveryNoteLayout) {
		this.dtoDeliveryNoteLayout = dtoDeliveryNoteLayout;
	}

	public boolean isDisplayInactive() {		
		// Uses the current system time, not a passed date. A false active flag alone gives true;
		// otherwise the result depends on compareSQLDates of dateInactive against today being at
		// or below zero.
		return !active || ABSDateUtils.compareSQLDates(dateInactive, new java.sql.Date(System.currentTimeMillis())) <= 0;
	}
	
	public void setSalesEmployee1(Employee salesEmployee1) {
		this.salesEmployee1 = salesEmployee1;
	}
	public Employee getSalesEmployee1() {
		return salesEmployee1;
	}

	public void setSalesEmployee2(Employee salesEmployee2) {
		this.salesEmployee2 = salesEmployee2;
	}
	public Employee getSalesEmployee2() {
		return salesEmployee2;
	}

  private int contractPeriod;

  private int prolongationPeriod;

  private int cancelAdvancePeriod;

  private int contractUsage;

  private int variableServices;

  private CustomerEDIInfo customerEDIInfo;
        
	public void setNewCRMInterface( boolean bCRMInterface ){
		this.bNewCRMInterface = bCRMInterface;
	}
	public boolean isNewCRMInterface(){
		return this.bNewCRMInterface;
	}

	public boolean isWearerGarmentsBudget() {
		return this.useWearerGarmentsBudget;
	}
	public void setWearerGarmentsBudget(boolean useWearerGarmentsBudget) {
		this.useWearerGarmentsBudget = useWearerGarmentsBudget;
	}

	public Timestamp getExportDateFin() {
		return this.exportDateFin;
	}

	public void setExportDateFin(Timestamp exportDateFin) {
		this.exportDateFin = exportDateFin;
	}

	// useMasterAccount: 1 never allows other price lists, 3 follows the master account, 2 follows this customer's own relation
	public boolean allowNotCustomerContractPriceLists() {
		// useMasterAccount 1 never allows other price lists, whatever the relation fields hold.
		if( this.useMasterAccount == 1 ) {
			return false;
		}
		if( this.useMasterAccount == 3 ) {
			// With no master account linked, or a master account relation other than 1 or 2,
			// control leaves this block and reaches the final return true.
			if( this.theMasterAccount != null ) {
				if( this.theMasterAccount.getMasterAccountRelation() == 1 ) {
					return false;
				} else {
					if( this.theMasterAccount.getMasterAccountRelation() == 2 ) {
						return this.theMasterAccount.isAllowOtherPriceLists();
					}
				}
			}
		}
		if( this.useMasterAccount == 2 ) {
			// Here this customer's own masterAccountRelation and allowOtherPriceLists decide;
			// relation 0, the fillDefaultValues value, falls through to true.
			if( this.masterAccountRelation == 1 ) {
				return false;
			} else {
				if( this.masterAccountRelation == 2 ) {
					return this.allowOtherPriceLists;
				}
			}
		}
		// Reached for any useMasterAccount other than 1, 2 or 3 and for the fall-through cases
		// above; for example useMasterAccount 3 with no master account linked returns true.
		return true;
	}
	public boolean isAllowOtherPriceLists() {
		return this.allowOtherPriceLists;
	}
	public boolean isAllowOtherContracts() {
		return this.allowOtherContracts;
	}
	public void setAllowOtherPriceLists( boolean allowOtherPriceLists ) {
		this.allowOtherPriceLists = allowOtherPriceLists;
	}
	public void setAllowOtherContracts( boolean allowOtherContracts ) {
		this.allowOtherContracts = allowOtherContracts;
	}
	public int getMasterAccountRelation() {
		return this.masterAccountRelation;
	}
	public void setMasterAccountRelation( int ma ) {
		this.masterAccountRelation = ma;
	}
	public void setSuppressPrintDelNoteBatch( boolean b ) {
		this.suppressPrintDelNoteBatch = b;
	}
	public boolean isSuppressPrintDelNoteBatch() {
		return this.suppressPrintDelNoteBatch;
	}
	public void setSuppressPrintDelNote( boolean b ) {
		this.suppressPrintDelNote = b;
	}
	public boolean isSuppressPrintDelNote() {
		return this.suppressPrintDelNote;
	}

  // dtoobjects
  private DTOMasterAccount dtoDebtor, dtoMa;

  private DTOCustomerBillIingInfo dtoCBU;

  private DTOCode dtoBU, dtoMarketSegment, dtoSalesArea, dtoCurrency,
      dtoLanguage, dtoCommMethod;

  private DTOCode dtoDeliveryNoteLayout, dtoConsignmentNoteLayout, dtoFirstDaysGrade,
      dtoFirstIssueGrade, dtoQualityGrade, dtoServiceTeam, dtoInvoiceLayout, dtoPlantDepartment,
      dtoCountry, dtoNameLabelLayout, dtoCodeLabelLayout, dtoInvoiceCluster, dtoMISTurnoverSegment;

  private DTOAddress dtoVisitAddress;

  private DTONumber dtoInvoiceFrequency;

    /**
     * @return the dtoServiceTeam
     */
    public DTOCode getDTOServiceTeam() {
        return dtoServiceTeam;
    }
    
    public void setDTOInvoiceLayout(DTOCode i) {
        dtoInvoiceLayout = i;
    }
    
    public DTOCode getDTOInvoiceLayout() {
        return dtoInvoiceLayout;
    }  

    public void setDTOPlantDepartment(DTOCode pd) {
        dtoPlantDepartment = pd;
    }
    
    public DTOCode getDTOPlantDepartment() {
        return dtoPlantDepartment;
    }      
    
    public void setDTONameLabelLayout(DTOCode label) {
        dtoNameLabelLayout = label;
    }
    
    public DTOCode getDTONameLabelLayout() {
        return dtoNameLabelLayout;
    }    
    
    public void setDTOCodeLabelLayout(DTOCode label) {
        dtoCodeLabelLayout = label;
    }
    
    public DTOCode getDTOCodeLabelLayout() {
        return dtoCodeLabelLayout;
    }   

   public void setDTOInvoiceFrequency(DTONumber nr) {
        dtoInvoiceFrequency = nr;
    }
    
    public DTONumber getDTOInvoiceFrequency() {
        return dtoInvoiceFrequency;
    }
    
    public void setDTOInvoiceCluster(DTOCode nr) {
        dtoInvoiceCluster = nr;
    }
    
    public DTOCode getDTOInvoiceCluster() {
        return dtoInvoiceCluster;
    }

  private Employee salesEmployee1, salesEmployee2;

  private String csvFileSeparator;
	public void setCsvFileSeparator(String s) {
		csvFileSeparator = s;
	}
	public String getCsvFileSeparator() {
		return csvFileSeparator;
	}

  private boolean minInvoicePerSplitGroup;
	public void setMinInvoicePerSplitGroup( boolean b ) {
		minInvoicePerSplitGroup = b;		
	}
	public boolean isMinInvoicePerSplitGroup() {
		return minInvoicePerSplitGroup;
	}

  private BusinessUnit internalBU;
	public BusinessUnit getInternalBU() {
		return internalBU;
	}
	public void setInternalBU(BusinessUnit internalBU) {
		this.internalBU = internalBU;
	}
	
	public void setPhasedDeliveryWO(int phasedDeliveryWO) {
		this.phasedDeliveryWO = phasedDeliveryWO;
	}
	public int getPhasedDeliveryWO() {
		return phasedDeliveryWO;
	}
	
	public void setPhasedDeliverySalesNotes(int phasedDeliverySalesNotes) {
		this.phasedDeliverySalesNotes = phasedDeliverySalesNotes;
	}
	public int getPhasedDeliverySalesNotes() {
		return phasedDeliverySalesNotes;
	}

  private DTOCode dtoInternalBU;

  private int phasedDeliveryWO;

  private int phasedDeliverySalesNotes;

  /**
   * Starts true in fillDefaultValues, as do saveGarmentDeliveryDays and savePwbDeliveryDays.
   */
  private boolean saveLinenDeliveryDays;
	public void setSaveLinenDeliveryDays(boolean b) {
		saveLinenDeliveryDays = b;		
	}
	public boolean isSaveLinenDeliveryDays() {
		return saveLinenDeliveryDays;
	}

  private boolean saveGarmentDeliveryDays;
	public void setSaveGarmentDeliveryDays(boolean b) {
		saveGarmentDeliveryDays = b;		
	}
	public boolean isSaveGarmentDeliveryDays() {
		return saveGarmentDeliveryDays;
	}

  private boolean savePwbDeliveryDays;
	public void setSavePwbDeliveryDays(boolean b) {
		savePwbDeliveryDays = b;		
	}
	public boolean isSavePwbDeliveryDays() {
		return savePwbDeliveryDays;
	}

  private DTOCode dtoInvoiceBU;
	public DTOCode getDTODefaultInvoiceBU() {
		return dtoInvoiceBU;
	}
	public void setDTODefaultInvoiceBU( DTOCode dto ) {
		dtoInvoiceBU = dto;
	}

  private ContactPerson consignmentContactPerson;
	public void setConsignmentContactPerson(ContactPerson cp) {
		this.consignmentContactPerson = cp;
	}
	public ContactPerson getConsignmentContactPerson() {
		return consignmentContactPerson;
	}

  private boolean consignmentnoteToEmail;
	public void setConsignmentnoteToEmail( boolean b ) {
		consignmentnoteToEmail = b;
	}
	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

  private boolean useDispenserObligated;
	public boolean isUseDispenserObligated() {
		return useDispenserObligated;
	}
	public void setUseDispenserObligated(boolean useDispenserObligated) {
		this.useDispenserObligated = useDispenserObligated;
	}

  private boolean useLockerObligated;
	public boolean isUseLockerObligated() {
		return useLockerObligated;
	}
	public void setUseLockerObligated(boolean useLockerObligated) {
		this.useLockerObligated = useLockerObligated;
	}
	public void setLinenOrderingMethod(int linenOrderingMethod) {
		this.linenOrderingMethod = linenOrderingMethod;
	}
	public int getLinenOrderingMethod() {
		return linenOrderingMethod;
	}

  private boolean inOutscanConfirmDept;
	public void setInOutscanConfirmDept(boolean inOutscanConfirmDept) {
		this.inOutscanConfirmDept = inOutscanConfirmDept;
	}
	public boolean isInOutscanConfirmDept() {
		return inOutscanConfirmDept;
	}

  private int chargeLossForPoolItems;
	public void setChargeLossForPoolItems(int chargeLossForPoolItems) {
		this.chargeLossForPoolItems = chargeLossForPoolItems;
	}
	public int getChargeLossForPoolItems() {
		return chargeLossForPoolItems;
	}

  private int lossChargeTrigger;

  private int chargeLossUniquePoolDays;

  private LossGraceScheme lossGraceScheme;

  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues leaves it unchanged.
   */
  private transient Date chargeLossReferenceDate;

  private boolean targetAccount; 
	public void setTargetAccount( boolean targetAccount ) {
		this.targetAccount = targetAccount;
	}
	public boolean isTargetAccount() {
		return this.targetAccount;
	}

  private boolean informPriceUpdate; 
	public void setInformPriceUpdate( boolean informPriceUpdate ) {
		this.informPriceUpdate = informPriceUpdate;
	}
	public boolean isInformPriceUpdate() {
		return this.informPriceUpdate;
	}

  private long transferId;
	/**
	 * Overrides the base accessor with this class's own field, which fillDefaultValues sets to -1.
	 */
	@Override
	public long getTransferId() {
		return transferId;
	}
	public void setTransferId(long transferId) {
		this.transferId = transferId;
	}

  /**
   * fillDefaultValues sets -999.0, as it does for internalCalcPercentageCog.
   */
  private double internalCalcPercentageLog;
	public void setInternalCalcPercentageLog(double internalCalcPercentageLog) {
		this.internalCalcPercentageLog = internalCalcPercentageLog;
	}
	public double getInternalCalcPercentageLog() {
		return internalCalcPercentageLog;
	}

  private double internalCalcPercentageCog;
	public void setInternalCalcPercentageCog(double internalCalcPercentageCog) {
		this.internalCalcPercentageCog = internalCalcPercentageCog;
	}
	public double getInternalCalcPercentageCog() {
		return internalCalcPercentageCog;
	}

  private boolean insuranceCompany;
	public void setInsuranceCompany(boolean insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}
	public boolean isInsuranceCompany() {
		return insuranceCompany;
	}

  private List transportArticles;
	public void setTransportArticles(List transportArticles) {
		this.transportArticles = transportArticles;
	}
	public List getTransportArticles() {
		return transportArticles;
	}

  private byte printLoadOptimizerDocument;
	public void setPrintLoadOptimizerDocument(byte printLoadOptimizerDocument) {
		this.printLoadOptimizerDocument = printLoadOptimizerDocument;
	}
	public byte getPrintLoadOptimizerDocument() {
		return printLoadOptimizerDocument;
	}

  private DeliveryTerm deliveryTerm;
	public void setDeliveryTerm(DeliveryTerm deliveryTerm) {
		this.deliveryTerm = deliveryTerm;
	}
	public DeliveryTerm getDeliveryTerm() {
		return deliveryTerm;
	}

  private boolean allowPartialInvoicing;
	public void setAllowPartialInvoicing(boolean allowPartialInvoicing) {
		this.allowPartialInvoicing = allowPartialInvoicing;
	}
	public boolean isAllowPartialInvoicing() {
		return allowPartialInvoicing;
	}

  private Customer sortCustomer;
	public void setSortCustomer(Customer sortCustomer) {
		this.sortCustomer = sortCustomer;
	}
	public Customer getSortCustomer() {
		return sortCustomer;
	}

  private boolean cleanReturnFreeOfCharge;
	public void setCleanReturnFreeOfCharge(boolean cRFOC) {
		this.cleanReturnFreeOfCharge = cRFOC;
	}
	public boolean isCleanReturnFreeOfCharge() {
		return cleanReturnFreeOfCharge;
	}

  /**
   * fillDefaultValues sets -999 rather than 0.
   */
  private long sicCodeId;
	public void setSicCodeId(long sicCodeId) {
		this.sicCodeId = sicCodeId;
	}
	public long getSicCodeId() {
		return sicCodeId;
	}

  private boolean customerBudgetDef;
	public void setCustomerBudgetDef(boolean customerBudgetDef) {
		this.customerBudgetDef = customerBudgetDef;
	}
	public boolean isCustomerBudgetDef() {
		return customerBudgetDef;
	}

  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues sets it to null.
   */
  private transient Date mainOrderCutOffDate;
	public void setMainOrderCutOffDate( Date mainOrderCutOffDate ) {
		this.mainOrderCutOffDate = mainOrderCutOffDate;
	}
	public Date getMainOrderCutOffDate() {
		return this.mainOrderCutOffDate;
	}

  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues sets it to null.
   */
  private transient Date mainOrderExpectedDeliveryDate;
	public void setMainOrderExpectedDeliveryDate( Date mainOrderExpectedDeliveryDate ) {
		this.mainOrderExpectedDeliveryDate = mainOrderExpectedDeliveryDate;
	}
	public Date getMainOrderExpectedDeliveryDate() {
		return this.mainOrderExpectedDeliveryDate;
	}

  public boolean isPreviousUsesBundles()
  {
    return this.prevUsesBundles;
  }

  public void setExtraname1(String extraname1) {
    this.extraname1 = extraname1;
  }

  public String getExtraname1() {
    return this.extraname1;
  }

  public void setExtraname2(String extraname2) {
    this.extraname2 = extraname2;
  }

  public String getExtraname2() {
    return this.extraname2;
  }

  public void setScansOnDeliveryNote(int scansondeliverynote) {
    this.scansondeliverynote = scansondeliverynote;
  }

  public int getScansOnDeliveryNote() {
    return this.scansondeliverynote;
  }

  public void setAllRestockingFeePrices(List prices) {
    this.restockingFeePrices = prices;
  }

  public List getAllRestockingFeePrices() {
    return this.restockingFeePrices;
  }

  public void setAssociationType(int associationType) {
    this.associationType = associationType;
  }

  public int getAssociationType() {
    return this.associationType;
  }

  public void setUseCoverPage(boolean useCoverPage) {
    this.useCoverPage = useCoverPage;
  }

  public boolean isUseCoverPage() {
    return this.useCoverPage;
  }

  public void setBulkDelivery(boolean bulkDelivery) {
    this.bulkDelivery = bulkDelivery;
  }

  public boolean isBulkDelivery() {
    return this.bulkDelivery;
  }

  public void setOwnedContainer(int ownedContainer) {
    this.ownedContainer = ownedContainer;
  }

  public int getOwnedContainer() {
    return this.ownedContainer;
  }

  public void setEdiMethod(int ediMethod) {
    this.ediMethod = ediMethod;
  }

  public int getEdiMethod() {
    return this.ediMethod;
  }

  public void setDelnoteForBulkputupItems(int delnoteForBulkputupItems) {
    this.delnoteForBulkputupItems = delnoteForBulkputupItems;
  }

  public int getDelnoteForBulkputupItems() {
    return this.delnoteForBulkputupItems;
  }

  public void setAllStockChargePrices(List prices) {
    this.stockChargePrices = prices;
  }

  public List getAllStockChargePrices() {
    return this.stockChargePrices;
  }

  public void setInsurancePriceType(int insurancePriceType)
  {
    this.insurancePriceType = insurancePriceType;
  }

  public int getInsurancePriceType() {
    return this.insurancePriceType;
  }

  public void setPasserByCustomer(boolean passerbyCustomer) {
    this.passerByCustomer = passerbyCustomer;
  }

  public boolean isPasserByCustomer() {
    return this.passerByCustomer;
  }

  public void setMISTurnoverSegment(MISTurnoverSegment misTurnoverSegment) {
    this.misTurnoverSegment = misTurnoverSegment;
  }

  public MISTurnoverSegment getMISTurnoverSegment() {
    return this.misTurnoverSegment;
  }

  public void setDepositStockAllowed(boolean depositStockAllowed) {
    this.depositStockAllowed = depositStockAllowed;
  }

  public boolean isDepositStockAllowed() {
    return this.depositStockAllowed;
  }

  /**
   * Needs the active flag and two comparisons both at or below zero: dateActive against today, and
   * today against dateInactive.
   */
  public boolean isActiveAlsoConsideringDates(Date today)
  {
    return (this.active) && 
      (ABSDateUtils.compareSQLDates(this.dateActive, today) <= 0) && 
      (ABSDateUtils.compareSQLDates(today, this.dateInactive) <= 0);
  }

  /**
   * Compares dateActive against today asking for a result at or above zero, the opposite sense of
   * isActiveAlsoConsideringDates, and ignores dateInactive.
   */
  public boolean isActiveAlsoConsideringFutureDate(Date today)
  {
    return (this.active) && 
      (ABSDateUtils.compareSQLDates(this.dateActive, today) >= 0);
  }

  /**
   * Keeps only the second test of isActiveAlsoConsideringDates, today against dateInactive, and
   * ignores dateActive.
   */
  public boolean isActiveAlsoConsideringInactiveDate(Date today)
  {
    return (this.active) && 
      (ABSDateUtils.compareSQLDates(today, this.dateInactive) <= 0);
  }

  public void setSeasonAutoflagAllowed(boolean seasonAutoflagAllowed) {
    this.seasonAutoflagAllowed = seasonAutoflagAllowed;
  }

  public boolean isSeasonAutoflagAllowed() {
    return this.seasonAutoflagAllowed;
  }

  public void setSignatureRequired(boolean signatureRequired) {
    this.signatureRequired = signatureRequired;
  }

  public boolean isSignatureRequired() {
    return this.signatureRequired;
  }

  public void setWeeklyMinInvAmount(boolean weeklyMinInvAmount) {
    this.weeklyMinInvAmount = weeklyMinInvAmount;
  }

  public boolean isWeeklyMinInvAmount() {
    return this.weeklyMinInvAmount;
  }

  /**
   * Example: a weekly minimum of 50.0 and an invoice header covering 4 weeks gives 200.0; with the
   * flag off, or either header date null, the plain 50.0 comes back.
   */
  public double getMinimumInvoiceAmount(InvoiceHeader invoiceHeader)
  {
    // The flag is tested first, so a null invoiceHeader is dereferenced, and throws
    // NullPointerException, only when weeklyMinInvAmount is true. A header covering 0 weeks gives
    // 0.0.
    if ((this.weeklyMinInvAmount) && (invoiceHeader.getStartDate() != null) && (invoiceHeader.getEndDate() != null)) {
      int noOfWeeks = invoiceHeader.getNoWeeksCovered();

      return this.minimumInvoiceAmount * noOfWeeks;
    }
    return this.minimumInvoiceAmount;
  }

  public void setOutscanconfirmwearerchng(boolean outscanconfirmwearerchng)
  {
    this.outscanconfirmwearerchng = outscanconfirmwearerchng;
  }

  public boolean isOutscanconfirmwearerchng() {
    return this.outscanconfirmwearerchng;
  }

  public void setFlatRatedTypeCharge(boolean flatRatedTypeCharge) {
    this.flatRatedTypeCharge = flatRatedTypeCharge;
  }

  public boolean isFlatRatedTypeCharge() {
    return this.flatRatedTypeCharge;
  }

  public void setInscanBasedForecast(boolean inscanbasedforecast)
  {
    this.inscanbasedforecast = inscanbasedforecast;
  }

  public boolean isInscanBasedForecast()
  {
    return this.inscanbasedforecast;
  }

  public void setLoadingProgram(String loadingProgram) {
    this.loadingProgram = loadingProgram;
  }

  public String getLoadingProgram() {
    return this.loadingProgram;
  }

  public void setDeliveryNoteWithPrices(boolean deliveryNoteWithPrices)
  {
    this.deliveryNoteWithPrices = deliveryNoteWithPrices;
  }

  public boolean isDeliveryNoteWithPrices() {
    return this.deliveryNoteWithPrices;
  }

  /**
   * Writes the non-transient fields by default, then fourteen longs for the transient dates, each
   * converted by ABSDateUtils.fromDateToLong. The longs carry no names, so their count and order
   * must stay identical in readObject; every transient Date field of the class appears among them.
   */
  synchronized private void writeObject(java.io.ObjectOutputStream stream) throws IOException
  {
    // defaultWriteObject must precede the extra longs so that readObject can call
    // defaultReadObject before reading them back.
    stream.defaultWriteObject();
    stream.writeLong(ABSDateUtils.fromDateToLong(dateActive));
    stream.writeLong(ABSDateUtils.fromDateToLong(dateInactive));
    stream.writeLong(ABSDateUtils.fromDateToLong(lostDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(contractEndDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(newCutOffDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(addFlagStartDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(mainOrderCutOffDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(mainOrderExpectedDeliveryDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(certifRecDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(mainOrderCutOffDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(mainOrderExpectedDeliveryDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(insuranceStartDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(chargeLossReferenceDate));
    stream.writeLong(ABSDateUtils.fromDateToLong(firstServiceDate));
  }

  /**
   * Mirror of writeObject: default fields first, then the fourteen longs in the same positions,
   * each turned back into a Date by ABSDateUtils.fromLongToDate. Inserting or moving one line here
   * without the same change in writeObject shifts every later date, and a stream written with
   * fewer longs makes readLong throw EOFException.
   */
  private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    // Transient fields come back from defaultReadObject unset, so these assignments are the only
    // way the dates are restored.
    this.dateActive = ABSDateUtils.fromLongToDate(stream.readLong());
    this.dateInactive = ABSDateUtils.fromLongToDate(stream.readLong());
    this.lostDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.contractEndDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.newCutOffDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.addFlagStartDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.mainOrderCutOffDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.mainOrderExpectedDeliveryDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.certifRecDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.mainOrderCutOffDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.mainOrderExpectedDeliveryDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.insuranceStartDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.chargeLossReferenceDate = ABSDateUtils.fromLongToDate(stream.readLong());
    this.firstServiceDate = ABSDateUtils.fromLongToDate(stream.readLong());
  }

  public boolean isAutoLoadPacking() {
    return this.autoLoadPacking;
  }

  public void setAutoLoadPacking(boolean autoLoadPacking) {
    this.autoLoadPacking = autoLoadPacking;
  }

  public void setChargePreCharge(boolean chargePreCharges)
  {
    this.chargePreCharges = chargePreCharges;
  }

  public boolean isChargePreCharge()
  {
    return this.chargePreCharges;
  }

  public void setChargeRestockingFee(boolean chargeRestockingFee)
  {
    this.chargeRestockingFee = chargeRestockingFee;
  }

  public boolean isChargeRestockingFee()
  {
    return this.chargeRestockingFee;
  }

  public void setChargeStockCharge(boolean chargeStockCharge)
  {
    this.chargeStockCharge = chargeStockCharge;
  }

  public boolean isChargeStockCharge()
  {
    return this.chargeStockCharge;
  }

  public void setCustomerResidentialSettings(CustomerResidentialSettings customerResidentialSettings)
  {
    this.customerResidentialSettings = customerResidentialSettings;
  }

  public CustomerResidentialSettings getCustomerResidentialSettings()
  {
    return this.customerResidentialSettings;
  }

  public void setPwbDeliveryDays(ArrayList pwbDeliveryDays) {
    this.pwbDeliveryDays = pwbDeliveryDays;
  }

  public ArrayList getPwbDeliveryDays() {
    return this.pwbDeliveryDays;
  }

  public void setPlantDepartment(PlantDepartment plantDepartment)
  {
    this.plantDepartment = plantDepartment;
  }

  public PlantDepartment getPlantDepartment()
  {
    return this.plantDepartment;
  }

  public void setChargeLossCharge(boolean chargeLossCharge)
  {
    this.chargeLossCharge = chargeLossCharge;
  }

  public boolean isChargeLossCharge()
  {
    return this.chargeLossCharge;
  }

  public void setNationalAccount(NationalAccount nationalAccount)
  {
    this.nationalAccount = nationalAccount;
  }

  public NationalAccount getNationalAccount() {
    return this.nationalAccount;
  }

  public void setInformationChanged(boolean informationChanged)
  {
    this.informationChanged = informationChanged;
  }

  public boolean isInformationChanged() {
    return this.informationChanged;
  }

  private boolean routeAssistantOnSiteSoilScan;
	public void setRouteAssistantOnSiteSoilScan( boolean routeAssistantOnSiteSoilScan ) {
		this.routeAssistantOnSiteSoilScan = routeAssistantOnSiteSoilScan;
	}
	public boolean isRouteAssistantOnSiteSoilScan() {
		return this.routeAssistantOnSiteSoilScan;
	}

  private int mainCustomerType;
	public void setMainCustomerType(int mainCustomerType) {
		this.mainCustomerType = mainCustomerType;
	}
	public int getMainCustomerType() {
		return mainCustomerType;
	}

  private int scrutinyExcludeCheckBags;
	public void setScrutinyExcludeCheckBags(int scrutinyExcludeCheckBags) {
		this.scrutinyExcludeCheckBags = scrutinyExcludeCheckBags;
	}
	public int getScrutinyExcludeCheckBags() {
		return scrutinyExcludeCheckBags;
	}

  private int scrutinyExcludeCheckDV;
	public void setScrutinyExcludeCheckDV(int scrutinyExcludeCheckDV) {
		this.scrutinyExcludeCheckDV = scrutinyExcludeCheckDV;
	}
	public int getScrutinyExcludeCheckDV() {
		return scrutinyExcludeCheckDV;
	}

  private String certificate;
        public void setCertificate(String s) {
            certificate = s;
        }
        public String getCertificate() {
            return certificate;
        }

  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues sets it to null.
   */
  private transient Date certifRecDate;
        public void setCertifRecDate( Date certifRecDate ) {
		this.certifRecDate = certifRecDate;
	}
	public Date getCertifRecDate() {
		return this.certifRecDate;
	}

  /**
   * fillDefaultValues sets the text 0, not an empty string.
   */
  private String encryptedId;

  private int garmentBatchSorting;

  private boolean boxDeliveryDocument;

  private byte allowChargeReturnRent;

  private int returnRentWeeks;

  private byte allowChargeMinRent;

  private int minRentWeeks;

  private EDIInfo ediInfo;

  private String ediValue1, ediValue2, ediValue3, ediValue4;

  private int preWashForGarments;

  private int bonusPaidTo;

  private Customer bonusCustomer;

  private boolean bonusPayable;

  private double bonus;

  private int bonusInterval;

  private String bonusRemark;

  private String lossGraceSchemeCurrentLanguageDesc;

  /**
   * Returned by getRelatedCustomer when customerRelated is 5; fillDefaultValues leaves it
   * unchanged.
   */
  private Customer otherCustomer;

	/**
	 * Same rule as isDeliveredGarmOnDate, applied to the linen delivery days.
	 */
	public boolean isDeliveredLinenOnDate(java.sql.Date date)
	{
		return isTypeOnDate(date, linenDeliveryDays, 'D') || isTypeOnDate(date, linenDeliveryDays, 'B');
	}

	/**
	 * Same rule again, applied to the pwb delivery days.
	 */
	public boolean isDeliveredPWBOnDate(java.sql.Date date)
	{
		return isTypeOnDate(date, pwbDeliveryDays, 'D') || isTypeOnDate(date, pwbDeliveryDays, 'B');
	}

	private boolean isTypeOnDate(java.sql.Date date, ArrayList deliveryDays, char type)
	{
		// A null or empty list gives false.
		if ((deliveryDays == null) || deliveryDays.isEmpty())
		{
			return false;
		}
		else
		{
			// The day number from getABSDayOfWeek must follow the same numbering as
			// DeliveryDay.getDayNumber for any entry to match.
			int dayNo = ABSDateUtils.getABSDayOfWeek(date);
			for (Iterator it = deliveryDays.iterator(); it.hasNext();)
			{
				DeliveryDay dd = (DeliveryDay) it.next();
				// Only the first entry with a matching day number decides; later entries for the
				// same day are never looked at, so the result is false whenever that first entry
				// has another type.
				if (dd.getDayNumber() == dayNo)
				{
					return (dd.getDeliveryType() == type);
				}
			}
			return false;
		}
	}

	// typeOfMerchandise: 1 = linen, 2 = garments, 5 = pwb
	public boolean isDelivered(int dayNo, int typeOfMerchandise)
	{
		// 1, 2 and 5 equal LINEN_TYPE, GARMENT_TYPE and PWB_TYPE.
		if (typeOfMerchandise == 1)
		{
			return isDelivered(dayNo, linenDeliveryDays);
		}
		else if (typeOfMerchandise == 2)
		{
			return isDelivered(dayNo, garmentDeliveryDays);
		}
		else if (typeOfMerchandise == 5)
		{
			return isDelivered(dayNo, pwbDeliveryDays);
		}
		return false;
	}

	/**
	 * Unlike isTypeOnDate this ignores the delivery type, so any entry for the day counts, whether
	 * 'D', 'B' or another type; a null or empty list gives false.
	 */
	private boolean isDelivered(int dayNo, ArrayList days)
	{
		if (days == null)
		{
			return false;
		}
		for (Iterator it = days.iterator(); it.hasNext();)
		{
			// Elements are cast to Day here while isTypeOnDate casts the same lists to
			// DeliveryDay, so stored elements must satisfy both casts.
			Day dd = (Day) it.next();
			if (dd.getDayNumber() == dayNo)
			{
				return true;
			}
		}
		return false;
	}

	public void setCodeLabelLayout(LabelLayout codeLabel)
	{
		codeLabelLayout = codeLabel;
	}

	public LabelLayout getCodeLabelLayout()
	{
		return codeLabelLayout;
	}

	public void setNameLabelLayout(LabelLayout nameLabel)
	{
		nameLabelLayout = nameLabel;
	}

	public LabelLayout getNameLabelLayout()
	{
		return nameLabelLayout;
	}

	public void setAllowPrepChargePerTemplate(boolean b)
	{
		allowprepChargePerTemplate = b;
	}

	public boolean isAllowPrepChargePerTemplate()
	{
		return allowprepChargePerTemplate;
	}

	public void setEmblemSpecification(int i)
	{
		emblemspecification = i;
	}

	public int getEmblemSpecification()
	{
		return emblemspecification;
	}

	/**
	 * @return Returns the code label layout prices.
	 */
	public java.util.List getAllCodeLabelLayoutPrices()
	{
		return codeLabelLayoutPrices;
	}

	/**
	 * @param allCodeLabelLayoutPrices The code label layout prices to set.
	 */
	public void setAllCodeLabelLayoutPrices(java.util.List allCodeLabelLayoutPrices)
	{
		this.codeLabelLayoutPrices = allCodeLabelLayoutPrices;
	}

	/**
	 * @return Returns the name label layout prices.
	 */
	public java.util.List getAllNameLabelLayoutPrices()
	{
		return nameLabelLayoutPrices;
	}

	/**
	 * @param allNameLabelLayoutPrices The name label layout prices to set.
	 */
	public void setAllNameLabelLayoutPrices(java.util.List allNameLabelLayoutPrices)
	{
		this.nameLabelLayoutPrices = allNameLabelLayoutPrices;
	}

	/**
	 * @return Returns the prep charge prices.
	 */
	public java.util.List getAllPrepChargePrices()
	{
		return prepChargePrices;
	}

	/**
	 * @param allPrepChargePrices The prep charge prices to set.
	 */
	public void setAllPrepChargePrices(java.util.List allPrepChargePrices)
	{
		this.prepChargePrices = allPrepChargePrices;
	}

	public void setOutScanSort(int sort)
	{
		outscansort = sort;
	}

	public int getOutScanSort()
	{
		return outscansort;
	}

	public boolean isChargeWashFirstIssue()
	{
		return chargeWashFirstIssue;
	}

	public void setChargeWashFirstIssue(boolean chargeWashFirstIssue)
	{
		this.chargeWashFirstIssue = chargeWashFirstIssue;
	}

	public boolean isAllowAutomaticSales()
	{
		return allowAutomaticSales;
	}

	public void setAllowAutomaticSales(boolean allowAutomaticSales)
	{
		this.allowAutomaticSales = allowAutomaticSales;
	}

	public int getCustomerRelated()
	{
		return customerRelated;
	}

	public void setCustomerRelated(int customerRelated)
	{
		this.customerRelated = customerRelated;
	}

	// customerRelated: 0 = none, 1 = this customer, 2 = debtor, 3 = master account, 4 = common customer, 5 = other customer
	public Customer getRelatedCustomer()
	{
		// The cases follow the CUSTOMERRELATED_ constants.
		switch (customerRelated)
		{
			case 0:
				return null;
			case 1:
				return this;
			case 2:
				// Returning theDebtor and theMasterAccount as Customer compiles only because
				// Debtor and MasterAccount are assignable to Customer.
				return theDebtor;
			case 3:
				return theMasterAccount;
			case 4:
				return commonCustomer;
			case 5:
				return otherCustomer;
			default:
				return null;
		}
	}

	public void setChargeResidualValue(boolean b)
	{
		chargeResidualValue = b;
	}

	public boolean isChargeResidualValue()
	{
		return chargeResidualValue;
	}

	public void setChain(Chain chain)
	{
		this.chain = chain;
	}

	public Chain getChain()
	{
		return chain;
	}

	public void setIlnNumber(long ilnNumber)
	{
		this.ilnNumber = ilnNumber;
	}

	public long getIlnNumber()
	{
		return ilnNumber;
	}

	public boolean isDirectInvDeliveries()
	{
		return directInvDeliveries;
	}

	public void setDirectInvDeliveries(boolean directInvDeliveries)
	{
		this.directInvDeliveries = directInvDeliveries;
	}

	public boolean isDirectInvCleanWeights()
	{
		return directInvCleanWeights;
	}

	public void setDirectInvCleanWeights(boolean directInvCleanWeights)
	{
		this.directInvCleanWeights = directInvCleanWeights;
	}

	public boolean isDirectInvSoilWeights()
	{
		return directInvSoilWeights;
	}

	public void setDirectInvSoilWeights(boolean directInvSoilWeights)
	{
		this.directInvSoilWeights = directInvSoilWeights;
	}

	public void setDirectInvSalesNotes(boolean directInvSalesNotes)
	{
		this.directInvSalesNotes = directInvSalesNotes;
	}

	public boolean isDirectInvSalesNotes()
	{
	return directInvSalesNotes;
	}

	public int getDirectInvSalesNotesType()
	{
		return directInvSalesNotesType;
	}

	public void setDirectInvSalesNotesType(int directInvSalesNotesType)
	{
		this.directInvSalesNotesType = directInvSalesNotesType;
	}


	public double getDirectInvMinimumAmount()
	{
		return directInvMinimumAmount;
	}


	public void setDirectInvMinimumAmount(double directInvMinimumAmount)
	{
		this.directInvMinimumAmount = directInvMinimumAmount;
	}


	public CustomerLockerManagement getCustomerLockerManagement()
	{
		return customerLockerManagement;
	}


	public void setCustomerLockerManagement(CustomerLockerManagement customerLockerManagement)
	{
		this.customerLockerManagement = customerLockerManagement;
	}


	/**
	 * Resets most fields to their start values; the no-argument constructor calls it, and calling
	 * it on an existing object discards its activities, delivery days, addresses and charge lists.
	 * Fields it does not touch, such as defaultBU, theMasterAccount, consignmentNoteLevel,
	 * correctOverDeliveries, invoiceCurrency and otherCustomer, keep their current values.
	 */
	@Override
	public void fillDefaultValues()
	{
		this.number = 0;
		this.name = "";
		this.legalName = "";
		this.searchName = "";
		this.phoneNo = "";
		this.faxNo = "";
		this.eMail = "";
		// Today, built from ABSCalendar's current time in milliseconds.
		this.dateActive = new java.sql.Date(ABSCalendar.getInstance().getTime().getTime());

		// Paired with dateActive so that a defaulted customer's range runs from today to the
		// maximum date.
		this.dateInactive = ABSDateUtils.getABSMaxDate();
		this.active = true;
		this.sicCode = "";
		this.remark = "";
		this.legacyCustomerNumber = "";
		this.stackCheckMixedProducts = 0;
		this.occupancyFromStockCount = false;

		// A fresh empty list, replacing the one the no-argument constructor made just before this
		// call.
		this.customerActivities = new ArrayList();

		this.soilCount = false;
		this.internetOrdering = false;
		// 1 is MASTERACCOUNT_NOT_APPLICABLE, so allowNotCustomerContractPriceLists returns false
		// for a freshly defaulted customer.
		this.useMasterAccount = 1;

		// Through the setters; 1 is RET_NEXT_VISIT for both.
		this.setReturnLinen(1);
		this.setReturnGarments(1);
		this.setCodeGarmentsUniquely(false);
		this.invoiceAddress = null;
		this.mailAddress = null;
		this.visitAddress = null;

		this.lockerManagement = false;
		this.usesGarmentDispenser = false;

		this.swingSuitDelivery = false;
		this.garmentRentSpecification = 1;

		this.chargeRepairs = 0;
		this.daysNoPrepCharge = 0;
		this.daysSpecialGrade = 0;
		this.serviceTeam = null;
		this.firstDaysGrade = null;
		this.firstIssueGrade = null;
		this.qualityGrade = null;
		this.invoiceLayout = null;
		// One invoice copy and a minimum invoice amount of 0 by default.
		this.invoiceCopies = 1;

		this.minimumInvoiceAmount = 0;
		this.taxable = true;
		this.taxExemptCode = "";
		this.paymentMethod = 0;
		this.paymentType = 0;
		this.states = null;
		this.countyTaxAuthority = null;
		this.cityTaxAuthority = null;
		this.customerBillingInfo = null;
		this.specialCharges = null;
		this.invoiceComment = null;
		this.statementComment = null;

		this.theDebtor = null;
		this.theMarketSegment = null;
		this.theCountry = null;

		this.theCurrency = null;
		this.theLanguage = null;
		this.theSalesArea = null;
		this.markingGarment = "";

		this.invoiceFrequency = null;

		this.codeLabelLayout = null;
		this.nameLabelLayout = null;
		this.allowprepChargePerTemplate = false;

		this.emblemspecification = 1;

		this.allowNegativeStockCount = false;
		this.outscansort = 0;

		this.chargeWashFirstIssue = false;

		this.allowAutomaticSales = false;

		this.customerRelated = 0;
		this.chargeResidualValue = false;

		this.deliverySchemes = null;

		this.invoiceCluster = null;
		this.allCustomersPerCluster = null;

		this.rentPeriod = 0;
		this.splitInvoices = 0;

		this.vatNumber = "";

		this.pwbDeliveryDays = null;
		this.linenDeliveryDays = null;
		this.garmentDeliveryDays = null;

		this.chain = null;

		this.garmentInsurance = 0;
		this.insurancePrices = null;

		this.ilnNumber = 0;

		this.usesBundles = true;
		this.prevUsesBundles = true;
		this.nrActiveDepartments = 0;

		this.extraname1 = "";
		this.extraname2 = "";
		// 0 is SCANSONDELIVERYNOTE_QTY_PRD: per product, with no scan bits set.
		this.scansondeliverynote = 0;

		this.restockingFeePrices = null;

		this.associationType = 0;

		this.directInvDeliveries = false;
		this.directInvCleanWeights = false;
		this.directInvSoilWeights = false;
		this.directInvSalesNotes = false;
		this.directInvSalesNotesType = 0;
		this.directInvMinimumAmount = 0;
		this.directInvAllServices = false;

		this.useCoverPage = false;

		this.bulkDelivery = false;
		this.ownedContainer = 0;
		this.delnoteForBulkputupItems = 0;

		this.stockChargePrices = null;

		this.insurancePriceType = 0;

		this.passerByCustomer = false;

		this.misTurnoverSegment = null;

		this.depositStockAllowed = false;
		this.seasonAutoflagAllowed = false;
		// One of the few flags that start true; alternateSorting, usesBundles and the
		// save...DeliveryDays flags are others.
		this.signatureRequired = true;
		this.weeklyMinInvAmount = false;
		this.outscanconfirmwearerchng = false;
		this.flatRatedTypeCharge = false;
		this.inscanbasedforecast = false;
		this.loadingProgram = "";

		this.deliveryNoteWithPrices = false;
		this.autoLoadPacking = false;

		this.chargePreCharges = false;
		this.chargeRestockingFee = false;
		this.chargeStockCharge = false;
		this.customerResidentialSettings = null;

		this.plantDepartment = null;

		this.chargeLossCharge = false;

		this.nationalAccount = null;

		this.alternateSorting = true;
		this.informationChanged = false;
		this.inheritMAPriceList = false;

		this.restrictOnMAProducts = false;

		this.lostDate= null;

		this.contractWeeksLeft = 0;

		this.lostRevenueAmount = 0;

		this.chargeRepairCog = 0;
		this.completnessCheckContainer = false;

		this.allocationMethod = 0;
		this.cOGAllowedOnlyPLPC = false;
		this.addCogPrice = false;

		this.standardsBasedOn = 0;

		// cocNumber and pnNumber are both set to the text 0, not to an empty string.
		this.cocNumber = "0";

		this.pnNumber = "0";

		this.serviceEmployee = null;
		this.commonCustomer = null;

		this.bonusAgreement = false;

		this.acquisitionCode = null;

		this.customerRanking = null;
		this.allVisitingMonths = null;
		this.tdcCode = 0;

		// 1 is SENDINVOICETO_BILLTO_CUSTOMER.
		this.sendInvoiceTo = 1;

		this.useWearerGarmentsBudget = false;
		this.exportDateFin = null;
		this.allowOtherContracts = false;
		this.allowOtherPriceLists = false;
		this.masterAccountRelation = 0;

		this.priceConcernCode = null;
		this.invoiceCouplingCode = null;
		this.suppressPrintDelNote = false;
		this.suppressPrintDelNoteBatch = false;
		this.newCutOffDate = null;
		this.addFlagStartDate = null;

		this.customerType = 0;

		this.orderingStockRoom = null;
		this.soldToCustomer = null;
		this.billToCustomer = null;
		this.minInvoiceAmountToBeReached = 0;
		this.splitInvoicesPerActivity = false;
		this.contractPeriod = 0;
		this.prolongationPeriod = 0;
		this.cancelAdvancePeriod = 0;
		this.exportDelNoteInfo = false;
		this.csvFileSeparator = null;
		this.crmCustomerNumber = "";
		this.saveLinenDeliveryDays = true;
		this.saveGarmentDeliveryDays = true;
		this.savePwbDeliveryDays = true;
		this.consignmentContactPerson = null;
		this.consignmentnoteToEmail = false;
		this.linenOrderingMethod = 0;
		this.chargeLossForPoolItems = 0;
		this.informPriceUpdate = false;
		// -1 rather than 0 for the transfer id returned by getTransferId.
		this.transferId = -1;
		// Both internal calculation percentages start at -999.0, and sicCodeId below at -999,
		// instead of zero.
		this.internalCalcPercentageLog = -999.0;
		this.internalCalcPercentageCog = -999.0;
		this.deliveryTerm = null;
		this.allowPartialInvoicing = false;
		this.mainOrderCutOffDate = null;
		this.mainOrderExpectedDeliveryDate = null;
		this.sicCodeId = -999;
		this.scrutinyExcludeCheckBags = 0;
		this.scrutinyExcludeCheckDV = 0;
		this.certificate = "";
		this.certifRecDate = null;
		this.ediInfo = null;
		this.ediValue1 = "";
		this.ediValue2 = "";
		this.ediValue3 = "";
		this.ediValue4 = "";
		this.encryptedId = "0";
		this.notChargeOutstandingLoans = false;
		this.customerBudgetDef = false;
		this.garmentBatchSorting = 0;
		this.boxDeliveryDocument = false;
		this.allowChargeReturnRent = 0;
		this.returnRentWeeks = 0;
		this.allowChargeMinRent = 0;
		this.minRentWeeks = 0;
		this.preWashForGarments = 0;
		this.bonusPaidTo = 0;
		this.bonus = 0;
		this.bonusInterval = 0;
		this.bonusRemark = "";
		this.bonusPayable = false;
		// mainCustomerType starts at 2, while customerType above starts at 0.
		this.mainCustomerType = 2;
		this.poRequired = 0;
		this.showReasonCodeOutscan = false;
		this.suppressColDelNoteLinen = false;
		this.hasRagReasons = false;
		this.allowRecalcPlannedData = 0;
		this.salesOrderDisc = 0;
		this.subcontractor = 0;
		this.subcontractPartner = null;
		this.cNTUsageReportToEmail = false;
		this.cNTUsageReportContactPerson = null;
		// chargeAmortizedUniqueItems starts at 1.
		this.chargeAmortizedUniqueItems = 1;

		this.allDialogFlexFields = null;

		this.linenReduceFactor = 0;
		this.useContractCoefficient = false;
		this.contractCoefficient = 0;
		this.useSpecificInvoiceCurrency = 0;
		this.invoiceFrequency = null;
		this.plantCurrency = null;
		this.customerBudgetProtection = null;

		this.customGarmentCharge = false;
		this.contractPurchaseOrderType = 0;
		this.cashDelayCharge = false;

		this.outscanConfirmDeptCPChange = 0;

		this.customerGarmentCharges = null;
		this.customerGarmentCharges = null;

		// firstServiceDate is cleared here, but contractEndDate, insuranceStartDate and
		// chargeLossReferenceDate are not touched by this method.
		this.firstServiceDate = null;
	}

	public void setAllowNegativeStockCount(boolean newAllowNegativeStockCount)
	{
		this.allowNegativeStockCount = newAllowNegativeStockCount;
	}

	/**
	 * Getter for property allowNegativeStockCount.
	 * @return Value of property allowNegativeStockCount.
	 */
	public boolean isAllowNegativeStockCount()
	{
		return allowNegativeStockCount;
	}

	public void setAllDeliverySchemes(List deliverySchemes)
	{
		this.deliverySchemes = deliverySchemes;
	}

	public List getAllDeliverySchemes()
	{
		return deliverySchemes;
	}

	public void setInvoiceCluster(Cluster c)
	{
		this.invoiceCluster = c;
	}

	public Cluster getInvoiceCluster()
	{
		return invoiceCluster;
	}

	public void setRentPeriod(int i)
	{
		this.rentPeriod = i;
	}

	public int getRentPeriod()
	{
		return rentPeriod;
	}

	public void setSplitInvoices(int i)
	{
		this.splitInvoices = i;
	}

	public int getSplitInvoices()
	{
		return splitInvoices;
	}

	public void setVatNumber(String s)
	{
		this.vatNumber = s;
	}

	public String getVatNumber()
	{
		return vatNumber;
	}

	public void setGarmentInsurance(int garmentInsurance)
	{
		this.garmentInsurance = garmentInsurance;
	}

	public int getGarmentInsurance()
	{
		return garmentInsurance;
	}

	public void setAllInsurancePrices(java.util.List prices)
	{
		this.insurancePrices = prices;
	}

	public java.util.List getAllInsurancePrices()
	{
		return insurancePrices;
	}

	public void setCustomerRouteInfo(CustomerRouteInfo cri)
	{
		customerRouteInfo = cri;
	}

	public CustomerRouteInfo getCustomerRouteInfo()
	{
		return customerRouteInfo;
	}

	public void setUsesBundles(boolean b)
	{
		usesBundles = b;
	}

	/**
	 * Returns the status of the attribute usesBundles.
	 * @return true if the customer uses bundles
	 */
	public boolean isUsesBundles()
	{
		return usesBundles;
	}

	public void setNrActiveDepartments(int i)
	{
		this.nrActiveDepartments = i;
	}

	public int getNrActiveDepartments()
	{
		return nrActiveDepartments;
	}

	public void setPreviousUsesBundles(boolean b)
	{
		prevUsesBundles = b;
	}
  
  private int invWearerBreakdown;
  
  /**
   * transient; writeObject and readObject carry it, and fillDefaultValues leaves it unchanged.
   */
  private transient Date insuranceStartDate;
  
  private boolean depreciationLossCharge;
  
  private boolean receiveFromLaundryScan;
  
  private boolean sendToLaundryScan;

  private int repairSpecifOnInvoice;
  
  private int poRequired;
  
  private boolean showReasonCodeOutscan;

  private boolean suppressColDelNoteLinen;
  
  private int allowRecalcPlannedData;

  private int chargeAmortizedUniqueItems;
  
  private double salesOrderDisc;
  
  private int subcontractor;
  
  private Competitor subcontractPartner;
  
  private boolean cNTUsageReportToEmail;

  private ContactPerson cNTUsageReportContactPerson;
  
  /**
   * Flex-field list exposed through IFlexFieldsAwarePO; fillDefaultValues sets it to null, so
   * readers must allow for a missing list.
   */
  private ArrayList<DialogFlexFields> allDialogFlexFields;
  
  private int linenReduceFactor;
  
  private List customerDownPayments;

  private boolean useContractCoefficient;
  
  private double contractCoefficient;
  
  private boolean returnSameContainer;
  
  private boolean ownBatch;
  
  private List<CustomerContainerType> customerContainerTypes;

  private int useSpecificInvoiceCurrency;
  
  private Currency invoiceCurrency;
  
  private Currency plantCurrency;
  
  private CustomerBudgetProtection customerBudgetProtection;

	public CustomerBudgetProtection getCustomerBudgetProtection() {
		return customerBudgetProtection;
	}

	public void setCustomerBudgetProtection(CustomerBudgetProtection customerBudgetProtection) {
		this.customerBudgetProtection = customerBudgetProtection;
	}
	
	public boolean isCustomGarmentCharge() {
		return customGarmentCharge;
	}
	
	public void setCustomGarmentCharge(boolean customGarmentCharge) {
		this.customGarmentCharge = customGarmentCharge;
	}
	
	public boolean isUseProdSizeSurchargePricing() {
		return useProdSizeSurchargePricing;
	}

	/**
	 * @param useProdSizeSurchargePricing The useProdSizeSurchargePricing to set.
	 */
	public void setUseProdSizeSurchargePricing(boolean useProdSizeSurchargePricing) {
		this.useProdSizeSurchargePricing = useProdSizeSurchargePricing;
	}

	public Date getChargeLossReferenceDate() {
		return chargeLossReferenceDate;
	}

	public void setChargeLossReferenceDate(Date chargeLossReferenceDate) {
		this.chargeLossReferenceDate = chargeLossReferenceDate;
	}
	
	/**
	 * @param stackCheckMixedProducts The stackCheckMixedProducts to set.
	 */
	public void setStackCheckMixedProducts(int stackCheckMixedProducts) {
		this.stackCheckMixedProducts = stackCheckMixedProducts;
	}
	/**
	 * @return Returns the stackCheckMixedProducts.
	 */
	public int getStackCheckMixedProducts() {
		return stackCheckMixedProducts;
	}
  
  private boolean customGarmentCharge; 

  private boolean useProdSizeSurchargePricing;
  
  private int stackCheckMixedProducts; 
  
  private CustomerStockChargeInfo customerStockChargeInfo;
	public CustomerStockChargeInfo getCustomerStockChargeInfo() {
		return customerStockChargeInfo;
	}

	public void setCustomerStockChargeInfo(
			CustomerStockChargeInfo customerStockChargeInfo) {
		this.customerStockChargeInfo = customerStockChargeInfo;
	}

	public double getAutoSoilPercentage() {
		return autoSoilPercentage;
	}

	public void setAutoSoilPercentage(double autoSoilPercentage) {
		this.autoSoilPercentage = autoSoilPercentage;
	} 
        
  private double autoSoilPercentage;
  private int contractPurchaseOrderType;

	public int getContractPurchaseOrderType() {
		return contractPurchaseOrderType;
	}

	public void setContractPurchaseOrderType(int contractPurchaseOrderType) {
		this.contractPurchaseOrderType = contractPurchaseOrderType;
	}

	public boolean isGalaxieIncInLossPoolWS() {
		return galaxieIncInLossPoolWS;
	}

	public void setGalaxieIncInLossPoolWS(boolean galaxieIncInLossPoolWS) {
		this.galaxieIncInLossPoolWS = galaxieIncInLossPoolWS;
	}
  
  private boolean galaxieIncInLossPoolWS; // Galaxie included in loss worksheet
  private boolean cashDelayCharge;
  
  private CustomerExtraInfo customerExtraInfo;	
	public CustomerExtraInfo getCustomerExtraInfo() {
		return customerExtraInfo;
	}

	public void setCustomerExtraInfo(CustomerExtraInfo customerExtraInfo) {
		this.customerExtraInfo = customerExtraInfo;
	}
  private CreditCardChargeSchedule creditCardChargeSchedule;
    public CreditCardChargeSchedule getCreditCardChargeSchedule(){
        return creditCardChargeSchedule;
    }
    public void setCreditCardChargeSchedule(CreditCardChargeSchedule creditCardChargeSchedule){
        this.creditCardChargeSchedule = creditCardChargeSchedule;
    }
  private long invoiceAdressIDToBeDeleted;
  
  private int outscanConfirmDeptCPChange;
	public int getOutscanConfirmDeptCPChange() {
		return outscanConfirmDeptCPChange;
	}

	public void setOutscanConfirmDeptCPChange(int outscanConfirmDeptCPChange) {
		this.outscanConfirmDeptCPChange = outscanConfirmDeptCPChange;
	}
  private CustomerGarmentCharges customerGarmentCharges;
	public CustomerGarmentCharges getCustomerGarmentCharges() {
		return customerGarmentCharges;
	}

	public void setCustomerGarmentCharges(
			CustomerGarmentCharges customerGarmentCharges) {
		this.customerGarmentCharges = customerGarmentCharges;
	}
  
  private String routeStopCode;
  
  private CustomerGeneral customerGeneral;
	public CustomerGeneral getCustomerGeneral() {
		return customerGeneral;
	}

	public void setCustomerGeneral(CustomerGeneral customerGeneral) {
		this.customerGeneral = customerGeneral;
	}

    /**
	 * 
	 * get internal billing unit 
	 * 
	 * 
	 */
    
	public DTOCode getDtoInternalBU() {
		return dtoInternalBU;
	}

    
    /**
	 * 
	 * set internal billing unit 
	 * 
	 * 
	 */
	public void setDtoInternalBU(DTOCode dtoInternalBU) {
		this.dtoInternalBU = dtoInternalBU;
	}

	public String getRouteStopCode() {
		return routeStopCode;
	}

	public void setRouteStopCode(String routeStopCode) {
		this.routeStopCode = routeStopCode;
	}

	public String getDummyString() {
		return dummyString;
	}

	public void setDummyString(String dummyString) {
		this.dummyString = dummyString;
	}
	
	/**
	 * Overrides the base accessor with this class's own dbFlag field, which starts at 'X'.
	 */
	@Override
    public char getDbFlag() {
        return dbFlag;
    }

    @Override
    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
  
  private String deliverySchemeAndRoute;
	public String getDeliverySchemeAndRoute() {
		return deliverySchemeAndRoute;
	}

	public void setDeliverySchemeAndRoute(String deliverySchemeAndRoute) {
		this.deliverySchemeAndRoute = deliverySchemeAndRoute;
	}

	public Date getFirstServiceDate() {
		return firstServiceDate;
	}

	public void setFirstServiceDate(Date firstServiceDate) {
		this.firstServiceDate = firstServiceDate;
	}
  
 /**
  * transient; writeObject and readObject carry it as the last of their fourteen longs.
  */
 private transient Date firstServiceDate;
	
	public void setAddedNewGarmentDeliveryDay(boolean addedNewGarmentDeliveryDay) {
		this.addedNewGarmentDeliveryDay = addedNewGarmentDeliveryDay;
	}
	
	public boolean isAddedNewGarmentDeliveryDay() {
		return addedNewGarmentDeliveryDay;
	}

    /**
	 * @param encryptedId The encryptedId to set.
	 */
	public void setEncryptedId(String encryptedId) {
		this.encryptedId = encryptedId;
	}
	/**
	 * @return Returns the encryptedId.
	 */
	public String getEncryptedId() {
		return encryptedId;
	}
    
    /**
	 * @param notChargeOutstandingLoans The notChargeOutstandingLoans to set.
	 */
	public void setNotChargeOutstandingLoans(boolean notChargeOutstandingLoans) {
		this.notChargeOutstandingLoans = notChargeOutstandingLoans;
	}
	/**
	 * @return Returns the notChargeOutstandingLoans.
	 */
	public boolean isNotChargeOutstandingLoans() {
		return notChargeOutstandingLoans;
	}
	
	
	/**
	 * @param garmentBatchSorting The garmentBatchSorting to set.
	 */
	public void setGarmentBatchSorting(int garmentBatchSorting) {
		this.garmentBatchSorting = garmentBatchSorting;
	}
	/**
	 * @return Returns the garmentBatchSorting.
	 */
	public int getGarmentBatchSorting() {
		return garmentBatchSorting;
	}
	/**
	 * @param boxDeliveryDocument The boxDeliveryDocument to set.
	 */
	public void setBoxDeliveryDocument(boolean boxDeliveryDocument) {
		this.boxDeliveryDocument = boxDeliveryDocument;
	}
	/**
	 * @return Returns the boxDeliveryDocument.
	 */
	public boolean isBoxDeliveryDocument() {
		return boxDeliveryDocument;
	}
	
	/**
	 * @param allowChargeReturnRent The allowChargeReturnRent to set.
	 */
	public void setAllowChargeReturnRent(byte allowChargeReturnRent) {
		this.allowChargeReturnRent = allowChargeReturnRent;
	}
	/**
	 * @return Returns the allowChargeReturnRent.
	 */
	public byte getAllowChargeReturnRent() {
		return allowChargeReturnRent;
	}
	/**
	 * @param returnRentWeeks The returnRentWeeks to set.
	 */
	public void setReturnRentWeeks(int returnRentWeeks) {
		this.returnRentWeeks = returnRentWeeks;
	}
	/**
	 * @return Returns the returnRentWeeks.
	 */
	public int getReturnRentWeeks() {
		return returnRentWeeks;
	}

	/**
	 * @param allowChargeMinRent The allowChargeMinRent to set.
	 */
	public void setAllowChargeMinRent(byte allowChargeMinRent) {
		this.allowChargeMinRent = allowChargeMinRent;
	}
	/**
	 * @return Returns the allowChargeMinRent.
	 */
	public byte getAllowChargeMinRent() {
		return allowChargeMinRent;
	}
	/**
	 * @param minRentWeeks The minRentWeeks to set.
	 */
	public void setMinRentWeeks(int minRentWeeks) {
		this.minRentWeeks = minRentWeeks;
	}
	/**
	 * @return Returns the minRentWeeks.
	 */
	public int getMinRentWeeks() {
		return minRentWeeks;
	}

    /**
	 * @param chargeLossUniquePoolDays The chargeLossUniquePoolDays to set.
	 */
	public void setChargeLossUniquePoolDays(int chargeLossUniquePoolDays) {
		this.chargeLossUniquePoolDays = chargeLossUniquePoolDays;
	}
	/**
	 * @return Returns the chargeLossUniquePoolDays.
	 */
	public int getChargeLossUniquePoolDays() {
		return chargeLossUniquePoolDays;
	}
	/**
	 * @param lossGraceScheme The lossGraceScheme to set.
	 */
	public void setLossGraceScheme(LossGraceScheme lossGraceScheme) {
		this.lossGraceScheme = lossGraceScheme;
	}
	/**
	 * @return Returns the lossGraceScheme.
	 */
	public LossGraceScheme getLossGraceScheme() {
		return lossGraceScheme;
	}

	public boolean isInvoiceFrequencyDirectCustomer() {

		// A null frequency gives false even when directInvDeliveries is true.
		if (getInvoiceFrequency() == null)
			return false;
		// Otherwise a frequency whose ID is 5, or directInvDeliveries set, gives true.
		return (getInvoiceFrequency().getID() == 5) || this.isDirectInvDeliveries();
	}

	/**
	 * @param preWashForGarments The preWashForGarments to set.
	 */
	public void setPreWashForGarments(int preWashForGarments) {
		this.preWashForGarments = preWashForGarments;
	}
	/**
	 * @return Returns the preWashForGarments.
	 */
	public int getPreWashForGarments() {
		return preWashForGarments;
	}
	
	/**
	 * @param lossChargeTrigger The lossChargeTrigger to set.
	 */
	public void setLossChargeTrigger(int lossChargeTrigger) {
		this.lossChargeTrigger = lossChargeTrigger;
	}
	/**
	 * @return Returns the lossChargeTrigger.
	 */
	public int getLossChargeTrigger() {
		return lossChargeTrigger;
	}

	/**
	 * @return Returns the ediValue4.
	 */
	public String getEdiValue4() {
		return ediValue4;
	}
	/**
	 * @param ediValue4 The ediValue4 to set.
	 */
	public void setEdiValue4(String ediValue4) {
		this.ediValue4 = ediValue4;
	}

	/**
	 * @param lossGraceSchemeCurrentLanguageDesc The lossGraceSchemeCurrentLanguageDesc to set.
	 */
	public void setLossGraceSchemeCurrentLanguageDesc(String lossGraceSchemeCurrentLanguageDesc) {
		this.lossGraceSchemeCurrentLanguageDesc = lossGraceSchemeCurrentLanguageDesc;
	}
	/**
	 * @return Returns the lossGraceSchemeCurrentLanguageDesc.
	 */
	public String getLossGraceSchemeCurrentLanguageDesc() {
		return lossGraceSchemeCurrentLanguageDesc;
	}

	/**
	 * @param bonusPaidTo The bonusPaidTo to set.
	 */
	public void setBonusPaidTo(int bonusPaidTo) {
		this.bonusPaidTo = bonusPaidTo;
	}
	/**
	 * @return Returns the bonusPaidTo.
	 */
	public int getBonusPaidTo() {
		return bonusPaidTo;
	}
	/**
	 * @param bonusPayable The bonusPayable to set.
	 */
	public void setBonusPayable(boolean bonusPayable) {
		this.bonusPayable = bonusPayable;
	}
	/**
	 * @return Returns the bonusPayable.
	 */
	public boolean isBonusPayable() {
		return bonusPayable;
	}
	
	/**
	 * @param bonus The bonus to set.
	 */
	public void setBonus(double bonus) {
		this.bonus = bonus;
	}
	/**
	 * @return Returns the bonus.
	 */
	public double getBonus() {
		return bonus;
	}
	/**
	 * @param bonusInterval The bonusInterval to set.
	 */
	public void setBonusInterval(int bonusInterval) {
		this.bonusInterval = bonusInterval;
	}
	/**
	 * @return Returns the bonusInterval.
	 */
	public int getBonusInterval() {
		return bonusInterval;
	}
	/**
	 * @param bonusRemark The bonusRemark to set.
	 */
	public void setBonusRemark(String bonusRemark) {
		this.bonusRemark = bonusRemark;
	}
	/**
	 * @return Returns the bonusRemark.
	 */
	public String getBonusRemark() {
		return bonusRemark;
	}
	
	/**
	 * @param bonusCustomer The bonusCustomer to set.
	 */
	public void setBonusCustomer(Customer bonusCustomer) {
		this.bonusCustomer = bonusCustomer;
	}
	/**
	 * @return Returns the bonusCustomer.
	 */
	public Customer getBonusCustomer() {
		return bonusCustomer;
	}
	/**
	 * @param otherCustomer The otherCustomer to set.
	 */
	public void setOtherCustomer(Customer otherCustomer) {
		this.otherCustomer = otherCustomer;
	}
	/**
	 * @return Returns the otherCustomer.
	 */
	public Customer getOtherCustomer() {
		return otherCustomer;
	}
	/**
	 * @param secondLanguage The secondLanguage to set.
	 */
	public void setSecondLanguage(Language secondLanguage) {
		this.secondLanguage = secondLanguage;
	}
	/**
	 * @return Returns the secondLanguage.
	 */
	public Language getSecondLanguage() {
		return secondLanguage;
	}
	/**
	 * @param invWearerBreakdown The invWearerBreakdown to set.
	 */
	public void setInvWearerBreakdown(int invWearerBreakdown) {
		this.invWearerBreakdown = invWearerBreakdown;
	}
	/**
	 * @return Returns the invWearerBreakdown.
	 */
	public int getInvWearerBreakdown() {
		return invWearerBreakdown;
	}
	/**
	 * @param insuranceStartDate The insuranceStartDate to set.
	 */
	public void setInsuranceStartDate(Date insuranceStartDate) {
		this.insuranceStartDate = insuranceStartDate;
	}
	/**
	 * @return Returns the insuranceStartDate.
	 */
	public Date getInsuranceStartDate() {
		return insuranceStartDate;
	}
	
	public void setEdiInfo(EDIInfo ediInfo) {
		this.ediInfo = ediInfo;
	}
	
	public EDIInfo getEdiInfo() {
		return ediInfo;
	}

	public void setEdiValue1(String ediValue1) {
		this.ediValue1 = ediValue1;
	}
	
	public String getEdiValue1() {
		return ediValue1;
	}
	
	public void setEdiValue2(String ediValue2) {
		this.ediValue2 = ediValue2;
	}
	
	public String getEdiValue2() {
		return ediValue2;
	}

	public void setEdiValue3(String ediValue3){
		this.ediValue3 = ediValue3;
	}

	public String getEdiValue3(){
		return ediValue3;
	}

	/**
	 * @param depreciationLossCharge The depreciationLossCharge to set.
	 */
	public void setDepreciationLossCharge(boolean depreciationLossCharge) {
		this.depreciationLossCharge = depreciationLossCharge;
	}
	/**
	 * @return Returns the depreciationLossCharge.
	 */
	public boolean isDepreciationLossCharge() {
		return depreciationLossCharge;
	}

	/**
	 * @param receiveFromLaundryScan The receiveFromLaundryScan to set.
	 */
	public void setReceiveFromLaundryScan(boolean receiveFromLaundryScan) {
		this.receiveFromLaundryScan = receiveFromLaundryScan;
	}
	/**
	 * @return Returns the receiveFromLaundryScan.
	 */
	public boolean isReceiveFromLaundryScan() {
		return receiveFromLaundryScan;
	}	
	/**
	 * @param sendToLaundryScan The sendToLaundryScan to set.
	 */
	public void setSendToLaundryScan(boolean sendToLaundryScan) {
		this.sendToLaundryScan = sendToLaundryScan;
	}
	/**
	 * @return Returns the sendToLaundryScan.
	 */
	public boolean isSendToLaundryScan() {
		return sendToLaundryScan;
	}	

	/**
	 * @param repairSpecifOnInvoice The repairSpecifOnInvoice to set.
	 */
	public void setRepairSpecifOnInvoice(int repairSpecifOnInvoice) {
		this.repairSpecifOnInvoice = repairSpecifOnInvoice;
	}
	/**
	 * @return Returns the repairSpecifOnInvoice.
	 */
	public int getRepairSpecifOnInvoice() {
		return repairSpecifOnInvoice;
	}
	
	/**
	 * @param poRequired The poRequired to set.
	 */
	public void setPoRequired(int poRequired) {
		this.poRequired = poRequired;
	}
	/**
	 * @return Returns the poRequired.
	 */
	public int getPoRequired() {
		return poRequired;
	}

	/**
	 * @param showReasoCodeOutscan The showReasonCodeOutscan to set.
	 */
    public void setShowReasonCodeOutscan(boolean showReasoCodeOutscan) {
        showReasonCodeOutscan = showReasoCodeOutscan;
    }
	/**
	 * @return Returns the showReasonCodeOutscan.
	 */
    public boolean isShowReasonCodeOutscan() {
        return showReasonCodeOutscan;
    }

    /**
     * @param suppressColDelNoteLinen The suppressColDelNoteLinen to set.
     */
    public void setSuppressColDelNoteLinen(boolean suppressColDelNoteLinen) {
        this.suppressColDelNoteLinen = suppressColDelNoteLinen;
    }

    public boolean isSuppressColDelNoteLinen() {
        return suppressColDelNoteLinen;
    }
    
    /**
     * @param hasRagReasons The hasRagReasons to set.
     */
    public void setHasRagReasons(boolean hasRagReasons) {
        this.hasRagReasons = hasRagReasons;
    }

    public boolean isHasRagReasons() {
        return hasRagReasons;
    }

    /**
	 * @param allowRecalcPlannedData The allowRecalcPlannedData to set.
	 */
    public void setAllowRecalcPlannedData(int allowRecalcPlannedData) {
        this.allowRecalcPlannedData = allowRecalcPlannedData;
    }
	/**
	 * @return Returns the allowRecalcPlannedData.
	 */
    public int getAllowRecalcPlannedData() {
        return allowRecalcPlannedData;
    }
	/**
	 * @param salesOrderDisc The salesOrderDisc to set.
	 */
    public void setSalesOrderDisc(double salesOrderDisc) {
        this.salesOrderDisc = salesOrderDisc;
    }
	/**
	 * @return Returns the salesOrderDisc.
	 */
    public double getSalesOrderDisc() {
        return salesOrderDisc;
    }
	
    /**
	 * @param chargeAmortizedUniqueItems The chargeAmortizedUniqueItems to set.
	 */
	public void setChargeAmortizedUniqueItems(int chargeAmortizedUniqueItems) {
		this.chargeAmortizedUniqueItems = chargeAmortizedUniqueItems;
	}
	/**
	 * @return Returns the chargeAmortizedUniqueItems.
	 */
	public int getChargeAmortizedUniqueItems() {
		return chargeAmortizedUniqueItems;
	}
	/**
	 * @param subcontractor The subcontractor to set.
	 */
	public void setSubcontractor(int subcontractor) {
		this.subcontractor = subcontractor;
	}
	/**
	 * @return Returns the subcontractor.
	 */
	public int getSubcontractor() {
		return subcontractor;
	}
	/**
	 * @param subcontractPartner The subcontractPartner to set.
	 */
	public void setSubcontractPartner(Competitor subcontractPartner) {
		this.subcontractPartner = subcontractPartner;
	}
	/**
	 * @return Returns the subcontractPartner.
	 */
	public Competitor getSubcontractPartner() {
		return subcontractPartner;
	}
	
	public boolean iscNTUsageReportToEmail() {
		return cNTUsageReportToEmail;
	}
	
	public void setcNTUsageReportToEmail(boolean cNTUsageReportToEmail) {
		this.cNTUsageReportToEmail = cNTUsageReportToEmail;
	}
	
	/**
	 * get the contactPerson who gets container email cnt report  
	 */
	public ContactPerson getcNTUsageReportContactPerson() {
		return cNTUsageReportContactPerson;
	}
	/**
	 * set the contactPerson who gets container email cnt report  
	 */
	public void setcNTUsageReportContactPerson(ContactPerson cNTUsageReportContactPerson) {
		this.cNTUsageReportContactPerson = cNTUsageReportContactPerson;
	}

	/**
	 * @return Returns the allDialogFlexFields.
	 */
	@Override
	public ArrayList<DialogFlexFields> getAllDialogFlexFields()  {			
		return allDialogFlexFields;
	}    

	/* (non-Javadoc)
	 * @see obvatia.bl.applicationaccess.IFlexFieldsAwarePO#setAllDialogFlexFields(java.util.ArrayList)
	 */
	@Override
    public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}

	/**
	 * @return Returns the linenReduceFactor.
	 */
    public int getLinenReduceFactor() {
        return linenReduceFactor;
    }

	/**
	 * @param linenReduceFactor The linenReduceFactor to set.
	 */
    public void setLinenReduceFactor(int linenReduceFactor) {
        this.linenReduceFactor = linenReduceFactor;
    }
	/**
	 * @return Returns the hasReasonCodes.
	 */
    public boolean isHasReasonCodes() {
        return hasReasonCodes;
    }
	/**
	 * @param hasReasonCodes The hasReasonCodes to set.
	 */
    public void setHasReasonCodes(boolean hasReasonCodes) {
        this.hasReasonCodes = hasReasonCodes;
    }

	/**
	 * @param customerDownPayments The customerDownPayments to set.
	 */
    public void setAllCustomerDownPayments(List customerDownPayments) {
        this.customerDownPayments = customerDownPayments;
    }

	/**
	 * @return Returns the customerDownPayments.
	 */
    public List getAllCustomerDownPayments() {
        return customerDownPayments;
    }
	/**
	 * @return Returns the returnSameContainer.
	 */
	public boolean isReturnSameContainer() {
		return returnSameContainer;
	}	
    
	/**
	 * @param returnSameContainer The returnSameContainer to set.
	 */
	public void setReturnSameContainer(boolean returnSameContainer) {
		this.returnSameContainer = returnSameContainer;
	}
	
	
	/**
	 * @return Returns the ownBatch.
	 */
	public boolean isOwnBatch() {
		return ownBatch;
	}	
    
	/**
	 * @param ownBatch The ownBatch to set.
	 */
	public void setOwnBatch(boolean ownBatch) {
		this.ownBatch = ownBatch;
	}
	
	public List<CustomerContainerType> getCustomerContainerTypes() {
		return customerContainerTypes;
	}
	
	public void setCustomerContainerTypes(List<CustomerContainerType> customerContainerTypes) {
		this.customerContainerTypes = customerContainerTypes;
	}

	public int getUseSpecificInvoiceCurrency() {
		return useSpecificInvoiceCurrency;
	}

	/**
	 * @param useSpecificInvoiceCurrency the useSpecificInvoiceCurrency to set.
	 */
	public void setUseSpecificInvoiceCurrency(int useSpecificInvoiceCurrency) {
		this.useSpecificInvoiceCurrency = useSpecificInvoiceCurrency;
	}
	
	@XmlTransient 
	public Currency getInvoiceCurrency() {
		return invoiceCurrency;
	}

	public void setInvoiceCurrency(Currency invoiceCurrency) {
		this.invoiceCurrency = invoiceCurrency;
	}
	
	@XmlTransient 
	public Currency getPlantCurrency() {
		return plantCurrency;
	}

	public void setPlantCurrency(Currency plantCurrency) {
		this.plantCurrency = plantCurrency;
	}

  public void setSendInvoiceTo(int typeInvoiceTo)
  {
    this.sendInvoiceTo = typeInvoiceTo;
  }

  public int getSendInvoiceTo() {
    return this.sendInvoiceTo;
  }

  public void setCustInterfaceRecNum(long custInterface_recNum)
  {
    this.recNum = custInterface_recNum;
  }

  public long getCustInterfaceRecNum() {
    return this.recNum;
  }

  /**
   * Runs fillDefaultValues, so only this constructor yields fully defaulted fields.
   */
  public Customer() {

    super();
    this.customerActivities = new ArrayList();

    this.fillDefaultValues();

  }

  /**
   * Does not run fillDefaultValues: strings stay null, booleans false and numbers 0, except
   * initialized fields such as standardQtyDefinition at 1, correctShortages and
   * correctOverDeliveries at true, and dbFlag at 'X'.
   */
  public Customer(long oid) {
    super(oid);
    this.customerActivities = new ArrayList();
  }

  /**
   * Sets only the number and leaves customerActivities null, so addCustomerActivities and
   * removeAllCustomerActivities need setAllCustomerActivities first.
   */
  public Customer(long oid, long number) {
    super(oid);

    this.number = number;
  }

  /**
   * Like the two-argument form, sets only number and name and leaves the activity list null.
   */
  public Customer(long oid, long number, String name) {
    super(oid);
    
    this.number = number;
    this.name = name;
  }

  public Customer(long oid, long number, String name, String phoneNo, String legalName, String faxNo,
      String email, Date dateActive, Date dateInactive, boolean active, String remark, String sicCode,
      String searchName, String legacyCustNumber, boolean occFromStock,
      DTOMasterAccount debtor, DTOCode bu, DTOMasterAccount ma, int useMA,
      DTOCode ms, DTOCode sa, DTOCode cu, DTOCode country,
      DTOCode lan, DTOAddress visAddr, boolean lockerMan, boolean useGD,
      DTOCode cm, boolean soilCount, DTOCode delNoteLayout, boolean correctShort,
      int standardQty, DTOCode invoiceBU, ContactPerson consignmentContactPerson,
      Boolean consignmentnoteToEmail, DTOCode dtoInternalBU) {
    // Fills identity and flag fields directly but links to related records only as DTO values, for
    // example debtor into dtoDebtor, leaving theDebtor, theMasterAccount and the other domain
    // references null.
    super(oid);
    this.setFieldsOnCustomer(number, name, phoneNo, legalName, faxNo, email, 
        dateActive, dateInactive, active, remark, sicCode, searchName,
        legacyCustNumber, occFromStock, debtor, bu, ma, useMA, ms, sa, cu, country,
        lan, visAddr, lockerMan, useGD, cm, soilCount, delNoteLayout, correctShort, 
        standardQty, invoiceBU, consignmentContactPerson, consignmentnoteToEmail, dtoInternalBU);
  }
  
  
  /**
   * Used by the long constructor and callable on an existing customer; it then replaces the
   * activity list with an empty one and overwrites only the listed fields, leaving the rest as
   * they were.
   */
  public void setFieldsOnCustomer(long number, String name, String phoneNo, String legalName, String faxNo,
      String email, Date dateActive, Date dateInactive, boolean active, String remark, String sicCode,
      String searchName, String legacyCustNumber, boolean occFromStock,
      DTOMasterAccount debtor, DTOCode bu, DTOMasterAccount ma, int useMA,
      DTOCode ms, DTOCode sa, DTOCode cu, DTOCode country,
      DTOCode lan, DTOAddress visAddr, boolean lockerMan, boolean useGD,
      DTOCode cm, boolean soilCount, DTOCode delNoteLayout, boolean correctShort,
      int standardQty, DTOCode invoiceBU, ContactPerson consignmentContactPerson, Boolean consignmentnoteToEmail,
      DTOCode dtoInternalBU) {       

    this.customerActivities = new ArrayList();
    this.number = number;
    this.name = name;
    this.phoneNo = phoneNo;
    this.legalName = legalName;
    this.faxNo = faxNo;
    this.eMail = email;
    this.dateActive = dateActive;
    this.dateInactive = dateInactive;
    this.remark = remark;
    this.sicCode = sicCode;
    this.active = active;
    this.searchName = searchName;
    this.legacyCustomerNumber = legacyCustNumber;
    this.occupancyFromStockCount = occFromStock;
    // Debtor and master account both arrive as DTOMasterAccount and go into dtoDebtor and dtoMa,
    // not into theDebtor or theMasterAccount.
    this.dtoDebtor = debtor;
    this.dtoBU = bu;
    this.dtoMa = ma;
    this.useMasterAccount = useMA;
    this.dtoMarketSegment = ms;
    this.dtoSalesArea = sa;
    this.dtoCurrency = cu;
    this.dtoCountry = country;
    this.dtoLanguage = lan;
    this.dtoVisitAddress = visAddr;
    this.lockerManagement = lockerMan;
    this.usesGarmentDispenser = useGD;
    this.dtoCommMethod = cm;
    this.soilCount = soilCount;
    this.dtoDeliveryNoteLayout = delNoteLayout;
    this.correctShortages = correctShort;
    this.standardQtyDefinition = standardQty;
    this.dtoInvoiceBU = invoiceBU;
    this.consignmentContactPerson = consignmentContactPerson;
    // Auto-unboxing the Boolean argument throws NullPointerException when it is null.
    this.consignmentnoteToEmail = consignmentnoteToEmail;
    this.dtoInternalBU = dtoInternalBU;
  }
  public boolean isUseContractCoefficient() {
    return useContractCoefficient;
  }

  public void setUseContractCoefficient(boolean useContractCoefficient) {
    this.useContractCoefficient = useContractCoefficient;
  }
  
  public double getContractCoefficient() {
    return contractCoefficient;
  }

  public void setContractCoefficient(double contractCoefficient) {
    this.contractCoefficient = contractCoefficient;
  }
  /**
   * Holds the visit address DTO set through setFieldsOnCustomer; the domain visitAddress is a
   * separate field and is not filled from it.
   */
  public DTOAddress getDTOVisitAddress() {
    return dtoVisitAddress;
  }
  public void setDtoVisitAddress(DTOAddress visitAddress) {
    this.dtoVisitAddress = visitAddress;
  }

  public DTOCode getDTODefaultBU() {
    return dtoBU;
  }
  public void setDTODefaultBU(DTOCode defaultBU) {
    this.dtoBU = defaultBU;
  }
  
  public DTOMasterAccount getDTODebtor() {
    return dtoDebtor;
  }
  public void setDTODebtor(DTOMasterAccount debtor) {
    this.dtoDebtor = debtor;
  }
  public DTOMasterAccount getDTOMasterAccount() {
    return dtoMa;
  }
  public void setDTOMasterAccount(DTOMasterAccount dtoMa) {
    this.dtoMa = dtoMa;
  }
  
  public DTOCode getDTOMarketSegment() {
	    return dtoMarketSegment;
	  }
  public void setDTOMarketSegment(DTOCode dtoMarketSegment) {
	    this.dtoMarketSegment = dtoMarketSegment;
	  }
  public DTOCode getDTOSalesArea() {
	    return dtoSalesArea;
	  }
  public void setDTOSalesArea(DTOCode dtoSalesArea) {
	    this.dtoSalesArea = dtoSalesArea;
	  }
  
  public DTOCode getDTOMISTurnoverSegment() {
    return dtoMISTurnoverSegment;
  }
  public void setDTOMISTurnoverSegment(DTOCode dtoCode) {
    this.dtoMISTurnoverSegment = dtoCode;
  }

  public DTOCustomerBillIingInfo getDTOCustomerBillingInfo() {
    return dtoCBU;
  }
  public void setDTOCustomerBillingInfo(DTOCustomerBillIingInfo dtoCBU) {
    this.dtoCBU = dtoCBU;
  }
  
  // has no effect
  public void setDTOInvoiceAddress(DTOCode dtoInvoiceAddress) {
  }
  public DTOCode getDTOCurrency() {
	    return dtoCurrency;
	  }
  public void setDTOCurrency(DTOCode dtoCurrency) {
	    this.dtoCurrency = dtoCurrency;
	  }
  public DTOCode getDTOCountry() {
    return dtoCountry;
  }
  public void setDTOCountry(DTOCode dtoCountry) {
    this.dtoCountry = dtoCountry;
  }
  public DTOCode getDTOLanguage() {
    return dtoLanguage;
  }
  public void setDTOLanguage(DTOCode dtoLanguage) {
    this.dtoLanguage = dtoLanguage;
  }
  public DTOCode getDTOCommunicationMethod() {
	    return this.dtoCommMethod;
	  }

  public DTOCode getDTODeliveryNoteLayout() {
	    return this.dtoDeliveryNoteLayout;
	  }

  public void setDTOConsignmentNoteLayout(DTOCode dtoConsignmentNoteLayout) {
	    this.dtoConsignmentNoteLayout = dtoConsignmentNoteLayout;
	  }

  public DTOCode getDTOConsignmentNoteLayout() {
	    return this.dtoConsignmentNoteLayout;
	  }
  
  public void setDTOFirstIssueGrade(DTOCode firstIssueGrade) {
    this.dtoFirstIssueGrade = firstIssueGrade;
  }
  public DTOCode getDTOFirstIssueGrade() {
    return dtoFirstIssueGrade;
  }
  public void setDTOFirstDaysGrade(DTOCode firstDaysGrade) {
    this.dtoFirstDaysGrade = firstDaysGrade;
  }
  public DTOCode getDTOFirstDaysGrade() {
    return dtoFirstDaysGrade;
  }

  public void setDTOQualityGrade(DTOCode qualityGrade) {
    this.dtoQualityGrade = qualityGrade;
  }
  public DTOCode getDTOQualityGrade() {
    return dtoQualityGrade;
  }

  public void setDTOServiceTeam(DTOCode serviceTeam) {
    this.dtoServiceTeam = serviceTeam;
  }
}
