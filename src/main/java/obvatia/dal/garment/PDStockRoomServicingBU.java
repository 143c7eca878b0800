/*
 * Reads and writes rows that link a stock room to a business unit it services, through SQL over
 * the connection of the current Transaction. The constructor fills in the base class's create,
 * load, store and remove statements, and create, store and loadInfo receive those statements
 * already prepared. Every read lists the columns of COLUMNS and maps them through read, and every
 * write binds through bindValues, so the column orders in those places must stay in step. Finder
 * queries share load, which binds either selection criteria or plain IDs.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomServicingBU;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the stock rooms that service business units (STOCKROOMSSERVICINGBU): the priority of the stock room for
 * the business unit (1 first, as the code's SQL takes the minimum), the days of service, and the logistical days per day of
 * the week (LOGISTICALDAYS1 to LOGISTICALDAYS7, as BUPREWASHDAYSDEFINITION keeps a business unit's prewash days per column).
 */
@Repository
public final class PDStockRoomServicingBU extends PersistenceDelegate<StockRoomServicingBU> implements IPDStockRoomServicingBU {

	/**
	 * The order here is the column order that read expects, positions 1 to 7.
	 */
	private static final String COLUMNS = "SBU.STOCKROOMSSERVICINGBU_ID, SBU.STOCKROOM_ID, SBU.BUSINESSUNIT_ID, SBU.PRIORITY, SBU.SERVICEDAYS, "
			+ "SBU.SYSTEMUSER_ID, SBU.TIMESTAMP";

	public PDStockRoomServicingBU() {
		// The insert lists seven columns, so getParams(7) must give exactly one marker for each of
		// them.
		CREATE = "insert into STOCKROOMSSERVICINGBU (STOCKROOMSSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY, SERVICEDAYS, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOMSSERVICINGBU_ID = ?";
		STORE = "update STOCKROOMSSERVICINGBU set STOCKROOM_ID = ?, BUSINESSUNIT_ID = ?, PRIORITY = ?, SERVICEDAYS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where STOCKROOMSSERVICINGBU_ID = ?";
		REMOVE = "delete from STOCKROOMSSERVICINGBU where STOCKROOMSSERVICINGBU_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps property names used in selection criteria to aliased columns; any other property,
		// such as serviceDays, gets null.
		if ("id".equals(property)) return "SBU.STOCKROOMSSERVICINGBU_ID";
		if ("stockRoom".equals(property)) return "SBU.STOCKROOM_ID";
		if ("businessUnit".equals(property)) return "SBU.BUSINESSUNIT_ID";
		if ("priority".equals(property)) return "SBU.PRIORITY";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, StockRoomServicingBU srbu, long sysUserID) throws Exception {
		// The ID is taken from the table sequence on the transaction's connection and set on the
		// object before binding, so the caller sees it even though only the ID is returned.
		long id = getTableNextID(Transaction.getConnection(), "STOCKROOMSSERVICINGBU");
		srbu.setID(id);
		stmt.setLong(1, id);
		// Fills markers 2 to 7 after the ID in marker 1; bindValues returns 8 here, which is not
		// used.
		bindValues(stmt, 2, srbu, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockRoomServicingBU srbu, long sysUserID) throws Exception {
		// Fills markers 1 to 6 and returns 7, which is the marker for the ID in the update's where
		// clause.
		int index = bindValues(stmt, 1, srbu, sysUserID);
		stmt.setLong(index, srbu.getID());
		// No updated row means the ID no longer exists, and this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, StockRoomServicingBU srbu, long sysUserID) throws SQLException {
		// Stock room and business unit must both be set, since their IDs are read without a null
		// check.
		stmt.setLong(index++, srbu.getStockRoom().getID());
		stmt.setLong(index++, srbu.getBusinessUnit().getID());
		stmt.setInt(index++, srbu.getPriority());
		stmt.setInt(index++, srbu.getServiceDays());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is always the current time, never the timestamp held by the
		// servicing.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockRoomServicingBU srbu) throws Exception {
		ResultSet rs = null;
		// Only the result set is closed here; the statement is passed in and is left to the
		// caller.
		try {
			stmt.setLong(1, srbu.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, srbu);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the servicing
	private static StockRoomServicingBU read(ResultSet rs, StockRoomServicingBU srbu) throws SQLException {
		srbu.setID(rs.getLong(1));
		// Stock room and business unit are made from their IDs only, without their other data.
		srbu.setStockRoom(new StockRoom(rs.getLong(2)));
		srbu.setBusinessUnit(new BusinessUnit(rs.getLong(3)));
		srbu.setPriority(rs.getInt(4));
		srbu.setServiceDays(rs.getInt(5));
		srbu.setSystemUserID(rs.getLong(6));
		srbu.setTimestamp(rs.getTimestamp(7));
		return srbu;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The criteria go to load only when a where clause was built. Without one there is nothing
		// to bind, and all rows come back ordered by stock room, then priority.
		return load("select " + COLUMNS + " from STOCKROOMSSERVICINGBU SBU" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by SBU.STOCKROOM_ID, SBU.PRIORITY", sqlWhere != null ? sc : null);
	}

	// the servicings of the statement, bound by the criteria if given, else by the IDs
	private ArrayList<StockRoomServicingBU> load(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockRoomServicingBU> al = new ArrayList<StockRoomServicingBU>();
		try {
			stmt = con.prepareStatement(sql);
			// Criteria and IDs are both bound from position 1, so each caller passes one or the
			// other.
			if (sc != null) {
				doBindVariables(stmt, sc);
			}
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockRoomServicingBU()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public StockRoomServicingBU loadSRBU(long stockRoomID, long businessUnitID) throws ServerArchipelException {
		// If the pair occurs more than once, the row with the lowest ID is returned.
		ArrayList<StockRoomServicingBU> al = load("select " + COLUMNS + " from STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = ? "
				+ "and SBU.BUSINESSUNIT_ID = ? order by SBU.STOCKROOMSSERVICINGBU_ID", null, stockRoomID, businessUnitID);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The servicing's LOGISTICALDAYS column of the day of the week (1-7); 0 without a servicing, another day or no value. */
	@Override
	public int getLogisticalDays(StockRoomServicingBU srbu, int dayNo) throws ServerArchipelException {
		// Checking the range before the day number is joined into the column name keeps it to
		// LOGISTICALDAYS1 to LOGISTICALDAYS7. For example, day 3 reads LOGISTICALDAYS3.
		if (srbu == null || dayNo < 1 || dayNo > 7) {
			return 0;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// nvl turns an empty column into 0.
			stmt = con.prepareStatement("select nvl(SBU.LOGISTICALDAYS" + dayNo + ", 0) from STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOMSSERVICINGBU_ID = ?");
			stmt.setLong(1, srbu.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	@Override
	public boolean existsStockRoomServicingBU(long stockRoomID, long businessUnitID) throws ServerArchipelException {
		// Makes the same query as loadSRBU and only checks whether it found a row.
		return loadSRBU(stockRoomID, businessUnitID) != null;
	}

	@Override
	public ArrayList<StockRoomServicingBU> loadAllBU(long stockRoomID) throws ServerArchipelException {
		// Returns every business unit the stock room services, by priority and then by business
		// unit ID, so equal priorities still come out in a fixed order.
		return load("select " + COLUMNS + " from STOCKROOMSSERVICINGBU SBU where SBU.STOCKROOM_ID = ? order by SBU.PRIORITY, SBU.BUSINESSUNIT_ID", null,
				stockRoomID);
	}
}
