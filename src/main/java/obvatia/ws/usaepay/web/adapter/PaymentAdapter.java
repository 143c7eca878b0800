/*
 * Copies each field of a received Payment into a new PaymentDto, turning the XML calendar date
 * into a SQL timestamp. Any failure during the copy leaves as the payment web process exception,
 * carrying only the message of the failure.
 */
package obvatia.ws.usaepay.web.adapter;

import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.sql.Timestamp;

import soap.servicemodel.ebizcharge.Payment;

/**
 * A payment that the payment service received through a web form, as the application reads it.
 */
public class PaymentAdapter implements IUsaEPayWebAdapter<Payment, PaymentDto> {

	@Override
	public PaymentDto convert(Payment payment) throws CreditCardTransactionUSAEPayWebProcessException {
		try {
			PaymentDto paymentDto = new PaymentDto();
			paymentDto.setCustomerId(payment.getCustomerId());
			paymentDto.setTransactionLookupKey(payment.getTransactionLookupKey());
			paymentDto.setPaymentMethodInternalId(payment.getPaymentMethodInternalId());
			paymentDto.setPaymentAmount(payment.getPaymentAmount());
			// A missing paid date leaves datePaid null. A present date goes through a
			// GregorianCalendar to milliseconds since the epoch, which the Timestamp takes as they
			// are.
			if (payment.getDatePaid() != null) {
				paymentDto.setDatePaid(new Timestamp(payment.getDatePaid().toGregorianCalendar().getTimeInMillis()));
			}
			return paymentDto;
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}
	}
}
