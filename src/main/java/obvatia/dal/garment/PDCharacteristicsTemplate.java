/*
 * Stores characteristics templates, each a code and description for one dialog, and finds them by
 * criteria or by code and dialog. create and store bind through bindValues, and read maps rows
 * back in COLUMNS order. Both query methods go through the private select, which puts its own
 * leading parameters ahead of those of the selection criteria.
 */
package obvatia.dal.garment;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.garment.CharacteristicsTemplate;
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
 * Persistence delegate for the characteristics templates of the dialogs (CHARACTERISTICSTEMPLATE).
 */
@Repository
public final class PDCharacteristicsTemplate extends PersistenceDelegate<CharacteristicsTemplate> implements IPDCharacteristicsTemplate {

	private static final String COLUMNS = "CHARACTERISTICSTEMPLATE_ID, CODE, DESCRIPTION, DIALOG_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDCharacteristicsTemplate() {
		// Six placeholders: the ID and the five bound values.
		CREATE = "insert into CHARACTERISTICSTEMPLATE (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from CHARACTERISTICSTEMPLATE where CHARACTERISTICSTEMPLATE_ID = ?";
		STORE = "update CHARACTERISTICSTEMPLATE set CODE = ?, DESCRIPTION = ?, DIALOG_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHARACTERISTICSTEMPLATE_ID = ?";
		REMOVE = "delete from CHARACTERISTICSTEMPLATE where CHARACTERISTICSTEMPLATE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CharacteristicsTemplate po, long sysUserID) throws Exception {
		// The new ID is bound as parameter 1 and returned; bindValues fills 2 to 6.
		long id = getTableNextID("CHARACTERISTICSTEMPLATE");
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CharacteristicsTemplate po, long sysUserID) throws Exception {
		// bindValues returns 6, the place of the ID in STORE's where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows is reported as an SQLException with vendor code NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, CharacteristicsTemplate po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		// getDialog() is dereferenced, so a template must have a dialog before it is written.
		stmt.setLong(index++, po.getDialog().getID());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is the time of writing, not the object's own.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CharacteristicsTemplate po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static CharacteristicsTemplate read(ResultSet rs, CharacteristicsTemplate po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		// The dialog is a stub with only its ID.
		po.setDialog(new Dialogs(rs.getLong(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// No leading values are passed, so the criteria's parameters start at 1; rows come ordered
		// by code.
		return select("select " + COLUMNS + " from CHARACTERISTICSTEMPLATE" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE", sc);
	}

	/**
	 * The template of the code in the dialog; null when the dialog has none.
	 */
	@Override
	public CharacteristicsTemplate getCharacteristicsTemplateForCodeAndDialog(String code, long dialogID) throws ServerArchipelException {
		// Code and dialog are bound as the leading values, and no criteria are passed.
		ArrayList<CharacteristicsTemplate> al = select("select " + COLUMNS + " from CHARACTERISTICSTEMPLATE where CODE = ? and DIALOG_ID = ?", null, code, dialogID);
		// No row gives null; with several, the first returned is taken, and the statement sets no
		// order.
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given values, then the
	 * conditions of the criteria), read as COLUMNS.
	 */
	private ArrayList<CharacteristicsTemplate> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CharacteristicsTemplate> al = new ArrayList<CharacteristicsTemplate>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			// Criteria parameters follow the leading values: with code and dialog at 1 and 2 they
			// start at 3.
			doBindVariables(values.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CharacteristicsTemplate()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
