package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.deliveryvariationresponse.DeliveryVariationResponse;
import obvatia.webservice.generated.xmlbindings.deliveryvariationresponse.ObjectFactory;

import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.JAXBException;

/**
 * Builds the DeliveryVariationResponse XML of the delivery variation web service
 * (InterfaceBOSWebSrv): the quantity of the variation as the request left it (the requested
 * quantity when it was added or changed, 0 when it was removed).
 */
public final class ProcessDeliveryVariation {

	private ProcessDeliveryVariation() {
	}

	/**
	 * Any int goes out unchanged, including 0 for a removed variation.
	 */
	public static String convertDeliveryVariationToXML(int quantity) throws JAXBException, IOException {
		DeliveryVariationResponse response = new ObjectFactory().createDeliveryVariationResponse();
		response.setQuantity(BigInteger.valueOf(quantity));
		return WebServiceProcess.convertObjectToXML(response);
	}
}
