/*
 * Holds a chain's code and name as plain strings on the PersistentObject identity, with no checks
 * or defaults of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A chain.
 */
public class Chain extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public Chain() {
		super();
	}

	public Chain(long id) {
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
