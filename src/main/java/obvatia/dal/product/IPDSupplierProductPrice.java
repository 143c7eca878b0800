package obvatia.dal.product;

import java.sql.Date;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.product.SupplierProductPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the prices of a supplier product (lines of the supplier product).
 */
public interface IPDSupplierProductPrice extends IPDPOChild<SupplierProductPrice> {

	IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException;

	double getPurchasePriceForSQExtension(long productID, long sizeDefID) throws ServerArchipelException;
}
