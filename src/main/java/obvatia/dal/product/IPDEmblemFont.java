package obvatia.dal.product;

import obvatia.bl.product.EmblemFont;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the fonts of emblems (EMBLEMFONT).
 */
public interface IPDEmblemFont extends IPersistenceDelegate<EmblemFont> {
}
