/*
 * Declares persistence for system settings kept per plant: a filtered list by plant, group and
 * name, the distinct plant list, and copying or inserting one plant's settings into another plant.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public interface IPDSystemSetting extends IPersistenceDelegate<SystemSetting> {

	/**
	 * groupName takes the names that IPDSettingGroup.getSettingCollection lists, and
	 * shouldExcludeCurrentPlant narrows the result further.
	 */
	ArrayList<SystemSetting> getSystemSettingCollection(long plantID, String groupName, String name, boolean shouldExcludeCurrentPlant)
			throws ServerArchipelException;

	List<Plant> getDistinctPlantList() throws ServerArchipelException;

	/**
	 * Copy and insert both take a flag that leaves path settings out.
	 */
	void copySystemSettings(long sourcePlantID, long destinationPlantID, boolean excludePathSettings) throws ServerArchipelException;

	void insertSystemSettings(long sourcePlantID, long destinationPlantID, boolean excludePathSettings) throws ServerArchipelException;
}
