package obvatia.dal.garment;

import org.springframework.stereotype.Repository;

/**
 * The sort addresses of the flags (PDFlag) per plant (SORTADDRESSPERFLAG).
 */
@Repository
public class PDSortAddressFlag extends PDSortAddress {

	public PDSortAddressFlag() {
		// Rows keyed by plant and FLAG_ID, named here for PDSortAddress's SQL.
		super("SORTADDRESSPERFLAG", "FLAG_ID");
	}
}
