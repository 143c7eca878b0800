/*
 * Carries one customer's data as a request delivers it: plain numbers and strings, references to
 * related objects, raw lists, and three-state Boolean flags whose names end in Obj. Most numeric
 * fields start at -999 through their initializers, and an instance initializer marks the pre-built
 * service employee the same way, so a reader can see what the request filled. Most accessors only
 * store and return a field. Bulk delivery, internet ordering and cover page also have a boolean
 * is/set pair over the same Boolean field, which reports unset as false. Lists, dates and related
 * objects are held by reference, not copied.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.States;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.ServiceTeam;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer as the web service tier hands it to InterfaceBOSWebSrvCustomer: -999 in a number (also the service
 * employee's number), and null in an object or a Boolean, mark a value that the request does not carry.
 */
public class CustomerWebSrv extends PersistentObject {
	/**
	 * If instances are serialized, Java serialization compares this fixed value instead of one
	 * computed from the class shape, so adding or removing fields does not by itself make older
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The -999 marker fits a short, whose range is -32768 to 32767, so the day counts use it just
	 * like the int fields do; a real value of -999 cannot be told apart from an unset one.
	 */
	private short daysSpecialGrade = -999;
	private FormLayout deliveryNoteLayout;
	private AcquisitionCode acquisitionCode;
	/**
	 * Raw ArrayList fields declare no element type, so readers cast what they take out. They stay
	 * null until set; nothing here creates an empty list, so null and empty remain different
	 * states.
	 */
	private ArrayList allCustomerLabelLayoutPrices;
	private ArrayList allCustomersPerCluster;
	private ArrayList allDeliverySchemes;
	private ArrayList allPrepChargePrices;
	/**
	 * Int fields with -999 get it from their initializers, which run for both constructors before
	 * the constructor body; a setter overwrites the marker with whatever it receives, -999
	 * included.
	 */
	private int allocationMethod = -999;
	private int associationType = -999;
	private Chain chain;
	private int chargeRepairCog = -999;
	private int chargeRepairs = -999;
	/**
	 * String fields such as cocNumber have no marker of their own: null means unset, and an empty
	 * string is stored as given, so the two stay different.
	 */
	private String cocNumber;
	private CommunicationMethod communicationMethod;
	private int consignmentNoteLevel = -999;
	private Country country;
	private Currency currency;
	private CustomerEDIInfo customerEDIInfo;
	private CustomerInternetOptions customerInternetOptions;
	private CustomerRanking customerRanking;
	/**
	 * customerRelated and customerType are both ints with the -999 marker; neither setter checks
	 * its value against a set of allowed codes, so any int, negative ones included, is stored.
	 */
	private int customerRelated = -999;
	private int customerType = -999;
	private short daysNoPrepCharge = -999;
	private Debtor debtor;
	private int delnoteForBulkputupItems = -999;
	private int ediMethod = -999;
	private int emblemSpecification = -999;
	private String faxNo;
	private ArrayList garmentDeliveryDays;
	private int garmentInsurance = -999;
	private int garmentRentSpecification = -999;
	/**
	 * The int literal -999 widens to a long here, so ilnNumber reads -999L while unset.
	 */
	private long ilnNumber = -999;
	private int insurancePriceType = -999;
	private Address invoiceAddress;
	/**
	 * invoiceCopies starts at -999, so code that reads it as a count must first rule out the
	 * marker; for example, a loop bounded by it runs zero times while it is unset.
	 */
	private int invoiceCopies = -999;
	private InvoiceFrequency invoiceFrequency;
	private Language language;
	private String legacyCustomerNumber;
	private MarketSegment marketSegment;
	private String markingGarment;
	private MasterAccount masterAccount;
	private int minInvoiceAmountToBeReached = -999;
	private int minimumInvoiceAmount = -999;
	private NationalAccount nationalAccount;
	/**
	 * Unlike the other int fields, number has no -999 initializer, so an unset number reads 0 and
	 * cannot be told from a real 0.
	 */
	private int number;
	private int outScanSort = -999;
	private int ownedContainer = -999;
	private int paymentType = -999;
	private String pnNumber;
	private QualityGrade qualityGrade;
	private String remark;
	private int rentPeriod = -999;
	private int returnGarments = -999;
	private int returnLinen = -999;
	private SalesArea salesArea;
	private int scansOnDeliveryNote = -999;
	private int sendInvoiceTo = -999;
	private ServiceTeam serviceTeam;
	private String sicCode;
	/**
	 * splitInvoices is an int with the -999 marker, while splitInvoicesPerActivityObj further down
	 * is a three-state Boolean; they are separate fields, and setting one does not touch the
	 * other.
	 */
	private int splitInvoices = -999;
	private int standardQtyDefinition = -999;
	private int standardsBasedOn = -999;
	private States states;
	private int useMasterAccount = -999;
	private String vatNumber;
	/**
	 * These three are declared as List rather than ArrayList, so their setters accept any List
	 * implementation; they are still raw and still null until set.
	 */
	private List allInsurancePrices;
	private List allRestockingFeePrices;
	private List allStockChargePrices;
	/**
	 * Boolean wrapper fields have three states: null when not carried, TRUE or FALSE. Their Obj
	 * accessors pass the wrapper through, null included, so a caller unboxing the result to
	 * boolean gets a NullPointerException on an unset flag.
	 */
	private Boolean allowAutomaticSalesObj;
	private Boolean attachInvoiceCopiesObj;
	private Boolean bulkDeliveryObj;
	private Boolean cogAllowedOnlyPLPCObj;
	private Boolean chargeLossChargeObj;
	private Boolean chargePreChargeObj;
	private Boolean chargeResidualValueObj;
	private Boolean chargeRestockingFeeObj;
	private Boolean chargeStockChargeObj;
	private Boolean chargeWashFirstIssueObj;
	private CityCounty cityTaxAuthority;
	private Boolean codeGarmentsUniquelyObj;
	private LabelLayout codeLabelLayout;
	private Customer commonCustomer;
	private Boolean completnessCheckContainerObj;
	private FormLayout consignmentNoteLayout;
	/**
	 * Each of these flags is set and read on its own and no accessor derives one from another; for
	 * example, consolidatedInvoiceObj can be TRUE while consolidatedReportInvoiceObj is still
	 * null.
	 */
	private Boolean consolidatedInvoiceObj;
	private Boolean consolidatedReportInvoiceObj;
	private Boolean correctOverDeliveriesObj;
	private Boolean correctShortagesObj;
	private CityCounty countyTaxAuthority;
	private CustomerBillingInfo customerBillingInfo;
	private CustomerLockerManagement customerLockerManagement;
	private Date dateActive;
	private BusinessUnit defaultBU;
	private Boolean deliveryNoteWithPricesObj;
	private Boolean depositStockAllowedObj;
	private Boolean directInvCleanWeightsObj;
	private Boolean directInvDeliveriesObj;
	/**
	 * A plain double with no marker: unset, it reads 0.0, the same as a real zero minimum amount.
	 */
	private double directInvMinimumAmount;
	private Boolean directInvSoilWeightsObj;
	private String eMail;
	private String extraname1;
	private String extraname2;
	/**
	 * The three QualityGrade references (qualityGrade, firstDaysGrade, firstIssueGrade) are
	 * independent and start null; the day counts daysSpecialGrade and daysNoPrepCharge keep their
	 * own -999 markers apart from them.
	 */
	private QualityGrade firstDaysGrade;
	private QualityGrade firstIssueGrade;
	private Boolean flatRatedTypeChargeObj;
	private Boolean importOccupancyHHTObj;
	private Boolean inheritMAPriceListObj;
	private Boolean inscanBasedForecastObj;
	private Boolean internetOrderingObj;
	private String invoiceCouplingCode;
	private FormLayout invoiceLayout;
	private String legalName;
	private ArrayList linenDeliveryDays;
	/**
	 * lockerManagementObj is a flag of its own, separate from the customerLockerManagement object
	 * above; either can be set while the other is unset.
	 */
	private Boolean lockerManagementObj;
	private Address mailAddress;
	private String name;
	private LabelLayout nameLabelLayout;
	private Boolean nonGarmentChargeLossChargeObj;
	private Boolean nonGarmentChargeResidualValueObj;
	private StockRoom orderingStockRoom;
	private Boolean passerByCustomerObj;
	private String phoneNo;
	private String priceConcernCode;
	private Boolean raOnSiteDeliveryScanObj;
	private Boolean raOnSiteSoilScanObj;
	private Boolean restrictOnMAProductsObj;
	private String searchName;
	private Boolean seasonAutoflagAllowedObj;
	/**
	 * Created with each instance, so getServiceEmployee returns a non-null Employee until
	 * setServiceEmployee replaces it.
	 */
	private Employee serviceEmployee = new Employee();
	private Boolean signatureRequiredObj;
	private Boolean soilCountObj;
	private Boolean splitInvoicesPerActivityObj;
	private Boolean statementPerCustomerObj;
	private Boolean suppressPrintDelNoteBatchObj;
	private Boolean suppressPrintDelNoteObj;
	private Boolean swingSuitDeliveryObj;
	private String taxExemptCode;
	private Boolean taxableObj;
	private Boolean useCoverPageObj;
	private Boolean useLockerObligatedObj;
	private Boolean usesBundlesObj;
	private Boolean usesGarmentDispenserObj;
	private Address visitAddress;
	private Boolean weeklyMinInvAmountObj;

