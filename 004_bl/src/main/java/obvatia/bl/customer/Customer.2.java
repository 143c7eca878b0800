package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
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

public class Customer extends PersistentObject implements IFlexFieldsAwarePO, IPOChild, IPOActive {

  private List allCustomersPerCluster;

  private BusinessUnit defaultBU, defaultInvoiceBU;
  private CommunicationMethod theCommunicationMethod;
  private long number;

  private String name;

  private String legalName;

  private String searchName;

  private String phoneNo;


  private String faxNo;


  private String eMail;

  private transient Date dateActive;

  private transient Date dateInactive;

  private boolean active;

  private String sicCode;

  private String remark;

  private String legacyCustomerNumber;

  private boolean occupancyFromStockCount;
  private boolean soilCount;
  private boolean lockerManagement;
  private boolean usesGarmentDispenser;

  private short daysNoPrepCharge;

  private short daysSpecialGrade;

  private ServiceTeam serviceTeam;

  private QualityGrade firstDaysGrade;

  private QualityGrade firstIssueGrade;

  private QualityGrade qualityGrade;

  private int standardQtyDefinition = 1;

  private boolean correctShortages = true;

  private boolean correctOverDeliveries = true;

  private FormLayout invoiceLayout;

  private int invoiceCopies;

  private double minimumInvoiceAmount;

  private boolean taxable;

  private String taxExemptCode;

  private int paymentMethod;

  private int paymentType;

  private States states;

  private CityCounty countyTaxAuthority;

  private CityCounty cityTaxAuthority;

  private String markingGarment;

  private InvoiceFrequency invoiceFrequency;

  private LabelLayout codeLabelLayout;

  private LabelLayout nameLabelLayout;

  private boolean allowprepChargePerTemplate;

  private int emblemspecification;

  private boolean allowNegativeStockCount;

  private int outscansort;

  private boolean chargeWashFirstIssue;

  private boolean allowAutomaticSales;

  private int customerRelated;

  private boolean chargeResidualValue;

  private Cluster invoiceCluster;

  private int rentPeriod;

  private int splitInvoices;
  
  private String vatNumber;

  private List codeLabelLayoutPrices, nameLabelLayoutPrices;

  private List prepChargePrices, insurancePrices, restockingFeePrices, stockChargePrices,
  customerServiceCostsPrice, cashDelayChargePrices, exchangeChargePrices;

  private List<CustomerLabelLayoutPrice> customerLabelLayoutPrices;

  private Chain chain;

  private int garmentInsurance;

  private long ilnNumber;

  private boolean usesBundles;

  private int nrActiveDepartments;

  private boolean prevUsesBundles;

  private String extraname1;

  private String extraname2;

  private int scansondeliverynote;

  private int associationType;

  private int delnoteForBulkputupItems;

  private long custInterfaceID;

  private String custABSDelInterface;

  private long recNum;

  private boolean suppressPrintDelNote;

  private boolean suppressPrintDelNoteBatch;

  private String soldToCustomer;

  private String billToCustomer;

  private double minInvoiceAmountToBeReached;

  private boolean splitInvoicesPerActivity;

  private String contactPersonName;

  private boolean exportDelNoteInfo;

  private boolean chargeServiceCosts;

  private String labelColor;

  private boolean printTaxOnAppendix;

  private boolean addedNewLinenDeliveryDay;

  private boolean addedNewGarmentDeliveryDay;

  private boolean notChargeOutstandingLoans;

  private Language secondLanguage;

  private boolean hasRagReasons;

  private boolean hasReasonCodes;

  private boolean isCustomerUsedForStatementGeneration;

  private String dummyString;

  private char dbFlag = 'X';

  private ArrayList customerActivities = null;

  private String crmCustomerNumber;

  private boolean ownMasterAccount;

  // is this customer debtor of his own ?
  private boolean ownDebtor;

  private int useMasterAccount;

  private ArrayList linenDeliveryDays, garmentDeliveryDays;

  private CustomerBillingInfo customerBillingInfo;

  private List specialCharges;

  private CustomerBillingComment invoiceComment;

  private CustomerBillingComment statementComment;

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

  private ArrayList pwbDeliveryDays;

  private PlantDepartment plantDepartment;

