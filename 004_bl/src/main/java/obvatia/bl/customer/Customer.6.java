package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.dto.DTOCode;
import obvatia.util.ABSDateUtils;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

public class Customer extends PersistentObject implements IFlexFieldsAwarePO, IPOChild, IPOActive {
	private boolean bNewCRMInterface;

	private int linenOrderingMethod;

	private int phasedDeliveryWO;
	private int phasedDeliverySalesNotes;

	private Timestamp exportDateFin;

	private List customerServiceCostsPrice;
	private List<CustomerLabelLayoutPrice> customerLabelLayoutPrices;
	
	private String soldToCustomer;
	private String billToCustomer;
	private double minInvoiceAmountToBeReached;
	private boolean splitInvoicesPerActivity;
	
	private transient Date dateInactive;
	private boolean active;

	private MasterAccount theMasterAccount;
	private int useMasterAccount;
	private int masterAccountRelation;
	private boolean allowOtherPriceLists;
	private boolean allowOtherContracts;

	private boolean suppressPrintDelNote;
	private boolean suppressPrintDelNoteBatch;
	private boolean printTaxOnAppendix;
	private String crmCustomerNumber;
	private boolean useWearerGarmentsBudget;

	private DTOCode dtoMarketSegment;
	private DTOCode dtoCommMethod;
	private DTOCode dtoDeliveryNoteLayout;

	private Employee salesEmployee1;
	private Employee salesEmployee2;

	private LostBusiness lostBusiness;
        
        private int contractPeriod;
	private int prolongationPeriod;
	private int cancelAdvancePeriod;
	
	private int contractUsage;
	private int variableServices;
	
	private List allCustomersPerCluster;
	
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
		if( this.useMasterAccount == 1 ) {
			return false;
		}
		if( this.useMasterAccount == 3 ) {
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
			if( this.masterAccountRelation == 1 ) {
				return false;
			} else {
				if( this.masterAccountRelation == 2 ) {
					return this.allowOtherPriceLists;
				}
			}
		}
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
	
	private String csvFileSeparator;
	public void setCsvFileSeparator(String s) {
		csvFileSeparator = s;
	}
	public String getCsvFileSeparator() {
		return csvFileSeparator;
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
	
	private BusinessUnit defaultInvoiceBU;
	public void setDefaultInvoiceBU(BusinessUnit bu) {
		defaultInvoiceBU = bu;
	}
	public BusinessUnit getDefaultInvoiceBU() {
		return defaultInvoiceBU;
	}
	
	private ContactPerson consignmentContactPerson;
	public void setConsignmentContactPerson(ContactPerson cp) {
		this.consignmentContactPerson = cp;
	}
	public ContactPerson getConsignmentContactPerson() {
		return consignmentContactPerson;
	}
	private DTOCode dtoInvoiceBU;
	public DTOCode getDTODefaultInvoiceBU() {
		return dtoInvoiceBU;
	}
	public void setDTODefaultInvoiceBU( DTOCode dto ) {
		dtoInvoiceBU = dto;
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
	private boolean directInvAllServices;
	public void setDirectInvAllServices(boolean directInvAllServices) {
		this.directInvAllServices = directInvAllServices;
	}
	public boolean isDirectInvAllServices() {
		return directInvAllServices;
	}
	
	private long transferId;
	@Override
	public long getTransferId() {
		return transferId;
	}
	public void setTransferId(long transferId) {
		this.transferId = transferId;
	}

	private int chargeLossForPoolItems;
	public void setChargeLossForPoolItems(int chargeLossForPoolItems) {
		this.chargeLossForPoolItems = chargeLossForPoolItems;
	}
	public int getChargeLossForPoolItems() {
		return chargeLossForPoolItems;
	}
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

	private transient Date mainOrderCutOffDate;
	public void setMainOrderCutOffDate( Date mainOrderCutOffDate ) {
		this.mainOrderCutOffDate = mainOrderCutOffDate;
	}
	public Date getMainOrderCutOffDate() {
		return this.mainOrderCutOffDate;
	}
	private transient Date mainOrderExpectedDeliveryDate;
	public void setMainOrderExpectedDeliveryDate( Date mainOrderExpectedDeliveryDate ) {
		this.mainOrderExpectedDeliveryDate = mainOrderExpectedDeliveryDate;
	}
	public Date getMainOrderExpectedDeliveryDate() {
		return this.mainOrderExpectedDeliveryDate;
	}
	
	private boolean routeAssistantOnSiteSoilScan;
	public void setRouteAssistantOnSiteSoilScan( boolean routeAssistantOnSiteSoilScan ) {
		this.routeAssistantOnSiteSoilScan = routeAssistantOnSiteSoilScan;
	}
	public boolean isRouteAssistantOnSiteSoilScan() {
		return this.routeAssistantOnSiteSoilScan;
	}
	
	private boolean informPriceUpdate; 
	public void setInformPriceUpdate( boolean informPriceUpdate ) {
		this.informPriceUpdate = informPriceUpdate;
	}
	public boolean isInformPriceUpdate() {
		return this.informPriceUpdate;
	}
	
	private boolean targetAccount; 
	public void setTargetAccount( boolean targetAccount ) {
		this.targetAccount = targetAccount;
	}
	public boolean isTargetAccount() {
		return this.targetAccount;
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
        private transient Date certifRecDate;
        public void setCertifRecDate( Date certifRecDate ) {
		this.certifRecDate = certifRecDate;
	}
	public Date getCertifRecDate() {
		return this.certifRecDate;
	}
        
	private boolean addedNewLinenDeliveryDay;
	public void setAddedNewLinenDeliveryDay( boolean addedNewLinenDeliveryDay ) {
		this.addedNewLinenDeliveryDay = addedNewLinenDeliveryDay;
	}
	public boolean isAddedNewLinenDeliveryDay() {
		return this.addedNewLinenDeliveryDay;
	}
}
