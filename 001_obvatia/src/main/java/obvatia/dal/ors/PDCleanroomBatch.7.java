package obvatia.dal.ors;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch {

	@Override
	public boolean removeCartFromCleanroomBatch(long cleanRoomBatchID, long cartID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			// Clears the cart only when the batch still holds the given cart. If another cart is
			// present, no row matches.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ " SET CB.INTERNALCART_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID = ? "
					+ " and CB.INTERNALCART_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Binds SQL NULL for INTERNALCART_ID, because setLong cannot express the absence of a
			// cart.
			stmt.setNull(index++, java.sql.Types.NUMERIC);
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());

			stmt.setLong(index++, cleanRoomBatchID);
			stmt.setLong(index++, cartID);
			stmt.execute();

			// Returns true whenever the statement runs, even if no row matched. It returns false
			// only after an SQLException has been handled.
			return true;

		} catch (SQLException e) {

			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updatePrintedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.BATCHCARDPRINTEDDATE = ?, CB.BATCHCARDPRINTEDEMPLOYEE_ID = ?, CB.INTERNALCART_ID = ? , "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The printed date and the row TIMESTAMP each read the clock separately, so they can
			// differ by a few milliseconds.
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			// The batch must carry both a printing employee and an internal cart. Both IDs are
			// dereferenced without any null check.
			stmt.setLong(index++, cleanroomBatch.getBatchCardPrintedEmployee().getID());
			stmt.setLong(index++, cleanroomBatch.getInternalCart().getID());

			stmt.setLong(index++, getSession().getWorkstationID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());

			stmt.setLong(index++, cleanroomBatch.getID());

			stmt.execute();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public boolean validateMarketSegment(long customerID, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Starts as valid. If the customer is not found, or its market segment has no batch check,
		// the result stays true.
		boolean valid = true;
		try {

			String sqlStatement = "select M.BATCHCHECK, M.MARKETSEGMENT_ID \n" + "  from CUSTOMER C, MARKETSEGMENT M\n"
					+ " where M.MARKETSEGMENT_ID = C.MARKETSEGMENT_ID\n" + "   and C.CUSTOMER_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				// Only the exact string "Y" enables the check. Any other value, or NULL, counts as
				// no check.
				boolean batchCheck = "Y".equals(rs.getString(1));
				long marketSegmentID = rs.getLong(2);

				if (batchCheck) {
					// Looks for a different customer in the same market segment that already has a
					// distribution point in this batch. Finding any such row makes the batch
					// invalid for this customer.
					sqlStatement = "select C.MARKETSEGMENT_ID\n" +

							"  from CLEANROOMBATCHCUSTOMER CBC,\n" +
							"       DISTRIBUTIONPOINT      DP,\n" +
							"       DEPARTMENT             DEP,\n" +
							"       CUSTOMER               C\n" +
							" where CBC.CLEANROOMBATCH_ID = ?\n" +
							"   and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
							"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
							"   and DEP.CUSTOMER_ID = C.CUSTOMER_ID\n" +
							"   and C.CUSTOMER_ID <> ?\n" +
							"   and C.MARKETSEGMENT_ID = ? ";
					// The first result set and statement are closed before the variables are
					// reused. Otherwise the finally block would close only the second pair.
					DbUtils.close(rs, stmt);
					stmt = con.prepareStatement(sqlStatement);
					stmt.setLong(1, cleanroomBatchID);
					stmt.setLong(2, customerID);
					stmt.setLong(3, marketSegmentID);
					rs = stmt.executeQuery();

					if (rs.next()) {
						valid = false;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public boolean validateOwnBatchCustomer(long customerID, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		boolean valid = true;
		try {

			// Reads OWNBATCH from the customer's debtor, not from the customer itself. If the
			// customer has no matching debtor, no row comes back and the result stays valid.
			String sqlStatement = "select D.OWNBATCH \n" + "  from CUSTOMER C, CUSTOMER D \n"
					+ "  where C.CUSTOMER_ID = ?\n" + "  and D.CUSTOMER_ID = C.Debtor_Id";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				boolean ownBatch = "Y".equals(rs.getString(1));

				if (ownBatch) {
					// When the debtor requires its own batch, any customer in the batch with a
					// different debtor makes it invalid.
					sqlStatement = "select 1\n" +

							"  from CLEANROOMBATCHCUSTOMER CBC,\n" +
							"       DISTRIBUTIONPOINT      DP,\n" +
							"       DEPARTMENT             DEP,\n" +
							"       CUSTOMER               C\n" +
							" where CBC.CLEANROOMBATCH_ID = ?\n" +
							"   and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
							"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
							"   and DEP.CUSTOMER_ID = C.CUSTOMER_ID\n" +
							"   and C.Debtor_Id <> (select c2.debtor_id from customer c2 where c2.customer_id = ?)";
					DbUtils.close(rs, stmt);
					stmt = con.prepareStatement(sqlStatement);
					stmt.setLong(1, cleanroomBatchID);
					stmt.setLong(2, customerID);
					rs = stmt.executeQuery();
					if (rs.next()) {
						valid = false;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public boolean validateNotOwnBatchCustomer(long customerID, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		boolean valid = true;
		try {

			String sqlStatement = "select D.OWNBATCH \n" + "  from CUSTOMER C, CUSTOMER D \n"
					+ "  where C.CUSTOMER_ID = ?\n" + "  and D.CUSTOMER_ID = C.Debtor_Id";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				// Here the check runs when the debtor's flag is exactly "N". NULL or other values
				// skip it and leave the result valid.
				boolean ownBatch = "N".equals(rs.getString(1));

				if (ownBatch) {
					// A customer without its own batch is rejected only if the batch already holds
					// a customer flagged OWNBATCH 'Y' under a different debtor.
					sqlStatement = "select 1\n" +

							"  from CLEANROOMBATCHCUSTOMER CBC,\n" +
							"       DISTRIBUTIONPOINT      DP,\n" +
							"       DEPARTMENT             DEP,\n" +
							"       CUSTOMER               C\n" +
							" where CBC.CLEANROOMBATCH_ID = ?\n" +
							"   and CBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
							"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
							"   and DEP.CUSTOMER_ID = C.CUSTOMER_ID\n" +
							"   and C.OWNBATCH = 'Y'\n" +
							"   and C.Debtor_Id <> (select c2.debtor_id from customer c2 where c2.CUSTOMER_ID = ?)";
					DbUtils.close(rs, stmt);
					stmt = con.prepareStatement(sqlStatement);
					stmt.setLong(1, cleanroomBatchID);
					stmt.setLong(2, customerID);
					rs = stmt.executeQuery();

					if (rs.next()) {
						valid = false;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public boolean validateWashingProcess(String washingProcessCode, String cleanroomBatchWashingProcessCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Starts as invalid. If the batch's washing process code is not found, the result is
		// false.
		boolean valid = false;
		try {

			String sqlStatement = "SELECT WP.WASHINGPROCESS_ID FROM WASHINGPROCESS WP WHERE WP.CODE = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, cleanroomBatchWashingProcessCode);
			rs = stmt.executeQuery();

			if (rs.next()) {
				long washProcessId = rs.getLong(1);

				// Lists the codes of the processes registered as alternatives to the batch's
				// process.
				sqlStatement = "SELECT WP.CODE\n" + "  FROM WASHINGPROCESSALTERNATIVE WPA\n"
						+ "  JOIN WASHINGPROCESS WP\n" + "    ON WPA.ALTERNATIVEWASHINGPROCESS_ID = WP.WASHINGPROCESS_ID\n"
						+ " WHERE WPA.WASHINGPROCESS_ID = ?\n ";

				DbUtils.close(rs, stmt);

				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, washProcessId);
				rs = stmt.executeQuery();

				// Valid if the requested code is one of the batch process's alternatives
				while (rs.next()) {
					String code = rs.getString(1);
					if (code.equals(washingProcessCode)) {
						valid = true;
						break;
					}
				}
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return valid;
	}

	@Override
	public void updateCleanroomBatchStatusToWashed(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			// Returning early on an empty list also keeps argumentsListForStatusUpdate from
			// running on an empty list, where it would throw.
			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.WASHEDDATE = ?, CB.BATCHSTATUS = ?, CB.WASHEDUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Writes status 4. The shared helper fills WASHEDDATE, WASHEDUSER_ID and the audit
			// columns in SET-clause order.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 4);
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusToDried(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}

			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.DRIEDDATE = ?, CB.BATCHSTATUS = ?, CB.DRIEDUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Writes status 5 to BATCHSTATUS, along with the drying date and user.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 5);
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusToFolded(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.FOLDEDDATE = ?, CB.BATCHSTATUS = ?, CB.FOLDEDUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Writes status 6 to BATCHSTATUS, along with the folding date and user.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 6);
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusToCompleted(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}

			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			// This SET clause puts COMPLETIONWORKSTATION_ID before BATCHSTATUS, so its order
			// differs from setParametersForNextStatus. That is why the parameters are bound inline
			// here.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "

					+ "  SET CB.COMPLETIONDATE = ?, CB.COMPLETIONWORKSTATION_ID = ?, CB.BATCHSTATUS = ?, CB.COMPLETIONUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getWorkstationID());
			// The status value 2 is written to BATCHSTATUS, in the third position to match the SET
			// clause above.
			stmt.setInt(index++, 2);

			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, getSession().getWorkstationID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());

			// IDs start at parameter 8, after the seven SET values.
			for (Long cleanroomBatchID : cleanroomBatchIDList) {
				stmt.setLong(index++, cleanroomBatchID);

			}
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// Builds one "?" placeholder per batch ID for the IN clause
	private String argumentsListForStatusUpdate(List<Long> cleanroomBatchIDList) {

		StringBuilder batchIds = new StringBuilder();
		for (Long cleanroomBatchID : cleanroomBatchIDList) {
			batchIds.append(" ?, ");
		}
		// The caller must pass a non-empty list: with no IDs the builder is empty, and length() -
		// 2 is -1, which throws. For three IDs, " ?,  ?,  ?, " loses its last two characters and
		// becomes " ?,  ?,  ?".
		String list = batchIds.substring(0, batchIds.length() - 2);
		return list;
	}

	@Override
	public void updateCleanroomBatchStatusToOutOfCleanroom(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.OUTOFCLEANROOMDATE = ?, CB.BATCHSTATUS = ?, CB.OUTOFCLEANROOMUSER_ID = ?, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Writes status 7 to BATCHSTATUS, along with the out-of-cleanroom date and user.
			setParametersForNextStatus(cleanroomBatchIDList, stmt, 7);
			stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Binds parameters in the exact order of the shared SET clause used by the forward status
	 * updates: date, BATCHSTATUS, acting user, LASTUPDATEDWORKSTATION_ID, TIMESTAMP,
	 * SYSTEMUSER_ID, then one ID per IN placeholder. A statement whose SET columns are in a
	 * different order cannot use this helper.
	 */
	private void setParametersForNextStatus(List<Long> cleanroomBatchIDList, PreparedStatement stmt, int status) throws SQLException {
		int index = 1;
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++, status);
		stmt.setLong(index++, getSession().getSysUserProfile().getID());

		stmt.setLong(index++, getSession().getWorkstationID());
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, getSession().getSysUserProfile().getID());

		// The list order must match the placeholders built by argumentsListForStatusUpdate. For
		// three IDs, these are parameters 7, 8 and 9.
		for (Long cleanroomBatchID : cleanroomBatchIDList) {
			stmt.setLong(index++, cleanroomBatchID);
		}
	}

	@Override
	public void updateCleanroomBatchStatusBackToWashed(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			// Stepping back clears the drying date and user, then sets BATCHSTATUS to the status
			// passed below.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.DRIEDDATE = NULL, CB.BATCHSTATUS = ?, CB.DRIEDUSER_ID = NULL, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Binds 4 for BATCHSTATUS, followed by the workstation, timestamp, user and batch IDs,
			// in the order of this SET clause.
			setParametersforPreviousStatus(cleanroomBatchIDList, stmt, 4);
			stmt.execute();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateCleanroomBatchStatusBackToDried(List<Long> cleanroomBatchIDList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			if (cleanroomBatchIDList == null || cleanroomBatchIDList.isEmpty()) {
				return;
			}
			String list = argumentsListForStatusUpdate(cleanroomBatchIDList);
			// Stepping back clears the folding date and user, then sets BATCHSTATUS to the status
			// passed below.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB "
					+ "  SET CB.FOLDEDDATE = NULL, CB.BATCHSTATUS = ?, CB.FOLDEDUSER_ID = NULL, "
					+ " CB.LASTUPDATEDWORKSTATION_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					+ " WHERE  CB.CLEANROOMBATCH_ID in ( " + list + " )";

			stmt = con.prepareStatement(sqlStatement);
			// Binds 5 for BATCHSTATUS, with the same parameter order as the step back to washed.
			setParametersforPreviousStatus(cleanroomBatchIDList, stmt, 5);
			stmt.execute();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

}
