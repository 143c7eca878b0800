/*
 * Maps WORKORDERLINEEMBLEMRESERVATION rows, each tying an emblem ID to a stock reservation per
 * grade with a quantity, to WorkOrderLineEmblemReservation objects. The constructor fills the
 * inherited CRUD and lock SQL, and create, store and loadInfo bind in that SQL's order.
 * getCollection, loadAll and getCollectionForEmblemReservation all go through the private select
 * helper, which binds explicit parameters before criteria variables and maps rows with read. Other
 * methods join to the emblem and work order line tables to build per-line DTOs or test a work
 * order, and update or delete rows matched by emblem and stock reservation per grade.
 */
package obvatia.dal.garment;

import obvatia.bl.issueworkordersinbatch.DTOWoLineEmblemReservations;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.WorkOrderLineEmblemReservation;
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
 * Persistence delegate for WORKORDERLINEEMBLEMRESERVATION rows: the stock of a stock reservation
 * per grade reserved for an emblem of a work order line.
 */
@Repository
public final class PDWorkOrderLineEmblemReservation extends PersistenceDelegate<WorkOrderLineEmblemReservation> implements IPDWorkOrderLineEmblemReservation {

	/**
	 * The order of these columns fixes the indexes used in read.
	 */
	static final String COLUMNS = "WOLER.WORKORDERLINEEMBLEMRESERVATION_ID, WOLER.WORKORDERLINEEMBLEM_ID, WOLER.STOCKRESERVATIONPERGRADE_ID, WOLER.QUANTITY, "
			+ "WOLER.SYSTEMUSER_ID, WOLER.TIMESTAMP";

