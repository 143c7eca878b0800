/*
 * Extends the generic LegalEntity delegate with bulk loading into a map, an existence check and a
 * code lookup by business unit.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.LegalEntity;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.Map;

/**
 * The persistence of legal entities (PDLegalEntity).
 */
public interface IPDLegalEntity extends IPersistenceDelegate<LegalEntity> {

	/**
	 * Returns nothing; the results go into the LegalEntity values of the map passed in.
	 */
	void loadInfoMultiple(Map<Long, LegalEntity> hmLegalEntity) throws ServerArchipelException;

	boolean existsLegalEntity() throws ServerArchipelException;

	String getLegalEntityCodeForBusinessUnit(long businessUnitID) throws ServerArchipelException;
}
