package obvatia.bl.webservice;

/**
 * What processing an interface web service request gives back: the response message, or the
 * header response (as XML) when the request failed.
 */
public class WebServiceResponse {

	/**
	 * Both fields are typed Object, so callers cast them; nothing here keeps the two from both
	 * being set.
	 */
	private Object webServiceResponse;
	private Object webServiceHeaderResponse;

	public Object getWebServiceResponse() {
		return webServiceResponse;
	}

	public void setWebServiceResponse(Object webServiceResponse) {
		this.webServiceResponse = webServiceResponse;
	}

	public Object getWebServiceHeaderResponse() {
		return webServiceHeaderResponse;
	}

	public void setWebServiceHeaderResponse(Object webServiceHeaderResponse) {
		this.webServiceHeaderResponse = webServiceHeaderResponse;
	}
}
