/*
 * Persists UniqueResidentialItem rows and answers lookups about single items. create, store,
 * loadInfo and getCollection use the statements the constructor sets. bindValues writes the
 * fifteen columns after the ID, and read maps COLUMNS back in the same order. Optional references
 * are written through setID and read back with wasNull, so an absent client, business unit or stay
 * becomes NULL in the database and null on the object. The ID lookups, the business unit code and
 * the delivery note query each run their own statement; the first three share selectOne.
 */
package obvatia.dal.pwb;

import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.UniqueResidentialItem;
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
 * Persistence delegate for the residential items (UNIQUERESIDENTIALITEM): the item's own row, its ID code
 * (PRIMARYID; a secondary one in SECONDARYIDRESIDENTIALITEM), client, business unit, stays, scan dates and counts.
 * The product of an item (UNIQUERESIDENTIALITEMPRODUCT) and the status columns are PDUniqueResidentialItemProduct's.
 */
@Repository
public final class PDUniqueResidentialItem extends PersistenceDelegate<UniqueResidentialItem> implements IPDUniqueResidentialItem {

	/**
	 * Every column is qualified with the URI alias, so the FROM clause of every query using
	 * COLUMNS must alias the table as URI.
	 */
	private static final String COLUMNS = "URI.UNIQUERESIDENTIALITEM_ID, URI.PRIMARYID, URI.CLIENT_ID, URI.BUSINESSUNIT_ID, URI.STAY_ID, "
			+ "URI.LASTSTAY_ID, URI.LASTSTAYDATE, URI.LASTINSCANDATE, URI.LASTOUTSCANDATE, URI.NUMBEROFWASHES, URI.NUMBEROFREWASHES, "
			+ "URI.LASTREWASHDATE, URI.NUMBEROFREPAIRS, URI.LASTREPAIRDATE, URI.SYSTEMUSER_ID, URI.TIMESTAMP";

