/*
 * Maps AggSupplierProductSize objects to the AGGSUPPLIERPRODUCTSIZE table, on the same pattern as
 * PDAggSupplierProduct. The constructor sets the SQL; create and store bind through bindValues,
 * and loadInfo and getCollection read through readAggSupplierProductSize. loadDetails can only
 * load something once the size's supplier product reference is set, which loadInfo does; it then
 * fills that reference through the generic load. COLUMNS, the SQL and both helpers must keep the
 * same column order, and both writes stamp the user and the time.
 */
package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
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
 * Persistence delegate of the sizes of the supplier products of the aggregated purchasing (AGGSUPPLIERPRODUCTSIZE, as
 * PDSizeDefinition and the price terms join it): the levels of their price and ordering terms. Loading a size loads
 * its supplier product too, whose terms the purchase requisitions take where the size has none.
 */
@Repository
public final class PDAggSupplierProductSize extends PersistenceDelegate<AggSupplierProductSize> implements IPDAggSupplierProductSize {

	/**
	 * Six columns, which readAggSupplierProductSize reads at positions 1 to 6.
	 */
	private static final String COLUMNS = "ASPS.AGGSUPPLIERPRODUCTSIZE_ID, ASPS.AGGSUPPLIERPRODUCT_ID, ASPS.PRICETERMSLEVEL, ASPS.ORDERTERMSLEVEL, "
			+ "ASPS.SYSTEMUSER_ID, ASPS.TIMESTAMP";

	public PDAggSupplierProductSize() {
		// create binds the ID at 1, and bindValues binds the five other columns at 2 to 6.
		CREATE = "insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID, PRICETERMSLEVEL, ORDERTERMSLEVEL, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from AGGSUPPLIERPRODUCTSIZE ASPS where ASPS.AGGSUPPLIERPRODUCTSIZE_ID = ?";
		// The key comes last, at index 6, which is what bindValues returns when started at 1.
		STORE = "update AGGSUPPLIERPRODUCTSIZE set AGGSUPPLIERPRODUCT_ID = ?, PRICETERMSLEVEL = ?, ORDERTERMSLEVEL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where AGGSUPPLIERPRODUCTSIZE_ID = ?";
		REMOVE = "delete from AGGSUPPLIERPRODUCTSIZE where AGGSUPPLIERPRODUCTSIZE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, AggSupplierProductSize asps, long sysUserID) throws Exception {
		// The ID is fetched and set on the object before the insert, so the caller's object holds
		// its key afterwards.
		long id = getTableNextID(Transaction.getConnection(), "AGGSUPPLIERPRODUCTSIZE");
		asps.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, asps, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AggSupplierProductSize asps, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, asps, sysUserID);
		stmt.setLong(index, asps.getID());
		// An update of zero rows means the ID is unknown and is reported as NO_DATA_FOUND, as in
		// loadInfo.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the supplier product, price terms level, order terms level, user and time from index,
	 * and returns the index after them. Started at 2 it returns 7; started at 1 it returns 6.
	 */
	private static int bindValues(PreparedStatement stmt, int index, AggSupplierProductSize asps, long sysUserID) throws SQLException {
		// A null supplier product is written as SQL NULL and is read back as null.
		if (asps.getAggSupplierProduct() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, asps.getAggSupplierProduct().getID());
		}
		stmt.setInt(index++, asps.getPriceTermsLevel());
		stmt.setInt(index++, asps.getOrderTermsLevel());
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from the server clock at bind time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AggSupplierProductSize asps) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, asps.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readAggSupplierProductSize(rs, asps);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(AggSupplierProductSize asps) throws ServerArchipelException {
		// A size without a supplier product loads nothing more. Otherwise the reference, which
		// holds only an ID after reading, is filled by genericLoadInfo; failures surface as
		// ServerArchipelException.
		if (asps.getAggSupplierProduct() != null) {
			genericLoadInfo(asps.getAggSupplierProduct());
		}
	}

	// reads the columns of COLUMNS, in their order
	private static AggSupplierProductSize readAggSupplierProductSize(ResultSet rs, AggSupplierProductSize asps) throws SQLException {
		int index = 1;
		asps.setID(rs.getLong(index++));
		long productID = rs.getLong(index++);
		// getLong gives 0 for NULL, so wasNull decides between null and an AggSupplierProduct that
		// holds only the ID.
		asps.setAggSupplierProduct(rs.wasNull() ? null : new AggSupplierProduct(productID));
		asps.setPriceTermsLevel(rs.getInt(index++));
		asps.setOrderTermsLevel(rs.getInt(index++));
		asps.setSystemUserID(rs.getLong(index++));
		asps.setTimestamp(rs.getTimestamp(index++));
		return asps;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only aggSupplierProduct maps to a column; any other property name throws
		// IllegalArgumentException.
		if ("aggSupplierProduct".equals(property)) return "ASPS.AGGSUPPLIERPRODUCT_ID";
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AggSupplierProductSize> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every size row is read; in both cases the rows are ordered by ID.
			stmt = con.prepareStatement("select " + COLUMNS + " from AGGSUPPLIERPRODUCTSIZE ASPS" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by ASPS.AGGSUPPLIERPRODUCTSIZE_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readAggSupplierProductSize(rs, new AggSupplierProductSize()));
			}
		} catch (SQLException e) {
			// SQL failures go to ExceptionHandlerServer.handle; sizes read before the failure stay
			// in the returned list.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
