package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.MISTurnoverSegment;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.util.ABSDateUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Customer extends PersistentObject
  implements IFlexFieldsAwarePO, IPOChild, IPOActive
{
  private long number;
  private String name;
  private transient java.sql.Date dateActive;
  private transient java.sql.Date dateInactive;
  private boolean active;
  private double minimumInvoiceAmount;
  private List restockingFeePrices;
  private List stockChargePrices;
  private boolean prevUsesBundles;
  private String extraname1;
  private String extraname2;
  private int scansondeliverynote;
  private int associationType;
  private int delnoteForBulkputupItems;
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
  private CustomerResidentialSettings customerResidentialSettings;
  private ArrayList pwbDeliveryDays;
  private PlantDepartment plantDepartment;
  private boolean chargeLossCharge;
  private NationalAccount nationalAccount;
  private boolean alternateSorting;
  private boolean informationChanged;
  private boolean inheritMAPriceList;
  private boolean restrictOnMAProducts;
  private transient java.sql.Date lostDate;
  private transient java.sql.Date contractEndDate;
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
  private int sendInvoiceTo;
  private String priceConcernCode;
  private String invoiceCouplingCode;
  private transient java.sql.Date mainOrderExpectedDeliveryDate;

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

  public boolean isActiveAlsoConsideringDates(Date today)
  {
    return (this.active) && 
      (ABSDateUtils.compareSQLDates(this.dateActive, today) <= 0) && 
      (ABSDateUtils.compareSQLDates(today, this.dateInactive) <= 0);
  }

  public boolean isActiveAlsoConsideringFutureDate(Date today)
  {
    return (this.active) && 
      (ABSDateUtils.compareSQLDates(this.dateActive, today) >= 0);
  }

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

  public double getMinimumInvoiceAmount(InvoiceHeader invoiceHeader)
  {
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

  synchronized private void writeObject(java.io.ObjectOutputStream stream) throws IOException
  {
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

  private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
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

  private long custInterfaceID;
  private long recNum;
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

  @Override
  public PersistentObject makeCopy() {
    Customer po = (Customer)super.makeCopy();

    if (po.getInvoiceAddress() != null) {
      po.setInvoiceAddress((Address)po.getInvoiceAddress().makeCopy());
    }

    if (po.getVisitAddress() != null) {
      po.setVisitAddress((Address)po.getVisitAddress().makeCopy());
    }

    if (po.getAllCustomersPerCluster() != null) {
      ArrayList custPerCluster = new ArrayList();

      Iterator it = getAllCustomersPerCluster().iterator();
      while (it.hasNext()) {
        CustomersPerCluster cc = (CustomersPerCluster)it.next();
        cc = (CustomersPerCluster)cc.makeCopy();
        cc.setDbFlag('I');
        custPerCluster.add(cc);
      }
      po.setAllCustomersPerCluster(custPerCluster);
    }

    return po;
  }

  public CustomerLink makeCustomerLink()
  {
    CustomerLink customerLink = new CustomerLink(getID());

    customerLink.setCustomerNumber(this.number);
    customerLink.setName(this.name);
    return customerLink;
  }

  public static int computeShowOnDeliveryNote(boolean quantitiesPerProductSize, boolean outScannedItems, boolean itemsDeliveredFromStock, boolean itemsReturnedToStock)
  {
    int showItems = 0;

    int showSize = 0;

    if (quantitiesPerProductSize) {
      showSize = 1;
    }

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

    return showItems + showSize;
  }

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

  private transient java.sql.Date newCutOffDate;
  private transient java.sql.Date addFlagStartDate;
  private transient java.sql.Date chargeLossReferenceDate;
  private transient java.sql.Date mainOrderCutOffDate;
  private transient java.sql.Date certifRecDate;
  private transient java.sql.Date insuranceStartDate;
  private transient java.sql.Date firstServiceDate;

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
}
