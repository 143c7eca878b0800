/*
 * Carries a product's stored data: codes, weights, flags, turnover and tax groups, linked products
 * and child lists. Most fields have plain accessors that store and return values and references as
 * given. Two pieces of logic go further: getStrDescription builds a display line from the
 * inherited per-language descriptions with fallbacks, and getLongDescription with
 * addLongDescription keep a separate list of long descriptions keyed by language ID.
 * addLongDescription relies on getLongDescription to find the entry it replaces. No setter checks
 * or updates another field, so callers keep related values consistent.
 */
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.PLPCBM6History;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.QualityGrade;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A Product as the persistence delegates read and store it.
 */
public class Product extends PersistentObjectDesc {
	/**
	 * Kept at 1: Java serialization compares this value, and changing it makes products serialized
	 * before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private Date exportDate;
	/**
	 * Both constructors only call super, so a new product is inactive (false) until
	 * setActive(true) is called.
	 */
	private boolean active;
	private String code;
	private RegistrationUnit registrationUnit;
	private double theoreticalWeight;
	private int exchangeMethod;
	/**
	 * A raw list: elements come back as Object, nothing checks their type on set, and callers must
	 * cast what they read.
	 */
	private ArrayList allModificationGroups;
	/**
	 * Held as a long, so the number carries no leading zeros; a 13-digit value such as
	 * 1234567890123 fits, since a long holds up to 19 digits.
	 */
	private long eANNumber;
	private TurnoverGroup washTurnoverGroup;
	private ProductGroup productGroup;
	private WeighingCategory weighingCategory;
	/**
	 * Points to another Product of the same class; the link is stored as given and nothing here
	 * walks or checks the chain.
	 */
	private Product parentProduct;
	private int typeOfMerchandise;
	private String legacyProductCode;
	private String aBCCode;
	private int packingSequence;
	/**
	 * Set and returned by reference; setAllPackContents does not set each element's pack, so the
	 * PackContents.getPack side is kept by whoever fills the list.
	 */
	private ArrayList<PackContents> allPackContents;
	private ArrayList<ProductSize> allProductSizes;
	private ArrayList<ProductFinishingMethod> allProductFinishingMethods;
	/**
	 * Read and extended by getLongDescription and addLongDescription; adding through
	 * addLongDescription keeps at most one entry per language ID, but setAllLongDescriptions
	 * stores a list as given, duplicates included, and lookups then return the first match.
	 */
	private ArrayList<DescriptionObject> allLongDescriptions;
	/**
	 * shortDescription, description and strDescription are three separate strings; of them only
	 * description is read elsewhere in the class, as the last fallback in
	 * getStrDescription(Language, boolean).
	 */
	private String shortDescription;
	private Color color;
	private Fabric fabric;
	private WashingProcess washingProcess;
	private Supplier supplier;
	/**
	 * The list and the single taxGroup field are independent; setting one leaves the other
	 * unchanged.
	 */
	private ArrayList<TaxGroup> taxGroups;
	/**
	 * Each turnover group is its own reference, null until set; no getter falls back to another
	 * group when its own is null.
	 */
	private TurnoverGroup rentTurnoverGroup;
	private TurnoverGroup washCOGTurnoverGroup;
	private TurnoverGroup replacementTurnoverGroup;
	private TurnoverGroup salesTurnoverGroup;
	private TurnoverGroup lossTurnoverGroup;
	private TurnoverGroup advanceTurnoverGroup;
	private TurnoverGroup correctionsTurnoverGroup;
	private FinishingCode finishingCode;
	private int soilCountMethod;
	private int putUpType;
	private int maxWashes;
	/**
	 * Each def flag here is stored apart from its value (defAutoReplacement with autoReplacement,
	 * defMinTurnOver with minimumTurnAround, defRecordPassive with recordPassiveStock); no setter
	 * changes the partner field.
	 */
	private boolean defAutoReplacement;
	private double autoReplacement;
	private boolean defMinTurnOver;
	private int minimumTurnAround;
	private TaxGroup taxGroup;
	/**
	 * A float keeps about seven significant digits, so a value such as 0.1 is stored only
	 * approximately.
	 */
	private float volumeUnits;
	private int invoiceColumn;
	private boolean defRecordPassive;
	private boolean recordPassiveStock;
	private boolean occupancyRelated;
	private boolean uniquePoolItem;
	private SizeType sizeType;
	private boolean specialSize;
	private double squareMeters;
	private boolean pack;
	/**
	 * A short holds at most 32767; an int argument needs a cast, and the cast wraps larger values
	 * without an error.
	 */
	private short packingAmount;
	private Product emblemProduct;
	private Image image;
	private QualityGrade defaultQualityGrade;
	private ProductRanking productRanking;
	private int fulFillmentGroup;
	private int confirmProductOnPda;
	private int packType;
	private String remarkForWeb;
	private String description;
	private int orPackContentsAllowed;
	private boolean lotNumberRequired;
	private boolean model;
	/**
	 * Nothing in the class assigns this private field and it has no setter, so only
	 * deserialization or reflection can give it a value other than null.
	 */
	private String strDescription;
	private Color textColor;
	private Color borderColor;
	private EmblemFont font;
	private int emblemType;
	private boolean showOnPickListRsc;
	private int deliverFromOnPickListRSCMO;

