/*
 * Serves the settings a gateway needs to check tokens, building them fresh on each GET: the
 * algorithm constant from JwtTokenUtil, a fixed validity of 43200 and the secret held by the
 * injected JwtTokenUtil bean.
 */
package obvatia.rest.controllers;

import obvatia.rest.dtos.GatewayConfiguration;
import obvatia.spring.security.JwtTokenUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes a REST API for the gateway configuration
 * 
 *
 */
@RestController
@RequestMapping("/gatewayConfiguration")
public class GatewayConfigController implements GenericController {

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@GetMapping
	public GatewayConfiguration getConfiguration() {
		GatewayConfiguration config = new GatewayConfiguration();
		config.setAlgorithm(JwtTokenUtil.ALGORITHM);
		config.setValidity(43200L);
		config.setSecret(jwtTokenUtil.getSecret());
		return config;
	}

}
