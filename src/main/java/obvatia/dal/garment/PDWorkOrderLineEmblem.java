/*
 * Maps WORKORDERLINEEMBLEM rows to WorkOrderLineEmblem objects and back. The constructor fills the
 * inherited insert, load, update, delete and lock SQL, and create, store and loadInfo bind or read
 * parameters in the order that SQL expects. read is shared by loadInfo and getCollection, and
 * loadAll reaches getCollection through a SelectionCriteria whose property names
 * getDBColumnByProperty turns into columns. Separate statements test a line for emblems with
 * ATTACHMENTBY 2, raise issued quantities in proportion to issued line quantities, and group
 * emblem DTOs by work order line.
 */
package obvatia.dal.garment;

import java.util.Map;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.wof.response.WorkOrderFulfillmentEmblemDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WORKORDERLINEEMBLEM rows, with the columns that the code's SQL reads of
 * them (WOLE.PRODUCT_ID, SIZEDEFINITION_ID, QTYREQUESTED, ATTACHMENTBY) and the quantity issued.
 */
@Repository
public final class PDWorkOrderLineEmblem extends PersistenceDelegate<WorkOrderLineEmblem> implements IPDWorkOrderLineEmblem {

	/**
	 * The order of these columns fixes the 1-based indexes used in read, so reordering them means
	 * changing read too.
	 */
	static final String COLUMNS = "WOLE.WORKORDERLINEEMBLEM_ID, WOLE.WORKORDERLINE_ID, WOLE.PRODUCT_ID, WOLE.SIZEDEFINITION_ID, WOLE.QTYREQUESTED, "
			+ "WOLE.QTYISSUED, WOLE.ATTACHMENTBY, WOLE.SYSTEMUSER_ID, WOLE.TIMESTAMP";

