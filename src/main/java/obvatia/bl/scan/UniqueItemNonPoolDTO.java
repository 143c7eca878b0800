package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A non-pool unique item as the report of not scanned products lists it
 * (IPDUniqueItem.getReportParamsForNotScannedProductsReport).
 */
public class UniqueItemNonPoolDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
