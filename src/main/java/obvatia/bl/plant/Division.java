package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A Division as the persistence delegates read and store it.
 */
public class Division extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * The only field this class adds to what PersistentObjectDesc holds.
	 */
	private String code;

	public Division() {
		super();
	}

	public Division(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
