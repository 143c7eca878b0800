package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A RegistrationUnit as the persistence delegates read and store it.
 */
public class RegistrationUnit extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. Stored as given, without trimming or a length check.
	 */
	private String code;

	public RegistrationUnit() {
		super();
	}

	public RegistrationUnit(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
