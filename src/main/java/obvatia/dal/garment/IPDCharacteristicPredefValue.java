/*
 * Persistence contract for CharacteristicPredefValue, declaring nothing beyond what
 * IPersistenceDelegate gives it.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.CharacteristicPredefValue;
import obvatia.dal.IPersistenceDelegate;

public interface IPDCharacteristicPredefValue extends IPersistenceDelegate<CharacteristicPredefValue> {
}
