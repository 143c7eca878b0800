/*
 * Creates, updates, loads and closes remit batches in REMITBATCH, and finds the open or closed
 * batch of a business unit for a date. All of the SQL is built from COLUMN_NAMES, so CREATE, LOAD,
 * STORE and the queries share one column order with bindColumns and read. A batch's state lives
 * only in STATUS_ID: the finder queries join STATUS and filter on type "RB" and a code, and
 * closeRemitBatch moves a batch to the closed status by looking it up the same way.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RemitBatch;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence for remit batches (REMITBATCH): a business unit's payments or write-offs of one payment type booked
 * together on a batch date, with a status of type "RB" (code "1" open, "2" closed) and their total.
 */
@Repository
public final class PDRemitBatch extends PersistenceDelegate<RemitBatch> implements IPDRemitBatch {

	private static final String COLUMN_NAMES = "REMITBATCH_ID, BUSINESSUNIT_ID, PAYMENTTYPE, STATUS_ID, BATCHDATE, TOTALAMOUNT, "
			+ "COMPUTEDAMOUNT, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Number of commas plus one, so 9 columns, which gives CREATE 9 placeholders.
	 */
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	/**
	 * Prefixes each column with the RB alias, for example "RB.REMITBATCH_ID, RB.BUSINESSUNIT_ID,
	 * ...", so the names stay unambiguous in the queries that join STATUS.
	 */
	private static final String RB_COLUMNS = "RB." + COLUMN_NAMES.replace(", ", ", RB.");
	private static final String SELECT = "select " + RB_COLUMNS + " from REMITBATCH RB ";

	public PDRemitBatch() {
		CREATE = "insert into REMITBATCH (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where RB.REMITBATCH_ID = ?";
		// Drops the key and turns each later comma into " = ?,", giving "BUSINESSUNIT_ID = ?,
		// PAYMENTTYPE = ?, ..., TIMESTAMP" plus " = ? where REMITBATCH_ID = ?": 8 values, then the
		// ID.
		STORE = "update REMITBATCH set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where REMITBATCH_ID = ?";
		REMOVE = "delete from REMITBATCH where REMITBATCH_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from REMITBATCH where REMITBATCH_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, RemitBatch po, long sysUserID) throws Exception {
		// The new ID is also set on po, so the object carries its key after create.
		long id = getTableNextID(Transaction.getConnection(), "REMITBATCH");
		po.setID(id);
		stmt.setLong(1, id);
		// Fills parameters 2 to 9 after the ID.
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, RemitBatch po, long sysUserID) throws Exception {
		// bindColumns fills 1 to 8 and returns 9, the placeholder of the where clause.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindColumns(PreparedStatement stmt, int idx, RemitBatch po, long sysUserID) throws SQLException {
		stmt.setLong(idx++, po.getBusinessUnit().getID());
		stmt.setInt(idx++, po.getPaymentType());
		// A batch without a status is written as SQL NULL.
		if (po.getStatus() != null)
			stmt.setLong(idx++, po.getStatus().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);
		stmt.setDate(idx++, po.getBatchDate());
		stmt.setDouble(idx++, po.getTotalAmount());
		stmt.setDouble(idx++, po.getComputedAmount());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RemitBatch po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private RemitBatch read(ResultSet rs, RemitBatch po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
		po.setPaymentType(rs.getInt(idx++));
		long statusId = rs.getLong(idx++);
		// getLong gives 0 for NULL, so only wasNull tells a missing status apart from ID 0.
		po.setStatus(rs.wasNull() ? null : new Status(statusId));
		po.setBatchDate(rs.getDate(idx++));
		po.setTotalAmount(rs.getDouble(idx++));
		po.setComputedAmount(rs.getDouble(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	@Override
	public ArrayList<RemitBatch> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RemitBatch> al = new ArrayList<RemitBatch>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Oldest batch dates first, ties broken by ID.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by RB.BATCHDATE, RB.REMITBATCH_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new RemitBatch()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public RemitBatch loadOpenRemitBatchForBUDateAndPaymentType(Connection con, long businessUnitId, Date batchDate, int paymentType)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A connection that is passed in is used as is; null falls back to the transaction's
			// connection. Code "1" is the open status.
			stmt = (con != null ? con : Transaction.getConnection()).prepareStatement(SELECT
					+ "join STATUS S on S.STATUS_ID = RB.STATUS_ID where RB.BUSINESSUNIT_ID = ? and RB.BATCHDATE = ? and RB.PAYMENTTYPE = ?"
					+ " and S.STATUSTYPE = 'RB' and S.CODE = '1' order by RB.REMITBATCH_ID");
			stmt.setLong(1, businessUnitId);
			stmt.setDate(2, batchDate);
			stmt.setInt(3, paymentType);
			rs = stmt.executeQuery();
			// With several open batches for that day and payment type, the one with the lowest ID
			// is returned.
			return rs.next() ? read(rs, new RemitBatch()) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached after the handler returns, so a failed query and no match both give the caller
		// null.
		return null;
	}

	/**
	 * The latest closed (status "RB" code "2") batch of the business unit of that date, null when there is none.
	 */
	@Override
	public RemitBatch getClosedRemitBatchForBUAndDate(long businessUnitId, Date batchDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Any payment type matches; descending ID puts the newest closed batch first.
			stmt = Transaction.getConnection().prepareStatement(SELECT + "join STATUS S on S.STATUS_ID = RB.STATUS_ID"
					+ " where RB.BUSINESSUNIT_ID = ? and RB.BATCHDATE = ? and S.STATUSTYPE = 'RB' and S.CODE = '2' order by RB.REMITBATCH_ID desc");
			stmt.setLong(1, businessUnitId);
			stmt.setDate(2, batchDate);
			rs = stmt.executeQuery();
			return rs.next() ? read(rs, new RemitBatch()) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	@Override
	public void closeRemitBatch(long remitBatchId) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The closed status ID comes from a subquery on type "RB" and code "2", so the caller
			// needs no status ID; if no such status row exists, the subquery yields NULL and
			// STATUS_ID becomes NULL.
			stmt = Transaction.getConnection().prepareStatement("update REMITBATCH set STATUS_ID = (select S.STATUS_ID from STATUS S"
					+ " where S.STATUSTYPE = 'RB' and S.CODE = '2'), SYSTEMUSER_ID = ?, TIMESTAMP = ? where REMITBATCH_ID = ?");
			// The user written here is the delegate's own getSysUserID, not a parameter.
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, remitBatchId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
