package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A Depot as the persistence delegates read and store it.
 */
public class Depot extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	public Depot() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
