/*
 * Carries one credit card payment request as a persistent object. It links the business unit,
 * invoice header, AR transaction, bill-to customer link and customer, and holds the card profile
 * number and merchant ID as strings. The int fields origin, status and approvalStatus start at 0
 * and take whatever values callers set. Only the class comment gives meanings, for some origin and
 * status values. The later fields, procStatus through txRefNum, are stored and returned unchanged,
 * with no rules between them.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A credit card payment to take (CREDITCARDTRANSACTION): for an invoice or statement and its payment AR transaction,
 * with the customer's card profile and the business unit's merchant, its origin (4: statement generation), its status
 * (0: to process) and when it was last exported.
 */
public class CreditCardTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A date without time of day; lastExportTimestamp below keeps the time.
	 */
	private Date creationDate;
	private BusinessUnit businessUnit;
	/**
	 * An int code; nothing here checks it against the values the class comment names.
	 */
	private int origin;
	private InvoiceHeader invoiceHeader;
	/**
	 * Held apart from invoiceHeader; neither is derived from the other.
	 */
	private ARTransaction artransaction;
	/**
	 * Stored as text and passed through unchanged.
	 */
	private String profileNumber;
	private String merchantID;
	/**
	 * 0 for every new instance until setStatus is called.
	 */
	private int status;
	/**
	 * Null until set; a later export overwrites it, so only one timestamp is kept.
	 */
	private Timestamp lastExportTimestamp;
	/**
	 * An int kept next to the string procStatus; the two are set separately.
	 */
	private int approvalStatus;
	private String procStatus;
	private String procStatusMessage;
	private String authorizationCode;
	private String txRefNum;
	/** The bill-to customer of the invoice or statement, and the amount still open on it (as loaded). */
	private CustomerLink billToCustomerLink;
	/**
	 * A double like the other amounts; nothing here updates it after it is set.
	 */
	private double amount;
	/**
	 * Kept next to billToCustomerLink; the setters do not derive one from the other.
	 */
	private Customer customer;

	/**
	 * Passes -1 to the ID constructor.
	 */
	public CreditCardTransaction() {
		this(-1L);
	}

	public CreditCardTransaction(long id) {
		super(id);
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public ARTransaction getArtransaction() {
		return artransaction;
	}

	public void setArtransaction(ARTransaction artransaction) {
		this.artransaction = artransaction;
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getLastExportTimestamp() {
		return lastExportTimestamp;
	}

	public void setLastExportTimestamp(Timestamp lastExportTimestamp) {
		this.lastExportTimestamp = lastExportTimestamp;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getProcStatus() {
		return procStatus;
	}

	public void setProcStatus(String procStatus) {
		this.procStatus = procStatus;
	}

	public String getProcStatusMessage() {
		return procStatusMessage;
	}

	public void setProcStatusMessage(String procStatusMessage) {
		this.procStatusMessage = procStatusMessage;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getTxRefNum() {
		return txRefNum;
	}

	public void setTxRefNum(String txRefNum) {
		this.txRefNum = txRefNum;
	}

	public CustomerLink getBillToCustomerLink() {
		return billToCustomerLink;
	}

	public void setBillToCustomerLink(CustomerLink billToCustomerLink) {
		this.billToCustomerLink = billToCustomerLink;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
