/*
 * Adds to the generic Color delegate one read that returns colors for the web and takes a
 * WebLanguagesDTO.
 */
package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.Color;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Color objects.
 */
public interface IPDColor extends IPersistenceDelegate<Color> {

	ArrayList<Color> getAllColorsForWeb(WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException;
}
