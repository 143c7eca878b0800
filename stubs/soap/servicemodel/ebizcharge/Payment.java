/*
 * Holds the customer, lookup key, payment method, amount and paid date of one received payment as
 * plain fields with getters and setters.
 */
package soap.servicemodel.ebizcharge;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for a payment that the service received through a web form (the eBizCharge payment SOAP
 * service is an outside server, see EBizService).
 */
public class Payment {

	private String customerId;
	private String transactionLookupKey;
	private String paymentMethodInternalId;
	private BigDecimal paymentAmount;
	private XMLGregorianCalendar datePaid;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(String transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public String getPaymentMethodInternalId() {
		return paymentMethodInternalId;
	}

	public void setPaymentMethodInternalId(String paymentMethodInternalId) {
		this.paymentMethodInternalId = paymentMethodInternalId;
	}

	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public XMLGregorianCalendar getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(XMLGregorianCalendar datePaid) {
		this.datePaid = datePaid;
	}
}
