/*
 * Maps MobileDevice objects to MOBILEDEVICE rows. The constructor sets the insert, load, update,
 * delete and lock statements, and create, store and loadInfo bind or read their parameters by
 * position through the shared bind and read helpers. create takes a new table ID before binding.
 * The insert fills PLANT_ID from a subselect on the business unit, which is bound a second time at
 * the end. getCollection runs the same column list as LOAD, filtered by criteria whose properties
 * getDBColumnByProperty turns into columns, and sorts by code.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.BusinessUnit;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the mobile devices (MOBILEDEVICE): known by their code within a plant
 * (SessionManagementService finds a device by PLANT_ID and CODE), with a description and the
 * business unit that a session of the device works in. The plant of a new device is that of its
 * business unit.
 */
@Repository
public final class PDMobileDevice extends PersistenceDelegate<MobileDevice> implements IPDMobileDevice {

	/**
	 * read takes these columns by index 1 to 6 in this order; the string ends in a space so a
	 * where clause can be appended directly.
	 */
	private static final String SELECT = "select MD.MOBILEDEVICE_ID, MD.CODE, MD.DESCRIPTION, MD.BUSINESSUNIT_ID, MD.SYSTEMUSER_ID, MD.TIMESTAMP"
			+ " from MOBILEDEVICE MD ";

	public PDMobileDevice() {
		// Seven placeholders: six for the columns and a seventh for the business unit whose
		// PLANT_ID the subselect copies, so a device without business unit gets a null plant.
		CREATE = "insert into MOBILEDEVICE (MOBILEDEVICE_ID, CODE, DESCRIPTION, BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP, PLANT_ID)"
				+ " values (?, ?, ?, ?, ?, ?, (select BU.PLANT_ID from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = ?))";
		LOAD = SELECT + "where MD.MOBILEDEVICE_ID = ?";
		STORE = "update MOBILEDEVICE set CODE = ?, DESCRIPTION = ?, BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MOBILEDEVICE_ID = ?";
		REMOVE = "delete from MOBILEDEVICE where MOBILEDEVICE_ID = ?";
		// Locks the row until the transaction ends and reads who changed it last and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from MOBILEDEVICE where MOBILEDEVICE_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "MD.MOBILEDEVICE_ID";
		if ("code".equals(property)) return "MD.CODE";
		if ("description".equals(property)) return "MD.DESCRIPTION";
		if ("businessUnit".equals(property)) return "MD.BUSINESSUNIT_ID";
		// PLANT_ID is not in SELECT but is a column of MOBILEDEVICE, so criteria can filter by
		// plant; any property not listed throws.
		if ("plant".equals(property)) return "MD.PLANT_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, MobileDevice po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "MOBILEDEVICE");
		po.setID(id);
		stmt.setLong(1, id);
		// bind fills 2 to 6 (code, description, business unit, user, timestamp) and returns 7, the
		// index of the plant subselect parameter.
		int index = bind(stmt, po, 2, sysUserID);
		bindBusinessUnit(stmt, index, po);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MobileDevice po, long sysUserID) throws Exception {
		// bind fills 1 to 5 and returns 6, where the ID of the where clause goes; no updated row
		// is reported as not found.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the five columns shared by insert and update from index and returns the next free
	 * index; the timestamp is the current time, not the object's.
	 */
	private static int bind(PreparedStatement stmt, MobileDevice po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		index = bindBusinessUnit(stmt, index, po);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static int bindBusinessUnit(PreparedStatement stmt, int index, MobileDevice po) throws SQLException {
		if (po.getBusinessUnit() == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, po.getBusinessUnit().getID());
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MobileDevice po) throws Exception {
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

	// reads a row of SELECT into the device
	private static MobileDevice read(ResultSet rs, MobileDevice po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		long businessUnitID = rs.getLong(4);
		// wasNull after getLong tells a NULL column from an ID of 0, so a device without business
		// unit gets a null reference.
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(businessUnitID));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MobileDevice> al = new ArrayList<MobileDevice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by MD.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new MobileDevice()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
