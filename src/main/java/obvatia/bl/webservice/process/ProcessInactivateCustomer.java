package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.customerresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * Builds the response XML of the customer inactivation web service
 * (InterfaceBOSWebSrvInactivateCustomer), a function of the customer web service: its empty
 * CustomerResponse; the outcome is in the response header.
 */
public final class ProcessInactivateCustomer {

	private ProcessInactivateCustomer() {
	}

	/**
	 * This takes no input. The body is always the same empty CustomerResponse, whatever the
	 * inactivation did.
	 */
	public static String convertToXML() throws JAXBException {
		return WebServiceProcess.convertObjectToXML(new ObjectFactory().createCustomerResponse());
	}
}
