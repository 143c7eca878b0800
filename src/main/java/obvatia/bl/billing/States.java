package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A state that levies tax on invoices (the state of a customer, and of an invoice line's tax).
 */
public class States extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * One object stands for one state, despite the plural class name.
	 */
	private String code;

	public States() {
		this(-1L);
	}

	public States(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
