package obvatia.dal.garment;

import org.springframework.stereotype.Repository;

/**
 * The sort addresses of the finishing methods (PDFinishingMethod) per plant (SORTADDRESSPERFINISHINGMETHOD).
 */
@Repository
public class PDSortAddressFinishingMethod extends PDSortAddress {

	public PDSortAddressFinishingMethod() {
		// Rows keyed by plant and FINISHINGMETHOD_ID, named here for PDSortAddress's SQL.
		super("SORTADDRESSPERFINISHINGMETHOD", "FINISHINGMETHOD_ID");
	}
}
