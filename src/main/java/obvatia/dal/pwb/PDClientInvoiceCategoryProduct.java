/*
 * Keeps the products of a client invoice category as rows keyed by category and product, through
 * the PDPOChild base for child rows of a parent. The constructor hands the base the insert, update
 * and delete SQL, whose parameter order the create, store and remove overrides follow. Rows have
 * no ID of their own: a line's ID is its product's ID, and the parent ID comes from the caller or,
 * for the single remove, from the line's category. loadAll reads one category's lines,
 * getCollection lines of any category.
 */
package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientInvoiceCategoryProduct;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDClientInvoiceCategoryProduct: the products of a client invoice category
 * (CLIENTINVOICECATEGORYPRODUCT), one row per category and product, the line's ID being the
 * product's ID, as PDClientInvoiceCategoryCharge keeps the category's special charges.
 */
@Repository
public final class PDClientInvoiceCategoryProduct extends PDPOChild<ClientInvoiceCategoryProduct> implements IPDClientInvoiceCategoryProduct {

	public PDClientInvoiceCategoryProduct() {
		super("insert into CLIENTINVOICECATEGORYPRODUCT (CLIENTINVOICECATEGORY_ID, PRODUCT_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)",
				"update CLIENTINVOICECATEGORYPRODUCT set SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTINVOICECATEGORY_ID = ? and PRODUCT_ID = ?",
				"delete from CLIENTINVOICECATEGORYPRODUCT where CLIENTINVOICECATEGORY_ID = ? and PRODUCT_ID = ?");
		// Deletes every product row of one category.
		REMOVE_ALL = "delete from CLIENTINVOICECATEGORYPRODUCT where CLIENTINVOICECATEGORY_ID = ?";
	}

	@Override
	public ArrayList<ClientInvoiceCategoryProduct> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ClientInvoiceCategoryProduct> al = new ArrayList<>();
		try {
			// Only product, user and timestamp are read; the category comes from parentID, so each
			// line gets its own category object carrying that ID.
			stmt = Transaction.getConnection().prepareStatement("select CICP.PRODUCT_ID, CICP.SYSTEMUSER_ID, CICP.TIMESTAMP "
					+ "from CLIENTINVOICECATEGORYPRODUCT CICP where CICP.CLIENTINVOICECATEGORY_ID = ? order by CICP.PRODUCT_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ClientInvoiceCategoryProduct line = new ClientInvoiceCategoryProduct(rs.getLong(1));
				line.setClientInvoiceCategory(new ClientInvoiceCategory(parentID));
				line.setSystemUserID(rs.getLong(2));
				line.setTimestamp(rs.getTimestamp(3));
				al.add(line);
			}
		} catch (SQLException e) {
			// SQL errors go to ExceptionHandlerServer, and the result set and statement are closed
			// in finally either way.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The lines (of any category) whose rows match the criteria; the table has no ID column of its own. */
	@Override
	public ArrayList<ClientInvoiceCategoryProduct> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ClientInvoiceCategoryProduct> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria the where clause is left out and nothing is bound; otherwise
			// doBindVariables binds the criteria's values.
			stmt = Transaction.getConnection().prepareStatement("select PRODUCT_ID, CLIENTINVOICECATEGORY_ID, SYSTEMUSER_ID, TIMESTAMP "
					+ "from CLIENTINVOICECATEGORYPRODUCT" + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by CLIENTINVOICECATEGORY_ID, PRODUCT_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ClientInvoiceCategoryProduct line = new ClientInvoiceCategoryProduct(rs.getLong(1));
				line.setClientInvoiceCategory(new ClientInvoiceCategory(rs.getLong(2)));
				line.setSystemUserID(rs.getLong(3));
				line.setTimestamp(rs.getTimestamp(4));
				al.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, ClientInvoiceCategoryProduct po, long sysUserID) throws Exception {
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		// Returns 0 because no ID is generated; the line's ID is already its product's ID.
		return 0;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, ClientInvoiceCategoryProduct po, long sysUserID) throws Exception {
		// Parameters follow the SQL text: user and timestamp first, then the category and product
		// keys, so only those two columns change.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, parentID);
		stmt.setLong(4, po.getID());
		// A missing row raises a SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, ClientInvoiceCategoryProduct po) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getID());
		// The delete's row count is not checked, so removing a line with no row gives no error.
		stmt.executeUpdate();
	}

	@Override
	public void remove(ClientInvoiceCategoryProduct po) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(REMOVE);
			// The parent ID is read from the line's category, so the line must have its category
			// set.
			remove(stmt, getParentID(po), po);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(po));
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		// The cast requires the object to be a ClientInvoiceCategoryProduct.
		return ((ClientInvoiceCategoryProduct) po).getClientInvoiceCategory().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// The message uses the object's toString.
		return "ClientInvoiceCategoryProduct: " + po;
	}
}
