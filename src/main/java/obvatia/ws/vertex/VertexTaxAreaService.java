/*
 * Looks up Vertex tax areas for a postal address. getTaxAreaResult reads the service URL and
 * trusted id from system settings, builds a port, attaches a SOAPLoggingHandler, wraps the address
 * in an envelope with a login and a tax-area lookup, and returns the results from the reply. Being
 * a prototype-scoped Spring service, it yields a new instance on each bean request. Runtime and
 * URL failures are logged and rethrown as WebAccessibilityException; any other exception becomes
 * ServerArchipelException.
 */
package obvatia.ws.vertex;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.ws.util.SOAPLoggingHandler;

import com.vertexinc.oseries.services.lookuptaxareas90.LookupTaxAreasWS90;
import com.vertexinc.oseries.services.lookuptaxareas90.LookupTaxAreasWSService90;
import com.vertexinc.oseries.services.types90.LoginType;
import com.vertexinc.oseries.services.types90.ObjectFactory;
import com.vertexinc.oseries.services.types90.PostalAddressType;
import com.vertexinc.oseries.services.types90.TaxAreaLookupType;
import com.vertexinc.oseries.services.types90.TaxAreaRequestType;
import com.vertexinc.oseries.services.types90.TaxAreaResponseType;
import com.vertexinc.oseries.services.types90.TaxAreaResultType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class VertexTaxAreaService implements MethodObject{
	
	/**
	 * Source of the VERTEXADDCLEANINGURL and VERTEXADDCLEANINGSECURITY settings read on each
	 * lookup.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Returns the TaxAreaResult list from the reply envelope's tax-area response for the single
	 * address sent.
	 */
	public List<TaxAreaResultType> getTaxAreaResult(Address address,Country country,LoggingDataDTO loggingDataDTO) throws MalformedURLException, ServerArchipelException{
		try{
		String url = systemSettingsAndModulesMgr.getStringSettingValue("VERTEXADDCLEANINGURL");
		String trustedID = systemSettingsAndModulesMgr.getStringSettingValue("VERTEXADDCLEANINGSECURITY");
		// A malformed setting fails here and is reported by the MalformedURLException handler
		// below, which names the setting.
		LookupTaxAreasWSService90 lookupTaxAreasWS = new LookupTaxAreasWSService90(new URL(url));
		LookupTaxAreasWS90 lookUpResponse = lookupTaxAreasWS.getLookupTaxAreas90();
		addLoggingHandler(loggingDataDTO, lookUpResponse);
		
		ObjectFactory objFactory = new ObjectFactory();
		VertexEnvelope vertexEnvelope1 = objFactory.createVertexEnvelope();
		TaxAreaRequestType taxAreaRequest = new TaxAreaRequestType();
		TaxAreaLookupType taxAreaLookupType = new TaxAreaLookupType();
		PostalAddressType postalAddress = new PostalAddressType();
		LoginType login = new LoginType();
		
		// The login carries only the trusted id taken from VERTEXADDCLEANINGSECURITY.
		login.setTrustedId(trustedID);
		vertexEnvelope1.setLogin(login);
		// Each address field is passed through ABSStringUtils.rightTrim before it is sent.
		postalAddress.setCity(ABSStringUtils.rightTrim(address.getCity()));
		// The country goes in as the Country's description rather than a code.
		postalAddress.setCountry(ABSStringUtils.rightTrim(country.getDescription()));
		postalAddress.setStreetAddress1(ABSStringUtils.rightTrim(address.getStreet()));
		postalAddress.setStreetAddress2(ABSStringUtils.rightTrim(address.getStreet2()));
		postalAddress.setMainDivision(ABSStringUtils.rightTrim(address.getState()));
		postalAddress.setPostalCode(ABSStringUtils.rightTrim(address.getZipCode()));
		// Only the county is null-checked; a null county becomes an empty sub-division, while the
		// other fields go to rightTrim as returned.
		postalAddress.setSubDivision((address.getCounty() != null?ABSStringUtils.rightTrim(address.getCounty()):""));
		taxAreaLookupType.setPostalAddress(postalAddress);
		taxAreaRequest.setTaxAreaLookup(taxAreaLookupType);
		vertexEnvelope1.setTaxAreaRequest(taxAreaRequest);
		
		// One envelope holding the login and the lookup is sent, and the tax-area response is read
		// from the returned envelope.
		VertexEnvelope vertexEnvelope = lookUpResponse.lookupTaxAreas90(vertexEnvelope1);
		TaxAreaResponseType taxAreaResponse = vertexEnvelope.getTaxAreaResponse();
		return taxAreaResponse.getTaxAreaResult();
		}catch(RuntimeException soe){
			ExceptionHandlerServer.addToLog("Error getting Vertex Tax Area Result: " + soe.getMessage());			
			throw new WebAccessibilityException("", soe.getMessage());
		}catch(MalformedURLException me){
			ExceptionHandlerServer.addToLog("Error getting Vertex Tax Area Result: " + me.getMessage());
			// E.g. a setting of "abc" makes new URL fail with "no protocol: abc", which is
			// appended after the fixed text.
			String message = "System setting VERTEXADDCLEANINGURL is not set correctly : ".concat(me.getMessage());
			throw new WebAccessibilityException("", message);			
		}catch(Exception noe){
			throw new ServerArchipelException("", noe.getMessage());
		}
	}

	/**
	 * Same copy-and-set of the handler chain as in VertexCalculateTaxWSClient; because it is
	 * public, each extra call on the same port adds another handler.
	 */
	public void addLoggingHandler(LoggingDataDTO loggingDataDTO, LookupTaxAreasWS90 lookUpResponse) throws ServerArchipelException {
		@SuppressWarnings("rawtypes")
		List<Handler> handlerChain = ((BindingProvider)lookUpResponse).getBinding().getHandlerChain();
		SOAPLoggingHandler soapLoggingHandler = Main.getBean(SOAPLoggingHandler.class);
		soapLoggingHandler.setLoggingDataDTO(loggingDataDTO);
		handlerChain.add(soapLoggingHandler);
		((BindingProvider)lookUpResponse).getBinding().setHandlerChain(handlerChain);
	}

}