	{
		// Field initializers and this block run in textual order, so serviceEmployee already holds
		// its new Employee here; Java rejects reading the field in a block placed above its
		// declaration. The block runs for both constructors, after super returns and before the
		// constructor body.
		serviceEmployee.setEmployeeNumber(-999);
	}

	/**
	 * Starts with every marker in place; the id constructor below does the same after passing the
	 * id to PersistentObject.
	 */
	public CustomerWebSrv() {
		super();
	}

	public CustomerWebSrv(long id) {
		super(id);
	}

	/**
	 * Reads bulkDeliveryObj through Boolean.TRUE.equals, so null (not carried) and FALSE both give
	 * false, and only TRUE gives true. To tell unset from false, use getBulkDeliveryObj.
	 */
	public boolean isBulkDelivery() {
		return Boolean.TRUE.equals(bulkDeliveryObj);
	}

	/**
	 * Autoboxes the argument, so after this call the field is never null; only
	 * setBulkDeliveryObj(null) returns it to not carried.
	 */
	public void setBulkDelivery(boolean bulkDelivery) {
		this.bulkDeliveryObj = bulkDelivery;
	}

	public short getDaysSpecialGrade() {
		return daysSpecialGrade;
	}

	public void setDaysSpecialGrade(short daysSpecialGrade) {
		this.daysSpecialGrade = daysSpecialGrade;
	}

	public FormLayout getDeliveryNoteLayout() {
		return deliveryNoteLayout;
	}

	public void setDeliveryNoteLayout(FormLayout deliveryNoteLayout) {
		this.deliveryNoteLayout = deliveryNoteLayout;
	}

