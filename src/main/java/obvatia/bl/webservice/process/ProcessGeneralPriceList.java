/*
 * Turns general price list results into the XML text of a GeneralPriceListResponse. Its one static
 * method builds an ID entry per list element through the response ObjectFactory. Each entry is
 * filled either from a GeneralPriceList object or from a bare number, as the retrieve flag says,
 * and the finished response goes to WebServiceProcess.convertObjectToXML for marshalling.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.webservice.generated.xmlbindings.generalpricelistresponse.GeneralPriceListIDType;
import obvatia.webservice.generated.xmlbindings.generalpricelistresponse.GeneralPriceListResponse;
import obvatia.webservice.generated.xmlbindings.generalpricelistresponse.GeneralPriceListType;
import obvatia.webservice.generated.xmlbindings.generalpricelistresponse.ObjectFactory;

import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the GeneralPriceListResponse XML of the general price list web service
 * (InterfaceBOSGeneralPriceList): in retrieve mode the entries are the general price lists that were
 * read, else the IDs of the lists that were added or updated.
 */
public final class ProcessGeneralPriceList {

	private ProcessGeneralPriceList() {
	}

	/**
	 * The flag decides how each element is cast: in retrieve mode each must be a GeneralPriceList,
	 * otherwise a Number, or the cast throws ClassCastException. An empty list gives a response
	 * with no entries.
	 */
	public static String convertToXML(List<?> entries, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		GeneralPriceListResponse response = objFactory.createGeneralPriceListResponse();
		for (Object entry : entries) {
			GeneralPriceListIDType idType = objFactory.createGeneralPriceListIDType();
			if (isRetrieve) {
				GeneralPriceList generalPriceList = (GeneralPriceList) entry;
				idType.setGeneralPriceListID(generalPriceList.getID());
				GeneralPriceListType type = objFactory.createGeneralPriceListType();
				type.setPriceListCode(generalPriceList.getCode());
				// The int price type is widened to BigInteger for the binding's setter.
				type.setPriceType(BigInteger.valueOf(generalPriceList.getPriceType()));
				type.setDescription(generalPriceList.getDescription());
				type.setActive(generalPriceList.isActive());
				// A list without a currency leaves the currency code null.
				if (generalPriceList.getCurrency() != null) {
					type.setCurrencyCode(generalPriceList.getCurrency().getCode());
				}
				type.setPriceIndexCode(generalPriceList.getPriceIndexCode());
				type.setAutoPriceUpdate(generalPriceList.isAutoPriceUpdate());
				idType.setGeneralPriceList(type);
			} else {
				// Any Number subclass is accepted here; for example, an Integer 7 becomes the long
				// ID 7.
				idType.setGeneralPriceListID(((Number) entry).longValue());
			}
			response.getGeneralPriceListID().add(idType);
		}
		return WebServiceProcess.convertObjectToXML(response);
	}
}
