package obvatia.dal.delivery;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ONSITEINVENTORYADJUSTMENT rows: a change (QUANTITY) of the on site inventory of a product
 * line of a distribution point (PRODUCTLISTPERDISTRIBPOINT_ID) on a date (INVENTORYDATE), with where it came from
 * (ORIGIN, 7 for the linen assistant's counts) and a reference.
 */
@Repository
public final class PDOnSiteInventoryAdjustment extends PersistenceDelegate<OnSiteInventoryAdjustment> implements IPDOnSiteInventoryAdjustment {

	/**
	 * These eight columns fix CREATE's placeholder order, STORE's bind order (via bindValues) and
	 * the column numbers 1 to 8 that read() uses; a change here must follow in all three.
	 */
	private static final String COLUMNS = "ONSITEINVENTORYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, INVENTORYDATE, ORIGIN, QUANTITY, REFERENCE, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	public PDOnSiteInventoryAdjustment() {
		// One placeholder per column: the ID at 1, bindValues from 2 to 8.
		CREATE = "insert into ONSITEINVENTORYADJUSTMENT (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from ONSITEINVENTORYADJUSTMENT where ONSITEINVENTORYADJUSTMENT_ID = ?";
		STORE = "update ONSITEINVENTORYADJUSTMENT set PRODUCTLISTPERDISTRIBPOINT_ID = ?, INVENTORYDATE = ?, ORIGIN = ?, QUANTITY = ?, REFERENCE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where ONSITEINVENTORYADJUSTMENT_ID = ?";
		REMOVE = "delete from ONSITEINVENTORYADJUSTMENT where ONSITEINVENTORYADJUSTMENT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, OnSiteInventoryAdjustment osia, long sysUserID) throws Exception {
		// The ID is set on the adjustment before the insert runs, so it stays set when the insert
		// fails.
		long id = getTableNextID(Transaction.getConnection(), "ONSITEINVENTORYADJUSTMENT");
		osia.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, osia, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, OnSiteInventoryAdjustment osia, long sysUserID) throws Exception {
		// The seven SET values take parameters 1 to 7; the returned index, 8, is the WHERE ID.
		int index = bindValues(stmt, 1, osia, sysUserID);
		stmt.setLong(index, osia.getID());
		// No row updated means that the adjustment is gone; reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the columns after the ID in COLUMNS order and returns the index after the last one.
	 */
	private int bindValues(PreparedStatement stmt, int index, OnSiteInventoryAdjustment osia, long sysUserID) throws SQLException {
		// An adjustment without a product line is written as SQL NULL; read() turns it back into
		// null.
		if (osia.getProductListPerDistribPoint() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, osia.getProductListPerDistribPoint().getID());
		}
		stmt.setDate(index++, osia.getInventoryDate());
		stmt.setInt(index++, osia.getOrigin());
		stmt.setInt(index++, osia.getQuantity());
		stmt.setString(index++, osia.getReference());
		// SYSTEMUSER_ID and TIMESTAMP come from the caller's user and the current server time, not
		// from the object.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, OnSiteInventoryAdjustment osia) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, osia.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, osia);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static OnSiteInventoryAdjustment read(ResultSet rs, OnSiteInventoryAdjustment osia) throws SQLException {
		osia.setID(rs.getLong(1));
		// getLong gives 0 for NULL; wasNull, called right after it, tells a missing product line
		// from one of ID 0.
		long plpdID = rs.getLong(2);
		osia.setProductListPerDistribPoint(rs.wasNull() ? null : new ProductListPerDistributionPoint(plpdID));
		osia.setInventoryDate(rs.getDate(3));
		osia.setOrigin(rs.getInt(4));
		osia.setQuantity(rs.getInt(5));
		osia.setReference(rs.getString(6));
		osia.setSystemUserID(rs.getLong(7));
		osia.setTimestamp(rs.getTimestamp(8));
		return osia;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The criteria go to select only when they make a WHERE clause, so nothing is bound for
		// criteria without conditions; ordering by ID after the date keeps adjustments of one date
		// in a fixed order.
		return select("select " + COLUMNS + " from ONSITEINVENTORYADJUSTMENT" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by INVENTORYDATE, ONSITEINVENTORYADJUSTMENT_ID", sqlWhere != null ? sc : null);
	}

	// the rows that the statement selects; its parameters are bound by the criteria or, without criteria, from values
	private ArrayList<OnSiteInventoryAdjustment> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<OnSiteInventoryAdjustment> al = new ArrayList<OnSiteInventoryAdjustment>();
		try {
			stmt = con.prepareStatement(sql);
			// Both the criteria and the values are bound from parameter 1, so a statement takes
			// one or the other: getCollection passes no values and the origin lookup no criteria.
			if (sc != null) {
				doBindVariables(stmt, sc);
			}
			for (int i = 0; i < values.length; i++) {
				// setObject lets the driver pick the SQL type from the Java type (Long,
				// java.sql.Date, Integer as passed here).
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new OnSiteInventoryAdjustment()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The washed quantity of the product line of the distribution point as recorded on site: the sum of its on site
	 * inventory adjustments dated from dateActive up to the cancellation date (0 when there are none). Adjustments of
	 * every origin count.
	 */
	@Override
	public double findWashQtySoiled(long productListPerDistrPointID, Date dateActive, Date cancellationDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		double quantity = 0.0D;
		try {
			// trunc compares whole days, so adjustments at any time on the cancellation date still
			// count; both bounds are included.
			stmt = con.prepareStatement("select sum(QUANTITY) from ONSITEINVENTORYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ? "
					+ "and trunc(INVENTORYDATE) >= ? and trunc(INVENTORYDATE) <= ?");
			stmt.setLong(1, productListPerDistrPointID);
			stmt.setDate(2, dateActive);
			stmt.setDate(3, cancellationDate);
			rs = stmt.executeQuery();
			// An aggregate without group by always returns one row; sum over no rows is NULL,
			// which getDouble reads as 0.0.
			if (rs.next()) {
				quantity = rs.getDouble(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return quantity;
	}

	/**
	 * The adjustment of the product line of the distribution point (id) with the origin on the day of the date, or null;
	 * the linen assistant updates it instead of adding a second one that day.
	 */
	@Override
	public OnSiteInventoryAdjustment getOnSiteInventoryLinePerPLPDPAndOrigin(long id, Date date, int value) throws ServerArchipelException {
		// The date is compared with the day of INVENTORYDATE; with several adjustments that day
		// and origin, ordering by ID makes the first one taken the oldest.
		ArrayList<OnSiteInventoryAdjustment> al = select("select " + COLUMNS + " from ONSITEINVENTORYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ? "
				+ "and trunc(INVENTORYDATE) = ? and ORIGIN = ? order by ONSITEINVENTORYADJUSTMENT_ID", null, Long.valueOf(id), date, Integer.valueOf(value));
		return al.isEmpty() ? null : al.get(0);
	}
}
