package obvatia.dal.plant;

import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the plants' settings for reporting invoices to the Hungarian tax authority.
 */
public interface IPDPlantTaxExportSettings extends IPersistenceDelegate<PlantTaxExportSettings> {

	/** Stores the number of the plant's next request. */
	void updateReqSeqNo(long requestSequenceNR, long plantTaxExportSettingsID) throws ServerArchipelException;
}
