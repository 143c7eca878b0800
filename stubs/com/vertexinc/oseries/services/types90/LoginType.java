package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the tax services' login of a request (the tax services are outside servers, see
 * com.vertexinc.oseries.services.StandInPort).
 */
public class LoginType {

	private String trustedId;

	public String getTrustedId() {
		return trustedId;
	}

	public void setTrustedId(String trustedId) {
		this.trustedId = trustedId;
	}
}
