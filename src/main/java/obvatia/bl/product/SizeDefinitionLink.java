package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A SizeDefinitionLink as the persistence delegates read and store it.
 */
public class SizeDefinitionLink extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setCode is called, and kept as given without trimming.
	 */
	private String code;

	public SizeDefinitionLink() {
		super();
	}

	public SizeDefinitionLink(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
