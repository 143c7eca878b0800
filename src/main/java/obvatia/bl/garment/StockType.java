/*
 * A stock type with a code, a factory description and an active flag, built on
 * PersistentObjectDesc rather than PersistentObject. The flag reads false until setActive runs.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A StockType as the persistence delegates read and store it.
 */
public class StockType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private String factoryDescription;
	private boolean active;

	public StockType() {
		super();
	}

	public StockType(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
