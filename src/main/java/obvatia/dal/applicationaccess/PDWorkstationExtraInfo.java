/*
 * Reads and writes the WORKSTATIONEXTRAINFO row that holds one workstation's extra settings, keyed
 * by WORKSTATION_ID. The constructor gives the inherited delegate its insert, update, delete,
 * single-row select and row-lock texts. create, store and loadInfo bind and run statements they
 * are handed, while getCollection and the plant lookup prepare their own on the connection from
 * Transaction. Each write stores the passed user ID and the current time, not the object's own
 * user and timestamp fields.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WorkstationExtraInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDWorkstationExtraInfo extends PersistenceDelegate<WorkstationExtraInfo>
		implements IPDWorkstationExtraInfo {

	public PDWorkstationExtraInfo() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@Override
	public ArrayList<WorkstationExtraInfo> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkstationExtraInfo> al = null;

		try {
			// The base select ends in 'where 0 = 0', so criteria text can always be joined with
			// AND: for criteria text X the tail reads 'where 0 = 0 AND X'.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when criteria text was appended; with no where text the
			// query has no placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList<WorkstationExtraInfo>(rs.getFetchSize());
			while (rs.next()) {
				// Columns are read in select-list order, 1 WORKSTATION_ID through 6 TIMESTAMP, so
				// the last read uses index without incrementing.
				int index = 1;
				WorkstationExtraInfo workstationExtraInfo = new WorkstationExtraInfo(rs.getLong(index++));
				workstationExtraInfo.setAllowChangeGDNDelDate(rs.getInt(index++));
				workstationExtraInfo.setSimulateInscanGarments(rs.getBoolean(index++));
				workstationExtraInfo.setSimulateInscanResidential(rs.getBoolean(index++));
				workstationExtraInfo.setSystemUserID(rs.getLong(index++));
				workstationExtraInfo.setTimestamp(rs.getTimestamp(index));

				al.add(workstationExtraInfo);
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, the caller gets al as it stands: null
			// when the failure came before the list was created, otherwise the rows read so far.
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			// Only the result set and statement are closed; the connection from Transaction stays
			// open.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Fills an existing object from a statement whose query takes the workstation ID as its one
	 * parameter and returns columns in the single-row select's order.
	 */
	@Override
	public void loadInfo(java.sql.PreparedStatement stmt, WorkstationExtraInfo workstationExtraInfo)
			throws java.sql.SQLException {
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, workstationExtraInfo.getID());
			// index is 2 after binding parameter 1, which is exactly the first column to read,
			// ALLOWCHANGEGDNDELDATE; column 1, the ID, is already known and skipped.
			rs = stmt.executeQuery();
			if (rs.next()) {
				workstationExtraInfo.setAllowChangeGDNDelDate(rs.getInt(index++));
				workstationExtraInfo.setSimulateInscanGarments(rs.getBoolean(index++));
				workstationExtraInfo.setSimulateInscanResidential(rs.getBoolean(index++));
				workstationExtraInfo.setSystemUserID(rs.getLong(index++));
				workstationExtraInfo.setTimestamp(rs.getTimestamp(index));

			} else {
				// A missing row becomes an SQLException carrying NO_DATA_FOUND as its vendor code,
				// so callers can tell it apart from other SQL failures.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Shares binding between insert and update, whose placeholder orders differ: insert takes the
	 * ID at 1 and the five data columns at 2 to 6, update takes the data columns at 1 to 5 and the
	 * ID at 6.
	 */
	public long createOrStore(java.sql.PreparedStatement stmt, WorkstationExtraInfo workstationExtraInfo,
			long sysUserID, boolean createOperation) throws java.sql.SQLException {
		int index = 1;
		int rows = 0;
		if (createOperation)
			stmt.setLong(index++, workstationExtraInfo.getID());
		stmt.setInt(index++, workstationExtraInfo.getAllowChangeGDNDelDate());
		stmt.setString(index++, workstationExtraInfo.isSimulateInscanGarments() ? "Y" : "N");
		stmt.setString(index++, workstationExtraInfo.isSimulateInscanResidential() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index, workstationExtraInfo.getID());

		rows = stmt.executeUpdate();
		// Only an update that touched no row is reported, with NO_DATA_FOUND; the insert's row
		// count is not checked.
		if (!createOperation) {
			if (rows == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		// The ID comes from the object, not the database, so it must be set before create is
		// called.
		return workstationExtraInfo.getID();
	}

	@Override
	public long create(java.sql.PreparedStatement stmt, WorkstationExtraInfo workstationExtraInfo, long sysUserID)
			throws java.sql.SQLException {
		return createOrStore(stmt, workstationExtraInfo, sysUserID, true);
	}

	@Override
	public void store(java.sql.PreparedStatement stmt, WorkstationExtraInfo workstationExtraInfo, long sysUserID)
			throws java.sql.SQLException {
		createOrStore(stmt, workstationExtraInfo, sysUserID, false);
	}

	private static String getSQLSelectAll() {
		return " select WORKSTATION_ID, ALLOWCHANGEGDNDELDATE, " + "SIMULATEINSCANGARMENTS, "
				+ "SIMULATEINSCANRESIDENTIAL, " + "SYSTEMUSER_ID, " + "TIMESTAMP " + " from WORKSTATIONEXTRAINFO "
				+ " where 0 = 0 ";
	}

	private static String getSQLSelectOneRecord() {

		return " select WORKSTATION_ID, ALLOWCHANGEGDNDELDATE, " + "SIMULATEINSCANGARMENTS, "
				+ "SIMULATEINSCANRESIDENTIAL, " + "SYSTEMUSER_ID, " + "TIMESTAMP " + " from WORKSTATIONEXTRAINFO "
				+ " where WORKSTATION_ID = ? ";
	}

	private static String getSQLInsert() {

		return " insert into WORKSTATIONEXTRAINFO (WORKSTATION_ID, ALLOWCHANGEGDNDELDATE, "
				+ "SIMULATEINSCANGARMENTS, " + "SIMULATEINSCANRESIDENTIAL, " + "SYSTEMUSER_ID, "
				+ "TIMESTAMP) " + " values ( " + getParams(6) + " )";
	}

	private static String getSQLUpdate() {

		return " update WORKSTATIONEXTRAINFO " + " set  ALLOWCHANGEGDNDELDATE = ?, " + "SIMULATEINSCANGARMENTS = ?, "
				+ "SIMULATEINSCANRESIDENTIAL = ?, " + "SYSTEMUSER_ID = ?, " + "TIMESTAMP = ? "
				+ " where WORKSTATION_ID = ? ";
	}

	private static String getSQLDelete() {

		return " delete from WORKSTATIONEXTRAINFO " + " where WORKSTATION_ID = ? ";
	}

	/**
	 * FOR UPDATE locks the selected row until the transaction ends, so the user ID and timestamp
	 * read here cannot change meanwhile.
	 */
	private static String getLockAndGetUpdateInfo() {

		return " select SYSTEMUSER_ID, TIMESTAMP " + " from WORKSTATIONEXTRAINFO " + " where WORKSTATION_ID = ? "
				+ "for update ";
	}

	/**
	 * The flag picks which simulate column must be 'Y'; only the first row's CODE is used, and
	 * with no ORDER BY the choice among several matches is the database's. No match, or a handled
	 * exception, yields an empty string.
	 */
	@Override
	public String getWorkstationCodeForSimulateInscanForPlant(long plantId, boolean forGarments)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "select W.CODE\n" + "  from WORKSTATION W join WORKSTATIONEXTRAINFO WEI\n"
				+ "     on W.WORKSTATION_ID = WEI.WORKSTATION_ID\n" + "  where W.PLANT_ID = ?\n"
				+ "  and " + ((forGarments) ? "WEI.SIMULATEINSCANGARMENTS" : "WEI.SIMULATEINSCANRESIDENTIAL")
								+ " = 'Y'";

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, plantId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return "";
	}
}
