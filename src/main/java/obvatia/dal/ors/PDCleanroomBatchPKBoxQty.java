/*
 * Stores and loads the product quantities of cleanroom batch box labels, one row per product, size
 * and finishing method line of a box. The constructor sets the inherited CREATE, LOAD, STORE and
 * REMOVE statements. create, store and loadInfo bind the statement they receive by position, so
 * COLUMNS, bindValues and read share one column order. read is package-visible, so code in the
 * package can build quantities from rows with the same column layout.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatchPKBox;
import obvatia.bl.ors.CleanroomBatchPKBoxQty;
import obvatia.bl.product.FinishingMethod;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CLEANROOMBATCHPKBOXQTY: the quantity of a product (size, finishing
 * method) in a box label of a cleanroom batch (CLEANROOMBATCHPKBOX).
 */
@Repository
public final class PDCleanroomBatchPKBoxQty extends PersistenceDelegate<CleanroomBatchPKBoxQty> implements IPDCleanroomBatchPKBoxQty {

	/**
	 * read uses this order at positions 1 to 8, CREATE with the ID first, and STORE with the ID
	 * moved to the where clause.
	 */
	private static final String COLUMNS = "CLEANROOMBATCHPKBOXQTY_ID, CLEANROOMBATCHPKBOX_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, "
			+ "QUANTITY, SYSTEMUSER_ID, TIMESTAMP";

	public PDCleanroomBatchPKBoxQty() {
		CREATE = "insert into CLEANROOMBATCHPKBOXQTY (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from CLEANROOMBATCHPKBOXQTY where CLEANROOMBATCHPKBOXQTY_ID = ?";
		STORE = "update CLEANROOMBATCHPKBOXQTY set CLEANROOMBATCHPKBOX_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, "
				+ "QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLEANROOMBATCHPKBOXQTY_ID = ?";
		REMOVE = "delete from CLEANROOMBATCHPKBOXQTY where CLEANROOMBATCHPKBOXQTY_ID = ?";
	}

	/**
	 * Names other than these five, null included, raise IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("cleanroomBatchPKBox".equals(property)) return "CLEANROOMBATCHPKBOX_ID";
		if ("product".equals(property)) return "PRODUCT_LINK_ID";
		if ("sizeDefinition".equals(property)) return "SIZEDEFINITION_LINK_ID";
		if ("finishingMethod".equals(property)) return "FINISHINGMETHOD_ID";
		if ("quantity".equals(property)) return "QUANTITY";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * The new ID from getTableNextID is set on the quantity before the insert and bound at 1;
	 * bindValues fills 2 to 8.
	 */
	@Override
	public long create(PreparedStatement stmt, CleanroomBatchPKBoxQty boxQty, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CLEANROOMBATCHPKBOXQTY");
		boxQty.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, boxQty, sysUserID);
		stmt.execute();
		return id;
	}

	/**
	 * Placeholders 1 to 7 take the values and 8 takes the ID; if no row is updated, SQLException
	 * with NO_DATA_FOUND is raised.
	 */
	@Override
	public void store(PreparedStatement stmt, CleanroomBatchPKBoxQty boxQty, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, boxQty, sysUserID);
		stmt.setLong(index, boxQty.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Box, product, size definition and finishing method must all be set, because their IDs are
	 * read without null checks. The timestamp is the clock at binding time. Returns the next
	 * index, e.g. 1 in, 8 out.
	 */
	private int bindValues(PreparedStatement stmt, int index, CleanroomBatchPKBoxQty boxQty, long sysUserID) throws SQLException {
		stmt.setLong(index++, boxQty.getCleanroomBatchPKBox().getID());
		stmt.setLong(index++, boxQty.getProduct().getID());
		stmt.setLong(index++, boxQty.getSizeDefinition().getID());
		stmt.setLong(index++, boxQty.getFinishingMethod().getID());
		stmt.setInt(index++, boxQty.getQuantity());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Reads the single row for the quantity's ID into the same object, or raises NO_DATA_FOUND;
	 * only the result set is closed, and the caller keeps the statement.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomBatchPKBoxQty boxQty) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, boxQty.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, boxQty);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	static CleanroomBatchPKBoxQty read(ResultSet rs, CleanroomBatchPKBoxQty boxQty) throws SQLException {
		boxQty.setID(rs.getLong(1));
		boxQty.setCleanroomBatchPKBox(new CleanroomBatchPKBox(rs.getLong(2)));
		boxQty.setProduct(new Product(rs.getLong(3)));
		boxQty.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
		boxQty.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
		boxQty.setQuantity(rs.getInt(6));
		boxQty.setSystemUserID(rs.getLong(7));
		boxQty.setTimestamp(rs.getTimestamp(8));
		return boxQty;
	}

	/**
	 * Without criteria every row is returned. No order by is given, so row order is left to the
	 * database. If handle returns after an SQL error, the rows read so far are returned.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomBatchPKBoxQty> al = new ArrayList<CleanroomBatchPKBoxQty>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from CLEANROOMBATCHPKBOXQTY" + (sqlWhere != null ? " where " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CleanroomBatchPKBoxQty()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
