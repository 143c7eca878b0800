/*
 * Holds one payment collected on a route as a plain bean, parallel to ARTransaction but with only
 * the fields such a payment needs. It has no applied amount, tax, invoice or open flag, and it has
 * a single exported flag in place of an export status. It only stores values; nothing here checks
 * or derives them.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * The shadow of an AR transaction (ARTRANSACTIONSHADOW): the payment collected on a route at settlement,
 * kept beside the AR until it is exported (ProcessPaymentTransForArTransShadow).
 */
public class ARTransactionShadow extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	/**
	 * Spelled getBillToCustomerLink here, while ARTransaction spells it getBillToCustomerLinK;
	 * code that copies between the two must use each class's own names.
	 */
	private CustomerLink billToCustomerLink;
	private CustomerLink delToCustomerLink;
	private Date artransactionDate;
	private String debitCredit;
	/**
	 * Likewise, the type accessors are getArtransactionType here and getARTransactionType on
	 * ARTransaction.
	 */
	private ARTransactionType artransactionType;
	private Currency currency;
	private double amount;
	private Route route;
	private String remitIdentification;
	/**
	 * Uses the same numbering as ARTransaction's paymenttype; ARTransactionPaymentTypeDescription
	 * maps it to its description.
	 */
	private int paymentType;
	/**
	 * False by default, so a new shadow counts as not yet exported until setExported(true) is
	 * called.
	 */
	private boolean exported;

	public ARTransactionShadow() {
		this(-1L);
	}

	public ARTransactionShadow(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public CustomerLink getBillToCustomerLink() {
		return billToCustomerLink;
	}

	public void setBillToCustomerLink(CustomerLink billToCustomerLink) {
		this.billToCustomerLink = billToCustomerLink;
	}

	public CustomerLink getDelToCustomerLink() {
		return delToCustomerLink;
	}

	public void setDelToCustomerLink(CustomerLink delToCustomerLink) {
		this.delToCustomerLink = delToCustomerLink;
	}

	public Date getArtransactionDate() {
		return artransactionDate;
	}

	public void setArtransactionDate(Date artransactionDate) {
		this.artransactionDate = artransactionDate;
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public ARTransactionType getArtransactionType() {
		return artransactionType;
	}

	public void setArtransactionType(ARTransactionType artransactionType) {
		this.artransactionType = artransactionType;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public boolean isExported() {
		return exported;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}
}
