package obvatia.rest.controllers;

import obvatia.bl.applicationaccess.RestResourceUser;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDRestResourceUser;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes a REST API to list the end-users passed from the ABS REST API Gateway
 *
 */
@AbsTransactional
@RestController
@RequestMapping("/gatewayUsers")
public class GatewayUserController implements GenericController {

	private IPDRestResourceUser pdRestResourceUser;
	
	/**
	 * Selects a list of all end-users passes from the ABS REST API Gateway
	 * 
	 * @return {@code List<RestResourceUser>} - a list of all end-users passes from the ABS REST API Gateway
	 * @throws ServerArchipelException - in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@GetMapping
	public List<RestResourceUser> getUsers() throws ServerArchipelException {
		// Passes a null argument; the Javadoc states this returns every end-user. The class-level
		// @AbsTransactional applies to the call.
		return pdRestResourceUser.getCollection(null);
	}

}
