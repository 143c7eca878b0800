package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A season.
 */
public class Season extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;

	public Season() {
		super();
	}

	public Season(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
