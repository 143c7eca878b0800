/*
 * Reads and writes the standard locations of products, kept in STANDARDLOCATIONPERPRODUCT, for the
 * persistence framework this class extends. The constructor sets the CREATE, LOAD, STORE and
 * REMOVE statements. create, store and loadInfo fill their placeholders. read maps each selected
 * row onto a StandardLocationPerProduct, in the column order of COLUMNS. Both list queries run
 * through select, which binds either selection criteria or plain values, and both sort by product,
 * priority and ID. isLocationDefinedAsStandard checks a stock quantity's location against these
 * rows through the stock reservation and stock definition that the quantity belongs to.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.StandardLocationPerProduct;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.Product;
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
 * Persistence delegate of the standard locations of a product (STANDARDLOCATIONPERPRODUCT), per ownership and customer, by priority;
 * those defined per size hold the sizes of STANDARDLOCATIONPERSIZE, as PDStockReservationPerGrade reads them.
 */
@Repository
public final class PDStandardLocationPerProduct extends PersistenceDelegate<StandardLocationPerProduct> implements IPDStandardLocationPerProduct {

	/**
	 * The select list shared by LOAD and the list queries. read takes its ten columns by position,
	 * so a column added or moved here must be added or moved there in the same way.
	 */
	private static final String COLUMNS = "SLPP.STANDARDLOCATIONPERPRODUCT_ID, SLPP.STOCKROOMLOCATION_ID, SLPP.PRODUCT_ID, SLPP.CUSTOMEROWNED, SLPP.CUSTOMER_ID, "
			+ "SLPP.ACTIVE, SLPP.DEFINEPERSIZE, SLPP.PRIORITY, SLPP.SYSTEMUSER_ID, SLPP.TIMESTAMP";

