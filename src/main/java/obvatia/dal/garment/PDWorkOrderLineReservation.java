/*
 * Maps WORKORDERLINERESERVATION rows to and from WorkOrderLineReservation objects. The constructor
 * supplies the single-row insert, load, update, delete and lock statements. create and store bind
 * the same seven values built by values(), and every row-returning query selects COLUMNS so read()
 * can take the fields by position. Beyond single rows, it loads one line's reservations or a map
 * of several lines' reservations in sequence order, answers existence checks and a quantity sum,
 * and deletes or updates lists of reservations with one statement per element.
 */
package obvatia.dal.garment;

import java.util.LinkedHashMap;
import java.util.Map;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.WorkOrderLineReservation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WORKORDERLINERESERVATION rows: the stock of a stock reservation per
 * grade (stock type 1 non-unique, 2 unique) reserved for a work order line, as
 * PDStockReservationPerGrade reads them (WOR.QUANTITY, WOR.STOCKTYPE), in their sequence.
 */
@Repository
public final class PDWorkOrderLineReservation extends PersistenceDelegate<WorkOrderLineReservation> implements IPDWorkOrderLineReservation {

	/**
	 * This column order is the order read() takes by index 1 to 8, so a column added or moved must
	 * change in both places.
	 */
	static final String COLUMNS = "WOR.WORKORDERLINERESERVATION_ID, WOR.WORKORDERLINE_ID, WOR.STOCKRESERVATIONPERGRADE_ID, WOR.STOCKTYPE, WOR.QUANTITY, "
			+ "WOR.SEQUENCENUMBER, WOR.SYSTEMUSER_ID, WOR.TIMESTAMP";

