/*
 * Persistence contract for CharacteristicsTemplateLine, declaring no members beyond those of
 * IPersistenceDelegate.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.CharacteristicsTemplateLine;
import obvatia.dal.IPersistenceDelegate;

public interface IPDCharacteristicsTemplateLine extends IPersistenceDelegate<CharacteristicsTemplateLine> {
}
