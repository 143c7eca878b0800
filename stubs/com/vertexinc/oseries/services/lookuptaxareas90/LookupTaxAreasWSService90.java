package com.vertexinc.oseries.services.lookuptaxareas90;

import com.vertexinc.oseries.services.StandInPort;
import com.vertexinc.oseries.services.types90.PostalAddressType;
import com.vertexinc.oseries.services.types90.TaxAreaResponseType;
import com.vertexinc.oseries.services.types90.TaxAreaResultType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.net.URL;
import java.util.Locale;

/**
 * Stand-in for the tax-area lookup web service, an outside server. Its port answers in this
 * process: an address with a five-digit postal code lies in one tax area, whose nine-digit ID is
 * the postal code followed by four digits drawn from the state and the city as sent, so that one
 * address always gives the same area and another city of the same postal code another one. An address
 * without such a postal code is not found.
 */
public class LookupTaxAreasWSService90 {

	private final URL wsdlLocation;

	public LookupTaxAreasWSService90(URL wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public LookupTaxAreasWS90 getLookupTaxAreas90() {
		return new LookupTaxAreasPort(wsdlLocation);
	}

	private static class LookupTaxAreasPort extends StandInPort implements LookupTaxAreasWS90 {

		LookupTaxAreasPort(URL wsdlLocation) {
			super(wsdlLocation);
		}

		@Override
		public VertexEnvelope lookupTaxAreas90(VertexEnvelope request) {
			checkLogin(request);
			TaxAreaResponseType taxAreaResponse = new TaxAreaResponseType();
			PostalAddressType address = request.getTaxAreaRequest().getTaxAreaLookup().getPostalAddress();
			String postalCode = address.getPostalCode() == null ? "" : address.getPostalCode().replaceAll("\\D", "");
			if (postalCode.length() >= 5) {
				String place = (address.getMainDivision() + "|" + address.getCity()).toUpperCase(Locale.ROOT);
				taxAreaResponse.getTaxAreaResult().add(new TaxAreaResultType(
						postalCode.substring(0, 5) + String.format("%04d", Math.floorMod(place.hashCode(), 10000))));
			}
			VertexEnvelope response = new VertexEnvelope();
			response.setLogin(request.getLogin());
			response.setTaxAreaResponse(taxAreaResponse);
			return response;
		}
	}
}
