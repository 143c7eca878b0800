/*
 * Stores mail documents in EMAILDOCUMENT: sender, recipients, subject, body, source and status,
 * with optional links to a plant, a customer link and an e-mail setting. COLUMNS feeds every SQL
 * string, and bind and read walk it in the same order, so create, store, load and the list query
 * stay aligned by index. Missing or unsaved links are written as NULL and read back as null.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.EmailDocument;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.customer.CustomerLink;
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
 * PersistenceDelegate for the mails waiting to be sent (EMAILDOCUMENT), such as the notifications
 * of contacts to the web users who made them.
 */
@Repository
public final class PDEmailDocument extends PersistenceDelegate<EmailDocument> implements IPDEmailDocument {

	/**
	 * Order matters: bind writes and read reads in exactly this order, so a new column must go
	 * here and into both methods at the same position.
	 */
	private static final String COLUMNS = "PLANT_ID, CUSTOMER_LINK_ID, EMAILSETTING_ID, FROMADDRESS, TOADDRESS, CCADDRESS, BCCADDRESS, SUBJECT, BODY, SOURCE,"
			+ " STATUS, SYSTEMUSER_ID, TIMESTAMP";

	private static final String SELECT = "select EMAILDOCUMENT_ID, " + COLUMNS + " from EMAILDOCUMENT ";

	public PDEmailDocument() {
		// There are 14 placeholders: the ID plus the 13 columns.
		CREATE = "insert into EMAILDOCUMENT (EMAILDOCUMENT_ID, " + COLUMNS + ") values (" + getParams(14) + ")";
		LOAD = SELECT + "where EMAILDOCUMENT_ID = ?";
		// Each comma becomes " = ?," and a final " = ?" closes TIMESTAMP, giving "PLANT_ID = ?,
		// CUSTOMER_LINK_ID = ?, ... TIMESTAMP = ?". The ID in the where clause is placeholder 14.
		STORE = "update EMAILDOCUMENT set " + COLUMNS.replace(",", " = ?,") + " = ? where EMAILDOCUMENT_ID = ?";
		REMOVE = "delete from EMAILDOCUMENT where EMAILDOCUMENT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, EmailDocument po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EMAILDOCUMENT");
		po.setID(id);
		stmt.setLong(1, id);
		// Starting at 2 puts PLANT_ID right after the ID and TIMESTAMP at 14. The index that bind
		// returns, 15, is not needed.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmailDocument po, long sysUserID) throws Exception {
		// Starting at 1, bind fills placeholders 1 to 13 and returns 14, the placeholder of the
		// where clause.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Every create and store writes sysUserID and the current time as the last writer, and the
	 * method returns the next free index.
	 */
	private static int bind(PreparedStatement stmt, EmailDocument po, int index, long sysUserID) throws SQLException {
		index = bindID(stmt, index, po.getPlant());
		index = bindID(stmt, index, po.getCustomerLink());
		index = bindID(stmt, index, po.getEmailSetting());
		stmt.setString(index++, po.getFromAddress());
		stmt.setString(index++, po.getToAddress());
		stmt.setString(index++, po.getCcAddress());
		stmt.setString(index++, po.getBccAddress());
		stmt.setString(index++, po.getSubject());
		stmt.setString(index++, po.getBody());
		stmt.setString(index++, po.getSource());
		stmt.setInt(index++, po.getStatus());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static int bindID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing object, or one with ID 0 or below, is written as NULL instead of its ID.
		if (po != null && po.getID() > 0)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmailDocument po) throws Exception {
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

	private static EmailDocument read(ResultSet rs, EmailDocument po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		// getLong returns 0 for both NULL and ID 0, so wasNull tells them apart. NULL becomes no
		// object; otherwise the object holds only the ID.
		po.setPlant(rs.wasNull() ? null : new Plant(id));
		id = rs.getLong(index++);
		po.setCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
		id = rs.getLong(index++);
		po.setEmailSetting(rs.wasNull() ? null : new EmailSetting(id));
		po.setFromAddress(rs.getString(index++));
		po.setToAddress(rs.getString(index++));
		po.setCcAddress(rs.getString(index++));
		po.setBccAddress(rs.getString(index++));
		po.setSubject(rs.getString(index++));
		po.setBody(rs.getString(index++));
		po.setSource(rs.getString(index++));
		po.setStatus(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList<EmailDocument> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<EmailDocument> al = new ArrayList<EmailDocument>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the list holds every document, lowest ID first.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by EMAILDOCUMENT_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new EmailDocument()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
