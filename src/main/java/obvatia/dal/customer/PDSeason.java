/*
 * Maps SEASON rows to Season objects and back, and reads a season's week numbers from SEASONWEEK.
 * The constructor sets the insert, load, update and delete statements. create, store and loadInfo
 * fill those statements by position. create and store share bindValues for the code, user and
 * timestamp columns. loadInfo and select share read, which depends on the column order of COLUMNS.
 * getCollection returns the seasons matching the criteria, ordered by CODE.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Season;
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

/**
 * Persistence delegate for SEASON rows (SEASON_ID, CODE as InterfaceBOSStandardDeliveryLine looks them up), with the weeks of the
 * year in which each season holds.
 */
@Repository
public final class PDSeason extends PersistenceDelegate<Season> implements IPDSeason {

	/**
	 * The order here is binding: read takes columns by position, and CREATE inserts them in this
	 * order.
	 */
	private static final String COLUMNS = "SEASON_ID, CODE, SYSTEMUSER_ID, TIMESTAMP";

	public PDSeason() {
		CREATE = "insert into SEASON (" + COLUMNS + ") values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from SEASON where SEASON_ID = ?";
		STORE = "update SEASON set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SEASON_ID = ?";
		REMOVE = "delete from SEASON where SEASON_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, Season po, long sysUserID) throws Exception {
		// The ID is reserved before the insert and set on the object, so the caller holds the new
		// ID once this returns.
		long id = getTableNextID(Transaction.getConnection(), "SEASON");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Season po, long sysUserID) throws Exception {
		// STORE puts SEASON_ID last: code is bound at 1, user at 2, timestamp at 3, and the ID at
		// the returned index 4.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// A zero update count means no row has this ID, which is reported as NO_DATA_FOUND rather
		// than silently ignored.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds three values from index on and returns the next free index; from create (index 2) it
	 * fills 2 to 4 and returns 5.
	 */
	private int bindValues(PreparedStatement stmt, int index, Season po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server clock at binding, not any value held by the season.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Season po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static Season read(ResultSet rs, Season po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Without criteria the where clause is left out, so every season is returned.
		return select("select " + COLUMNS + " from SEASON" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<Season> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Season> al = new ArrayList<Season>();
		try {
			stmt = con.prepareStatement(sql);
			// IDs take the first parameter places; the criteria start right after them, at 1 when
			// no IDs are given, as from getCollection.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Season()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The weeks of the year in which the season holds (SEASONWEEK), in order.
	 */
	@Override
	public ArrayList<Integer> loadAllSeasonWeeks(long seasonID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Integer> weeks = new ArrayList<Integer>();
		try {
			// Weeks come back in ascending order; a season without weeks gives an empty list.
			stmt = con.prepareStatement("select WEEKNUMBER from SEASONWEEK where SEASON_ID = ? order by WEEKNUMBER");
			stmt.setLong(1, seasonID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				weeks.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return weeks;
	}
}
