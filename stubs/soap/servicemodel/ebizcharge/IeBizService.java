package soap.servicemodel.ebizcharge;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the port of the eBizCharge payment SOAP service, an outside server (see
 * EBizService).
 */
public interface IeBizService {

	CustomerResponse addCustomer(SecurityToken securityToken, Customer customer);

	Customer getCustomer(SecurityToken securityToken, String customerId, String customerInternalId);

	String getEbizWebFormURL(SecurityToken securityToken, EbizWebForm ebizWebForm);

	ArrayOfPayment searchEbizWebFormReceivedPayments(SecurityToken securityToken, String customerId,
			XMLGregorianCalendar fromDateTime, XMLGregorianCalendar toDateTime, ArrayOfSearchFilter filters, int start,
			int limit, List<String> paymentMethodInternalIds);
}
