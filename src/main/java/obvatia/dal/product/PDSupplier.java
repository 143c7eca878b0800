/*
 * Maps suppliers to SUPPLIER rows and answers several supplier lookups. Create, load, store and
 * remove run through the statements set in the constructor: bindValues writes and read reads the
 * columns of COLUMNS in one shared order. getCollection and the three queries that go through
 * select all build suppliers with read, and select binds its values by position.
 * getSupplierAndCustomerForStockRoom and existsSupplierForDelDay return plain rows or a flag
 * instead, and getSupplierForApparelCenter builds a StockRoomSupplier from STOCKROOMSUPPLIER.
 */
package obvatia.dal.product;

import obvatia.bl.customer.Currency;
import obvatia.bl.customer.SupplierDelDays;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SUPPLIER rows (the columns that the purchase order SQL reads of a supplier),
 * and the link of the apparel center's supplier to its stock room (STOCKROOMSUPPLIER.APPARELCENTER 'Y').
 */
@Repository
public final class PDSupplier extends PersistenceDelegate<Supplier> implements IPDSupplier {

	/**
	 * These twelve columns serve as both the insert column list and the select list. The ID is at
	 * position 1 and bindValues fills positions 2 to 12, and read takes the columns by these same
	 * positions.
	 */
	private static final String COLUMNS = "SUPPLIER_ID, SUPPLIERNUMBER, NAME, CURRENCY_ID, FILELAYOUT, SENDPURCHASEORDER, SUPPLIERTYPE, "
			+ "ELECTRONICDATATRANSFER, PAYMENTTERMS, ORDERFORMREMARK, SYSTEMUSER_ID, TIMESTAMP";

