/*
 * Holds how one activity of a customer is invoiced: the business unit that processes it, the one
 * that invoices it, its invoice frequency and cut-off date, and flags for separate invoices, for
 * including charges not tied to an activity and for a final invoice. Three of the flags have a
 * def-prefixed twin; the class keeps each pair as independent fields and never copies one into the
 * other, so code that wants a pair in step must set both.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

import java.sql.Date;

/**
 * A customer activities.
 */
public class CustomerActivities extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	/**
	 * Paired with finalInvoiceCreated; setting either one leaves the other unchanged.
	 */
	private boolean defFinalInvCreate;
	private boolean defIncludeNotActiv;
	private boolean defSeparateInv;
	/**
	 * Only its setter changes it; nothing in this class sets it when a final invoice is created.
	 */
	private boolean finalInvoiceCreated;
	private boolean includeNotActivityRelCharges;
	/**
	 * Kept apart from processBusinessUnit; the two may point to the same unit or to different
	 * ones, and neither is checked.
	 */
	private BusinessUnit invoiceBusinessUnit;
	private InvoiceFrequency invoiceFrequency;
	private BusinessUnit processBusinessUnit;
	private boolean separateInvoice;
	private Activity activity;
	/**
	 * A java.sql.Date with no check against any other date; it stays null until its setter is
	 * called.
	 */
	private Date cutOffDate;

	public CustomerActivities() {
		super();
	}

	public CustomerActivities(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isDefFinalInvCreate() {
		return defFinalInvCreate;
	}

	public void setDefFinalInvCreate(boolean defFinalInvCreate) {
		this.defFinalInvCreate = defFinalInvCreate;
	}

	public boolean isDefIncludeNotActiv() {
		return defIncludeNotActiv;
	}

	public void setDefIncludeNotActiv(boolean defIncludeNotActiv) {
		this.defIncludeNotActiv = defIncludeNotActiv;
	}

	public boolean isDefSeparateInv() {
		return defSeparateInv;
	}

	public void setDefSeparateInv(boolean defSeparateInv) {
		this.defSeparateInv = defSeparateInv;
	}

	public boolean isFinalInvoiceCreated() {
		return finalInvoiceCreated;
	}

	public void setFinalInvoiceCreated(boolean finalInvoiceCreated) {
		this.finalInvoiceCreated = finalInvoiceCreated;
	}

	public boolean isIncludeNotActivityRelCharges() {
		return includeNotActivityRelCharges;
	}

	public void setIncludeNotActivityRelCharges(boolean includeNotActivityRelCharges) {
		this.includeNotActivityRelCharges = includeNotActivityRelCharges;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public boolean isSeparateInvoice() {
		return separateInvoice;
	}

	public void setSeparateInvoice(boolean separateInvoice) {
		this.separateInvoice = separateInvoice;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Date getCutOffDate() {
		return cutOffDate;
	}

	public void setCutOffDate(Date cutOffDate) {
		this.cutOffDate = cutOffDate;
	}
}
