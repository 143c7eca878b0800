package obvatia.dal.garment;

import org.springframework.stereotype.Repository;

/**
 * The sort addresses of the washing processes (PDWashingProcess) per plant (SORTADDRESSPERWASHPROCESS).
 */
@Repository
public class PDSortAddressWashProcess extends PDSortAddress {

	public PDSortAddressWashProcess() {
		// Rows keyed by plant and WASHINGPROCESS_ID, named here for PDSortAddress's SQL.
		super("SORTADDRESSPERWASHPROCESS", "WASHINGPROCESS_ID");
	}
}
