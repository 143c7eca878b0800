package obvatia.dal.garment;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;

import org.springframework.stereotype.Repository;

/**
 * Books on WEARERBUDGETTRANSACTION, the garment budget of a wearer employment: positive amounts give budget, negative ones
 * spend it (as PDWearerEmployment reads and books them), with the product and work order that an issue spent it on.
 */
@Repository
public final class PDWearerBudgetTransaction implements IPDWearerBudgetTransaction {

	/**
	 * One transaction of today for the issue, of the garment's budget value times the quantity,
	 * negative when issued, positive when not. The budget and actual budget that the caller read for the employment
	 * (PDWearerEmployment.getWearerActualBudget) do not change what is booked; no budget period is linked (BUDGET_ID -1,
	 * as PDWearerEmployment books budget changes).
	 */
	@Override
	public void updateBudgetForIssue(long wearerEmploymentID, long productID, long workOrderNumber, int garmentBudgetValue, int budget,
			int actualBudget, int quantity, boolean issued) throws ServerArchipelException {
		// The cast to long comes before the multiplication, so the product of two ints cannot
		// overflow. For example, 1250 times 3, issued, books -3750.
		long amount = (long) garmentBudgetValue * quantity * (issued ? -1 : 1);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// BUDGET_ID is the literal -1, so nine placeholders remain, bound in column order
			// below.
			stmt = con.prepareStatement("insert into WEARERBUDGETTRANSACTION (WEARERBUDGETTRANSACTION_ID, WEAREREMPLOYMENT_ID, BUDGET_ID, TRANSACTIONDATE, "
					+ "AMOUNT, PRODUCT_ID, WORKORDERNUMBER, QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, -1, ?, ?, ?, ?, ?, ?, ?)");
			int index = 1;
			stmt.setLong(index++, PersistenceDelegate.getTableNextID(con, "WEARERBUDGETTRANSACTION"));
			stmt.setLong(index++, wearerEmploymentID);
			// The transaction date is today's date in the server's default time zone.
			stmt.setDate(index++, Date.valueOf(LocalDate.now()));
			stmt.setLong(index++, amount);
			stmt.setLong(index++, productID);
			stmt.setLong(index++, workOrderNumber);
			stmt.setInt(index++, quantity);
			stmt.setLong(index++, ServerSessionMgr.getCurrentTransaction().getSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
