package obvatia.bl.product;

import obvatia.bl.GenericService;
import obvatia.dal.customer.IPDAutoSoilQuantity;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.stereotype.Service;

/**
 * The service of the product area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class ProductService extends GenericService {

	private IPDAutoSoilQuantity pdAutoSoilQuantity;

	/**
	 * Recalculates the auto soil quantities of the product list of a distribution point as of today (the quantities
	 * that depend on what was delivered, after a delivery was taken back).
	 */
	public void updateAutosoilForPLPC(long productListPerDistributionPointID) throws ServerArchipelException {
		// Today is read from the server clock at the moment of the call, so the calendar day
		// depends on the JVM's default time zone.
		pdAutoSoilQuantity.updateAutosoilByProductListPerDistributionPointID(productListPerDistributionPointID,
				new Date(System.currentTimeMillis()), false);
	}
}
