/*
 * Holds the settings of one standard delivery for a distribution point: flags, counts and day
 * limits, the plant department, transport article and weighing category it uses, and its list of
 * StandardDeliveryLine entries. Apart from addStandardDeliveryLine, every method only stores or
 * returns a field as given, with no checks. The line list is the only state that grows in place:
 * it starts null, addStandardDeliveryLine creates it on first use and appends to it, and
 * setAllStandardDeliveryHistories replaces it with the caller's own list, so later adds go into
 * that list.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A standard delivery (STANDARDDELIVERY table), with a description per language.
 */
public class StandardDelivery extends PersistentObjectDesc {
	/**
	 * Fixed at 1; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds StandardDeliveryLine entries in the order they were added; null until set or until the
	 * first addStandardDeliveryLine, so getAllStandardDeliveryHistories can return null.
	 */
	private ArrayList<StandardDeliveryLine> allStandardDeliveryHistories;
	private int allowRecalcPlannedData;
	private boolean cleanReturn;
	private int combinedTransportationNr;
	private int consumptionDays;
	private boolean correctOverDeliveries;
	private boolean correctShortages;
	private boolean deliverSterile;
	private DistributionPoint distributionPoint;
	private boolean generatingZeroLines;
	private Date lastPackingDate;
	private int linenReduction;
	private int maxDaysBeforeToGenPackN;
	/**
	 * A byte, so it holds only values from -128 to 127.
	 */
	private byte numberOfTransportArticles;
	private PlantDepartment plantDepartment;
	private boolean recalculateMinStockQty;
	private boolean recalculateStdDeliveryQty;
	/**
	 * A byte as well, limited to -128 to 127; a caller that narrows a larger int gets a wrapped
	 * value, for example (byte) 130 is stored as -126.
	 */
	private byte sequenceNumber;
	private TransportArticle transportArticle;
	private String truckLoadPosition;
	private WeighingCategory weighingCategory;

	/**
	 * Leaves every field at its Java default: references and the line list null, numbers zero,
	 * flags false.
	 */
	public StandardDelivery() {
		super();
	}

	/**
	 * Passes the id to the superclass; the fields start at the same defaults.
	 */
	public StandardDelivery(long id) {
		super(id);
	}

	public ArrayList<StandardDeliveryLine> getAllStandardDeliveryHistories() {
		return allStandardDeliveryHistories;
	}

	/**
	 * Stores the caller's list itself, not a copy; a null argument puts the object back in the
	 * state where the next add creates a fresh list.
	 */
	public void setAllStandardDeliveryHistories(ArrayList<StandardDeliveryLine> allStandardDeliveryHistories) {
		this.allStandardDeliveryHistories = allStandardDeliveryHistories;
	}

	/**
	 * Appends one line, creating the list first if it is null; duplicate and null lines are added
	 * as given, with no check.
	 */
	public void addStandardDeliveryLine(StandardDeliveryLine line) {
		// Without this, a new object, whose list starts null, would throw NullPointerException on
		// its first add.
		if (allStandardDeliveryHistories == null) {
			allStandardDeliveryHistories = new ArrayList<StandardDeliveryLine>();
		}
		// Adds to whatever list is held, including one given through
		// setAllStandardDeliveryHistories, so the caller's list changes too.
		allStandardDeliveryHistories.add(line);
	}

	public int getAllowRecalcPlannedData() {
		return allowRecalcPlannedData;
	}

	public void setAllowRecalcPlannedData(int allowRecalcPlannedData) {
		this.allowRecalcPlannedData = allowRecalcPlannedData;
	}

	public boolean isCleanReturn() {
		return cleanReturn;
	}

	public void setCleanReturn(boolean cleanReturn) {
		this.cleanReturn = cleanReturn;
	}

	public int getCombinedTransportationNr() {
		return combinedTransportationNr;
	}

	public void setCombinedTransportationNr(int combinedTransportationNr) {
		this.combinedTransportationNr = combinedTransportationNr;
	}

	public int getConsumptionDays() {
		return consumptionDays;
	}

	public void setConsumptionDays(int consumptionDays) {
		this.consumptionDays = consumptionDays;
	}

	public boolean isCorrectOverDeliveries() {
		return correctOverDeliveries;
	}

	public void setCorrectOverDeliveries(boolean correctOverDeliveries) {
		this.correctOverDeliveries = correctOverDeliveries;
	}

	public boolean isCorrectShortages() {
		return correctShortages;
	}

	public void setCorrectShortages(boolean correctShortages) {
		this.correctShortages = correctShortages;
	}

	public boolean isDeliverSterile() {
		return deliverSterile;
	}

	public void setDeliverSterile(boolean deliverSterile) {
		this.deliverSterile = deliverSterile;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public boolean isGeneratingZeroLines() {
		return generatingZeroLines;
	}

	public void setGeneratingZeroLines(boolean generatingZeroLines) {
		this.generatingZeroLines = generatingZeroLines;
	}

	public Date getLastPackingDate() {
		return lastPackingDate;
	}

	public void setLastPackingDate(Date lastPackingDate) {
		this.lastPackingDate = lastPackingDate;
	}

	public int getLinenReduction() {
		return linenReduction;
	}

	public void setLinenReduction(int linenReduction) {
		this.linenReduction = linenReduction;
	}

	public int getMaxDaysBeforeToGenPackN() {
		return maxDaysBeforeToGenPackN;
	}

	public void setMaxDaysBeforeToGenPackN(int maxDaysBeforeToGenPackN) {
		this.maxDaysBeforeToGenPackN = maxDaysBeforeToGenPackN;
	}

	public byte getNumberOfTransportArticles() {
		return numberOfTransportArticles;
	}

	public void setNumberOfTransportArticles(byte numberOfTransportArticles) {
		this.numberOfTransportArticles = numberOfTransportArticles;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public boolean isRecalculateMinStockQty() {
		return recalculateMinStockQty;
	}

	public void setRecalculateMinStockQty(boolean recalculateMinStockQty) {
		this.recalculateMinStockQty = recalculateMinStockQty;
	}

	public boolean isRecalculateStdDeliveryQty() {
		return recalculateStdDeliveryQty;
	}

	public void setRecalculateStdDeliveryQty(boolean recalculateStdDeliveryQty) {
		this.recalculateStdDeliveryQty = recalculateStdDeliveryQty;
	}

	public byte getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(byte sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public TransportArticle getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(TransportArticle transportArticle) {
		this.transportArticle = transportArticle;
	}

	public String getTruckLoadPosition() {
		return truckLoadPosition;
	}

	public void setTruckLoadPosition(String truckLoadPosition) {
		this.truckLoadPosition = truckLoadPosition;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
}
