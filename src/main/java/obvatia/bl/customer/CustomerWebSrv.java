package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.States;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.ServiceTeam;

import java.util.ArrayList;

/**
 * A customer web srv.
 */
public class CustomerWebSrv extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean bulkDelivery;
	private short daysSpecialGrade;
	private FormLayout deliveryNoteLayout;
	private boolean internetOrdering;
	private boolean useCoverPage;
	private AcquisitionCode acquisitionCode;
	private ArrayList allCustomerLabelLayoutPrices;
	private ArrayList allCustomersPerCluster;
	private ArrayList allDeliverySchemes;
	private ArrayList allPrepChargePrices;
	private int allocationMethod;
	private int associationType;
	private Chain chain;
	private int chargeRepairCog;
	private int chargeRepairs;
	private String cocNumber;
	private CommunicationMethod communicationMethod;
	private int consignmentNoteLevel;
	private Country country;
	private Currency currency;
	private CustomerEDIInfo customerEDIInfo;
	private CustomerInternetOptions customerInternetOptions;
	private CustomerRanking customerRanking;
	private int customerRelated;
	private int customerType;
	private short daysNoPrepCharge;
	private Debtor debtor;
	private int delnoteForBulkputupItems;
	private int ediMethod;
	private int emblemSpecification;
	private String faxNo;
	private ArrayList garmentDeliveryDays;
	private int garmentInsurance;
	private int garmentRentSpecification;
	private int ilnNumber;
	private int insurancePriceType;
	private Address invoiceAddress;
	private int invoiceCopies;
	private InvoiceFrequency invoiceFrequency;
	private Language language;
	private String legacyCustomerNumber;
	private MarketSegment marketSegment;
	private String markingGarment;
	private MasterAccount masterAccount;
	private int minInvoiceAmountToBeReached;
	private int minimumInvoiceAmount;
	private NationalAccount nationalAccount;
	private int number;
	private int outScanSort;
	private int ownedContainer;
	private int paymentType;
	private String pnNumber;
	private QualityGrade qualityGrade;
	private String remark;
	private int rentPeriod;
	private int returnGarments;
	private int returnLinen;
	private SalesArea salesArea;
	private int scansOnDeliveryNote;
	private int sendInvoiceTo;
	private ServiceTeam serviceTeam;
	private String sicCode;
	private int splitInvoices;
	private int standardQtyDefinition;
	private int standardsBasedOn;
	private States states;
	private int useMasterAccount;
	private String vatNumber;

	public CustomerWebSrv() {
		super();
	}

	public CustomerWebSrv(long id) {
		super(id);
	}

	public boolean isBulkDelivery() {
		return bulkDelivery;
	}

	public void setBulkDelivery(boolean bulkDelivery) {
		this.bulkDelivery = bulkDelivery;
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

	public boolean isInternetOrdering() {
		return internetOrdering;
	}

	public void setInternetOrdering(boolean internetOrdering) {
		this.internetOrdering = internetOrdering;
	}

	public boolean isUseCoverPage() {
		return useCoverPage;
	}

	public void setUseCoverPage(boolean useCoverPage) {
		this.useCoverPage = useCoverPage;
	}

	public AcquisitionCode getAcquisitionCode() {
		return acquisitionCode;
	}

	public void setAcquisitionCode(AcquisitionCode acquisitionCode) {
		this.acquisitionCode = acquisitionCode;
	}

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

	public int getIlnNumber() {
		return ilnNumber;
	}

	public void setIlnNumber(int ilnNumber) {
		this.ilnNumber = ilnNumber;
	}

	public int getInsurancePriceType() {
		return insurancePriceType;
	}

	public void setInsurancePriceType(int insurancePriceType) {
		this.insurancePriceType = insurancePriceType;
	}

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
}
