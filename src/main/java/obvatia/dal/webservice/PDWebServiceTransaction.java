/*
 * Stores and reads web service transaction records in the WEBSERVICETRANSACTION table through
 * JDBC. The constructor fills the inherited statement fields with the SQL from the private static
 * builders. create, store and loadInfo receive a prepared statement and bind parameters in the
 * column order of those strings, so each SQL string and its binding code must change together.
 * getCollection and removeTransactionRequest take a connection from Transaction and run their own
 * statements. Inserts and updates run only when the BDE module is present or the company short
 * name matches the BDE customer code.
 */
package obvatia.dal.webservice;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.webservice.WebServiceTransaction;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDWebServiceTransaction extends PersistenceDelegate<WebServiceTransaction> implements IPDWebServiceTransaction {
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * Each SQL string assigned here fixes the parameter positions that createOrStore and loadInfo
	 * bind, so column order must stay in step with that code.
	 */
	public PDWebServiceTransaction() {
		CREATE 					= getSQLInsert();
		STORE  					= getSQLUpdate();
		REMOVE 					= getSQLDelete();
		LOAD   					= getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO 	= getLockAndGetUpdateInfo();
	}

	@Override
	public ArrayList<WebServiceTransaction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Only the result set and statement are closed in the finally block; the connection is not
		// closed here.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WebServiceTransaction> al = null;
		try {
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			// The select-all query ends in "where 0=0", so any criteria can be appended with AND;
			// a null clause means no filter and nothing to bind.
			if(sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement( sqlStatement );
			if(sqlWhere != null ) {
				doBindVariables(stmt,sc);
			}
			rs = stmt.executeQuery();
			// The fetch size only sets the list's starting capacity; it may be 0, and the list
			// still grows as rows are added.
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				long id = rs.getLong(1);
				// The index is moved to 2 because column 1, the id, was read just above.
				int index = 1;
				index++;
				final WebServiceTransaction webservicetransaction = new WebServiceTransaction(id);
				webservicetransaction.setTableName(rs.getString(index++));
				webservicetransaction.setWebservicetype(rs.getString(index++));
				webservicetransaction.setRecordID(rs.getLong(index++));
				webservicetransaction.setScanId(rs.getLong(index++));
				webservicetransaction.setSystemUserID(rs.getLong(index++));
				webservicetransaction.setTimestamp(rs.getTimestamp(index++));
				al.add(webservicetransaction);
			}
		} catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs,stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WebServiceTransaction po) throws Exception {
		// The statement is expected to be the single-record select, whose only parameter is the
		// record id.
		int index = 1;
		ResultSet rs = null;
		try {
			final WebServiceTransaction webservicetransaction = po;
			stmt.setLong(1, webservicetransaction.getID());
			rs = stmt.executeQuery();
			// A missing row is raised as an SQLException carrying NO_DATA_FOUND as its vendor
			// code.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Columns 2 to 7 map to table name, type, record id, scan id, user id and timestamp,
			// in the select's order.
			index = 2;
			webservicetransaction.setTableName(rs.getString(index++));
			webservicetransaction.setWebservicetype(rs.getString(index++));
			webservicetransaction.setRecordID(rs.getLong(index++));
			webservicetransaction.setScanId(rs.getLong(index++));
			webservicetransaction.setSystemUserID(rs.getLong(index++));
			webservicetransaction.setTimestamp(rs.getTimestamp(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Shared binding for insert and update. Create binds id at 1 and then TABLENAME,
	 * WEBSERVICETYPE, RECORD_ID, SCAN_ID, TIMESTAMP and SYSTEMUSER_ID at 2 to 7. Store binds the
	 * same six values at 1 to 6 and then the id at 7, matching the update's WHERE clause.
	 */
	public long createOrStore(final PreparedStatement stmt, final PersistentObject po, final long sysUserID, final boolean createOperation) throws Exception {
		final boolean hasBDE = systemSettingsAndModulesMgr.hasModule(ABSModules.BDE);
		final boolean isBDE = CustomerCode.BDE.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName());
		// Without the module and the customer code, nothing is written and 0 is returned.
		if (!hasBDE && !isBDE) {
			return 0;
		}
		long id = 0;
		int index = 1;
		final WebServiceTransaction webservicetransaction = (WebServiceTransaction)po;
		if (createOperation) {
			try {
				// A failure to get the next id is rethrown as an SQLException with a message from
				// the resource bundle.
				id = getTableNextID(Transaction.getConnection(), "WEBSERVICETRANSACTION");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			webservicetransaction.setID(id);
			stmt.setLong(1, webservicetransaction.getID());
			index++;
		}
		stmt.setString(index++, webservicetransaction.getTableName());
		stmt.setString(index++, webservicetransaction.getWebservicetype());
		stmt.setLong(index++, webservicetransaction.getRecordID());

		// A scan id of -1 means no scan and is written as SQL NULL.
		if(webservicetransaction.getScanId() != -1)
			stmt.setLong(index++, webservicetransaction.getScanId());
		else
			stmt.setString(index++, (String)null);

		// The stored timestamp is always the current server time, not a value taken from the
		// object.
		stmt.setTimestamp(index++,new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, sysUserID);
		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}
		final int rows = stmt.executeUpdate();
		// An update that touches no rows means the record is gone and is reported as
		// NO_DATA_FOUND.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// Returns the new id on create and 0 on store.
		return id;
	}

	@Override
	public long create(final PreparedStatement stmt, final WebServiceTransaction po, final long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(final PreparedStatement stmt, final WebServiceTransaction po, final long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	private static String getSQLSelectAll() {
		return "select WEBSERVICETRANSACTION_ID, TABLENAME, WEBSERVICETYPE, RECORD_ID, SCAN_ID, SYSTEMUSER_ID, TIMESTAMP" +
               " from WEBSERVICETRANSACTION where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		return "select WEBSERVICETRANSACTION_ID, TABLENAME, WEBSERVICETYPE, RECORD_ID, SCAN_ID, SYSTEMUSER_ID, TIMESTAMP" +
			   " from WEBSERVICETRANSACTION where WEBSERVICETRANSACTION_ID = ?";
	}

	/**
	 * getParams(7) supplies the value list for the seven listed columns; TIMESTAMP comes before
	 * SYSTEMUSER_ID here, unlike in the selects.
	 */
	private static String getSQLInsert() {
		return "insert into WEBSERVICETRANSACTION (WEBSERVICETRANSACTION_ID, TABLENAME, WEBSERVICETYPE, RECORD_ID, SCAN_ID, TIMESTAMP, SYSTEMUSER_ID )" +
			   " values ( " + getParams(7) + " )";
	}

	private static String getSQLUpdate() {
		return "update WEBSERVICETRANSACTION set TABLENAME = ?, WEBSERVICETYPE = ?, RECORD_ID = ? , SCAN_ID = ? , TIMESTAMP = ? , SYSTEMUSER_ID =? where WEBSERVICETRANSACTION_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from WEBSERVICETRANSACTION where WEBSERVICETRANSACTION_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// "for update" locks the row until the surrounding transaction ends.
		return "select SYSTEMUSER_ID, TIMESTAMP from WEBSERVICETRANSACTION where WEBSERVICETRANSACTION_ID = ? for update ";
	}

	@Override
	public void removeTransactionRequest(Timestamp transactionDate, boolean isIncludedelete) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Deletes every row older than the given time; when isIncludedelete is false, rows of
			// type 'D' are kept.
			String sqlStatement = "delete FROM WEBSERVICETRANSACTION WHERE TIMESTAMP < ? ";
			if (!isIncludedelete) {
				sqlStatement += " AND WEBSERVICETYPE <> 'D'";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setTimestamp(1,transactionDate);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch(Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	@Override
	public void updateScanID(long id, long newScanID) throws ServerArchipelException {
		updateColumn("WEBSERVICETRANSACTION","SCAN_ID",id,newScanID);
	}

}
