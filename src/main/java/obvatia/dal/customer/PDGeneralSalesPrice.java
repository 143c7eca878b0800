/*
 * Maps general sales prices to and from GENERALSALESPRICE rows. The constructor builds the insert,
 * load-by-ID, update and delete SQL. create and store fill their statements through bindValues,
 * which binds the shared columns in one fixed order; create puts the new ID before them and store
 * puts the ID after them for its where clause. loadInfo and getCollection turn rows into objects
 * through read, which expects the columns in COLUMNS order. getDBColumnByProperty maps criteria
 * property names to columns under the alias P used by getCollection's query.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
 * Persistence delegate for GENERALSALESPRICE rows: the sales price of a product and size in a general price list, from its start date on (columns as PDGeneralPriceList reads them).
 */
@Repository
public final class PDGeneralSalesPrice extends PersistenceDelegate<GeneralSalesPrice> implements IPDGeneralSalesPrice {

	/**
	 * The columns are qualified with the alias P, so this list only fits queries that name the
	 * table GENERALSALESPRICE P. Its order, starting with the ID, is the order read consumes.
	 */
	static final String COLUMNS = "P.GENERALSALESPRICE_ID, P.GENERALPRICELIST_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.PRICE, P.STARTDATE, P.RATIFICATIONSTARTDATE, P.RATIFICATIONUSER_ID, P.RATIFICATIONTIMESTAMP, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDGeneralSalesPrice() {
		// The column list follows bindValues' order after the leading ID. Of the 11 placeholders,
		// 1 takes the ID and 2 to 11 are filled by bindValues.
		CREATE = "insert into GENERALSALESPRICE (GENERALSALESPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICE, STARTDATE, RATIFICATIONSTARTDATE, RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(11) + ")";
		LOAD = "select " + COLUMNS + " from GENERALSALESPRICE P where P.GENERALSALESPRICE_ID = ?";
		STORE = "update GENERALSALESPRICE set GENERALPRICELIST_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, PRICE = ?, STARTDATE = ?, RATIFICATIONSTARTDATE = ?, RATIFICATIONUSER_ID = ?, RATIFICATIONTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALSALESPRICE_ID = ?";
		REMOVE = "delete from GENERALSALESPRICE where GENERALSALESPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("generalPriceList".equals(property))
			return "P.GENERALPRICELIST_ID";
		if ("product".equals(property))
			return "P.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "P.SIZEDEFINITION_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("ratificationStartDate".equals(property))
			return "P.RATIFICATIONSTARTDATE";
		if ("ratificationUserID".equals(property))
			return "P.RATIFICATIONUSER_ID";
		if ("ratificationTimestamp".equals(property))
			return "P.RATIFICATIONTIMESTAMP";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralSalesPrice po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so the object holds it even if
		// executeUpdate fails.
		long id = getTableNextID(Transaction.getConnection(), "GENERALSALESPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GeneralSalesPrice po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 10 and returns 11, which is the index of the where
		// clause's ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// If no row was updated, the ID does not exist; this is reported with the NO_DATA_FOUND
		// vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the ten shared columns from the given index and returns the next free index. The price
	 * list, product and size definition must be set, because their IDs are read without a null
	 * check. The audit columns take sysUserID and the current time, not the object's own values.
	 */
	private int bindValues(PreparedStatement stmt, int index, GeneralSalesPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getGeneralPriceList().getID());
		stmt.setLong(index++, po.getProduct().getID());
		stmt.setLong(index++, po.getSizeDefinition().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDate(index++, po.getRatificationStartDate());
		// A ratification user of 0 is stored as NULL. JDBC getLong returns 0 for NULL, so read
		// restores the 0.
		if (po.getRatificationUserID() != 0)
			stmt.setLong(index++, po.getRatificationUserID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setTimestamp(index++, po.getRatificationTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GeneralSalesPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			// Only the result set is closed here; the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static GeneralSalesPrice read(ResultSet rs, GeneralSalesPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
		po.setProduct(new Product(rs.getLong(index++)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setRatificationStartDate(rs.getDate(index++));
		po.setRatificationUserID(rs.getLong(index++));
		po.setRatificationTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralSalesPrice> al = new ArrayList<GeneralSalesPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The ordering groups rows by price list, product and size, with each group's prices
			// in start-date order.
			stmt = con.prepareStatement("select " + COLUMNS + " from GENERALSALESPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.GENERALPRICELIST_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new GeneralSalesPrice(), 1));
		} catch (SQLException e) {
			// If handle returns rather than throws, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
