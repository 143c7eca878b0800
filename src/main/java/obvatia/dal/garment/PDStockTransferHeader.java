/*
 * Maps stock transfer headers to and from STOCKTRANSFERHEADER. The constructor sets the inherited
 * CREATE, LOAD, STORE and REMOVE statements. create, store and loadInfo fill those statements
 * through bindValues, which binds the references, user and time in column order, and through read,
 * which reads the COLUMNS positions back. Lookups run either through load, which returns full
 * headers, or through selectID, which returns a single long. Both open a statement on the
 * transaction's connection, close it in finally, and pass SQL errors to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockTransferHeader;
import obvatia.bl.garment.WorkOrder;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the stock transfer headers (STOCKTRANSFERHEADER: the columns of STH.* in the code's SQL), whose
 * lines are STOCKTRANSFERLINE and whose stock delivery work order (STOCKDELIVERYWORKORDER_ID) or internal purchase order
 * (INTERNALPURCHASEORDERHEADER_ID) they serve.
 */
@Repository
public final class PDStockTransferHeader extends PersistenceDelegate<StockTransferHeader> implements IPDStockTransferHeader {

	/**
	 * read takes these columns by position 1 to 7, so reordering them here breaks every query that
	 * selects COLUMNS: getCollection, getStockTransferHeaderForWorkOrder and
	 * verifyReferenceNrStockTransfer.
	 */
	private static final String COLUMNS = "STH.STOCKTRANSFERHEADER_ID, STH.STOCKDELIVERYWORKORDER_ID, STH.SOURCEBUSINESSUNIT_ID, STH.SOURCESTOCKROOM_ID, "
			+ "STH.INTERNALPURCHASEORDERHEADER_ID, STH.SYSTEMUSER_ID, STH.TIMESTAMP";

	public PDStockTransferHeader() {
		// The ID comes first because create binds it at 1 and then lets bindValues fill 2 to 7;
		// the 7 given to getParams matches the seven listed columns.
		CREATE = "insert into STOCKTRANSFERHEADER (STOCKTRANSFERHEADER_ID, STOCKDELIVERYWORKORDER_ID, SOURCEBUSINESSUNIT_ID, SOURCESTOCKROOM_ID, "
				+ "INTERNALPURCHASEORDERHEADER_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from STOCKTRANSFERHEADER STH where STH.STOCKTRANSFERHEADER_ID = ?";
		// The ID is the last parameter, so store binds the six values from 1 and puts the ID at
		// the index bindValues returns, 7.
		STORE = "update STOCKTRANSFERHEADER set STOCKDELIVERYWORKORDER_ID = ?, SOURCEBUSINESSUNIT_ID = ?, SOURCESTOCKROOM_ID = ?, "
				+ "INTERNALPURCHASEORDERHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKTRANSFERHEADER_ID = ?";
		REMOVE = "delete from STOCKTRANSFERHEADER where STOCKTRANSFERHEADER_ID = ?";
	}

