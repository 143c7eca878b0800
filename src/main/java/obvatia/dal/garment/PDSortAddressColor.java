package obvatia.dal.garment;

import org.springframework.stereotype.Repository;

/**
 * The repair (sort) addresses of the colors (PDColor) per plant (SORTADDRESSPERCOLOR).
 */
@Repository
public class PDSortAddressColor extends PDSortAddress {

	public PDSortAddressColor() {
		// Rows keyed by plant and COLOR_ID, named here for PDSortAddress's SQL.
		super("SORTADDRESSPERCOLOR", "COLOR_ID");
	}
}
