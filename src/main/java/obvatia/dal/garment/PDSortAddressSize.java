package obvatia.dal.garment;

import org.springframework.stereotype.Repository;

/**
 * The sort addresses of the sizes (PDSizeDefinition) per plant (SORTADDRESSPERSIZE).
 */
@Repository
public class PDSortAddressSize extends PDSortAddress {

	public PDSortAddressSize() {
		// Rows keyed by plant and SIZEDEFINITION_ID, named here for PDSortAddress's SQL.
		super("SORTADDRESSPERSIZE", "SIZEDEFINITION_ID");
	}
}
