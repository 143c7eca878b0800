package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.States;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.ServiceTeam;
import obvatia.bl.product.MISTurnoverSegment;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Customer extends PersistentObject implements IFlexFieldsAwarePO, IPOChild, IPOActive
{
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

	private Currency theCurrency;
	private Debtor theDebtor;
	private MasterAccount theMasterAccount;
	private Language theLanguage;
	private Country theCountry;
	private SalesArea theSalesArea;
	private MarketSegment theMarketSegment;

	private Address invoiceAddress;
	private Address visitAddress;
	private Address mailAddress;

	private boolean soilCount;
	private boolean internetOrdering;

	private boolean lockerManagement;
	private boolean usesGarmentDispenser;

	private boolean swingSuitDelivery;
	private int garmentRentSpecification;

	private int chargeRepairs;
	private short daysNoPrepCharge;
	private short daysSpecialGrade;

	private ServiceTeam serviceTeam;
	private QualityGrade firstDaysGrade;
	private QualityGrade firstIssueGrade;
	private QualityGrade qualityGrade;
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

	private Cluster invoiceCluster; //invoice cluster linked to the customer
	private java.util.List allCustomersPerCluster; // all customers linked to this cluster

	private int rentPeriod;
	private int splitInvoices;

	private String vatNumber;

	private java.util.List codeLabelLayoutPrices;
	private java.util.List nameLabelLayoutPrices;
	private java.util.List prepChargePrices;
	private java.util.List insurancePrices;
	private java.util.List restockingFeePrices;
	private java.util.List stockChargePrices;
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

	private boolean suppressPrintDelNote;
	private boolean suppressPrintDelNoteBatch;

	private String soldToCustomer;
	private String billToCustomer;

	private double minInvoiceAmountToBeReached;
	private boolean splitInvoicesPerActivity;

	private boolean exportDelNoteInfo;
	private boolean notChargeOutstandingLoans;
	private boolean hasRagReasons;

	private ArrayList customerActivities = null;

	private String crmCustomerNumber;
	private int useMasterAccount;
	private java.util.ArrayList linenDeliveryDays;
	private java.util.ArrayList garmentDeliveryDays;

	private CustomerBillingInfo customerBillingInfo;
	private java.util.List specialCharges;
	private CustomerBillingComment invoiceComment;
	private CustomerBillingComment statementComment;

	private List deliverySchemes;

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

	private java.util.ArrayList pwbDeliveryDays;
	private PlantDepartment plantDepartment;

	private boolean chargeLossCharge;

	private NationalAccount nationalAccount;

	private boolean alternateSorting,informationChanged,inheritMAPriceList;

	private boolean  restrictOnMAProducts;

	private transient Date lostDate;

	private long contractWeeksLeft;

	private double lostRevenueAmount;

	private Customer commonCustomer;
	private Customer otherCustomer;

	public boolean isDeliveredLinenOnDate(java.sql.Date date)
	{
		return isTypeOnDate(date, linenDeliveryDays, 'D') || isTypeOnDate(date, linenDeliveryDays, 'B');
	}

	public boolean isDeliveredPWBOnDate(java.sql.Date date)
	{
		return isTypeOnDate(date, pwbDeliveryDays, 'D') || isTypeOnDate(date, pwbDeliveryDays, 'B');
	}

	private boolean isTypeOnDate(java.sql.Date date, ArrayList deliveryDays, char type)
	{
		if ((deliveryDays == null) || deliveryDays.isEmpty())
		{
			return false;
		}
		else
		{
			int dayNo = ABSDateUtils.getABSDayOfWeek(date);
			for (Iterator it = deliveryDays.iterator(); it.hasNext();)
			{
				DeliveryDay dd = (DeliveryDay) it.next();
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

	private boolean isDelivered(int dayNo, ArrayList days)
	{
		for (Iterator it = days.iterator(); it.hasNext();)
		{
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
		switch (customerRelated)
		{
			case 0:
				return null;
			case 1:
				return this;
			case 2:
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
		this.dateActive = new java.sql.Date(ABSCalendar.getInstance().getTime().getTime());

		this.dateInactive = ABSDateUtils.getABSMaxDate();
		this.active = true;
		this.sicCode = "";
		this.remark = "";
		this.legacyCustomerNumber = "";
		this.stackCheckMixedProducts = 0;
		this.occupancyFromStockCount = false;

		this.customerActivities = new ArrayList();

		this.soilCount = false;
		this.internetOrdering = false;
		this.useMasterAccount = 1;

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

		this.cocNumber = "0";

		this.pnNumber = "0";

		this.serviceEmployee = null;
		this.commonCustomer = null;

		this.bonusAgreement = false;

		this.acquisitionCode = null;

		this.customerRanking = null;
		this.allVisitingMonths = null;
		this.tdcCode = 0;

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
		this.transferId = -1;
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

	
}
