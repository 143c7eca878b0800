package soap.servicemodel.ebizcharge;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.WebServiceException;

/**
 * Stand-in for the eBizCharge payment SOAP service, an outside server that keeps customers, shows
 * them hosted payment forms and records what they pay. Its port answers in this process, from the
 * calls it got: it registers customers, hands out a form URL under the address of the system
 * property ebizcharge.webform.url (this machine unless it is set), and finds received payments.
 * No customer pays here: the stand-in has received no payment, so every search answers unpaid,
 * unless a payment is recorded with recordReceivedPayment. Every call needs a security
 * token with a security ID, user and password.
 */
public class EBizService {

	public static final String WEB_FORM_URL_PROPERTY = "ebizcharge.webform.url";
	public static final String DEFAULT_WEB_FORM_URL = "http://localhost:8091/ebizcharge/webform";

	private static final int ERROR_CODE_INVALID_TOKEN = 1;
	private static final int ERROR_CODE_CUSTOMER_EXISTS = 2;

	private static final Map<String, Customer> customers = new ConcurrentHashMap<String, Customer>();
	private static final List<Payment> receivedPayments = new CopyOnWriteArrayList<Payment>();

	private final URL wsdlLocation;

	/**
	 * @param wsdlLocation the service description; the stand-in's port answers in this process
	 */
	public EBizService(URL wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public IeBizService getEBizService() {
		return new EBizServicePort();
	}

	/**
	 * Records a payment as received through a web form.
	 */
	public static void recordReceivedPayment(Payment payment) {
		receivedPayments.add(payment);
	}

	private static class EBizServicePort implements IeBizService {

		@Override
		public CustomerResponse addCustomer(SecurityToken securityToken, Customer customer) {
			CustomerResponse response = new CustomerResponse();
			if (!isValid(securityToken)) {
				response.setError("Invalid security token");
				response.setErrorCode(ERROR_CODE_INVALID_TOKEN);
				return response;
			}
			String internalId = UUID.randomUUID().toString();
			Customer stored = new Customer();
			stored.setCustomerId(customer.getCustomerId());
			stored.setCustomerInternalId(internalId);
			if (customers.putIfAbsent(customer.getCustomerId(), stored) != null) {
				response.setError("Customer " + customer.getCustomerId() + " already exists");
				response.setErrorCode(ERROR_CODE_CUSTOMER_EXISTS);
				return response;
			}
			response.setCustomerInternalId(internalId);
			return response;
		}

		@Override
		public Customer getCustomer(SecurityToken securityToken, String customerId, String customerInternalId) {
			checkToken(securityToken);
			for (Customer customer : customers.values()) {
				if (customer.getCustomerId().equals(customerId)
						|| customer.getCustomerInternalId().equals(customerInternalId)) {
					return customer;
				}
			}
			throw new WebServiceException("Customer " + customerId + " not found");
		}

		@Override
		public String getEbizWebFormURL(SecurityToken securityToken, EbizWebForm ebizWebForm) {
			checkToken(securityToken);
			if (ebizWebForm.getCustomerId() == null || ebizWebForm.getAmountDue() == null
					|| ebizWebForm.getAmountDue().signum() <= 0) {
				throw new WebServiceException("A web form needs a customer and an amount due");
			}
			return System.getProperty(WEB_FORM_URL_PROPERTY, DEFAULT_WEB_FORM_URL) + "?form=" + UUID.randomUUID();
		}

		@Override
		public ArrayOfPayment searchEbizWebFormReceivedPayments(SecurityToken securityToken, String customerId,
				XMLGregorianCalendar fromDateTime, XMLGregorianCalendar toDateTime, ArrayOfSearchFilter filters,
				int start, int limit, List<String> paymentMethodInternalIds) {
			checkToken(securityToken);
			List<Payment> found = new ArrayList<Payment>();
			for (Payment payment : receivedPayments) {
				if (customerId.equals(payment.getCustomerId())
						&& fromDateTime.compare(payment.getDatePaid()) <= 0
						&& toDateTime.compare(payment.getDatePaid()) >= 0
						&& (paymentMethodInternalIds == null
								|| paymentMethodInternalIds.contains(payment.getPaymentMethodInternalId()))
						&& matches(payment, filters)) {
					found.add(payment);
				}
			}
			ArrayOfPayment payments = new ArrayOfPayment();
			for (int i = start; i < found.size() && i < start + limit; i++) {
				payments.getPayment().add(found.get(i));
			}
			return payments;
		}

		private static boolean matches(Payment payment, ArrayOfSearchFilter filters) {
			if (filters == null) {
				return true;
			}
			for (SearchFilter filter : filters.getSearchFilter()) {
				if (!"eq".equalsIgnoreCase(filter.getComparisonOperator())) {
					throw new WebServiceException("Unsupported comparison operator " + filter.getComparisonOperator());
				}
				String value;
				if ("TransactionLookupKey".equalsIgnoreCase(filter.getFieldName())) {
					value = payment.getTransactionLookupKey();
				} else if ("CustomerId".equalsIgnoreCase(filter.getFieldName())) {
					value = payment.getCustomerId();
				} else {
					throw new WebServiceException("Unsupported search field " + filter.getFieldName());
				}
				if (!filter.getFieldValue().equals(value)) {
					return false;
				}
			}
			return true;
		}

		private static boolean isValid(SecurityToken securityToken) {
			return securityToken != null && !isBlank(securityToken.getSecurityId()) && !isBlank(securityToken.getUserId())
					&& !isBlank(securityToken.getPassword());
		}

		private static void checkToken(SecurityToken securityToken) {
			if (!isValid(securityToken)) {
				throw new WebServiceException("Invalid security token");
			}
		}

		private static boolean isBlank(String value) {
			return value == null || value.trim().isEmpty();
		}
	}
}