	public PDWorkOrderLineEmblem() {
		// Nine placeholders: the new ID first, then the eight entries of values() in the same
		// order.
		CREATE = "insert into WORKORDERLINEEMBLEM (WORKORDERLINEEMBLEM_ID, WORKORDERLINE_ID, PRODUCT_ID, SIZEDEFINITION_ID, QTYREQUESTED, QTYISSUED, "
				+ "ATTACHMENTBY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from WORKORDERLINEEMBLEM WOLE where WOLE.WORKORDERLINEEMBLEM_ID = ?";
		// The eight values come first and the ID last, so store binds values from position 1 and
		// the ID at values.length + 1, which is 9.
		STORE = "update WORKORDERLINEEMBLEM set WORKORDERLINE_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, QTYREQUESTED = ?, QTYISSUED = ?, ATTACHMENTBY = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKORDERLINEEMBLEM_ID = ?";
		REMOVE = "delete from WORKORDERLINEEMBLEM where WORKORDERLINEEMBLEM_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WORKORDERLINEEMBLEM where WORKORDERLINEEMBLEM_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, WorkOrderLineEmblem po, long sysUserID) throws Exception {
		// The ID is taken before the insert and written into po, so the caller's object carries
		// its key once this returns.
		long id = getTableNextID(Transaction.getConnection(), "WORKORDERLINEEMBLEM");
		po.setID(id);
		stmt.setLong(1, id);
		// Position 1 already holds the ID, so the remaining eight values start at 2.
		StatementHelper.bind(stmt, 2, values(po, sysUserID));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WorkOrderLineEmblem po, long sysUserID) throws Exception {
		Object[] values = values(po, sysUserID);
		StatementHelper.bind(stmt, 1, values);
		stmt.setLong(values.length + 1, po.getID());
		// Zero updated rows means no row has this ID; it is reported as a NO_DATA_FOUND
		// SQLException rather than ignored.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Element order must match both CREATE columns 2 to 9 and the STORE set list; the last two
	 * stamp the given user and the current time.
	 */
	private static Object[] values(WorkOrderLineEmblem po, long sysUserID) {
		return new Object[] { po.getWorkOrderLine(), po.getProduct(), po.getSizeDefinition(), po.getQtyRequested(), po.getQtyIssued(), po.getAttachmentBy(),
				sysUserID, StatementHelper.now() };
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkOrderLineEmblem po) throws Exception {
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
	 * Positions follow COLUMNS; related objects are built holding only their ID, not loaded.
	 */
	static WorkOrderLineEmblem read(ResultSet rs, WorkOrderLineEmblem po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setWorkOrderLine(new WorkOrderLine(rs.getLong(2)));
		po.setProduct(new Product(rs.getLong(3)));
		// getLong gives 0 for SQL NULL, so a missing or non-positive size definition ID becomes a
		// null reference.
		po.setSizeDefinition(rs.getLong(4) > 0 ? new SizeDefinition(rs.getLong(4)) : null);
		po.setQtyRequested(rs.getInt(5));
		po.setQtyIssued(rs.getInt(6));
		po.setAttachmentBy(rs.getInt(7));
		po.setSystemUserID(rs.getLong(8));
		po.setTimestamp(rs.getTimestamp(9));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WorkOrderLineEmblem> list = new ArrayList<WorkOrderLineEmblem>();
		try {
			// With no criteria clause the query returns every row; either way rows come ordered by
			// line, then emblem ID.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WORKORDERLINEEMBLEM WOLE" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by WOLE.WORKORDERLINE_ID, WOLE.WORKORDERLINEEMBLEM_ID");
			// Variables are bound only when the criteria produced a where clause, since otherwise
			// the SQL has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new WorkOrderLineEmblem()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("workOrderLine".equals(property))
			return "WOLE.WORKORDERLINE_ID";
		if ("product".equals(property))
			return "WOLE.PRODUCT_ID";
		// Only the two properties above can be used in criteria for this table.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public boolean existsEmblemsDirectEmbroidery(long workOrderLineID) throws ServerArchipelException {
		// True as soon as one emblem on the line has ATTACHMENTBY equal to 2.
		return StatementHelper.exists("select 1 from WORKORDERLINEEMBLEM where WORKORDERLINE_ID = ? and ATTACHMENTBY = 2", workOrderLineID);
	}

	@Override
	public List<WorkOrderLineEmblem> loadAll(long workOrderLineID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Filters on the workOrderLine property, which getDBColumnByProperty maps to
		// WOLE.WORKORDERLINE_ID.
		sc.addCondition("workOrderLine", 1, workOrderLineID, 9);
		return getCollection(sc);
	}

	@Override
	public void updateWorkOrderLineEmbQtyIssuedInBatch(Map<WorkOrderLine, Integer> issuedQtyPerWorkOrderLine) throws ServerArchipelException {
		// One update per map entry adds ceil(issued × QTYREQUESTED / QUANTITYORDERED) to each
		// emblem of that line; for example, 3 issued of a line ordering 10 with 20 requested adds
		// ceil(60 / 10) = 6. An ordered quantity of 0 becomes null through nullif, so nothing is
		// added, and a null QTYISSUED counts as 0.
		for (Map.Entry<WorkOrderLine, Integer> entry : issuedQtyPerWorkOrderLine.entrySet())
			StatementHelper.execute("update WORKORDERLINEEMBLEM WOLE set QTYISSUED = nvl(QTYISSUED, 0) + nvl(ceil(? * nvl(WOLE.QTYREQUESTED, 0) / (select "
					+ "nullif(WOL.QUANTITYORDERED, 0) from WORKORDERLINE WOL where WOL.WORKORDERLINE_ID = WOLE.WORKORDERLINE_ID)), 0), SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where WOLE.WORKORDERLINE_ID = ?", entry.getValue(), getSysUserID(), StatementHelper.now(), entry.getKey().getID());
	}

	@Override
	public Map<Long, List<WorkOrderFulfillmentEmblemDTO>> getWorkOrderLineEmblems(List<Long> workOrderLineIDs) throws ServerArchipelException {
		Map<Long, List<WorkOrderFulfillmentEmblemDTO>> map = new HashMap<>();
		// Every requested ID gets an entry, so lines without emblems map to an empty list.
		workOrderLineIDs.forEach(id -> map.put(id, new ArrayList<>()));
		// Returning early avoids building an IN clause with no values.
		if (workOrderLineIDs.isEmpty())
			return map;
		List<Object> params = new ArrayList<>();
		// params collects the values for the IN list text that in() returns, and they are passed
		// to the query in that order.
		String in = StatementHelper.in(workOrderLineIDs, params);
		// The scalar subquery yields the lowest reservation ID for each emblem, or null when it
		// has none.
		for (Object[] row : StatementHelper.rows("select WOLE.WORKORDERLINE_ID, WOLE.WORKORDERLINEEMBLEM_ID, WOLE.PRODUCT_ID, WOLE.SIZEDEFINITION_ID, WOLE.QTYREQUESTED, "
				+ "WOLE.QTYISSUED, (select min(WOLER.STOCKRESERVATIONPERGRADE_ID) from WORKORDERLINEEMBLEMRESERVATION WOLER "
				+ "where WOLER.WORKORDERLINEEMBLEM_ID = WOLE.WORKORDERLINEEMBLEM_ID) from WORKORDERLINEEMBLEM WOLE where WOLE.WORKORDERLINE_ID in " + in
				+ " order by WOLE.WORKORDERLINEEMBLEM_ID", params.toArray())) {
			WorkOrderFulfillmentEmblemDTO dto = new WorkOrderFulfillmentEmblemDTO();
			dto.setWorkOrderLineEmblemID(StatementHelper.toLong(row[1]));
			dto.setProductID(StatementHelper.toLong(row[2]));
			dto.setSizeDefinitionID(StatementHelper.toLong(row[3]));
			dto.setQtyRequested(StatementHelper.toInt(row[4]));
			dto.setQtyIssued(StatementHelper.toInt(row[5]));
			// -1 marks an emblem with no reservation row.
			dto.setStockReservationPerGradeID(row[6] == null ? -1 : StatementHelper.toLong(row[6]));
			// The lookup always finds a list, because the IN filter limits rows to the requested
			// IDs, all of which were put into the map above.
			map.get(StatementHelper.toLong(row[0])).add(dto);
		}
		return map;
	}
}