	public PDStandardLocationPerProduct() {
		// CREATE has ten placeholders: the new ID, then the nine values of values(). STORE takes
		// the same nine first and the ID last, so both statements must keep the column order of
		// values().
		CREATE = "insert into STANDARDLOCATIONPERPRODUCT (STANDARDLOCATIONPERPRODUCT_ID, STOCKROOMLOCATION_ID, PRODUCT_ID, CUSTOMEROWNED, CUSTOMER_ID, ACTIVE, "
				+ "DEFINEPERSIZE, PRIORITY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from STANDARDLOCATIONPERPRODUCT SLPP where SLPP.STANDARDLOCATIONPERPRODUCT_ID = ?";
		STORE = "update STANDARDLOCATIONPERPRODUCT set STOCKROOMLOCATION_ID = ?, PRODUCT_ID = ?, CUSTOMEROWNED = ?, CUSTOMER_ID = ?, ACTIVE = ?, "
				+ "DEFINEPERSIZE = ?, PRIORITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STANDARDLOCATIONPERPRODUCT_ID = ?";
		REMOVE = "delete from STANDARDLOCATIONPERPRODUCT where STANDARDLOCATIONPERPRODUCT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, StandardLocationPerProduct po, long sysUserID) throws Exception {
		// The ID comes from the table's next ID and is set on the object before the insert runs,
		// so the caller holds the new row's ID afterwards.
		long id = getTableNextID(Transaction.getConnection(), "STANDARDLOCATIONPERPRODUCT");
		po.setID(id);
		stmt.setLong(1, id);
		StatementHelper.bind(stmt, 2, values(po, sysUserID));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StandardLocationPerProduct po, long sysUserID) throws Exception {
		Object[] values = values(po, sysUserID);
		StatementHelper.bind(stmt, 1, values);
		// The ID fills the placeholder after the nine values, here the tenth, which is the one in
		// STORE's where clause. An update that changes no row means the ID does not exist, and it
		// is reported as NO_DATA_FOUND.
		stmt.setLong(values.length + 1, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static Object[] values(StandardLocationPerProduct po, long sysUserID) {
		return new Object[] { po.getStockRoomLocation(), po.getProduct(), po.isCustomerOwned(), po.getCustomer(), po.isActive(), po.isDefinePerSize(),
				po.getPriority(), sysUserID, StatementHelper.now() };
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StandardLocationPerProduct po) throws Exception {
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
	 * The flags are read differently. Customer owned and define per size are true only for 'Y'.
	 * Active is true for anything but 'N', so a null ACTIVE counts as active, just as the
	 * nvl(SLPP.ACTIVE, 'Y') of isLocationDefinedAsStandard treats it.
	 */
	private static StandardLocationPerProduct read(ResultSet rs, StandardLocationPerProduct po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setStockRoomLocation(new StockRoomLocation(rs.getLong(2)));
		po.setProduct(new Product(rs.getLong(3)));
		po.setCustomerOwned("Y".equals(rs.getString(4)));
		long customerID = rs.getLong(5);
		// getLong returns 0 for a SQL null, so only wasNull tells a missing customer apart. A null
		// CUSTOMER_ID leaves the customer null instead of giving a Customer with ID 0.
		po.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		po.setActive(!"N".equals(rs.getString(6)));
		po.setDefinePerSize("Y".equals(rs.getString(7)));
		po.setPriority(rs.getInt(8));
		po.setSystemUserID(rs.getLong(9));
		po.setTimestamp(rs.getTimestamp(10));
		return po;
	}

	/**
	 * Binds the criteria when they are given, and otherwise the plain values from the first
	 * placeholder on. It then reads every row into a new object. A SQL error is passed to
	 * ExceptionHandlerServer.handle.
	 */
	private ArrayList<StandardLocationPerProduct> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StandardLocationPerProduct> al = new ArrayList<StandardLocationPerProduct>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			if (sc != null)
				doBindVariables(stmt, sc);
			else
				StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new StandardLocationPerProduct()));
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
		// The criteria are passed on only when getSQLWhere produced a where clause, so with no
		// conditions nothing is bound. Rows come grouped by product, with the lowest priority
		// number first within each product.
		return select("select " + COLUMNS + " from STANDARDLOCATIONPERPRODUCT SLPP" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by SLPP.PRODUCT_ID, SLPP.PRIORITY, SLPP.STANDARDLOCATIONPERPRODUCT_ID", sqlWhere != null ? sc : null);
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps the property names that selection criteria may use onto columns of the SLPP alias.
		// Any other name, priority and define per size among them, throws
		// IllegalArgumentException.
		if ("id".equals(property)) return "SLPP.STANDARDLOCATIONPERPRODUCT_ID";
		if ("stockRoomLocation".equals(property)) return "SLPP.STOCKROOMLOCATION_ID";
		if ("product".equals(property)) return "SLPP.PRODUCT_ID";
		if ("customerOwned".equals(property)) return "SLPP.CUSTOMEROWNED";
		if ("customer".equals(property)) return "SLPP.CUSTOMER_ID";
		if ("active".equals(property)) return "SLPP.ACTIVE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public boolean isLocationDefinedAsStandard(StockQuantity stockQuantity) throws ServerArchipelException {
		// True when a standard location of the reservation's product is the quantity's own
		// location and fits the reservation's stock definition. It fits when the customer owned
		// flags are equal (null read as 'N'), its customer is unset or is the definition's, it is
		// active or unset, and it is either not defined per size or lists the definition's size in
		// STANDARDLOCATIONPERSIZE. For example, a per size standard location listing sizes M and L
		// does not count for a reservation of size S.
		return StatementHelper.exists("select 1 from STOCKRESERVATIONPERGRADE SRG join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = "
				+ "SRG.STOCKDEFINITIONPERITEM_ID join STANDARDLOCATIONPERPRODUCT SLPP on SLPP.PRODUCT_ID = SDI.PRODUCT_ID where SRG.STOCKRESERVATIONPERGRADE_ID = ?"
				+ " and SLPP.STOCKROOMLOCATION_ID = ? and nvl(SLPP.CUSTOMEROWNED, 'N') = nvl(SDI.CUSTOMEROWNED, 'N')"
				+ " and (SLPP.CUSTOMER_ID is null or SLPP.CUSTOMER_ID = SDI.CUSTOMER_ID) and nvl(SLPP.ACTIVE, 'Y') = 'Y' and (nvl(SLPP.DEFINEPERSIZE, 'N') = 'N'"
				+ " or exists (select 1 from STANDARDLOCATIONPERSIZE SLPS where SLPS.STANDARDLOCATIONPERPRODUCT_ID = SLPP.STANDARDLOCATIONPERPRODUCT_ID"
				+ " and SLPS.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID))", stockQuantity.getStockReservationPerGrade().getID(),
				stockQuantity.getStockRoomLocation().getID());
	}

	@Override
	public ArrayList getAllForPlantAndProduct(long plantId, long[] productIds) throws ServerArchipelException {
		// The plant ID goes into the parameters first because its placeholder comes before the IN
		// list in the statement. Only standard locations in stock rooms managed by a business unit
		// of that plant are returned.
		List<Object> params = new ArrayList<Object>();
		params.add(plantId);
		List<Long> ids = new ArrayList<Long>();
		for (long productId : productIds)
			ids.add(productId);
		String in = StatementHelper.in(ids, params);
		return select("select " + COLUMNS + " from STANDARDLOCATIONPERPRODUCT SLPP join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = SLPP.STOCKROOMLOCATION_ID"
				+ " join STOCKROOM SR on SR.STOCKROOM_ID = SRL.STOCKROOM_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID where BU.PLANT_ID = ?"
				+ " and SLPP.PRODUCT_ID in " + in + " order by SLPP.PRODUCT_ID, SLPP.PRIORITY, SLPP.STANDARDLOCATIONPERPRODUCT_ID", null, params.toArray());
	}
}
