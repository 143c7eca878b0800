/*
 * Adds to the generic TreatmentType delegate a code lookup that returns a long rather than the
 * object, and the list of treatment types for a Sterilizer.
 */
package obvatia.dal.product;

import java.util.List;
import obvatia.bl.ors.Sterilizer;
import obvatia.bl.product.TreatmentType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for TreatmentType objects.
 */
public interface IPDTreatmentType extends IPersistenceDelegate<TreatmentType> {

	long getTreatmentTypeForCode(String code) throws ServerArchipelException;

	List<TreatmentType> getTreatmentTypesForSterilizer(Sterilizer sterilizer) throws ServerArchipelException;
}
