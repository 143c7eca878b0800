/*
 * Turns a list of product-group-per-customer records into one XML string. Each record becomes an
 * ID element holding a nested data element, both made by the JAXB ObjectFactory and added to the
 * response's list; the whole response is then marshalled into a StringWriter. The class is a
 * static utility with a private constructor.
 */
package obvatia.bl.webservice;

import obvatia.bl.customer.ProductGroupPerCustomer;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse.ProductGroupPerCustomerIDType;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse.ProductGroupPerCustomerResponse;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse.ProductGroupPerCustomerType;

import java.io.StringWriter;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Builds the ProductGroupPerCustomerResponse XML of the product group per customer web service
 * (InterfaceBOSProductGroupPerCustomer) from the records it handled.
 */
public final class ProcessProductGroupPerCustomer {

	private ProcessProductGroupPerCustomer() {
	}

	public static String convertToXML(List<ProductGroupPerCustomer> productGroupsPerCustomer) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		ProductGroupPerCustomerResponse response = objFactory.createProductGroupPerCustomerResponse();
		// An empty list yields a response with no entries; a null list throws a
		// NullPointerException.
		for (ProductGroupPerCustomer pgc : productGroupsPerCustomer) {
			ProductGroupPerCustomerIDType idType = objFactory.createProductGroupPerCustomerIDType();
			ProductGroupPerCustomerType type = objFactory.createProductGroupPerCustomerType();
			// A missing customer or product group leaves its ID and code unset in the XML instead
			// of failing, while the remaining fields are copied for every record.
			if (pgc.getCustomer() != null) {
				idType.setCustomerID(pgc.getCustomer().getID());
				type.setCustomerNumber(pgc.getCustomer().getNumber());
			}
			if (pgc.getProductGroup() != null) {
				idType.setProductGroupID(pgc.getProductGroup().getID());
				type.setProductGroupCode(pgc.getProductGroup().getCode());
			}
			type.setInvoiceGroupingCode(pgc.getInvoiceGroupingCode());
			type.setActive(pgc.isActive());
			type.setCustomCode(pgc.getCustomCode());
			type.setCustomDescription(pgc.getCustomDescription());
			// BigInteger.valueOf widens the long count, so a count of 3 becomes BigInteger 3 with
			// no overflow.
			type.setNumberSoilTickets(BigInteger.valueOf(pgc.getNumberSoilTickets()));
			idType.setProductGroupPerCustomer(type);
			response.getProductGroupPerCustomerID().add(idType);
		}
		// A new JAXBContext is built on each call, and marshalling errors reach the caller as
		// JAXBException.
		Marshaller marshaller = JAXBContext.newInstance(ProductGroupPerCustomerResponse.class).createMarshaller();
		StringWriter writer = new StringWriter();
		marshaller.marshal(response, writer);
		return writer.toString();
	}
}
