/*
 * Holds a ledger account type as a plain data object: a code, a factory description and an active
 * flag, each read and written through paired accessors with no checks.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of ledger account.
 */
public class LedgerAccountType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private String factoryDescription;
	/**
	 * Defaults to false, so a type built through either constructor stays inactive until
	 * setActive(true) is called.
	 */
	private boolean active;

	public LedgerAccountType() {
		this(-1L);
	}

	public LedgerAccountType(long id) {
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