	public PDWorkOrderLineReservation() {
		// The eight placeholders follow the column list: the ID first, then the seven values that
		// values() returns, in the same order.
		CREATE = "insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QUANTITY, "
				+ "SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from WORKORDERLINERESERVATION WOR where WOR.WORKORDERLINERESERVATION_ID = ?";
		// The ID placeholder comes last, after the seven values, which is why store binds it at
		// values.length + 1.
		STORE = "update WORKORDERLINERESERVATION set WORKORDERLINE_ID = ?, STOCKRESERVATIONPERGRADE_ID = ?, STOCKTYPE = ?, QUANTITY = ?, SEQUENCENUMBER = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINERESERVATION_ID = ?";
		REMOVE = "delete from WORKORDERLINERESERVATION where WORKORDERLINERESERVATION_ID = ?";
		// Locks the row until the transaction ends and reads who changed it last and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WORKORDERLINERESERVATION where WORKORDERLINERESERVATION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, WorkOrderLineReservation po, long sysUserID) throws Exception {
		// The ID is drawn before the insert and set on the object, so the caller has it on the
		// object as well as in the return value.
		long id = getTableNextID(Transaction.getConnection(), "WORKORDERLINERESERVATION");
		po.setID(id);
		stmt.setLong(1, id);
		StatementHelper.bind(stmt, 2, values(po, sysUserID));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WorkOrderLineReservation po, long sysUserID) throws Exception {
		Object[] values = values(po, sysUserID);
		StatementHelper.bind(stmt, 1, values);
		// With the seven values bound at 1 to 7, the ID goes to 8, the WHERE placeholder.
		stmt.setLong(values.length + 1, po.getID());
		// No row updated means the ID no longer exists; this is raised as an SQLException carrying
		// NO_DATA_FOUND instead of passing silently.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static Object[] values(WorkOrderLineReservation po, long sysUserID) {
		// The user and the current time are appended here, so every insert and update through
		// create and store stamps who wrote the row and when.
		return new Object[] { po.getWorkOrderLineID(), po.getStockReservationPerGrade(), po.getStocktype(), po.getQuantity(), po.getSequenceNumber(), sysUserID,
				StatementHelper.now() };
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkOrderLineReservation po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row is raised with NO_DATA_FOUND rather than leaving the object unfilled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * getLong and getInt return 0 for SQL null, so a null quantity or sequence number reads as 0;
	 * the stock reservation per grade is set as an object holding only its ID.
	 */
	private static WorkOrderLineReservation read(ResultSet rs, WorkOrderLineReservation po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setWorkOrderLineID(rs.getLong(2));
		po.setStockReservationPerGrade(new StockReservationPerGrade(rs.getLong(3)));
		po.setStocktype(rs.getInt(4));
		po.setQuantity(rs.getLong(5));
		po.setSequenceNumber(rs.getInt(6));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
		return po;
	}

	/**
	 * Used by loadAll and getWolReservationsForWorkOrderLines: where carries both the WHERE and
	 * the ORDER BY text, and params are bound from index 1 in the order of its placeholders.
	 */
	private ArrayList<WorkOrderLineReservation> select(String where, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLineReservation> list = new ArrayList<WorkOrderLineReservation>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDERLINERESERVATION WOR " + where);
			StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrderLineReservation()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLineReservation> list = new ArrayList<WorkOrderLineReservation>();
		try {
			// Without criteria the whole table is read; ordering by line and then sequence keeps
			// each line's reservations together.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDERLINERESERVATION WOR" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by WOR.WORKORDERLINE_ID, WOR.SEQUENCENUMBER");
			// Variables are bound only when getSQLWhere produced a condition, since otherwise the
			// statement has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrderLineReservation()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both property names map to the same column; any other property throws
		// IllegalArgumentException, so criteria on unlisted fields fail before SQL is built.
		if ("workOrderLineID".equals(property) || "workOrderLine".equals(property))
			return "WOR.WORKORDERLINE_ID";
		if ("stockReservationPerGrade".equals(property))
			return "WOR.STOCKRESERVATIONPERGRADE_ID";
		if ("stocktype".equals(property))
			return "WOR.STOCKTYPE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public boolean existWorkOrderlineReservationWithQty(long workOrderID) throws ServerArchipelException {
		// nvl makes a null quantity count as 0, so the result is true only when some line of the
		// work order has a reservation with a positive quantity.
		return StatementHelper.exists("select 1 from WORKORDERLINERESERVATION WOR join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOR.WORKORDERLINE_ID "
				+ "where WOL.WORKORDER_ID = ? and nvl(WOR.QUANTITY, 0) > 0", workOrderID);
	}

	@Override
	public void removeWorkOrderLineReservation(long workOrderLineID, int stockType, long stockReservationPerGradeID, int sequenceNumber)
			throws ServerArchipelException {
		// Matching on nvl(SEQUENCENUMBER, 0) lets a sequence number of 0 also remove rows whose
		// sequence is null; every row matching all four values is deleted, not just one.
		StatementHelper.execute("delete from WORKORDERLINERESERVATION where WORKORDERLINE_ID = ? and STOCKTYPE = ? and STOCKRESERVATIONPERGRADE_ID = ? "
				+ "and nvl(SEQUENCENUMBER, 0) = ?", workOrderLineID, stockType, stockReservationPerGradeID, sequenceNumber);
	}

	@Override
	public List<WorkOrderLineReservation> loadAll(long workOrderLineID) throws ServerArchipelException {
		// The reservation ID breaks ties between equal sequence numbers, so the order is the same
		// from call to call.
		return select("where WOR.WORKORDERLINE_ID = ? order by WOR.SEQUENCENUMBER, WOR.WORKORDERLINERESERVATION_ID", workOrderLineID);
	}

	@Override
	public Map<Long, List<WorkOrderLineReservation>> getWolReservationsForWorkOrderLines(List<Long> workOrderLineIDs) throws ServerArchipelException {
		Map<Long, List<WorkOrderLineReservation>> reservations = new LinkedHashMap<Long, List<WorkOrderLineReservation>>();
		List<Object> params = new ArrayList<Object>();
		// StatementHelper.in fills params while it builds the placeholder text, so the array
		// passed below binds in the same order.
		String in = StatementHelper.in(workOrderLineIDs, params);
		for (WorkOrderLineReservation wolr : select("where WOR.WORKORDERLINE_ID in " + in + " order by WOR.WORKORDERLINE_ID, WOR.SEQUENCENUMBER, WOR.WORKORDERLINERESERVATION_ID",
				params.toArray())) {
			// The LinkedHashMap keeps the query's line order. A line with no reservation gets no
			// key, so callers find it absent rather than mapped to an empty list; for example, IDs
			// 5 and 7 with reservations only on 7 give a map with key 7 alone.
			reservations.computeIfAbsent(wolr.getWorkOrderLineID(), k -> new ArrayList<WorkOrderLineReservation>()).add(wolr);
		}
		return reservations;
	}

	@Override
	public void deleteWorkOrderLinesReservationInBatch(List<WorkOrderLineReservation> reservations) throws ServerArchipelException {
		// One delete by ID per element; an empty list executes nothing.
		for (WorkOrderLineReservation wolr : reservations)
			StatementHelper.execute("delete from WORKORDERLINERESERVATION where WORKORDERLINERESERVATION_ID = ?", wolr.getID());
	}

	@Override
	public void updateWorkOrderLinesReservationQtyInBatch(List<WorkOrderLineReservation> reservations) throws ServerArchipelException {
		// Only the quantity and the audit fields change, and the user comes from getSysUserID(),
		// not from the object.
		for (WorkOrderLineReservation wolr : reservations)
			StatementHelper.execute("update WORKORDERLINERESERVATION set QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINERESERVATION_ID = ?",
					wolr.getQuantity(), getSysUserID(), StatementHelper.now(), wolr.getID());
	}

	@Override
	public boolean existsWorkOrderlineReservation(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// rs.next() is true as soon as one row matches; with no criteria it tells whether the
			// table has any row at all.
			stmt = Transaction.getConnection().prepareStatement("select 1 from WORKORDERLINERESERVATION WOR" + (sqlWhere != null ? " where " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the SQLException handler returns instead of throwing.
		return false;
	}

	@Override
	public boolean existsWorkOrderlineReservationForAlternativeSize(long sizeDefID, long productID, int stockType, long workOrderLineID)
			throws ServerArchipelException {
		// True when the line holds a reservation of that stock type on the product in any size
		// listed as an alternative of sizeDefID. The binding order is line, stock type, product,
		// size, unlike the method's parameter order.
		return StatementHelper.exists("select 1 from WORKORDERLINERESERVATION WOR join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = "
				+ "WOR.STOCKRESERVATIONPERGRADE_ID join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
				+ "where WOR.WORKORDERLINE_ID = ? and WOR.STOCKTYPE = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID in (select ASD.ALTERNATIVESIZEDEFINITION_ID "
				+ "from ALTERNATIVESIZEDEFINITION ASD where ASD.SIZEDEFINITION_ID = ?)", workOrderLineID, stockType, productID, sizeDefID);
	}

	@Override
	public int getQuantityReservedPerWOL(long workOrderLineID) throws ServerArchipelException {
		// A line with no rows sums to null, which is answered with the 0 passed as fallback; the
		// long sum is then cast to int.
		return (int) StatementHelper.longValue(0, "select sum(nvl(QUANTITY, 0)) from WORKORDERLINERESERVATION where WORKORDERLINE_ID = ?", workOrderLineID);
	}
}
