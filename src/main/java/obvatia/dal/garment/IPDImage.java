package obvatia.dal.garment;

import obvatia.bl.garment.Image;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for images (of products and wearers, as the garment dispenser interfaces send them).
 */
public interface IPDImage extends IPersistenceDelegate<Image> {

	/** The code of the image of the product of the code, null when it has none. */
	String getImageCodeForProduct(String productCode) throws ServerArchipelException;
}
