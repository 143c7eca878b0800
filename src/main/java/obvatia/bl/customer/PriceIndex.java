package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A price index (PRICEINDEX table).
 */
public class PriceIndex extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private String code;
	private String description;

	public PriceIndex() {
		super();
	}

	public PriceIndex(long id) {
		super(id);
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
