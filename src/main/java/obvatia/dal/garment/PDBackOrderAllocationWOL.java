package obvatia.dal.garment;

import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the allocations of received stock to work order lines. An allocation is of unique stock when the work order line
 * has its garments coded uniquely (WORKORDERLINE.CODEUNIQUELY), else of non-unique stock.
 */
@Repository
public final class PDBackOrderAllocationWOL implements IPDBackOrderAllocationWOL {

	@Override
	public ArrayList<Long> getAllocatedQuantityForWOL(long workOrderLineID, boolean nonUnique) throws ServerArchipelException {
		ArrayList<Long> quantities = new ArrayList<Long>();
		// An aggregate without group by always returns exactly one row, so get(0) holds even when
		// the line has no allocations; nvl turns those empty sums into 0. Column 1 sums non-unique
		// allocations, column 2 unique ones.
		Object[] row = StatementHelper.rows("select nvl(sum(case when nvl(WOL.CODEUNIQUELY, 'N') = 'Y' then 0 else BAWOL.QUANTITYALLOCATED end), 0), "
				+ "nvl(sum(case when nvl(WOL.CODEUNIQUELY, 'N') = 'Y' then BAWOL.QUANTITYALLOCATED else 0 end), 0) from BACKORDERALLOCATIONWOL BAWOL "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = BAWOL.WORKORDERLINE_ID where BAWOL.WORKORDERLINE_ID = ?", workOrderLineID).get(0);
		quantities.add(StatementHelper.toLong(row[0]));
		// When only non-unique stock is asked for, the unique quantity is reported as 0 rather
		// than left out, so the list always has two entries.
		quantities.add(nonUnique ? 0L : StatementHelper.toLong(row[1]));
		return quantities;
	}
}
