/*
 * Records one price update: the price before and after, the percentage, the old and new lock dates
 * and price index codes, and the item the update applied to. That item can be a product, repair
 * type, special charge, size definition, finishing method or weighing category, for a customer or
 * a chain. The record also links the AbsLogProcessJobPart of the run and keeps the adjustment and
 * run types as ints. The class only stores values, so newPrice is not derived from oldPrice and
 * percentage here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.RepairType;

import java.sql.Date;

/**
 * A price update history.
 */
public class PriceUpdateHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private AbsLogProcessJobPart absLogProcessJobPart;
	/**
	 * adjustmentType and runType are plain ints. This class defines no meanings for them and
	 * accepts any int.
	 */
	private int adjustmentType;
	/**
	 * Any of the object references may be null. Nothing here requires exactly one target, or both
	 * a customer and a chain.
	 */
	private Chain chain;
	private Customer customer;
	private FinishingMethod finishingMethod;
	/**
	 * Old and new values come in pairs: lock dates, prices and price index codes. The two halves
	 * of each pair sit apart in the field list, so keep both in step when adding or renaming one.
	 */
	private Date newLockDate;
	private Date oldLockDate;
	private String oldPriceIndexCode;
	/**
	 * Prices and the percentage are doubles, so the usual binary rounding applies. Nothing here
	 * rounds them to currency steps.
	 */
	private double newPrice;
	private String newPriceIndexCode;
	private double oldPrice;
	private double percentage;
	private Product product;
	private RepairType repairType;
	private int runType;
	private SizeDefinition sizeDefinition;
	private SpecialCharge specialCharge;
	/**
	 * startDatePriceUpdate and undoPriceUpdateForDate are separate dates, and nothing here checks
	 * how they relate.
	 */
	private Date startDatePriceUpdate;
	private Date undoPriceUpdateForDate;
	private WeighingCategory weighingCategory;

	public PriceUpdateHistory() {
		super();
	}

	public PriceUpdateHistory(long id) {
		super(id);
	}

	public AbsLogProcessJobPart getAbsLogProcessJobPart() {
		return absLogProcessJobPart;
	}

	public void setAbsLogProcessJobPart(AbsLogProcessJobPart absLogProcessJobPart) {
		this.absLogProcessJobPart = absLogProcessJobPart;
	}

	public int getAdjustmentType() {
		return adjustmentType;
	}

	public void setAdjustmentType(int adjustmentType) {
		this.adjustmentType = adjustmentType;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public Date getNewLockDate() {
		return newLockDate;
	}

	public void setNewLockDate(Date newLockDate) {
		this.newLockDate = newLockDate;
	}

	public double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	public String getNewPriceIndexCode() {
		return newPriceIndexCode;
	}

	public void setNewPriceIndexCode(String newPriceIndexCode) {
		this.newPriceIndexCode = newPriceIndexCode;
	}

	public double getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public int getRunType() {
		return runType;
	}

	public void setRunType(int runType) {
		this.runType = runType;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public SpecialCharge getSpecialCharge() {
		return specialCharge;
	}

	public void setSpecialCharge(SpecialCharge specialCharge) {
		this.specialCharge = specialCharge;
	}

	public Date getStartDatePriceUpdate() {
		return startDatePriceUpdate;
	}

	public void setStartDatePriceUpdate(Date startDatePriceUpdate) {
		this.startDatePriceUpdate = startDatePriceUpdate;
	}

	public Date getUndoPriceUpdateForDate() {
		return undoPriceUpdateForDate;
	}

	public void setUndoPriceUpdateForDate(Date undoPriceUpdateForDate) {
		this.undoPriceUpdateForDate = undoPriceUpdateForDate;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	/**
	 * The accessors for chain, oldLockDate and oldPriceIndexCode come after all the others rather
	 * than in field order.
	 */
	public Chain getChain() {
		return chain;
	}

	public void setChain(Chain chain) {
		this.chain = chain;
	}

	public Date getOldLockDate() {
		return oldLockDate;
	}

	public void setOldLockDate(Date oldLockDate) {
		this.oldLockDate = oldLockDate;
	}

	public String getOldPriceIndexCode() {
		return oldPriceIndexCode;
	}

	public void setOldPriceIndexCode(String oldPriceIndexCode) {
		this.oldPriceIndexCode = oldPriceIndexCode;
	}
}
