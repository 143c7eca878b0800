package obvatia.dal.pwb;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDDepartmentRoom: the rooms of the departments (DEPARTMENTROOM), each with the distribution point
 * that serves it (the columns that PDDeliveryHistory, PDResidentialItemScan and PDClientInvoiceCategory
 * read).
 */
@Repository
public final class PDDepartmentRoom extends PersistenceDelegate<DepartmentRoom> implements IPDDepartmentRoom {

	private static final String COLUMNS = "DEPARTMENTROOM_ID, DEPARTMENT_ID, DISTRIBUTIONPOINT_ID, ROOMNUMBER, ACTIVE, SYSTEMUSER_ID, TIMESTAMP";

	{
		// This instance initializer sets the statements before any constructor body runs.
		CREATE = "insert into DEPARTMENTROOM (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?)";
		STORE = "update DEPARTMENTROOM set DEPARTMENT_ID = ?, DISTRIBUTIONPOINT_ID = ?, ROOMNUMBER = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where DEPARTMENTROOM_ID = ?";
		LOAD = "select " + COLUMNS + " from DEPARTMENTROOM where DEPARTMENTROOM_ID = ?";
		REMOVE = "delete from DEPARTMENTROOM where DEPARTMENTROOM_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DEPARTMENTROOM where DEPARTMENTROOM_ID = ? for update";
	}

	@Override
	public ArrayList<DepartmentRoom> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DepartmentRoom> al = new ArrayList<>();
		try {
			// A null where clause means no criteria, and every room is selected.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DEPARTMENTROOM"
					+ (sqlWhere == null ? "" : " where " + sqlWhere) + " order by DEPARTMENT_ID, ROOMNUMBER");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				DepartmentRoom room = new DepartmentRoom();
				readDataIntoObject(rs, room, 1);
				al.add(room);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public DepartmentRoom getDepartmentByNumber(long departmentID, String roomNumber) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DepartmentRoom room = null;
		try {
			// When several rows share a department and room number, only the first one returned is
			// used; no row gives null.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DEPARTMENTROOM where DEPARTMENT_ID = ? and ROOMNUMBER = ?");
			stmt.setLong(1, departmentID);
			stmt.setString(2, roomNumber);
			rs = stmt.executeQuery();
			if (rs.next()) {
				room = new DepartmentRoom();
				readDataIntoObject(rs, room, 1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return room;
	}

	@Override
	public int readDataIntoObject(ResultSet rs, DepartmentRoom po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setDepartment(new Department(rs.getLong(index++)));
		// A NULL distribution point becomes null, because getLong alone would give 0.
		long distributionPointID = rs.getLong(index++);
		po.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
		po.setRoomNumber(rs.getString(index++));
		// Only "Y" counts as active; "N", any other text and NULL all read as inactive.
		po.setActive("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		// Returns the index after the seven columns, 8 when reading from 1, so a caller can read
		// further columns of a wider row.
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DepartmentRoom po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row raises NoDataFoundException naming the ID, instead of leaving the
				// object unfilled.
				throw new NoDataFoundException("No data found while searching in table DEPARTMENTROOM for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, DepartmentRoom po, long sysUserID) throws Exception {
		long id;
		try {
			// Failing to get the next ID becomes an SQLException with the resource-bundle message,
			// so no insert is attempted.
			id = getTableNextID(Transaction.getConnection(), "DEPARTMENTROOM");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		stmt.setLong(1, id);
		bindValues(stmt, po, sysUserID, 2);
		stmt.execute();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DepartmentRoom po, long sysUserID) throws Exception {
		// bindValues fills indexes 1 to 6 and returns 7, which is where the room ID of the where
		// clause goes.
		int index = bindValues(stmt, po, sysUserID, 1);
		stmt.setLong(index, po.getID());
		stmt.execute();
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, DepartmentRoom po, long sysUserID, int index) throws SQLException {
		stmt.setLong(index++, po.getDepartment().getID());
		// A room without a distribution point is written as a NUMERIC NULL, which
		// readDataIntoObject reads back as null.
		if (po.getDistributionPoint() == null) {
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getDistributionPoint().getID());
		}
		stmt.setString(index++, po.getRoomNumber());
		// The boolean is stored as "Y" or "N", the form readDataIntoObject expects.
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}
}
