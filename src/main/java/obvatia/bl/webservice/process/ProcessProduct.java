/*
 * Turns handled size definitions, finishing methods and products into the XML text of a
 * ProductResponse, or gives the empty response that goes with an error. Every element adds its ID
 * to the matching ID list. Size definitions and products whose code is set also get a full data
 * entry, and a given session picks the language of a product's description. The response is
 * marshalled through WebServiceProcess.convertObjectToXML.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.DescriptionObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.productresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.productresponse.ProductResponse;
import obvatia.webservice.generated.xmlbindings.productresponse.ProductType;
import obvatia.webservice.generated.xmlbindings.productresponse.SizeDefinitionType;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the ProductResponse XML of the product web service (InterfaceBOSWebSrv): the IDs of the
 * size definitions, finishing methods and products that were handled; a size definition or product
 * that still carries its code (read, not stored) is answered with its data too, a product's
 * description in the session's language.
 */
public final class ProcessProduct {

	private ProcessProduct() {
	}

	/**
	 * The empty ProductResponse, sent with an error.
	 */
	public static String convertNULLToXML() throws JAXBException {
		return WebServiceProcess.convertObjectToXML(new ObjectFactory().createProductResponse());
	}

	/**
	 * Each list may be null and is then skipped. A non-null list must hold only objects of its own
	 * kind, or the cast throws ClassCastException. Finishing methods contribute IDs only, never
	 * data entries.
	 */
	public static String convertProductToXML(Session session, List<?> sizeDefinitions, List<?> finishingMethods, List<?> products) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		ProductResponse response = objFactory.createProductResponse();
		if (sizeDefinitions != null) {
			for (Object entry : sizeDefinitions) {
				SizeDefinition sd = (SizeDefinition) entry;
				response.getSizeDefinitionID().add(sd.getID());
				// The code test chooses between ID only and ID plus data: a size definition with a
				// null or empty code adds only its ID, so the two lists can differ in length.
				if (isNotEmpty(sd.getCode())) {
					SizeDefinitionType type = objFactory.createSizeDefinitionType();
					type.setCode(sd.getCode());
					type.setDescription(sd.getDescription());
					type.setWidth(sd.getWidth());
					type.setLength(sd.getLength());
					type.setUsedForEmblem(sd.isUsedForEmblem());
					type.setUnfinishedLength(sd.isUnfinishedLength());
					type.setLegacyCode(sd.getLegacySizeCode());
					response.getSizeDefinition().add(type);
				}
			}
		}
		if (finishingMethods != null) {
			for (Object entry : finishingMethods) {
				response.getFinishingMethodID().add(((FinishingMethod) entry).getID());
			}
		}
		if (products != null) {
			for (Object entry : products) {
				Product product = (Product) entry;
				response.getProductID().add(product.getID());
				if (isNotEmpty(product.getCode())) {
					ProductType type = objFactory.createProductType();
					type.setCode(product.getCode());
					// Without a session, or without a description in the session's current
					// language, the description stays unset, while the short description is still
					// written.
					DescriptionObject description = session == null ? null : product.getDescription(session.getCurrentLanguage());
					if (description != null) {
						type.setDescription(description.getDescription());
					}
					type.setShortDescription(product.getShortDescription());
					type.setActive(product.isActive());
					type.setLegacyCode(product.getLegacyProductCode());
					response.getProduct().add(type);
				}
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}

	/**
	 * Both null and zero-length codes count as empty.
	 */
	private static boolean isNotEmpty(String code) {
		return code != null && !code.isEmpty();
	}
}