	/**
	 * Reports unset as false, the same way isBulkDelivery does: an internetOrderingObj of null
	 * reads false.
	 */
	public boolean isInternetOrdering() {
		return Boolean.TRUE.equals(internetOrderingObj);
	}

	/**
	 * Always leaves a non-null internetOrderingObj behind, so the flag then counts as carried.
	 */
	public void setInternetOrdering(boolean internetOrdering) {
		this.internetOrderingObj = internetOrdering;
	}

	/**
	 * Reports useCoverPageObj the same way; for example, a new object gives false here and null
	 * from getUseCoverPageObj.
	 */
	public boolean isUseCoverPage() {
		return Boolean.TRUE.equals(useCoverPageObj);
	}

	/**
	 * Boxes the value into useCoverPageObj, replacing any earlier null.
	 */
	public void setUseCoverPage(boolean useCoverPage) {
		this.useCoverPageObj = useCoverPage;
	}

	public AcquisitionCode getAcquisitionCode() {
		return acquisitionCode;
	}

	public void setAcquisitionCode(AcquisitionCode acquisitionCode) {
		this.acquisitionCode = acquisitionCode;
	}

	/**
	 * Returns the stored list itself, so adding to it changes what this object holds; the result
	 * is null when no list was set.
	 */
	public ArrayList getAllCustomerLabelLayoutPrices() {
		return allCustomerLabelLayoutPrices;
	}

	public void setAllCustomerLabelLayoutPrices(ArrayList allCustomerLabelLayoutPrices) {
		this.allCustomerLabelLayoutPrices = allCustomerLabelLayoutPrices;
	}

	public ArrayList getAllCustomersPerCluster() {
		return allCustomersPerCluster;
	}

	public void setAllCustomersPerCluster(ArrayList allCustomersPerCluster) {
		this.allCustomersPerCluster = allCustomersPerCluster;
	}

	public ArrayList getAllDeliverySchemes() {
		return allDeliverySchemes;
	}

	public void setAllDeliverySchemes(ArrayList allDeliverySchemes) {
		this.allDeliverySchemes = allDeliverySchemes;
	}

	public ArrayList getAllPrepChargePrices() {
		return allPrepChargePrices;
	}

	public void setAllPrepChargePrices(ArrayList allPrepChargePrices) {
		this.allPrepChargePrices = allPrepChargePrices;
	}

	public int getAllocationMethod() {
		return allocationMethod;
	}

	public void setAllocationMethod(int allocationMethod) {
		this.allocationMethod = allocationMethod;
	}

	public int getAssociationType() {
		return associationType;
	}

	public void setAssociationType(int associationType) {
		this.associationType = associationType;
	}

	public Chain getChain() {
		return chain;
	}

	public void setChain(Chain chain) {
		this.chain = chain;
	}

	public int getChargeRepairCog() {
		return chargeRepairCog;
	}

	public void setChargeRepairCog(int chargeRepairCog) {
		this.chargeRepairCog = chargeRepairCog;
	}

	/**
	 * chargeRepairs and chargeRepairCog are two int settings, each with its own -999 marker;
	 * setting one leaves the other at its value.
	 */
	public int getChargeRepairs() {
		return chargeRepairs;
	}

	public void setChargeRepairs(int chargeRepairs) {
		this.chargeRepairs = chargeRepairs;
	}

	public String getCocNumber() {
		return cocNumber;
	}

	public void setCocNumber(String cocNumber) {
		this.cocNumber = cocNumber;
	}

	public CommunicationMethod getCommunicationMethod() {
		return communicationMethod;
	}

	public void setCommunicationMethod(CommunicationMethod communicationMethod) {
		this.communicationMethod = communicationMethod;
	}

	public int getConsignmentNoteLevel() {
		return consignmentNoteLevel;
	}

	public void setConsignmentNoteLevel(int consignmentNoteLevel) {
		this.consignmentNoteLevel = consignmentNoteLevel;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public CustomerEDIInfo getCustomerEDIInfo() {
		return customerEDIInfo;
	}

	public void setCustomerEDIInfo(CustomerEDIInfo customerEDIInfo) {
		this.customerEDIInfo = customerEDIInfo;
	}

	public CustomerInternetOptions getCustomerInternetOptions() {
		return customerInternetOptions;
	}

	public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions) {
		this.customerInternetOptions = customerInternetOptions;
	}

	public CustomerRanking getCustomerRanking() {
		return customerRanking;
	}

	public void setCustomerRanking(CustomerRanking customerRanking) {
		this.customerRanking = customerRanking;
	}

