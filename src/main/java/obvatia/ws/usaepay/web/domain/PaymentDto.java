package obvatia.ws.usaepay.web.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A payment received through a web form of the payment service: the customer, the lookup key of
 * the form request, the payment method, the amount and when it was paid.
 */
public class PaymentDto implements Serializable {
	/**
	 * Fixed at 1 so that a serialized payment can be read back by a build whose class has the same
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String customerId;
	private String transactionLookupKey;
	private String paymentMethodInternalId;
	/**
	 * BigDecimal keeps amounts such as 0.10 exact, with no binary rounding; null until set.
	 */
	private BigDecimal paymentAmount;
	/**
	 * Null until set; Timestamp keeps the fraction of a second of an SQL timestamp.
	 */
	private Timestamp datePaid;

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

	public Timestamp getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(Timestamp datePaid) {
		this.datePaid = datePaid;
	}
}
