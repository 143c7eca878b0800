package com.vertexinc.oseries.services;

import com.vertexinc.oseries.services.types90.LoginType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;
import javax.xml.ws.wsaddressing.W3CEndpointReference;

/**
 * Stand-in for the binding side of the tax service ports (the tax calculation and tax-area lookup
 * web services are outside servers). The ports of the stand-in answer in this process, computing
 * from the request; this base gives them what a web service port offers its client: the binding
 * with its handler chain, the request and response contexts and the endpoint address, which comes
 * from the URL that the system setting names.
 */
public abstract class StandInPort implements BindingProvider {

	private final Map<String, Object> requestContext = new HashMap<String, Object>();
	/**
	 * This map stays empty in this stub, whereas a JAX-WS port fills its response context after
	 * each call, for example with the HTTP response code.
	 */
	private final Map<String, Object> responseContext = new HashMap<String, Object>();
	private final Binding binding = new StandInBinding();

	protected StandInPort(URL wsdlLocation) {
		String address = wsdlLocation.toExternalForm();
		int query = address.indexOf('?');
		requestContext.put(ENDPOINT_ADDRESS_PROPERTY, query < 0 ? address : address.substring(0, query));
	}

	/**
	 * The services answer only a request that carries the login of a trusted id; another is refused
	 * with a SOAP fault whose detail names the root cause and the exception type.
	 */
	protected static void checkLogin(VertexEnvelope request) {
		LoginType login = request.getLogin();
		if (login == null || login.getTrustedId() == null || login.getTrustedId().trim().isEmpty()) {
			String reason = "Login failed: the request carries no trusted id.";
			try {
				SOAPFault fault = SOAPFactory.newInstance().createFault(reason, new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Client"));
				Detail detail = fault.addDetail();
				detail.addDetailEntry(new QName("rootCause")).addTextNode(reason);
				detail.addDetailEntry(new QName("exceptionType")).addTextNode("VertexApplicationException");
				throw new SOAPFaultException(fault);
			} catch (SOAPException e) {
				throw new WebServiceException(reason, e);
			}
		}
	}

	@Override
	public Map<String, Object> getRequestContext() {
		return requestContext;
	}

	@Override
	public Map<String, Object> getResponseContext() {
		return responseContext;
	}

	@Override
	public Binding getBinding() {
		return binding;
	}

	@Override
	public EndpointReference getEndpointReference() {
		return getEndpointReference(W3CEndpointReference.class);
	}

	@Override
	public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
		if (!clazz.isAssignableFrom(W3CEndpointReference.class)) {
			throw new WebServiceException("Unsupported endpoint reference class " + clazz.getName());
		}
		String xml = "<EndpointReference xmlns=\"http://www.w3.org/2005/08/addressing\"><Address>"
				+ requestContext.get(ENDPOINT_ADDRESS_PROPERTY) + "</Address></EndpointReference>";
		return clazz.cast(new W3CEndpointReference(new StreamSource(new StringReader(xml))));
	}

	/**
	 * A SOAP 1.1 over HTTP binding; like a port's binding, it hands out a copy of its handler chain,
	 * which takes effect once it is set back.
	 */
	@SuppressWarnings("rawtypes")
	private static class StandInBinding implements Binding {

		private List<Handler> handlerChain = new ArrayList<Handler>();

		@Override
		public List<Handler> getHandlerChain() {
			return new ArrayList<Handler>(handlerChain);
		}

		@Override
		public void setHandlerChain(List<Handler> chain) {
			// This stub never runs the handlers set here, whereas a JAX-WS port runs its handler
			// chain on every message.
			handlerChain = new ArrayList<Handler>(chain);
		}

		@Override
		public String getBindingID() {
			return SOAPBinding.SOAP11HTTP_BINDING;
		}
	}
}
