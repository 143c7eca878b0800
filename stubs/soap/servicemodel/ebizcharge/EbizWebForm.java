/*
 * Holds the hosted form's payer, invoice, amounts, result URLs and options as plain fields set one
 * by one; only the customer id and amount due can be read back.
 */
package soap.servicemodel.ebizcharge;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the hosted payment form that the service shows a customer: who pays, what, and
 * where the customer goes afterwards (the eBizCharge payment SOAP service is an outside server, see
 * EBizService).
 */
public class EbizWebForm {

	private String emailAddress;
	private boolean sendEmailToCustomer;
	private String customerId;
	private String custFullName;
	private String invoiceNumber;
	private String poNum;
	private XMLGregorianCalendar date;
	private XMLGregorianCalendar dueDate;
	private BigDecimal totalAmount;
	private BigDecimal amountDue;
	private BigDecimal taxAmount;
	private String description;
	private String approvedURL;
	private String declinedURL;
	private String errorURL;
	private int displayDefaultResultPage;
	private boolean savePaymentMethod;
	private boolean showSavedPaymentMethods;
	private String countryCode;
	private String currencyCode;
	private String processingCommand;
	private String softwareId;
	private String transactionLookupKey;
	private String clerk;
	private String payByType;

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setSendEmailToCustomer(boolean sendEmailToCustomer) {
		this.sendEmailToCustomer = sendEmailToCustomer;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustFullName(String custFullName) {
		this.custFullName = custFullName;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setPoNum(String poNum) {
		this.poNum = poNum;
	}

	public void setDate(XMLGregorianCalendar date) {
		this.date = date;
	}

	public void setDueDate(XMLGregorianCalendar dueDate) {
		this.dueDate = dueDate;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(BigDecimal amountDue) {
		this.amountDue = amountDue;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setApprovedURL(String approvedURL) {
		this.approvedURL = approvedURL;
	}

	public void setDeclinedURL(String declinedURL) {
		this.declinedURL = declinedURL;
	}

	public void setErrorURL(String errorURL) {
		this.errorURL = errorURL;
	}

	public void setDisplayDefaultResultPage(int displayDefaultResultPage) {
		this.displayDefaultResultPage = displayDefaultResultPage;
	}

	public void setSavePaymentMethod(boolean savePaymentMethod) {
		this.savePaymentMethod = savePaymentMethod;
	}

	public void setShowSavedPaymentMethods(boolean showSavedPaymentMethods) {
		this.showSavedPaymentMethods = showSavedPaymentMethods;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setProcessingCommand(String processingCommand) {
		this.processingCommand = processingCommand;
	}

	public void setSoftwareId(String softwareId) {
		this.softwareId = softwareId;
	}

	public void setTransactionLookupKey(String transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}

	public void setPayByType(String payByType) {
		this.payByType = payByType;
	}
}
