/*
 * Maps activity-per-invoice records to ACTIVITYPERINVOICE rows. create and store share bindValues,
 * which writes the invoice header, the activity, the Y/N flag, the user and the time in the order
 * of both SQL texts; create puts the new ID first, store puts it last for the where clause. read
 * turns a SELECT row back into an object whose header and activity are placeholders holding only
 * their IDs.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ActivityPerInvoice;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ACTIVITYPERINVOICE: an activity that an invoice closed for its period
 * without invoicing it (INVOICEHEADER_ID, ACTIVITY_ID, RESTORECUTOFFDATE).
 */
@Repository
public final class PDActivityPerInvoice extends PersistenceDelegate<ActivityPerInvoice> implements IPDActivityPerInvoice {

	/**
	 * The column positions here are the fixed indexes 1 to 6 that read uses.
	 */
	private static final String SELECT = "select ACTIVITYPERINVOICE_ID, INVOICEHEADER_ID, ACTIVITY_ID, RESTORECUTOFFDATE, SYSTEMUSER_ID, TIMESTAMP "
			+ "from ACTIVITYPERINVOICE ";

	public PDActivityPerInvoice() {
		CREATE = "insert into ACTIVITYPERINVOICE (ACTIVITYPERINVOICE_ID, INVOICEHEADER_ID, ACTIVITY_ID, RESTORECUTOFFDATE, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(6) + ")";
		LOAD = SELECT + "where ACTIVITYPERINVOICE_ID = ?";
		STORE = "update ACTIVITYPERINVOICE set INVOICEHEADER_ID = ?, ACTIVITY_ID = ?, RESTORECUTOFFDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where ACTIVITYPERINVOICE_ID = ?";
		REMOVE = "delete from ACTIVITYPERINVOICE where ACTIVITYPERINVOICE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ActivityPerInvoice po, long sysUserID) throws Exception {
		// The key comes from getTableNextID by table name alone, goes to parameter 1 and is
		// returned to the caller.
		long id = getTableNextID("ACTIVITYPERINVOICE");
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ActivityPerInvoice po, long sysUserID) throws Exception {
		// bindValues fills 1 to 5 and returns 6, the where clause's ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the ID is not in the table, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * The invoice header and activity are dereferenced without a check, so both must be set; the
	 * flag is written as "Y" or "N".
	 */
	private static int bindValues(PreparedStatement stmt, int index, ActivityPerInvoice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getInvoiceHeader().getID());
		stmt.setLong(index++, po.getActivity().getID());
		stmt.setString(index++, po.isRestoreCutOffDate() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ActivityPerInvoice po) throws Exception {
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

	private static ActivityPerInvoice read(ResultSet rs, ActivityPerInvoice po) throws SQLException {
		po.setID(rs.getLong(1));
		// The references are built from their IDs alone; their other fields stay unset until
		// loaded.
		po.setInvoiceHeader(new InvoiceHeader(rs.getLong(2)));
		po.setActivity(new Activity(rs.getLong(3)));
		// Any value other than "Y", NULL included, reads as false.
		po.setRestoreCutOffDate("Y".equals(rs.getString(4)));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	/** The activities closed by the invoice (criteria on INVOICEHEADER_ID, ACTIVITY_ID). */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<ActivityPerInvoice> list = new ArrayList<ActivityPerInvoice>();
		// Null criteria skip getSQLWhere, and an empty where string is treated like none.
		String where = sc == null ? null : getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + (where != null && !where.isEmpty() ? "where " + where : "")
					+ " order by ACTIVITYPERINVOICE_ID");
			// Binding runs whenever criteria were given, even if they produced no where text.
			if (sc != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new ActivityPerInvoice()));
		} catch (SQLException e) {
			// If the handler returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
