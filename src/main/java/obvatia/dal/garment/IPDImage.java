package obvatia.dal.garment;

import obvatia.bl.garment.Image;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for images (of products and wearers, as the garment dispenser interfaces send them).
 */
public interface IPDImage extends IPersistenceDelegate<Image> {
}