  private boolean chargeLossCharge;

  private NationalAccount nationalAccount;

  private boolean alternateSorting;

  private boolean informationChanged;

  private boolean inheritMAPriceList;

  private boolean restrictOnMAProducts;

  private transient Date lostDate;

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

  private transient Date newCutOffDate;

  private LostBusiness lostBusiness;

  private transient Date addFlagStartDate;

  private int customerType;

  private StockRoom orderingStockRoom;

  private int contractPeriod;

  private int prolongationPeriod;

  private int cancelAdvancePeriod;

  private int contractUsage;

  private int variableServices;

  private CustomerEDIInfo customerEDIInfo;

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

  private Employee salesEmployee1, salesEmployee2;

  private String csvFileSeparator;

  private boolean minInvoicePerSplitGroup;

  private BusinessUnit internalBU;

  private DTOCode dtoInternalBU;

  private int phasedDeliveryWO;

  private int phasedDeliverySalesNotes;

  private boolean saveLinenDeliveryDays;

  private boolean saveGarmentDeliveryDays;

  private boolean savePwbDeliveryDays;

  private DTOCode dtoInvoiceBU;

  private ContactPerson consignmentContactPerson;

  private boolean consignmentnoteToEmail;

  private boolean useDispenserObligated;

  private boolean useLockerObligated;

  private boolean inOutscanConfirmDept;

  private int chargeLossForPoolItems;

  private int lossChargeTrigger;

  private int chargeLossUniquePoolDays;

  private LossGraceScheme lossGraceScheme;

  private transient Date chargeLossReferenceDate;

  private boolean targetAccount;

  private boolean informPriceUpdate;

  private long transferId;

  private double internalCalcPercentageLog;

  private double internalCalcPercentageCog;

  private boolean insuranceCompany;

  private List transportArticles;

  private byte printLoadOptimizerDocument;

  private DeliveryTerm deliveryTerm;

  private boolean allowPartialInvoicing;

  private Customer sortCustomer;

  private boolean cleanReturnFreeOfCharge;

  private long sicCodeId;

  private boolean customerBudgetDef;

  private transient Date mainOrderCutOffDate;

  private transient Date mainOrderExpectedDeliveryDate;

  private boolean routeAssistantOnSiteSoilScan;

  private int mainCustomerType;

  private int scrutinyExcludeCheckBags;

  private int scrutinyExcludeCheckDV;

  private String certificate;

  private transient Date certifRecDate;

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

  private Customer otherCustomer;
  
  private int invWearerBreakdown;
  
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
  
  private boolean customGarmentCharge; 

  private boolean useProdSizeSurchargePricing;
  
  private int stackCheckMixedProducts; 
  
  private CustomerStockChargeInfo customerStockChargeInfo; 
        
  private double autoSoilPercentage;
  private int contractPurchaseOrderType;
  
  private boolean galaxieIncInLossPoolWS;
  private boolean cashDelayCharge;
  
  private CustomerExtraInfo customerExtraInfo;
  private CreditCardChargeSchedule creditCardChargeSchedule;
  private long invoiceAdressIDToBeDeleted;
  
  private int outscanConfirmDeptCPChange;
  private CustomerGarmentCharges customerGarmentCharges;
  
  private String routeStopCode;
  
  private CustomerGeneral customerGeneral;
  
  private String deliverySchemeAndRoute;
  
 private transient Date firstServiceDate;

  public Customer() {

    super();
    this.customerActivities = new ArrayList();

    this.fillDefaultValues();

  }

  public Customer(long oid) {
    super(oid);
    this.customerActivities = new ArrayList();
  }

  public Customer(long oid, long number) {
    super(oid);

    this.number = number;
  }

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
    super(oid);
    this.setFieldsOnCustomer(number, name, phoneNo, legalName, faxNo, email, 
        dateActive, dateInactive, active, remark, sicCode, searchName,
        legacyCustNumber, occFromStock, debtor, bu, ma, useMA, ms, sa, cu, country,
        lan, visAddr, lockerMan, useGD, cm, soilCount, delNoteLayout, correctShort, 
        standardQty, invoiceBU, consignmentContactPerson, consignmentnoteToEmail, dtoInternalBU);
  }
  
  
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
