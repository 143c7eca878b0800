/*
 * Persistent web user with a login name, an email address, a language and a plant, each set
 * through its own setter. The language and the plant are held as objects, not ids, and any of the
 * four may be null on a new user.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A web user.
 */
public class WEBUser extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String loginName;
	private Language language;
	private String emailAddress;
	private Plant plant;

	public WEBUser() {
		super();
	}

	public WEBUser(long id) {
		super(id);
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
