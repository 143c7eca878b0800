/*
 * Copies the fields of an EbizWebFormDto onto a new service EbizWebForm, which getEbizWebFormURL
 * then sends. The customer id and the lookup key become strings, dates become XML calendars,
 * amounts become BigDecimal, and the result-page value is cast to int. Any failure while copying
 * is rethrown as CreditCardTransactionUSAEPayWebProcessException carrying only the cause's
 * message.
 */
package obvatia.ws.usaepay.web.adapter;

import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.util.ABSServerUtils;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;

import java.math.BigDecimal;

import soap.servicemodel.ebizcharge.EbizWebForm;

public class EbizWebFormAdapter implements IUsaEPayWebAdapter<EbizWebFormDto, EbizWebForm>{

	@Override
	public EbizWebForm convert(EbizWebFormDto ebizWebFormDto) throws CreditCardTransactionUSAEPayWebProcessException {
		EbizWebForm serviceEbizWebForm = new EbizWebForm();

		try {
			serviceEbizWebForm.setEmailAddress(ebizWebFormDto.getEmailAddress());
			serviceEbizWebForm.setSendEmailToCustomer(ebizWebFormDto.isSendEmailToCustomer());
			// The id is sent as its String.valueOf text, the same form the client uses as the
			// customer number in payment searches.
			serviceEbizWebForm.setCustomerId(String.valueOf(ebizWebFormDto.getCustomerId()));
			serviceEbizWebForm.setCustFullName(ebizWebFormDto.getCustFullName());
			serviceEbizWebForm.setInvoiceNumber(ebizWebFormDto.getInvoiceNumber());
			serviceEbizWebForm.setPoNum(ebizWebFormDto.getPoNum());
			// Both dates go through ABSServerUtils.fromDateToXMLGregorianCalendar, so a failure
			// there ends the whole conversion.
			serviceEbizWebForm.setDate(ABSServerUtils.fromDateToXMLGregorianCalendar(ebizWebFormDto.getDate()));
			serviceEbizWebForm.setDueDate(ABSServerUtils.fromDateToXMLGregorianCalendar(ebizWebFormDto.getDueDate()));
			// When given a double, BigDecimal.valueOf uses its shortest decimal text, so 19.99
			// stays exactly 19.99 rather than the long binary expansion.
			serviceEbizWebForm.setTotalAmount(BigDecimal.valueOf(ebizWebFormDto.getTotalAmount()));
			serviceEbizWebForm.setAmountDue(BigDecimal.valueOf(ebizWebFormDto.getAmountDue()));
			serviceEbizWebForm.setTaxAmount(BigDecimal.valueOf(ebizWebFormDto.getTaxAmount()));
			serviceEbizWebForm.setDescription(ebizWebFormDto.getDescription());
			serviceEbizWebForm.setApprovedURL(ebizWebFormDto.getApprovedURL());
			serviceEbizWebForm.setDeclinedURL(ebizWebFormDto.getDeclinedURL());
			serviceEbizWebForm.setErrorURL(ebizWebFormDto.getErrorURL());
			// The cast narrows the DTO value to the int this form field takes.
			serviceEbizWebForm.setDisplayDefaultResultPage((int)ebizWebFormDto.getDisplayDefaultResultPage());
			serviceEbizWebForm.setSavePaymentMethod(ebizWebFormDto.isSavePaymentMethod());
			serviceEbizWebForm.setShowSavedPaymentMethods(ebizWebFormDto.isShowSavedPaymentMethods());
			serviceEbizWebForm.setCountryCode(ebizWebFormDto.getCountryCode());
			serviceEbizWebForm.setCurrencyCode(ebizWebFormDto.getCurrencyCode());
			serviceEbizWebForm.setProcessingCommand(ebizWebFormDto.getProcessingCommand());
			serviceEbizWebForm.setSoftwareId(ebizWebFormDto.getSoftwareId());
			// This text must match the value that searchEbizWebFormReceivedPayments filters on
			// later, which it builds the same way with String.valueOf.
			serviceEbizWebForm.setTransactionLookupKey(String.valueOf(ebizWebFormDto.getTransactionLookupKey()));
			serviceEbizWebForm.setClerk(ebizWebFormDto.getClerk());
			serviceEbizWebForm.setPayByType(ebizWebFormDto.getPayByType());
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());			
		}
		
		return serviceEbizWebForm;
	}

}
