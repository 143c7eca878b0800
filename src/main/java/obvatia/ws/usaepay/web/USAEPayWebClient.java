/*
 * Wraps the EBizService SOAP port for three operations: registering a customer, getting a hosted
 * web-form URL, and searching payments received through that form. The constructor builds the port
 * from the eBizService.wsdl classpath resource and fills one SecurityToken that every later call
 * sends. Each operation converts its input with an adapter, calls the port, and turns failures
 * into CreditCardTransactionUSAEPayWebProcessException, using a CreditCardTransaction_Res message
 * or the cause's message.
 */
package obvatia.ws.usaepay.web;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.util.ABSCripto;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;
import obvatia.ws.usaepay.web.adapter.CustomerAdapter;
import obvatia.ws.usaepay.web.adapter.EbizWebFormAdapter;
import obvatia.ws.usaepay.web.adapter.PaymentAdapter;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import soap.servicemodel.ebizcharge.ArrayOfPayment;
import soap.servicemodel.ebizcharge.ArrayOfSearchFilter;
import soap.servicemodel.ebizcharge.CustomerResponse;
import soap.servicemodel.ebizcharge.EBizService;
import soap.servicemodel.ebizcharge.EbizWebForm;
import soap.servicemodel.ebizcharge.IeBizService;
import soap.servicemodel.ebizcharge.Payment;
import soap.servicemodel.ebizcharge.SearchFilter;
import soap.servicemodel.ebizcharge.SecurityToken;

public class USAEPayWebClient {

	/**
	 * addCustomer treats this error code as an already registered customer and looks the customer
	 * up instead of throwing.
	 */
	public final static int ERROR_CODE_CUSTOMER_EXISTS = 2;

	private IeBizService eBizService;
	
	/**
	 * Built once in the constructor and sent unchanged with every service call this instance
	 * makes.
	 */
	private SecurityToken securityToken;
	
	private ABSResourceBundle res;
	
	public USAEPayWebClient(PlantCreditCardEBC plantCreditCardEBC) throws Exception {
		// The WSDL is read from the class loader of EBizService, so creating the port needs no
		// remote description.
		URL wsdlLocation = EBizService.class.getClassLoader().getResource("eBizService.wsdl");
		EBizService service = new EBizService(wsdlLocation);
		eBizService = service.getEBizService();

		securityToken = new SecurityToken();
		// An environment value of 1 selects the SecurityID, UserID and Password getters; any other
		// value selects the Test getters. Each value is passed through ABSCripto.decryptPassword
		// before it goes into the token.
		if (plantCreditCardEBC.getEnvironment() == 1) {
			securityToken.setSecurityId(ABSCripto.decryptPassword(plantCreditCardEBC.getSecurityID()));
			securityToken.setUserId(ABSCripto.decryptPassword(plantCreditCardEBC.getUserID()));
			securityToken.setPassword(ABSCripto.decryptPassword(plantCreditCardEBC.getPassword()));
		} else {
			securityToken.setSecurityId(ABSCripto.decryptPassword(plantCreditCardEBC.getTestSecurityID()));
			securityToken.setUserId(ABSCripto.decryptPassword(plantCreditCardEBC.getTestUserID()));
			securityToken.setPassword(ABSCripto.decryptPassword(plantCreditCardEBC.getTestPassword()));
		}
		res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
	}

	/**
	 * Returns the service's internal id for the customer; on a duplicate, the id is read back with
	 * getCustomer, keyed by the customer number as text.
	 */
	public String addCustomer(Customer customer) throws CreditCardTransactionUSAEPayWebProcessException {
		CustomerAdapter customerAdapter = new CustomerAdapter();
		String customerInternalId = null;
		soap.servicemodel.ebizcharge.Customer webCustomer = customerAdapter.convert(customer);
		try {
			CustomerResponse response = eBizService.addCustomer(securityToken, webCustomer);
			// A non-empty error string means failure; a null or empty one means success, and the
			// response then carries the id.
			if (response.getError() != null && !response.getError().isEmpty()) {
				if (response.getErrorCode() == ERROR_CODE_CUSTOMER_EXISTS) {
					// Customer exists, proceed to just get Customer's Internal ID
					soap.servicemodel.ebizcharge.Customer ebizCustomer = eBizService.getCustomer(securityToken, String.valueOf(customer.getNumber()), null);
					customerInternalId = ebizCustomer.getCustomerInternalId();
				} else {
					// The detail joins code and text as "code / error", e.g. code 5 with error
					// "Invalid" gives "5 / Invalid".
					throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgExceptionOccurredWhileTryingToAddCustomer"), 
																				(response.getErrorCode() + " / " + response.getError()));
				}
			} else {
				customerInternalId = response.getCustomerInternalId();
			}			
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());			
		}
		return customerInternalId;
	}

	/**
	 * The adapter runs outside the try, so its exception propagates as is; a service failure is
	 * wrapped with the bundle message and the cause's message as detail.
	 */
	public String getEbizWebFormURL(EbizWebFormDto ebizWebFormDto) throws CreditCardTransactionUSAEPayWebProcessException{
		EbizWebFormAdapter ebizWebFormAdapter = new EbizWebFormAdapter();
		EbizWebForm ebizWebForm = ebizWebFormAdapter.convert(ebizWebFormDto);
		String url = null;
		try {
			url = eBizService.getEbizWebFormURL(securityToken, ebizWebForm);
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgExceptionOccurredWhileTryingToGetEbizWebFormURL"), exc.getMessage());			
		}
		return url;
	}
	
	/**
	 * Returns payments for one customer and one transaction lookup key, dated from
	 * fromPaymentRequestDateTime up to one minute after the current local time.
	 */
	public List<PaymentDto> searchEbizWebFormReceivedPayments(long customerNumber, Timestamp fromPaymentRequestDateTime, long transactionLookupKey) throws CreditCardTransactionUSAEPayWebProcessException{
		List<PaymentDto> paymentList = new ArrayList<PaymentDto>();
		try {
			ArrayOfSearchFilter searchFilters = new ArrayOfSearchFilter();
			SearchFilter searchFilter = new SearchFilter();
			// One exact-match filter on the key's decimal text, e.g. 12345 becomes "12345", the
			// same text EbizWebFormAdapter sends when the form is created.
			searchFilter.setFieldName("TransactionLookupKey");
			searchFilter.setComparisonOperator("eq");
			searchFilter.setFieldValue(String.valueOf(transactionLookupKey));
			searchFilters.getSearchFilter().add(searchFilter);
											// SearchFilters, Skip, Limit, PaymentMethodInternalIds
			ArrayOfPayment payments = eBizService.searchEbizWebFormReceivedPayments(securityToken, String.valueOf(customerNumber), 
																						ABSServerUtils.fromTimestampToXMLGregorianCalendar(fromPaymentRequestDateTime),
																						ABSServerUtils.fromTimestampToXMLGregorianCalendar(Timestamp.valueOf(LocalDateTime.now().plusMinutes(1))), 
																						searchFilters, 0, 1000, null);
			// Payments are converted in the order returned; no matches give an empty list.
			PaymentAdapter paymentAdapter = new PaymentAdapter();
			for (Payment payment : payments.getPayment()) {
				paymentList.add(paymentAdapter.convert(payment));
			}
		} catch (Exception exc) {
			// The bundle message and the cause's message are joined into one string with no
			// separator.
			throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgExceptionOccurredWhileTryingToSearchEbizWebFormReceivedPayments") + exc.getMessage());			
		}
		return paymentList;
	}
}
