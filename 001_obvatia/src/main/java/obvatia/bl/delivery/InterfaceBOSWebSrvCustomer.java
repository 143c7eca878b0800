package obvatia.bl.delivery;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.customer.IPDChain;
import obvatia.dal.customer.IPDCluster;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDContactPersonFunction;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCountryPostalInfo;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.customer.IPDCustomerEDIInfo;
import obvatia.dal.customer.IPDCustomerInsurancePrice;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.customer.IPDCustomerLockerPrice;
import obvatia.dal.customer.IPDCustomerPrepCharge;
import obvatia.dal.customer.IPDCustomerRestockingFeePrice;
import obvatia.dal.customer.IPDCustomerStockChargePrice;
import obvatia.dal.customer.IPDCustomersPerCluster;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDNationalAccount;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.customer.IPDPostalCode;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDFormLayout;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDServiceTeam;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Spring bean with prototype scope, so every lookup from the container yields a new instance; the
 * per-request state held in the fields below (session, result lists, settings) is therefore not
 * shared between callers that each obtain their own instance.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvCustomer implements MethodObject {

    protected Logger logger = Logger.getLogger(getClass());



    /**
     * Transaction type names are compared as exact strings, so case and spelling must match what
     * callers send.
     */
    public static final String TRANSACTIONTYPE_NEW = "New";
    public static final String TRANSACTIONTYPE_UPDATE = "Update";
    public static final String TRANSACTIONTYPE_REMOVE = "Remove";
    public static final String TRANSACTIONTYPE_RETRIEVE = "Retrieve";
    public static final String TRANSACTIONTYPE_CREATEORUPDATE = "CreateOrUpdate";

    /**
     * Result codes for the service response, in rising severity.
     */
    public static final String CODE_OK = "OK";
    public static final String CODE_WARNING = "WARNING";
    public static final String CODE_ERROR = "ERROR";

    /**
     * Values for levelLog. Higher means less logging: 0 logs every call, 1 only failed ones, 2
     * none. Code comparing levelLog relies on this ordering.
     */
    public static final int ALWAYS_LOG = 0;
    public static final int ONLY_ERROR = 1;
    public static final int NEVER_LOG = 2;

    /**
     * Carriage return plus line feed, used as the line separator whatever the host platform's own
     * separator is.
     */
    protected static final String NEWLINE = "\r\n";
    protected static final String SPACE = " ";

    /**
     * Captured once, when the instance is constructed, not per call; an instance reused on another
     * thread or after the session changes keeps the session that was current at construction.
     */
    protected Session session = ServerSessionMgr.getCurrentSession();
    protected IPDDepartment pdDepartment;
    protected IPDCustomer pdCustomer;
    protected IPDCustomersPerCluster pdCustomersPerCluster;
    protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected IPDWebServiceLog pdWebServiceLog;
    protected IPDDeliveryPoint pdDeliveryPoint;

    protected HelperService helperService;
    protected IPDCustomerActivities pdCustomerActivities;
    protected IPDBusinessUnit pdBusinessUnit;
    protected IPDPackingNote pdPackingNote;
    protected IPDPlant pdPlant;
    protected IPDCountry pdCountry;
    protected IPDWorkstation pdWorkstation;
    protected IPDARTransaction pdARTransaction;
    protected IPDDeliveryScheme pdDeliveryScheme;
    protected IPDContactPersonFunction pdContactPersonFunction;
    private IPDQualityGrade pdQualityGrade;
    private IPDStockRoom pdStockRoom;
    private IPDPostalCode pdPostalCode;
    private IPDCountryPostalInfo pdCountryPostalInfo;
    private IPDEmployee pdEmployee;
    private IPDPlantInvoiceFrequency pdPlantInvoiceFrequency;
    private IPDCluster pdCluster;
    private IPDContactPerson pdContactPerson;
    private IPDBankInstitution pdBankInstitution;
    private IPDFormLayout pdFormLayout;
    private IPDCityCounty pdCityCounty;
    private IPDServiceTeam pdServiceTeam;
    private IPDLabelLayout pdLabelLayout;
    private IPDPaymentTerms pdPaymentTerms;
    private IPDCustomerEDIInfo pdCustomerEDIInfo;
    private IPDCostCenter pdCostCenter;
    private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
    private IPDNationalAccount pdNationalAccount;
    private IPDChain pdChain;
    private IPDInvoiceFrequency pdInvoiceFrequency;
    private IPDCustomerPrepCharge pdCustomerPrepCharge;
    private IPDCustomerRestockingFeePrice pdCustomerRestockingFeePrice;
    private IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice;
    private IPDStates pdStates;
    private IPDCustomerInsurancePrice pdCustomerInsurancePrice;
    private IPDCustomerStockChargePrice pdCustomerStockChargePrice;
    private IPDCustomerLockerPrice pdCustomerLockerPrice;
    protected IPDLanguage pdLanguage;


    private ServerMgr serverMgr;
    private CustomerService customerService;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;


    /**
     * SimpleDateFormat is not thread-safe; this field is safe only while each instance is used by
     * one thread, which prototype scope allows but does not enforce.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Pattern with no grouping separator and no decimals, so 1234.6 formats as "1235" under the
     * default half-even rounding, and 12345 as "12345".
     */
    protected DecimalFormat integerFormat = new DecimalFormat("###0");

    /**
     * Response and result lists are per-instance working state, which is why the bean must not be
     * a singleton.
     */
    protected ABSServiceResponse msgResponse;
    protected ArrayList sdResult;
    protected ArrayList fmResult;
    protected ArrayList prodResult;
    protected ArrayList poResult;
    /**
     * Holds one of ALWAYS_LOG, ONLY_ERROR or NEVER_LOG; as an int field it starts at 0, i.e.
     * ALWAYS_LOG, until assigned.
     */
    protected int levelLog;

    /**
     * Cached system settings. They start at null, 0 or false, and code reading them before they
     * are loaded sees these defaults rather than the configured values.
     */
    String settingDeliveryNoteLayout = null;
    String settingConsignmentNoteLayout = null;
    String settingReplacementGrade = null;

    int settingDebtorChange = 0;
    int settingCustomerAssociation = 0;
    int settingReturnLinnen = 0;
    int settingStandardQtyDefinition = 0;
    int settingConsignmentNoteLevel = 0;
    int settingInvoiceMethod = 0;
    int settingDefaultPaymentType = 0;
    int settingBankAccountObligated = 0;
    int settingDelinquentAfter = 0;
    int settingFinanceChargePutOn = 0;
    int settingFinanceChargeDays = 0;
    int settingSendStatement = 0;
    int settingReturnGarments = 0;
    int settingShowOnDeliveryNote = 0;
    int settingGarmentRentSpecification = 0;
    int settingRepairRented = 0;
    int settingRepairCog = 0;
    int settingPrepEmblemSpecification = 0;
    int settingDaysNoPrepCharge = 0;
    int settingSortBatchInterface = 0;
    int settingBillingTab = 0;

    float settingMinimumInvoiceAmount = 0;
    float settingCreditLimit = 0;

    boolean settingPostalCodeLookup = false;
    boolean settingOtherBuBillTo = false;
    boolean settingInscanBasedForecast = false;
    boolean settingDeliveryDaysUS = false;
    boolean settingSuppressPrintDelNote = false;
    boolean settingClusterObligated = false;
    boolean settingSoilCount = false;
    boolean settingMinInvoiceAmntTobeReached = false;
    boolean settingBankInstitution = false;
    boolean settingSuppressPrintDelNoteBatch = false;
    boolean settingCodeGarmentsUniquely = false;
    boolean settingCogAllowedOnlyPlpc = false;
    boolean settingAllowAutomaticSales = false;
    boolean settingSwingSuitDelivery = false;
    boolean settingRentSpecification1 = false;
    boolean settingRentSpecification2 = false;
    boolean settingRentSpecification3 = false;
    boolean settingRentSpecification4 = false;
    boolean settingRentSpecification5 = false;
    boolean settingRentSpecification6 = false;
    boolean settingRestockFeeDefault = false;
    boolean settingChargeResidualValue = false;
    boolean settingChargeLossCharge = false;
    boolean settingChargeWashFirstIssue = false;
    boolean settingGeneralPrepChargeDefault = false;
    boolean settingFlatRatedTypeCharge = false;
    /**
     * The only numeric setting with a nonzero default, 10, so it differs from the rest when left
     * unloaded.
     */
    int settingCocDefinition = 10;


    /**
     * Module availability flags; all start false, so a module counts as absent until set
     * otherwise.
     */
    boolean hasBde = false;
    boolean hasPostalCode = false;
    boolean hasLvmInternet = false;
    boolean hasBklInternet = false;
    boolean hasSortingSystem = false;
    boolean hasMAG = false;
    boolean hasKNT = false;
    boolean hasKNTCompletness = false;
    boolean hasPointForSale = false;
    boolean hasInvoicePerActivity = false;
    boolean hasExtInvoiceStralfors = false;
    boolean hasEDIFAKT = false;
    boolean hasEDIFAKTOIO = false;
    boolean hasAssistedSorting = false;
    boolean hasAmtsort = false;
    boolean hasExtendedCodeUniqueCog = false;
    boolean hasDepositStock = false;
    boolean hasPWBBASIS = false;
    int ssCombineLockerGD = 0;

    /**
     * These four have no initializer and so rely on Java's default of false.
     */
    boolean hasRouteAsssitantDeliveryScan;
    boolean hasRouteAssistantSoilScan;
    boolean ssDefCustomerOnSiteDeliveryScan;
    boolean defaultDefCustomerOnSiteDelScan;
}
