package obvatia.dal.garment;

import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the sizes of a standard location of a product defined per size (STANDARDLOCATIONPERSIZE).
 */
@Repository
public class PDStandardLocationPerSize implements IPDStandardLocationPerSize {

	@Override
	public void removeStandardLocationPerSize(long standardLocationPerProductID, long sizeID) throws ServerArchipelException {
		StatementHelper.execute("delete from STANDARDLOCATIONPERSIZE where STANDARDLOCATIONPERPRODUCT_ID = ? and SIZEDEFINITION_ID = ?",
				standardLocationPerProductID, sizeID);
	}
}
