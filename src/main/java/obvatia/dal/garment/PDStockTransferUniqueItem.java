/*
 * Maps the unique items of stock transfer lines to and from STOCKTRANSFERUNIQUEITEM. create, store
 * and loadInfo fill the constructor's inherited statements through bindValues and read, which use
 * the same column order. getCollection lists items by criteria.
 * updateStockTransferUniqueItemAccepted marks the items with given header, line and item IDs as
 * accepted. The accepted flag is kept as 'Y' or 'N'.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockTransferHeader;
import obvatia.bl.garment.StockTransferLine;
import obvatia.bl.garment.StockTransferUniqueItem;
import obvatia.bl.scan.UniqueItem;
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
 * Persistence delegate of the unique items of stock transfer lines (STOCKTRANSFERUNIQUEITEM; PDStockTransferLine joins it on
 * STOCKTRANSFERLINE_ID and ACCEPTED 'N' for the items still on their way).
 */
@Repository
public final class PDStockTransferUniqueItem extends PersistenceDelegate<StockTransferUniqueItem> implements IPDStockTransferUniqueItem {

	/**
	 * read relies on this column order.
	 */
	private static final String COLUMNS = "STU.STOCKTRANSFERUNIQUEITEM_ID, STU.STOCKTRANSFERHEADER_ID, STU.STOCKTRANSFERLINE_ID, STU.UNIQUEITEM_ID, "
			+ "STU.ACCEPTED, STU.SYSTEMUSER_ID, STU.TIMESTAMP";

	public PDStockTransferUniqueItem() {
		// The ID is first here but last in STORE, so create binds it at 1 and bindValues from 2,
		// while store binds bindValues from 1 and the ID at 7.
		CREATE = "insert into STOCKTRANSFERUNIQUEITEM (STOCKTRANSFERUNIQUEITEM_ID, STOCKTRANSFERHEADER_ID, STOCKTRANSFERLINE_ID, UNIQUEITEM_ID, ACCEPTED, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from STOCKTRANSFERUNIQUEITEM STU where STU.STOCKTRANSFERUNIQUEITEM_ID = ?";
		STORE = "update STOCKTRANSFERUNIQUEITEM set STOCKTRANSFERHEADER_ID = ?, STOCKTRANSFERLINE_ID = ?, UNIQUEITEM_ID = ?, ACCEPTED = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where STOCKTRANSFERUNIQUEITEM_ID = ?";
		REMOVE = "delete from STOCKTRANSFERUNIQUEITEM where STOCKTRANSFERUNIQUEITEM_ID = ?";
	}

	/**
	 * An unknown property gives null.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "STU.STOCKTRANSFERUNIQUEITEM_ID";
		if ("stockTransferHeader".equals(property)) return "STU.STOCKTRANSFERHEADER_ID";
		if ("stockTransferLine".equals(property)) return "STU.STOCKTRANSFERLINE_ID";
		if ("uniqueItem".equals(property)) return "STU.UNIQUEITEM_ID";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, StockTransferUniqueItem stu, long sysUserID) throws Exception {
		// The ID is set on the item before the insert, so it stays set even if the insert fails.
		long id = getTableNextID(Transaction.getConnection(), "STOCKTRANSFERUNIQUEITEM");
		stu.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, stu, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockTransferUniqueItem stu, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, stu, sysUserID);
		stmt.setLong(index, stu.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Unlike the header delegate, this does not check the header, line or unique item for null;
	 * each must be set, or getID throws a NullPointerException.
	 */
	private static int bindValues(PreparedStatement stmt, int index, StockTransferUniqueItem stu, long sysUserID) throws SQLException {
		stmt.setLong(index++, stu.getStockTransferHeader().getID());
		stmt.setLong(index++, stu.getStockTransferLine().getID());
		stmt.setLong(index++, stu.getUniqueItem().getID());
		stmt.setString(index++, stu.isAccepted() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockTransferUniqueItem stu) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, stu.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, stu);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the transfer's unique item
	private static StockTransferUniqueItem read(ResultSet rs, StockTransferUniqueItem stu) throws SQLException {
		stu.setID(rs.getLong(1));
		// References are built without checking for NULL, so a NULL column becomes a reference
		// with ID 0.
		stu.setStockTransferHeader(new StockTransferHeader(rs.getLong(2)));
		stu.setStockTransferLine(new StockTransferLine(rs.getLong(3)));
		stu.setUniqueItem(new UniqueItem(rs.getLong(4)));
		// Any value other than 'Y', including NULL, reads as not accepted.
		stu.setAccepted("Y".equals(rs.getString(5)));
		stu.setSystemUserID(rs.getLong(6));
		stu.setTimestamp(rs.getTimestamp(7));
		return stu;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockTransferUniqueItem> al = new ArrayList<StockTransferUniqueItem>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from STOCKTRANSFERUNIQUEITEM STU" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by STU.STOCKTRANSFERUNIQUEITEM_ID");
			// Criteria are bound only when a where clause was built from them.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockTransferUniqueItem()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void updateStockTransferUniqueItemAccepted(long stockTransferHeaderID, long stockTransferLineID, long uniqueItemID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Matches on all three IDs at once. Every matching row is set to 'Y', and no match is
			// not an error.
			stmt = con.prepareStatement("update STOCKTRANSFERUNIQUEITEM set ACCEPTED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKTRANSFERHEADER_ID = ? "
					+ "and STOCKTRANSFERLINE_ID = ? and UNIQUEITEM_ID = ?");
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, stockTransferHeaderID);
			stmt.setLong(4, stockTransferLineID);
			stmt.setLong(5, uniqueItemID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