	public Product() {
		super();
	}

	public Product(long id) {
		super(id);
	}

	public Date getExportDate() {
		return exportDate;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public RegistrationUnit getRegistrationUnit() {
		return registrationUnit;
	}

	public void setRegistrationUnit(RegistrationUnit registrationUnit) {
		this.registrationUnit = registrationUnit;
	}

	public double getTheoreticalWeight() {
		return theoreticalWeight;
	}

	public void setTheoreticalWeight(double theoreticalWeight) {
		this.theoreticalWeight = theoreticalWeight;
	}

	public int getExchangeMethod() {
		return exchangeMethod;
	}

	public void setExchangeMethod(int exchangeMethod) {
		this.exchangeMethod = exchangeMethod;
	}

	public ArrayList getAllModificationGroups() {
		return allModificationGroups;
	}

	public void setAllModificationGroups(ArrayList allModificationGroups) {
		this.allModificationGroups = allModificationGroups;
	}

	/**
	 * Returns 0 for a product whose number was never set, since the field is a primitive long.
	 */
	public long getEANNumber() {
		return eANNumber;
	}

	public TurnoverGroup getWashTurnoverGroup() {
		return washTurnoverGroup;
	}

	public void setWashTurnoverGroup(TurnoverGroup washTurnoverGroup) {
		this.washTurnoverGroup = washTurnoverGroup;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public Product getParentProduct() {
		return parentProduct;
	}

	public void setParentProduct(Product parentProduct) {
		this.parentProduct = parentProduct;
	}

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}

	public String getLegacyProductCode() {
		return legacyProductCode;
	}

	public void setLegacyProductCode(String legacyProductCode) {
		this.legacyProductCode = legacyProductCode;
	}

	public String getABCCode() {
		return aBCCode;
	}

	public void setABCCode(String aBCCode) {
		this.aBCCode = aBCCode;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}

	public ArrayList<PackContents> getAllPackContents() {
		return allPackContents;
	}

	public void setAllPackContents(ArrayList<PackContents> allPackContents) {
		this.allPackContents = allPackContents;
	}

	public ArrayList<ProductSize> getAllProductSizes() {
		return allProductSizes;
	}

	public ArrayList<ProductFinishingMethod> getAllProductFinishingMethods() {
		return allProductFinishingMethods;
	}

	public ArrayList<DescriptionObject> getAllLongDescriptions() {
		return allLongDescriptions;
	}

	public void setAllLongDescriptions(ArrayList<DescriptionObject> allLongDescriptions) {
		this.allLongDescriptions = allLongDescriptions;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Fabric getFabric() {
		return fabric;
	}

	public void setFabric(Fabric fabric) {
		this.fabric = fabric;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public ArrayList<TaxGroup> getTaxGroups() {
		return taxGroups;
	}

	public void setTaxGroups(ArrayList<TaxGroup> taxGroups) {
		this.taxGroups = taxGroups;
	}

	public TurnoverGroup getRentTurnoverGroup() {
		return rentTurnoverGroup;
	}

	public void setRentTurnoverGroup(TurnoverGroup rentTurnoverGroup) {
		this.rentTurnoverGroup = rentTurnoverGroup;
	}

	public TurnoverGroup getWashCOGTurnoverGroup() {
		return washCOGTurnoverGroup;
	}

	public void setWashCOGTurnoverGroup(TurnoverGroup washCOGTurnoverGroup) {
		this.washCOGTurnoverGroup = washCOGTurnoverGroup;
	}

	public TurnoverGroup getReplacementTurnoverGroup() {
		return replacementTurnoverGroup;
	}

	public void setReplacementTurnoverGroup(TurnoverGroup replacementTurnoverGroup) {
		this.replacementTurnoverGroup = replacementTurnoverGroup;
	}

	public TurnoverGroup getSalesTurnoverGroup() {
		return salesTurnoverGroup;
	}

	public void setSalesTurnoverGroup(TurnoverGroup salesTurnoverGroup) {
		this.salesTurnoverGroup = salesTurnoverGroup;
	}

	public TurnoverGroup getLossTurnoverGroup() {
		return lossTurnoverGroup;
	}

	public void setLossTurnoverGroup(TurnoverGroup lossTurnoverGroup) {
		this.lossTurnoverGroup = lossTurnoverGroup;
	}

	public TurnoverGroup getAdvanceTurnoverGroup() {
		return advanceTurnoverGroup;
	}

	public void setAdvanceTurnoverGroup(TurnoverGroup advanceTurnoverGroup) {
		this.advanceTurnoverGroup = advanceTurnoverGroup;
	}

	public TurnoverGroup getCorrectionsTurnoverGroup() {
		return correctionsTurnoverGroup;
	}

	public void setCorrectionsTurnoverGroup(TurnoverGroup correctionsTurnoverGroup) {
		this.correctionsTurnoverGroup = correctionsTurnoverGroup;
	}

	public FinishingCode getFinishingCode() {
		return finishingCode;
	}

	public void setFinishingCode(FinishingCode finishingCode) {
		this.finishingCode = finishingCode;
	}

	public int getSoilCountMethod() {
		return soilCountMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	public int getPutUpType() {
		return putUpType;
	}

	public void setPutUpType(int putUpType) {
		this.putUpType = putUpType;
	}

	public int getMaxWashes() {
		return maxWashes;
	}

	public void setMaxWashes(int maxWashes) {
		this.maxWashes = maxWashes;
	}

	public boolean isDefAutoReplacement() {
		return defAutoReplacement;
	}

	public double getAutoReplacement() {
		return autoReplacement;
	}

	public void setAutoReplacement(double autoReplacement) {
		this.autoReplacement = autoReplacement;
	}

	public boolean isDefMinTurnOver() {
		return defMinTurnOver;
	}

	public int getMinimumTurnAround() {
		return minimumTurnAround;
	}

	public void setMinimumTurnAround(int minimumTurnAround) {
		this.minimumTurnAround = minimumTurnAround;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public float getVolumeUnits() {
		return volumeUnits;
	}

	public void setVolumeUnits(float volumeUnits) {
		this.volumeUnits = volumeUnits;
	}

	public int getInvoiceColumn() {
		return invoiceColumn;
	}

	public void setInvoiceColumn(int invoiceColumn) {
		this.invoiceColumn = invoiceColumn;
	}

	public boolean isDefRecordPassive() {
		return defRecordPassive;
	}

	public boolean isRecordPassiveStock() {
		return recordPassiveStock;
	}

	public void setRecordPassiveStock(boolean recordPassiveStock) {
		this.recordPassiveStock = recordPassiveStock;
	}

	public boolean isOccupancyRelated() {
		return occupancyRelated;
	}

	public void setOccupancyRelated(boolean occupancyRelated) {
		this.occupancyRelated = occupancyRelated;
	}

	/**
	 * getUniquePoolItem and isUniquePoolItem read the same field, so either getter naming finds
	 * it.
	 */
	public boolean getUniquePoolItem() {
		return uniquePoolItem;
	}

	public boolean isUniquePoolItem() {
		return uniquePoolItem;
	}

	public void setUniquePoolItem(boolean uniquePoolItem) {
		this.uniquePoolItem = uniquePoolItem;
	}

	public SizeType getSizeType() {
		return sizeType;
	}

	public boolean isSpecialSize() {
		return specialSize;
	}

	public void setSpecialSize(boolean specialSize) {
		this.specialSize = specialSize;
	}

	public double getSquareMeters() {
		return squareMeters;
	}

	public void setSquareMeters(double squareMeters) {
		this.squareMeters = squareMeters;
	}

	/**
	 * The flag is stored on its own; the PackContents list in allPackContents is not checked
	 * against it.
	 */
	public boolean isPack() {
		return pack;
	}

	public short getPackingAmount() {
		return packingAmount;
	}

	public void setPackingAmount(short packingAmount) {
		this.packingAmount = packingAmount;
	}

	/**
	 * Another Product referenced as given; like parentProduct it is null until its setter runs.
	 */
	public Product getEmblemProduct() {
		return emblemProduct;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public QualityGrade getDefaultQualityGrade() {
		return defaultQualityGrade;
	}

	public void setDefaultQualityGrade(QualityGrade defaultQualityGrade) {
		this.defaultQualityGrade = defaultQualityGrade;
	}

	public ProductRanking getProductRanking() {
		return productRanking;
	}

	public void setProductRanking(ProductRanking productRanking) {
		this.productRanking = productRanking;
	}

	public int getFulFillmentGroup() {
		return fulFillmentGroup;
	}

	public int getConfirmProductOnPda() {
		return confirmProductOnPda;
	}

	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public String getRemarkForWeb() {
		return remarkForWeb;
	}

	public void setRemarkForWeb(String remarkForWeb) {
		this.remarkForWeb = remarkForWeb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrPackContentsAllowed() {
		return orPackContentsAllowed;
	}

	public void setOrPackContentsAllowed(int orPackContentsAllowed) {
		this.orPackContentsAllowed = orPackContentsAllowed;
	}

	public boolean getLotNumberRequired() {
		return lotNumberRequired;
	}

	public void setLotNumberRequired(boolean lotNumberRequired) {
		this.lotNumberRequired = lotNumberRequired;
	}

	public boolean isModel() {
		return model;
	}

	public String getStrDescription() {
		return strDescription;
	}

	/**
	 * The product as a line of text: its description in the language (or, with none in it, the first one that it
	 * holds, else the description read with it), after its code unless descriptionOnly.
	 */
	public String getStrDescription(Language language, boolean descriptionOnly) {
		// The inherited lookup for the language comes first; only when it yields null and the
		// inherited list has entries is that list's first element used instead.
		DescriptionObject description = getDescription(language);
		if (description == null && getAllDescriptions() != null && !getAllDescriptions().isEmpty())
			description = getAllDescriptions().get(0);
		// The local variable hides the String field of the same name, so this.description is
		// needed to reach the field as the last fallback.
		String text = description != null ? description.getDescription() : this.description;
		// A null text becomes empty, so the result is never null: with code "A12" and no text at
		// all it reads "A12 - ".
		text = text == null ? "" : text;
		// Example: code "A12" and text "Towel" give "A12 - Towel", or just "Towel" when
		// descriptionOnly is true; a null code is printed as the word null by string
		// concatenation.
		return descriptionOnly ? text : code + " - " + text;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public EmblemFont getFont() {
		return font;
	}

	public void setFont(EmblemFont font) {
		this.font = font;
	}

	public int getEmblemType() {
		return emblemType;
	}

	public boolean isShowOnPickListRsc() {
		return showOnPickListRsc;
	}

	public int getDeliverFromOnPickListRSCMO() {
		return deliverFromOnPickListRSCMO;
	}

	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	public void setEANNumber(long eANNumber) {
		this.eANNumber = eANNumber;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public void setDefAutoReplacement(boolean defAutoReplacement) {
		this.defAutoReplacement = defAutoReplacement;
	}

	public void setDefMinTurnOver(boolean defMinTurnOver) {
		this.defMinTurnOver = defMinTurnOver;
	}

	public void setDefRecordPassive(boolean defRecordPassive) {
		this.defRecordPassive = defRecordPassive;
	}

	public void setSizeType(SizeType sizeType) {
		this.sizeType = sizeType;
	}

	public void setPack(boolean pack) {
		this.pack = pack;
	}

	public void setEmblemProduct(Product emblemProduct) {
		this.emblemProduct = emblemProduct;
	}

	public void setFulFillmentGroup(int fulFillmentGroup) {
		this.fulFillmentGroup = fulFillmentGroup;
	}

	public void setConfirmProductOnPda(int confirmProductOnPda) {
		this.confirmProductOnPda = confirmProductOnPda;
	}

	public void setModel(boolean model) {
		this.model = model;
	}

	public void setEmblemType(int emblemType) {
		this.emblemType = emblemType;
	}

	public void setShowOnPickListRsc(boolean showOnPickListRsc) {
		this.showOnPickListRsc = showOnPickListRsc;
	}

	public void setDeliverFromOnPickListRSCMO(int deliverFromOnPickListRSCMO) {
		this.deliverFromOnPickListRSCMO = deliverFromOnPickListRSCMO;
	}

	/**
	 * These setters store the list as given; the matching getters return that same object, so
	 * later changes to it show through the product.
	 */
	public void setAllProductSizes(ArrayList<ProductSize> allProductSizes) {
		this.allProductSizes = allProductSizes;
	}

	public void setAllProductFinishingMethods(ArrayList<ProductFinishingMethod> allProductFinishingMethods) {
		this.allProductFinishingMethods = allProductFinishingMethods;
	}

	/**
	 * The long description in the given language, or null when the product has none in it.
	 */
	public DescriptionObject getLongDescription(Language language) {
		// A null list or null language gives null at once, so callers need no checks before
		// asking.
		if (allLongDescriptions == null || language == null)
			return null;
		for (DescriptionObject description : allLongDescriptions) {
			// Matches by comparing the getID values of the two languages rather than the Language
			// objects themselves; entries whose language is null are skipped, and the first match
			// is returned.
			if (description.getLanguage() != null && description.getLanguage().getID() == language.getID())
				return description;
		}
		return null;
	}

	/**
	 * Adds the long description, in place of the one in the same language that the product holds.
	 */
	public void addLongDescription(DescriptionObject description) {
		// The list is created on first add, so a product read without long descriptions can still
		// take one.
		if (allLongDescriptions == null)
			allLongDescriptions = new ArrayList<DescriptionObject>();
		// A null description throws NullPointerException here; when its language is null the
		// lookup returns null and nothing is replaced, so such entries accumulate.
		DescriptionObject existing = getLongDescription(description.getLanguage());
		// ArrayList.remove(Object) drops the first entry that equals the found one.
		if (existing != null)
			allLongDescriptions.remove(existing);
		// The new entry goes to the end, so a replacement changes the order: with entries for
		// language IDs 1 and 2, adding another for ID 1 leaves ID 2 first and the new ID 1 entry
		// last.
		allLongDescriptions.add(description);
	}

	// the product's unique item service (PRODUCTUNIQUEITEMSERVICE), its general budget protection prices and the BM6
	// histories of its product list lines (IPDProduct.loadUniqueItemServiceInfo, loadMaterialBudgetProtectionInfo,
	// loadBillingMethod6Info)
	private int uniqueItemServiceType;
	/**
	 * The barcode strings are stored apart from eANNumber; setting one leaves the others as they
	 * were.
	 */
	private String productBarcode;
	private String secondaryProductBarcode;
	/**
	 * Both lists are null until set and are held by reference, so changes made through a returned
	 * list show in the product.
	 */
	private ArrayList<GeneralBgProtectionPrice> allBgProtectionPrices;
	private ArrayList<PLPCBM6History> allBM6Histories;

	public int getUniqueItemServiceType() {
		return uniqueItemServiceType;
	}

	public void setUniqueItemServiceType(int uniqueItemServiceType) {
		this.uniqueItemServiceType = uniqueItemServiceType;
	}

	public String getProductBarcode() {
		return productBarcode;
	}

	public void setProductBarcode(String productBarcode) {
		this.productBarcode = productBarcode;
	}

	public String getSecondaryProductBarcode() {
		return secondaryProductBarcode;
	}

	public void setSecondaryProductBarcode(String secondaryProductBarcode) {
		this.secondaryProductBarcode = secondaryProductBarcode;
	}

	public ArrayList<GeneralBgProtectionPrice> getAllBgProtectionPrices() {
		return allBgProtectionPrices;
	}

	public void setAllBgProtectionPrices(ArrayList<GeneralBgProtectionPrice> allBgProtectionPrices) {
		this.allBgProtectionPrices = allBgProtectionPrices;
	}

	public ArrayList<PLPCBM6History> getAllBM6Histories() {
		return allBM6Histories;
	}

	public void setAllBM6Histories(ArrayList<PLPCBM6History> allBM6Histories) {
		this.allBM6Histories = allBM6Histories;
	}
}
