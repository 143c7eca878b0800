/*
 * Records in CONTACTTELESERVICES that a contact came in through Teleservices. Each row holds only
 * the contact's ID and who last wrote it, and when. The inherited create, load, store and remove
 * run the SQL set in the constructor and call the overrides here to bind and read.
 * existsContactTeleservices answers whether such a row exists without loading it.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactTeleservices;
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
 * PersistenceDelegate for the contacts that came from the Teleservices call centre
 * (CONTACTTELESERVICES, keyed by the contact's ID).
 */
@Repository
public final class PDContactTeleservices extends PersistenceDelegate<ContactTeleservices> implements IPDContactTeleservices {

	private static final String SELECT = "select CONTACT_ID, SYSTEMUSER_ID, TIMESTAMP from CONTACTTELESERVICES ";

	public PDContactTeleservices() {
		// No ID is generated. The key is the contact's own ID, so the object must carry it before
		// create.
		CREATE = "insert into CONTACTTELESERVICES (CONTACT_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(3) + ")";
		LOAD = SELECT + "where CONTACT_ID = ?";
		STORE = "update CONTACTTELESERVICES set SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTACT_ID = ?";
		REMOVE = "delete from CONTACTTELESERVICES where CONTACT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ContactTeleservices po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getID());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContactTeleservices po, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		// Zero rows updated means the contact has no record. The NO_DATA_FOUND code lets callers
		// tell this apart from other SQL errors.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContactTeleservices po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Column 1, the key, is already on the object, so reading starts at column 2.
			po.setSystemUserID(rs.getLong(2));
			po.setTimestamp(rs.getTimestamp(3));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList<ContactTeleservices> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContactTeleservices> al = new ArrayList<ContactTeleservices>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every record is returned, ordered by contact ID.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by CONTACT_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each list object is built from its row alone, with no further query.
				ContactTeleservices contactTeleservices = new ContactTeleservices(rs.getLong(1));
				contactTeleservices.setSystemUserID(rs.getLong(2));
				contactTeleservices.setTimestamp(rs.getTimestamp(3));
				al.add(contactTeleservices);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public boolean existsContactTeleservices(long contactID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// count(1) yields one row even when nothing matches, so the answer is whether the
			// count is above zero.
			stmt = Transaction.getConnection().prepareStatement("select count(1) from CONTACTTELESERVICES where CONTACT_ID = ?");
			stmt.setLong(1, contactID);
			rs = stmt.executeQuery();
			return rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This is reached only if handle returns instead of throwing. The caller then gets
			// false, the same as for a missing record.
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
