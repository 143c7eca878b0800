/*
 * Holds one accounts receivable transaction as a plain bean: its amounts, its links to customer,
 * invoice, route, remittance batch and balance, and its detail rows. The early payment check is
 * the only derived value. It reads the linked invoice header's date and discount days and compares
 * them with the system clock. The detail list is created empty with the object and only grows
 * through addARTransactionDetail, so getAllARTransactionDetails never returns null.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * A transaction of the accounts receivable (ARTRANSACTION): the debit of an invoice, a payment,
 * a credit, that statement lines and cash applications refer to. The amount applied so far is
 * totalAppliedAmount; a transaction stays open (isOpen_YN) until it is closed.
 */
public class ARTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Two separate business unit references are kept, and nothing here ties processBusinessUnit to
	 * businessUnit, so the two may differ.
	 */
	private BusinessUnit businessUnit;
	private BusinessUnit processBusinessUnit;
	/**
	 * The accessors keep the capital K (getBillToCustomerLinK), unlike the delivery-to link and
	 * ARTransactionShadow's getBillToCustomerLink, so mapping code must use them as spelled.
	 */
	private CustomerLink billToCustomerLinK;
	private CustomerLink delToCustomerLink;
	private Date artransactionDate;
	/**
	 * Held as text, as ARTransactionType holds its own "D" or "C"; the two are separate fields and
	 * nothing here keeps them equal.
	 */
	private String debitCredit;
	private ARTransactionType aRTransactionType;
	private Currency currency;
	/**
	 * A second currency reference stored beside currency; no conversion between the two happens
	 * here.
	 */
	private Currency plantCountryCurrency;
	private double amount;
	/**
	 * Set independently of amount; nothing here checks that the applied amount stays within the
	 * amount.
	 */
	private double totalAppliedAmount;
	private double taxAmount;
	/**
	 * The payment type number; ARTransactionPaymentTypeDescription turns 0 to 14 into a
	 * description and any other number into its digits.
	 */
	private int paymenttype;
	private RemitBatch remitBatch;
	/**
	 * Kept as a plain ID, unlike parentARTransaction, which is an object reference.
	 */
	private long originalArtransaction;
	private int origin;
	/**
	 * invoiceNumber and invoiceHeader are stored separately; isInvoiceInEarlyPaymentTerm reads
	 * only invoiceHeader.
	 */
	private long invoiceNumber;
	private InvoiceHeader invoiceHeader;
	private String remitIdentification;
	private String remark;
	private Route route;
	private int exportStatus;
	private ARTransaction parentARTransaction;
	private Client clientLink;
	private double discount;
	private boolean discounted;
	private ARBalance aRBalance;
	/**
	 * Created empty here so addARTransactionDetail can always append; the getter hands out this
	 * same list, so changes made through it change the transaction.
	 */
	private List<ARTransactionDetail> arTransactionDetails = new ArrayList<ARTransactionDetail>();
	/**
	 * A new transaction starts open until setIsOpen_YN(false) is called.
	 */
	private boolean isOpen_YN = true;

	public ARTransaction() {
		this(-1L);
	}

	public ARTransaction(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public CustomerLink getBillToCustomerLinK() {
		return billToCustomerLinK;
	}

	public void setBillToCustomerLinK(CustomerLink billToCustomerLinK) {
		this.billToCustomerLinK = billToCustomerLinK;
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

	public ARTransactionType getARTransactionType() {
		return aRTransactionType;
	}

	public void setARTransactionType(ARTransactionType aRTransactionType) {
		this.aRTransactionType = aRTransactionType;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public Currency getPlantCountryCurrency() {
		return plantCountryCurrency;
	}

	public void setPlantCountryCurrency(Currency plantCountryCurrency) {
		this.plantCountryCurrency = plantCountryCurrency;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalAppliedAmount() {
		return totalAppliedAmount;
	}

	public void setTotalAppliedAmount(double totalAppliedAmount) {
		this.totalAppliedAmount = totalAppliedAmount;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public int getPaymenttype() {
		return paymenttype;
	}

	public void setPaymenttype(int paymenttype) {
		this.paymenttype = paymenttype;
	}

	public RemitBatch getRemitBatch() {
		return remitBatch;
	}

	public void setRemitBatch(RemitBatch remitBatch) {
		this.remitBatch = remitBatch;
	}

	public long getOriginalArtransaction() {
		return originalArtransaction;
	}

	public void setOriginalArtransaction(long originalArtransaction) {
		this.originalArtransaction = originalArtransaction;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public int getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(int exportStatus) {
		this.exportStatus = exportStatus;
	}

	public ARTransaction getParentARTransaction() {
		return parentARTransaction;
	}

	public void setParentARTransaction(ARTransaction parentARTransaction) {
		this.parentARTransaction = parentARTransaction;
	}

	public Client getClientLink() {
		return clientLink;
	}

	public void setClientLink(Client clientLink) {
		this.clientLink = clientLink;
	}

	/** The details that the delegate stores with the transaction (by their dbFlag). */
	public List<ARTransactionDetail> getAllARTransactionDetails() {
		return arTransactionDetails;
	}

	public void addARTransactionDetail(ARTransactionDetail detail) {
		arTransactionDetails.add(detail);
	}

	/** The early payment discount booked on the transaction. */
	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public boolean isDiscounted() {
		return discounted;
	}

	public void setDiscounted(boolean discounted) {
		this.discounted = discounted;
	}

	public ARBalance getARBalance() {
		return aRBalance;
	}

	public void setARBalance(ARBalance aRBalance) {
		this.aRBalance = aRBalance;
	}

	/**
	 * Whether today is within the payment discount days of the transaction's invoice (counted from the invoice
	 * date); false without an invoice or its date.
	 */
	public boolean isInvoiceInEarlyPaymentTerm() {
		// Without an invoice or its date the term cannot be computed, so the check answers false
		// instead of failing.
		if (invoiceHeader == null || invoiceHeader.getInvoiceDate() == null)
			return false;
		// The last discount day in milliseconds is the invoice date plus the discount days times
		// 86,400,000 ms. For example, an invoice dated midnight of day 0 with 10 discount days
		// gives midnight of day 10. The long literal keeps the product in long arithmetic.
		long lastDay = invoiceHeader.getInvoiceDate().getTime() + invoiceHeader.getPaymentDiscountDays() * 86400000L;
		// One more day is added so the whole last day counts: with the numbers above, the result
		// stays true until midnight at the start of day 11.
		return System.currentTimeMillis() < lastDay + 86400000L;
	}

	public boolean isOpen_YN() {
		return isOpen_YN;
	}

	/**
	 * Pairs with isOpen_YN(); this flag is all that closing involves here, and the amounts are
	 * left as they are.
	 */
	public void setIsOpen_YN(boolean isOpen_YN) {
		this.isOpen_YN = isOpen_YN;
	}
}
