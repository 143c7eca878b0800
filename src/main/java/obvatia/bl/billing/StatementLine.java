/*
 * A bean that holds one statement line and has no logic beyond its getters and setters. It keeps
 * references to the statement header, the line type, the delivery customer and the transaction,
 * next to plain copies of reference, date, debit/credit marker, amount and percentage.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

import java.sql.Date;

/**
 * A line of a statement (STATEMENTLINE): the statement's header, the invoice line type and the
 * delivery customer of the line, the accounts receivable transaction that it shows with its type,
 * reference, date, debit/credit and amount.
 */
public class StatementLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private InvoiceHeader statementHeader;
	private InvoiceLineType invoiceLineType;
	private CustomerLink delToCustomer;
	/**
	 * Holds the transaction's type, not the transaction itself, which sits in aRTransaction, so
	 * the pair transaction/aRTransaction is easy to mix up when mapping columns.
	 */
	private ARTransactionType transaction;
	private String transactionReference;
	private Date transactionDate;
	/**
	 * Kept as a String and not as a sign on amount, so amount and this marker are set separately
	 * and this class never checks that they agree.
	 */
	private String debitCredit;
	private double amount;
	/**
	 * Stored independently of amount; nothing here derives one from the other.
	 */
	private double percentage;
	private ARTransaction aRTransaction;

	/**
	 * Delegates with ID -1L, as the other billing classes here do for their no-argument
	 * constructors.
	 */
	public StatementLine() {
		this(-1L);
	}

	public StatementLine(long id) {
		super(id);
	}

	public InvoiceHeader getStatementHeader() {
		return statementHeader;
	}

	public void setStatementHeader(InvoiceHeader statementHeader) {
		this.statementHeader = statementHeader;
	}

	public InvoiceLineType getInvoiceLineType() {
		return invoiceLineType;
	}

	public void setInvoiceLineType(InvoiceLineType invoiceLineType) {
		this.invoiceLineType = invoiceLineType;
	}

	public CustomerLink getDelToCustomer() {
		return delToCustomer;
	}

	public void setDelToCustomer(CustomerLink delToCustomer) {
		this.delToCustomer = delToCustomer;
	}

	public ARTransactionType getTransaction() {
		return transaction;
	}

	public void setTransaction(ARTransactionType transaction) {
		this.transaction = transaction;
	}

	public String getTransactionReference() {
		return transactionReference;
	}

	public void setTransactionReference(String transactionReference) {
		this.transactionReference = transactionReference;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	/**
	 * JavaBeans introspection keeps the name ARTransaction as is because its first two letters are
	 * capitals, so the bean property is ARTransaction even though the field is aRTransaction.
	 */
	public ARTransaction getARTransaction() {
		return aRTransaction;
	}

	public void setARTransaction(ARTransaction aRTransaction) {
		this.aRTransaction = aRTransaction;
	}
}
