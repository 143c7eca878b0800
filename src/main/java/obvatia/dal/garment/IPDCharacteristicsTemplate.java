/*
 * Persistence contract for CharacteristicsTemplate that adds one lookup of a template by its code
 * within a dialog.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.CharacteristicsTemplate;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCharacteristicsTemplate extends IPersistenceDelegate<CharacteristicsTemplate> {

	/**
	 * Both the code and the dialog ID select the template.
	 */
	CharacteristicsTemplate getCharacteristicsTemplateForCodeAndDialog(String code, long dialogID) throws ServerArchipelException;
}
