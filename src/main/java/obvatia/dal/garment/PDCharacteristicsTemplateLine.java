/*
 * Stores the lines of characteristics templates, each placing one characteristic at a sequence
 * number within one template. create and store share bindValues, which writes everything after the
 * ID, and read maps a row back in COLUMNS order. getCollection returns the lines matching
 * selection criteria, ordered by template and then by sequence number.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Characteristic;
import obvatia.bl.garment.CharacteristicsTemplate;
import obvatia.bl.garment.CharacteristicsTemplateLine;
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
 * Persistence delegate for the lines of the characteristics templates (CHARACTERISTICSTEMPLATELINE).
 */
@Repository
public final class PDCharacteristicsTemplateLine extends PersistenceDelegate<CharacteristicsTemplateLine> implements IPDCharacteristicsTemplateLine {

	private static final String COLUMNS = "CHARACTERISTICSTEMPLATELINE_ID, CHARACTERISTICSTEMPLATE_ID, CHARACTERISTIC_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP";

	public PDCharacteristicsTemplateLine() {
		// Six placeholders, one per column.
		CREATE = "insert into CHARACTERISTICSTEMPLATELINE (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from CHARACTERISTICSTEMPLATELINE where CHARACTERISTICSTEMPLATELINE_ID = ?";
		// The same columns bindValues writes, with the line's ID last as parameter 6.
		STORE = "update CHARACTERISTICSTEMPLATELINE set CHARACTERISTICSTEMPLATE_ID = ?, CHARACTERISTIC_ID = ?, SEQUENCENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHARACTERISTICSTEMPLATELINE_ID = ?";
		REMOVE = "delete from CHARACTERISTICSTEMPLATELINE where CHARACTERISTICSTEMPLATELINE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CharacteristicsTemplateLine po, long sysUserID) throws Exception {
		// The new ID is bound at 1 and returned; the values follow from 2.
		long id = getTableNextID("CHARACTERISTICSTEMPLATELINE");
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CharacteristicsTemplateLine po, long sysUserID) throws Exception {
		// bindValues returns 6, where the line's ID goes.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows is reported as an SQLException with vendor code NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, CharacteristicsTemplateLine po, long sysUserID) throws SQLException {
		// Both template and characteristic are dereferenced, so each must be set; only their IDs
		// are stored.
		stmt.setLong(index++, po.getCharacteristicsTemplate().getID());
		stmt.setLong(index++, po.getCharacteristic().getID());
		stmt.setInt(index++, po.getSequenceNumber());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP records the time of writing.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CharacteristicsTemplateLine po) throws Exception {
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
	private static CharacteristicsTemplateLine read(ResultSet rs, CharacteristicsTemplateLine po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Template and characteristic are stubs holding only the IDs read.
		po.setCharacteristicsTemplate(new CharacteristicsTemplate(rs.getLong(index++)));
		po.setCharacteristic(new Characteristic(rs.getLong(index++)));
		po.setSequenceNumber(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CharacteristicsTemplateLine> al = new ArrayList<CharacteristicsTemplateLine>();
		// With no criteria the where clause is left out and every line is returned.
		String sqlWhere = getSQLWhere(sc);
		try {
			stmt = con.prepareStatement("select " + COLUMNS + " from CHARACTERISTICSTEMPLATELINE" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CHARACTERISTICSTEMPLATE_ID, SEQUENCENUMBER");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CharacteristicsTemplateLine()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
