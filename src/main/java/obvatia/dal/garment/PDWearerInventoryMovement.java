/*
 * Sets BILLTYPE on the given wearer inventory movements, choosing one of two rent calculation
 * codes by whether the circulating inventory rose or fell. A single prepared statement is reused
 * for every ID.
 */
package obvatia.dal.garment;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Writes the bill type of the movements of the wearers' inventories (WEARERINVENTORYMOVEMENT:
 * CIRCINVENTORY, PREVCIRCINVENTORY, BILLTYPE).
 */
@Repository
public final class PDWearerInventoryMovement implements IPDWearerInventoryMovement {

	@Override
	public void updateWearerInventoryMovementBillType(List<Long> wearerInventoryMovementIDs, int rentCalcMethodPositiveMove, int rentCalcMethodNegativeMove)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Equal counts take the positive code; for example, 5 against 5 gives it. If either
			// count is NULL, the comparison is not true and the negative code applies.
			stmt = Transaction.getConnection().prepareStatement("update WEARERINVENTORYMOVEMENT set BILLTYPE = case when CIRCINVENTORY >= PREVCIRCINVENTORY "
					+ "then ? else ? end where WEARERINVENTORYMOVEMENT_ID = ?");
			// One update runs per ID. An empty list runs none, and an ID with no row changes
			// nothing and raises no error.
			for (Long id : wearerInventoryMovementIDs) {
				stmt.setInt(1, rentCalcMethodPositiveMove);
				stmt.setInt(2, rentCalcMethodNegativeMove);
				stmt.setLong(3, id.longValue());
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
