package obvatia.dal.product;

import obvatia.bl.product.WashingProcessAlternative;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the alternatives of a washing process (lines of the washing process).
 */
public interface IPDWashingProcessAlternative extends IPDPOChild<WashingProcessAlternative> {

	void removeAllAlternativePerWashingProcess(long washingProcessID) throws ServerArchipelException;
}
