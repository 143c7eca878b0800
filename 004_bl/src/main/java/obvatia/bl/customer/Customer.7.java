package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.contract.Competitor;
import obvatia.bl.scan.LossGraceScheme;
import obvatia.dto.DTOCode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

public class Customer extends PersistentObject implements IFlexFieldsAwarePO, IPOChild, IPOActive
{	

    private char dbFlag = 'X';
    private boolean addedNewGarmentDeliveryDay;
	private String encryptedId;
	private boolean notChargeOutstandingLoans;
	private int garmentBatchSorting;	
	private boolean boxDeliveryDocument;
	private byte allowChargeReturnRent;
	private int returnRentWeeks;
	private byte allowChargeMinRent;
	private int minRentWeeks;
	private int chargeLossUniquePoolDays;
	private LossGraceScheme lossGraceScheme;
	private transient Date chargeLossReferenceDate;
	private int preWashForGarments;
	private int lossChargeTrigger;
	private String lossGraceSchemeCurrentLanguageDesc;
	private int bonusPaidTo;
    private boolean bonusPayable;
	private double bonus;
	private int bonusInterval;
	private String bonusRemark;
	private Customer bonusCustomer;
	private Customer otherCustomer;
	private Language secondLanguage;
	private int invWearerBreakdown;
	private transient Date insuranceStartDate;
	private EDIInfo ediInfo;
	private String ediValue1;
	private String ediValue2;
	private String ediValue3;
	private String ediValue4;
	private boolean depreciationLossCharge;
	private boolean receiveFromLaundryScan;
	private boolean sendToLaundryScan;
    private int repairSpecifOnInvoice;
	private int poRequired;
	private boolean showReasonCodeOutscan;
	private boolean suppressColDelNoteLinen;
	private boolean hasRagReasons;
	private double salesOrderDisc;   
	private int allowRecalcPlannedData;
	private int chargeAmortizedUniqueItems; 
	private int subcontractor;
	private Competitor subcontractPartner;
	private boolean cNTUsageReportToEmail;
	private ContactPerson cNTUsageReportContactPerson;
	private ArrayList<DialogFlexFields> allDialogFlexFields;
	private boolean hasReasonCodes;
    private int linenReduceFactor;	    
	private List customerDownPayments;

	private boolean returnSameContainer;
	private boolean ownBatch;
	private List<CustomerContainerType> customerContainerTypes;
	
	private int useSpecificInvoiceCurrency;
	private Currency invoiceCurrency;
	private Currency plantCurrency;
	private boolean customGarmentCharge;
	
	private boolean useProdSizeSurchargePricing;
	
	private int stackCheckMixedProducts;
	
	private double autoSoilPercentage;
	
	private boolean galaxieIncInLossPoolWS;  // Galaxie included in loss worksheet
	
	private long invoiceAdressIDToBeDeleted;

	private DTOCode dtoInternalBU;
	private String routeStopCode;
	private String dummyString;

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

		if (getInvoiceFrequency() == null)
			return false;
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
	private boolean cashDelayCharge;
	private List cashDelayChargePrices;
	private List exchangeChargePrices;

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
	
	private boolean isCustomerUsedForStatementGeneration;
	
	public boolean isCustomerUsedForStatementGeneration() {
		return isCustomerUsedForStatementGeneration;
	}

	public void setCustomerUsedForStatementGeneration(
			boolean isCustomerUsedForStatementGeneration) {
		this.isCustomerUsedForStatementGeneration = isCustomerUsedForStatementGeneration;
	}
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


}
