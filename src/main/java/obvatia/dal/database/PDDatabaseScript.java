/*
 * Stores DATABASESCRIPT rows through the SQL strings its constructor puts into the inherited
 * PersistenceDelegate fields, and runs a script's text as a stored call for an invoice. create and
 * store share bind, so both writes put the nine data columns in one order. read walks SELECT's
 * columns in that same order and is reused by getCollection and PDDatabaseScriptCustomer.
 */
package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.Reader;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence for database scripts (DATABASESCRIPT: code, description, the script text, the export file's name prefix and
 * extension, its store location and specific location), and the run of an invoice script.
 */
@Repository
public final class PDDatabaseScript extends PersistenceDelegate<DatabaseScript> implements IPDDatabaseScript {

	/**
	 * Column order here is the index order read uses, so a new column must be added to both; the
	 * trailing space lets callers append a where or join clause directly.
	 */
	static final String SELECT = "select DS.DATABASESCRIPT_ID, DS.CODE, DS.DESCRIPTION, DS.SCRIPT, DS.FILENAMEPREFIX, DS.FILENAMEEXTENSION,"
			+ " DS.STORELOCATION, DS.SPECIFICLOCATION, DS.SYSTEMUSER_ID, DS.TIMESTAMP from DATABASESCRIPT DS ";

	public PDDatabaseScript() {
		// Ten columns: the ID, which create binds first, then the nine values bind sets from index
		// 2.
		CREATE = "insert into DATABASESCRIPT (DATABASESCRIPT_ID, CODE, DESCRIPTION, SCRIPT, FILENAMEPREFIX, FILENAMEEXTENSION, STORELOCATION,"
				+ " SPECIFICLOCATION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = SELECT + "where DS.DATABASESCRIPT_ID = ?";
		// bind fills the nine set values from index 1 and returns 10, which store then uses for
		// the ID in the where clause.
		STORE = "update DATABASESCRIPT set CODE = ?, DESCRIPTION = ?, SCRIPT = ?, FILENAMEPREFIX = ?, FILENAMEEXTENSION = ?, STORELOCATION = ?,"
				+ " SPECIFICLOCATION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DATABASESCRIPT_ID = ?";
		REMOVE = "delete from DATABASESCRIPT where DATABASESCRIPT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DATABASESCRIPT where DATABASESCRIPT_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, DatabaseScript po, long sysUserID) throws Exception {
		// The ID is taken and set on po before the insert, so po keeps it even if execute fails.
		long id = getTableNextID(Transaction.getConnection(), "DATABASESCRIPT");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DatabaseScript po, long sysUserID) throws Exception {
		int index = bind(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the ID no longer exists; this is raised as an SQLException with
		// empty reason and state and the NO_DATA_FOUND error code, the same error loadInfo raises
		// for a missing row.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the nine data columns starting at index and returns the next free index: from 1 it
	 * returns 10, from 2 it returns 11.
	 */
	private int bind(PreparedStatement stmt, int index, DatabaseScript po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		// A null script becomes SQL NULL; otherwise the text is streamed as characters together
		// with its length.
		if (po.getScript() == null)
			stmt.setNull(index++, Types.CLOB);
		else
			stmt.setCharacterStream(index++, new StringReader(po.getScript()), po.getScript().length());
		stmt.setString(index++, po.getFileNamePrefix());
		stmt.setString(index++, po.getFileNameExtension());
		stmt.setInt(index++, po.getStoreLocation());
		stmt.setString(index++, po.getSpecificLocation());
		// The user and time stamp come from the argument and the clock, not from po, whose own
		// values stay unchanged.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DatabaseScript po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here; the statement is left to the caller.
			DbUtils.close(rs);
		}
	}

	/** Reads a row of SELECT into the script. */
	static DatabaseScript read(ResultSet rs, DatabaseScript po) throws Exception {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		// A null reader comes from an SQL NULL script; any non-null reader is handed to saveReader
		// and then closed.
		Reader reader = rs.getCharacterStream(index++);
		po.setScript(PersistenceDelegate.saveReader(reader));
		if (reader != null)
			reader.close();
		po.setFileNamePrefix(rs.getString(index++));
		po.setFileNameExtension(rs.getString(index++));
		po.setStoreLocation(rs.getInt(index++));
		po.setSpecificLocation(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList<DatabaseScript> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DatabaseScript> al = new ArrayList<DatabaseScript>();
		try {
			// A null where clause means no criteria, so nothing is bound and every script is
			// returned in code order; an empty table gives an empty list.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by DS.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new DatabaseScript()));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Runs the script's text as a call with five parameters: the invoice header ID and the language code in, the file
	 * content (CLOB), the return code (0 = success) and the status message out; returns those three in that order, as
	 * RunInvoiceDatabaseScripts reads them.
	 */
	@Override
	public List executeInvoiceScript(DatabaseScript databaseScript, long invoiceHeaderID, String languageCode) throws ServerArchipelException {
		CallableStatement stmt = null;
		List result = new ArrayList(3);
		try {
			// The stored script text is the call itself, so it must hold five placeholders in this
			// order: invoice header ID, language code, then CLOB, integer and varchar out
			// parameters.
			stmt = Transaction.getConnection().prepareCall(databaseScript.getScript());
			stmt.setLong(1, invoiceHeaderID);
			stmt.setString(2, languageCode);
			stmt.registerOutParameter(3, Types.CLOB);
			stmt.registerOutParameter(4, Types.INTEGER);
			stmt.registerOutParameter(5, Types.VARCHAR);
			stmt.execute();
			result.add(stmt.getClob(3));
			// JDBC getInt gives 0 for an SQL NULL, so a NULL return code reads the same as a 0.
			result.add(Integer.valueOf(stmt.getInt(4)));
			result.add(stmt.getString(5));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return result;
	}
}