	public int getCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(int customerRelated) {
		this.customerRelated = customerRelated;
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public short getDaysNoPrepCharge() {
		return daysNoPrepCharge;
	}

	public void setDaysNoPrepCharge(short daysNoPrepCharge) {
		this.daysNoPrepCharge = daysNoPrepCharge;
	}

	public Debtor getDebtor() {
		return debtor;
	}

	public void setDebtor(Debtor debtor) {
		this.debtor = debtor;
	}

	public int getDelnoteForBulkputupItems() {
		return delnoteForBulkputupItems;
	}

	public void setDelnoteForBulkputupItems(int delnoteForBulkputupItems) {
		this.delnoteForBulkputupItems = delnoteForBulkputupItems;
	}

	public int getEdiMethod() {
		return ediMethod;
	}

	public void setEdiMethod(int ediMethod) {
		this.ediMethod = ediMethod;
	}

	public int getEmblemSpecification() {
		return emblemSpecification;
	}

	public void setEmblemSpecification(int emblemSpecification) {
		this.emblemSpecification = emblemSpecification;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public ArrayList getGarmentDeliveryDays() {
		return garmentDeliveryDays;
	}

	public void setGarmentDeliveryDays(ArrayList garmentDeliveryDays) {
		this.garmentDeliveryDays = garmentDeliveryDays;
	}

	public int getGarmentInsurance() {
		return garmentInsurance;
	}

	public void setGarmentInsurance(int garmentInsurance) {
		this.garmentInsurance = garmentInsurance;
	}

	public int getGarmentRentSpecification() {
		return garmentRentSpecification;
	}

	public void setGarmentRentSpecification(int garmentRentSpecification) {
		this.garmentRentSpecification = garmentRentSpecification;
	}

	/**
	 * Returns a long, so the marker to test for is -999L; a test against an int -999 still matches
	 * after widening.
	 */
	public long getIlnNumber() {
		return ilnNumber;
	}

	public void setIlnNumber(long ilnNumber) {
		this.ilnNumber = ilnNumber;
	}

	public int getInsurancePriceType() {
		return insurancePriceType;
	}

	public void setInsurancePriceType(int insurancePriceType) {
		this.insurancePriceType = insurancePriceType;
	}

	/**
	 * The invoice, mail and visit addresses are three independent Address references; setting one
	 * never fills in another, and each is null when not carried.
	 */
	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public int getInvoiceCopies() {
		return invoiceCopies;
	}

	public void setInvoiceCopies(int invoiceCopies) {
		this.invoiceCopies = invoiceCopies;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getLegacyCustomerNumber() {
		return legacyCustomerNumber;
	}

	public void setLegacyCustomerNumber(String legacyCustomerNumber) {
		this.legacyCustomerNumber = legacyCustomerNumber;
	}

	public MarketSegment getMarketSegment() {
		return marketSegment;
	}

	public void setMarketSegment(MarketSegment marketSegment) {
		this.marketSegment = marketSegment;
	}

	public String getMarkingGarment() {
		return markingGarment;
	}

	public void setMarkingGarment(String markingGarment) {
		this.markingGarment = markingGarment;
	}

	public MasterAccount getMasterAccount() {
		return masterAccount;
	}

	public void setMasterAccount(MasterAccount masterAccount) {
		this.masterAccount = masterAccount;
	}

	public int getMinInvoiceAmountToBeReached() {
		return minInvoiceAmountToBeReached;
	}

	public void setMinInvoiceAmountToBeReached(int minInvoiceAmountToBeReached) {
		this.minInvoiceAmountToBeReached = minInvoiceAmountToBeReached;
	}

	public int getMinimumInvoiceAmount() {
		return minimumInvoiceAmount;
	}

	public void setMinimumInvoiceAmount(int minimumInvoiceAmount) {
		this.minimumInvoiceAmount = minimumInvoiceAmount;
	}

	public NationalAccount getNationalAccount() {
		return nationalAccount;
	}

	public void setNationalAccount(NationalAccount nationalAccount) {
		this.nationalAccount = nationalAccount;
	}

	/**
	 * Returns 0, not -999, when no number was set.
	 */
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getOutScanSort() {
		return outScanSort;
	}

	public void setOutScanSort(int outScanSort) {
		this.outScanSort = outScanSort;
	}

	public int getOwnedContainer() {
		return ownedContainer;
	}

	public void setOwnedContainer(int ownedContainer) {
		this.ownedContainer = ownedContainer;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getPnNumber() {
		return pnNumber;
	}

	public void setPnNumber(String pnNumber) {
		this.pnNumber = pnNumber;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Gives -999 when no rent period came in; the value is returned as stored, with no range
	 * check.
	 */
	public int getRentPeriod() {
		return rentPeriod;
	}

	public void setRentPeriod(int rentPeriod) {
		this.rentPeriod = rentPeriod;
	}

	public int getReturnGarments() {
		return returnGarments;
	}

	public void setReturnGarments(int returnGarments) {
		this.returnGarments = returnGarments;
	}

	public int getReturnLinen() {
		return returnLinen;
	}

	public void setReturnLinen(int returnLinen) {
		this.returnLinen = returnLinen;
	}

	public SalesArea getSalesArea() {
		return salesArea;
	}

	public void setSalesArea(SalesArea salesArea) {
		this.salesArea = salesArea;
	}

	public int getScansOnDeliveryNote() {
		return scansOnDeliveryNote;
	}

	public void setScansOnDeliveryNote(int scansOnDeliveryNote) {
		this.scansOnDeliveryNote = scansOnDeliveryNote;
	}

	public int getSendInvoiceTo() {
		return sendInvoiceTo;
	}

	public void setSendInvoiceTo(int sendInvoiceTo) {
		this.sendInvoiceTo = sendInvoiceTo;
	}

	public ServiceTeam getServiceTeam() {
		return serviceTeam;
	}

	public void setServiceTeam(ServiceTeam serviceTeam) {
		this.serviceTeam = serviceTeam;
	}

	public String getSicCode() {
		return sicCode;
	}

	public void setSicCode(String sicCode) {
		this.sicCode = sicCode;
	}

	public int getSplitInvoices() {
		return splitInvoices;
	}

	public void setSplitInvoices(int splitInvoices) {
		this.splitInvoices = splitInvoices;
	}

	public int getStandardQtyDefinition() {
		return standardQtyDefinition;
	}

	public void setStandardQtyDefinition(int standardQtyDefinition) {
		this.standardQtyDefinition = standardQtyDefinition;
	}

	public int getStandardsBasedOn() {
		return standardsBasedOn;
	}

	public void setStandardsBasedOn(int standardsBasedOn) {
		this.standardsBasedOn = standardsBasedOn;
	}

	public States getStates() {
		return states;
	}

	public void setStates(States states) {
		this.states = states;
	}

	/**
	 * useMasterAccount is an int with the -999 marker, held apart from the masterAccount
	 * reference; nothing here checks that a master account is present when this value is set.
	 */
	public int getUseMasterAccount() {
		return useMasterAccount;
	}

	public void setUseMasterAccount(int useMasterAccount) {
		this.useMasterAccount = useMasterAccount;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	/**
	 * Returns the stored List itself, or null; the element type is not declared, so readers cast
	 * each element.
	 */
	public List getAllInsurancePrices() {
		return allInsurancePrices;
	}

	public void setAllInsurancePrices(List allInsurancePrices) {
		this.allInsurancePrices = allInsurancePrices;
	}

	public List getAllRestockingFeePrices() {
		return allRestockingFeePrices;
	}

	public void setAllRestockingFeePrices(List allRestockingFeePrices) {
		this.allRestockingFeePrices = allRestockingFeePrices;
	}

	public List getAllStockChargePrices() {
		return allStockChargePrices;
	}

	public void setAllStockChargePrices(List allStockChargePrices) {
		this.allStockChargePrices = allStockChargePrices;
	}

	public Boolean getAllowAutomaticSalesObj() {
		return allowAutomaticSalesObj;
	}

	public void setAllowAutomaticSalesObj(Boolean allowAutomaticSalesObj) {
		this.allowAutomaticSalesObj = allowAutomaticSalesObj;
	}

	public Boolean getAttachInvoiceCopiesObj() {
		return attachInvoiceCopiesObj;
	}

	public void setAttachInvoiceCopiesObj(Boolean attachInvoiceCopiesObj) {
		this.attachInvoiceCopiesObj = attachInvoiceCopiesObj;
	}

	/**
	 * Shares bulkDeliveryObj with isBulkDelivery and setBulkDelivery; unlike isBulkDelivery, this
	 * returns null for an unset flag, so it is the accessor that can tell not carried from false.
	 */
	public Boolean getBulkDeliveryObj() {
		return bulkDeliveryObj;
	}

	/**
	 * Accepts null, which returns the flag to not carried; isBulkDelivery then reads false.
	 */
	public void setBulkDeliveryObj(Boolean bulkDeliveryObj) {
		this.bulkDeliveryObj = bulkDeliveryObj;
	}

	/**
	 * The accessor names spell COG in capitals while the field is cogAllowedOnlyPLPCObj. Under the
	 * JavaBeans naming rule, a name that starts with two capitals keeps its case, so bean tools
	 * see a property named COGAllowedOnlyPLPCObj.
	 */
	public Boolean getCOGAllowedOnlyPLPCObj() {
		return cogAllowedOnlyPLPCObj;
	}

	/**
	 * Takes null to mark the flag unset; this flag has no boolean is/set pair.
	 */
	public void setCOGAllowedOnlyPLPCObj(Boolean cogAllowedOnlyPLPCObj) {
		this.cogAllowedOnlyPLPCObj = cogAllowedOnlyPLPCObj;
	}

	public Boolean getChargeLossChargeObj() {
		return chargeLossChargeObj;
	}

	public void setChargeLossChargeObj(Boolean chargeLossChargeObj) {
		this.chargeLossChargeObj = chargeLossChargeObj;
	}

	public Boolean getChargePreChargeObj() {
		return chargePreChargeObj;
	}

	public void setChargePreChargeObj(Boolean chargePreChargeObj) {
		this.chargePreChargeObj = chargePreChargeObj;
	}

	public Boolean getChargeResidualValueObj() {
		return chargeResidualValueObj;
	}

	public void setChargeResidualValueObj(Boolean chargeResidualValueObj) {
		this.chargeResidualValueObj = chargeResidualValueObj;
	}

	public Boolean getChargeRestockingFeeObj() {
		return chargeRestockingFeeObj;
	}

	public void setChargeRestockingFeeObj(Boolean chargeRestockingFeeObj) {
		this.chargeRestockingFeeObj = chargeRestockingFeeObj;
	}

	public Boolean getChargeStockChargeObj() {
		return chargeStockChargeObj;
	}

	public void setChargeStockChargeObj(Boolean chargeStockChargeObj) {
		this.chargeStockChargeObj = chargeStockChargeObj;
	}

	public Boolean getChargeWashFirstIssueObj() {
		return chargeWashFirstIssueObj;
	}

	public void setChargeWashFirstIssueObj(Boolean chargeWashFirstIssueObj) {
		this.chargeWashFirstIssueObj = chargeWashFirstIssueObj;
	}

	/**
	 * City and county tax authorities are both CityCounty references in separate fields; setting
	 * one leaves the other unchanged, and both start null.
	 */
	public CityCounty getCityTaxAuthority() {
		return cityTaxAuthority;
	}

	public void setCityTaxAuthority(CityCounty cityTaxAuthority) {
		this.cityTaxAuthority = cityTaxAuthority;
	}

	public Boolean getCodeGarmentsUniquelyObj() {
		return codeGarmentsUniquelyObj;
	}

	public void setCodeGarmentsUniquelyObj(Boolean codeGarmentsUniquelyObj) {
		this.codeGarmentsUniquelyObj = codeGarmentsUniquelyObj;
	}

	public LabelLayout getCodeLabelLayout() {
		return codeLabelLayout;
	}

	public void setCodeLabelLayout(LabelLayout codeLabelLayout) {
		this.codeLabelLayout = codeLabelLayout;
	}

	/**
	 * A separate Customer reference, null when not carried, held as given rather than copied.
	 */
	public Customer getCommonCustomer() {
		return commonCustomer;
	}

	public void setCommonCustomer(Customer commonCustomer) {
		this.commonCustomer = commonCustomer;
	}

	public Boolean getCompletnessCheckContainerObj() {
		return completnessCheckContainerObj;
	}

	public void setCompletnessCheckContainerObj(Boolean completnessCheckContainerObj) {
		this.completnessCheckContainerObj = completnessCheckContainerObj;
	}

	public FormLayout getConsignmentNoteLayout() {
		return consignmentNoteLayout;
	}

	public void setConsignmentNoteLayout(FormLayout consignmentNoteLayout) {
		this.consignmentNoteLayout = consignmentNoteLayout;
	}

	public Boolean getConsolidatedInvoiceObj() {
		return consolidatedInvoiceObj;
	}

	public void setConsolidatedInvoiceObj(Boolean consolidatedInvoiceObj) {
		this.consolidatedInvoiceObj = consolidatedInvoiceObj;
	}

	public Boolean getConsolidatedReportInvoiceObj() {
		return consolidatedReportInvoiceObj;
	}

	public void setConsolidatedReportInvoiceObj(Boolean consolidatedReportInvoiceObj) {
		this.consolidatedReportInvoiceObj = consolidatedReportInvoiceObj;
	}

	public Boolean getCorrectOverDeliveriesObj() {
		return correctOverDeliveriesObj;
	}

	public void setCorrectOverDeliveriesObj(Boolean correctOverDeliveriesObj) {
		this.correctOverDeliveriesObj = correctOverDeliveriesObj;
	}

	/**
	 * Returns null when the flag was not carried; unlike bulk delivery, correct shortages has no
	 * boolean is/set pair, so callers unbox it themselves.
	 */
	public Boolean getCorrectShortagesObj() {
		return correctShortagesObj;
	}

	public void setCorrectShortagesObj(Boolean correctShortagesObj) {
		this.correctShortagesObj = correctShortagesObj;
	}

	public CityCounty getCountyTaxAuthority() {
		return countyTaxAuthority;
	}

	public void setCountyTaxAuthority(CityCounty countyTaxAuthority) {
		this.countyTaxAuthority = countyTaxAuthority;
	}

	public CustomerBillingInfo getCustomerBillingInfo() {
		return customerBillingInfo;
	}

	public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
		this.customerBillingInfo = customerBillingInfo;
	}

	/**
	 * Returns the nested locker settings object as stored, null when not carried; changes made
	 * through it change this customer's data.
	 */
	public CustomerLockerManagement getCustomerLockerManagement() {
		return customerLockerManagement;
	}

	public void setCustomerLockerManagement(CustomerLockerManagement customerLockerManagement) {
		this.customerLockerManagement = customerLockerManagement;
	}

	/**
	 * java.sql.Date is mutable and returned by reference, so a caller changing the result changes
	 * this customer's active date.
	 */
	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	/**
	 * defaultBU is a BusinessUnit reference, null when not carried; nothing here fills it from
	 * another field.
	 */
	public BusinessUnit getDefaultBU() {
		return defaultBU;
	}

	public void setDefaultBU(BusinessUnit defaultBU) {
		this.defaultBU = defaultBU;
	}

	public Boolean getDeliveryNoteWithPricesObj() {
		return deliveryNoteWithPricesObj;
	}

	public void setDeliveryNoteWithPricesObj(Boolean deliveryNoteWithPricesObj) {
		this.deliveryNoteWithPricesObj = deliveryNoteWithPricesObj;
	}

	public Boolean getDepositStockAllowedObj() {
		return depositStockAllowedObj;
	}

	public void setDepositStockAllowedObj(Boolean depositStockAllowedObj) {
		this.depositStockAllowedObj = depositStockAllowedObj;
	}

	public Boolean getDirectInvCleanWeightsObj() {
		return directInvCleanWeightsObj;
	}

	public void setDirectInvCleanWeightsObj(Boolean directInvCleanWeightsObj) {
		this.directInvCleanWeightsObj = directInvCleanWeightsObj;
	}

	public Boolean getDirectInvDeliveriesObj() {
		return directInvDeliveriesObj;
	}

	public void setDirectInvDeliveriesObj(Boolean directInvDeliveriesObj) {
		this.directInvDeliveriesObj = directInvDeliveriesObj;
	}

	public double getDirectInvMinimumAmount() {
		return directInvMinimumAmount;
	}

	public void setDirectInvMinimumAmount(double directInvMinimumAmount) {
		this.directInvMinimumAmount = directInvMinimumAmount;
	}

	public Boolean getDirectInvSoilWeightsObj() {
		return directInvSoilWeightsObj;
	}

	public void setDirectInvSoilWeightsObj(Boolean directInvSoilWeightsObj) {
		this.directInvSoilWeightsObj = directInvSoilWeightsObj;
	}

	/**
	 * Named getEMail for the field eMail; under the JavaBeans rule the property name is EMail,
	 * since the name begins with two capitals.
	 */
	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getExtraname1() {
		return extraname1;
	}

	public void setExtraname1(String extraname1) {
		this.extraname1 = extraname1;
	}

	public String getExtraname2() {
		return extraname2;
	}

	public void setExtraname2(String extraname2) {
		this.extraname2 = extraname2;
	}

	public QualityGrade getFirstDaysGrade() {
		return firstDaysGrade;
	}

	public void setFirstDaysGrade(QualityGrade firstDaysGrade) {
		this.firstDaysGrade = firstDaysGrade;
	}

	public QualityGrade getFirstIssueGrade() {
		return firstIssueGrade;
	}

	public void setFirstIssueGrade(QualityGrade firstIssueGrade) {
		this.firstIssueGrade = firstIssueGrade;
	}

	public Boolean getFlatRatedTypeChargeObj() {
		return flatRatedTypeChargeObj;
	}

	public void setFlatRatedTypeChargeObj(Boolean flatRatedTypeChargeObj) {
		this.flatRatedTypeChargeObj = flatRatedTypeChargeObj;
	}

	public Boolean getImportOccupancyHHTObj() {
		return importOccupancyHHTObj;
	}

	public void setImportOccupancyHHTObj(Boolean importOccupancyHHTObj) {
		this.importOccupancyHHTObj = importOccupancyHHTObj;
	}

	public Boolean getInheritMAPriceListObj() {
		return inheritMAPriceListObj;
	}

	public void setInheritMAPriceListObj(Boolean inheritMAPriceListObj) {
		this.inheritMAPriceListObj = inheritMAPriceListObj;
	}

	public Boolean getInscanBasedForecastObj() {
		return inscanBasedForecastObj;
	}

	public void setInscanBasedForecastObj(Boolean inscanBasedForecastObj) {
		this.inscanBasedForecastObj = inscanBasedForecastObj;
	}

	/**
	 * Shares internetOrderingObj with isInternetOrdering and setInternetOrdering; this getter
	 * alone returns null for a flag that was not carried.
	 */
	public Boolean getInternetOrderingObj() {
		return internetOrderingObj;
	}

	/**
	 * Passing null here is the only way shown to return internet ordering to not carried.
	 */
	public void setInternetOrderingObj(Boolean internetOrderingObj) {
		this.internetOrderingObj = internetOrderingObj;
	}

	public String getInvoiceCouplingCode() {
		return invoiceCouplingCode;
	}

	public void setInvoiceCouplingCode(String invoiceCouplingCode) {
		this.invoiceCouplingCode = invoiceCouplingCode;
	}

	public FormLayout getInvoiceLayout() {
		return invoiceLayout;
	}

	public void setInvoiceLayout(FormLayout invoiceLayout) {
		this.invoiceLayout = invoiceLayout;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	/**
	 * A raw list like garmentDeliveryDays: null until set, returned by reference, with no declared
	 * element type.
	 */
	public ArrayList getLinenDeliveryDays() {
		return linenDeliveryDays;
	}

	public void setLinenDeliveryDays(ArrayList linenDeliveryDays) {
		this.linenDeliveryDays = linenDeliveryDays;
	}

	/**
	 * Returns lockerManagementObj as stored; this flag has no boolean is/set pair, so this getter
	 * and its setter are the only access.
	 */
	public Boolean getLockerManagementObj() {
		return lockerManagementObj;
	}

	public void setLockerManagementObj(Boolean lockerManagementObj) {
		this.lockerManagementObj = lockerManagementObj;
	}

	public Address getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(Address mailAddress) {
		this.mailAddress = mailAddress;
	}

	/**
	 * name, searchName, legalName and the two extra names are separate strings; none is derived
	 * from another here.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LabelLayout getNameLabelLayout() {
		return nameLabelLayout;
	}

	public void setNameLabelLayout(LabelLayout nameLabelLayout) {
		this.nameLabelLayout = nameLabelLayout;
	}

	/**
	 * The non-garment loss charge and residual value flags are separate from chargeLossChargeObj
	 * and chargeResidualValueObj; each of the four is stored and read on its own.
	 */
	public Boolean getNonGarmentChargeLossChargeObj() {
		return nonGarmentChargeLossChargeObj;
	}

	public void setNonGarmentChargeLossChargeObj(Boolean nonGarmentChargeLossChargeObj) {
		this.nonGarmentChargeLossChargeObj = nonGarmentChargeLossChargeObj;
	}

	public Boolean getNonGarmentChargeResidualValueObj() {
		return nonGarmentChargeResidualValueObj;
	}

	public void setNonGarmentChargeResidualValueObj(Boolean nonGarmentChargeResidualValueObj) {
		this.nonGarmentChargeResidualValueObj = nonGarmentChargeResidualValueObj;
	}

	public StockRoom getOrderingStockRoom() {
		return orderingStockRoom;
	}

	public void setOrderingStockRoom(StockRoom orderingStockRoom) {
		this.orderingStockRoom = orderingStockRoom;
	}

	public Boolean getPasserByCustomerObj() {
		return passerByCustomerObj;
	}

	public void setPasserByCustomerObj(Boolean passerByCustomerObj) {
		this.passerByCustomerObj = passerByCustomerObj;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPriceConcernCode() {
		return priceConcernCode;
	}

	public void setPriceConcernCode(String priceConcernCode) {
		this.priceConcernCode = priceConcernCode;
	}

	public Boolean getRaOnSiteDeliveryScanObj() {
		return raOnSiteDeliveryScanObj;
	}

	public void setRaOnSiteDeliveryScanObj(Boolean raOnSiteDeliveryScanObj) {
		this.raOnSiteDeliveryScanObj = raOnSiteDeliveryScanObj;
	}

	public Boolean getRaOnSiteSoilScanObj() {
		return raOnSiteSoilScanObj;
	}

	public void setRaOnSiteSoilScanObj(Boolean raOnSiteSoilScanObj) {
		this.raOnSiteSoilScanObj = raOnSiteSoilScanObj;
	}

	public Boolean getRestrictOnMAProductsObj() {
		return restrictOnMAProductsObj;
	}

	public void setRestrictOnMAProductsObj(Boolean restrictOnMAProductsObj) {
		this.restrictOnMAProductsObj = restrictOnMAProductsObj;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public Boolean getSeasonAutoflagAllowedObj() {
		return seasonAutoflagAllowedObj;
	}

	public void setSeasonAutoflagAllowedObj(Boolean seasonAutoflagAllowedObj) {
		this.seasonAutoflagAllowedObj = seasonAutoflagAllowedObj;
	}

	/**
	 * Returns the Employee held by this object, not a copy, so changing its fields changes this
	 * customer's service employee; on a new object its employee number is -999.
	 */
	public Employee getServiceEmployee() {
		return serviceEmployee;
	}

	/**
	 * Replaces the whole Employee, so the -999 set by the initializer no longer applies; a
	 * replacement keeps whatever number it carries, and passing null makes the getter return null.
	 */
	public void setServiceEmployee(Employee serviceEmployee) {
		this.serviceEmployee = serviceEmployee;
	}

	public Boolean getSignatureRequiredObj() {
		return signatureRequiredObj;
	}

	public void setSignatureRequiredObj(Boolean signatureRequiredObj) {
		this.signatureRequiredObj = signatureRequiredObj;
	}

	public Boolean getSoilCountObj() {
		return soilCountObj;
	}

	public void setSoilCountObj(Boolean soilCountObj) {
		this.soilCountObj = soilCountObj;
	}

	/**
	 * Returns the per-activity split flag, which is independent of the int splitInvoices field.
	 */
	public Boolean getSplitInvoicesPerActivityObj() {
		return splitInvoicesPerActivityObj;
	}

	public void setSplitInvoicesPerActivityObj(Boolean splitInvoicesPerActivityObj) {
		this.splitInvoicesPerActivityObj = splitInvoicesPerActivityObj;
	}

	public Boolean getStatementPerCustomerObj() {
		return statementPerCustomerObj;
	}

	public void setStatementPerCustomerObj(Boolean statementPerCustomerObj) {
		this.statementPerCustomerObj = statementPerCustomerObj;
	}

	public Boolean getSuppressPrintDelNoteBatchObj() {
		return suppressPrintDelNoteBatchObj;
	}

	public void setSuppressPrintDelNoteBatchObj(Boolean suppressPrintDelNoteBatchObj) {
		this.suppressPrintDelNoteBatchObj = suppressPrintDelNoteBatchObj;
	}

	/**
	 * suppressPrintDelNoteObj and suppressPrintDelNoteBatchObj are two separate three-state flags;
	 * setting one leaves the other as it was.
	 */
	public Boolean getSuppressPrintDelNoteObj() {
		return suppressPrintDelNoteObj;
	}

	public void setSuppressPrintDelNoteObj(Boolean suppressPrintDelNoteObj) {
		this.suppressPrintDelNoteObj = suppressPrintDelNoteObj;
	}

	public Boolean getSwingSuitDeliveryObj() {
		return swingSuitDeliveryObj;
	}

	public void setSwingSuitDeliveryObj(Boolean swingSuitDeliveryObj) {
		this.swingSuitDeliveryObj = swingSuitDeliveryObj;
	}

	public String getTaxExemptCode() {
		return taxExemptCode;
	}

	public void setTaxExemptCode(String taxExemptCode) {
		this.taxExemptCode = taxExemptCode;
	}

	/**
	 * taxableObj and the taxExemptCode string are stored apart; nothing here clears the code when
	 * the flag is set to TRUE, or the other way round.
	 */
	public Boolean getTaxableObj() {
		return taxableObj;
	}

	public void setTaxableObj(Boolean taxableObj) {
		this.taxableObj = taxableObj;
	}

	/**
	 * Shares useCoverPageObj with isUseCoverPage; a null here is what makes isUseCoverPage report
	 * false.
	 */
	public Boolean getUseCoverPageObj() {
		return useCoverPageObj;
	}

	public void setUseCoverPageObj(Boolean useCoverPageObj) {
		this.useCoverPageObj = useCoverPageObj;
	}

	/**
	 * Not linked to the useLockerObligated flag inside CustomerLockerManagement; each is stored
	 * and read on its own.
	 */
	public Boolean getUseLockerObligatedObj() {
		return useLockerObligatedObj;
	}

	public void setUseLockerObligatedObj(Boolean useLockerObligatedObj) {
		this.useLockerObligatedObj = useLockerObligatedObj;
	}

	public Boolean getUsesBundlesObj() {
		return usesBundlesObj;
	}

	public void setUsesBundlesObj(Boolean usesBundlesObj) {
		this.usesBundlesObj = usesBundlesObj;
	}

	public Boolean getUsesGarmentDispenserObj() {
		return usesGarmentDispenserObj;
	}

	public void setUsesGarmentDispenserObj(Boolean usesGarmentDispenserObj) {
		this.usesGarmentDispenserObj = usesGarmentDispenserObj;
	}

	public Address getVisitAddress() {
		return visitAddress;
	}

	public void setVisitAddress(Address visitAddress) {
		this.visitAddress = visitAddress;
	}

	/**
	 * Returns the weekly minimum flag as stored; it is separate from the int fields
	 * minimumInvoiceAmount and minInvoiceAmountToBeReached, which keep their own -999 markers.
	 */
	public Boolean getWeeklyMinInvAmountObj() {
		return weeklyMinInvAmountObj;
	}

	/**
	 * Like the other Obj setters, takes null to mark the weekly minimum flag as not carried.
	 */
	public void setWeeklyMinInvAmountObj(Boolean weeklyMinInvAmountObj) {
		this.weeklyMinInvAmountObj = weeklyMinInvAmountObj;
	}
}
