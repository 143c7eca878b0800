/*
 * Keeps one PRODUCTGROUPBM6 row per product group, holding only the group's ID and the audit
 * columns. createOrStoreProductGroupBM6 counts the rows for the ID and then calls the inherited
 * store or create. store then only refreshes the user and timestamp, since there is no other
 * column to change. loadInfo reads one row by its key, getCollection reads the rows matching the
 * criteria, and both fill objects through read.
 */
package obvatia.dal.billing.bm6;

import obvatia.bl.billing.bm6.ProductGroupBM6;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the billing method 6 records of the product groups (PRODUCTGROUPBM6),
 * keyed by PRODUCTGROUP_ID: PDProductGroup stores the record with its group under the
 * BILLINGMETHOD6 module.
 */
@Repository
public final class PDProductGroupBM6 extends PersistenceDelegate<ProductGroupBM6> implements IPDProductGroupBM6 {

	/**
	 * All three columns are read by position in this order.
	 */
	private static final String COLUMNS = "PRODUCTGROUP_ID, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Yields one count, which is zero when the group has no record.
	 */
	private static final String EXISTS = "select count(*) from PRODUCTGROUPBM6 where PRODUCTGROUP_ID = ?";

	public PDProductGroupBM6() {
		CREATE = "insert into PRODUCTGROUPBM6 (" + COLUMNS + ") values (" + getParams(3) + ")";
		LOAD = "select " + COLUMNS + " from PRODUCTGROUPBM6 where PRODUCTGROUP_ID = ?";
		STORE = "update PRODUCTGROUPBM6 set SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTGROUP_ID = ?";
		REMOVE = "delete from PRODUCTGROUPBM6 where PRODUCTGROUP_ID = ?";
	}

	/**
	 * A count above zero leads to store and a count of zero to create.
	 */
	@Override
	public void createOrStoreProductGroupBM6(ProductGroupBM6 productGroupBM6) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			stmt = Transaction.getConnection().prepareStatement(EXISTS);
			stmt.setLong(1, productGroupBM6.getID());
			rs = stmt.executeQuery();
			// rs.next() guards the case of no result before the count is read.
			exists = rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (exists) {
			store(productGroupBM6);
		} else {
			create(productGroupBM6);
		}
	}

	@Override
	public long create(PreparedStatement stmt, ProductGroupBM6 productGroupBM6, long sysUserID) throws Exception {
		// The key is the product group's ID, not a generated value.
		stmt.setLong(1, productGroupBM6.getID());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return productGroupBM6.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ProductGroupBM6 productGroupBM6, long sysUserID) throws Exception {
		// Only the audit columns change, so a store records who last wrote the record and when.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, productGroupBM6.getID());
		// If no row exists for the ID, the exception reports it.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductGroupBM6 productGroupBM6) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, productGroupBM6.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, productGroupBM6);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static ProductGroupBM6 read(ResultSet rs, ProductGroupBM6 productGroupBM6) throws SQLException {
		productGroupBM6.setID(rs.getLong(1));
		productGroupBM6.setSystemUserID(rs.getLong(2));
		productGroupBM6.setTimestamp(rs.getTimestamp(3));
		return productGroupBM6;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductGroupBM6> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows are sorted by product group ID, and without criteria all rows come back.
			stmt = con.prepareStatement("select " + COLUMNS + " from PRODUCTGROUPBM6" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PRODUCTGROUP_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ProductGroupBM6()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
