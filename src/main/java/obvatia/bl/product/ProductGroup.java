/*
 * Holds the settings of one product group as a plain data object: its activity, active flag, code,
 * turnover and tax groups, plant departments, stockrooms, display flags and several child lists.
 * Every member is a field with a getter and, for most, a matching setter. No method computes a
 * value or checks its input, so callers own all validation. The four flag fields whose names start
 * with def, and the BM6 record, have getters only. List fields are kept and returned as the same
 * references the caller passed in.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.billing.bm6.ProductGroupBM6;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.PlantDepartment;
import java.util.ArrayList;
import java.util.List;

/**
 * A ProductGroup as the persistence delegates read and store it.
 */
public class ProductGroup extends PersistentObjectDesc implements IFlexFieldsAwarePO {
	/**
	 * Declared explicitly, so Java serialization does not derive a UID from the class shape;
	 * adding or removing fields keeps the value 1, and fields missing from an older stream are
	 * left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private Activity activity;
	/**
	 * Starts false on a new instance; defActive below is a separate field and is not kept in step
	 * with this one.
	 */
	private boolean active;
	/**
	 * Each turnover group field from here to correctionsTurnoverGroup, plus loanTurnoverGroup and
	 * rentNotRetTurnoverGroup below, is an independent reference that starts null; none falls back
	 * to another when unset.
	 */
	private TurnoverGroup rentTurnoverGroup;
	private TurnoverGroup washTurnoverGroup;
	private TurnoverGroup washCOGTurnoverGroup;
	private TurnoverGroup replacementTurnoverGroup;
	private TurnoverGroup salesTurnoverGroup;
	private TurnoverGroup lossTurnoverGroup;
	private TurnoverGroup advanceTurnoverGroup;
	private TurnoverGroup correctionsTurnoverGroup;
	/**
	 * taxGroups and taxGroup are stored separately. Setting one neither adds to nor picks from the
	 * other, so the single group need not appear in the list.
	 */
	private ArrayList<TaxGroup> taxGroups;
	private TaxGroup taxGroup;
	/**
	 * Has a getter and no setter in this class, so through these methods it stays at its default
	 * false.
	 */
	private boolean defExcludeCorrOverDeliveries;
	/**
	 * Linked to the def flag above by name only; the two are read and written separately.
	 */
	private boolean correctionOverDeliveries;
	private boolean defExcludeCorrShortages;
	private boolean correctionShortages;
	/**
	 * Getter only, like the other def flags, so it reads false through this class's methods.
	 */
	private boolean defLegacyCode;
	/**
	 * Free text with no check against code; it may be null or equal to code.
	 */
	private String legacyProductGroupCode;
	private String code;
	/**
	 * Getter only; it stays false through this class's methods and is independent of active.
	 */
	private boolean defActive;
	private PlantDepartment plantDepartment;
	/**
	 * A plain flag stored beside plantDepartment; setting it neither changes nor clears that
	 * reference.
	 */
	private boolean insertAllPD;
	/**
	 * A second department reference, independent of plantDepartment; both may point to the same
	 * department or stay null.
	 */
	private PlantDepartment soilReceivingPlantDepartment;
	private boolean mountingProduct;
	private boolean showOnMountingOrder;
	private boolean showOnDismountingOrder;
	private boolean showOnPicklistRsc;
	private boolean useGradeCategoryDefect;
	/**
	 * A raw int with no range check, so an unset group reports 0.
	 */
	private int calculationType;
	/**
	 * defaultStockroom and fixedStockroom have separate setters, and nothing here requires a
	 * stockroom when the fixed flag is true.
	 */
	private StockRoom defaultStockroom;
	private boolean fixedStockroom;
	/**
	 * The same pair as above for specials, kept apart from the regular stockroom settings.
	 */
	private StockRoom specialsDefaultStockroom;
	private boolean specialsFixedStockroom;
	private TurnoverGroup loanTurnoverGroup;
	private TurnoverGroup rentNotRetTurnoverGroup;
	private boolean allowBundleSort;
	/**
	 * fullLoad and priceCheck are raw ints that default to 0; any int is accepted.
	 */
	private int fullLoad;
	private int priceCheck;
	/**
	 * Typed as List while the other collections here are ArrayList, so setSpecialCharges accepts
	 * any List implementation, including an unmodifiable one.
	 */
	private List<SpecialCharge> specialCharges;
	/**
	 * Nothing here sets each line's productGroup back to this group, so the caller keeps both
	 * sides consistent.
	 */
	private ArrayList<SizeBillGroupPerProdGroup> sizeGroups;
	/**
	 * No setter is declared, so getProductGroupBM6 returns null on an instance built by either
	 * constructor.
	 */
	private ProductGroupBM6 productGroupBM6;
	private ArrayList<DialogFlexFields> allDialogFlexFields;

