/*
 * Keeps each value of one form request in a private field behind a getter and setter pair, with no
 * checks and no derived values. Whatever a caller sets is what is read back. Fields never set stay
 * at the Java defaults: null for text and dates, zero for numbers and false for flags.
 */
package obvatia.ws.usaepay.web.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * What the hosted payment form of the payment service is asked for: the customer and his e-mail,
 * the invoice with its amounts and dates, where the form goes after a payment (approved, declined,
 * error), how the payment is processed, and the lookup key under which the received payment is
 * found again.
 */
public class EbizWebFormDto implements Serializable {
	/**
	 * Fixed, so a serialized form of an older build still loads after fields are added or removed.
	 * Added fields then read as their defaults, and removed ones are ignored.
	 */
	private static final long serialVersionUID = 1L;

	private String emailAddress;
	/**
	 * Primitive, so an unset flag reads as false, never as unknown.
	 */
	private boolean sendEmailToCustomer;
	/**
	 * Numeric here, while CustomerAdapter registers the customer and PaymentDto reads the payment
	 * with the ID as text. A caller matching them converts one side, so 1042 here matches "1042"
	 * there.
	 */
	private long customerId;
	private String custFullName;
	private String invoiceNumber;
	private String poNum;
	/**
	 * The getters of date and dueDate return the stored Date object itself. Changing the returned
	 * object therefore changes this form's value as well.
	 */
	private Date date;
	private Date dueDate;
	/**
	 * The amounts are binary doubles, while PaymentDto keeps the paid amount as a BigDecimal. For
	 * 0.1, new BigDecimal(0.1) yields the exact binary value
	 * 0.1000000000000000055511151231257827..., whereas BigDecimal.valueOf(0.1) gives 0.1.
	 */
	private double totalAmount;
	private double amountDue;
	private double taxAmount;
	private String description;
	private String approvedURL;
	private String declinedURL;
	private String errorURL;
	private long displayDefaultResultPage;
	private boolean savePaymentMethod;
	private boolean showSavedPaymentMethods;
	private String countryCode;
	private String currencyCode;
	private String processingCommand;
	private String softwareId;
	/**
	 * Numeric here but text in PaymentDto, which is where the received payment is read back.
	 * Matching a payment to its form means comparing this number with that string, for example 5
	 * with "5".
	 */
	private long transactionLookupKey;
	private String clerk;
	private String payByType;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public boolean isSendEmailToCustomer() {
		return sendEmailToCustomer;
	}

	public void setSendEmailToCustomer(boolean sendEmailToCustomer) {
		this.sendEmailToCustomer = sendEmailToCustomer;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustFullName() {
		return custFullName;
	}

	public void setCustFullName(String custFullName) {
		this.custFullName = custFullName;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPoNum() {
		return poNum;
	}

	public void setPoNum(String poNum) {
		this.poNum = poNum;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApprovedURL() {
		return approvedURL;
	}

	public void setApprovedURL(String approvedURL) {
		this.approvedURL = approvedURL;
	}

	public String getDeclinedURL() {
		return declinedURL;
	}

	public void setDeclinedURL(String declinedURL) {
		this.declinedURL = declinedURL;
	}

	public String getErrorURL() {
		return errorURL;
	}

	public void setErrorURL(String errorURL) {
		this.errorURL = errorURL;
	}

	public long getDisplayDefaultResultPage() {
		return displayDefaultResultPage;
	}

	public void setDisplayDefaultResultPage(long displayDefaultResultPage) {
		this.displayDefaultResultPage = displayDefaultResultPage;
	}

	public boolean isSavePaymentMethod() {
		return savePaymentMethod;
	}

	public void setSavePaymentMethod(boolean savePaymentMethod) {
		this.savePaymentMethod = savePaymentMethod;
	}

	public boolean isShowSavedPaymentMethods() {
		return showSavedPaymentMethods;
	}

	public void setShowSavedPaymentMethods(boolean showSavedPaymentMethods) {
		this.showSavedPaymentMethods = showSavedPaymentMethods;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getProcessingCommand() {
		return processingCommand;
	}

	public void setProcessingCommand(String processingCommand) {
		this.processingCommand = processingCommand;
	}

	public String getSoftwareId() {
		return softwareId;
	}

	public void setSoftwareId(String softwareId) {
		this.softwareId = softwareId;
	}

	public long getTransactionLookupKey() {
		return transactionLookupKey;
	}

	/**
	 * Stores the key as given; nothing here checks that two forms carry different keys.
	 */
	public void setTransactionLookupKey(long transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public String getClerk() {
		return clerk;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}

	public String getPayByType() {
		return payByType;
	}

	/**
	 * Like every setter of this class, takes the value as it is, null included, with no check
	 * against the processing command or any other field.
	 */
	public void setPayByType(String payByType) {
		this.payByType = payByType;
	}
}
