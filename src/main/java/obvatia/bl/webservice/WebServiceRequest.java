package obvatia.bl.webservice;

/**
 * One request to the web service dispatch (ProcessRequestHelper): the ABSServiceHeader XML, the
 * request message XML of the function that the header names, and whether the response message is
 * to be sent encoded.
 */
public class WebServiceRequest {

	/**
	 * Held untyped; this class neither parses nor checks the header or the request.
	 */
	private Object webServiceHeaderRequest;
	private Object webServiceRequest;
	/**
	 * Null until setFunction; the constructor does not take it.
	 */
	private String function;
	private boolean encodeXML;

	public WebServiceRequest(Object webServiceHeaderRequest, Object webServiceRequest, boolean encodeXML) {
		this.webServiceHeaderRequest = webServiceHeaderRequest;
		this.webServiceRequest = webServiceRequest;
		this.encodeXML = encodeXML;
	}

	public Object getWebServiceHeaderRequest() {
		return webServiceHeaderRequest;
	}

	public Object getWebServiceRequest() {
		return webServiceRequest;
	}

	/**
	 * The function of the request; ProcessRequestHelper sets it from the parsed header.
	 */
	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * Fixed by the constructor; there is no setter.
	 */
	public boolean getEncodeXML() {
		return encodeXML;
	}
}
