package obvatia.bl.billing;

import java.io.Serializable;

/**
 * How a payment that the card gateway approved is posted (ProcessCreditCardTransactionElectronicPayment
 * .processPaymentAfterSettle): the amount, the payment reference, the payment type and origin of the payment's AR
 * transaction, its remittance identification, the origin of its cash applications and the payment type of its remit
 * batch.
 */
public class PaymentProcessingDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * In processPaymentAfterSettle the reference becomes the payment's remark. The amount becomes
	 * the remit batch total and the payment amount, and it also caps what is applied to the
	 * debits.
	 */
	private String paymentReference;
	private double amount;
	/**
	 * There are two payment types because the remit batch and the AR transaction each take their
	 * own. The cash application origin is a byte, not an int.
	 */
	private byte cashApplicationOrigin;
	private int arTransactionPaymentType;
	private int arTransactionOrigin;
	private String remitIdentification;
	private int remitBatchPaymentType;

	public String getPaymentReference() {
		return paymentReference;
	}

	public void setPaymentReference(String paymentReference) {
		this.paymentReference = paymentReference;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public byte getCashApplicationOrigin() {
		return cashApplicationOrigin;
	}

	public void setCashApplicationOrigin(byte cashApplicationOrigin) {
		this.cashApplicationOrigin = cashApplicationOrigin;
	}

	public int getArTransactionPaymentType() {
		return arTransactionPaymentType;
	}

	public void setArTransactionPaymentType(int arTransactionPaymentType) {
		this.arTransactionPaymentType = arTransactionPaymentType;
	}

	public int getArTransactionOrigin() {
		return arTransactionOrigin;
	}

	public void setArTransactionOrigin(int arTransactionOrigin) {
		this.arTransactionOrigin = arTransactionOrigin;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}

	public int getRemitBatchPaymentType() {
		return remitBatchPaymentType;
	}

	public void setRemitBatchPaymentType(int remitBatchPaymentType) {
		this.remitBatchPaymentType = remitBatchPaymentType;
	}
}
