/*
 * Moves predefined values of characteristics to and from their table with positional SQL built
 * from one column list. create and store share bindValues, which writes everything after the ID,
 * and read maps a row back in the same order. getCollection returns the rows matching selection
 * criteria, grouped by characteristic and ordered by sequence number.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Characteristic;
import obvatia.bl.garment.CharacteristicPredefValue;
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
 * Persistence delegate for the predefined values of the characteristics (CHARACTERISTICPREDEFVALUE).
 */
@Repository
public final class PDCharacteristicPredefValue extends PersistenceDelegate<CharacteristicPredefValue> implements IPDCharacteristicPredefValue {

	/**
	 * CREATE, LOAD and read follow this order; STORE repeats the same columns after the ID by
	 * hand.
	 */
	private static final String COLUMNS = "CHARACTERISTICPREDEFVALUE_ID, CHARACTERISTIC_ID, SEQUENCENUMBER, NUMBERVALUE, STRINGVALUE, DEFAULTVALUE, SYSTEMUSER_ID, TIMESTAMP";

	public PDCharacteristicPredefValue() {
		// Eight placeholders, one per column.
		CREATE = "insert into CHARACTERISTICPREDEFVALUE (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from CHARACTERISTICPREDEFVALUE where CHARACTERISTICPREDEFVALUE_ID = ?";
		STORE = "update CHARACTERISTICPREDEFVALUE set CHARACTERISTIC_ID = ?, SEQUENCENUMBER = ?, NUMBERVALUE = ?, STRINGVALUE = ?, DEFAULTVALUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHARACTERISTICPREDEFVALUE_ID = ?";
		REMOVE = "delete from CHARACTERISTICPREDEFVALUE where CHARACTERISTICPREDEFVALUE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CharacteristicPredefValue po, long sysUserID) throws Exception {
		// A new ID is taken from the table's ID source, bound first and returned; bindValues fills
		// parameters 2 to 8.
		long id = getTableNextID("CHARACTERISTICPREDEFVALUE");
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CharacteristicPredefValue po, long sysUserID) throws Exception {
		// bindValues ends at 8, where the ID of the where clause goes.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// An update that matches no row is reported as an SQLException with vendor code
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, CharacteristicPredefValue po, long sysUserID) throws SQLException {
		// getCharacteristic() is dereferenced, so a value must belong to a characteristic before
		// it is written.
		stmt.setLong(index++, po.getCharacteristic().getID());
		stmt.setInt(index++, po.getSequenceNumber());
		stmt.setObject(index++, po.getNumberValue());
		stmt.setString(index++, po.getStringValue());
		stmt.setString(index++, po.isDefaultValue() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is the time of writing.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CharacteristicPredefValue po) throws Exception {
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
	private static CharacteristicPredefValue read(ResultSet rs, CharacteristicPredefValue po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Only the characteristic's ID is read, so the Characteristic is a stub holding it.
		po.setCharacteristic(new Characteristic(rs.getLong(index++)));
		po.setSequenceNumber(rs.getInt(index++));
		double numberValue = rs.getDouble(index++);
		// wasNull keeps a NULL number as null instead of 0.0.
		po.setNumberValue(rs.wasNull() ? null : Double.valueOf(numberValue));
		po.setStringValue(rs.getString(index++));
		po.setDefaultValue("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CharacteristicPredefValue> al = new ArrayList<CharacteristicPredefValue>();
		// Criteria, when present, become the where clause, and their parameters are bound after
		// the statement is prepared.
		String sqlWhere = getSQLWhere(sc);
		try {
			stmt = con.prepareStatement("select " + COLUMNS + " from CHARACTERISTICPREDEFVALUE" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CHARACTERISTIC_ID, SEQUENCENUMBER");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CharacteristicPredefValue()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
