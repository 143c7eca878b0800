/*
 * Maps AggSupplierProduct objects to the AGGSUPPLIERPRODUCT table. The constructor fills the
 * inherited CREATE, LOAD, STORE and REMOVE SQL. create, store and loadInfo receive statements
 * prepared from that SQL and bind or read the values. bindValues serves both create and store, and
 * readAggSupplierProduct serves both loadInfo and getCollection. The order of COLUMNS, the SQL
 * strings and these two helpers must therefore stay in step. Both writes stamp the system user and
 * the current time.
 */
package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.SupplierModel;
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
 * Persistence delegate of the supplier products of the aggregated purchasing (AGGSUPPLIERPRODUCT, as the price and
 * ordering terms join it): the supplier model, the level of its ordering terms, and whether the supplier codes the
 * items uniquely, prewashes them and takes modifications.
 */
@Repository
public final class PDAggSupplierProduct extends PersistenceDelegate<AggSupplierProduct> implements IPDAggSupplierProduct {

	/**
	 * This is the shared select list; readAggSupplierProduct reads its columns by position, 1 to
	 * 8, so reordering it shifts every setter.
	 */
	private static final String COLUMNS = "ASP.AGGSUPPLIERPRODUCT_ID, ASP.SUPPLIERMODEL_ID, ASP.ORDERTERMSLEVEL, ASP.CODEUNIQUELY, ASP.PREWASH, "
			+ "ASP.ALLOWSUPPLIERMODIFICATIONS, ASP.SYSTEMUSER_ID, ASP.TIMESTAMP";

	public PDAggSupplierProduct() {
		// Eight columns are listed: create binds the ID at 1, and bindValues binds the other seven
		// at 2 to 8.
		CREATE = "insert into AGGSUPPLIERPRODUCT (AGGSUPPLIERPRODUCT_ID, SUPPLIERMODEL_ID, ORDERTERMSLEVEL, CODEUNIQUELY, PREWASH, ALLOWSUPPLIERMODIFICATIONS, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from AGGSUPPLIERPRODUCT ASP where ASP.AGGSUPPLIERPRODUCT_ID = ?";
		// The key is the last parameter, so store binds it at the index bindValues returns when
		// started at 1, which is 8.
		STORE = "update AGGSUPPLIERPRODUCT set SUPPLIERMODEL_ID = ?, ORDERTERMSLEVEL = ?, CODEUNIQUELY = ?, PREWASH = ?, ALLOWSUPPLIERMODIFICATIONS = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where AGGSUPPLIERPRODUCT_ID = ?";
		REMOVE = "delete from AGGSUPPLIERPRODUCT where AGGSUPPLIERPRODUCT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, AggSupplierProduct asp, long sysUserID) throws Exception {
		// The next ID is fetched on the transaction's connection and set on the object before
		// binding, so the object already holds its key when the insert runs.
		long id = getTableNextID(Transaction.getConnection(), "AGGSUPPLIERPRODUCT");
		asp.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, asp, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AggSupplierProduct asp, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, asp, sysUserID);
		stmt.setLong(index, asp.getID());
		// An update that touches no row means the ID is not in the table; it is reported as a
		// NO_DATA_FOUND SQLException, the same signal loadInfo gives for a missing row.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the seven non-key columns in CREATE and STORE order from index and returns the next
	 * free index. Started at 2 it fills 2 to 8 and returns 9; started at 1 it fills 1 to 7 and
	 * returns 8.
	 */
	private static int bindValues(PreparedStatement stmt, int index, AggSupplierProduct asp, long sysUserID) throws SQLException {
		// A null supplier model is written as SQL NULL, which readAggSupplierProduct turns back
		// into null through wasNull.
		if (asp.getSupplierModel() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, asp.getSupplierModel().getID());
		}
		stmt.setInt(index++, asp.getOrderTermsLevel());
		stmt.setInt(index++, asp.getCodeUniquely());
		stmt.setInt(index++, asp.getPreWash());
		stmt.setInt(index++, asp.getAllowSupplierModifications());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server clock at bind time, not a value taken from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AggSupplierProduct asp) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, asp.getID());
			rs = stmt.executeQuery();
			// If no row matches the ID, this throws NO_DATA_FOUND instead of leaving the object
			// half filled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readAggSupplierProduct(rs, asp);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static AggSupplierProduct readAggSupplierProduct(ResultSet rs, AggSupplierProduct asp) throws SQLException {
		int index = 1;
		asp.setID(rs.getLong(index++));
		long modelID = rs.getLong(index++);
		// wasNull must be checked straight after getLong, because getLong returns 0 for NULL. A
		// NULL model becomes null; any other value becomes a SupplierModel that holds only its ID.
		asp.setSupplierModel(rs.wasNull() ? null : new SupplierModel(modelID));
		asp.setOrderTermsLevel(rs.getInt(index++));
		asp.setCodeUniquely(rs.getInt(index++));
		asp.setPreWash(rs.getInt(index++));
		asp.setAllowSupplierModifications(rs.getInt(index++));
		asp.setSystemUserID(rs.getLong(index++));
		asp.setTimestamp(rs.getTimestamp(index++));
		return asp;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only supplierModel maps to a column; any other property name throws
		// IllegalArgumentException.
		if ("supplierModel".equals(property)) return "ASP.SUPPLIERMODEL_ID";
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AggSupplierProduct> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria the where clause is left out and every row is read; in both cases
			// rows come back in ID order.
			stmt = con.prepareStatement("select " + COLUMNS + " from AGGSUPPLIERPRODUCT ASP" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by ASP.AGGSUPPLIERPRODUCT_ID");
			// Variables are bound only when a where clause exists, since the statement has no
			// placeholders otherwise.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readAggSupplierProduct(rs, new AggSupplierProduct()));
			}
		} catch (SQLException e) {
			// SQL failures go to ExceptionHandlerServer.handle; rows read before the failure stay
			// in the list that is returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
