package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

/**
 * What the business layer calls on the delegate of the sizes of a standard location defined per size (PDStandardLocationPerSize).
 */
public interface IPDStandardLocationPerSize extends IABSInjectable {

	/** Takes the size off the sizes of the standard location of the product. */
	void removeStandardLocationPerSize(long standardLocationPerProductID, long sizeID) throws ServerArchipelException;
}
