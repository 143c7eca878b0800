package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A Region as the persistence delegates read and store it.
 */
public class Region extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;

	public Region() {
		super();
	}

	/**
	 * Passes the ID to the superclass; code stays null until set.
	 */
	public Region(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
