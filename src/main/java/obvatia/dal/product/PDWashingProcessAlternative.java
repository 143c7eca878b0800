/*
 * Maps WashingProcessAlternative objects to rows of WASHINGPROCESSALTERNATIVE as a child delegate
 * whose parent is a washing process. The constructor hands PDPOChild the insert, update and delete
 * statements and adds a parent-wide delete. create and store fill those statements through the
 * shared bindValues, so both agree on the column order. loadAll reads one parent's rows with a
 * query kept in PDWashingProcess, and getParentID and getErrorMessage give the base class the
 * parent key and a readable row name.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WashingProcessAlternative;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the alternatives of a washing process (WASHINGPROCESSALTERNATIVE): each line names a
 * washing process (ALTERNATIVEWASHINGPROCESS_ID) that may be run in place of its parent washing process.
 */
@Repository
public final class PDWashingProcessAlternative extends PDPOChild<WashingProcessAlternative> implements IPDWashingProcessAlternative {

	public PDWashingProcessAlternative() {
		// The insert takes the new ID as parameter 1 and four values after it, while the update
		// takes the same four values first and the ID last in its where clause; create and store
		// bind in exactly these orders.
		super("insert into WASHINGPROCESSALTERNATIVE (WASHINGPROCESSALTERNATIVE_ID, WASHINGPROCESS_ID, ALTERNATIVEWASHINGPROCESS_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(5) + ")",
				"update WASHINGPROCESSALTERNATIVE set WASHINGPROCESS_ID = ?, ALTERNATIVEWASHINGPROCESS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
						+ "where WASHINGPROCESSALTERNATIVE_ID = ?",
				"delete from WASHINGPROCESSALTERNATIVE where WASHINGPROCESSALTERNATIVE_ID = ?");
		// Keyed by WASHINGPROCESS_ID, so it deletes every alternative of one parent at once.
		REMOVE_ALL = "delete from WASHINGPROCESSALTERNATIVE where WASHINGPROCESS_ID = ?";
	}

	@Override
	public ArrayList<WashingProcessAlternative> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WashingProcessAlternative> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement(PDWashingProcess.LOAD_WASHINGPROCESSALTERNATIVE);
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				WashingProcessAlternative wpa = new WashingProcessAlternative();
				wpa.setID(rs.getLong(index++));
				wpa.setWashingProcess(new WashingProcess(rs.getLong(index++)));
				// getLong gives 0 for SQL NULL, so wasNull is read right after it and before the
				// next column; a NULL alternative becomes null, not a WashingProcess with ID 0.
				long alternativeID = rs.getLong(index++);
				wpa.setAlternativeWashingProcess(rs.wasNull() ? null : new WashingProcess(alternativeID));
				wpa.setSystemUserID(rs.getLong(index++));
				wpa.setTimestamp(rs.getTimestamp(index++));
				wpa.setDbFlag('X');
				al.add(wpa);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, WashingProcessAlternative wpa, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WASHINGPROCESSALTERNATIVE");
		wpa.setID(id);
		stmt.setLong(1, id);
		// Starting at 2, parameters 2 to 5 receive parent, alternative, user and timestamp.
		bindValues(stmt, 2, parentID, wpa, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, WashingProcessAlternative wpa, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, parentID, wpa, sysUserID);
		stmt.setLong(index, wpa.getID());
		// No updated row means the ID is no longer in the table; this surfaces as an SQLException
		// carrying NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds parent, alternative, user and the current server time from index on and returns the
	 * next free index: from 1 it returns 5, the update's where parameter. The parent comes from
	 * the argument, not from wpa, and the timestamp is never taken from wpa.
	 */
	private static int bindValues(PreparedStatement stmt, int index, long parentID, WashingProcessAlternative wpa, long sysUserID) throws SQLException {
		stmt.setLong(index++, parentID);
		if (wpa.getAlternativeWashingProcess() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, wpa.getAlternativeWashingProcess().getID());
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		WashingProcess wp = ((WashingProcessAlternative) po).getWashingProcess();
		// -1 when the alternative has no washing process set; getErrorMessage shows that value
		// too.
		return wp == null ? -1 : wp.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		WashingProcess alternative = ((WashingProcessAlternative) po).getAlternativeWashingProcess();
		return "Alternative washing process " + (alternative == null ? "" : alternative.getCode()) + " of washing process " + getParentID(po);
	}

	/**
	 * Removes every alternative of the washing process (none may be left).
	 */
	@Override
	public void removeAllAlternativePerWashingProcess(long washingProcessID) throws ServerArchipelException {
		removeAll(washingProcessID, false);
	}
}
