package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A ProductLink as the persistence delegates read and store it.
 */
public class ProductLink extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setCode is called. Stored as given, without trimming or a length check.
	 */
	private String code;

	public ProductLink() {
		super();
	}

	public ProductLink(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
