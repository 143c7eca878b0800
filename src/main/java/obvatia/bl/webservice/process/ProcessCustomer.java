package obvatia.bl.webservice.process;

import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.customerrequest.CustomerRequest;
import obvatia.webservice.generated.xmlbindings.customerrequest.CustomerType;
import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerIDType;
import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse;
import obvatia.webservice.generated.xmlbindings.customerresponse.ObjectFactory;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * CUSTOMER: reads the customers of the request's customer numbers (transaction type Retrieve;
 * CUS001 for a number without a customer). Adding and changing customers is the customer web
 * service's job (InterfaceBOSWebSrvCustomer), so other transaction types answer ABS006. The
 * converters give the response of that web service too.
 */
public class ProcessCustomer extends WebServiceProcess {

	@Override
	protected String process(Session session, ABSServiceHeader header, String requestXML) throws Exception {
		CustomerRequest request = (CustomerRequest) convertXMLToObject(CustomerRequest.class.getPackage().getName(), requestXML);
		// Any transaction type other than Retrieve is refused before a single customer is looked
		// up.
		if (!isRetrieveMode(header)) {
			throw new ABSWebServiceException("ABS006", header.getTransactionType());
		}
		List<Customer> customers = new ArrayList<>();
		// Customers answer in request order. The first number that fails validation ends the
		// request with its exception, so no partial list is sent.
		for (CustomerType customerType : request.getCustomer()) {
			customers.add(validateCustomer(customerType.getCustomerNumber(), true));
		}
		return convertCustomerToXML(customers);
	}

	/**
	 * The empty CustomerResponse, sent with an error.
	 */
	public static String convertNULLToXML() throws JAXBException, IOException {
		return convertObjectToXML(new ObjectFactory().createCustomerResponse());
	}

	/**
	 * The customers' IDs with their main data.
	 */
	public static String convertCustomerToXML(List<?> customers) throws JAXBException, IOException {
		return convert(customers, true);
	}

	/**
	 * The customers' IDs with their numbers only, the answer to an add or a change.
	 */
	public static String convertCustomerMinimalToXML(List<?> customers) throws JAXBException, IOException {
		return convert(customers, false);
	}

	/**
	 * With full set, the main data goes out; otherwise only the number. The ID always goes out.
	 * The list must not be null, and its entries must be Customer objects.
	 */
	private static String convert(List<?> customers, boolean full) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.customerrequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.customerrequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		CustomerResponse response = objFactory.createCustomerResponse();
		for (Object entry : customers) {
			Customer customer = (Customer) entry;
			CustomerIDType idType = objFactory.createCustomerIDType();
			idType.setCustomerID(customer.getID());
			// The customer element uses the request's binding type, so the response mirrors the
			// request layout.
			CustomerType type = typeFactory.createCustomerType();
			type.setCustomerNumber(customer.getNumber());
			if (full) {
				type.setName(customer.getName());
				type.setLegacyCustomerNumber(customer.getLegacyCustomerNumber());
				type.setLegalName(customer.getLegalName());
				type.setSearchName(customer.getSearchName());
				// A null active date leaves the element out instead of sending it empty.
				if (customer.getDateActive() != null) {
					type.setDateActive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, customer.getDateActive()));
				}
				// The int customer type becomes a BigInteger for the schema's integer; for
				// example, 3 goes out as 3.
				type.setCustomerType(BigInteger.valueOf(customer.getCustomerType()));
				type.setEmailAddress(customer.getEMail());
				type.setPhoneNumber(customer.getPhoneNo());
				type.setFaxNumber(customer.getFaxNo());
				type.setRemark(customer.getRemark());
				// Always sent, false included.
				type.setSoilCount(customer.isSoilCount());
			}
			idType.setCustomer(type);
			response.getCustomerID().add(idType);
		}
		return convertObjectToXML(response);
	}
}
