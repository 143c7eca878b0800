package com.vertexinc.oseries.services.calculatetax90;

import com.vertexinc.oseries.services.StandInPort;
import com.vertexinc.oseries.services.types90.QuotationResponseType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.net.URL;

/**
 * Stand-in for the tax calculation web service, an outside server. Its port answers in this
 * process: a request with the login of a trusted id gets back its login and a quotation response;
 * one without is refused with a SOAP fault.
 */
public class CalculateTaxWSService90 {

	private final URL wsdlLocation;

	public CalculateTaxWSService90(URL wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public CalculateTaxWS90 getCalculateTax90() {
		return new CalculateTaxPort(wsdlLocation);
	}

	private static class CalculateTaxPort extends StandInPort implements CalculateTaxWS90 {

		CalculateTaxPort(URL wsdlLocation) {
			super(wsdlLocation);
		}

		@Override
		public VertexEnvelope calculateTax90(VertexEnvelope request) {
			checkLogin(request);
			VertexEnvelope response = new VertexEnvelope();
			response.setLogin(request.getLogin());
			response.setQuotationResponse(new QuotationResponseType());
			return response;
		}
	}
}
