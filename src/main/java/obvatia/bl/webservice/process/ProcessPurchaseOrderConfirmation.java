package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * Builds the response XML of the purchase order confirmation web service (InterfaceBOSWebSrv): its
 * empty PurchaseOrderConfirmationResponse; the outcome is in the response header.
 */
public final class ProcessPurchaseOrderConfirmation {

	private ProcessPurchaseOrderConfirmation() {
	}

	/**
	 * This takes no input. Every call returns the same empty body, whatever the confirmation's
	 * outcome.
	 */
	public static String convertNULLToXML() throws JAXBException {
		return WebServiceProcess.convertObjectToXML(new ObjectFactory().createPurchaseOrderConfirmationResponse());
	}
}
