/*
 * Maps UHF tag filter objects to rows of UHFTAGFILTER through SQL strings that the base
 * PersistenceDelegate prepares. The instance initializer sets those strings, and create, store and
 * loadInfo receive the prepared statement for them, while getCollection builds its own select from
 * an optional where clause drawn from the selection criteria. readDataIntoObject reads columns in
 * the order of COLUMNS, so the column list, the reader and the bind helper must change together.
 * create and store share bind, which writes the three filter strings, the user and the current
 * time.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFTagFilter;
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
 * PDUHFTagFilter: the UHF tag filters (UHFTAGFILTER) that the linen assistant hands to its readers.
 */
@Repository
public final class PDUHFTagFilter extends PersistenceDelegate<UHFTagFilter> implements IPDUHFTagFilter {

	/**
	 * This order fixes how readDataIntoObject reads a row: ID, scan prefix filter, replace prefix,
	 * replace with, user, timestamp.
	 */
	private static final String COLUMNS = "UHFTAGFILTER_ID, SCANPREFIXFILTER, REPLACEPREFIX, REPLACEWITH, SYSTEMUSER_ID, TIMESTAMP";

	{
		// In CREATE the ID takes the first placeholder, so create binds it at 1 and bind starts at
		// 2; in STORE the ID comes last, so bind starts at 1 and the ID goes to index 6.
		CREATE = "insert into UHFTAGFILTER (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?)";
		STORE = "update UHFTAGFILTER set SCANPREFIXFILTER = ?, REPLACEPREFIX = ?, REPLACEWITH = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFTAGFILTER_ID = ?";
		LOAD = "select " + COLUMNS + " from UHFTAGFILTER where UHFTAGFILTER_ID = ?";
		REMOVE = "delete from UHFTAGFILTER where UHFTAGFILTER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UHFTAGFILTER where UHFTAGFILTER_ID = ? for update";
	}

	@Override
	public ArrayList<UHFTagFilter> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UHFTagFilter> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from UHFTAGFILTER"
					+ (sqlWhere == null ? "" : " where " + sqlWhere) + " order by UHFTAGFILTER_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				UHFTagFilter filter = new UHFTagFilter();
				readDataIntoObject(rs, filter, 1);
				al.add(filter);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public int readDataIntoObject(ResultSet rs, UHFTagFilter po, int index) throws SQLException {
		// Reads six columns from index on and returns the index after the last, for example 7 when
		// called with 1, so a caller can go on reading the same row.
		po.setID(rs.getLong(index++));
		po.setScanPrefixFilter(rs.getString(index++));
		po.setReplacePrefix(rs.getString(index++));
		po.setReplaceWith(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UHFTagFilter po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row raises NoDataFoundException instead of leaving the object unchanged.
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table UHFTAGFILTER for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, UHFTagFilter po, long sysUserID) throws Exception {
		long id;
		try {
			// Any failure to get the next ID becomes a SQLException whose message comes from the
			// bundle key msgFail_to_get_nextID.
			id = getTableNextID(Transaction.getConnection(), "UHFTAGFILTER");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		stmt.setLong(1, id);
		bind(stmt, po, sysUserID, 2);
		stmt.execute();
		// The object gets its new ID only after the insert ran, so a failing insert leaves its ID
		// as it was.
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UHFTagFilter po, long sysUserID) throws Exception {
		int index = bind(stmt, po, sysUserID, 1);
		// Called with 1, bind fills placeholders 1 to 5 and returns 6, the where placeholder of
		// STORE.
		stmt.setLong(index, po.getID());
		stmt.execute();
	}

	private static int bind(PreparedStatement stmt, UHFTagFilter po, long sysUserID, int index) throws SQLException {
		stmt.setString(index++, po.getScanPrefixFilter());
		stmt.setString(index++, po.getReplacePrefix());
		stmt.setString(index++, po.getReplaceWith());
		stmt.setLong(index++, sysUserID);
		// The row is stamped with the server's current time and with sysUserID, not with the
		// object's own timestamp or user.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}
}
