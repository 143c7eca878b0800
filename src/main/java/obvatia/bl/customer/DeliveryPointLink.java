/*
 * Persistent record that holds only a code beside its identity, with a plain getter and setter for
 * it.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery point link.
 */
public class DeliveryPointLink extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;

	public DeliveryPointLink() {
		super();
	}

	public DeliveryPointLink(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
