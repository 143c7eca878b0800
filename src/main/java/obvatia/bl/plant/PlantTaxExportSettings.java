package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * What a plant needs to report its invoices to the Hungarian tax authority (PLANTTAXEXPORTSETTINGS, keyed by the
 * plant): the number of the next request, the plant's tax number, the technical user (login and password) with its
 * signature key and exchange key, and the address of the authority's invoice service.
 */
public class PlantTaxExportSettings extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The plant is held as a code string, not as a Plant or an ID.
	 */
	private String plantCode;
	/**
	 * Only held here: nothing in this class advances it, so whoever sends a request must raise it
	 * and store it back.
	 */
	private long requestSequenceNR;
	private String taxNumber;
	private String login;
	private String password;
	/**
	 * Both keys are held as plain strings and checked by nothing here.
	 */
	private String signatureKey;
	private String exchangeKey;
	private String serviceURL;

	public PlantTaxExportSettings() {
		super();
	}

	/**
	 * Passes the ID to the superclass; the no-argument form leaves the ID at its default.
	 */
	public PlantTaxExportSettings(long id) {
		super(id);
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public long getRequestSequenceNR() {
		return requestSequenceNR;
	}

	public void setRequestSequenceNR(long requestSequenceNR) {
		this.requestSequenceNR = requestSequenceNR;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSignatureKey() {
		return signatureKey;
	}

	public void setSignatureKey(String signatureKey) {
		this.signatureKey = signatureKey;
	}

	public String getExchangeKey() {
		return exchangeKey;
	}

	public void setExchangeKey(String exchangeKey) {
		this.exchangeKey = exchangeKey;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
}
