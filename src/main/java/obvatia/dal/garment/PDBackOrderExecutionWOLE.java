/*
 * Works the same way as the work order line executions, but on the emblem back order tables. The
 * constructor sets the four statement strings, which create, store and loadInfo bind in
 * placeholder order. read maps a COLUMNS row. One select helper serves both criteria lists and the
 * lookup by purchase order line detail, which goes through BACKORDERPURCHASEORDERWOLE.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderWOLE;
import obvatia.bl.garment.BackOrderExecutionWOLE;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for BACKORDEREXECUTIONWOLE rows: a part of the back order of an emblem of a work order line (BACKORDERWOLE) that a purchase
 * order executes, with its sequence in the back order, the quantity ordered for it and what of it is filled.
 */
@Repository
public final class PDBackOrderExecutionWOLE extends PersistenceDelegate<BackOrderExecutionWOLE> implements IPDBackOrderExecutionWOLE {

	/**
	 * The column order fixes read's indexes: ID 1, emblem back order 2, sequence 3, ordered 4,
	 * filled 5, user 6, timestamp 7.
	 */
	private static final String COLUMNS = "BOE.BACKORDEREXECUTIONWOLE_ID, BOE.BACKORDERWOLE_ID, BOE.SEQUENCENUMBER, BOE.QUANTITYORDERED, BOE.QUANTITYFILLED, BOE.SYSTEMUSER_ID, "
			+ "BOE.TIMESTAMP";

	public PDBackOrderExecutionWOLE() {
		// Seven placeholders; create binds the new ID first and the timestamp last.
		CREATE = "insert into BACKORDEREXECUTIONWOLE (BACKORDEREXECUTIONWOLE_ID, BACKORDERWOLE_ID, SEQUENCENUMBER, QUANTITYORDERED, QUANTITYFILLED, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from BACKORDEREXECUTIONWOLE BOE where BOE.BACKORDEREXECUTIONWOLE_ID = ?";
		// The row ID is bound last to match the where clause.
		STORE = "update BACKORDEREXECUTIONWOLE set BACKORDERWOLE_ID = ?, SEQUENCENUMBER = ?, QUANTITYORDERED = ?, QUANTITYFILLED = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where BACKORDEREXECUTIONWOLE_ID = ?";
		REMOVE = "delete from BACKORDEREXECUTIONWOLE where BACKORDEREXECUTIONWOLE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, BackOrderExecutionWOLE po, long sysUserID) throws Exception {
		// The new ID is set on the execution before the insert and also returned.
		long id = getTableNextID(Transaction.getConnection(), "BACKORDEREXECUTIONWOLE");
		po.setID(id);
		StatementHelper.bind(stmt, 1, id, po.getBackOrderWOLE(), po.getSequenceNumber(), po.getQuantityOrdered(), po.getQuantityFilled(), sysUserID,
				StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BackOrderExecutionWOLE po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getBackOrderWOLE(), po.getSequenceNumber(), po.getQuantityOrdered(), po.getQuantityFilled(), sysUserID,
				StatementHelper.now(), po.getID());
		// No updated row means the ID is unknown; it is reported as the no-data-found SQL error.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BackOrderExecutionWOLE po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An empty result raises the same no-data-found error.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * The emblem back order becomes an ID-only reference; null numeric columns read as 0.
	 */
	private static BackOrderExecutionWOLE read(ResultSet rs, BackOrderExecutionWOLE po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setBackOrderWOLE(new BackOrderWOLE(rs.getLong(2)));
		po.setSequenceNumber(rs.getInt(3));
		po.setQuantityOrdered(rs.getInt(4));
		po.setQuantityFilled(rs.getInt(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return select("select " + COLUMNS + " from BACKORDEREXECUTIONWOLE BOE", sc);
	}

	// the executions that the statement selects (COLUMNS, then the criteria's conditions), in their back order's sequence
	private ArrayList<BackOrderExecutionWOLE> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BackOrderExecutionWOLE> al = new ArrayList<>();
		try {
			// Bound parameters are used only when the criteria yield no where clause; fixed SQL
			// that has its own where passes null criteria.
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			// Ordering by emblem back order and then sequence lists each back order's executions
			// in sequence.
			stmt = Transaction.getConnection().prepareStatement(sql + (sqlWhere != null ? " where " + sqlWhere : "") + " order by BOE.BACKORDERWOLE_ID, BOE.SEQUENCENUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			else
				StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new BackOrderExecutionWOLE()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Criteria may use only these two properties; others throw IllegalArgumentException.
		if ("id".equals(property)) return "BOE.BACKORDEREXECUTIONWOLE_ID";
		if ("backOrderWOLE".equals(property)) return "BOE.BACKORDERWOLE_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public List<BackOrderExecutionWOLE> getBOExecutionsForPOLD(long purchaseOrderLineDetailID) throws ServerArchipelException {
		// The where is already in the statement, so the criteria are null and the detail ID
		// becomes parameter 1.
		return select("select " + COLUMNS + " from BACKORDEREXECUTIONWOLE BOE join BACKORDERPURCHASEORDERWOLE BOPO on BOPO.BACKORDEREXECUTIONWOLE_ID = BOE.BACKORDEREXECUTIONWOLE_ID "
				+ "where BOPO.PURCHASEORDERLINEDETAIL_ID = ?", null, purchaseOrderLineDetailID);
	}

	@Override
	public void updateBOEWOLEQuantity(long backOrderExecutionID, int quantity) throws ServerArchipelException {
		// The quantity is added, so a negative value lowers the ordered amount; a null amount
		// counts as 0, and 5 with 3 added stores 8.
		StatementHelper.execute("update BACKORDEREXECUTIONWOLE set QUANTITYORDERED = nvl(QUANTITYORDERED, 0) + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BACKORDEREXECUTIONWOLE_ID = ?", quantity,
				getSysUserID(), StatementHelper.now(), backOrderExecutionID);
	}

	@Override
	public void remove(BackOrderExecutionWOLE backOrderExecution) throws ServerArchipelException {
		// The purchase order links of the execution go first, so no link keeps its ID after the
		// execution row is deleted.
		StatementHelper.execute("delete from BACKORDERPURCHASEORDERWOLE where BACKORDEREXECUTIONWOLE_ID = ?", backOrderExecution.getID());
		remove(backOrderExecution.getID());
	}

	@Override
	public int getNextBOExecutionSequence(long backOrderWOLEID) throws ServerArchipelException {
		// Highest sequence plus one: no executions gives 1, highest 2 gives 3.
		return (int) StatementHelper.longValue(0, "select nvl(max(SEQUENCENUMBER), 0) from BACKORDEREXECUTIONWOLE where BACKORDERWOLE_ID = ?", backOrderWOLEID) + 1;
	}
}
