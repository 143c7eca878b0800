/*
 * Holds a unique item's fixed information as a plain data bean. Each instance field has a getter
 * and a setter that store and return the value as given, with no checks, conversions or derived
 * values. The record takes the item's own ID as its persistent ID, so it is built for one item and
 * matched to it by that ID. Counters, prices and dates are independent fields, so a caller that
 * records an issue or a loss charge must update every related field itself.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Currency;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Supplier;

import java.sql.Date;

/**
 * The information of a unique item that its scans do not change (a row of UNIQUEITEMFIXEDINFO,
 * keyed by the item's ID): purchase, issues, days in circulation and in stock, stock room
 * location, quality grade and reason code, loss charge.
 */
public class UniqueItemFixedInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Dates here are java.sql.Date, the JDBC type for an SQL DATE, not Timestamps.
	 */
	private Date purchaseDate;
	/**
	 * The price is a bare double with its currency held in a separate field. It reads 0.0 until
	 * set, and the currency is null until set.
	 */
	private double purchasePrice;
	private Currency currency;
	private Supplier supplier;
	private PurchaseOrderLine purchaseOrderLine;
	/**
	 * The first and last issue dates and the number of issues are not kept in step. After a second
	 * issue, for example, a caller sets lastIssueDate and raises numberOfIssues from 1 to 2
	 * itself.
	 */
	private Date firstIssueDate;
	private Date lastIssueDate;
	private int numberOfIssues;
	private WorkOrder issuedByWorkOrder;
	/**
	 * The day and week counts are plain ints that read 0 until set; nothing here computes them
	 * from the dates.
	 */
	private int daysInCircPrevIssue;
	private int daysInStockPrevious;
	private Date lastOnStockDate;
	private int noOfWeeksTotal;
	private Date endDateFullRent;
	/**
	 * The replacement prices for first and last use are separate doubles, both 0.0 until set.
	 */
	private double histReplacementPriceFirstUse;
	private double histReplacementPriceLastUse;
	private QualityGrade qualityGrade;
	private ReasonCode reasonCode;
	private StockRoomLocation stockRoomLocation;
	/**
	 * Reads false until set, as a primitive boolean.
	 */
	private boolean temporaryID;
	/**
	 * The loss charge date and the invoice line are set independently, so either one can be
	 * present without the other.
	 */
	private Date lossChargeDate;
	private InvoiceLine lossChargeInvoiceLine;

	/**
	 * Leaves the ID to PersistentObject's default, with object fields null, numbers zero and
	 * booleans false.
	 */
	public UniqueItemFixedInfo() {
		super();
	}

	/**
	 * Uses the unique item's ID as this record's persistent ID, so the record for item 42 is built
	 * with new UniqueItemFixedInfo(42).
	 */
	public UniqueItemFixedInfo(long uniqueItemID) {
		super(uniqueItemID);
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public PurchaseOrderLine getPurchaseOrderLine() {
		return purchaseOrderLine;
	}

	public void setPurchaseOrderLine(PurchaseOrderLine purchaseOrderLine) {
		this.purchaseOrderLine = purchaseOrderLine;
	}

	public Date getFirstIssueDate() {
		return firstIssueDate;
	}

	public void setFirstIssueDate(Date firstIssueDate) {
		this.firstIssueDate = firstIssueDate;
	}

	public Date getLastIssueDate() {
		return lastIssueDate;
	}

	public void setLastIssueDate(Date lastIssueDate) {
		this.lastIssueDate = lastIssueDate;
	}

	public int getNumberOfIssues() {
		return numberOfIssues;
	}

	public void setNumberOfIssues(int numberOfIssues) {
		this.numberOfIssues = numberOfIssues;
	}

	public WorkOrder getIssuedByWorkOrder() {
		return issuedByWorkOrder;
	}

	public void setIssuedByWorkOrder(WorkOrder issuedByWorkOrder) {
		this.issuedByWorkOrder = issuedByWorkOrder;
	}

	public int getDaysInCircPrevIssue() {
		return daysInCircPrevIssue;
	}

	public void setDaysInCircPrevIssue(int daysInCircPrevIssue) {
		this.daysInCircPrevIssue = daysInCircPrevIssue;
	}

	public int getDaysInStockPrevious() {
		return daysInStockPrevious;
	}

	public void setDaysInStockPrevious(int daysInStockPrevious) {
		this.daysInStockPrevious = daysInStockPrevious;
	}

	public Date getLastOnStockDate() {
		return lastOnStockDate;
	}

	public void setLastOnStockDate(Date lastOnStockDate) {
		this.lastOnStockDate = lastOnStockDate;
	}

	public int getNoOfWeeksTotal() {
		return noOfWeeksTotal;
	}

	public void setNoOfWeeksTotal(int noOfWeeksTotal) {
		this.noOfWeeksTotal = noOfWeeksTotal;
	}

	public Date getEndDateFullRent() {
		return endDateFullRent;
	}

	public void setEndDateFullRent(Date endDateFullRent) {
		this.endDateFullRent = endDateFullRent;
	}

	public double getHistReplacementPriceFirstUse() {
		return histReplacementPriceFirstUse;
	}

	public void setHistReplacementPriceFirstUse(double histReplacementPriceFirstUse) {
		this.histReplacementPriceFirstUse = histReplacementPriceFirstUse;
	}

	public double getHistReplacementPriceLastUse() {
		return histReplacementPriceLastUse;
	}

	public void setHistReplacementPriceLastUse(double histReplacementPriceLastUse) {
		this.histReplacementPriceLastUse = histReplacementPriceLastUse;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public boolean isTemporaryID() {
		return temporaryID;
	}

	public void setTemporaryID(boolean temporaryID) {
		this.temporaryID = temporaryID;
	}

	public Date getLossChargeDate() {
		return lossChargeDate;
	}

	public void setLossChargeDate(Date lossChargeDate) {
		this.lossChargeDate = lossChargeDate;
	}

	public InvoiceLine getLossChargeInvoiceLine() {
		return lossChargeInvoiceLine;
	}

	public void setLossChargeInvoiceLine(InvoiceLine lossChargeInvoiceLine) {
		this.lossChargeInvoiceLine = lossChargeInvoiceLine;
	}

}
