package obvatia.dal.garment;

import java.util.List;
import obvatia.bl.garment.SortingDefinitionRS;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the sorting definitions of a customer or a plant.
 */
public interface IPDSortingDefinitionRS extends IPDPOChild<SortingDefinitionRS> {

	/**
	 * Takes the customer and plant IDs apart from the objects in the list.
	 */
	void storeAllSortingDefinitionsRS(List<SortingDefinitionRS> objectList, long customerID, long plantID) throws ServerArchipelException;
}
