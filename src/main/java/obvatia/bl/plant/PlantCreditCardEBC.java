package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantCreditCardEBC as the persistence delegates read and store it.
 */
public class PlantCreditCardEBC extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** 1 selects the live credentials, any other value the test ones (USAEPayWebClient). */
	private int environment;
	/**
	 * These fields have getters only, and no code in this class assigns them, so they stay null
	 * unless filled from outside.
	 */
	private String securityID;
	private String userID;
	private String password;
	private String testSecurityID;
	private String testUserID;
	private String testPassword;

	public PlantCreditCardEBC() {
		super();
	}

	public int getEnvironment() {
		return environment;
	}

	public String getSecurityID() {
		return securityID;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The test trio is used whenever environment is not 1, including the 0 that an unset
	 * environment holds.
	 */
	public String getTestSecurityID() {
		return testSecurityID;
	}

	public String getTestUserID() {
		return testUserID;
	}

	public String getTestPassword() {
		return testPassword;
	}
}
