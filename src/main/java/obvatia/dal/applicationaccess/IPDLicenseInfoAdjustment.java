package obvatia.dal.applicationaccess;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Basic persistence only. Licence adjustments are matched by plant code.
 */
public interface IPDLicenseInfoAdjustment extends IPersistenceDelegateBasic {

	/** Links the licence adjustments that name the plant by its code to the plant's (new) ID. */
	void updatePlantIDForPlantCode(long plantID, String plantCode) throws ServerArchipelException;
}
