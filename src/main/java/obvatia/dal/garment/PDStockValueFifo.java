/*
 * Reads and writes FIFO stock value rows of STOCKVALUEFIFO. The inherited CREATE and STORE
 * statements share a single bind, and read fills a row back by position. Queries select through
 * OF_STOCK, which joins the reservation per grade and the stock definition, so criteria and
 * filters can use stock room, product, size, customer and grade. select binds positional
 * parameters first and the criteria after them. stockConditions builds a single where clause for
 * getActualStockValue, getStockReservationsPerGradeQty and updateActualStockValue, so the rows
 * that are listed, summed and zeroed are the same for the same arguments.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockValueFifo;
import obvatia.bl.garment.StockValueFifoGeneral;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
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
 * Persistence delegate of the FIFO stock values (STOCKVALUEFIFO): what a quantity received into a reservation per grade was worth
 * a piece, and how much of it is still on stock (QTYACTUALSTOCK), taken off the oldest first (StockRoomService).
 */
@Repository
public final class PDStockValueFifo extends PersistenceDelegate<StockValueFifo> implements IPDStockValueFifo {

	/**
	 * read reads these columns by position 1 to 10.
	 */
	private static final String COLUMNS = "A.STOCKVALUEFIFO_ID, A.STOCKRESERVATIONPERGRADE_ID, A.TRANSACTIONDATE, A.TRANSACTIONTYPE, A.ORIGIN, A.PIECEVALUE, "
			+ "A.QUANTITY, A.QTYACTUALSTOCK, A.PURCHASEORDERNUMBER, A.REMARK";

	/**
	 * Starts with the from keyword. It introduces the SRG and SD aliases that
	 * getDBColumnByProperty and the filters below refer to.
	 */
	private static final String OF_STOCK = " from STOCKVALUEFIFO A join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID"
			+ " join STOCKDEFINITIONPERITEM SD on SD.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID";

