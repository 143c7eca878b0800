/*
 * Holds a customer's billing settings as a PersistentObject: credit limit and squeeze percentage,
 * finance charge and delinquency numbers, invoice and statement delivery choices, layouts, bank
 * details and the customer who pays. Each field has a plain getter and setter. No setter checks,
 * converts or copies its value, and no field is derived from another, so callers must keep related
 * fields consistent themselves. Until set, int fields read 0, booleans false and references null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;

import java.sql.Date;

/**
 * A customer billing info.
 */
public class CustomerBillingInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean attachInvoiceCopies;
	private Employee collectionResponsible;
	private boolean consolidatedInvoice;
	private boolean consolidatedReportInv;
	/**
	 * Kept as a float, which holds about seven significant digits: a limit of 12345678.9 is stored
	 * as the nearest float, 12345679.0.
	 */
	private float creditLimit;
	/**
	 * Stored as given: nothing here limits it to 0..100, so a negative or larger value is kept.
	 */
	private int creditSqueezePerc;
	private int delinquentMarkAfter;
	private int financeChargeDays;
	private int financeChargePutOn;
	/**
	 * Held by reference, so later changes to the same Address object show through this record as
	 * well.
	 */
	private Address invoiceAddress;
	private boolean mergePDF;
	/**
	 * An int code kept apart from payByCustomer below; setting one leaves the other unchanged.
	 */
	private int payByCustomerType;
	private PaymentTerms paymentTerms;
	private int printInvoice;
	private boolean sendDirectInvoiceByEmail;
	/**
	 * sendInvoiceBy, sendInvoiceByEmail and sendDirectInvoiceByEmail are three independent fields;
	 * this class does not make them agree.
	 */
	private int sendInvoiceBy;
	private boolean sendInvoiceByEmail;
	/**
	 * Likewise, sendStatement and sendStatementByEMail are set separately.
	 */
	private int sendStatement;
	private int statementCopies;
	/**
	 * statementLayout and consolidatedInvoiceLayout below are separate FormLayout references, each
	 * null until set.
	 */
	private FormLayout statementLayout;
	private boolean statementPerCustomer;
	private ContactPerson contactPerson;
	private int emailConsolidatedInvoice;
	private int generatePayment;
	private boolean sendStatementByEMail;
	/**
	 * bankAccount and ibanno are plain strings with no format check; either may be null or empty.
	 */
	private String bankAccount;
	private String ibanno;
	private Customer payByCustomer;
	/**
	 * java.sql.Date is mutable, and the getter and setter pass the same object, so changing a date
	 * after setting or reading it also changes this record's cut-off date.
	 */
	private Date statementCutOffDate;
	private InvoiceFrequency statementFrequency;
	/** The profile under which the payment gateway keeps the customer's card. */
	private String profileNumber;
	/**
	 * Two separate bank institutions are held; the laundry one is not filled from the general one.
	 */
	private BankInstitution bankInstitution;
	private BankInstitution laundryBankInstitution;
	private FormLayout consolidatedInvoiceLayout;

	/**
	 * Leaves the id to PersistentObject's no-argument constructor and every field at its default.
	 */
	public CustomerBillingInfo() {
		super();
	}

	/**
	 * Passes the id to PersistentObject; the billing fields still start at their defaults and must
	 * be set one by one.
	 */
	public CustomerBillingInfo(long id) {
		super(id);
	}

	public boolean isAttachInvoiceCopies() {
		return attachInvoiceCopies;
	}

	public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
		this.attachInvoiceCopies = attachInvoiceCopies;
	}

	public Employee getCollectionResponsible() {
		return collectionResponsible;
	}

	public void setCollectionResponsible(Employee collectionResponsible) {
		this.collectionResponsible = collectionResponsible;
	}

	public boolean isConsolidatedInvoice() {
		return consolidatedInvoice;
	}

	public void setConsolidatedInvoice(boolean consolidatedInvoice) {
		this.consolidatedInvoice = consolidatedInvoice;
	}

	public boolean isConsolidatedReportInv() {
		return consolidatedReportInv;
	}

	public void setConsolidatedReportInv(boolean consolidatedReportInv) {
		this.consolidatedReportInv = consolidatedReportInv;
	}

	public float getCreditLimit() {
		return creditLimit;
	}

	/**
	 * Any float is accepted, including negative values, NaN and infinity.
	 */
	public void setCreditLimit(float creditLimit) {
		this.creditLimit = creditLimit;
	}

	public int getCreditSqueezePerc() {
		return creditSqueezePerc;
	}

	public void setCreditSqueezePerc(int creditSqueezePerc) {
		this.creditSqueezePerc = creditSqueezePerc;
	}

	public int getDelinquentMarkAfter() {
		return delinquentMarkAfter;
	}

	public void setDelinquentMarkAfter(int delinquentMarkAfter) {
		this.delinquentMarkAfter = delinquentMarkAfter;
	}

	public int getFinanceChargeDays() {
		return financeChargeDays;
	}

	public void setFinanceChargeDays(int financeChargeDays) {
		this.financeChargeDays = financeChargeDays;
	}

	public int getFinanceChargePutOn() {
		return financeChargePutOn;
	}

	public void setFinanceChargePutOn(int financeChargePutOn) {
		this.financeChargePutOn = financeChargePutOn;
	}

	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public boolean isMergePDF() {
		return mergePDF;
	}

	public void setMergePDF(boolean mergePDF) {
		this.mergePDF = mergePDF;
	}

	public int getPayByCustomerType() {
		return payByCustomerType;
	}

	public void setPayByCustomerType(int payByCustomerType) {
		this.payByCustomerType = payByCustomerType;
	}

	public PaymentTerms getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(PaymentTerms paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public int getPrintInvoice() {
		return printInvoice;
	}

	public void setPrintInvoice(int printInvoice) {
		this.printInvoice = printInvoice;
	}

	public boolean isSendDirectInvoiceByEmail() {
		return sendDirectInvoiceByEmail;
	}

	public void setSendDirectInvoiceByEmail(boolean sendDirectInvoiceByEmail) {
		this.sendDirectInvoiceByEmail = sendDirectInvoiceByEmail;
	}

	public int getSendInvoiceBy() {
		return sendInvoiceBy;
	}

	public void setSendInvoiceBy(int sendInvoiceBy) {
		this.sendInvoiceBy = sendInvoiceBy;
	}

	public boolean isSendInvoiceByEmail() {
		return sendInvoiceByEmail;
	}

	public void setSendInvoiceByEmail(boolean sendInvoiceByEmail) {
		this.sendInvoiceByEmail = sendInvoiceByEmail;
	}

	public int getSendStatement() {
		return sendStatement;
	}

	public void setSendStatement(int sendStatement) {
		this.sendStatement = sendStatement;
	}

	public int getStatementCopies() {
		return statementCopies;
	}

	public void setStatementCopies(int statementCopies) {
		this.statementCopies = statementCopies;
	}

	public FormLayout getStatementLayout() {
		return statementLayout;
	}

	public void setStatementLayout(FormLayout statementLayout) {
		this.statementLayout = statementLayout;
	}

	public boolean isStatementPerCustomer() {
		return statementPerCustomer;
	}

	public void setStatementPerCustomer(boolean statementPerCustomer) {
		this.statementPerCustomer = statementPerCustomer;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public int getEmailConsolidatedInvoice() {
		return emailConsolidatedInvoice;
	}

	public void setEmailConsolidatedInvoice(int emailConsolidatedInvoice) {
		this.emailConsolidatedInvoice = emailConsolidatedInvoice;
	}

	public int getGeneratePayment() {
		return generatePayment;
	}

	public void setGeneratePayment(int generatePayment) {
		this.generatePayment = generatePayment;
	}

	public boolean isSendStatementByEMail() {
		return sendStatementByEMail;
	}

	public void setSendStatementByEMail(boolean sendStatementByEMail) {
		this.sendStatementByEMail = sendStatementByEMail;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getIbanno() {
		return ibanno;
	}

	public void setIbanno(String ibanno) {
		this.ibanno = ibanno;
	}

	public Customer getPayByCustomer() {
		return payByCustomer;
	}

	/**
	 * Stores the Customer reference as given, so the same instance may be shared with other
	 * records.
	 */
	public void setPayByCustomer(Customer payByCustomer) {
		this.payByCustomer = payByCustomer;
	}

	public Date getStatementCutOffDate() {
		return statementCutOffDate;
	}

	public void setStatementCutOffDate(Date statementCutOffDate) {
		this.statementCutOffDate = statementCutOffDate;
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public InvoiceFrequency getStatementFrequency() {
		return statementFrequency;
	}

	public void setStatementFrequency(InvoiceFrequency statementFrequency) {
		this.statementFrequency = statementFrequency;
	}

	public BankInstitution getBankInstitution() {
		return bankInstitution;
	}

	public void setBankInstitution(BankInstitution bankInstitution) {
		this.bankInstitution = bankInstitution;
	}

	public BankInstitution getLaundryBankInstitution() {
		return laundryBankInstitution;
	}

	public void setLaundryBankInstitution(BankInstitution laundryBankInstitution) {
		this.laundryBankInstitution = laundryBankInstitution;
	}

	public FormLayout getConsolidatedInvoiceLayout() {
		return consolidatedInvoiceLayout;
	}

	public void setConsolidatedInvoiceLayout(FormLayout consolidatedInvoiceLayout) {
		this.consolidatedInvoiceLayout = consolidatedInvoiceLayout;
	}
}
