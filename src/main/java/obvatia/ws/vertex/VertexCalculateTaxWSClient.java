/*
 * Sends a Vertex calculate-tax envelope to the service whose address is the VERTEXTAXURL system
 * setting and returns the quotation part of the reply. Each call builds a new client from that URL
 * and attaches a SOAPLoggingHandler bean, fed the caller's LoggingDataDTO, before the request goes
 * out. A malformed URL is reported through ExceptionHandlerServer and yields null. A SOAP fault is
 * logged and turned into a VertexCustomException built from elements in the fault detail.
 */
package obvatia.ws.vertex;

import obvatia.bl.Main;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.VertexCustomException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.ws.util.SOAPLoggingHandler;

import com.vertexinc.oseries.services.calculatetax90.CalculateTaxWS90;
import com.vertexinc.oseries.services.calculatetax90.CalculateTaxWSService90;
import com.vertexinc.oseries.services.types90.QuotationResponseType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VertexCalculateTaxWSClient {
	
	public QuotationResponseType getQuotationResponse(LoggingDataDTO loggingDataDTO, VertexEnvelope envelope) throws ServerArchipelException, TransformerException, TransformerFactoryConfigurationError {
		try{
			// The setting is read on every call, so a changed VERTEXTAXURL applies to the next
			// request.
			CalculateTaxWSService90 webServiceClient = new CalculateTaxWSService90(new URL(Main.getBean(SystemSettingsAndModulesMgr.class).getStringSettingValue("VERTEXTAXURL")));
			CalculateTaxWS90 webServiceSoap = webServiceClient.getCalculateTax90();
			// The handler must be installed before calculateTax90 so the request and its reply
			// pass through it.
			addLoggingHandler(loggingDataDTO, webServiceSoap);
			VertexEnvelope quotationResponse = webServiceSoap.calculateTax90(envelope);
			// Only the quotation response is returned; the other parts of the reply envelope are
			// dropped.
			return quotationResponse.getQuotationResponse();
		}catch(MalformedURLException e){
			ExceptionHandlerServer.handle(e, ABSResourceBundle.getBundle("MaintainInvoices_Res").getString("msgWSDLLocationNotSet"));
			// In this case callers get null rather than an exception and must check for it.
			return null;
		}catch(SOAPFaultException soe){
			ExceptionHandlerServer.addToLog("Error getting Vertex Quotation Response: " + soe.getMessage());
			// The fault detail is copied into a new DOM Document by an identity transform so that
			// it can be searched by tag name.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			DOMResult result = new DOMResult();
			// Block access to external DTDs and stylesheets
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			
			transformerFactory.newTransformer().transform(new DOMSource(soe.getFault().getDetail()), result);
			// The text of the first rootCause element and of the first exceptionType element,
			// found anywhere in the detail, become the two arguments of VertexCustomException.
			NodeList nlRootCause = ((Document)result.getNode()).getElementsByTagName("rootCause");
			NodeList nlExceptionType = ((Document)result.getNode()).getElementsByTagName("exceptionType");
			throw new VertexCustomException(((Element)nlRootCause.item(0)).getTextContent(),((Element)nlExceptionType.item(0)).getTextContent());
		}
	}

	/**
	 * JAX-WS getHandlerChain returns a copy, so the handler is added to that copy and the list is
	 * set back on the binding; adding it alone would not install it. Each request uses a new port,
	 * so handlers do not pile up.
	 */
	private void addLoggingHandler(LoggingDataDTO loggingDataDTO, CalculateTaxWS90 webServiceSoap) throws ServerArchipelException {
		@SuppressWarnings("rawtypes")
		List<Handler> handlerChain = ((BindingProvider)webServiceSoap).getBinding().getHandlerChain();
		SOAPLoggingHandler soapLoggingHandler = Main.getBean(SOAPLoggingHandler.class);
		soapLoggingHandler.setLoggingDataDTO(loggingDataDTO);
		handlerChain.add(soapLoggingHandler);
		((BindingProvider)webServiceSoap).getBinding().setHandlerChain(handlerChain);
	}
}