	public PDSupplier() {
		CREATE = "insert into SUPPLIER (" + COLUMNS + ") values (" + getParams(12) + ")";
		LOAD = "select " + COLUMNS + " from SUPPLIER where SUPPLIER_ID = ?";
		STORE = "update SUPPLIER set SUPPLIERNUMBER = ?, NAME = ?, CURRENCY_ID = ?, FILELAYOUT = ?, SENDPURCHASEORDER = ?, SUPPLIERTYPE = ?, "
				+ "ELECTRONICDATATRANSFER = ?, PAYMENTTERMS = ?, ORDERFORMREMARK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SUPPLIER_ID = ?";
		REMOVE = "delete from SUPPLIER where SUPPLIER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// These unaliased names fit the where clause that getCollection builds on the unaliased
		// SUPPLIER table; unknown properties throw IllegalArgumentException.
		if ("id".equals(property)) return "SUPPLIER_ID";
		if ("supplierNumber".equals(property)) return "SUPPLIERNUMBER";
		if ("name".equals(property)) return "NAME";
		if ("currency".equals(property)) return "CURRENCY_ID";
		if ("supplierType".equals(property)) return "SUPPLIERTYPE";
		if ("paymentTerms".equals(property)) return "PAYMENTTERMS";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, Supplier supplier, long sysUserID) throws Exception {
		// The next ID is set on the supplier before binding, so the caller's object carries the
		// new key.
		long id = getTableNextID(Transaction.getConnection(), "SUPPLIER");
		supplier.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, supplier, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Supplier supplier, long sysUserID) throws Exception {
		// Called from 1, bindValues fills the eleven set columns and returns 12, which is the
		// placeholder of SUPPLIER_ID in the where clause.
		int index = bindValues(stmt, 1, supplier, sysUserID);
		stmt.setLong(index, supplier.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds SUPPLIERNUMBER through TIMESTAMP starting at index and returns the next free index.
	 * The timestamp is always the current time, not the one held by the object.
	 */
	private int bindValues(PreparedStatement stmt, int index, Supplier supplier, long sysUserID) throws SQLException {
		stmt.setInt(index++, supplier.getSupplierNumber());
		stmt.setString(index++, supplier.getName());
		// A supplier without a currency stores a NULL CURRENCY_ID.
		if (supplier.getCurrency() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, supplier.getCurrency().getID());
		}
		stmt.setInt(index++, supplier.getFileLayout());
		stmt.setInt(index++, supplier.getSendPurchaseOrder());
		stmt.setInt(index++, supplier.getSupplierType());
		stmt.setInt(index++, supplier.getElectronicDataTransfer());
		stmt.setString(index++, supplier.getPaymentTerms());
		stmt.setString(index++, supplier.getOrderFormRemark());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Supplier supplier) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, supplier.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, supplier);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the supplier
	private static Supplier read(ResultSet rs, Supplier supplier) throws SQLException {
		supplier.setID(rs.getLong(1));
		supplier.setSupplierNumber(rs.getInt(2));
		supplier.setName(rs.getString(3));
		// getLong gives 0 for NULL, so wasNull decides whether a currency exists; a NULL
		// CURRENCY_ID therefore reads back as a null currency, matching bindValues.
		long currencyID = rs.getLong(4);
		supplier.setCurrency(rs.wasNull() ? null : new Currency(currencyID));
		supplier.setFileLayout(rs.getInt(5));
		supplier.setSendPurchaseOrder(rs.getInt(6));
		supplier.setSupplierType(rs.getInt(7));
		supplier.setElectronicDataTransfer(rs.getInt(8));
		supplier.setPaymentTerms(rs.getString(9));
		supplier.setOrderFormRemark(rs.getString(10));
		supplier.setSystemUserID(rs.getLong(11));
		supplier.setTimestamp(rs.getTimestamp(12));
		return supplier;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Supplier> al = new ArrayList<Supplier>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without conditions, a blank stands in for the where clause, and variables are bound
			// only when a where clause exists; suppliers come ordered by number.
			stmt = con.prepareStatement("select " + COLUMNS + " from SUPPLIER" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by SUPPLIERNUMBER");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Supplier()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The link of the apparel center's supplier to its stock room: the STOCKROOMSUPPLIER row marked APPARELCENTER 'Y',
	 * with its stock room, supplier (IDs only) and buyer code; null when no link is marked.
	 */
	@Override
	public StockRoomSupplier getSupplierForApparelCenter() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StockRoomSupplier stockRoomSupplier = null;
		try {
			stmt = con.prepareStatement("select SRS.STOCKROOM_ID, SRS.SUPPLIER_ID, SRS.BUYERCODE from STOCKROOMSUPPLIER SRS "
					+ "where SRS.APPARELCENTER = 'Y' order by SRS.SUPPLIER_ID");
			rs = stmt.executeQuery();
			// Only the first row is used, so when several links are marked 'Y' the one with the
			// lowest SUPPLIER_ID is returned.
			if (rs.next()) {
				stockRoomSupplier = new StockRoomSupplier();
				stockRoomSupplier.setStockroom(new StockRoom(rs.getLong(1)));
				// The supplier carries just its ID and buyer code, none of its other SUPPLIER
				// columns.
				Supplier supplier = new Supplier(rs.getLong(2));
				supplier.setBuyerCode(rs.getString(3));
				stockRoomSupplier.setSupplier(supplier);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return stockRoomSupplier;
	}

	/**
	 * Whether the delivery days row is the default one of its supplier (SUPPLIER.DEFAULTSUPPLIERDELDAY_ID).
	 */
	@Override
	public boolean existsSupplierForDelDay(SupplierDelDays supplierDelDays) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			stmt = con.prepareStatement("select count(*) from SUPPLIER where SUPPLIER_ID = ? and DEFAULTSUPPLIERDELDAY_ID = ?");
			// Requires the delivery days row to have its supplier set. Both that supplier ID and
			// the row's own ID must match the same SUPPLIER row.
			stmt.setLong(1, supplierDelDays.getSupplier().getID());
			stmt.setLong(2, supplierDelDays.getID());
			rs = stmt.executeQuery();
			exists = rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return exists;
	}

	@Override
	public ArrayList<Supplier> getSupplierForCombo(long stockRoomID, boolean onlyActive) throws ServerArchipelException {
		// A stock room ID of 0 or below switches off the stock room filter, so suppliers of every
		// stock room are listed; otherwise the supplier must be linked to that stock room in
		// STOCKROOMSUPPLIER. A supplier counts as active while DATEINACTIVE is empty or later than
		// today, and the third value, compared with 'N', switches that test off. The stock room ID
		// is passed twice because the query names it twice.
		return select("select " + COLUMNS + " from SUPPLIER S where (? <= 0 or exists (select 1 from STOCKROOMSUPPLIER SRS where SRS.SUPPLIER_ID = S.SUPPLIER_ID "
				+ "and SRS.STOCKROOM_ID = ?)) and (? = 'N' or S.DATEINACTIVE is null or S.DATEINACTIVE > current_date) order by S.NAME, S.SUPPLIERNUMBER",
				stockRoomID, stockRoomID, onlyActive);
	}

	@Override
	public ArrayList getSupplierAndCustomerForStockRoom(long stockroomID, int type) throws ServerArchipelException {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		// Selects the suppliers linked to the stock room whose type equals the given type, with
		// NULL counted as 0, sorted by supplier number.
		List<Object[]> rows = StatementHelper.rows("select 'S', S.SUPPLIER_ID, S.SUPPLIERNUMBER, S.NAME from SUPPLIER S join STOCKROOMSUPPLIER SRS "
				+ "on SRS.SUPPLIER_ID = S.SUPPLIER_ID where SRS.STOCKROOM_ID = ? and nvl(S.SUPPLIERTYPE, 0) = ? order by S.SUPPLIERNUMBER", stockroomID, type);
		// Appends after the suppliers the customers that order from this stock room; customers are
		// not filtered by type.
		rows.addAll(StatementHelper.rows("select 'C', C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME from CUSTOMER C where C.ORDERINGSTOCKROOM_ID = ? "
				+ "order by C.CUSTOMERNUMBER", stockroomID));
		for (Object[] row : rows) {
			// Each record holds a kind letter ('S' or 'C'), the ID, the number and the name, with
			// the numeric columns turned into longs.
			ArrayList<Object> record = new ArrayList<Object>();
			record.add(row[0]);
			record.add(StatementHelper.toLong(row[1]));
			record.add(StatementHelper.toLong(row[2]));
			record.add(row[3]);
			list.add(record);
		}
		return list;
	}

	@Override
	public Supplier getInternalSupplierForStockroomCode(String stockroomCode) throws ServerArchipelException {
		// Selects suppliers of SUPPLIERTYPE 1 whose supplying stock room has the given code. When
		// several match, the lowest SUPPLIER_ID is returned, and null is returned when none match.
		ArrayList<Supplier> suppliers = select("select " + COLUMNS + " from SUPPLIER S where S.SUPPLIERTYPE = 1 and S.SUPPLYINGSTOCKROOM_ID in "
				+ "(select SR.STOCKROOM_ID from STOCKROOM SR where SR.CODE = ?) order by S.SUPPLIER_ID", stockroomCode);
		return suppliers.isEmpty() ? null : suppliers.get(0);
	}

	@Override
	public List<Supplier> getExternalSuppliersWithLinkedSupplierProducts(long stockroomID, long laundryProductID, long laundrySizeID)
			throws ServerArchipelException {
		// Selects suppliers of any type other than 1, where a NULL type counts as 0. Each must be
		// linked to the stock room and have an aggregated supplier product with a size mapped to
		// the given product and size definition, and results are sorted by name, then number.
		return select("select " + COLUMNS + " from SUPPLIER S where nvl(S.SUPPLIERTYPE, 0) <> 1 and exists (select 1 from STOCKROOMSUPPLIER SRS "
				+ "where SRS.SUPPLIER_ID = S.SUPPLIER_ID and SRS.STOCKROOM_ID = ?) and exists (select 1 from PRODSIZEAGGSUPPLPRODSIZE PSA "
				+ "join AGGSUPPLIERPRODUCTSIZE ASPS on ASPS.AGGSUPPLIERPRODUCTSIZE_ID = PSA.AGGSUPPLIERPRODUCTSIZE_ID join AGGSUPPLIERPRODUCT ASP "
				+ "on ASP.AGGSUPPLIERPRODUCT_ID = ASPS.AGGSUPPLIERPRODUCT_ID where ASP.SUPPLIER_ID = S.SUPPLIER_ID and PSA.PRODUCT_ID = ? "
				+ "and PSA.SIZEDEFINITION_ID = ?) order by S.NAME, S.SUPPLIERNUMBER", stockroomID, laundryProductID, laundrySizeID);
	}

	// the suppliers that the statement (selecting COLUMNS) reads with the values
	private ArrayList<Supplier> select(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Supplier> list = new ArrayList<Supplier>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// Values bind in order from placeholder 1, so they must follow the order of the
			// placeholders in sql.
			StatementHelper.bind(stmt, 1, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(read(rs, new Supplier()));
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the suppliers read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
