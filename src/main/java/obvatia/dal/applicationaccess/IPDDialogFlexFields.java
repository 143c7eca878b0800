package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Child persistence of DialogFlexFields. The lookups are per entity and dialog, for one or many
 * entities.
 */
public interface IPDDialogFlexFields extends IPDPOChild<DialogFlexFields> {

	/**
	 * Redeclared to return an ArrayList.
	 */
	@Override
	ArrayList<DialogFlexFields> loadAll(long parentID) throws ServerArchipelException;

	/** The flex fields of the entity in the dialog with the code. */
	ArrayList<DialogFlexFields> loadAll(long parentID, String dialogCode) throws ServerArchipelException;

	/** The flex fields of each entity in the dialog with the code, by entity ID. */
	Map<Long, List<DialogFlexFields>> loadAllForMultipleParents(List<Long> parentsID, String dialogCode) throws ServerArchipelException;

	/**
	 * Removes the flex fields of one entity in one dialog only.
	 */
	void removeAllDialogFlexFields(long entityID, long dialogID) throws ServerArchipelException;

	DialogFlexFields loadDialogFlexField(long parentID, long dialogID, long characteristicID) throws ServerArchipelException;

	/**
	 * Returns nothing. The results go into the route stops given.
	 */
	void loadFlexFieldsForRouteStops(List<RouteStop> routeStops) throws ServerArchipelException;

	/** Creates the active mandatory flex fields of the dialog for the new entity, with their default values. */
	void insertDialogFlexFieldPerDialogEntity(long entityID, long dialogID) throws ServerArchipelException;
}
