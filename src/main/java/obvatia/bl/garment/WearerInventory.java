/*
 * Describes what one wearer employment holds of one product: size, finishing method, emblem
 * template, season and special grade. It also carries quantity limits and counts, an active period
 * and an optional temporary rent stop, a dispense credit, a budget figure and loss data kept in
 * maps. Every method stores or returns a field as is, with no validation, no derived values and no
 * defensive copies. Rules between fields, such as an active date before an inactive date or counts
 * within maxInventory, are therefore up to whoever fills the object.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Season;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A WearerInventory as the persistence delegates read and store it.
 */
public class WearerInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The owning employment; this class keeps no back-reference list, so linking inventory to
	 * employment is one-way here.
	 */
	private WearerEmployment wearerEmployment;
	/**
	 * java.sql.Date values that may be null; the setters accept any pair, and nothing here checks
	 * that dateActive comes before dateInActive.
	 */
	private Date dateInActive;
	private Date dateActive;
	private EmblemTemplate emblemTemplate;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * The quantity ints default to 0 and are never bounded here. For example, freeOfChargeQty can
	 * exceed maxFreeOfCharge, and returnedQty can exceed circInventory, unless callers prevent it.
	 */
	private int maxInventory;
	private int maxFreeOfCharge;
	private int freeOfChargeQty;
	private int circInventory;
	private int changesPerWeek;
	private int returnedQty;
	private int qtyToBeReturnedReplacement;
	private int qtyToBeReturnedDecreaseMax;
	private QualityGrade specialGrade;
	/**
	 * A short code whose values are not defined in this class; 0 is the default.
	 */
	private short swingSuitStatus;
	private Season season;
	/**
	 * The start and end of a temporary rent stop are set independently. Either may be null, and no
	 * check orders them.
	 */
	private Date temporaryRentStopStartDate;
	private Date temporaryRentStopEndDate;
	private String remark;
	private int dispenseCredit;
	private boolean personalizedGarment;
	/**
	 * A raw ArrayList with a getter but no setter in this class, so nothing here fills it. The
	 * getter hands out the field itself, which is null by default.
	 */
	private ArrayList allModifications;
	/**
	 * A double budget figure, 0.0 when unset.
	 */
	private double actualBudgetFromPLPC;
	private int lossChargedQty;
	/**
	 * Like allModifications, this has only a getter here, so it stays at its default of 0 unless
	 * assigned outside these accessors.
	 */
	private int circInvCOG;
	/**
	 * Raw HashMaps with no declared key or value types. The getters return the stored map itself,
	 * and the setters keep the caller's map, so changes made through either reference are shared
	 * with this object.
	 */
	private HashMap hashLossInactiveWearer;
	private HashMap hashLossInactivePLPC;

	public WearerInventory() {
		super();
	}

	public WearerInventory(long id) {
		super(id);
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public Date getDateInActive() {
		return dateInActive;
	}

	public void setDateInActive(Date dateInActive) {
		this.dateInActive = dateInActive;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public int getMaxFreeOfCharge() {
		return maxFreeOfCharge;
	}

	public void setMaxFreeOfCharge(int maxFreeOfCharge) {
		this.maxFreeOfCharge = maxFreeOfCharge;
	}

	public int getFreeOfChargeQty() {
		return freeOfChargeQty;
	}

	public void setFreeOfChargeQty(int freeOfChargeQty) {
		this.freeOfChargeQty = freeOfChargeQty;
	}

	public int getCircInventory() {
		return circInventory;
	}

	public void setCircInventory(int circInventory) {
		this.circInventory = circInventory;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getReturnedQty() {
		return returnedQty;
	}

	public void setReturnedQty(int returnedQty) {
		this.returnedQty = returnedQty;
	}

	public int getQtyToBeReturnedReplacement() {
		return qtyToBeReturnedReplacement;
	}

	public void setQtyToBeReturnedReplacement(int qtyToBeReturnedReplacement) {
		this.qtyToBeReturnedReplacement = qtyToBeReturnedReplacement;
	}

	public int getQtyToBeReturnedDecreaseMax() {
		return qtyToBeReturnedDecreaseMax;
	}

	public void setQtyToBeReturnedDecreaseMax(int qtyToBeReturnedDecreaseMax) {
		this.qtyToBeReturnedDecreaseMax = qtyToBeReturnedDecreaseMax;
	}

	public QualityGrade getSpecialGrade() {
		return specialGrade;
	}

	public void setSpecialGrade(QualityGrade specialGrade) {
		this.specialGrade = specialGrade;
	}

	public short getSwingSuitStatus() {
		return swingSuitStatus;
	}

	public void setSwingSuitStatus(short swingSuitStatus) {
		this.swingSuitStatus = swingSuitStatus;
	}

	public Season getSeason() {
		return season;
	}

	public void setSeason(Season season) {
		this.season = season;
	}

	public Date getTemporaryRentStopStartDate() {
		return temporaryRentStopStartDate;
	}

	public void setTemporaryRentStopStartDate(Date temporaryRentStopStartDate) {
		this.temporaryRentStopStartDate = temporaryRentStopStartDate;
	}

	public Date getTemporaryRentStopEndDate() {
		return temporaryRentStopEndDate;
	}

	public void setTemporaryRentStopEndDate(Date temporaryRentStopEndDate) {
		this.temporaryRentStopEndDate = temporaryRentStopEndDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getDispenseCredit() {
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit) {
		this.dispenseCredit = dispenseCredit;
	}

	public boolean isPersonalizedGarment() {
		return personalizedGarment;
	}

	public void setPersonalizedGarment(boolean personalizedGarment) {
		this.personalizedGarment = personalizedGarment;
	}

	public ArrayList getAllModifications() {
		return allModifications;
	}

	public double getActualBudgetFromPLPC() {
		return actualBudgetFromPLPC;
	}

	public void setActualBudgetFromPLPC(double actualBudgetFromPLPC) {
		this.actualBudgetFromPLPC = actualBudgetFromPLPC;
	}

	public int getLossChargedQty() {
		return lossChargedQty;
	}

	public void setLossChargedQty(int lossChargedQty) {
		this.lossChargedQty = lossChargedQty;
	}

	public int getCircInvCOG() {
		return circInvCOG;
	}

	public HashMap getHashLossInactiveWearer() {
		return hashLossInactiveWearer;
	}

	public HashMap getHashLossInactivePLPC() {
		return hashLossInactivePLPC;
	}

	public void setHashLossInactiveWearer(HashMap hashLossInactiveWearer) {
		this.hashLossInactiveWearer = hashLossInactiveWearer;
	}

	public void setHashLossInactivePLPC(HashMap hashLossInactivePLPC) {
		this.hashLossInactivePLPC = hashLossInactivePLPC;
	}
}
