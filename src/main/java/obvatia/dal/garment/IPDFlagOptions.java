package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.garment.FlagOptions;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for FlagOptions: how a flag behaves in a dialog.
 */
public interface IPDFlagOptions extends IPersistenceDelegate<FlagOptions> {

	/** All the options of the flag, one per dialog. */
	ArrayList<FlagOptions> getFlagOptionsForFlag(long flagID) throws ServerArchipelException;
}
