package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.creditcardportalresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * Builds the CreditCardPortalResponse XML of the credit card portal web service
 * (InterfaceBOSCreditCardPortal): the payments that the portal reports carry no data back; their
 * outcome (OK, a warning that points to the log file, or the error) is in the response header.
 */
public final class ProcessCreditCardPortal {

	private ProcessCreditCardPortal() {
	}

	/**
	 * Takes no argument because the payments' outcome travels in the header. The body is always
	 * the same empty response.
	 */
	public static String convertToXML() throws JAXBException {
		return WebServiceProcess.convertObjectToXML(new ObjectFactory().createCreditCardPortalResponse());
	}
}
