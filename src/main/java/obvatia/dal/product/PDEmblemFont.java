/*
 * Stores emblem fonts in EMBLEMFONT; the constructor sets the SQL texts of the PersistenceDelegate
 * base and the overrides bind their parameters. New IDs come from getTableNextID for the table.
 * loadInfo and getCollection share read for columns 2 to 5 and set the ID apart.
 */
package obvatia.dal.product;

import obvatia.bl.product.EmblemFont;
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
 * Persistence delegate for the fonts of emblems (EMBLEMFONT): a description and whether the font is active.
 */
@Repository
public final class PDEmblemFont extends PersistenceDelegate<EmblemFont> implements IPDEmblemFont {

	/**
	 * The ID is the first column, which is why read starts at column 2; the order here must match
	 * read and the insert's bindings.
	 */
	private static final String COLUMNS = "EMBLEMFONT_ID, DESCRIPTION, ACTIVE, SYSTEMUSER_ID, TIMESTAMP";

	public PDEmblemFont() {
		CREATE = "insert into EMBLEMFONT (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from EMBLEMFONT where EMBLEMFONT_ID = ?";
		STORE = "update EMBLEMFONT set DESCRIPTION = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EMBLEMFONT_ID = ?";
		REMOVE = "delete from EMBLEMFONT where EMBLEMFONT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, EmblemFont po, long sysUserID) throws Exception {
		// The ID is fetched before the insert and is set on the object only once executeUpdate has
		// run.
		long id = getTableNextID(Transaction.getConnection(), "EMBLEMFONT");
		stmt.setLong(1, id);
		stmt.setString(2, po.getDescription());
		stmt.setString(3, po.isActive() ? "Y" : "N");
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmblemFont po, long sysUserID) throws Exception {
		stmt.setString(1, po.getDescription());
		stmt.setString(2, po.isActive() ? "Y" : "N");
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		// The ID is bound last because it fills the where clause after the four set columns.
		stmt.setLong(5, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmblemFont po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row raises NO_DATA_FOUND instead of leaving the object unfilled.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void read(ResultSet rs, EmblemFont po) throws SQLException {
		po.setDescription(rs.getString(2));
		// Any value other than "N", null included, reads as active: a NULL ACTIVE column gives
		// true.
		po.setActive(!"N".equals(rs.getString(3)));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<EmblemFont> al = new ArrayList<EmblemFont>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// Without criteria no where clause is added and every font is returned, sorted by
			// description.
			stmt = con.prepareStatement("select " + COLUMNS + " from EMBLEMFONT" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by DESCRIPTION");
			// Variables are bound only when the criteria produced a where clause, since otherwise
			// the statement has no parameters.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				EmblemFont po = new EmblemFont();
				// The ID is read here because read skips column 1.
				po.setID(rs.getLong(1));
				read(rs, po);
				al.add(po);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
