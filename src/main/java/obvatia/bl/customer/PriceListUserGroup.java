package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A price list user group.
 */
public class PriceListUserGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PriceListUserGroup() {
		super();
	}

	public PriceListUserGroup(long id) {
		super(id);
	}
}
