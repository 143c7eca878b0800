package obvatia.rest.dtos;

import java.io.Serializable;

/**
 * What the REST gateway needs to check the tokens of this server: the signing algorithm, the
 * secret and how long a token is valid.
 */
public class GatewayConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The token is signed and checked with this algorithm together with the secret, so the two
	 * must belong together.
	 */
	private String algorithm;
	private String secret;
	/**
	 * A fresh object has validity 0 and a null algorithm and secret until the setters run.
	 */
	private long validity;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public long getValidity() {
		return validity;
	}

	public void setValidity(long validity) {
		this.validity = validity;
	}
}
