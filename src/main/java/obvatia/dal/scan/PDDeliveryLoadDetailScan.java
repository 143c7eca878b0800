/*
 * Maps DELIVERYLOADDETAILSCAN rows to DeliveryLoadDetailScan objects for the generic persistence
 * delegate. The constructor fills the inherited SQL fields. create and store receive their
 * statement from the caller and bind through one shared binder, while loadInfo and getCollection
 * map rows through one shared reader. Both follow the column order of COLUMNS, so a new column
 * must be added to the CREATE parameter count, the STORE text, the binder and the reader together.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.DeliveryLoadDetail;
import obvatia.bl.scan.DeliveryLoadDetailScan;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDDeliveryLoadDetailScan: the scans of the unique items for the lines of the delivery loads
 * (DELIVERYLOADDETAILSCAN).
 */
@Repository
public final class PDDeliveryLoadDetailScan extends PersistenceDelegate<DeliveryLoadDetailScan> implements IPDDeliveryLoadDetailScan {

	/**
	 * Order matters: create binds the ID at position 1 and the binder fills positions 2 to 7 in
	 * this order, and the reader reads positions 1 to 7 in the same order.
	 */
	private static final String COLUMNS = "DELIVERYLOADDETAILSCAN_ID, DELIVERYLOADDETAIL_ID, UNIQUEITEM_ID, SCANTYPE, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP";

	public PDDeliveryLoadDetailScan() {
		TABLE_FIELDS = COLUMNS;
		// The count 7 is the number of column names in COLUMNS.
		CREATE = "insert into DELIVERYLOADDETAILSCAN (" + COLUMNS + ") values (" + getParams(7) + ")";
		// The ID comes last here, so store binds the six values from position 1 and puts the ID at
		// position 7, which is the index the binder returns.
		STORE = "update DELIVERYLOADDETAILSCAN set DELIVERYLOADDETAIL_ID = ?, UNIQUEITEM_ID = ?, SCANTYPE = ?, SCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where DELIVERYLOADDETAILSCAN_ID = ?";
		LOAD = "select " + COLUMNS + " from DELIVERYLOADDETAILSCAN where DELIVERYLOADDETAILSCAN_ID = ?";
		REMOVE = "delete from DELIVERYLOADDETAILSCAN where DELIVERYLOADDETAILSCAN_ID = ?";
		// Locks the row with for update and reads only the user and timestamp columns that the
		// binder writes.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DELIVERYLOADDETAILSCAN where DELIVERYLOADDETAILSCAN_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryLoadDetailScan dlds, long sysUserID) throws Exception {
		// The ID comes from getTableNextID before the insert and is set on the object, so the
		// caller sees it after execute.
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYLOADDETAILSCAN");
		dlds.setID(id);
		stmt.setLong(1, id);
		// Values start at position 2 because position 1 holds the new ID.
		bindValues(stmt, 2, dlds, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryLoadDetailScan dlds, long sysUserID) throws Exception {
		// Binding from 1, the binder returns 7, which is where the ID for the where clause goes.
		int index = bindValues(stmt, 1, dlds, sysUserID);
		stmt.setLong(index, dlds.getID());
		// Zero updated rows means no row has this ID; this is reported as NO_DATA_FOUND, the same
		// code loadInfo raises for a missing row.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Writes six values from index and returns index + 6. Null references become NUMERIC nulls,
	 * and a scan timestamp of 0 is stored as null. SYSTEMUSER_ID always gets the passed user, and
	 * TIMESTAMP always gets the current time, never a value from the object.
	 */
	private static int bindValues(PreparedStatement stmt, int index, DeliveryLoadDetailScan dlds, long sysUserID) throws SQLException {
		if (dlds.getDeliveryLoadDetail() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, dlds.getDeliveryLoadDetail().getID());
		}
		if (dlds.getUniqueItem() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, dlds.getUniqueItem().getID());
		}
		stmt.setInt(index++, dlds.getScanType());
		// 0 stands for no scan time; the reader turns a null back into 0, so the two agree.
		stmt.setTimestamp(index++, dlds.getScanTimestamp() == 0 ? null : ABSDateUtils.fromLongToTimestamp(dlds.getScanTimestamp()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryLoadDetailScan dlds) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, dlds.getID());
			rs = stmt.executeQuery();
			// A missing row raises NO_DATA_FOUND instead of leaving the object unfilled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, dlds);
		} finally {
			// Only the result set is closed here, because the statement came from the caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static DeliveryLoadDetailScan read(ResultSet rs, DeliveryLoadDetailScan dlds) throws SQLException {
		dlds.setID(rs.getLong(1));
		long id = rs.getLong(2);
		// wasNull must be checked right after each getLong, because getLong returns 0 for NULL; a
		// null key gives a null reference, otherwise an object built from the ID alone.
		dlds.setDeliveryLoadDetail(rs.wasNull() ? null : new DeliveryLoadDetail(id));
		id = rs.getLong(3);
		dlds.setUniqueItem(rs.wasNull() ? null : new UniqueItem(id));
		dlds.setScanType(rs.getInt(4));
		Timestamp scanTimestamp = rs.getTimestamp(5);
		// A null scan time reads back as 0, matching the binder.
		dlds.setScanTimestamp(scanTimestamp == null ? 0 : ABSDateUtils.fromTimestampToLong(scanTimestamp));
		dlds.setSystemUserID(rs.getLong(6));
		dlds.setTimestamp(rs.getTimestamp(7));
		return dlds;
	}

	@Override
	public ArrayList<DeliveryLoadDetailScan> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryLoadDetailScan> al = new ArrayList<DeliveryLoadDetailScan>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows come back in ascending ID order; with a null where clause every row is read.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DELIVERYLOADDETAILSCAN" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by DELIVERYLOADDETAILSCAN_ID");
			// Variables are bound only when there is a where clause to hold them.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each row is read into a new object.
				al.add(read(rs, new DeliveryLoadDetailScan()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
