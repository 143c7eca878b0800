package obvatia.bl.billing;

import java.util.Date;

/**
 * The exchange token that the tax authority's invoice service hands out for a manage invoice request, decoded with the
 * plant's exchange key, and until when it is valid; when the service refused it, no token with the service's error
 * code and message.
 */
public class HuTaxToken {
	/**
	 * This is null when the service refused the request, and then errorCode and message are
	 * filled.
	 */
	private String decodedToken;
	/**
	 * The moment until which the decoded token may be used.
	 */
	private Date tokenValidityTo;
	private String errorCode;
	private String message;

	public String getDecodedToken() {
		return decodedToken;
	}

	public void setDecodedToken(String decodedToken) {
		this.decodedToken = decodedToken;
	}

	public Date getTokenValidityTo() {
		return tokenValidityTo;
	}

	public void setTokenValidityTo(Date tokenValidityTo) {
		this.tokenValidityTo = tokenValidityTo;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
