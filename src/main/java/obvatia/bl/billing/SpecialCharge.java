/*
 * Holds a special charge with its old and new amount and percentage, a start date that picks
 * between them, optional charge and invoice-amount limits, and links to a turnover group, a tax
 * group, invoice line types and flex fields. getActiveAmount and getActivePercentage both go
 * through isBeforeStart, and dependsOnInvoiceAmount compares the two invoice limits with
 * NO_INVOICE_AMOUNT_LIMIT. The remaining members only read or write a field.
 */
package obvatia.bl.billing;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A charge that invoices carry beside their lines: a fixed amount or a percentage of the invoice,
 * how often it is charged, and its limits. A change of the amount or percentage takes effect on
 * the start date: before it the old value applies, from it the new one.
 */
public class SpecialCharge extends PersistentObjectDesc implements IPOChild, IFlexFieldsAwarePO {
	private static final long serialVersionUID = 1L;

	/** The minimum or maximum invoice amount of a charge that applies whatever the invoice amount. */
	public static final double NO_INVOICE_AMOUNT_LIMIT = -999;

	private String code;
	private int frequency;
	private boolean autoAddToNewCustomer;
	private boolean includeInInvoiceMinimum;
	/**
	 * A java.sql.Date compared by instant in isBeforeStart; null makes the new values apply on
	 * every date.
	 */
	private Date startDate;
	/**
	 * Plain stored values; only the getActive methods choose between old and new, while the direct
	 * getters return each value as set.
	 */
	private double oldPercentage;
	private double newPercentage;
	private double oldAmount;
	private double newAmount;
	/**
	 * Neither getActiveAmount nor getActivePercentage reads this flag; both return a value
	 * whatever it holds.
	 */
	private boolean fixedAmount;
	private boolean applyWhenSetForProductGroup;
	/**
	 * Each flag and its amount are set separately; the setters do not keep hasMinim and
	 * minimumAmount, or hasMaxim and maximumAmount, in step.
	 */
	private boolean hasMinim;
	private double minimumAmount;
	private boolean hasMaxim;
	private double maximumAmount;
	/**
	 * Both limits start at the sentinel, so a new charge gives false from dependsOnInvoiceAmount
	 * until one of them is changed.
	 */
	private double minInvoiceAmount = NO_INVOICE_AMOUNT_LIMIT;
	private double maxInvoiceAmount = NO_INVOICE_AMOUNT_LIMIT;
	private boolean enableBillAssure;
	private int deliveryDays;
	private TurnoverGroup turnoverGroup;
	private TaxGroup taxGroup;
	/**
	 * Null until set; the setters keep the list they are given and the getters return that same
	 * list, so a caller's edits show here.
	 */
	private ArrayList<InvoiceLineType> invoiceLineTypes;
	private ArrayList<DialogFlexFields> allDialogFlexFields;
	/**
	 * Starts as 'X' until setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public SpecialCharge() {
		this(-1L);
	}

	public SpecialCharge(long id) {
		super(id);
	}

	/** The amount that applies on the date (the old one before the start date). */
	public double getActiveAmount(java.util.Date date) {
		// Example: with oldAmount 5, newAmount 7 and a start date set, a date one day earlier
		// gives 5, while the start date itself or any later date gives 7; a null date also gives
		// 7.
		return isBeforeStart(date) ? oldAmount : newAmount;
	}

	/** The percentage that applies on the date (the old one before the start date). */
	public double getActivePercentage(java.util.Date date) {
		return isBeforeStart(date) ? oldPercentage : newPercentage;
	}

	private boolean isBeforeStart(java.util.Date date) {
		// The test is strictly before and needs both dates: a null start date or a null argument
		// counts as not before, so the new value wins. java.util.Date.before compares instants, so
		// a time on the start day at or after startDate's own instant is not before it.
		return startDate != null && date != null && date.before(startDate);
	}

	/** True when the charge applies only to invoices with an amount within its limits. */
	public boolean dependsOnInvoiceAmount() {
		// Exact double comparison against -999: a limit of 0 counts as set because 0 != -999, and
		// setting a limit back to exactly -999 makes it count as absent again; either limit alone
		// is enough for true.
		return minInvoiceAmount != NO_INVOICE_AMOUNT_LIMIT || maxInvoiceAmount != NO_INVOICE_AMOUNT_LIMIT;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public boolean isAutoAddToNewCustomer() {
		return autoAddToNewCustomer;
	}

	public void setAutoAddToNewCustomer(boolean autoAddToNewCustomer) {
		this.autoAddToNewCustomer = autoAddToNewCustomer;
	}

	public boolean isIncludeInInvoiceMinimum() {
		return includeInInvoiceMinimum;
	}

	public void setIncludeInInvoiceMinimum(boolean includeInInvoiceMinimum) {
		this.includeInInvoiceMinimum = includeInInvoiceMinimum;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getOldPercentage() {
		return oldPercentage;
	}

	public void setOldPercentage(double oldPercentage) {
		this.oldPercentage = oldPercentage;
	}

	public double getNewPercentage() {
		return newPercentage;
	}

	public void setNewPercentage(double newPercentage) {
		this.newPercentage = newPercentage;
	}

	public double getOldAmount() {
		return oldAmount;
	}

	public void setOldAmount(double oldAmount) {
		this.oldAmount = oldAmount;
	}

	public double getNewAmount() {
		return newAmount;
	}

	public void setNewAmount(double newAmount) {
		this.newAmount = newAmount;
	}

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public boolean isApplyWhenSetForProductGroup() {
		return applyWhenSetForProductGroup;
	}

	public void setApplyWhenSetForProductGroup(boolean applyWhenSetForProductGroup) {
		this.applyWhenSetForProductGroup = applyWhenSetForProductGroup;
	}

	public boolean isHasMinim() {
		return hasMinim;
	}

	public void setHasMinim(boolean hasMinim) {
		this.hasMinim = hasMinim;
	}

	public double getMinimumAmount() {
		return minimumAmount;
	}

	public void setMinimumAmount(double minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public boolean isHasMaxim() {
		return hasMaxim;
	}

	public void setHasMaxim(boolean hasMaxim) {
		this.hasMaxim = hasMaxim;
	}

	public double getMaximumAmount() {
		return maximumAmount;
	}

	public void setMaximumAmount(double maximumAmount) {
		this.maximumAmount = maximumAmount;
	}

	public double getMinInvoiceAmount() {
		return minInvoiceAmount;
	}

	public void setMinInvoiceAmount(double minInvoiceAmount) {
		this.minInvoiceAmount = minInvoiceAmount;
	}

	public double getMaxInvoiceAmount() {
		return maxInvoiceAmount;
	}

	public void setMaxInvoiceAmount(double maxInvoiceAmount) {
		this.maxInvoiceAmount = maxInvoiceAmount;
	}

	public boolean isEnableBillAssure() {
		return enableBillAssure;
	}

	public void setEnableBillAssure(boolean enableBillAssure) {
		this.enableBillAssure = enableBillAssure;
	}

	public int getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(int deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public ArrayList<InvoiceLineType> getInvoiceLineTypes() {
		return invoiceLineTypes;
	}

	public void setInvoiceLineTypes(ArrayList<InvoiceLineType> invoiceLineTypes) {
		this.invoiceLineTypes = invoiceLineTypes;
	}

	@Override
	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	@Override
	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
