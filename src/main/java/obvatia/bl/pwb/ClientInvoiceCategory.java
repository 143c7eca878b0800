/*
 * Holds one client invoice category of a customer: its code and description, whether it is active
 * and the default, how and to whom it invoices, minimum amount and weights, label and repair
 * settings, a credit squeeze percentage, payment terms, business unit, and two lists of lines.
 * Clients reach a category through ClientBillingInfo.invoiceCategory. Both
 * ClientInvoiceCategoryProduct and ClientInvoiceCategoryCharge have a clientInvoiceCategory field,
 * and the setters here do not fill it in, so a caller that builds a category sets both sides.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;

/**
 * An invoice category of the clients of a residential customer (a row of CLIENTINVOICECATEGORY):
 * how its clients are invoiced (to whom, minimum amount and weight, labels, repairs, payment terms,
 * credit squeeze) and the products and special charges that it invoices.
 */
public class ClientInvoiceCategory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer here and the customer of a client billed under this category are separate
	 * references, and this class does not compare them.
	 */
	private Customer customer;
	private String code;
	private String description;
	private boolean active;
	/**
	 * A plain flag per category. This class does not make it unique among one customer's
	 * categories.
	 */
	private boolean defaultCategory;
	/**
	 * invoiceTo, invoiceLabels, invoiceRepairs and clientInvoiceType are ints stored as given,
	 * without a range check.
	 */
	private int invoiceTo;
	/**
	 * These doubles start at 0, so a category whose minimums were never set has minInvoiceAmount
	 * and minimumInvoiceWeight of 0.0.
	 */
	private double minInvoiceAmount;
	private double invoiceWeight;
	private double minimumInvoiceWeight;
	private int invoiceLabels;
	private int invoiceRepairs;
	private int clientInvoiceType;
	private double creditSqueezePerc;
	private boolean markClientPaidProducts;
	private PaymentTerms paymentTerms;
	private BusinessUnit businessUnit;
	/**
	 * Typed as ArrayList, not List, so a setter caller must pass an ArrayList. The getters return
	 * the stored list itself, so adding a line through it changes this category, and both lists
	 * are null until set.
	 */
	private ArrayList<ClientInvoiceCategoryProduct> allClientInvoiceCategoryProducts;
	/**
	 * Each ClientInvoiceCategoryCharge is a SpecialCharge with its own invoiceTo, separate from
	 * this category's invoiceTo.
	 */
	private ArrayList<ClientInvoiceCategoryCharge> allClientInvoiceCategorySpecialCharges;

	public ClientInvoiceCategory() {
		super();
	}

	public ClientInvoiceCategory(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDefaultCategory() {
		return defaultCategory;
	}

	public void setDefaultCategory(boolean defaultCategory) {
		this.defaultCategory = defaultCategory;
	}

	public int getInvoiceTo() {
		return invoiceTo;
	}

	public void setInvoiceTo(int invoiceTo) {
		this.invoiceTo = invoiceTo;
	}

	public double getMinInvoiceAmount() {
		return minInvoiceAmount;
	}

	public void setMinInvoiceAmount(double minInvoiceAmount) {
		this.minInvoiceAmount = minInvoiceAmount;
	}

	public double getInvoiceWeight() {
		return invoiceWeight;
	}

	public void setInvoiceWeight(double invoiceWeight) {
		this.invoiceWeight = invoiceWeight;
	}

	public double getMinimumInvoiceWeight() {
		return minimumInvoiceWeight;
	}

	public void setMinimumInvoiceWeight(double minimumInvoiceWeight) {
		this.minimumInvoiceWeight = minimumInvoiceWeight;
	}

	public int getInvoiceLabels() {
		return invoiceLabels;
	}

	public void setInvoiceLabels(int invoiceLabels) {
		this.invoiceLabels = invoiceLabels;
	}

	public int getInvoiceRepairs() {
		return invoiceRepairs;
	}

	public void setInvoiceRepairs(int invoiceRepairs) {
		this.invoiceRepairs = invoiceRepairs;
	}

	public int getClientInvoiceType() {
		return clientInvoiceType;
	}

	public void setClientInvoiceType(int clientInvoiceType) {
		this.clientInvoiceType = clientInvoiceType;
	}

	public double getCreditSqueezePerc() {
		return creditSqueezePerc;
	}

	public void setCreditSqueezePerc(double creditSqueezePerc) {
		this.creditSqueezePerc = creditSqueezePerc;
	}

	public boolean isMarkClientPaidProducts() {
		return markClientPaidProducts;
	}

	public void setMarkClientPaidProducts(boolean markClientPaidProducts) {
		this.markClientPaidProducts = markClientPaidProducts;
	}

	public PaymentTerms getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(PaymentTerms paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public ArrayList<ClientInvoiceCategoryProduct> getAllClientInvoiceCategoryProducts() {
		return allClientInvoiceCategoryProducts;
	}

	public void setAllClientInvoiceCategoryProducts(ArrayList<ClientInvoiceCategoryProduct> allClientInvoiceCategoryProducts) {
		this.allClientInvoiceCategoryProducts = allClientInvoiceCategoryProducts;
	}

	public ArrayList<ClientInvoiceCategoryCharge> getAllClientInvoiceCategorySpecialCharges() {
		return allClientInvoiceCategorySpecialCharges;
	}

	public void setAllClientInvoiceCategorySpecialCharges(ArrayList<ClientInvoiceCategoryCharge> allClientInvoiceCategorySpecialCharges) {
		this.allClientInvoiceCategorySpecialCharges = allClientInvoiceCategorySpecialCharges;
	}

}
