/*
 * Maps GarmentDispenserMessage objects to GARMENTDISPENSERMESSAGE rows for the PersistenceDelegate
 * base class. The constructor fills the base's CREATE, STORE, LOAD and REMOVE SQL, and create,
 * store and loadInfo bind values to those statements by parameter position. bindValues is shared
 * by create and store, and read by loadInfo and getCollection, so the column order of the insert,
 * the update and SELECT has to stay in step with them. getCollection builds its where clause from
 * selection criteria, and getGDMForCode finds a message ID by its code.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenserMessage;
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
 * Persistence delegate for the messages that the garment dispensers send with their transactions
 * (GARMENTDISPENSERMESSAGE: interface type, code, message, description); GDTRANSACTION.GARMENTDISPENSERMESSAGE_ID refers to
 * them.
 */
@Repository
public final class PDGarmentDispenserMessage extends PersistenceDelegate<GarmentDispenserMessage> implements IPDGarmentDispenserMessage {

	/**
	 * read takes columns by position, 1 for the ID through 7 for the timestamp, so this order must
	 * match it; LOAD appends its where clause to this text, which is why it ends in a space.
	 */
	private static final String SELECT = "select GARMENTDISPENSERMESSAGE_ID, INTERFACETYPE, CODE, MESSAGE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP "
			+ "from GARMENTDISPENSERMESSAGE ";

	public PDGarmentDispenserMessage() {
		CREATE = "insert into GARMENTDISPENSERMESSAGE (GARMENTDISPENSERMESSAGE_ID, INTERFACETYPE, CODE, MESSAGE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(7) + ")";
		STORE = "update GARMENTDISPENSERMESSAGE set INTERFACETYPE = ?, CODE = ?, MESSAGE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where GARMENTDISPENSERMESSAGE_ID = ?";
		LOAD = SELECT + "where GARMENTDISPENSERMESSAGE_ID = ?";
		REMOVE = "delete from GARMENTDISPENSERMESSAGE where GARMENTDISPENSERMESSAGE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only id, code and interfaceType can be used in selection criteria; any other property
		// gives null.
		if ("id".equals(property)) return "GARMENTDISPENSERMESSAGE_ID";
		if ("code".equals(property)) return "CODE";
		if ("interfaceType".equals(property)) return "INTERFACETYPE";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, GarmentDispenserMessage gdm, long sysUserID) throws Exception {
		// The key comes from getTableNextID on the current transaction's connection and is set on
		// the object only after the insert has run.
		long id = getTableNextID(Transaction.getConnection(), "GARMENTDISPENSERMESSAGE");
		stmt.setLong(1, id);
		// Starting at 2 fills parameters 2 to 7 of CREATE, after the ID in parameter 1.
		bindValues(stmt, 2, gdm, sysUserID);
		stmt.execute();
		gdm.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GarmentDispenserMessage gdm, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 6 and returns 7, the position of
		// GARMENTDISPENSERMESSAGE_ID in the where clause.
		int index = bindValues(stmt, 1, gdm, sysUserID);
		stmt.setLong(index, gdm.getID());
		// No updated row means no row has this ID, reported through the NO_DATA_FOUND vendor code
		// of the SQLException.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, GarmentDispenserMessage gdm, long sysUserID) throws SQLException {
		stmt.setInt(index++, gdm.getInterfaceType());
		stmt.setString(index++, gdm.getCode());
		stmt.setString(index++, gdm.getMessage());
		stmt.setString(index++, gdm.getDescription());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the time of writing, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GarmentDispenserMessage gdm) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, gdm.getID());
			rs = stmt.executeQuery();
			// A missing row raises the same NO_DATA_FOUND error as store; only the result set is
			// closed here, and the statement passed in is left open.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, gdm);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static GarmentDispenserMessage read(ResultSet rs, GarmentDispenserMessage gdm) throws SQLException {
		gdm.setID(rs.getLong(1));
		gdm.setInterfaceType(rs.getInt(2));
		gdm.setCode(rs.getString(3));
		gdm.setMessage(rs.getString(4));
		gdm.setDescription(rs.getString(5));
		gdm.setSystemUserID(rs.getLong(6));
		gdm.setTimestamp(rs.getTimestamp(7));
		return gdm;
	}

	@Override
	public ArrayList<GarmentDispenserMessage> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<GarmentDispenserMessage> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			// A null where clause means no criteria, so every message is read, sorted by CODE.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere) + " order by CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new GarmentDispenserMessage()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public long getGDMForCode(String code) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select GARMENTDISPENSERMESSAGE_ID from GARMENTDISPENSERMESSAGE where CODE = ? "
					+ "order by GARMENTDISPENSERMESSAGE_ID");
			stmt.setString(1, code);
			rs = stmt.executeQuery();
			// When several rows share the code, the lowest ID wins; -1 means no row has it.
			return rs.next() ? rs.getLong(1) : -1;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
