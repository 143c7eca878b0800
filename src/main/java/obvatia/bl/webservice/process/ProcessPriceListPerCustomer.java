/*
 * Turns price list per customer results into the XML text of a PriceListPerCustomerTypeResponse.
 * In retrieve mode each row is copied into the request package's PriceListPerCustomerType, with
 * dates converted through InterfaceBOSBasicWebSrv and the generic types ObjectFactory; otherwise
 * only IDs are set. It marshals the response with a JAXBContext of its own rather than
 * WebServiceProcess.convertObjectToXML.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerType;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse.PriceListPerCustomerIDType;
import obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse.PriceListPerCustomerTypeResponse;

import java.io.StringWriter;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Builds the PriceListPerCustomerTypeResponse XML of the price list per customer web service
 * (InterfaceBOSPriceListPerCustomer): in retrieve mode the entries are the price lists per customer
 * that were read, else the IDs of the rows that were added, updated or removed.
 */
public final class ProcessPriceListPerCustomer {

	private ProcessPriceListPerCustomer() {
	}

	/**
	 * Entries must be PriceListPerCustomer objects in retrieve mode and Numbers otherwise. An
	 * empty list gives a response with no entries.
	 */
	public static String convertToXML(List<?> entries, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		// A single generic types factory serves both date conversions of every row.
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		PriceListPerCustomerTypeResponse response = objFactory.createPriceListPerCustomerTypeResponse();
		for (Object entry : entries) {
			PriceListPerCustomerIDType idType = objFactory.createPriceListPerCustomerIDType();
			if (isRetrieve) {
				PriceListPerCustomer prlpc = (PriceListPerCustomer) entry;
				idType.setPriceListPerCustomerID(prlpc.getID());
				PriceListPerCustomerType type = new obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.ObjectFactory().createPriceListPerCustomerType();
				// A row without customer or without general price list leaves that number or code
				// unset, while the remaining fields are still filled.
				if (prlpc.getCustomer() != null) {
					type.setCustomerNumber(prlpc.getCustomer().getNumber());
				}
				// Price type and priority are ints widened to BigInteger and are always written,
				// zero included.
				type.setPriceType(BigInteger.valueOf(prlpc.getPriceType()));
				if (prlpc.getGeneralPriceList() != null) {
					type.setPriceListCode(prlpc.getGeneralPriceList().getCode());
				}
				type.setPriority(BigInteger.valueOf(prlpc.getPriority()));
				if (prlpc.getDateActive() != null) {
					type.setDateActive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, prlpc.getDateActive()));
				}
				if (prlpc.getDateInactive() != null) {
					type.setDateInactive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, prlpc.getDateInactive()));
				}
				idType.setPriceListPerCustomer(type);
			} else {
				idType.setPriceListPerCustomerID(((Number) entry).longValue());
			}
			response.getPriceListPerCustomerID().add(idType);
		}
		// The context is built from both the response class and the request's
		// PriceListPerCustomerType, whose objects sit inside the response tree. A new context is
		// created on every call.
		Marshaller marshaller = JAXBContext.newInstance(PriceListPerCustomerTypeResponse.class, PriceListPerCustomerType.class).createMarshaller();
		StringWriter writer = new StringWriter();
		marshaller.marshal(response, writer);
		return writer.toString();
	}
}
