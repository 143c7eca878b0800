/*
 * Maps SerialDevice codes and descriptions to SERIALDEVICE rows. create and store stamp the acting
 * user and current time, and a missing row on store raises NO_DATA_FOUND. loadInfo and
 * getCollection read rows through read, and getCollection orders the list by code.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SerialDevice;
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
 * PersistenceDelegate for the kinds of serial device (SERIALDEVICE) that the COM ports of the
 * workstations are configured with (COMPORTCONFIGURATION.SERIALDEVICE_ID).
 */
@Repository
public final class PDSerialDevice extends PersistenceDelegate<SerialDevice> implements IPDSerialDevice {

	private static final String SELECT = "select SERIALDEVICE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from SERIALDEVICE ";

	public PDSerialDevice() {
		CREATE = "insert into SERIALDEVICE (SERIALDEVICE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		LOAD = SELECT + "where SERIALDEVICE_ID = ?";
		STORE = "update SERIALDEVICE set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SERIALDEVICE_ID = ?";
		REMOVE = "delete from SERIALDEVICE where SERIALDEVICE_ID = ?";
		// "for update" locks the device row while reading its last-change user and timestamp.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from SERIALDEVICE where SERIALDEVICE_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, SerialDevice po, long sysUserID) throws Exception {
		// The ID is allocated and set on the device before the insert, so the caller's object
		// carries the new key.
		long id = getTableNextID(Transaction.getConnection(), "SERIALDEVICE");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setString(2, po.getCode());
		stmt.setString(3, po.getDescription());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SerialDevice po, long sysUserID) throws Exception {
		// Placeholders 1 to 4 are the SET columns in STORE order, and 5 is the ID of the where
		// clause.
		stmt.setString(1, po.getCode());
		stmt.setString(2, po.getDescription());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, po.getID());
		// An update that matches no row becomes the NO_DATA_FOUND SQLException.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SerialDevice po) throws Exception {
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

	/**
	 * Columns are read by position in SELECT order: ID, code, description, user, timestamp.
	 */
	private static SerialDevice read(ResultSet rs, SerialDevice po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public ArrayList<SerialDevice> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SerialDevice> al = new ArrayList<SerialDevice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria this relies on SELECT's trailing space before "order by CODE".
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new SerialDevice()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
