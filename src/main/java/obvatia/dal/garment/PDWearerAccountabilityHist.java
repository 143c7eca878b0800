/*
 * Keeps one row per route control and wearer in WEARERACCOUNTABILITYHIST with the garment
 * quantities in and out, and fills those quantities from item scan dates. Each fill method counts
 * every wearer's garments in one grouped query through count. For each wearer, find then reads the
 * existing row through getCollection or prepares a new one, one quantity is set, and save updates
 * or inserts the row. create and store share bindValues, so insert and update bind the same
 * columns in the same order, and read follows the order of COLUMNS. All statements run on the
 * connection of the current Transaction.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerAccountabilityHist;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for what the wearers are accountable for at the visits of the routes
 * (WEARERACCOUNTABILITYHIST, a row per route control and wearer). The wearers of a route control
 * are those of the customers of its stops; their garments are their non-pool items
 * (UNIQUEITEMNONPOOL by wearer employment).
 */
@Repository
public final class PDWearerAccountabilityHist extends PersistenceDelegate<WearerAccountabilityHist> implements IPDWearerAccountabilityHist {

	/**
	 * read takes values by position in this order, and the insert binds to it, so any change here
	 * must be mirrored in read and bindValues.
	 */
	private static final String COLUMNS = "WEARERACCOUNTABILITYHIST_ID, ROUTECONTROL_ID, WEARER_ID, QTYIN, QTYOUT, SYSTEMUSER_ID, TIMESTAMP";
	// the garments of the wearers of the route control's customers: wearer, item
	private static final String GARMENTS = "from STOP S join WEARER W on W.CUSTOMER_ID = S.CUSTOMER_ID join WEAREREMPLOYMENT WE on WE.WEARER_ID = W.WEARER_ID "
			+ "join UNIQUEITEMNONPOOL UINP on UINP.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID "
			+ "where S.ROUTECONTROL_ID = ? ";

	public PDWearerAccountabilityHist() {
		// The seven placeholders match the seven columns of COLUMNS.
		CREATE = "insert into WEARERACCOUNTABILITYHIST (" + COLUMNS + ") values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from WEARERACCOUNTABILITYHIST where WEARERACCOUNTABILITYHIST_ID = ?";
		// The ID is the last parameter, after the six values that bindValues sets.
		STORE = "update WEARERACCOUNTABILITYHIST set ROUTECONTROL_ID = ?, WEARER_ID = ?, QTYIN = ?, QTYOUT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WEARERACCOUNTABILITYHIST_ID = ?";
		REMOVE = "delete from WEARERACCOUNTABILITYHIST where WEARERACCOUNTABILITYHIST_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, WearerAccountabilityHist po, long sysUserID) throws Exception {
		// The ID is taken before the insert, so the caller gets it back without reading the row
		// again.
		long id = getTableNextID("WEARERACCOUNTABILITYHIST");
		stmt.setLong(1, id);
		// Starting at 2 fills placeholders 2 to 7 after the ID.
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerAccountabilityHist po, long sysUserID) throws Exception {
		// bindValues returns the next free index, 7 here (1 plus six values), which is where the
		// ID of the where clause goes.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the ID is not in the table, reported the same way as a missing row
		// in loadInfo.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, WearerAccountabilityHist po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getRouteControlID());
		stmt.setLong(index++, po.getWearerID());
		stmt.setInt(index++, po.getQtyIn());
		stmt.setInt(index++, po.getQtyOut());
		// The user and time come from this call, not from po, so what read put into po for them is
		// overwritten on each save.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerAccountabilityHist po) throws Exception {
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

	private static WearerAccountabilityHist read(ResultSet rs, WearerAccountabilityHist po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setRouteControlID(rs.getLong(index++));
		po.setWearerID(rs.getLong(index++));
		po.setQtyIn(rs.getInt(index++));
		po.setQtyOut(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerAccountabilityHist> al = new ArrayList<WearerAccountabilityHist>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// Without criteria every row is read; sorting by route control and wearer makes find
			// pick the first of any duplicate pair.
			stmt = con.prepareStatement("select " + COLUMNS + " from WEARERACCOUNTABILITYHIST" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by ROUTECONTROL_ID, WEARER_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new WearerAccountabilityHist()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Records for each wearer of the route control how many of the wearer's garments came in
	 * (their last in-scan) from the date on and before the other date.
	 */
	@Override
	public void fillWearerAccountabilityQtyInForRouteControlID(long routeControlID, Date fromDate, Date toDate) throws ServerArchipelException {
		// The placeholders bind in text order: fromDate and toDate for the case, then the route
		// control for GARMENTS. The range includes fromDate and excludes toDate. The case yields
		// no ID outside the range, so a wearer whose 3 garments include 1 scanned in the range
		// gets 1, and one with none gets 0. count distinct keeps an item from counting twice when
		// the customer has several stops on the route control.
		Map<Long, Integer> counts = count("select W.WEARER_ID, count(distinct case when UI.LASTINSCANDATE >= ? and UI.LASTINSCANDATE < ? then UI.UNIQUEITEM_ID end) "
				+ GARMENTS + "group by W.WEARER_ID", fromDate, toDate, routeControlID);
		for (Map.Entry<Long, Integer> count : counts.entrySet()) {
			WearerAccountabilityHist hist = find(routeControlID, count.getKey());
			hist.setQtyIn(count.getValue());
			// Only QtyIn is set, so the QtyOut of an existing row is kept.
			save(hist);
		}
	}

	/**
	 * Records for each wearer of the route control how many of the wearer's garments went out
	 * (their last out-scan) on the route control's driving date.
	 */
	@Override
	public void fillWearerAccountabilityQtyOutForRouteControlID(long routeControlID) throws ServerArchipelException {
		// The route control is bound twice: first for the driving date subquery, then for
		// GARMENTS. trunc drops the time of the out-scan, so the comparison is by day.
		Map<Long, Integer> counts = count("select W.WEARER_ID, count(distinct case when trunc(UI.LASTOUTSCANDATE) = "
				+ "(select RC.DRIVINGDATE from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ?) then UI.UNIQUEITEM_ID end) " + GARMENTS + "group by W.WEARER_ID",
				routeControlID, routeControlID);
		for (Map.Entry<Long, Integer> count : counts.entrySet()) {
			WearerAccountabilityHist hist = find(routeControlID, count.getKey());
			hist.setQtyOut(count.getValue());
			save(hist);
		}
	}

	private void save(WearerAccountabilityHist hist) throws ServerArchipelException {
		// An ID above zero marks a row that find loaded; any other row is inserted.
		if (hist.getID() > 0) {
			store(hist);
		} else {
			create(hist);
		}
	}

	// the row of the route control and wearer, or a new one
	private WearerAccountabilityHist find(long routeControlID, long wearerID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("ROUTECONTROL_ID", 1, routeControlID, 9);
		sc.addCondition("WEARER_ID", 1, wearerID, 9);
		ArrayList<WearerAccountabilityHist> found = getCollection(sc);
		if (!found.isEmpty()) {
			return found.get(0);
		}
		WearerAccountabilityHist hist = new WearerAccountabilityHist();
		hist.setRouteControlID(routeControlID);
		hist.setWearerID(wearerID);
		return hist;
	}

	private Map<Long, Integer> count(String sql, Object... values) throws ServerArchipelException {
		// LinkedHashMap keeps the row order of the query, so wearers are saved in that order.
		Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// Values bind by position, so they must be passed in the order of the placeholders
				// in the SQL text.
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				counts.put(rs.getLong(1), rs.getInt(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return counts;
	}
}
