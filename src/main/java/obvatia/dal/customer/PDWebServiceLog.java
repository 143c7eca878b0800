/*
 * Persists web service log entries in the WEBSERVICELOG table. create and store share
 * createOrStore, which binds the same field sequence with the id first for an insert or last for
 * an update. getCollection builds a filtered query from criteria through getSQLWhere and
 * doBindVariables, with getDBColumnByProperty mapping property names to columns of alias A;
 * loadInfo reads a single row including the process link. getWebSrvLog finds the newest successful
 * entry for a message and application, and removeFromDate purges entries older than a number of
 * days.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.webservice.WebServiceProcess;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import org.springframework.stereotype.Repository;

@Repository
public final class PDWebServiceLog extends PersistenceDelegate<WebServiceLog> implements IPDWebServiceLog {

	public PDWebServiceLog() {		
		// Thirteen columns; createOrStore binds the new id at 1 and the twelve fields at 2 to 13.
		CREATE = 
			"insert into WEBSERVICELOG (webservicelog_id, requesttimestamp, messageid, transactiontype, function, application  "+ 
			", customer, webuser, data, returncode, code, message, webserviceprocess_id) "+
			"values ("+ getParams(13) +")";
		// The key is the thirteenth parameter, bound after the twelve fields when createOperation
		// is false.
		STORE = 
			"update WEBSERVICELOG set requesttimestamp = ?, messageid = ?, transactiontype = ?, function = ?,   application = ?"+
			", customer = ?, webuser = ?, data = ?, returncode = ?,   code = ?, message = ?, webserviceprocess_id = ?  "+
			"where webservicelog_id = ?";
		// webserviceprocess_id is column 13, the last one loadInfo reads.
		LOAD = 
			"select webservicelog_id, requesttimestamp, messageid, transactiontype, function, application  "+
			", customer, webuser, data, returncode, code  "+
			", message, webserviceprocess_id from WEBSERVICELOG where webservicelog_id = ? ";
		REMOVE = 
			"delete from WEBSERVICELOG where webservicelog_id = ? ";
	}

	/**
	 * Unlike LOAD, this select omits webserviceprocess_id, so listed entries never get a process
	 * set.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		ArrayList al = null;

		try {
			// The table goes by the alias A that getDBColumnByProperty names the criteria columns
			// with. Any criteria are appended with AND after where 0 = 0.
			String sqlStatement = 
					"select webservicelog_id, requesttimestamp, messageid, transactiontype, function, application  "+ 
					", customer, webuser, data, returncode, code  "+
					", message from WEBSERVICELOG A where 0 = 0 ";

			String sqlWhere = getSQLWhere(sc); 
			if (sqlWhere != null) sqlStatement += " AND " + sqlWhere;
			
			stmt = con.prepareStatement(sqlStatement);

			// doBindVariables is called only when a where clause was produced, the only
			// placeholders of the statement.
			if (sqlWhere != null) doBindVariables(stmt,sc);
			
			rs = stmt.executeQuery();
			Reader reader=null;
			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				long id = rs.getLong(1);
				int index = 2;
				WebServiceLog websrvLog = new WebServiceLog(id);
				websrvLog.setRequestTimestamp(rs.getTimestamp(index++));
				websrvLog.setMessageID(rs.getString(index++));
				websrvLog.setTransactionType(rs.getString(index++));
				websrvLog.setFunction(rs.getString(index++));
				websrvLog.setApplication(rs.getString(index++));
				websrvLog.setCustomer(rs.getString(index++));
				websrvLog.setWebUser(rs.getString(index++));
				// The data column is read as a character stream, turned into the stored value by
				// saveReader and closed before the next column is read.
				reader = rs.getCharacterStream(index++);
                websrvLog.setData(saveReader(reader));
                if (reader!=null) reader.close();
				websrvLog.setReturnCode(rs.getString(index++));
				websrvLog.setCode(rs.getString(index++));
				websrvLog.setMessage(rs.getString(index++));

				al.add(websrvLog);
			}
		}
		catch (SQLException|IOException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs,stmt);
		}
		return al;
	}

	/**
	 * index starts at 1 for the id parameter and is then 2, which is the first data column since
	 * column 1 repeats the known id.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, WebServiceLog po) throws Exception {
		ResultSet rs = null;
		try {
			int index = 1;
			WebServiceLog websrvLog = po;
			stmt.setLong(index++, websrvLog.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			websrvLog.setRequestTimestamp(rs.getTimestamp(index++));
			websrvLog.setMessageID(rs.getString(index++));
			websrvLog.setTransactionType(rs.getString(index++));
			websrvLog.setFunction(rs.getString(index++));
			websrvLog.setApplication(rs.getString(index++));
			websrvLog.setCustomer(rs.getString(index++));
			websrvLog.setWebUser(rs.getString(index++));
			Reader reader = rs.getCharacterStream(index++);
			websrvLog.setData(saveReader(reader));
			if (reader!=null) reader.close();
			websrvLog.setReturnCode(rs.getString(index++));
			websrvLog.setCode(rs.getString(index++));
			websrvLog.setMessage(rs.getString(index++));
			// getLong yields 0 for SQL NULL, so wasNull is what separates "no process" from a
			// process with id 0.
			long id = rs.getLong(index);
			if (rs.wasNull()) {
				websrvLog.setWebServiceProcess(null);
			} else {
				websrvLog.setWebServiceProcess(new WebServiceProcess(id));
			}
			
			
			
		} finally {
			DbUtils.close(rs);
		}
		
	}

	/**
	 * Rows are sorted newest first and only the first is taken, so the result is the latest entry
	 * with return code OK, fully loaded; both arguments must be non-null and are trimmed to match
	 * the trimmed values createOrStore writes.
	 */
	@Override
	public WebServiceLog getWebSrvLog(String messageID,String application) throws ServerArchipelException {
	
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = "SELECT WEBSERVICELOG_ID FROM WEBSERVICELOG WHERE MESSAGEID = ?  and APPLICATION = ? AND RETURNCODE ='OK'"+ 
					                  " ORDER BY"+
					                  "\tREQUESTTIMESTAMP DESC";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, messageID.trim());
			stmt.setString(2, application.trim());
			rs = stmt.executeQuery();
			
			// No successful entry for the pair yields null.
			if (!rs.next()) return null;
			
			WebServiceLog webSrvLog = new WebServiceLog(rs.getLong(1));
			load(webSrvLog);

			return webSrvLog;
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
		finally {
			DbUtils.close(rs,stmt);
		}

	}

	
	/**
	 * The running index keeps both statements aligned: insert puts id at 1 and fields at 2 to 13,
	 * update puts fields at 1 to 12 and the id at 13. Returns the new id, or 0 for an update.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, boolean createOperation) throws Exception {

		
		long id = 0;
		int index = 1;

		WebServiceLog websrvLog = (WebServiceLog) po;

		if (createOperation) {
			id = getTableNextID(Transaction.getConnection(),"WEBSERVICELOG");  
			stmt.setLong(index++, id);			
			po.setID(id);
		}
		
		
		stmt.setTimestamp(index++, websrvLog.getRequestTimestamp());		
		// Message id and application are required and trimmed, which getWebSrvLog relies on when
		// matching.
		stmt.setString(index++, websrvLog.getMessageID().trim());
		stmt.setString(index++, websrvLog.getTransactionType());
		stmt.setString(index++, websrvLog.getFunction());
		stmt.setString(index++, websrvLog.getApplication().trim());

		stmt.setString(index++, websrvLog.getCustomer());
		stmt.setString(index++, websrvLog.getWebUser());
		// A null data value is written as a single space; the stream length passed equals the
		// string length.
		String data = websrvLog.getData()!=null ? websrvLog.getData().substring(0) : " ";
		StringReader stringReader = new StringReader(data);
		int length = (data).length();
		stmt.setCharacterStream(index++, stringReader ,length);
		// The return code is cut to ten characters and a null becomes an empty string.
		stmt.setString(index++, trimToSize(websrvLog.getReturnCode() , 10));
		stmt.setString(index++, websrvLog.getCode());
		stmt.setString(index++, websrvLog.getMessage());
		// Without a process the column is set to SQL NULL, which loadInfo maps back to no process.
		if (websrvLog.getWebServiceProcess() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, websrvLog.getWebServiceProcess().getID());
		}
		
		
		
		if (!createOperation) stmt.setLong(index++, po.getID());
		int rows = stmt.executeUpdate();

		if (stringReader!=null) stringReader.close();
		// Only updates are checked for a missing row; an insert's count is not examined.
		if (!createOperation && rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		return id;
	}

	/**
	 * Example: ("TIMEOUT_EXCEEDED", 10) returns "TIMEOUT_EX"; null returns "" and shorter text is
	 * returned unchanged.
	 */
	private static String trimToSize(String text, int size) {
		if(text == null) text = "";
		if (text.length() > size) return text.substring(0, size);
		return text;
	}
	
 
	/**
	 * Delegates with the create flag and returns the id it assigned.
	 */
	public long create(PreparedStatement stmt, WebServiceLog po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, true);
	}

	 
	public void store(PreparedStatement stmt, WebServiceLog po, long sysUserID) throws Exception {
		createOrStore(stmt, po, false);
	}
	
	
	
	/**
	 * Names must match exactly, including the mixed case of webServiceProcess; every result is
	 * qualified with alias A used by getCollection. Any other name throws
	 * IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		 if (property.equals("requesttimestamp")) {
			 return "A.REQUESTTIMESTAMP";
		 } else if (property.equals("messageid")) {
			 return "A.MESSAGEID";
		 } else if (property.equals("transactiontype")) {
			 return "A.TRANSACTIONTYPE";
		 } else if (property.equals("function")) {
			 return "A.FUNCTION";
		 } else if (property.equals("application")) {
			 return "A.APPLICATION";
		 } else if (property.equals("customer")) {
			 return "A.CUSTOMER";
		 } else if (property.equals("webuser")) {
			 return "A.WEBUSER";
		 } else if (property.equals("data")) {
			 return "A.DATA";
		 } else if (property.equals("returncode")) {
			 return "A.RETURNCODE";
		 } else if (property.equals("code")) {
			 return "A.CODE";
		 } else if (property.equals("message")) {
			 return "A.MESSAGE";
		 } else if (property.equals("webServiceProcess")) {
			 return "A.WEBSERVICEPROCESS_ID";
		 }

        throw new IllegalArgumentException("Wrong property : " + property);		

	}

	/**
	 * The cutoff is now minus the given days, so days = 30 deletes entries requested more than 30
	 * days before the call. Returns the deleted row count, or -1 when the handler returns after an
	 * error.
	 */
	@Override
	public long removeFromDate(int days) throws ServerArchipelException {
	
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		try {
			String sqlStatement = "delete     FROM WEBSERVICELOG WHERE REQUESTTIMESTAMP < ?";
			 
			Calendar cd = ABSCalendar.getInstance();
			cd.setTime(new Timestamp(System.currentTimeMillis()));
			// Calendar.add moves across year boundaries, so large day counts still give a correct
			// earlier date.
			cd.add(Calendar.DAY_OF_YEAR, -1 * days);
			Timestamp startTimestamp = new Timestamp(cd.getTime().getTime());
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setTimestamp (1, startTimestamp);
			return stmt.executeUpdate();
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// A failure while closing goes to the handler as well, so it cannot replace the count
			// already being returned.
			try {
				DbUtils.close(stmt);
			} catch (Exception e2) {
				ExceptionHandlerServer.handle(e2);
			}
		}
		
		return -1;
		
	}
}
