/*
 * Reads and writes characteristic rows through SQL that the constructor derives from one column
 * list, so insert, load, update and select share a single column order. create and store write the
 * entity's fields through bind, while loadInfo and the query methods map rows back through read.
 * Details are loaded separately by loadCharacteristicDetails: descriptions through the injected
 * description helper and predefined values through a direct query. The helper needs its table set
 * after injection, which initialize does.
 */
package obvatia.dal.garment;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.garment.Characteristic;
import obvatia.bl.garment.CharacteristicPredefValue;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the characteristics (CHARACTERISTIC), the flex fields of a dialog
 * (DIALOG_ID): code, data type (1 number, 2 text, 3 date, 5 a choice among predefined values),
 * length and decimals, whether they are active, mandatory and keep their value, the bounds and
 * default of a number, the default text, whether a date defaults to today, and a tool tip; with
 * their descriptions (CHARACTERISTIC_DESC) and predefined values (CHARACTERISTICPREDEFVALUE), as
 * PDDialogFlexFields reads them.
 */
@Repository
public final class PDCharacteristic extends PersistenceDelegate<Characteristic> implements IPDCharacteristic {

	/**
	 * Positions 1 to 17 here are what read expects; without the first entry this is also the order
	 * bind writes, so a new column must be added to both and to the count in CREATE.
	 */
	private static final String COLUMNS = "C.CHARACTERISTIC_ID, C.CODE, C.ACTIVE, C.DATATYPE, C.LENGTH, C.DECIMALS, C.MANDATORY, C.KEEPVALUE, C.MINVALUE,"
			+ " C.MAXVALUE, C.DEFNUMBERVALUE, C.DEFSTRINGVALUE, C.DEFDATEVALUE, C.DIALOG_ID, C.TOOLTIP, C.SYSTEMUSER_ID, C.TIMESTAMP";

	private static final String SELECT = "select " + COLUMNS + " from CHARACTERISTIC C ";

	private final DescriptionObjectPDHelper pdDescr;

	@Autowired
	public PDCharacteristic(DescriptionObjectPDHelper pdDescr) {
		this.pdDescr = pdDescr;
		// Drops the alias and the leading ID column, leaving the 16 columns from CODE to TIMESTAMP
		// that bind writes; the substring relies on COLUMNS starting with C.CHARACTERISTIC_ID.
		String columns = COLUMNS.replace("C.", "").substring("CHARACTERISTIC_ID, ".length());
		// Seventeen placeholders: the new ID, then the 16 bound values.
		CREATE = "insert into CHARACTERISTIC (CHARACTERISTIC_ID, " + columns + ") values (" + getParams(17) + ")";
		LOAD = SELECT + "where C.CHARACTERISTIC_ID = ?";
		// Turning each comma into "= ?," gives "CODE = ?, ACTIVE = ?, ..., TIMESTAMP = ?", so the
		// row ID is parameter 17.
		STORE = "update CHARACTERISTIC set " + columns.replace(",", " = ?,") + " = ? where CHARACTERISTIC_ID = ?";
		REMOVE = "delete from CHARACTERISTIC where CHARACTERISTIC_ID = ?";
		// Locks the row for the rest of the transaction while reading who last changed it and
		// when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CHARACTERISTIC where CHARACTERISTIC_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		// Runs once the helper has been injected, telling it the description table before any
		// loadDescriptions call.
		pdDescr.initialize("CHARACTERISTIC_DESC");
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Translates selection criteria properties into columns of the C alias; any other property
		// yields null.
		if ("id".equals(property)) return "C.CHARACTERISTIC_ID";
		if ("code".equals(property)) return "C.CODE";
		if ("active".equals(property)) return "C.ACTIVE";
		if ("datatype".equals(property)) return "C.DATATYPE";
		if ("dialog".equals(property)) return "C.DIALOG_ID";
		return null;
	}

	// ---------------------------------------------------------------- CRUD