	public PDStockValueFifo() {
		// The ID is the last column in CREATE, just as it is the last parameter of STORE, so the
		// single bind call fits both statements.
		CREATE = "insert into STOCKVALUEFIFO (STOCKRESERVATIONPERGRADE_ID, TRANSACTIONDATE, TRANSACTIONTYPE, ORIGIN, PIECEVALUE, QUANTITY, QTYACTUALSTOCK, "
				+ "PURCHASEORDERNUMBER, REMARK, STOCKVALUEFIFO_ID) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from STOCKVALUEFIFO A where A.STOCKVALUEFIFO_ID = ?";
		STORE = "update STOCKVALUEFIFO set STOCKRESERVATIONPERGRADE_ID = ?, TRANSACTIONDATE = ?, TRANSACTIONTYPE = ?, ORIGIN = ?, PIECEVALUE = ?, QUANTITY = ?, "
				+ "QTYACTUALSTOCK = ?, PURCHASEORDERNUMBER = ?, REMARK = ? where STOCKVALUEFIFO_ID = ?";
		REMOVE = "delete from STOCKVALUEFIFO where STOCKVALUEFIFO_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, StockValueFifo po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "STOCKVALUEFIFO");
		po.setID(id);
		// A missing transaction date defaults to today before binding, and the object keeps that
		// date.
		if (po.getTransactionDate() == null)
			po.setTransactionDate(StatementHelper.today());
		bind(stmt, po);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockValueFifo po, long sysUserID) throws Exception {
		bind(stmt, po);
		// No updated row means the ID does not exist; this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void bind(PreparedStatement stmt, StockValueFifo po) throws SQLException {
		// Binds the ten values at 1 to 10 in the order of the CREATE and STORE columns; getID must
		// stay last.
		StatementHelper.bind(stmt, 1, po.getStockReservationPerGrade(), po.getTransactionDate(), po.getTransactionType(), po.getOrigin(), po.getPieceValue(),
				po.getQuantity(), po.getQtyActualStock(), po.getPurchaseOrderNumber(), po.getRemark(), po.getID());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockValueFifo po) throws Exception {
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

	private static StockValueFifo read(ResultSet rs, StockValueFifo po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setStockReservationPerGrade(new StockReservationPerGrade(rs.getLong(2)));
		po.setTransactionDate(rs.getDate(3));
		po.setTransactionType(rs.getInt(4));
		po.setOrigin(rs.getInt(5));
		po.setPieceValue(rs.getDouble(6));
		po.setQuantity(rs.getLong(7));
		po.setQtyActualStock(rs.getLong(8));
		// A NULL purchase order number becomes null rather than 0, through wasNull.
		long purchaseOrderNumber = rs.getLong(9);
		po.setPurchaseOrderNumber(rs.wasNull() ? null : purchaseOrderNumber);
		po.setRemark(rs.getString(10));
		return po;
	}

	// the FIFO values of the statement, its conditions bound from the parameters, then from the criteria when given
	private ArrayList<StockValueFifo> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockValueFifo> al = new ArrayList<StockValueFifo>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			StatementHelper.bind(stmt, 1, params);
			if (sc != null)
				doBindVariables(params.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new StockValueFifo()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Oldest first: by transaction date, then by ID within a date.
		return select("select " + COLUMNS + OF_STOCK + (sqlWhere != null ? " where " + sqlWhere : "") + " order by A.TRANSACTIONDATE, A.STOCKVALUEFIFO_ID",
				sqlWhere != null ? sc : null);
	}

	/**
	 * Unknown properties throw instead of returning null. The svfg_ entries use the P and PG
	 * aliases, which exist only in getAllStockValueFifoGeneral's statement.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "A.STOCKVALUEFIFO_ID";
		if ("stockReservationPerGrade".equals(property)) return "A.STOCKRESERVATIONPERGRADE_ID";
		if ("transactionDate".equals(property)) return "A.TRANSACTIONDATE";
		if ("transactionType".equals(property)) return "A.TRANSACTIONTYPE";
		if ("origin".equals(property)) return "A.ORIGIN";
		if ("pieceValue".equals(property)) return "A.PIECEVALUE";
		if ("quantity".equals(property)) return "A.QUANTITY";
		if ("qtyActualStock".equals(property)) return "A.QTYACTUALSTOCK";
		if ("purchaseOrderNumber".equals(property)) return "A.PURCHASEORDERNUMBER";
		if ("remark".equals(property)) return "A.REMARK";
		if ("qualityGrade".equals(property)) return "SRG.QUALITYGRADE_ID";
		if ("stockRoom".equals(property)) return "SD.STOCKROOM_ID";
		if ("product".equals(property)) return "SD.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "SD.SIZEDEFINITION_ID";
		if ("customer".equals(property)) return "SD.CUSTOMER_ID";
		// of the product and its group (getAllStockValueFifoGeneral joins them)
		if ("svfg_product".equals(property)) return "P.CODE";
		if ("svfg_productgroup".equals(property)) return "PG.CODE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public ArrayList getAllStockValueFifoGeneral(long stockroomID, long customerID, long purchaseNr, SelectionCriteria sc) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// Parameters must follow the placeholders: customerID twice for the customer-stock sum,
		// then the stock room or business unit. With stockroomID 0, the current business unit's ID
		// is bound and every stock room servicing it counts.
		params.add(customerID);
		params.add(customerID);
		params.add(stockroomID > 0 ? stockroomID : getSession().getCurrentBusinessUnit().getID());
		// Per product, the query gives general stock (no customer), customer stock (any customer
		// when customerID is not above 0, else only that customer) and value, as the sum of stock
		// times piece value, over rows with stock left.
		String sql = "select P.PRODUCT_ID, P.CODE, PG.PRODUCTGROUP_ID, PG.CODE, sum(case when nvl(SD.CUSTOMER_ID, 0) = 0 then A.QTYACTUALSTOCK else 0 end),"
				+ " sum(case when nvl(SD.CUSTOMER_ID, 0) > 0 and (? <= 0 or SD.CUSTOMER_ID = ?) then A.QTYACTUALSTOCK else 0 end),"
				+ " sum(A.QTYACTUALSTOCK * A.PIECEVALUE)" + OF_STOCK + " join PRODUCT P on P.PRODUCT_ID = SD.PRODUCT_ID"
				+ " left join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where A.QTYACTUALSTOCK > 0 and "
				+ (stockroomID > 0 ? "SD.STOCKROOM_ID = ?" : "SD.STOCKROOM_ID in (select SRSBU.STOCKROOM_ID from STOCKROOMSSERVICINGBU SRSBU where SRSBU.BUSINESSUNIT_ID = ?)");
		if (customerID > 0) {
			// With a customer, only general stock and that customer's stock remain, which also
			// limits the value sum.
			sql += " and (nvl(SD.CUSTOMER_ID, 0) = 0 or SD.CUSTOMER_ID = ?)";
			params.add(customerID);
		}
		if (purchaseNr > 0) {
			sql += " and A.PURCHASEORDERNUMBER = ?";
			params.add(purchaseNr);
		}
		String sqlWhere = getSQLWhere(sc);
		ArrayList<StockValueFifoGeneral> al = new ArrayList<StockValueFifoGeneral>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Criteria are added with and and bound from params.size() + 1, after the fixed and
			// optional parameters.
			stmt = Transaction.getConnection().prepareStatement(sql + (sqlWhere != null ? " and " + sqlWhere : "")
					+ " group by P.PRODUCT_ID, P.CODE, PG.PRODUCTGROUP_ID, PG.CODE order by P.CODE");
			StatementHelper.bind(stmt, 1, params.toArray());
			if (sqlWhere != null)
				doBindVariables(params.size() + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				StockValueFifoGeneral svfg = new StockValueFifoGeneral();
				// The stock room is the given ID, which is 0 when the whole business unit was
				// summed.
				svfg.setStockroom(new StockRoom(stockroomID));
				svfg.setProduct(new Product(rs.getLong(1)));
				svfg.getProduct().setCode(rs.getString(2));
				long productGroupID = rs.getLong(3);
				// The left join gives a NULL group for a product without one; wasNull leaves the
				// group null in that case.
				if (!rs.wasNull()) {
					svfg.setProductgroup(new ProductGroup(productGroupID));
					svfg.getProductgroup().setCode(rs.getString(4));
				}
				svfg.setGeneralStockQty(rs.getLong(5));
				svfg.setCustomerStockQty(rs.getLong(6));
				svfg.setValue(rs.getDouble(7));
				al.add(svfg);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getAllStockValueFifoDetails(long stockRoomID, long productID, long sizeID, long customerID, boolean showEntireHistory,
			SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// A customerID not above 0 binds 0, which through nvl selects general stock only. Without
		// showEntireHistory, exhausted rows are dropped. The newest rows come first.
		return select("select " + COLUMNS + OF_STOCK + " where SD.STOCKROOM_ID = ? and SD.PRODUCT_ID = ? and SD.SIZEDEFINITION_ID = ?"
				+ " and nvl(SD.CUSTOMER_ID, 0) = ?" + (showEntireHistory ? "" : " and A.QTYACTUALSTOCK > 0") + (sqlWhere != null ? " and " + sqlWhere : "")
				+ " order by A.TRANSACTIONDATE desc, A.STOCKVALUEFIFO_ID desc", sqlWhere != null ? sc : null, stockRoomID, productID, sizeID,
				customerID > 0 ? customerID : 0);
	}

	// the conditions on the stock of the product in the stock room, by size and stock type, with their parameters added
	private static String stockConditions(List<Object> params, long stockRoomID, long productID, String minSize, String maxSize, int stockType,
			long customerID) {
		// Parameters are added in placeholder order: stock room, product, then minimum size,
		// maximum size and the customer twice, each only when its condition is added.
		params.add(stockRoomID);
		params.add(productID);
		String sql = " where SD.STOCKROOM_ID = ? and SD.PRODUCT_ID = ? and A.QTYACTUALSTOCK > 0";
		if (minSize != null) {
			sql += " and SZ.CODE >= ?";
			params.add(minSize);
		}
		if (maxSize != null) {
			sql += " and SZ.CODE <= ?";
			params.add(maxSize);
		}
		// stockType 1 takes general stock only; 2 takes customer stock, of any customer when
		// customerID is not above 0; any other value adds no stock-type filter.
		if (stockType == 1) {
			sql += " and nvl(SD.CUSTOMER_ID, 0) = 0";
		} else if (stockType == 2) {
			sql += " and nvl(SD.CUSTOMER_ID, 0) > 0 and (? <= 0 or SD.CUSTOMER_ID = ?)";
			params.add(customerID);
			params.add(customerID);
		}
		return sql;
	}

	/**
	 * stockConditions filters on SZ.CODE, so all three callers add this join.
	 */
	private static final String WITH_SIZE = " join SIZEDEFINITION SZ on SZ.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID";

	@Override
	public ArrayList getActualStockValue(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = stockConditions(params, stockRoomID, productID, minSize, maxSize, stockType, customerID);
		// Grouped by size code, and oldest first within each size.
		return select("select " + COLUMNS + OF_STOCK + WITH_SIZE + where + " order by SZ.CODE, A.TRANSACTIONDATE, A.STOCKVALUEFIFO_ID", null, params.toArray());
	}

	@Override
	public ArrayList getStockReservationsPerGradeQty(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = stockConditions(params, stockRoomID, productID, minSize, maxSize, stockType, customerID);
		ArrayList<StockValueFifo> al = new ArrayList<StockValueFifo>();
		// Sums the remaining stock per reservation per grade; reservations with only exhausted
		// rows do not appear.
		for (Object[] row : StatementHelper.rows("select A.STOCKRESERVATIONPERGRADE_ID, sum(A.QTYACTUALSTOCK)" + OF_STOCK + WITH_SIZE + where
				+ " group by A.STOCKRESERVATIONPERGRADE_ID order by A.STOCKRESERVATIONPERGRADE_ID", params.toArray())) {
			StockValueFifo svf = new StockValueFifo();
			svf.setStockReservationPerGrade(new StockReservationPerGrade(StatementHelper.toLong(row[0])));
			svf.setQtyActualStock(StatementHelper.toLong(row[1]));
			al.add(svf);
		}
		return al;
	}

	@Override
	public void updateActualStockValue(long stockRoomID, long productID, String minSize, String maxSize, int stockType, long customerID)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String where = stockConditions(params, stockRoomID, productID, minSize, maxSize, stockType, customerID);
		// Sets the remaining stock to 0 on every row that getActualStockValue lists for the same
		// arguments, so afterwards those rows no longer appear in either list. The subquery
		// carries the joins, since the update works on STOCKVALUEFIFO alone.
		StatementHelper.execute("update STOCKVALUEFIFO set QTYACTUALSTOCK = 0 where STOCKVALUEFIFO_ID in (select A.STOCKVALUEFIFO_ID" + OF_STOCK + WITH_SIZE
				+ where + ")", params.toArray());
	}
}
