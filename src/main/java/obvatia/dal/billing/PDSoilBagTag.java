/*
 * Stores soil bag tags as SOILBAGTAG rows, each with an optional soil ticket, a tag number and an
 * integer status. create and store share bindValues, which fills every column after the ID and
 * returns the next parameter index, so the update's key lands right after them. loadInfo and
 * getCollection both go through read, which turns a NULL ticket column back into null.
 * getDBColumnByProperty maps the property names of a selection to columns.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SoilBagTag;
import obvatia.bl.billing.SoilTicket;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SOILBAGTAG, keyed by SOILBAGTAG_ID: the tags of the printed copies of a soil ticket
 * (SOILTICKET_ID), with their number and status.
 */
@Repository
public final class PDSoilBagTag extends PersistenceDelegate<SoilBagTag> implements IPDSoilBagTag {

	private static final String COLUMNS = "SOILBAGTAG_ID, SOILTICKET_ID, SOILBAGTAGNUMBER, STATUS, SYSTEMUSER_ID, TIMESTAMP";

	public PDSoilBagTag() {
		CREATE = "insert into SOILBAGTAG (" + COLUMNS + ") values (" + getParams(6) + ")";
		STORE = "update SOILBAGTAG set SOILTICKET_ID = ?, SOILBAGTAGNUMBER = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SOILBAGTAG_ID = ?";
		LOAD = "select " + COLUMNS + " from SOILBAGTAG where SOILBAGTAG_ID = ?";
		REMOVE = "delete from SOILBAGTAG where SOILBAGTAG_ID = ?";
		// Selects the last user and time of one tag with for update, which locks its row until the
		// transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from SOILBAGTAG where SOILBAGTAG_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, SoilBagTag po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "SOILBAGTAG");
		// The ID is set on the tag before the insert runs, so a failed insert still leaves the new
		// ID on po.
		po.setID(id);
		stmt.setLong(1, id);
		// bindValues fills parameters 2 to 6 after the ID.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SoilBagTag po, long sysUserID) throws Exception {
		// Started at 1, bindValues returns 6, the position of the where key.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindValues(PreparedStatement stmt, int index, SoilBagTag po, long sysUserID) throws SQLException {
		// A tag without a soil ticket stores SQL NULL, which read turns back into null.
		if (po.getSoilTicket() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getSoilTicket().getID());
		stmt.setLong(index++, po.getSoilBagTagNumber());
		stmt.setInt(index++, po.getStatus());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// Returns the next free index: 6 when started at 1, 7 when started at 2.
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SoilBagTag po) throws Exception {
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

	private static SoilBagTag read(ResultSet rs, SoilBagTag po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long soilTicketID = rs.getLong(index++);
		// getLong returns 0 for NULL, so wasNull is what tells a missing ticket from one with ID
		// 0.
		po.setSoilTicket(rs.wasNull() ? null : new SoilTicket(soilTicketID));
		po.setSoilBagTagNumber(rs.getLong(index++));
		po.setStatus(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		// The timestamp is the last column, so index is not advanced past it.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/** The selection's property names as columns: soil ticket, tag number, status. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("soilTicket".equals(property))
			return "SOILTICKET_ID";
		if ("soilBagTagNumber".equals(property))
			return "SOILBAGTAGNUMBER";
		if ("status".equals(property))
			return "STATUS";
		// Any other property maps to no column.
		return null;
	}

	@Override
	public ArrayList<SoilBagTag> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<SoilBagTag> al = new ArrayList<SoilBagTag>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			// Sorted by tag number; without conditions, every tag is selected.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from SOILBAGTAG" + (where == null ? "" : " where " + where)
					+ " order by SOILBAGTAGNUMBER");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new SoilBagTag()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
