package obvatia.dal.product;

import obvatia.bl.product.AlternativeSizeDefinition;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the alternative sizes of a size (lines of the size).
 */
public interface IPDAlternativeSizeDefinition extends IPDPOChild<AlternativeSizeDefinition> {

	/**
	 * Removes every alternative of one size, keyed by the size rather than by a line ID.
	 */
	void removeAllPerSize(long sizeDefinitionID) throws ServerArchipelException;
}
