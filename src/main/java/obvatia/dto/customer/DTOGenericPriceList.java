package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The general price list of a price line as the price grids show it: its ID.
 */
public class DTOGenericPriceList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Final and set only by the constructor, so the ID never changes.
	 */
	private final long id;

	public DTOGenericPriceList(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