	/**
	 * Leaves every field at its Java default: null references, false flags and 0 numbers.
	 */
	public ProductGroup() {
		super();
	}

	/**
	 * Hands the id to PersistentObjectDesc; all other fields stay at their defaults, as with the
	 * no-arg form.
	 */
	public ProductGroup(long id) {
		super(id);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public TurnoverGroup getRentTurnoverGroup() {
		return rentTurnoverGroup;
	}

	public void setRentTurnoverGroup(TurnoverGroup rentTurnoverGroup) {
		this.rentTurnoverGroup = rentTurnoverGroup;
	}

	public TurnoverGroup getWashTurnoverGroup() {
		return washTurnoverGroup;
	}

	public void setWashTurnoverGroup(TurnoverGroup washTurnoverGroup) {
		this.washTurnoverGroup = washTurnoverGroup;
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

	/**
	 * Returns the stored list itself, not a copy, so adding or removing through the result changes
	 * this group. It is null until setTaxGroups is given a list.
	 */
	public ArrayList<TaxGroup> getTaxGroups() {
		return taxGroups;
	}

	/**
	 * Keeps the caller's list by reference, so the caller's later edits to it show through
	 * getTaxGroups.
	 */
	public void setTaxGroups(ArrayList<TaxGroup> taxGroups) {
		this.taxGroups = taxGroups;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public boolean isDefExcludeCorrOverDeliveries() {
		return defExcludeCorrOverDeliveries;
	}

	public boolean isCorrectionOverDeliveries() {
		return correctionOverDeliveries;
	}

	public void setCorrectionOverDeliveries(boolean correctionOverDeliveries) {
		this.correctionOverDeliveries = correctionOverDeliveries;
	}

	public boolean isDefExcludeCorrShortages() {
		return defExcludeCorrShortages;
	}

	public boolean isCorrectionShortages() {
		return correctionShortages;
	}

	public void setCorrectionShortages(boolean correctionShortages) {
		this.correctionShortages = correctionShortages;
	}

	public boolean isDefLegacyCode() {
		return defLegacyCode;
	}

	public String getLegacyProductGroupCode() {
		return legacyProductGroupCode;
	}

	public void setLegacyProductGroupCode(String legacyProductGroupCode) {
		this.legacyProductGroupCode = legacyProductGroupCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isDefActive() {
		return defActive;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public boolean isInsertAllPD() {
		return insertAllPD;
	}

	public void setInsertAllPD(boolean insertAllPD) {
		this.insertAllPD = insertAllPD;
	}

	public PlantDepartment getSoilReceivingPlantDepartment() {
		return soilReceivingPlantDepartment;
	}

	public void setSoilReceivingPlantDepartment(PlantDepartment soilReceivingPlantDepartment) {
		this.soilReceivingPlantDepartment = soilReceivingPlantDepartment;
	}

	public boolean isMountingProduct() {
		return mountingProduct;
	}

	public void setMountingProduct(boolean mountingProduct) {
		this.mountingProduct = mountingProduct;
	}

	public boolean isShowOnMountingOrder() {
		return showOnMountingOrder;
	}

	public void setShowOnMountingOrder(boolean showOnMountingOrder) {
		this.showOnMountingOrder = showOnMountingOrder;
	}

	public boolean isShowOnDismountingOrder() {
		return showOnDismountingOrder;
	}

	public void setShowOnDismountingOrder(boolean showOnDismountingOrder) {
		this.showOnDismountingOrder = showOnDismountingOrder;
	}

	public boolean isShowOnPicklistRsc() {
		return showOnPicklistRsc;
	}

	public void setShowOnPicklistRsc(boolean showOnPicklistRsc) {
		this.showOnPicklistRsc = showOnPicklistRsc;
	}

	public boolean isUseGradeCategoryDefect() {
		return useGradeCategoryDefect;
	}

	public void setUseGradeCategoryDefect(boolean useGradeCategoryDefect) {
		this.useGradeCategoryDefect = useGradeCategoryDefect;
	}

	public int getCalculationType() {
		return calculationType;
	}

	public void setCalculationType(int calculationType) {
		this.calculationType = calculationType;
	}

	public StockRoom getDefaultStockroom() {
		return defaultStockroom;
	}

	public void setDefaultStockroom(StockRoom defaultStockroom) {
		this.defaultStockroom = defaultStockroom;
	}

	public boolean isFixedStockroom() {
		return fixedStockroom;
	}

	public void setFixedStockroom(boolean fixedStockroom) {
		this.fixedStockroom = fixedStockroom;
	}

	public StockRoom getSpecialsDefaultStockroom() {
		return specialsDefaultStockroom;
	}

	public void setSpecialsDefaultStockroom(StockRoom specialsDefaultStockroom) {
		this.specialsDefaultStockroom = specialsDefaultStockroom;
	}

	public boolean isSpecialsFixedStockroom() {
		return specialsFixedStockroom;
	}

	public void setSpecialsFixedStockroom(boolean specialsFixedStockroom) {
		this.specialsFixedStockroom = specialsFixedStockroom;
	}

	public TurnoverGroup getLoanTurnoverGroup() {
		return loanTurnoverGroup;
	}

	public void setLoanTurnoverGroup(TurnoverGroup loanTurnoverGroup) {
		this.loanTurnoverGroup = loanTurnoverGroup;
	}

	public TurnoverGroup getRentNotRetTurnoverGroup() {
		return rentNotRetTurnoverGroup;
	}

	public void setRentNotRetTurnoverGroup(TurnoverGroup rentNotRetTurnoverGroup) {
		this.rentNotRetTurnoverGroup = rentNotRetTurnoverGroup;
	}

	public boolean isAllowBundleSort() {
		return allowBundleSort;
	}

	public void setAllowBundleSort(boolean allowBundleSort) {
		this.allowBundleSort = allowBundleSort;
	}

	public int getFullLoad() {
		return fullLoad;
	}

	public void setFullLoad(int fullLoad) {
		this.fullLoad = fullLoad;
	}

	public int getPriceCheck() {
		return priceCheck;
	}

	public void setPriceCheck(int priceCheck) {
		this.priceCheck = priceCheck;
	}

	/**
	 * Returns the stored list, not a copy; if an unmodifiable list was set, changes through it
	 * throw UnsupportedOperationException.
	 */
	public List<SpecialCharge> getSpecialCharges() {
		return specialCharges;
	}

	public void setSpecialCharges(List<SpecialCharge> specialCharges) {
		this.specialCharges = specialCharges;
	}

	/**
	 * The same reference behaviour as the tax group list: the caller's changes affect this group
	 * directly.
	 */
	public ArrayList<SizeBillGroupPerProdGroup> getSizeGroups() {
		return sizeGroups;
	}

	public void setSizeGroups(ArrayList<SizeBillGroupPerProdGroup> sizeGroups) {
		this.sizeGroups = sizeGroups;
	}

	/** The product group's billing method 6 record (PRODUCTGROUPBM6), as the client sends it with the group. */
	public ProductGroupBM6 getProductGroupBM6() {
		return productGroupBM6;
	}

	/**
	 * Null until a list is set; the stored list is returned as is.
	 */
	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}
}
