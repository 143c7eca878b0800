/*
 * Holds a national account's code and name as plain strings on a PersistentObject. Both stay null
 * until set, because neither constructor assigns them.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A national account.
 */
public class NationalAccount extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public NationalAccount() {
		super();
	}

	public NationalAccount(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