	public PDUniqueResidentialItem() {
		// Sixteen placeholders: the ID followed by the fifteen columns that bindValues binds.
		CREATE = "insert into UNIQUERESIDENTIALITEM (UNIQUERESIDENTIALITEM_ID, PRIMARYID, CLIENT_ID, BUSINESSUNIT_ID, STAY_ID, LASTSTAY_ID, "
				+ "LASTSTAYDATE, LASTINSCANDATE, LASTOUTSCANDATE, NUMBEROFWASHES, NUMBEROFREWASHES, LASTREWASHDATE, NUMBEROFREPAIRS, "
				+ "LASTREPAIRDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(16) + ")";
		LOAD = "select " + COLUMNS + " from UNIQUERESIDENTIALITEM URI where URI.UNIQUERESIDENTIALITEM_ID = ?";
		// The update binds the fifteen columns and then the ID at index 16.
		STORE = "update UNIQUERESIDENTIALITEM set PRIMARYID = ?, CLIENT_ID = ?, BUSINESSUNIT_ID = ?, STAY_ID = ?, LASTSTAY_ID = ?, "
				+ "LASTSTAYDATE = ?, LASTINSCANDATE = ?, LASTOUTSCANDATE = ?, NUMBEROFWASHES = ?, NUMBEROFREWASHES = ?, LASTREWASHDATE = ?, "
				+ "NUMBEROFREPAIRS = ?, LASTREPAIRDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUERESIDENTIALITEM_ID = ?";
		REMOVE = "delete from UNIQUERESIDENTIALITEM where UNIQUERESIDENTIALITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps criteria property names to aliased columns; a property not listed here gives null.
		if ("id".equals(property)) return "URI.UNIQUERESIDENTIALITEM_ID";
		if ("primaryid".equals(property)) return "URI.PRIMARYID";
		if ("client".equals(property)) return "URI.CLIENT_ID";
		if ("businessunit".equals(property)) return "URI.BUSINESSUNIT_ID";
		if ("status".equals(property)) return "URI.STATUS_ID";
		if ("stay".equals(property)) return "URI.STAY_ID";
		if ("lastStay".equals(property)) return "URI.LASTSTAY_ID";
		if ("lastInScanDate".equals(property)) return "URI.LASTINSCANDATE";
		if ("lastOutScanDate".equals(property)) return "URI.LASTOUTSCANDATE";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, UniqueResidentialItem uri, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so it remains set even if the insert
		// fails.
		long id = getTableNextID(Transaction.getConnection(), "UNIQUERESIDENTIALITEM");
		uri.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, uri, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UniqueResidentialItem uri, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, uri, sysUserID);
		stmt.setLong(index, uri.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, UniqueResidentialItem uri, long sysUserID) throws SQLException {
		stmt.setString(index++, uri.getPrimaryid());
		// A missing reference is passed on as 0, which setID writes as NULL.
		setID(stmt, index++, uri.getClient() == null ? 0 : uri.getClient().getID());
		setID(stmt, index++, uri.getBusinessunit() == null ? 0 : uri.getBusinessunit().getID());
		setID(stmt, index++, uri.getStay() == null ? 0 : uri.getStay().getID());
		setID(stmt, index++, uri.getLastStay() == null ? 0 : uri.getLastStay().getID());
		// The stay and scan dates are bound as timestamps, while the rewash and repair dates are
		// bound as dates; read uses the same types.
		stmt.setTimestamp(index++, uri.getLastStayDate());
		stmt.setTimestamp(index++, uri.getLastInScanDate());
		stmt.setTimestamp(index++, uri.getLastOutScanDate());
		stmt.setInt(index++, uri.getNumberOfWashes());
		stmt.setInt(index++, uri.getNumberOfRewashes());
		stmt.setDate(index++, uri.getLastRewashDate());
		stmt.setInt(index++, uri.getNumberOfRepairs());
		stmt.setDate(index++, uri.getLastRepairDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	// an ID of 0 or less is no reference
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// An ID of 0 or less is written as a NUMERIC NULL; only positive IDs are bound.
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueResidentialItem uri) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, uri.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row is raised as an SQLException with NO_DATA_FOUND as its vendor
				// code.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, uri);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the item
	private static UniqueResidentialItem read(ResultSet rs, UniqueResidentialItem uri) throws SQLException {
		int idx = 1;
		uri.setID(rs.getLong(idx++));
		uri.setPrimaryid(rs.getString(idx++));
		// The reference columns can be NULL; each wasNull check turns a NULL into a null reference
		// instead of an object with ID 0.
		long id = rs.getLong(idx++);
		uri.setClient(rs.wasNull() ? null : new Client(id));
		id = rs.getLong(idx++);
		uri.setBusinessunit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(idx++);
		uri.setStay(rs.wasNull() ? null : new Stay(id));
		id = rs.getLong(idx++);
		uri.setLastStay(rs.wasNull() ? null : new Stay(id));
		uri.setLastStayDate(rs.getTimestamp(idx++));
		uri.setLastInScanDate(rs.getTimestamp(idx++));
		uri.setLastOutScanDate(rs.getTimestamp(idx++));
		uri.setNumberOfWashes(rs.getInt(idx++));
		uri.setNumberOfRewashes(rs.getInt(idx++));
		uri.setLastRewashDate(rs.getDate(idx++));
		uri.setNumberOfRepairs(rs.getInt(idx++));
		uri.setLastRepairDate(rs.getDate(idx++));
		uri.setSystemUserID(rs.getLong(idx++));
		uri.setTimestamp(rs.getTimestamp(idx++));
		return uri;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueResidentialItem> al = new ArrayList<UniqueResidentialItem>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Items come back ordered by their primary ID code.
			stmt = con.prepareStatement("select " + COLUMNS + " from UNIQUERESIDENTIALITEM URI" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by URI.PRIMARYID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new UniqueResidentialItem()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The ID of the item whose primary ID code (or secondary one, SECONDARYIDRESIDENTIALITEM, when secondaryID) is the
	 * code; -1 when there is none.
	 */
	@Override
	public long getUniqueResidentialItemID(String idCode, boolean secondaryID) throws ServerArchipelException {
		// The secondary lookup reads SECONDARYIDRESIDENTIALITEM and the primary lookup reads
		// UNIQUERESIDENTIALITEM, and both return only the item's ID.
		String sql = secondaryID
				? "select SRI.UNIQUERESIDENTIALITEM_ID from SECONDARYIDRESIDENTIALITEM SRI where SRI.SECONDARYID = ?"
				: "select URI.UNIQUERESIDENTIALITEM_ID from UNIQUERESIDENTIALITEM URI where URI.PRIMARYID = ?";
		Object id = selectOne(sql, idCode);
		// getObject returns the driver's numeric type, so the value is read through Number. No row
		// gives -1.
		return id == null ? -1 : ((Number) id).longValue();
	}

	/**
	 * The code of the business unit that the item belongs to, null when the item has none.
	 */
	@Override
	public String getBusinessUnit(long uniqueResidentialItemID) throws ServerArchipelException {
		// With the inner join, both an unknown item and an item without a business unit return
		// null.
		return (String) selectOne("select BU.CODE from UNIQUERESIDENTIALITEM URI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = URI.BUSINESSUNIT_ID "
				+ "where URI.UNIQUERESIDENTIALITEM_ID = ?", uniqueResidentialItemID);
	}

	@Override
	public String getPrimaryOrSecondaryID(long uniqueResidentialItemID, boolean secondaryID) throws ServerArchipelException {
		// Returns the item's secondary or primary code; no row gives null.
		String sql = secondaryID
				? "select SRI.SECONDARYID from SECONDARYIDRESIDENTIALITEM SRI where SRI.UNIQUERESIDENTIALITEM_ID = ?"
				: "select URI.PRIMARYID from UNIQUERESIDENTIALITEM URI where URI.UNIQUERESIDENTIALITEM_ID = ?";
		return (String) selectOne(sql, uniqueResidentialItemID);
	}

	/**
	 * The client delivery note of the item's last in scan: the note of the delivery note line of the item's last scan
	 * (RESIDENTIALITEMSCAN) up to its last in scan date; null when the item was never scanned in or that scan has no
	 * line.
	 */
	@Override
	public ClientDeliveryNote getLastInScanDeliveryNote(long uniqueResidentialItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only scans up to the last in scan date and with a delivery note line are joined,
			// newest first, and only the first row is used. A NULL LASTINSCANDATE makes the
			// comparison fail, so no row is returned.
			stmt = con.prepareStatement("select CDL.CLIENTDELIVERINOTE_ID, RIS.CLIENTDELIVERYNOTENUMBER "
					+ "from UNIQUERESIDENTIALITEM URI "
					+ "join RESIDENTIALITEMSCAN RIS on RIS.UNIQUERESIDENTIALITEM_LINK_ID = URI.UNIQUERESIDENTIALITEM_ID "
					+ "and RIS.SCANTIMESTAMP <= URI.LASTINSCANDATE "
					+ "join CLIENTDELIVERYNOTELINE CDL on CDL.CLIENTDELIVERYNOTELINE_ID = RIS.CLIENTDELIVERYNOTELINE_ID "
					+ "where URI.UNIQUERESIDENTIALITEM_ID = ? order by RIS.SCANTIMESTAMP desc");
			stmt.setLong(1, uniqueResidentialItemID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				ClientDeliveryNote cdn = new ClientDeliveryNote(rs.getLong(1));
				// The note number comes from the scan row, not from the delivery note line.
				cdn.setNoteNumber(rs.getLong(2));
				return cdn;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	// the first column of the first row of the statement with the one parameter, null when there is no row
	private Object selectOne(String sql, Object value) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			// setObject lets one helper bind both String codes and long IDs, which arrive boxed as
			// Long.
			stmt.setObject(1, value);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getObject(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
}
