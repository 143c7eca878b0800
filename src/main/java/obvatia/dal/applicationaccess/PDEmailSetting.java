/*
 * Stores e-mail settings in EMAILSETTING: for a document type, the sender account, copy addresses,
 * subject, body and a delay, tied to a plant, a business unit or neither. COLUMNS feeds every SQL
 * string, and bind and read follow it index by index, so the inherited create, store, load and
 * list paths stay aligned. getDBColumnByProperty maps the one criteria property whose name differs
 * from its column.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the e-mail settings of the plants and business units per document type
 * (EMAILSETTING); ABSEmailUtil reads them through genericGetAll with the conditions PLANT_ID and
 * documentType.
 */
@Repository
public final class PDEmailSetting extends PersistenceDelegate<EmailSetting> {

	/**
	 * There are 11 columns. bind and read use this same order, so a new column must go into both
	 * at the same position.
	 */
	private static final String COLUMNS = "PLANT_ID, BUSINESSUNIT_ID, DOCUMENTTYPE, FROMACCOUNT, TOCC, TOBCC, SUBJECT, BODY, DELAY, SYSTEMUSER_ID, TIMESTAMP";

	private static final String SELECT = "select EMAILSETTING_ID, " + COLUMNS + " from EMAILSETTING ";

	public PDEmailSetting() {
		// There are 12 placeholders: the ID plus the 11 columns.
		CREATE = "insert into EMAILSETTING (EMAILSETTING_ID, " + COLUMNS + ") values (" + getParams(12) + ")";
		LOAD = SELECT + "where EMAILSETTING_ID = ?";
		// This becomes "PLANT_ID = ?, BUSINESSUNIT_ID = ?, ... TIMESTAMP = ?", so the ID in the
		// where clause is placeholder 12.
		STORE = "update EMAILSETTING set " + COLUMNS.replace(",", " = ?,") + " = ? where EMAILSETTING_ID = ?";
		REMOVE = "delete from EMAILSETTING where EMAILSETTING_ID = ?";
		// Locks the row with for update while reading its last writer and time.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from EMAILSETTING where EMAILSETTING_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, EmailSetting po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EMAILSETTING");
		po.setID(id);
		stmt.setLong(1, id);
		// Starting at 2, bind puts TIMESTAMP at 12 and returns 13, which is unused.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmailSetting po, long sysUserID) throws Exception {
		// Starting at 1, bind fills placeholders 1 to 11 and returns 12 for the ID.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, EmailSetting po, int index, long sysUserID) throws SQLException {
		// A setting with no plant or business unit, or with unsaved ones, gets NULL in those
		// columns.
		index = bindID(stmt, index, po.getPlant());
		index = bindID(stmt, index, po.getBusinessUnit());
		stmt.setInt(index++, po.getDocumentType());
		stmt.setString(index++, po.getFromAccount());
		stmt.setString(index++, po.getToCC());
		stmt.setString(index++, po.getToBCC());
		stmt.setString(index++, po.getSubject());
		stmt.setString(index++, po.getBody());
		stmt.setLong(index++, po.getDelay());
		stmt.setLong(index++, sysUserID);
		// sysUserID and the current time are written as the last writer on every create and store.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static int bindID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A null object, or one with ID 0 or below, is written as NULL.
		if (po != null && po.getID() > 0)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmailSetting po) throws Exception {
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

	private static EmailSetting read(ResultSet rs, EmailSetting po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		// Calling wasNull after each getLong keeps a NULL link from becoming an object with ID 0.
		po.setPlant(rs.wasNull() ? null : new Plant(id));
		id = rs.getLong(index++);
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		po.setDocumentType(rs.getInt(index++));
		po.setFromAccount(rs.getString(index++));
		po.setToCC(rs.getString(index++));
		po.setToBCC(rs.getString(index++));
		po.setSubject(rs.getString(index++));
		po.setBody(rs.getString(index++));
		po.setDelay(rs.getLong(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList<EmailSetting> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<EmailSetting> al = new ArrayList<EmailSetting>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every setting is listed, ordered by ID.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by EMAILSETTING_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new EmailSetting()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The properties of the criteria are the columns, except documentType (DOCUMENTTYPE). */
	@Override
	public String getDBColumnByProperty(String property) {
		// Any other name, PLANT_ID for example, is used exactly as written.
		return "documentType".equals(property) ? "DOCUMENTTYPE" : property;
	}
}
