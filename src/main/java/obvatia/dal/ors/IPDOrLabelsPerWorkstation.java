package obvatia.dal.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.ors.OrLabelsPerWorkstation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the OR labels of each workstation.
 */
public interface IPDOrLabelsPerWorkstation extends IPersistenceDelegate<OrLabelsPerWorkstation> {

	/** Deletes the workstation's label row of the object. */
	void removeObject(PersistentObject obj) throws ServerArchipelException;

	/** Replaces the workstation's label row of prevOrLabel (when given) by the one of the object. */
	void updateORLabelForWorkstation(OrLabelsPerWorkstation orLabelsPerWorkstation, OrLabelsPerWorkstation prevOrLabel) throws ServerArchipelException;
}
