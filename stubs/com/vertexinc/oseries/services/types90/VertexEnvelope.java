package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the envelope that the tax services take and give back: the login and one request
 * or response (the tax services are outside servers, see
 * com.vertexinc.oseries.services.StandInPort).
 */
public class VertexEnvelope {

	private LoginType login;
	private TaxAreaRequestType taxAreaRequest;
	private TaxAreaResponseType taxAreaResponse;
	private QuotationResponseType quotationResponse;

	public LoginType getLogin() {
		return login;
	}

	public void setLogin(LoginType login) {
		this.login = login;
	}

	public TaxAreaRequestType getTaxAreaRequest() {
		return taxAreaRequest;
	}

	public void setTaxAreaRequest(TaxAreaRequestType taxAreaRequest) {
		this.taxAreaRequest = taxAreaRequest;
	}

	public TaxAreaResponseType getTaxAreaResponse() {
		return taxAreaResponse;
	}

	public void setTaxAreaResponse(TaxAreaResponseType taxAreaResponse) {
		this.taxAreaResponse = taxAreaResponse;
	}

	public QuotationResponseType getQuotationResponse() {
		return quotationResponse;
	}

	public void setQuotationResponse(QuotationResponseType quotationResponse) {
		this.quotationResponse = quotationResponse;
	}
}
