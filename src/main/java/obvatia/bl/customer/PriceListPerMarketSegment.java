/*
 * Adds no fields to PersistentObject; both constructors just pass on to the base class.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A price list per market segment.
 */
public class PriceListPerMarketSegment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PriceListPerMarketSegment() {
		super();
	}

	public PriceListPerMarketSegment(long id) {
		super(id);
	}
}
