/*
 * The constructor sets the insert, load, update and delete strings for link rows, and create,
 * store and loadInfo bind the given statement in their placeholder order. read turns a COLUMNS row
 * into a link whose detail and execution are ID-only references. getCollection lists the links
 * that match the selection criteria, in ID order.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.BackOrderPurchaseOrderWOL;
import obvatia.bl.garment.PurchaseOrderLineDetail;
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
 * Persistence delegate for BACKORDERPURCHASEORDERWOL rows: a purchase order line detail and the back order execution of
 * a work order line that it orders.
 */
@Repository
public final class PDBackOrderPurchaseOrderWOL extends PersistenceDelegate<BackOrderPurchaseOrderWOL> implements IPDBackOrderPurchaseOrderWOL {

	/**
	 * The column order fixes read's indexes: ID 1, detail 2, execution 3, user 4, timestamp 5.
	 */
	private static final String COLUMNS = "BOPO.BACKORDERPURCHASEORDERWOL_ID, BOPO.PURCHASEORDERLINEDETAIL_ID, BOPO.BACKORDEREXECUTIONWOL_ID, "
			+ "BOPO.SYSTEMUSER_ID, BOPO.TIMESTAMP";

	public PDBackOrderPurchaseOrderWOL() {
		// Five placeholders; create binds the new ID first and the timestamp last.
		CREATE = "insert into BACKORDERPURCHASEORDERWOL (BACKORDERPURCHASEORDERWOL_ID, PURCHASEORDERLINEDETAIL_ID, BACKORDEREXECUTIONWOL_ID, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from BACKORDERPURCHASEORDERWOL BOPO where BOPO.BACKORDERPURCHASEORDERWOL_ID = ?";
		STORE = "update BACKORDERPURCHASEORDERWOL set PURCHASEORDERLINEDETAIL_ID = ?, BACKORDEREXECUTIONWOL_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where BACKORDERPURCHASEORDERWOL_ID = ?";
		REMOVE = "delete from BACKORDERPURCHASEORDERWOL where BACKORDERPURCHASEORDERWOL_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, BackOrderPurchaseOrderWOL po, long sysUserID) throws Exception {
		// The new ID is set on the link before the insert runs and is also the result.
		long id = getTableNextID(Transaction.getConnection(), "BACKORDERPURCHASEORDERWOL");
		po.setID(id);
		StatementHelper.bind(stmt, 1, id, po.getPurchaseOrderLineDetail(), po.getBackOrderExecutionWOL(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BackOrderPurchaseOrderWOL po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getPurchaseOrderLineDetail(), po.getBackOrderExecutionWOL(), sysUserID, StatementHelper.now(), po.getID());
		// Zero rows updated means no link has this ID; it is raised as the no-data-found SQL
		// error.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BackOrderPurchaseOrderWOL po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row raises the same no-data-found error.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Null ID columns read as 0.
	 */
	private static BackOrderPurchaseOrderWOL read(ResultSet rs, BackOrderPurchaseOrderWOL po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPurchaseOrderLineDetail(new PurchaseOrderLineDetail(rs.getLong(2)));
		po.setBackOrderExecutionWOL(new BackOrderExecutionWOL(rs.getLong(3)));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BackOrderPurchaseOrderWOL> al = new ArrayList<>();
		try {
			// Parameters are bound only when the criteria give a where clause; without one, every
			// link is listed. SQL errors go to ExceptionHandlerServer.handle, and the rows read so
			// far are returned if it does not throw.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from BACKORDERPURCHASEORDERWOL BOPO"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by BOPO.BACKORDERPURCHASEORDERWOL_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new BackOrderPurchaseOrderWOL()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Criteria may use only these three properties; any other throws IllegalArgumentException.
		if ("id".equals(property)) return "BOPO.BACKORDERPURCHASEORDERWOL_ID";
		if ("purchaseOrderLineDetail".equals(property)) return "BOPO.PURCHASEORDERLINEDETAIL_ID";
		if ("backOrderExecutionWOL".equals(property)) return "BOPO.BACKORDEREXECUTIONWOL_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