	@Override
	public long create(PreparedStatement stmt, Characteristic po, long sysUserID) throws Exception {
		// The ID comes through the transaction's connection and is set on the entity, so the
		// caller's object carries its new ID.
		long id = getTableNextID(Transaction.getConnection(), "CHARACTERISTIC");
		po.setID(id);
		stmt.setLong(1, id);
		// Parameter 1 is the ID, so the values start at 2.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Characteristic po, long sysUserID) throws Exception {
		// bind returns the next free index, 17, which is the ID in the where clause.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the ID no longer exists, reported as an SQLException with vendor
		// code NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 16 columns after the ID in COLUMNS order, with booleans as "Y" or "N", and returns
	 * the index after the last; starting at 2 it returns 18.
	 */
	private static int bind(PreparedStatement stmt, Characteristic po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setInt(index++, po.getDatatype());
		stmt.setInt(index++, po.getLength());
		stmt.setInt(index++, po.getDecimals());
		stmt.setString(index++, po.isMandatory() ? "Y" : "N");
		stmt.setString(index++, po.getKeepValue() ? "Y" : "N");
		index = bindNumber(stmt, index, po.getMinValue());
		index = bindNumber(stmt, index, po.getMaxValue());
		index = bindNumber(stmt, index, po.getDefNumberValue());
		stmt.setString(index++, po.getDefStringValue());
		stmt.setString(index++, po.getDefDateValue() ? "Y" : "N");
		// Without a dialog, DIALOG_ID is written as NULL, which read turns back into a null
		// dialog.
		if (po.getDialog() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getDialog().getID());
		stmt.setString(index++, po.getTooltip());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP gets the time of writing, not the entity's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static int bindNumber(PreparedStatement stmt, int index, Double value) throws SQLException {
		// A null bound or default becomes SQL NULL rather than 0; the returned index lets calls
		// chain.
		if (value == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setDouble(index, value);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Characteristic po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static Double readNumber(ResultSet rs, int index) throws SQLException {
		// getDouble returns 0 for NULL, so wasNull is what keeps an empty value apart from a real
		// zero.
		double d = rs.getDouble(index);
		return rs.wasNull() ? null : d;
	}

	// reads the columns of COLUMNS into the characteristic
	private static Characteristic read(ResultSet rs, Characteristic po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setActive("Y".equals(rs.getString(3)));
		po.setDatatype(rs.getInt(4));
		po.setLength(rs.getInt(5));
		po.setDecimals(rs.getInt(6));
		po.setMandatory("Y".equals(rs.getString(7)));
		po.setKeepValue("Y".equals(rs.getString(8)));
		po.setMinValue(readNumber(rs, 9));
		po.setMaxValue(readNumber(rs, 10));
		po.setDefNumberValue(readNumber(rs, 11));
		po.setDefStringValue(rs.getString(12));
		po.setDefDateValue("Y".equals(rs.getString(13)));
		long dialogID = rs.getLong(14);
		// Only the dialog's ID is known, so the Dialogs object is a stub holding it.
		po.setDialog(rs.wasNull() ? null : new Dialogs(dialogID));
		po.setTooltip(rs.getString(15));
		po.setSystemUserID(rs.getLong(16));
		po.setTimestamp(rs.getTimestamp(17));
		return po;
	}

	/**
	 * Binds the values in order with setObject; an SQLException goes to
	 * ExceptionHandlerServer.handle, and if that returns, the rows read so far are returned.
	 */
	private ArrayList<Characteristic> select(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Characteristic> al = new ArrayList<Characteristic>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Characteristic()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Characteristic> al = new ArrayList<Characteristic>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria every characteristic is read; the result is always ordered by code.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by C.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Characteristic()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- details

	/** The descriptions and the predefined values of the characteristic. */
	@Override
	public void loadDetails(Characteristic po) throws ServerArchipelException {
		loadCharacteristicDetails(po, true);
	}

	@Override
	public void loadCharacteristicDetails(Characteristic characteristic, boolean loadDescriptions) throws ServerArchipelException {
		// Descriptions are optional, but the predefined values are always read again and replace
		// the current list.
		if (loadDescriptions)
			characteristic.setAllDescriptions(pdDescr.loadDescriptions(characteristic.getID()));
		characteristic.setCharacteristicsPredefValues(loadPredefValues(characteristic.getID()));
	}

	/** The predefined values of the characteristic, by sequence number. */
	private ArrayList<CharacteristicPredefValue> loadPredefValues(long characteristicID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CharacteristicPredefValue> values = new ArrayList<CharacteristicPredefValue>();
		try {
			// Values come back by sequence number, and the characteristic they belong to is not
			// set on them here.
			stmt = con.prepareStatement("select CPV.CHARACTERISTICPREDEFVALUE_ID, CPV.SEQUENCENUMBER, CPV.NUMBERVALUE, CPV.STRINGVALUE, CPV.DEFAULTVALUE,"
					+ " CPV.SYSTEMUSER_ID, CPV.TIMESTAMP from CHARACTERISTICPREDEFVALUE CPV where CPV.CHARACTERISTIC_ID = ? order by CPV.SEQUENCENUMBER");
			stmt.setLong(1, characteristicID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				CharacteristicPredefValue cpv = new CharacteristicPredefValue(rs.getLong(1));
				cpv.setSequenceNumber(rs.getInt(2));
				cpv.setNumberValue(readNumber(rs, 3));
				cpv.setStringValue(rs.getString(4));
				cpv.setDefaultValue("Y".equals(rs.getString(5)));
				cpv.setSystemUserID(rs.getLong(6));
				cpv.setTimestamp(rs.getTimestamp(7));
				values.add(cpv);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return values;
	}

	@Override
	public ArrayList<Characteristic> getAllFlexFieldsForDialog(long dialogID) throws ServerArchipelException {
		// Returns the dialog's characteristics by code, without descriptions or predefined values.
		return select(SELECT + "where C.DIALOG_ID = ? order by C.CODE", dialogID);
	}

	@Override
	public void loadAllForMultipleParents(Map<Long, Characteristic> characteristics) throws ServerArchipelException {
		// A null or empty map leaves nothing to load.
		if (characteristics == null || characteristics.isEmpty())
			return;
		List<Long> ids = new ArrayList<Long>(characteristics.keySet());
		// The map's keys are the IDs, bound in key-set order. Each row found is loaded with its
		// details, two more queries per characteristic, and replaces the map's entry. Keys with no
		// row keep their old value.
		for (Characteristic characteristic : select(SELECT + "where " + getEquivalentINStatement("C.CHARACTERISTIC_ID", ids, true), ids.toArray())) {
			loadDetails(characteristic);
			characteristics.put(characteristic.getID(), characteristic);
		}
	}
}
