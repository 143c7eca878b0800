/*
 * Maps PICKLISTSTOCKTRANSACTION rows, each linking a pick list line to a stock transaction with a
 * quantity, to PickListStockTransaction objects and back. The constructor fills the inherited
 * CREATE, LOAD, STORE and REMOVE texts, and create and store bind their values in the order of
 * those texts. loadInfo and getCollection share read, which takes the columns by their position in
 * COLUMNS. The linked line and stock transaction come back as objects that hold only their IDs.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListStockTransaction;
import obvatia.bl.garment.StockTransaction;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLISTSTOCKTRANSACTION rows: a stock transaction that the picking of a pick list line booked, with the
 * quantity picked.
 */
@Repository
public final class PDPickListStockTransaction extends PersistenceDelegate<PickListStockTransaction> implements IPDPickListStockTransaction {

	private static final String COLUMNS = "PLST.PICKLISTSTOCKTRANSACTION_ID, PLST.PICKLISTLINE_ID, PLST.STOCKTRANSACTION_ID, PLST.QUANTITY, "
			+ "PLST.SYSTEMUSER_ID, PLST.TIMESTAMP";

	public PDPickListStockTransaction() {
		// Six placeholders: the new ID and the five values after it.
		CREATE = "insert into PICKLISTSTOCKTRANSACTION (PICKLISTSTOCKTRANSACTION_ID, PICKLISTLINE_ID, STOCKTRANSACTION_ID, "
				+ "QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from PICKLISTSTOCKTRANSACTION PLST where PLST.PICKLISTSTOCKTRANSACTION_ID = ?";
		// The ID is the sixth placeholder, so store binds it after the five values.
		STORE = "update PICKLISTSTOCKTRANSACTION set PICKLISTLINE_ID = ?, STOCKTRANSACTION_ID = ?, QUANTITY = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLISTSTOCKTRANSACTION_ID = ?";
		REMOVE = "delete from PICKLISTSTOCKTRANSACTION where PICKLISTSTOCKTRANSACTION_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PickListStockTransaction po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PICKLISTSTOCKTRANSACTION");
		po.setID(id);
		// Values follow CREATE's column order, and the timestamp is the current time, not the
		// object's.
		StatementHelper.bind(stmt, 1, id, po.getPickListLine(), po.getStockTransaction(), po.getQuantity(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickListStockTransaction po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getPickListLine(), po.getStockTransaction(), po.getQuantity(), sysUserID, StatementHelper.now(), po.getID());
		// Zero rows updated means the ID has no row, and that is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PickListStockTransaction po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An ID without a row throws NO_DATA_FOUND, and the object is left as it was.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static PickListStockTransaction read(ResultSet rs, PickListStockTransaction po) throws SQLException {
		po.setID(rs.getLong(1));
		// Only the IDs of the line and the stock transaction are set; their other fields are not
		// loaded.
		po.setPickListLine(new PickListLine(rs.getLong(2)));
		po.setStockTransaction(new StockTransaction(rs.getLong(3)));
		po.setQuantity(rs.getInt(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickListStockTransaction> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every row is returned, ordered by ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLISTSTOCKTRANSACTION PLST" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PLST.PICKLISTSTOCKTRANSACTION_ID");
			// Binding happens only when a where clause was built, because only then are there
			// placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickListStockTransaction()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PLST.PICKLISTSTOCKTRANSACTION_ID";
		if ("pickListLine".equals(property)) return "PLST.PICKLISTLINE_ID";
		// Only "id" and "pickListLine" can be used in criteria; any other property throws
		// IllegalArgumentException.
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
