package obvatia.bl;

/**
 * The ID, code and description of a row, read without loading the whole object.
 */
public class POCodeDescription extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	/**
	 * Only these three columns are set. The change user stays 0 and the change time null.
	 */
	public POCodeDescription(long id, String code, String description) {
		super(id);
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
