/*
 * Holds a communication method's code and a flag marking it as the default choice, on the
 * PersistentObjectDesc base.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A communication method (COMMUNICATIONMETHOD table), with a description per language.
 */
public class CommunicationMethod extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private boolean defaultValue;

	public CommunicationMethod() {
		super();
	}

	public CommunicationMethod(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The field is named defaultValue because default is a Java keyword; nothing here stops
	 * several methods from being flagged as default.
	 */
	public boolean isDefault() {
		return defaultValue;
	}

	public void setDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
}
