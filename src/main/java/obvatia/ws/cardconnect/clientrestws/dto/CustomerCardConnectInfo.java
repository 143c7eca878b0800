package obvatia.ws.cardconnect.clientrestws.dto;

import java.io.Serializable;

/**
 * What the card gateway needs of the customer that pays: the profile under which the gateway keeps its card or bank
 * account, its payment type (12 a bank account, ACH; otherwise a card) and the remittance identification of its
 * payments.
 */
public class CustomerCardConnectInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String profileNumber;
	/**
	 * 12 marks a bank account (ACH); any other value means a card, including the 0 of a field
	 * never set.
	 */
	private int customerPaymentType;
	private String remitIdentification;

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public int getCustomerPaymentType() {
		return customerPaymentType;
	}

	public void setCustomerPaymentType(int customerPaymentType) {
		this.customerPaymentType = customerPaymentType;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}
}
