/*
 * The constructor sets the insert, load, update and delete strings. create, store and loadInfo
 * bind and run the prepared statement they are given, in those strings' placeholder order, and
 * read maps one row of COLUMNS onto an execution. Lists come from one select helper, fed either by
 * selection criteria or by fixed SQL with bound parameters.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderWOL;
import obvatia.bl.garment.BackOrderExecutionWOL;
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
 * Persistence delegate for BACKORDEREXECUTIONWOL rows: a part of the back order of a work order line (BACKORDERWOL) that a purchase
 * order executes, with its sequence in the back order, the quantity ordered for it and what of it is filled.
 */
@Repository
public final class PDBackOrderExecutionWOL extends PersistenceDelegate<BackOrderExecutionWOL> implements IPDBackOrderExecutionWOL {

	/**
	 * This order fixes the indexes read uses: ID 1, back order 2, sequence 3, ordered 4, filled 5,
	 * user 6, timestamp 7.
	 */
	private static final String COLUMNS = "BOE.BACKORDEREXECUTIONWOL_ID, BOE.BACKORDERWOL_ID, BOE.SEQUENCENUMBER, BOE.QUANTITYORDERED, BOE.QUANTITYFILLED, BOE.SYSTEMUSER_ID, "
			+ "BOE.TIMESTAMP";

	public PDBackOrderExecutionWOL() {
		// Seven placeholders, which create binds with the new ID first and the timestamp last.
		CREATE = "insert into BACKORDEREXECUTIONWOL (BACKORDEREXECUTIONWOL_ID, BACKORDERWOL_ID, SEQUENCENUMBER, QUANTITYORDERED, QUANTITYFILLED, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from BACKORDEREXECUTIONWOL BOE where BOE.BACKORDEREXECUTIONWOL_ID = ?";
		// The row ID is the last placeholder, so store binds it after the six values.
		STORE = "update BACKORDEREXECUTIONWOL set BACKORDERWOL_ID = ?, SEQUENCENUMBER = ?, QUANTITYORDERED = ?, QUANTITYFILLED = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where BACKORDEREXECUTIONWOL_ID = ?";
		REMOVE = "delete from BACKORDEREXECUTIONWOL where BACKORDEREXECUTIONWOL_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, BackOrderExecutionWOL po, long sysUserID) throws Exception {
		// The ID is taken before the insert and set on the execution, so the caller can use it at
		// once; it is also the result.
		long id = getTableNextID(Transaction.getConnection(), "BACKORDEREXECUTIONWOL");
		po.setID(id);
		StatementHelper.bind(stmt, 1, id, po.getBackOrderWOL(), po.getSequenceNumber(), po.getQuantityOrdered(), po.getQuantityFilled(), sysUserID,
				StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BackOrderExecutionWOL po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getBackOrderWOL(), po.getSequenceNumber(), po.getQuantityOrdered(), po.getQuantityFilled(), sysUserID,
				StatementHelper.now(), po.getID());
		// Zero rows updated means no execution has this ID; it is raised as the no-data-found SQL
		// error.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BackOrderExecutionWOL po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row raises the same no-data-found error as store.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * The back order is set as an ID-only reference; null numeric columns read as 0.
	 */
	private static BackOrderExecutionWOL read(ResultSet rs, BackOrderExecutionWOL po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setBackOrderWOL(new BackOrderWOL(rs.getLong(2)));
		po.setSequenceNumber(rs.getInt(3));
		po.setQuantityOrdered(rs.getInt(4));
		po.setQuantityFilled(rs.getInt(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return select("select " + COLUMNS + " from BACKORDEREXECUTIONWOL BOE", sc);
	}

	// the executions that the statement selects (COLUMNS, then the criteria's conditions), in their back order's sequence
	private ArrayList<BackOrderExecutionWOL> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BackOrderExecutionWOL> al = new ArrayList<>();
		try {
			// Criteria and parameters exclude each other: parameters are bound only when the
			// criteria give no where clause, so fixed SQL with its own where must come with null
			// criteria.
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			// Sorting by back order, then sequence, keeps each back order's executions together
			// and in order.
			stmt = Transaction.getConnection().prepareStatement(sql + (sqlWhere != null ? " where " + sqlWhere : "") + " order by BOE.BACKORDERWOL_ID, BOE.SEQUENCENUMBER");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			else
				StatementHelper.bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new BackOrderExecutionWOL()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two properties can appear in selection criteria; any other throws
		// IllegalArgumentException.
		if ("id".equals(property)) return "BOE.BACKORDEREXECUTIONWOL_ID";
		if ("backOrderWOL".equals(property)) return "BOE.BACKORDERWOL_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public List<BackOrderExecutionWOL> getBOExecutionsForPOLD(long purchaseOrderLineDetailID) throws ServerArchipelException {
		// The statement carries its own where, so the criteria are null and the detail ID is bound
		// as parameter 1.
		return select("select " + COLUMNS + " from BACKORDEREXECUTIONWOL BOE join BACKORDERPURCHASEORDERWOL BOPO on BOPO.BACKORDEREXECUTIONWOL_ID = BOE.BACKORDEREXECUTIONWOL_ID "
				+ "where BOPO.PURCHASEORDERLINEDETAIL_ID = ?", null, purchaseOrderLineDetailID);
	}

	@Override
	public void updateBOEWOLQuantity(long backOrderExecutionID, int quantity) throws ServerArchipelException {
		// Adds rather than sets, and a null amount counts as 0; for example 5 plus -2 stores 3.
		StatementHelper.execute("update BACKORDEREXECUTIONWOL set QUANTITYORDERED = nvl(QUANTITYORDERED, 0) + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BACKORDEREXECUTIONWOL_ID = ?", quantity,
				getSysUserID(), StatementHelper.now(), backOrderExecutionID);
	}

	@Override
	public void remove(BackOrderExecutionWOL backOrderExecution) throws ServerArchipelException {
		// Link rows that name the execution are deleted first, so none is left pointing at the
		// removed row.
		StatementHelper.execute("delete from BACKORDERPURCHASEORDERWOL where BACKORDEREXECUTIONWOL_ID = ?", backOrderExecution.getID());
		remove(backOrderExecution.getID());
	}

	@Override
	public int getNextBOExecutionSequence(long backOrderWOLID) throws ServerArchipelException {
		// A back order with no executions gets 1; one whose highest sequence is 3 gets 4.
		return (int) StatementHelper.longValue(0, "select nvl(max(SEQUENCENUMBER), 0) from BACKORDEREXECUTIONWOL where BACKORDERWOL_ID = ?", backOrderWOLID) + 1;
	}
}
