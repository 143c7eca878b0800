package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Competitor;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A product of a customer's product list (PRODUCTLISTPERCUSTOMER table, 'PLPC'): the product,
 * size and finishing method that the customer rents or buys, from its active date up to its
 * inactive date, with how it is billed (billing method, minimum quantities, charges) and its
 * current prices and discounts. It is stored as a line of the customer (database flag).
 */
public class ProductListPerCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	// the current price of each price type (wash, rent, replacement, sales ...)
	private Hashtable<Integer, GenericPrice> currPrices = new Hashtable<Integer, GenericPrice>();
	private Hashtable<Integer, GenericDiscount> currDiscounts = new Hashtable<Integer, GenericDiscount>();
	private boolean alreadyInvoiced;
	private boolean autoReplAfterLifeTime;
	private boolean automaticSales;
	private int billingMethod;
	private boolean bm1FixedWearers;
	private boolean changesPerWeek;
	private int chargeExcess;
	private boolean chargeLossForPool;
	private boolean chargeOverUse;
	private boolean chargeRentInactiveSeason;
	private boolean chargeStockRoomInventory;
	private boolean cleanCount;
	private boolean codeUniquely;
	private boolean commissionPayable;
	private int customBundleSize;
	private Customer customer;
	private long customerID;
	private boolean customerRelated;
	private Date dateActive;
	private Date dateInactive;
	private DeliveryScheme deeDeliveryScheme;
	private int delayedEvenExchange;
	private boolean deliverReplaceQty;
	private FinishingMethod finishingMethod;
	private int freeQtyFrequency;
	private boolean invWashBasedOnSoil;
	private int inventoryBillingType;
	private int inventoryInCirc;
	private int wearerGarmentsBudgetValue;
	private ProductListPerDistributionPoint lastPLPDP;
	private boolean invoiceFreqRelatedRentPrice;
	private int maxWashes;
	private int minFrequency;
	private boolean minResidualValueAmount;
	private int minimumQuantity;
	private int minimumTurnAround;
	private boolean notChargeOutstandingLoans;
	private int numberWashesSpecialTreatment;
	private boolean onSiteInventoryCount;
	private boolean orderViaWeb;
	private int percentageAfterDepreciation;
	private Product product;
	private int qtyFreeOfCharge;
	private int quantityReturned;
	private boolean rentPriceFrequency;
	private ResidualValueScheme residualValueScheme;
	private boolean returnStockAllowed;
	private boolean showFOCRentOnInvoice;
	private SizeDefinition sizeDefinition;
	private int soilCountMethod;
	private double soilWeight;
	private int specificPutUpType;
	private int srcFrequency;
	private int srcMethod;
	private int srcPercentageInventory;
	private int srcPercentageSoilCount;
	private int srcQuantity;
	private boolean straightEvenExchange;
	private boolean uniqueLocation;
	private List<GenericPrice> allChangePerWeekCurrentPrices;
	private int allowPreWash;
	private int autoSoil;
	private int bM1RentCPWMax;
	private int chargeWashesPack;
	private String customCode;
	private String customDescription;
	private Date dateUtilCorrection;
	private ArrayList deliveryDays;
	private String eANNumber;
	private String finishingCode;
	private Competitor gainedFrom;
	private int imageCare;
	private String location;
	private double lossChargePercentage;
	private Competitor lostTo;
	private String nANNumber;
	private long processBU_ID;
	private String remark;
	private BusinessUnit rentBusinessUnit;
	private SeasonType seasonType;
	private int allowReturnToStock;
	private int chargeRentNoReturnPoolAfterWeeks;
	private LabelLayout deliveryLabelLayout;
	private PLPCBudgetProtection plpcBudgetProtection;
	private boolean productActive;
	private EmblemTemplate emblemTemplate;
	private WashingProcess washProcess;

	public ProductListPerCustomer() {
		super();
	}

	public ProductListPerCustomer(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isAlreadyInvoiced() {
		return alreadyInvoiced;
	}

	public void setAlreadyInvoiced(boolean alreadyInvoiced) {
		this.alreadyInvoiced = alreadyInvoiced;
	}

	public boolean isAutoReplAfterLifeTime() {
		return autoReplAfterLifeTime;
	}

	public void setAutoReplAfterLifeTime(boolean autoReplAfterLifeTime) {
		this.autoReplAfterLifeTime = autoReplAfterLifeTime;
	}

	public boolean isAutomaticSales() {
		return automaticSales;
	}

	public void setAutomaticSales(boolean automaticSales) {
		this.automaticSales = automaticSales;
	}

	public int getBillingMethod() {
		return billingMethod;
	}

	/**
	 * The type of rent (GENERALRENTPRICE.TYPEOFRENT) of the general rent prices that apply to this line: the line's
	 * billing method, the rent types numbering the billing methods (InterfaceBOSGeneralPriceListLine). The under-use
	 * flag doesn't change the result.
	 */
	public int getRentType(boolean underUse) {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	public boolean isBm1FixedWearers() {
		return bm1FixedWearers;
	}

	public void setBm1FixedWearers(boolean bm1FixedWearers) {
		this.bm1FixedWearers = bm1FixedWearers;
	}

	public boolean isChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(boolean changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getChargeExcess() {
		return chargeExcess;
	}

	public void setChargeExcess(int chargeExcess) {
		this.chargeExcess = chargeExcess;
	}

	public boolean isChargeLossForPool() {
		return chargeLossForPool;
	}

	public void setChargeLossForPool(boolean chargeLossForPool) {
		this.chargeLossForPool = chargeLossForPool;
	}

	public boolean isChargeOverUse() {
		return chargeOverUse;
	}

	public void setChargeOverUse(boolean chargeOverUse) {
		this.chargeOverUse = chargeOverUse;
	}

	public boolean isChargeRentInactiveSeason() {
		return chargeRentInactiveSeason;
	}

	public void setChargeRentInactiveSeason(boolean chargeRentInactiveSeason) {
		this.chargeRentInactiveSeason = chargeRentInactiveSeason;
	}

	public boolean isChargeStockRoomInventory() {
		return chargeStockRoomInventory;
	}

	public void setChargeStockRoomInventory(boolean chargeStockRoomInventory) {
		this.chargeStockRoomInventory = chargeStockRoomInventory;
	}

	public boolean isCleanCount() {
		return cleanCount;
	}

	public void setCleanCount(boolean cleanCount) {
		this.cleanCount = cleanCount;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public boolean isCommissionPayable() {
		return commissionPayable;
	}

	public void setCommissionPayable(boolean commissionPayable) {
		this.commissionPayable = commissionPayable;
	}

	public int getCustomBundleSize() {
		return customBundleSize;
	}

	public void setCustomBundleSize(int customBundleSize) {
		this.customBundleSize = customBundleSize;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
		if (customer != null)
			this.customerID = customer.getID();
	}

	/**
	 * The ID of the customer, also where only the customer is set.
	 */
	public long getCustomerID() {
		return customer != null ? customer.getID() : customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public boolean isCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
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

	public DeliveryScheme getDeeDeliveryScheme() {
		return deeDeliveryScheme;
	}

	public void setDeeDeliveryScheme(DeliveryScheme deeDeliveryScheme) {
		this.deeDeliveryScheme = deeDeliveryScheme;
	}

	public int getDelayedEvenExchange() {
		return delayedEvenExchange;
	}

	public void setDelayedEvenExchange(int delayedEvenExchange) {
		this.delayedEvenExchange = delayedEvenExchange;
	}

	public boolean isDeliverReplaceQty() {
		return deliverReplaceQty;
	}

	public void setDeliverReplaceQty(boolean deliverReplaceQty) {
		this.deliverReplaceQty = deliverReplaceQty;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getFreeQtyFrequency() {
		return freeQtyFrequency;
	}

	public void setFreeQtyFrequency(int freeQtyFrequency) {
		this.freeQtyFrequency = freeQtyFrequency;
	}

	public boolean isInvWashBasedOnSoil() {
		return invWashBasedOnSoil;
	}

	public void setInvWashBasedOnSoil(boolean invWashBasedOnSoil) {
		this.invWashBasedOnSoil = invWashBasedOnSoil;
	}

	public int getInventoryBillingType() {
		return inventoryBillingType;
	}

	public void setInventoryBillingType(int inventoryBillingType) {
		this.inventoryBillingType = inventoryBillingType;
	}

	public int getInventoryInCirc() {
		return inventoryInCirc;
	}

	public void setInventoryInCirc(int inventoryInCirc) {
		this.inventoryInCirc = inventoryInCirc;
	}

	public boolean isInvoiceFreqRelatedRentPrice() {
		return invoiceFreqRelatedRentPrice;
	}

	public void setInvoiceFreqRelatedRentPrice(boolean invoiceFreqRelatedRentPrice) {
		this.invoiceFreqRelatedRentPrice = invoiceFreqRelatedRentPrice;
	}

	public int getMaxWashes() {
		return maxWashes;
	}

	public void setMaxWashes(int maxWashes) {
		this.maxWashes = maxWashes;
	}

	public int getMinFrequency() {
		return minFrequency;
	}

	public void setMinFrequency(int minFrequency) {
		this.minFrequency = minFrequency;
	}

	public boolean isMinResidualValueAmount() {
		return minResidualValueAmount;
	}

	public void setMinResidualValueAmount(boolean minResidualValueAmount) {
		this.minResidualValueAmount = minResidualValueAmount;
	}

	public int getMinimumQuantity() {
		return minimumQuantity;
	}

	public void setMinimumQuantity(int minimumQuantity) {
		this.minimumQuantity = minimumQuantity;
	}

	/**
	 * The minimum quantity to invoice for the line's items in circulation at its minimum turnaround
	 * percentage, rounded up: per week of the period, except with underuse method 4, whose items in
	 * circulation are those of all the period's weeks already.
	 */
	public double getMinQuantityToInvoice(int underUseMethod, int numberOfWeeks) {
		double perPeriod = 1.0 * getInventoryInCirc() * getMinimumTurnAround() / 100 * (underUseMethod == 4 ? 1 : numberOfWeeks);
		return Math.ceil(perPeriod);
	}

	public int getMinimumTurnAround() {
		return minimumTurnAround;
	}

	public void setMinimumTurnAround(int minimumTurnAround) {
		this.minimumTurnAround = minimumTurnAround;
	}

	public boolean isNotChargeOutstandingLoans() {
		return notChargeOutstandingLoans;
	}

	public void setNotChargeOutstandingLoans(boolean notChargeOutstandingLoans) {
		this.notChargeOutstandingLoans = notChargeOutstandingLoans;
	}

	public int getNumberWashesSpecialTreatment() {
		return numberWashesSpecialTreatment;
	}

	public void setNumberWashesSpecialTreatment(int numberWashesSpecialTreatment) {
		this.numberWashesSpecialTreatment = numberWashesSpecialTreatment;
	}

	public boolean isOnSiteInventoryCount() {
		return onSiteInventoryCount;
	}

	public void setOnSiteInventoryCount(boolean onSiteInventoryCount) {
		this.onSiteInventoryCount = onSiteInventoryCount;
	}

	public boolean isOrderViaWeb() {
		return orderViaWeb;
	}

	public void setOrderViaWeb(boolean orderViaWeb) {
		this.orderViaWeb = orderViaWeb;
	}

	public int getPercentageAfterDepreciation() {
		return percentageAfterDepreciation;
	}

	public void setPercentageAfterDepreciation(int percentageAfterDepreciation) {
		this.percentageAfterDepreciation = percentageAfterDepreciation;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getQtyFreeOfCharge() {
		return qtyFreeOfCharge;
	}

	public void setQtyFreeOfCharge(int qtyFreeOfCharge) {
		this.qtyFreeOfCharge = qtyFreeOfCharge;
	}

	public int getQuantityReturned() {
		return quantityReturned;
	}

	public void setQuantityReturned(int quantityReturned) {
		this.quantityReturned = quantityReturned;
	}

	public boolean isRentPriceFrequency() {
		return rentPriceFrequency;
	}

	public void setRentPriceFrequency(boolean rentPriceFrequency) {
		this.rentPriceFrequency = rentPriceFrequency;
	}

	public ResidualValueScheme getResidualValueScheme() {
		return residualValueScheme;
	}

	public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
		this.residualValueScheme = residualValueScheme;
	}

	public boolean isReturnStockAllowed() {
		return returnStockAllowed;
	}

	public void setReturnStockAllowed(boolean returnStockAllowed) {
		this.returnStockAllowed = returnStockAllowed;
	}

	public boolean isShowFOCRentOnInvoice() {
		return showFOCRentOnInvoice;
	}

	public void setShowFOCRentOnInvoice(boolean showFOCRentOnInvoice) {
		this.showFOCRentOnInvoice = showFOCRentOnInvoice;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public int getSoilCountMethod() {
		return soilCountMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	public double getSoilWeight() {
		return soilWeight;
	}

	public void setSoilWeight(double soilWeight) {
		this.soilWeight = soilWeight;
	}

	public int getSpecificPutUpType() {
		return specificPutUpType;
	}

	public void setSpecificPutUpType(int specificPutUpType) {
		this.specificPutUpType = specificPutUpType;
	}

	public int getSrcFrequency() {
		return srcFrequency;
	}

	public void setSrcFrequency(int srcFrequency) {
		this.srcFrequency = srcFrequency;
	}

	public int getSrcMethod() {
		return srcMethod;
	}

	public void setSrcMethod(int srcMethod) {
		this.srcMethod = srcMethod;
	}

	public int getSrcPercentageInventory() {
		return srcPercentageInventory;
	}

	public void setSrcPercentageInventory(int srcPercentageInventory) {
		this.srcPercentageInventory = srcPercentageInventory;
	}

	public int getSrcPercentageSoilCount() {
		return srcPercentageSoilCount;
	}

	public void setSrcPercentageSoilCount(int srcPercentageSoilCount) {
		this.srcPercentageSoilCount = srcPercentageSoilCount;
	}

	public int getSrcQuantity() {
		return srcQuantity;
	}

	public void setSrcQuantity(int srcQuantity) {
		this.srcQuantity = srcQuantity;
	}

	public boolean isStraightEvenExchange() {
		return straightEvenExchange;
	}

	public void setStraightEvenExchange(boolean straightEvenExchange) {
		this.straightEvenExchange = straightEvenExchange;
	}

	public boolean isUniqueLocation() {
		return uniqueLocation;
	}

	public void setUniqueLocation(boolean uniqueLocation) {
		this.uniqueLocation = uniqueLocation;
	}

	public List<GenericPrice> getAllChangePerWeekCurrentPrices() {
		return allChangePerWeekCurrentPrices;
	}

	public void setAllChangePerWeekCurrentPrices(List<GenericPrice> allChangePerWeekCurrentPrices) {
		this.allChangePerWeekCurrentPrices = allChangePerWeekCurrentPrices;
	}

	public int getAllowPreWash() {
		return allowPreWash;
	}

	public void setAllowPreWash(int allowPreWash) {
		this.allowPreWash = allowPreWash;
	}

	public int getAutoSoil() {
		return autoSoil;
	}

	public void setAutoSoil(int autoSoil) {
		this.autoSoil = autoSoil;
	}

	public int getBM1RentCPWMax() {
		return bM1RentCPWMax;
	}

	public void setBM1RentCPWMax(int bM1RentCPWMax) {
		this.bM1RentCPWMax = bM1RentCPWMax;
	}

	public int getChargeWashesPack() {
		return chargeWashesPack;
	}

	public void setChargeWashesPack(int chargeWashesPack) {
		this.chargeWashesPack = chargeWashesPack;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public String getCustomDescription() {
		return customDescription;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	public Date getDateUtilCorrection() {
		return dateUtilCorrection;
	}

	public void setDateUtilCorrection(Date dateUtilCorrection) {
		this.dateUtilCorrection = dateUtilCorrection;
	}

	public ArrayList getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(ArrayList deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public String getEANNumber() {
		return eANNumber;
	}

	public void setEANNumber(String eANNumber) {
		this.eANNumber = eANNumber;
	}

	/** The EAN number of the line's product. */
	public void setEANNumber(long eANNumber) {
		this.eANNumber = String.valueOf(eANNumber);
	}

	public String getFinishingCode() {
		return finishingCode;
	}

	public void setFinishingCode(String finishingCode) {
		this.finishingCode = finishingCode;
	}

	/** The code of the line's product's finishing code. */
	public void setFinishingCode(FinishingCode finishingCode) {
		this.finishingCode = finishingCode != null ? finishingCode.getCode() : null;
	}

	public Competitor getGainedFrom() {
		return gainedFrom;
	}

	public void setGainedFrom(Competitor gainedFrom) {
		this.gainedFrom = gainedFrom;
	}

	public int getImageCare() {
		return imageCare;
	}

	public void setImageCare(int imageCare) {
		this.imageCare = imageCare;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLossChargePercentage() {
		return lossChargePercentage;
	}

	public void setLossChargePercentage(double lossChargePercentage) {
		this.lossChargePercentage = lossChargePercentage;
	}

	public Competitor getLostTo() {
		return lostTo;
	}

	public void setLostTo(Competitor lostTo) {
		this.lostTo = lostTo;
	}

	public String getNANNumber() {
		return nANNumber;
	}

	public void setNANNumber(String nANNumber) {
		this.nANNumber = nANNumber;
	}

	public long getProcessBU_ID() {
		return processBU_ID;
	}

	public void setProcessBU_ID(long processBU_ID) {
		this.processBU_ID = processBU_ID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public BusinessUnit getRentBusinessUnit() {
		return rentBusinessUnit;
	}

	public void setRentBusinessUnit(BusinessUnit rentBusinessUnit) {
		this.rentBusinessUnit = rentBusinessUnit;
	}

	public SeasonType getSeasonType() {
		return seasonType;
	}

	public void setSeasonType(SeasonType seasonType) {
		this.seasonType = seasonType;
	}

	public Hashtable<Integer, GenericPrice> getCurrPrices() {
		return currPrices;
	}

	/**
	 * The current price of the price type, or null when there is none.
	 */
	public GenericPrice getCurrentPrice(int priceType) {
		return currPrices == null ? null : currPrices.get(priceType);
	}

	/**
	 * Sets the current price of the price type; null removes it.
	 */
	public void setCurrentPrice(int priceType, GenericPrice price) {
		if (currPrices == null)
			currPrices = new Hashtable<Integer, GenericPrice>();
		if (price == null)
			currPrices.remove(priceType);
		else
			currPrices.put(priceType, price);
	}

	/**
	 * The amount of the current price of the price type; 0 when there is none.
	 */
	public double getCurrentPriceValue(int priceType) {
		GenericPrice price = getCurrentPrice(priceType);
		return price == null ? 0 : price.getPrice();
	}

	/**
	 * Sets the current discount of the price type; null removes it.
	 */
	public void setCurrentDiscount(int priceType, GenericDiscount discount) {
		if (currDiscounts == null)
			currDiscounts = new Hashtable<Integer, GenericDiscount>();
		if (discount == null)
			currDiscounts.remove(priceType);
		else
			currDiscounts.put(priceType, discount);
	}

	/**
	 * The current discount of the price type; 0 when there is none.
	 */
	public double getCurrentDiscountValue(int priceType) {
		GenericDiscount discount = currDiscounts == null ? null : currDiscounts.get(priceType);
		return discount == null ? 0 : discount.getDiscount();
	}

	/**
	 * Whether the price type has no current price, or a price of 0.
	 */
	public boolean isPriceZero(int priceType) {
		return getCurrentPriceValue(priceType) == 0;
	}


	/**
	 * Whether the product is on the list on the date: from its active date up to and including its
	 * inactive date (no inactive date: without end).
	 */
	public boolean isActive(java.util.Date date) {
		if (date == null || dateActive == null)
			return false;
		return !date.before(dateActive) && (dateInactive == null || !date.after(dateInactive));
	}

	public int getAllowReturnToStock() {
		return allowReturnToStock;
	}

	public void setAllowReturnToStock(int allowReturnToStock) {
		this.allowReturnToStock = allowReturnToStock;
	}

	public int getChargeRentNoReturnPoolAfterWeeks() {
		return chargeRentNoReturnPoolAfterWeeks;
	}

	public void setChargeRentNoReturnPoolAfterWeeks(int chargeRentNoReturnPoolAfterWeeks) {
		this.chargeRentNoReturnPoolAfterWeeks = chargeRentNoReturnPoolAfterWeeks;
	}

	public LabelLayout getDeliveryLabelLayout() {
		return deliveryLabelLayout;
	}

	public void setDeliveryLabelLayout(LabelLayout deliveryLabelLayout) {
		this.deliveryLabelLayout = deliveryLabelLayout;
	}

	public PLPCBudgetProtection getPlpcBudgetProtection() {
		return plpcBudgetProtection;
	}

	public void setPlpcBudgetProtection(PLPCBudgetProtection plpcBudgetProtection) {
		this.plpcBudgetProtection = plpcBudgetProtection;
	}

	public boolean isProductActive() {
		return productActive;
	}

	public void setProductActive(boolean productActive) {
		this.productActive = productActive;
	}

	public EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}

	public WashingProcess getWashProcess() {
		return washProcess;
	}

	public void setWashProcess(WashingProcess washProcess) {
		this.washProcess = washProcess;
	}

	/**
	 * Whether the line is charged lines of the invoice line type (1 rent: billing methods 1 to 3; 2
	 * wash: billing methods 2 and 4; 5 sales: automatic sales; 7 replacement: what is replaced is
	 * delivered or replaced automatically); the subtype does not change it.
	 */
	public boolean shouldInvoice(int invoiceLineType, int invoiceLineSubType) {
		return shouldInvoice(invoiceLineType, invoiceLineSubType, false, false, false);
	}

	/**
	 * As above; wash lines are also charged for the overuse with the underuse module, for customer
	 * owned goods with their wash charge, and for changes per week when those are charged washes.
	 */
	public boolean shouldInvoice(int invoiceLineType, int invoiceLineSubType, boolean hasUnderUse, boolean cogEnabled, boolean chargeWashChangesWeek) {
		switch (invoiceLineType) {
		case 1:
			return billingMethod >= 1 && billingMethod <= 3;
		case 2:
			return billingMethod == 2 || billingMethod == 4 || (hasUnderUse && chargeOverUse) || (cogEnabled && currPrices.containsKey(Integer.valueOf(1)))
					|| (chargeWashChangesWeek && changesPerWeek);
		case 5:
			return automaticSales;
		case 7:
			return deliverReplaceQty || autoReplAfterLifeTime;
		default:
			return billingMethod != 0;
		}
	}

	/** Whether the date is a billing day of the customer for the line's merchandise (garments or linen). */
	public boolean isBilledOnDate(java.util.Date date) {
		if (customer == null || date == null) {
			return false;
		}
		java.sql.Date day = new java.sql.Date(date.getTime());
		return product != null && product.getTypeOfMerchandise() == 2 ? customer.isBilledGarmOnDate(day) : customer.isBilledLinenOnDate(day);
	}

	/**
	 * Whether the date is the customer's first billing day of its week for the line's merchandise
	 * (garments or linen).
	 */
	public boolean isFirstBilledOnDate(java.util.Date date) {
		if (!isBilledOnDate(date)) {
			return false;
		}
		List<?> days = product != null && product.getTypeOfMerchandise() == 2 ? customer.getGarmentDeliveryDays() : customer.getLinenDeliveryDays();
		int dayNumber = obvatia.util.ABSDateUtils.getABSDayOfWeek(new java.sql.Date(date.getTime()));
		for (Object o : days) {
			DeliveryDay day = (DeliveryDay) o;
			if (day.getDeliveryType() == 'B' && day.getDayNumber() < dayNumber) {
				return false;
			}
		}
		return true;
	}

	/** The scheme that the loss of the line's items is depreciated by (its residual value scheme). */
	public ResidualValueScheme getDepreciationLossScheme() {
		return residualValueScheme;
	}

	/** The inventory in circulation of the product list (as the inventory in circulation). */
	public int getTotalInCirculation() {
		return inventoryInCirc;
	}

	/** The value that a garment of the product list takes from a wearer's garments budget. */
	public int getWearerGarmentsBudgetValue() {
		return wearerGarmentsBudgetValue;
	}

	public void setWearerGarmentsBudgetValue(int wearerGarmentsBudgetValue) {
		this.wearerGarmentsBudgetValue = wearerGarmentsBudgetValue;
	}

	/** The last product list of a distribution point of the product list (the one that a selection was made for). */
	public ProductListPerDistributionPoint getLastPLPDP() {
		return lastPLPDP;
	}

	public void setLastPLPDP(ProductListPerDistributionPoint lastPLPDP) {
		this.lastPLPDP = lastPLPDP;
	}
}
