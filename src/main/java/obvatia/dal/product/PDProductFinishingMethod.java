/*
 * Stores the link rows between a product and its finishing methods. The constructor fills the
 * inherited CREATE, LOAD, STORE and REMOVE texts, and create, store and loadInfo bind parameters
 * to the statement they are handed and run it. The entity carries the finishing method's code:
 * writes turn that code into FINISHINGMETHOD_ID with a subquery, and reads join FINISHINGMETHOD to
 * get the code back. bindValues holds the parameter order shared by insert and update, and
 * readProductFinishingMethod holds the column order shared by loadInfo and getCollection.
 * getCollection and the two lookups open their own statements on the transaction's connection and
 * pass SQL errors to ExceptionHandlerServer.
 */
package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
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
 * Persistence delegate of the finishing methods of a product (PRODUCTFINISHINGMETHOD, as PDProductORPack joins it): a
 * line names the finishing method by its code.
 */
@Repository
public final class PDProductFinishingMethod extends PersistenceDelegate<ProductFinishingMethod> implements IPDProductFinishingMethod {

	/**
	 * The order of these columns must match the index order in readProductFinishingMethod.
	 */
	private static final String COLUMNS = "PFM.PRODUCTFINISHINGMETHOD_ID, PFM.PRODUCT_ID, FM.CODE, PFM.SYSTEMUSER_ID, PFM.TIMESTAMP";
	/**
	 * Being an inner join, a link whose FINISHINGMETHOD_ID has no FINISHINGMETHOD row is left out
	 * of every read here.
	 */
	private static final String FROM = " from PRODUCTFINISHINGMETHOD PFM join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = PFM.FINISHINGMETHOD_ID";
	// the finishing method of the line's code
	private static final String FINISHINGMETHOD_OF_CODE = "(select FINISHINGMETHOD_ID from FINISHINGMETHOD where CODE = ?)";

	public PDProductFinishingMethod() {
		// Parameters are ID, product, code, user and timestamp; create binds the ID at 1 and
		// bindValues fills 2 to 5. If no finishing method has the code, the subquery yields null
		// for FINISHINGMETHOD_ID.
		CREATE = "insert into PRODUCTFINISHINGMETHOD (PRODUCTFINISHINGMETHOD_ID, PRODUCT_ID, FINISHINGMETHOD_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, "
				+ FINISHINGMETHOD_OF_CODE + ", ?, ?)";
		LOAD = "select " + COLUMNS + FROM + " where PFM.PRODUCTFINISHINGMETHOD_ID = ?";
		// The key comes last, so bindValues fills 1 to 4 and store binds the ID at 5.
		STORE = "update PRODUCTFINISHINGMETHOD set PRODUCT_ID = ?, FINISHINGMETHOD_ID = " + FINISHINGMETHOD_OF_CODE
				+ ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTFINISHINGMETHOD_ID = ?";
		REMOVE = "delete from PRODUCTFINISHINGMETHOD where PRODUCTFINISHINGMETHOD_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ProductFinishingMethod pfm, long sysUserID) throws Exception {
		// The ID comes from getTableNextID and is written onto the entity before the insert runs.
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTFINISHINGMETHOD");
		pfm.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, pfm, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductFinishingMethod pfm, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, pfm, sysUserID);
		stmt.setLong(index, pfm.getID());
		// Zero updated rows means no link has this ID; it is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds product, code, user and timestamp from index on and returns the next free index: from
	 * 1 it fills 1 to 4 and returns 5. A null product binds SQL NULL, and the timestamp is the
	 * current time, not the entity's.
	 */
	private static int bindValues(PreparedStatement stmt, int index, ProductFinishingMethod pfm, long sysUserID) throws SQLException {
		if (pfm.getProduct() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, pfm.getProduct().getID());
		}
		stmt.setString(index++, pfm.getCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductFinishingMethod pfm) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, pfm.getID());
			rs = stmt.executeQuery();
			// An ID with no row is reported as NO_DATA_FOUND.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readProductFinishingMethod(rs, pfm);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static ProductFinishingMethod readProductFinishingMethod(ResultSet rs, ProductFinishingMethod pfm) throws SQLException {
		int index = 1;
		pfm.setID(rs.getLong(index++));
		// The product gets only its ID; a null PRODUCT_ID reads as 0 through getLong.
		pfm.setProduct(new Product(rs.getLong(index++)));
		pfm.setCode(rs.getString(index++));
		pfm.setSystemUserID(rs.getLong(index++));
		pfm.setTimestamp(rs.getTimestamp(index++));
		return pfm;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two properties can be used in selection criteria; any other throws.
		if ("product".equals(property)) return "PFM.PRODUCT_ID";
		if ("code".equals(property)) return "FM.CODE";
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductFinishingMethod> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows of all selected products come back sorted by finishing method code alone.
			stmt = con.prepareStatement("select " + COLUMNS + FROM + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by FM.CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readProductFinishingMethod(rs, new ProductFinishingMethod()));
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The first finishing method (by code) of the product, with its code; null when the product has none.
	 */
	@Override
	public FinishingMethod getFirstFinMethod(long productID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select FM.FINISHINGMETHOD_ID, FM.CODE" + FROM + " where PFM.PRODUCT_ID = ? order by FM.CODE");
			stmt.setLong(1, productID);
			rs = stmt.executeQuery();
			// Only the first row is read, the lowest code of the product's finishing methods.
			if (rs.next()) {
				FinishingMethod fm = new FinishingMethod(rs.getLong(1));
				fm.setCode(rs.getString(2));
				return fm;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Whether the product has the finishing method.
	 */
	@Override
	public boolean existsFinMethodSize(long productID, long finishingMethodID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select count(*) from PRODUCTFINISHINGMETHOD where PRODUCT_ID = ? and FINISHINGMETHOD_ID = ?");
			stmt.setLong(1, productID);
			stmt.setLong(2, finishingMethodID);
			rs = stmt.executeQuery();
			// count(*) yields one row, so this is true when the product has at least one such
			// link.
			return rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only if the handler returns, so a failed query reads as no link.
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
