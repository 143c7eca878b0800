package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the credentials that go with every call of the payment service (the eBizCharge
 * payment SOAP service is an outside server, see EBizService).
 */
public class SecurityToken {

	private String securityId;
	private String userId;
	private String password;

	public String getSecurityId() {
		return securityId;
	}

	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