	public PDWorkOrderLineEmblemReservation() {
		CREATE = "insert into WORKORDERLINEEMBLEMRESERVATION (WORKORDERLINEEMBLEMRESERVATION_ID, WORKORDERLINEEMBLEM_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from WORKORDERLINEEMBLEMRESERVATION WOLER where WOLER.WORKORDERLINEEMBLEMRESERVATION_ID = ?";
		// The ID comes last here, which is why store binds it after the five values.
		STORE = "update WORKORDERLINEEMBLEMRESERVATION set WORKORDERLINEEMBLEM_ID = ?, STOCKRESERVATIONPERGRADE_ID = ?, QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where WORKORDERLINEEMBLEMRESERVATION_ID = ?";
		REMOVE = "delete from WORKORDERLINEEMBLEMRESERVATION where WORKORDERLINEEMBLEMRESERVATION_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WORKORDERLINEEMBLEMRESERVATION where WORKORDERLINEEMBLEMRESERVATION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, WorkOrderLineEmblemReservation po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WORKORDERLINEEMBLEMRESERVATION");
		po.setID(id);
		// Six values in CREATE column order, starting with the freshly taken ID.
		StatementHelper.bind(stmt, 1, id, po.getWorkOrderLineEmblemID(), po.getStockReservationPerGrade(), po.getQuantity(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WorkOrderLineEmblemReservation po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getWorkOrderLineEmblemID(), po.getStockReservationPerGrade(), po.getQuantity(), sysUserID, StatementHelper.now(), po.getID());
		// No updated row means the ID does not exist, and that is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkOrderLineEmblemReservation po) throws Exception {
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
	 * The emblem is kept as a plain ID, while the stock reservation becomes an object holding only
	 * its ID; a NULL quantity reads as 0.
	 */
	private static WorkOrderLineEmblemReservation read(ResultSet rs, WorkOrderLineEmblemReservation po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setWorkOrderLineEmblemID(rs.getLong(2));
		po.setStockReservationPerGrade(new StockReservationPerGrade(rs.getLong(3)));
		po.setQuantity(rs.getInt(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	/**
	 * where is appended after the table alias and may include an order by. Its own placeholders
	 * are bound from 1, and criteria variables start after them at params.length + 1, so the
	 * placeholders in where must come before any that the criteria add.
	 */
	private ArrayList<WorkOrderLineEmblemReservation> select(String where, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLineEmblemReservation> list = new ArrayList<WorkOrderLineEmblemReservation>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDERLINEEMBLEMRESERVATION WOLER " + where);
			StatementHelper.bind(stmt, 1, params);
			// A null sc means where has no criteria placeholders.
			if (sc != null)
				doBindVariables(params.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrderLineEmblemReservation()));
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
		// No explicit parameters are passed, so criteria variables bind from position 1; sc is
		// passed only when a clause exists to bind.
		return select((sqlWhere != null ? "where " + sqlWhere : "") + " order by WOLER.WORKORDERLINEEMBLEM_ID, WOLER.WORKORDERLINEEMBLEMRESERVATION_ID",
				sqlWhere != null ? sc : null);
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("workOrderLineEmblemID".equals(property))
			return "WOLER.WORKORDERLINEEMBLEM_ID";
		if ("stockReservationPerGrade".equals(property))
			return "WOLER.STOCKRESERVATIONPERGRADE_ID";
		// Only the two properties above can be used in criteria for this table.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public List<WorkOrderLineEmblemReservation> loadAll(long workOrderLineEmblemID) throws ServerArchipelException {
		// One parameter and no criteria: all reservations of one emblem, in ID order.
		return select("where WOLER.WORKORDERLINEEMBLEM_ID = ? order by WOLER.WORKORDERLINEEMBLEMRESERVATION_ID", null, workOrderLineEmblemID);
	}

	@Override
	public List<DTOWoLineEmblemReservations> getEmblemReservationsPerWorkOrderLine(List<Long> workOrderLineIDs) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String in = StatementHelper.in(workOrderLineIDs, params);
		List<DTOWoLineEmblemReservations> reservations = new ArrayList<DTOWoLineEmblemReservations>();
		// Inner joins keep only reservations whose emblem and work order line rows exist; each DTO
		// receives line ID, emblem ID, stock reservation ID, reserved quantity, QTYREQUESTED and
		// QUANTITYORDERED, in line and then reservation order.
		for (Object[] row : StatementHelper.rows("select WOLE.WORKORDERLINE_ID, WOLER.WORKORDERLINEEMBLEM_ID, WOLER.STOCKRESERVATIONPERGRADE_ID, WOLER.QUANTITY, "
				+ "WOLE.QTYREQUESTED, WOL.QUANTITYORDERED from WORKORDERLINEEMBLEMRESERVATION WOLER join WORKORDERLINEEMBLEM WOLE on WOLE.WORKORDERLINEEMBLEM_ID = "
				+ "WOLER.WORKORDERLINEEMBLEM_ID join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID where WOLE.WORKORDERLINE_ID in " + in
				+ " order by WOLE.WORKORDERLINE_ID, WOLER.WORKORDERLINEEMBLEMRESERVATION_ID", params.toArray())) {
			reservations.add(new DTOWoLineEmblemReservations(StatementHelper.toLong(row[0]), StatementHelper.toLong(row[1]), StatementHelper.toLong(row[2]),
					StatementHelper.toInt(row[3]), StatementHelper.toInt(row[4]), StatementHelper.toInt(row[5])));
		}
		return reservations;
	}

	@Override
	public void deleteWorkOrderLineEmbReservationInBatch(List<WorkOrderLineEmblemReservation> reservations) throws ServerArchipelException {
		// Each entry issues its own delete that matches on the emblem and
		// stock-reservation-per-grade columns rather than the reservation key, so every row
		// sharing that pair is removed.
		for (WorkOrderLineEmblemReservation woler : reservations)
			StatementHelper.execute("delete from WORKORDERLINEEMBLEMRESERVATION where WORKORDERLINEEMBLEM_ID = ? and STOCKRESERVATIONPERGRADE_ID = ?", woler.getID(),
					woler.getStockReservationPerGrade().getID());
	}

	@Override
	public void updateWorkOrderLineEmbReservationQtyInBatch(List<WorkOrderLineEmblemReservation> reservations) throws ServerArchipelException {
		// Each entry issues its own update matched on the same two columns, setting QUANTITY and
		// stamping the current user and time.
		for (WorkOrderLineEmblemReservation woler : reservations)
			StatementHelper.execute("update WORKORDERLINEEMBLEMRESERVATION set QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINEEMBLEM_ID = ? "
					+ "and STOCKRESERVATIONPERGRADE_ID = ?", woler.getQuantity(), getSysUserID(), StatementHelper.now(), woler.getID(),
					woler.getStockReservationPerGrade().getID());
	}

	@Override
	public boolean existsWorkOrderLineEmblemReservationForWorkorder(long workOrderID) throws ServerArchipelException {
		// True when any reservation under any line of the work order has a quantity above 0; a
		// null quantity counts as 0.
		return StatementHelper.exists("select 1 from WORKORDERLINEEMBLEMRESERVATION WOLER "
				+ "join WORKORDERLINEEMBLEM WOLE on WOLE.WORKORDERLINEEMBLEM_ID = WOLER.WORKORDERLINEEMBLEM_ID "
				+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID where WOL.WORKORDER_ID = ? and nvl(WOLER.QUANTITY, 0) > 0", workOrderID);
	}

	@Override
	public ArrayList getCollectionForEmblemReservation(long workOrderLineEmblemID) throws ServerArchipelException {
		// Only reservations with a positive quantity are returned.
		ArrayList<WorkOrderLineEmblemReservation> reservations = select("where WOLER.WORKORDERLINEEMBLEM_ID = ? and nvl(WOLER.QUANTITY, 0) > 0 "
				+ "order by WOLER.WORKORDERLINEEMBLEMRESERVATION_ID", null, workOrderLineEmblemID);
		// Each stock reservation reference is then loaded with one call per row, so callers get
		// filled objects instead of bare IDs.
		for (WorkOrderLineEmblemReservation woler : reservations)
			StatementHelper.loadReference(woler.getStockReservationPerGrade());
		return reservations;
	}
}
