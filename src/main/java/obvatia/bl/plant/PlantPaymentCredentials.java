package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * What a plant needs to take payments through the card gateway: the gateway's address, the plant's merchant ID and
 * the user and password of its account (the plant's settings CARDCONNECTURL, CARDCONNECTMERCHANTID,
 * CARDCONNECTUSER, CARDCONNECTPASSWORD).
 */
public class PlantPaymentCredentials extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * All four values stay null until set; this class checks none of them for being present or
	 * well formed.
	 */
	private String gatewayURL;
	private String merchantID;
	private String userName;
	/**
	 * Held exactly as set and returned unchanged by getPassword.
	 */
	private String password;

	public PlantPaymentCredentials() {
		super();
	}

	public String getGatewayURL() {
		return gatewayURL;
	}

	public void setGatewayURL(String gatewayURL) {
		this.gatewayURL = gatewayURL;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
