/*
 * Stores and reads cart types in the CARTTYPE table through JDBC prepared statements. The
 * constructor builds the insert, update, load and delete SQL, which create, store and loadInfo
 * then fill and run. The three collection queries build their own statement in select. bindValues
 * writes the shared columns in one fixed order for both insert and update, and read maps the
 * SELECT column order back onto a CartType. The active flag is kept as 'Y' or 'N'.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.CartType;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the cart types (CARTTYPE: code, description, volume, active).
 */
@Repository
public final class PDCartType extends PersistenceDelegate<CartType> implements IPDCartType {

	/**
	 * read() takes these columns by position, so adding or reordering a column here means changing
	 * read() as well.
	 */
	private static final String SELECT = "select CARTTYPE_ID, CODE, DESCRIPTION, VOLUME, ACTIVE, SYSTEMUSER_ID, TIMESTAMP from CARTTYPE ";

	public PDCartType() {
		// This statement has seven placeholders: the ID at 1, then the six columns that bindValues
		// binds in the same order from index 2.
		CREATE = "insert into CARTTYPE (CARTTYPE_ID, CODE, DESCRIPTION, VOLUME, ACTIVE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		// The ID is the last placeholder, so store binds the six values from index 1 and puts the
		// ID at index 7.
		STORE = "update CARTTYPE set CODE = ?, DESCRIPTION = ?, VOLUME = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CARTTYPE_ID = ?";
		LOAD = SELECT + "where CARTTYPE_ID = ?";
		REMOVE = "delete from CARTTYPE where CARTTYPE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Volume has no column mapping; for it and for any unknown property the result is null.
		if ("id".equals(property)) return "CARTTYPE_ID";
		if ("code".equals(property)) return "CODE";
		if ("description".equals(property)) return "DESCRIPTION";
		if ("active".equals(property)) return "ACTIVE";
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, CartType type, long sysUserID) throws Exception {
		// The type only gets the new ID after the insert has run, so if execute throws, the type
		// keeps its previous ID.
		long id = getTableNextID(Transaction.getConnection(), "CARTTYPE");
		stmt.setLong(1, id);
		bindValues(stmt, 2, type, sysUserID);
		stmt.execute();
		type.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CartType type, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, type, sysUserID);
		stmt.setLong(index, type.getID());
		// No updated row means the ID is not in the table; this reports the same NO_DATA_FOUND
		// code that loadInfo uses.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the next free index. Starting at 2 it binds 2 to 7 and returns 8. Starting at 1 it
	 * returns 7, where store binds the ID. The timestamp is this JVM's clock.
	 */
	private static int bindValues(PreparedStatement stmt, int index, CartType type, long sysUserID) throws SQLException {
		stmt.setString(index++, type.getCode());
		stmt.setString(index++, type.getDescription());
		stmt.setDouble(index++, type.getVolume());
		stmt.setString(index++, type.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CartType type) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, type.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, type);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static CartType read(ResultSet rs, CartType type) throws SQLException {
		type.setID(rs.getLong(1));
		type.setCode(rs.getString(2));
		type.setDescription(rs.getString(3));
		type.setVolume(rs.getDouble(4));
		// Any value other than "Y", including null, reads as inactive.
		type.setActive("Y".equals(rs.getString(5)));
		type.setSystemUserID(rs.getLong(6));
		type.setTimestamp(rs.getTimestamp(7));
		return type;
	}

	@Override
	public ArrayList<CartType> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return select(sc, false);
	}

	@Override
	public ArrayList<CartType> getAllCartTypesForComboBox(SelectionCriteria sc) throws ServerArchipelException {
		// This is the only one of the three queries that restricts the result to active types.
		return select(sc, true);
	}

	@Override
	public ArrayList<CartType> getCollectionForCartsTable(SelectionCriteria sc) throws ServerArchipelException {
		return select(sc, false);
	}

	private ArrayList<CartType> select(SelectionCriteria sc, boolean onlyActive) throws ServerArchipelException {
		ArrayList<CartType> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			// "0 = 0" is always true, so " and ..." can always be appended. With no criteria and
			// onlyActive false the statement ends "where 0 = 0 order by CODE".
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where " + (onlyActive ? "ACTIVE = 'Y'" : "0 = 0")
					+ (sqlWhere == null ? "" : " and " + sqlWhere) + " order by CODE");
			// Criteria values are bound only when getSQLWhere produced a clause with placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CartType()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
