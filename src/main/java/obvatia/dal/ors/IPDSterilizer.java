/*
 * Adds the lookup of a sterilizer by its code to the generic persistence delegate.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.Sterilizer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Sterilizer objects.
 */
public interface IPDSterilizer extends IPersistenceDelegate<Sterilizer> {

	Sterilizer getSterilizerByCode(String sterilizerCode) throws ServerArchipelException;
}