	/**
	 * Maps criteria property names to the STH-aliased columns that getCollection's where clause
	 * can use. An unknown property gives null; the user and timestamp columns are not mapped.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "STH.STOCKTRANSFERHEADER_ID";
		if ("stockDeliveryWorkOrder".equals(property)) return "STH.STOCKDELIVERYWORKORDER_ID";
		if ("sourceBusinessUnit".equals(property)) return "STH.SOURCEBUSINESSUNIT_ID";
		if ("sourceStockroom".equals(property)) return "STH.SOURCESTOCKROOM_ID";
		if ("internalPurchaseOrderHeader".equals(property)) return "STH.INTERNALPURCHASEORDERHEADER_ID";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, StockTransferHeader sth, long sysUserID) throws Exception {
		// The ID is taken and set on the header before the insert runs, so the header carries it
		// even when execute fails.
		long id = getTableNextID(Transaction.getConnection(), "STOCKTRANSFERHEADER");
		sth.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, sth, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockTransferHeader sth, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, sth, sysUserID);
		stmt.setLong(index, sth.getID());
		// No updated row means no header has this ID; this is reported as an SQLException with the
		// NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the next free index. Starting at 1 it binds 1 to 6 and returns 7; starting at 2 it
	 * binds 2 to 7. A missing reference becomes -1, which setID writes as NULL.
	 */
	private static int bindValues(PreparedStatement stmt, int index, StockTransferHeader sth, long sysUserID) throws SQLException {
		setID(stmt, index++, sth.getStockDeliveryWorkOrder() == null ? -1 : sth.getStockDeliveryWorkOrder().getID());
		setID(stmt, index++, sth.getSourceBusinessUnit() == null ? -1 : sth.getSourceBusinessUnit().getID());
		setID(stmt, index++, sth.getSourceStockroom() == null ? -1 : sth.getSourceStockroom().getID());
		setID(stmt, index++, sth.getInternalPurchaseOrderHeader() == null ? -1 : sth.getInternalPurchaseOrderHeader().getID());
		stmt.setLong(index++, sysUserID);
		// The stored time is the moment of binding, not the header's own timestamp, and the header
		// object is not updated with it.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Any ID not above 0 is written as NULL, so a reference with ID 0 is stored the same as no
	 * reference.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockTransferHeader sth) throws Exception {
		ResultSet rs = null;
		try {
			// stmt is the LOAD statement. Only the result set is closed here; the statement is
			// left open.
			stmt.setLong(1, sth.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, sth);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the transfer header
	private static StockTransferHeader read(ResultSet rs, StockTransferHeader sth) throws SQLException {
		sth.setID(rs.getLong(1));
		// getLong returns 0 for NULL, so wasNull, called right after each getLong, is what turns a
		// NULL column into a null reference instead of an object with ID 0.
		long id = rs.getLong(2);
		sth.setStockDeliveryWorkOrder(rs.wasNull() ? null : new WorkOrder(id));
		id = rs.getLong(3);
		sth.setSourceBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(4);
		sth.setSourceStockroom(rs.wasNull() ? null : new StockRoom(id));
		id = rs.getLong(5);
		sth.setInternalPurchaseOrderHeader(rs.wasNull() ? null : new PurchaseOrderHeader(id));
		// A NULL user reads as 0.
		sth.setSystemUserID(rs.getLong(6));
		sth.setTimestamp(rs.getTimestamp(7));
		return sth;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The criteria are passed to load only when getSQLWhere produced a where clause, so unused
		// criteria are never bound.
		return load("select " + COLUMNS + " from STOCKTRANSFERHEADER STH" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by STH.STOCKTRANSFERHEADER_ID", sqlWhere != null ? sc : null);
	}

	// the transfer headers of the statement, bound by the criteria if given, else by the IDs
	private ArrayList<StockTransferHeader> load(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockTransferHeader> al = new ArrayList<StockTransferHeader>();
		try {
			stmt = con.prepareStatement(sql);
			// Criteria and IDs both bind from position 1. Every caller passes only one of them:
			// getCollection passes criteria and no IDs, the other callers pass null criteria.
			if (sc != null) {
				doBindVariables(stmt, sc);
			}
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockTransferHeader()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of the first row as a long, -1 when there is none
	private long selectID(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			// Only the first row counts, so each caller's order by decides which value wins.
			if (rs.next()) {
				long value = rs.getLong(1);
				return rs.wasNull() ? -1 : value;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	/**
	 * Recalculates the transfer after a receipt of its stock delivery: it is accepted (ACCEPTED 'Y', as
	 * PDPurchaseOrderHeader sets it) once none of its lines has a quantity shipped and not yet accepted or rejected.
	 */
	@Override
	public void updateQuantityReceivedForSDOPush(long stockTransferHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// The update matches no row while any line still has shipped pieces not accepted or
			// rejected; that case raises no error. Example: shipped 10, accepted 7, rejected 2
			// leaves 1 and blocks the update; accepted 8, rejected 2 leaves 0. nvl counts NULL
			// quantities as 0, and a header with no lines is accepted.
			stmt = con.prepareStatement("update STOCKTRANSFERHEADER STH set ACCEPTED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where STH.STOCKTRANSFERHEADER_ID = ? "
					+ "and not exists (select 1 from STOCKTRANSFERLINE STL where STL.STOCKTRANSFERHEADER_ID = STH.STOCKTRANSFERHEADER_ID "
					+ "and nvl(STL.QTYSHIPPED, 0) - nvl(STL.QTYACCEPTED, 0) - nvl(STL.QTYREJECTED, 0) > 0)");
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, stockTransferHeaderID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public long getStockTransferHeaderLineIDForPOLine(long purchaseOrderLineID) throws ServerArchipelException {
		// Returns the header ID of the line with the lowest line ID for the purchase order line,
		// or -1 when there is none.
		return selectID("select STL.STOCKTRANSFERHEADER_ID from STOCKTRANSFERLINE STL where STL.PURCHASEORDERLINE_ID = ? order by STL.STOCKTRANSFERLINE_ID",
				purchaseOrderLineID);
	}

	@Override
	public long getWONumberFromStockTransferHeader(long stockTransferHeaderID) throws ServerArchipelException {
		// Gives -1 when the header, its delivery work order or the number is missing.
		return selectID("select WO.WORKORDERNUMBER from STOCKTRANSFERHEADER STH, WORKORDER WO where STH.STOCKTRANSFERHEADER_ID = ? "
				+ "and WO.WORKORDER_ID = STH.STOCKDELIVERYWORKORDER_ID", stockTransferHeaderID);
	}

	@Override
	public long getWOOriginFromStockTransferHeader(long stockTransferHeaderID) throws ServerArchipelException {
		// Follows the same path as the number lookup above, but reads the work order's ORIGIN as a
		// long.
		return selectID("select WO.ORIGIN from STOCKTRANSFERHEADER STH, WORKORDER WO where STH.STOCKTRANSFERHEADER_ID = ? "
				+ "and WO.WORKORDER_ID = STH.STOCKDELIVERYWORKORDER_ID", stockTransferHeaderID);
	}

	@Override
	public long getStockDeliveryWorkOrderLine(long stockTransferHeaderID, long productID, long sizeDefinitionID, long qualityGradeID)
			throws ServerArchipelException {
		// Reaches product and size through the line's PRODUCT_LINK and SIZEDEFINITION_LINK rows
		// and matches the requested grade. The lowest matching line ID wins; -1 when there is
		// none.
		return selectID("select WOL.WORKORDERLINE_ID from STOCKTRANSFERHEADER STH, WORKORDERLINE WOL, PRODUCT_LINK PL, SIZEDEFINITION_LINK SZL "
				+ "where STH.STOCKTRANSFERHEADER_ID = ? and WOL.WORKORDER_ID = STH.STOCKDELIVERYWORKORDER_ID and PL.PRODUCT_LINK_ID = WOL.PRODUCT_LINK_ID "
				+ "and PL.PRODUCT_ID = ? and SZL.SIZEDEFINITION_LINK_ID = WOL.SIZEDEFINITION_LINK_ID and SZL.SIZEDEFINITION_ID = ? "
				+ "and WOL.REQUESTEDGRADE_ID = ? order by WOL.WORKORDERLINE_ID", stockTransferHeaderID, productID, sizeDefinitionID, qualityGradeID);
	}

	@Override
	public long getStockTransferHeaderIDForInternalPO(long purchaseOrderHeaderID) throws ServerArchipelException {
		// When several headers reference the purchase order, the lowest header ID is returned.
		return selectID("select STH.STOCKTRANSFERHEADER_ID from STOCKTRANSFERHEADER STH where STH.INTERNALPURCHASEORDERHEADER_ID = ? "
				+ "order by STH.STOCKTRANSFERHEADER_ID", purchaseOrderHeaderID);
	}

	@Override
	public StockTransferHeader getStockTransferHeaderForWorkOrder(long workOrderID) throws ServerArchipelException {
		// Returns the lowest-ID header of the work order, or null when there is none.
		ArrayList<StockTransferHeader> al = load("select " + COLUMNS + " from STOCKTRANSFERHEADER STH where STH.STOCKDELIVERYWORKORDER_ID = ? "
				+ "order by STH.STOCKTRANSFERHEADER_ID", null, workOrderID);
		return al.isEmpty() ? null : al.get(0);
	}
	@Override
	public StockTransferHeader verifyReferenceNrStockTransfer(long referenceNr, long stockRoomId) throws ServerArchipelException {
		// The reference number may be either the delivery work order's number or the internal
		// purchase order's number, so it is bound twice, at 2 and 3, after the stock room at 1.
		// The desc order returns the newest header. TARGETSTOCKROOM_ID is filtered on but is not
		// part of COLUMNS, so it is not loaded.
		ArrayList<StockTransferHeader> al = load("select " + COLUMNS + " from STOCKTRANSFERHEADER STH where STH.TARGETSTOCKROOM_ID = ? and "
				+ "(exists (select 1 from WORKORDER WO where WO.WORKORDER_ID = STH.STOCKDELIVERYWORKORDER_ID and WO.WORKORDERNUMBER = ?) "
				+ "or exists (select 1 from PURCHASEORDERHEADER POH where POH.PURCHASEORDERHEADER_ID = STH.INTERNALPURCHASEORDERHEADER_ID "
				+ "and POH.PURCHASEORDERNUMBER = ?)) order by STH.STOCKTRANSFERHEADER_ID desc", null, stockRoomId, referenceNr, referenceNr);
		return al.isEmpty() ? null : al.get(0);
	}
}
