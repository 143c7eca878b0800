package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Base of the delegates of a contract product's settings: one row per contract product in the settings table, keyed by
 * CONTRACTPRODUCT_ID, which is the settings object's ID. The settings of a new contract product have no row yet: they
 * load as their defaults, and storing them inserts the row (ProcessAddPLPCToContract loads the settings of the contract
 * product it creates, sets them and stores them).
 */
abstract class PDContractProductSettings<T extends PersistentObject> extends PersistenceDelegate<T> {

	private final String table;
	private final String[] columns;

	protected PDContractProductSettings(String table, String... columns) {
		this.table = table;
		this.columns = columns;
		String list = String.join(", ", columns);
		// Parameter order: the settings columns, then SYSTEMUSER_ID, TIMESTAMP and
		// CONTRACTPRODUCT_ID. STORE uses the same order, so bindAll serves both. One column gives
		// four placeholders.
		CREATE = "insert into " + table + " (" + list + ", SYSTEMUSER_ID, TIMESTAMP, CONTRACTPRODUCT_ID) values (" + getParams(columns.length + 3) + ")";
		// For IMAGECARE this builds "update CONTRACTPRODUCTIMAGECARE set IMAGECARE = ?,
		// SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ?".
		STORE = "update " + table + " set " + String.join(" = ?, ", columns) + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ?";
		LOAD = "select " + list + ", SYSTEMUSER_ID, TIMESTAMP from " + table + " where CONTRACTPRODUCT_ID = ?";
		REMOVE = "delete from " + table + " where CONTRACTPRODUCT_ID = ?";
	}

	/** Binds the settings columns in their order from the index on; returns the next index. */
	protected abstract int bind(PreparedStatement stmt, int index, T po) throws SQLException;

	/** Reads the settings columns in their order from the index on; returns the next index. */
	protected abstract int read(ResultSet rs, int index, T po) throws SQLException;

	protected abstract T newObject(long contractProductID);

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property) || "contractProduct".equals(property))
			return "CONTRACTPRODUCT_ID";
		// Properties match column names without regard to case, so "imageCare" finds IMAGECARE. A
		// property spelled differently from its column throws.
		for (String column : columns)
			if (column.equalsIgnoreCase(property))
				return column;
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private int bindAll(PreparedStatement stmt, T po, long sysUserID) throws SQLException {
		// bind starts at parameter 1, and its return value is where the three trailing parameters
		// go.
		int index = bind(stmt, 1, po);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, po.getID());
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, T po, long sysUserID) throws Exception {
		bindAll(stmt, po, sysUserID);
		stmt.execute();
		return po.getID();
	}

	/** Updates the row, or inserts it when the contract product has none yet. */
	@Override
	public void store(PreparedStatement stmt, T po, long sysUserID) throws Exception {
		bindAll(stmt, po, sysUserID);
		// When no row was updated, the contract product has no settings row yet, so the row is
		// inserted on the same connection and transaction.
		if (stmt.executeUpdate() > 0)
			return;
		// CREATE binds the same values in the same order as STORE, so create can fill the new
		// statement.
		PreparedStatement insert = stmt.getConnection().prepareStatement(CREATE);
		try {
			create(insert, po, sysUserID);
		} finally {
			DbUtils.close(insert);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, T po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// With no row, the object keeps its constructor defaults and nothing is thrown. Other
			// delegates fail with NO_DATA_FOUND in this case.
			if (rs.next()) {
				int index = read(rs, 1, po);
				po.setSystemUserID(rs.getLong(index++));
				// After read, index points at SYSTEMUSER_ID, and TIMESTAMP follows it.
				po.setTimestamp(rs.getTimestamp(index));
			}
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<Long> ids = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only IDs are collected here. Each object is loaded after this result set and
			// statement are closed, at one query per row.
			stmt = Transaction.getConnection().prepareStatement("select CONTRACTPRODUCT_ID from " + table + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by CONTRACTPRODUCT_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				ids.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		ArrayList<T> all = new ArrayList<T>();
		for (Long id : ids) {
			T po = newObject(id);
			load(po);
			all.add(po);
		}
		return all;
	}

	protected static String yn(boolean flag) {
		// This is the stored form of flags. The read side compares with "Y", so only true
		// round-trips as true.
		return flag ? "Y" : "N";
	}
}
