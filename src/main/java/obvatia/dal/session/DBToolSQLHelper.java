/*
 * Supports a database update tool working on an Oracle schema, where every method takes its
 * connection from Transaction.getConnection(). One path runs the checks stored in
 * DBCONSISTENCYCHECK: doCheck clears each check's old log, then calls doConsistencyCheckInternal
 * (through executeCheck, executeOneCheck and writeMessage) or doConsistencyFixInternal, writing
 * lines to a UTF-8 text file and, for lines tagged with a check id, to DBCONSISTENCYCHECKLOG. A
 * second path tracks numbered update scripts in SQLSCRIPT: checkSperrorlogTable empties
 * my_sperrorlog before a script, afterScriptExecutionAction reads it afterwards and either marks
 * the script failed or stores its text, and getLastSuccessfullScriptsRunIntoDB, hasMissingScripts
 * and areMissingScriptsForVersion find gaps in the numbering. Other methods keep tablespace names
 * and locale in DATABASESETTINGS, recompile invalid objects, grant privileges to the sorting
 * users, and call stored procedures.
 */
package obvatia.dal.session;

import obvatia.bl.MethodObject;
import obvatia.bl.VersionDto;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsServerTransactional;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype-scoped service, so each lookup or injection gets its own instance; the only instance
 * field is databaseSettingsCache, which tablespaceCheck reads.
 */
@Service
@Scope(value = "prototype")
@AbsServerTransactional
public class DBToolSQLHelper implements MethodObject {

	/**
	 * Upper bound on calls of ABS_COMPILE_INVALID_OBJECTS in compileInvalidObjects, so the loop
	 * ends even if the status never settles at 0.
	 */
	private static final int MAX_LOOPS_COMPILE_OBJECTS = 5;

	/**
	 * The four database users grantToSortingUsers looks up in all_users; grantToSortingUser picks
	 * its object list by exact equality with these names.
	 */
	private static final String USER_SORTINGSYSTEM = "SORTINGSYSTEM";
	private static final String USER_KANNEGIESSER = "KANNEGIESSER";
	private static final String USER_DVT = "DVT";
	private static final String USER_AMT = "AMT";

	/**
	 * Used by getLastSuccessfullScriptsRunIntoDB to build the name of script one of a version,
	 * e.g. "Script_" + "08.03.12" + ".01.sql"; special scripts also carry the customer code, as
	 * "SpecialScript_" + code + "_08.03.12.01.sql".
	 */
	public static final String SCRIPT_NAME_PREFIX = "Script_";
	public static final String SPECIALSCRIPT_NAME_PREFIX = "SpecialScript_";

	private DatabaseSettingsCache databaseSettingsCache;

	@AbsServerTransactional(propagation = AbsPropagation.SUPPORTS)
	public boolean doCheck(CallbackObject progress, long[] checkIds, boolean isCorrectionRun) throws Exception {
		boolean overallCheckOk = true;
		ProxyCallbackProgressListener proxyPl = new ProxyCallbackProgressListener(progress);
		BufferedWriter buf = null;
		try {
			proxyPl.startProcess();
			// One progress unit per id; the bar is advanced only after an id finished without an
			// exception.
			proxyPl.setNoOfUnitsBar(checkIds.length);
			String s = ABSFolders.getInstance().getLogFolder() + File.separatorChar
					+ (isCorrectionRun ? "DBConsistencyFix" : "DBConsistencyCheck") + "_"
					+ ABSStringUtils.getTimestampToString(new Timestamp(System.currentTimeMillis())) + ".txt";
			Path path = Paths.get(s);
			// createFile throws if a file of that name already exists, so two runs that produce
			// the same timestamp string cannot share a log file.
			Files.createFile(path);
			buf = Files.newBufferedWriter(path, StandardCharsets.UTF_8);
			for (long id : checkIds){
				try {
					// Deletes this check's earlier log rows first, so DBCONSISTENCYCHECKLOG then
					// holds only messages from this run; the delete is annotated REQUIRES_NEW with
					// commit.
					runThroughProxy(this).cleanupDBConsistencyCheckLog(id);
					if (isCorrectionRun) {
						writeMessage(buf, -1, "CONSISTENCY CHECK #" + id + " - Running correction script", null);
						// The call sits before && so each remaining id still runs after a failed
						// one; the result only switches the overall flag to false.
						overallCheckOk = runThroughProxy(this).doConsistencyFixInternal(id, buf) && overallCheckOk;
						writeMessage(buf, -1, "-------------------------------------------------------", null);
					}
					else {
						writeMessage(buf, -1, "CONSISTENCY CHECK #" + id + " - Running verification script", null);
						// Same pattern as the correction branch: the check runs before the flag is
						// combined, so a false never skips later ids.
						overallCheckOk = runThroughProxy(this).doConsistencyCheckInternal(id, buf) && overallCheckOk;
						writeMessage(buf, -1, "-------------------------------------------------------", null);
					}
					proxyPl.incrementBar();
				}
				catch (Exception ex){
					overallCheckOk = false;
					ExceptionHandlerServer.handle(ex, "system", "", true, false);
					// Rethrowing leaves the remaining ids unprocessed; the finally block still
					// ends the progress and closes the file.
					throw ex;
				}
			}
		}
		finally{
			// buf is still null when creating the file failed, hence the null test before closing
			// it.
			proxyPl.endProcess(null);
			if(buf != null)
				buf.close();
		}
		return overallCheckOk;
	}

    /**
     * Stores the text of a script file in SQLSCRIPT.SCRIPTCONTENT for the row whose scriptname
     * equals the file's bare name, not its path. When no row has that name the update changes
     * nothing and raises no error.
     */
    @AbsServerTransactional(doCommit = true)
	public void saveScriptContent (File script) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		String scriptName = script.getName();

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement("update sqlscript ss set ss.scriptcontent = ? where ss.scriptname = ?");
			// The file is decoded with the platform default charset, unlike the UTF-8 used for the
			// check log files.
			String scriptText = new String(Files.readAllBytes(Paths.get(script.getAbsolutePath())), Charset.defaultCharset());
			java.io.StringReader stringReader = new java.io.StringReader(scriptText);
			int length = scriptText.length();
			// The length passed is the number of chars in the decoded string, which is what
			// setCharacterStream expects.
			stmt.setCharacterStream(1, stringReader, length);
			stmt.setString(2, scriptName);

			stmt.executeUpdate();
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				if (((SQLException) ex).getErrorCode() == ExceptionHandlerServer.NO_DATA_FOUND) {
					ExceptionHandlerServer.handle(ex, " ", null, true, false);
				} else if (((SQLException) ex).getErrorCode() == 904){
					// ORA-00904: invalid identifier (SCRIPTCONTENT column is missing)
					PreparedStatement alterStmt = null;
					try{
						// Error 904 means the SCRIPTCONTENT column is absent: it is added as a
						// nullable CLOB and the same prepared update, whose parameters are still
						// bound, is run once more. A failure here is only logged.
						alterStmt = conn.prepareStatement("ALTER TABLE SQLSCRIPT ADD (SCRIPTCONTENT CLOB NULL)");
						alterStmt.execute();
						stmt.executeUpdate();
					}
					catch (Exception ex1){
						ExceptionHandlerServer.handleWithLogOnly(ex1, "Error adding SCRIPTCONTENT column!");
					}
					finally{
						DbUtils.close(alterStmt);
					}
				}
				else
					ExceptionHandlerServer.handle(ex, " ");
			} else {
				ExceptionHandlerServer.handle(ex, " ");
			}
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns a two-element list [locale, timezone] read from the first row of databasesettings;
	 * with more rows the others are ignored. A missing row raises ExhaustedResultSetException,
	 * which goes through the catch block to the handler like any other error.
	 */
	public ArrayList<String> getDatabaseSettingsLocaleAndTimezone() throws ServerArchipelException {

		ArrayList<String> result = new ArrayList<String>(2);
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement("select locale, timezone from databasesettings");
			rs = stmt.executeQuery();

			if (rs.next()) {
				result.add(rs.getString(1));
				result.add(rs.getString(2));
			}
			else
				throw new ExhaustedResultSetException("No databasesettings found!");
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, " ");
		} finally {
			DbUtils.close(rs, stmt);
		}

		return result;
	}

    /**
     * The update has no where clause, so it sets locale and timezone on every row of
     * databasesettings and changes nothing when the table is empty.
     */
    @AbsServerTransactional(doCommit = true)
	public void storeDatabaseSettingsLocaleAndTimezone(String locale, String timezone) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement("update databasesettings set locale = ?, timezone = ?");
			stmt.setString(1, locale);
			stmt.setString(2, timezone);

			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, " ");
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * True only when a row with exactly this scriptname has ISSUCCESSFUL = 'Y'; the query selects
	 * the constant 1, so any matching row gives getLong(1) = 1 and thus true.
	 */
	public boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException{

		boolean result = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = " SELECT 1 FROM SQLSCRIPT  WHERE SCRIPTNAME = ?  AND ISSUCCESSFUL = 'Y' ";
		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setString(1, scriptName);
			
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				result = rs.getLong(1) > 0;
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		} finally{
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, " ");
			}
		}
		
		return result;
	}

	/**
	 * Calls PACK_STARTUP.STARTUP and returns its VARCHAR out parameter; an SQLException reaches
	 * the caller, while an error on closing is only logged.
	 */
	public String callPackStartUp () throws SQLException {

		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;

		try {
			stmt = conn.prepareCall("{call PACK_STARTUP.STARTUP(?)}");
			stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			stmt.execute();
			
			return stmt.getString(1);
		} finally{
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
	}

	
	/**
	 * Fills the table DATE_YEARWEEKDAY only when it is empty.
	 * 
	 * @throws SQLException if the table is still empty afterwards
	 */
	@AbsServerTransactional(doCommit = true, throwToCaller = SQLException.class)
	public void callFillDateYearWeek (String dbUser) throws SQLException {
		// dbUser is concatenated into the table name, so the count reads DATE_YEARWEEKDAY in that
		// schema, e.g. "SELECT COUNT(*) FROM ABS.DATE_YEARWEEKDAY" for dbUser "ABS".
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlStatement = "SELECT COUNT(*) FROM " + dbUser + ".DATE_YEARWEEKDAY";
		try {
			pstmt = conn.prepareStatement(sqlStatement);
			rs = pstmt.executeQuery();
			// fill_date_yearweek runs only when the count is 0; a table that already has rows is
			// left as it is.
			if (rs.next() && rs.getInt(1) == 0) {
				stmt = conn.prepareCall("{call fill_date_yearweek}");
				stmt.execute();
			}
			// The first result set is closed before the same prepared statement is executed again
			// to recount.
			DbUtils.close(rs);					

			// Check if table is now filled
			rs = pstmt.executeQuery();
			// Still 0 rows after the fill raises an SQLException carrying NO_DATA_FOUND as vendor
			// code; the annotation lists SQLException under throwToCaller.
			if (rs.next() && rs.getInt(1) == 0)
				throw new SQLException("No data inserted in DATE_YEARWEEKDAY. Check ABSLOG table for info.", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally{				
			DbUtils.close(rs, pstmt);			
			DbUtils.close(stmt);
		}
	}
	

	/**
	 * Runs the audit check procedure; a non-zero out value is only written to the log and no
	 * exception is raised for it.
	 */
	@AbsServerTransactional(doCommit = true, throwToCaller = SQLException.class)
	public void callCheckAuditFunctionality () throws SQLException {

		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;

		try {
			stmt = conn.prepareCall("{call PACK_AUDITFUNCTIONALITY.CHECK_AUDIT_FUNCTIONALITY(?)}");
			stmt.registerOutParameter(1, java.sql.Types.INTEGER);
			stmt.execute();
			int errorCode = stmt.getInt(1);
			if (errorCode != 0) {
				String msg = "Audit check functionality executed with errors. Please check abslog table for details.";
				ExceptionHandlerServer.addToLog(msg);
			}
		} finally{
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
	}


	/**
	 * Parameter 1 is 1 to enable and 0 to disable the audit triggers; a non-zero value in out
	 * parameter 2 is only logged.
	 */
	@AbsServerTransactional(doCommit = true, throwToCaller = SQLException.class)
	public void toggleAuditTriggers (boolean forEnable) throws SQLException {

		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;

		try {
			stmt = conn.prepareCall("{call PACK_STARTUP.TOGGLE_AUDIT_TRIGGERS(?, ?)}");
			stmt.registerOutParameter(2, java.sql.Types.INTEGER);
			stmt.setInt(1, (forEnable ? 1 : 0));
			stmt.execute();
			int errorCode = stmt.getInt(2);
			if (errorCode != 0) {
				String msg = "Audit triggers " + (forEnable ? "enabled " : "disabled ")
						+ "with errors. Please check abslog table for details.";
				ExceptionHandlerServer.addToLog(msg);
			}
		} finally{
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
	}


    /**
     * Returns 1 when user_objects has no package body of this name, 2 when the newest one is not
     * VALID or when the PACK_SCRIPT probe fails with an error other than TOO_MANY_ROWS, else 0. It
     * also returns 0 after an exception if the handler does not rethrow. object_name is compared
     * upper-cased, so scriptName must be given in upper case to match.
     */
    @AbsServerTransactional(doCommit = true)
	public int isPackageRunIntoDB(String scriptName, boolean isMandatory) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = Transaction.getConnection();

			// rs and stmt are still null here, so this close has nothing to release yet.
			DbUtils.close(rs, stmt);
			stmt = conn.prepareStatement("select created, status from user_objects where upper(object_name) = ?"
					+ " and upper(object_type) = 'PACKAGE BODY' order by created desc " );
			stmt.setString(1, scriptName);
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				// Rows are ordered by created descending, so this is the creation time of the
				// newest package body; it is later stored as createddate.
				Timestamp lastCreatedPS = rs.getTimestamp(1);
				if (!"valid".equalsIgnoreCase(rs.getString(2)))
					return 2;

				DbUtils.close(rs, stmt);
				stmt = conn.prepareStatement("select 1 from sqlscript s where s.scriptname like ?"
						+ " and s.issuccessful = 'Y' ");
				// LIKE pattern scriptName + "%.sql", e.g. "PACK_SCRIPT%.sql", which matches
				// "PACK_SCRIPT.sql" as well as names with a suffix before ".sql".
				stmt.setString(1, scriptName + "%.sql");
				rs = stmt.executeQuery();

				// A successful row already exists, so nothing has to be recorded.
				if (rs.next()) {
				} else {
					DbUtils.close(rs, stmt);

					Timestamp currentTime = new Timestamp(System.currentTimeMillis());
					
					try{
						// This text becomes the scriptcontent of the new row, marking it as found
						// in the schema rather than run by the tool.
						String message = "Package " + scriptName + " not run on"
								+ ABSStringUtils.getTimestampToString(currentTime) +", but found in user's objects!";
						stmt = conn.prepareStatement(
								"insert into sqlscript (scriptname, issuccessful, createddate, scriptcontent) values (?, ?, ?, ?)");
						stmt.setString(1, scriptName + ".sql");
						stmt.setString(2, "Y");
						stmt.setTimestamp(3, lastCreatedPS);
						stmt.setCharacterStream(4, new StringReader(message), message.length());
						stmt.execute();
					}
					catch(SQLException ex){  // insert failed: mark the existing record as successful
						DbUtils.close(rs, stmt);
						
						// Fallback after a failed insert: sets ISSUCCESSFUL to 'Y' and
						// modifieddate to now on the row named scriptName + ".sql".
						stmt = conn.prepareStatement(
								"update sqlscript set issuccessful = 'Y', modifieddate = ? where scriptname = ?");
						stmt.setTimestamp(1, currentTime);
						stmt.setString(2, scriptName + ".sql");
						stmt.execute();
					}
				}
				
				if (isMandatory && "PACK_SCRIPT".equals(scriptName)){
					DbUtils.close(rs, stmt);
					
					// Only whether this query raises an error matters; the result set is never
					// read. TOO_MANY_ROWS becomes a ServerArchipelException pointing at the
					// Databasesettings table, and any other SQL error returns 2.
					stmt = conn.prepareStatement("select PACK_SCRIPT.convertScriptNameToNumber('Script_08.03.12.100.sql') from dual");
					try{
						rs = stmt.executeQuery();
					}
					catch(SQLException ex){
						if (ex.getErrorCode() == ExceptionHandlerServer.TOO_MANY_ROWS)
						{
							String errMsg = "Please check Databasesettings table! This should contain a single record!";
							throw new ServerArchipelException(errMsg, ex.getMessage());
						}
						else
							return 2;
					}
				}
			} else
				return 1;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	/**
	 * Ensures both the index tablespace (tablespacename) and the data tablespace
	 * (datatblspacename) in databasesettings name an existing tablespace, asking the user through
	 * a modal chooser when needed, and writes the new name upper-cased.
	 */
	@AbsServerTransactional(doCommit = true)
	public void tablespaceCheck (ABSResourceBundle res, JFrame parentFrame) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		String tsName = null;
		String tsDataName = null;

		try {
			conn = Transaction.getConnection();
			
			String dbSettingsTS = databaseSettingsCache.getTablespaceName();
			String dbSettingsDataTS = databaseSettingsCache.getDataTblspaceName();

			ArrayList<String> tsList = getDBTablespaces(null);

			// A configured name that is in the list needs nothing. The default INDX is taken only
			// when no name is configured; e.g. configured "IDX1" with list ["ABS_DATA", "INDX"]
			// opens the chooser with the not-found message rather than falling back to INDX.
			if (dbSettingsTS == null || tsList.isEmpty() || !tsList.contains(dbSettingsTS)) {
				if (dbSettingsTS == null && !tsList.isEmpty() && tsList.contains("INDX")) {
					tsName = "INDX"; // set by default value INDX
				} else {
					if (dbSettingsTS == null)
						tsName = openChooser(tsList, res.getString("msgTSNotDefined"),  res.getString("msgTSChooser"), parentFrame);
					else
						tsName = openChooser(tsList, res.getString("msgTSDefinedNotFound1") + dbSettingsTS 
								+ res.getString("msgTSDefinedNotFound2"), res.getString("msgTSChooser"), parentFrame);
				}

			}

			// Same rule for the data tablespace, with ABS_DATA as the default when no name is
			// configured.
			if (dbSettingsDataTS == null || tsList.isEmpty() || !tsList.contains(dbSettingsDataTS)) {
				if (dbSettingsDataTS == null && !tsList.isEmpty() && tsList.contains("ABS_DATA")) {
					tsDataName = "ABS_DATA"; // set by default value ABS_DATA
				} else {
					if (dbSettingsDataTS == null)
						tsDataName = openChooser(tsList, res.getString("msgTSDataNotDefined"), res.getString("msgTSDataChooser"), parentFrame);
					else
						tsDataName = openChooser(tsList, res.getString("msgTSDataDefinedNotFound1") + dbSettingsDataTS 
								+ res.getString("msgTSDataDefinedNotFound2"), res.getString("msgTSDataChooser"), parentFrame);
				}

			}

			// tsName stays null when the configured name was valid or the chooser returned null;
			// then nothing is written.
			if (tsName != null) {
				try {
					sqlStatement = "update databasesettings ds set ds.tablespacename = ?";
					stmt = conn.prepareStatement(sqlStatement);
					stmt.setString(1, tsName.toUpperCase());
					stmt.executeUpdate();
				} catch (Exception ex) {
					// Error 904 means the column is absent: it is added as VARCHAR2(40) and the
					// update is run once more. An error during this retry leaves the inner catch
					// and reaches the outer handler.
					if (ex instanceof SQLException && ((SQLException) ex).getErrorCode() == 904 && stmt != null) {
						stmt.close();
						sqlStatement = "alter table DATABASESETTINGS add TABLESPACENAME VARCHAR2(40)";
						stmt = conn.prepareStatement(sqlStatement);
						stmt.execute();
						stmt.close();
						
						sqlStatement = "update databasesettings ds set ds.tablespacename = ?";
						stmt = conn.prepareStatement(sqlStatement);
						stmt.setString(1, tsName.toUpperCase());
						stmt.executeUpdate();
					} else {
						ExceptionHandlerServer.handle(ex, " ");
					}
				}
			}

			// Closes the statement of the first update before stmt is reused for the data
			// tablespace.
			DbUtils.close(stmt);
			if (tsDataName != null) {
				try {
					sqlStatement = "update databasesettings ds set ds.datatblspacename = ?";
					stmt = conn.prepareStatement(sqlStatement);
					
					stmt.setString(1, tsDataName.toUpperCase());
					stmt.executeUpdate();
				} catch (Exception ex) {
					if (ex instanceof SQLException && ((SQLException) ex).getErrorCode() == 904) {
						stmt.close();
						sqlStatement = "alter table DATABASESETTINGS add DATATBLSPACENAME VARCHAR2(40)";
						stmt = conn.prepareStatement(sqlStatement);
						stmt.execute();
						stmt.close();
						
						sqlStatement = "update databasesettings ds set ds.datatblspacename = ?";
						stmt = conn.prepareStatement(sqlStatement);
						stmt.setString(1, tsDataName.toUpperCase());
						stmt.executeUpdate();
					} else {
						ExceptionHandlerServer.handle(ex, " ");
					}
				}
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Lists online permanent tablespaces visible to the user, excluding the five named system
	 * ones; a non-null specifiedTS is added as a LIKE pattern. On an error the list gathered so
	 * far is returned once the handler returns.
	 */
	public ArrayList<String> getDBTablespaces(String specifiedTS) throws ServerArchipelException
	{
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		ArrayList<String> res = new ArrayList<>();
		try{
			sqlStatement = "select tablespace_name from user_tablespaces\n" + 
					"     where status = 'ONLINE'\n" + 
					"       and contents = 'PERMANENT'\n" + 
					"       and tablespace_name not in ('SYSTEM', 'SYSAUX', 'TEMP', 'UNDOTBS1', 'USERS')";
			
			if (specifiedTS != null)
				sqlStatement += "and tablespace_name like ?"; 
			stmt = conn.prepareStatement(sqlStatement);
			if (specifiedTS != null)
				stmt.setString(1, specifiedTS);

			rs = stmt.executeQuery();
			
			while (rs.next()) {
				res.add(rs.getString(1));
			}
	
		}
		catch(Exception ex){
			ExceptionHandlerServer.handle(ex, " ");
		}
		finally{ 
			DbUtils.close(rs, stmt);
		}
		
		return res;		
	}


	/**
	 * Checks each version in lastScriptList up to stringServerVersion for gaps in its script
	 * numbers, using element 1 of the map values when scriptType is 5 and element 0 otherwise. It
	 * never returns false: after all versions are checked and each gap logged, a DBToolException
	 * is thrown. firstScriptList must hold every key of lastScriptList.
	 */
	public boolean hasMissingScripts(SortedMap<String, String[]> firstScriptList,
			SortedMap<String, String[]> lastScriptList,
			List<File> scriptsToRun,
			String stringServerVersion,
			int scriptType) throws ServerArchipelException {

		boolean ok = true;

		List<String> scriptsToBeRun = scriptsToRun.stream().map(File::getName).collect(Collectors.toList());

		Iterator<String> it = lastScriptList.keySet().iterator();

		while (it.hasNext()){
			
			String key = it.next();
			
			// Ignore scripts for subsequent versions
			if (key.compareTo(stringServerVersion) > 0)
				continue;

			DTOSqlScript lastScriptForVersion;
			DTOSqlScript firstScriptForVersion;
			
			if (scriptType == 5){
				lastScriptForVersion = new DTOSqlScript(lastScriptList.get(key)[1]);
				firstScriptForVersion = new DTOSqlScript(firstScriptList.get(key)[1]);
			}
			else{
				lastScriptForVersion = new DTOSqlScript(lastScriptList.get(key)[0]);
				firstScriptForVersion = new DTOSqlScript(firstScriptList.get(key)[0]);
			}

			// The call comes before && so each version is checked and logs its gaps even after an
			// earlier version failed.
			ok = areMissingScriptsForVersion(firstScriptForVersion, lastScriptForVersion, scriptsToBeRun) && ok;
		}

		if (!ok)
			throw new DBToolException("", "");

		return ok;
	}

	/**
	 * Maps each script version to the name of the last script of its first unbroken run of
	 * successful scripts. Versions before the database version take that name as is; for the
	 * current and later versions it is used only when the run starts with script .01, otherwise
	 * the name ends in .00.sql.
	 */
	public TreeMap<String, String> getLastSuccessfullScriptsRunIntoDB(boolean isSpecialScript, VersionDto dbVersion, String specialScriptCustomerCode){

		TreeMap<String, String> scriptsList = new TreeMap<String, String>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String dbVersionStr = dbVersion.getVersionForDBScripts();

		try {
			conn = Transaction.getConnection();
			
			// allScripts holds the successful rows of the wanted kind, with scriptVers as the
			// first three dot-separated number groups and scriptNo from
			// pack_script.convertScriptNameToNumber. firstScript marks the row with no lower
			// number in its version, lastScript each row with no row numbered scriptNo + 1. MIN
			// over the names gives the earliest run end: with .01, .02 and .04 run, lastScript
			// marks .02 and .04 and MIN returns the .02 name. The special form escapes the
			// underscores so they match literally; the normal form leaves out names ending in
			// .99.sql.
			String stmtStr = "SELECT t.scriptVers, MIN(t.firstScript), MIN(lastScript) FROM\r\n" + 
				"(WITH allScripts AS \r\n" + 
				"(SELECT s.scriptname,\r\n" + 
				"       RTRIM(REGEXP_SUBSTR(s.scriptname, '[[:digit:]]+\\.+[[:digit:]]+\\.+[[:digit:]]+\\.'), '.') scriptVers, \r\n" + 
				"       pack_script.convertScriptNameToNumber(RTRIM(SUBSTR(s.scriptname, INSTR(s.scriptname, '_') + 1), '.sql')) scriptNo \r\n" + 
				"  FROM sqlscript s \r\n" + 
				" WHERE  "  +
				(isSpecialScript ? " s.scriptname LIKE 'SpecialScript\\_' || ? || '\\_%' escape '\\' \n" :
					" s.scriptname LIKE 'Script%' AND s.scriptname NOT LIKE '%.99.sql' \n") +
				" AND s.issuccessful = 'Y') \r\n" + 
				"SELECT a.scriptVers, \r\n" + 
				"CASE \r\n" + 
				"  WHEN NOT EXISTS (SELECT 1 FROM allScripts b WHERE b.scriptVers = a.scriptVers AND b.scriptNo < a.scriptNo)\r\n" + 
				"    THEN a.scriptname\r\n" + 
				"  ELSE NULL\r\n" + 
				"  END firstScript,\r\n" + 
				"CASE \r\n" + 
				"  WHEN NOT EXISTS (SELECT 1 FROM allScripts b WHERE b.scriptVers = a.scriptVers AND b.scriptNo = a.scriptNo + 1)\r\n" + 
				"    THEN a.scriptname\r\n" + 
				"  ELSE NULL\r\n" + 
				"  END lastScript\r\n" + 
				"FROM allScripts a \r\n" + 
				"WHERE a.scriptNo > 0) t\r\n" + 
				"GROUP BY t.scriptVers\r\n" + 
				"ORDER BY t.scriptVers";

			stmt = conn.prepareStatement(stmtStr);
			if (isSpecialScript)
				stmt.setString(1, specialScriptCustomerCode);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String scriptVersion = rs.getString(1);
				String lastSuccessfullScriptName;
				
				// Example for the current version "08.03.12" whose lowest successful script is
				// "Script_08.03.12.02.sql": script one is missing, so the stored name becomes
				// "Script_08.03.12.00.sql".
				if (scriptVersion.compareTo(dbVersionStr) < 0) {
					lastSuccessfullScriptName = rs.getString(3); // get last script for version prior to db version
				} else {
					String scriptOneForVersion =
							(isSpecialScript ? SPECIALSCRIPT_NAME_PREFIX + specialScriptCustomerCode + "_" : SCRIPT_NAME_PREFIX) +
							scriptVersion + ".01.sql";
					if (scriptOneForVersion.equals(rs.getString(2))){
						lastSuccessfullScriptName = rs.getString(3); // get last script for db version
					}
					else
						lastSuccessfullScriptName = scriptOneForVersion.replace(".01.sql", ".00.sql"); 
				}
				
				scriptsList.put(scriptVersion, lastSuccessfullScriptName);
			}
		} 
		catch(SQLException ex){
			// SQL errors are only logged, and whatever versions were read before the error are
			// returned.
			ExceptionHandlerServer.handleWithLogOnly(ex, " ");			
		}
		finally {
			DbUtils.close(rs, stmt);
		}

		return scriptsList;
	}

	
	/**
	 * Renames every SQLSCRIPT row whose name starts with lower-case "script" so it starts with
	 * "S", e.g. "script_08.03.12.01.sql" becomes "Script_08.03.12.01.sql". Each update has its own
	 * try, so a failed row is logged and the loop goes on with the next.
	 */
	@AbsServerTransactional(doCommit = true)
	public void correctUpdateScriptsName () {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

			try {
				conn = Transaction.getConnection();
				stmt = conn.prepareStatement("select 'S' || substr(s.scriptname, 2), s.scriptname from sqlscript s where s.scriptname like 'script%'");
				rs = stmt.executeQuery();
	
				while (rs.next()) {
					PreparedStatement stmtUpd = null;
					
					try{
						stmtUpd = conn.prepareStatement("update sqlscript s set s.scriptname = ? where s.scriptname = ?");
						stmtUpd.setString(1, rs.getString(1));
						stmtUpd.setString(2, rs.getString(2));
					
						stmtUpd.executeUpdate();
					}
					catch (SQLException ex){
						ExceptionHandlerServer.handleWithLogOnly(ex, " ");
					}
					finally{
						DbUtils.close(stmtUpd);
					}
				}
			} catch (SQLException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, " ");
			} finally {
				DbUtils.close(rs, stmt);
			}

	}

	/**
	 * Checks that the user holds CREATE TABLE, TYPE, PROCEDURE and TRIGGER, either plain or as the
	 * ANY variant. When one is missing, a yes/no dialog decides the result; with none missing, or
	 * after an error the handler did not rethrow, it returns true.
	 */
	public boolean hasUserRightsForPackScript (JFrame parentFrame) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement("select s.privilege from USER_SYS_PRIVS s where s.privilege like 'CREATE%' ");
			rs = stmt.executeQuery();
			
			ArrayList<String> userRights = new ArrayList<String>();
			
			while (rs.next()) {
				userRights.add(rs.getString(1));
			}
			
			String msg = "User don't have privileges for: \n";
			
			if(!userRights.contains("CREATE TABLE") && !userRights.contains("CREATE ANY TABLE"))
				msg += "- CREATE TABLE \n";
			if(!userRights.contains("CREATE TYPE") && !userRights.contains("CREATE ANY TYPE"))
				msg += "- CREATE TYPE \n";
			if(!userRights.contains("CREATE PROCEDURE") && !userRights.contains("CREATE ANY PROCEDURE"))
				msg += "- CREATE PROCEDURE \n";
			if(!userRights.contains("CREATE TRIGGER") && !userRights.contains("CREATE ANY TRIGGER"))
				msg += "- CREATE TRIGGER \n";
			
			msg += "Continue update?";			
			// The fixed header has no "CREATE", so indexOf is positive only when at least one
			// missing privilege line was appended.
			if (msg.indexOf("CREATE") > 0) {
				int option = JOptionPane.showConfirmDialog(parentFrame, msg, "Privileges warning", JOptionPane.YES_NO_OPTION);
				return option != JOptionPane.YES_OPTION ? false : true;
			}

		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		return true;
	}

	/**
	 * Checks every number after firstScript's number up to and including lastScript's number,
	 * skipping 99; the first script's own number is not checked. Names are built from lastScript's
	 * prefix and version, e.g. first number 2, last 5 and a list with .03 and .05 logs the
	 * ".04.sql" name as missing and returns false.
	 */
	public boolean areMissingScriptsForVersion(DTOSqlScript firstScript, DTOSqlScript lastScript,
			List<String> scriptsToBeRun) throws ServerArchipelException
	{
		boolean ok = true;

		String currentScriptPrefix = lastScript.getScriptPrefix() + lastScript.getScriptVersion() + ".";
		int currentScriptNumber = firstScript.getScriptNumber() + 1;

		while (currentScriptNumber <= lastScript.getScriptNumber()) {

			if (currentScriptNumber == 99) { // script number 99 is skipped
				currentScriptNumber++;
				continue;
			}

			String currentScriptName = currentScriptPrefix + ABSStringUtils
					.LeftPad(String.valueOf(currentScriptNumber), 2, '0') + ".sql";
			if (!scriptsToBeRun.contains(currentScriptName)) {
				ExceptionHandlerServer.addToLog(currentScriptName + " is missing.", 2);
				ok = false;
			}

			currentScriptNumber++;
		}
		
		return ok;

	}

	/**
	 * The chooser is modal, so setVisible(true) blocks until the dialog is closed; only then is
	 * the chosen tablespace read.
	 */
	@AbsServerTransactional(propagation = AbsPropagation.SUPPORTS)
	public String openChooser (ArrayList<String> data, String message, String labelText, JFrame parentFrame) {

		TablespaceChooser tableSpaceChooser = new TablespaceChooser(parentFrame, data);
		tableSpaceChooser.setLabelMessage(labelText);
		tableSpaceChooser.setMessage(message);
		tableSpaceChooser.setModal(true);
		tableSpaceChooser.setVisible(true);
		
		return tableSpaceChooser.getTablespace();
    }

	/**
	 * Calls ABS_COMPILE_INVALID_OBJECTS repeatedly and returns 0 once it reports 0 twice in a row.
	 * After five calls without that, it logs every INVALID object and returns 20 if PACK_UTILITIES
	 * is among them, otherwise 10; an exception also leads to 10 or 20. E.g. statuses 3, 1, 0, 0
	 * take four calls and return 0.
	 */
	public int compileInvalidObjects() throws ServerArchipelException {

		Connection conn = null;
		CallableStatement stmt = null;
		PreparedStatement stmtsel = null;
		ResultSet rs = null;
		boolean isPackUtilitiesInvalid = false;
		int status = 0;
		int oldstatus = -1;
		int index = 0;

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareCall("begin ABS_COMPILE_INVALID_OBJECTS(?, ?); end;");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.setInt(2, 0);

			do {
				// On the first pass the previous status is -1, so a first result of 0 still
				// differs from it and forces a second call.
				oldstatus = index == 0 ? -1 : status;
				stmt.execute();
				status = stmt.getInt(1);
				// The first call passes 0 for the second parameter, each later call 1.
				stmt.setInt(2, 1); // recompile for next step
				index++;
			} while ((status != oldstatus || status != 0) && index < MAX_LOOPS_COMPILE_OBJECTS);

			if (status == 0) {
				return status;
			} else {
				String sel = "select o.object_name, o.object_type from user_objects o where o.status = 'INVALID'"
						+ " order by o.object_type";
				stmtsel = conn.prepareStatement(sel);
				rs = stmtsel.executeQuery();
				String objName = null, objType = null;

				ExceptionHandlerServer.addToLogOnly("Invalid PL/SQL objects:");
				
				while (rs.next()) {
					objName = rs.getString(1);
					objType = rs.getString(2);

					ExceptionHandlerServer.addToLogOnly(" Name: " + objName + " Type: " + objType);
					
					if (objName.equalsIgnoreCase("PACK_UTILITIES")) {
						isPackUtilitiesInvalid = true;
					}
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "system", "", true, false);
		}
		finally{
			DbUtils.close(stmt);
			DbUtils.close(rs, stmtsel);
		}

		if (isPackUtilitiesInvalid)
			return 20;

		return 10;
	}

	/*
	 * Assign database user privileges for the existing sorting users.
	 */
	public void grantToSortingUsers(String userName) throws Exception  {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = Transaction.getConnection();
			// Only those of the four sorting users that exist in all_users receive grants; the
			// same connection is passed down for each.
			stmt = conn.prepareStatement(
					"select username from all_users where username in (?, ?, ?, ?)");
			stmt.setString(1, USER_SORTINGSYSTEM);
			stmt.setString(2, USER_DVT);
			stmt.setString(3, USER_KANNEGIESSER);
			stmt.setString(4, USER_AMT);

			rs = stmt.executeQuery();

			while (rs.next()) {
				grantToSortingUser(conn, userName, rs.getString(1));
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/*
	 * Assign database user privileges for sorting system
	 */
	public void grantToSortingUser(Connection conn, String ownerUser, String sortingUser) throws Exception {
		// Each sorting user maps to a list of object names. Grants are given in order: execute and
		// a public synonym for each name, then select on the tables each one depends on, then the
		// fixed insert and update grants.
		String[] procedures = null;

		if (sortingUser.equals(USER_SORTINGSYSTEM)) {
			procedures = new String[] { "GETGARMENTDATA", "SENDTRACKINFO" };
		}
		
		if (sortingUser.equals(USER_DVT)) {
			procedures = new String[] { "GETNEXTSORTBATCH"
					, "GETSORTBATCHUPDATE"
					, "CONFIRMSORTBATCHIMPORT"
					, "GETGARMENTDATASORTBATCH"
					, "SENDTRACKINFOSORTBATCH", 
					"V_SORTBATCHCONTENTS" };
		}
		
		if (sortingUser.equals(USER_KANNEGIESSER)) {
			procedures = new String[] { "GETGARMENTDATAKANNEGIESSER"
					, "GETWEARERDATAKANNEGIESSER"
					, "SENDTRACKINFOKANNEGIESSER"
					, "V_FLAGSORTINGSYSTEM"  };
		}
		
		if (sortingUser.equals(USER_AMT)) {
			procedures = new String[] { "GETGARMENTDATAAMT"
					, "SENDTRACKINFO"  };
		}

		try {
			// The lists also contain view names such as V_SORTBATCHCONTENTS; they go through the
			// execute grant too, where error 2204 is ignored.
			for (int i = 0; i < procedures.length; i++) {
				grantExecuteToSortingUser(conn, ownerUser, sortingUser, procedures[i]);
			}

			for (int i = 0; i < procedures.length; i++) {
				grantSelectToSortingUser(conn, ownerUser, sortingUser, procedures[i]);
			}

			/* grant insert and update privileges */
			grantInsertToSortingUser(conn, ownerUser, sortingUser);
		} catch (Exception ex) {
			throw ex;
		}
	}


	/*
	 * Assign SELECT privileges for sorting system to:
	 * 		- the tables the stored procedure depends on, directly or through functions
	 * 		- the views V_FLAGSORTINGSYSTEM / V_SORTBATCHCONTENTS
	 */
	public void grantSelectToSortingUser(Connection conn, String ownerUser, String sortingUser, String procedureName)
			throws Exception {

		Statement stmt = null;
		PreparedStatement stmtSelect = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();
			// Three unions collect tables that the object references directly, tables referenced
			// by the objects it references, and tables referenced by the functions it references,
			// each restricted to ownerUser as owner; union also drops duplicate names.
			String strSelect = "select a.referenced_name \n  from all_dependencies a \n where a.name = ? \n"
					+ "   and a.referenced_type = 'TABLE' \n   and a.referenced_owner = ? \n"
					
					+ "union \n"
					+ "select b.referenced_name \n  from all_dependencies a, all_dependencies b \n"
					+ " where a.name = ? \n"
					+ "   and b.referenced_type = 'TABLE' \n"
					+ "   and a.referenced_name = b.name \n"
					+ "   and a.referenced_owner = ? \n"
					+ "   and b.referenced_owner = ? \n"
					
					+ "union \n"
					+ "select c.referenced_name \n  from all_dependencies a, all_dependencies b, all_dependencies c \n"
					+ " where a.name = ? \n"
					+ "   and b.referenced_type = 'FUNCTION' \n"
					+ "   and c.referenced_type = 'TABLE' \n"
					+ "   and a.referenced_name = b.name \n"
					+ "   and b.referenced_name = c.name \n"
					+ "   and a.referenced_owner =? \n"
					+ "   and b.referenced_owner = ? \n"
					+ "   and c.referenced_owner = ?";

			stmtSelect = conn.prepareStatement(strSelect);

			// The nine placeholders are filled in query order: name and owner, then name and owner
			// twice, then name and owner three times.
			int index = 1;
			stmtSelect.setString(index++, procedureName);
			stmtSelect.setString(index++, ownerUser);
			
			stmtSelect.setString(index++, procedureName);
			stmtSelect.setString(index++, ownerUser);
			stmtSelect.setString(index++, ownerUser);
			
			stmtSelect.setString(index++, procedureName);
			stmtSelect.setString(index++, ownerUser);
			stmtSelect.setString(index++, ownerUser);
			stmtSelect.setString(index++, ownerUser);
			rs = stmtSelect.executeQuery();

			while (rs.next()) {
				String refName = rs.getString(1);
				// One select grant per table found; a failing grant ends the method with the
				// exception.
				stmt.executeUpdate("grant select on " + ownerUser + "." + refName + " to " + sortingUser);
			}

			// For the two view names the view itself also gets a select grant, since the
			// dependency query returns only tables.
			if (procedureName.endsWith("V_FLAGSORTINGSYSTEM"))
				stmt.executeUpdate("grant select on " + ownerUser + ".V_FLAGSORTINGSYSTEM to " + sortingUser);

			if (procedureName.endsWith("V_SORTBATCHCONTENTS"))
				stmt.executeUpdate("grant select on " + ownerUser + ".V_SORTBATCHCONTENTS to " + sortingUser);
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			DbUtils.close(stmtSelect);
		}
	}

	/*
	 * Assign INSERT and UPDATE privileges to sorting users
	 */
	public void grantInsertToSortingUser(Connection conn, String ownerUser, String sortingUser) throws Exception {

		Statement stmt = null;

		try {
			// The same nine insert and ten update grants are given to every sorting user whatever
			// its object list; the statement is reused, and the first failure stops the rest.
			stmt = conn.createStatement();
			
			// insert privileges/grants
			stmt.executeUpdate("grant insert on " + ownerUser + ".DELIVERYSCAN to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".DELIVERYVARIATIONS to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".ONSITEINVENTORYADJUSTMENT to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".ROUTECONTROL to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".ROUTESTOP to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".SCAN to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".SCANFLAG to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".UNIQUEITEMFLAG to " + sortingUser);
			stmt.executeUpdate("grant insert on " + ownerUser + ".UNIQUEITEMROUTE to " + sortingUser);
			
			// update privileges/grants
			stmt.executeUpdate("grant update on " + ownerUser + ".DELIVERYVARIATIONS to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".EMBLEMHISTORY to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".ISSUEHISTORY to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".ONSITEINVENTORYADJUSTMENT to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".UNIQUEITEM to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".UNIQUEITEMFIXEDINFO to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".UNIQUEITEMNONPOOL to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".UNIQUEITEMROUTE to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".UNRELATEDLOAN to " + sortingUser);
			stmt.executeUpdate("grant update on " + ownerUser + ".WEARERINVENTORY to " + sortingUser);
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/*
	 * Assign EXECUTE privileges to sorting users based on their stored procedures 
	 */
	public void grantExecuteToSortingUser(Connection conn, String ownerUser, String sortingUser, String procedureName)
			throws Exception {

		Statement stmt = null;

		try {
			stmt = conn.createStatement();

			// add grant and ignore error
			try {
				// Error 2204 from this grant is swallowed; any other error code is rethrown.
				stmt.executeUpdate("grant execute on " + ownerUser + "." + procedureName + " to " + sortingUser);
			} catch (SQLException sqle) {
				if (sqle.getErrorCode() == 2204)
					; // ORA-02204
				else
					throw sqle;
			}

			// add public synonym for stored procedure
			try {
				// Error 955 means the synonym name is already in use, so running the grants again
				// does not fail at this step.
				stmt.executeUpdate("create public synonym " + procedureName + " for " + ownerUser + "." + procedureName);
			} catch (SQLException sqle) {
				if (sqle.getErrorCode() == 955)
					; // ORA-00955: name is already used by an existing object
				else 
					throw sqle;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbUtils.close(stmt);
		}
	}


	public void createPublicSynonyms() throws ServerArchipelException {

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			// Runs a PACK_ABS_DBM procedure; errors go to the handler with the same flags as in
			// doCheck.
			stmt = conn.prepareCall("begin PACK_ABS_DBM.createPublicSynonyms; end;");
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "system", "", true, false);
		} finally {
			DbUtils.close(stmt);
		}
	}


	public void grantToAbssoluteSelectTables() throws ServerArchipelException {

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			// Same pattern as createPublicSynonyms, for a different PACK_ABS_DBM procedure.
			stmt = conn.prepareCall("begin PACK_ABS_DBM.grantToAbssoluteSelectTables; end;");
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "system", "", true, false);
		} finally {
			DbUtils.close(stmt);
		}
	}

	
	public void grantToAbssoluteSelectViews() throws ServerArchipelException {

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			// Same pattern again, for the views procedure of PACK_ABS_DBM.
			stmt = conn.prepareCall("begin PACK_ABS_DBM.grantToAbssoluteSelectViews; end;");
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "system", "", true, false);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	
	/**
	 * Runs one active check, or all active checks when id is 0 or less, in a new committed
	 * transaction. SSCHECK counts, per check, its saved system setting name/value pairs and how
	 * many of them match SYSTEMSETTING; columns 7 and 8 carry these counts to executeCheck, and
	 * checks without saved settings get 0 for both.
	 */
	@AbsServerTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public boolean doConsistencyCheckInternal(long id, BufferedWriter buf) {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "  with SSCHECK as \n"
				+ " (select DBSS.DBCONSISTENCYCHECK_ID, \n"
				+ "         count(1) DBSSTOTALCOUNT, \n"
				+ "         sum(case \n"
								+ "               when (exists (select 1 \n"
												+ "                               from SYSTEMSETTING SS \n"
												+ "                              where SS.NAME = DBSS.NAME \n"
												+ "                                and SS.VALUE = DBSS.VALUE)) then 1 \n"
								+ "               else 0 \n"
								+ "             end) SSREALCOUNT \n"
								+ "    from DBCHECKONSYSTEMSETTING DBSS \n"
								+ "   group by DBSS.DBCONSISTENCYCHECK_ID) \n"
								+ "select DB.DBCONSISTENCYCHECK_ID, \n"
								+ "       DB.DESCRIPTION, \n"
								+ "       DB.SQLSTATEMENT, \n"
								+ "       DB.ERRORMESSAGE, \n"
								+ "       DB.EXACTLYONEROW, \n"
								+ "       DB.ADDITIONALERRORMESSAGE, \n"
								+ "       nvl(SSCHECK.DBSSTOTALCOUNT, 0), \n"
								+ "       nvl(SSCHECK.SSREALCOUNT, 0) \n"
								+ "  from DBCONSISTENCYCHECK DB \n"
								+ "  left outer join SSCHECK \n"
								+ "    on DB.DBCONSISTENCYCHECK_ID = SSCHECK.DBCONSISTENCYCHECK_ID \n"
								+ " where DB.ACTIVE = 'Y' \n"
								+ (id > 0 ? "   and DB.DBCONSISTENCYCHECK_ID = ? \n" : "")
								+ " order by DB.DBCONSISTENCYCHECK_ID \n";
		// Stays false when an exception is raised, so neither the success footer nor a true result
		// follows.
		boolean overallCheckOk = false;
		try{
			stmt = conn.prepareStatement(sqlStatement);
			if (id > 0)
				stmt.setLong(1, id);
			
			rs = stmt.executeQuery();
			overallCheckOk = executeCheck(buf, rs);
			// status 1 = successful, 2 = error
			updateDBConsistencyCheckStatus(id, overallCheckOk ? 1 : 2);
		}
		catch(Exception e){
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
		finally{
			DbUtils.close(rs, stmt);
			
			if (buf != null && overallCheckOk) {
				try {
					writeMessage(buf, -1, "", null);
					// The footer is written with the check id, so it also lands in
					// DBCONSISTENCYCHECKLOG, unlike the footer of a correction run.
					writeMessage(buf, id, "CONSISTENCY CHECK #" + id + " WAS RUN SUCCESSFULLY.", null);
				}
				catch(Exception e){
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}
			
		}
		return overallCheckOk;
	}
	
	
	/**
	 * Runs the correction script of one check in a new committed transaction. It refuses when the
	 * saved system settings do not all match (0 of 0 counts as matching) or when there is no
	 * script. On success STATUS goes to 0 and LASTRUN to null, so the check has to be run again.
	 */
	@AbsServerTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public boolean doConsistencyFixInternal(long id, BufferedWriter buf) {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmtFix = null;
		ResultSet rs = null;
		String sqlStatement = "select DB.DBCONSISTENCYCHECK_ID, \n"
				+ "       DB.DESCRIPTION, \n"
				+ "       DB.CORRECTIONSCRIPT, \n"
				+ "       (select count(*) \n"
				+ "          from DBCHECKONSYSTEMSETTING DBSS \n"
				+ "         where DBSS.DBCONSISTENCYCHECK_ID = DB.DBCONSISTENCYCHECK_ID) SSCOUNT1, \n"
				+ "       (select count(*) \n"
				+ "          from DBCHECKONSYSTEMSETTING DBSS \n"
				+ "         where DBSS.DBCONSISTENCYCHECK_ID = DB.DBCONSISTENCYCHECK_ID \n"
				+ "           and exists \n"
				+ "         (select 1 \n"
				+ "            from SYSTEMSETTING S \n"
				+ "           where S.NAME = DBSS.NAME and S.VALUE = DBSS.VALUE)) SSCOUNT2 \n"
				+ "  from DBCONSISTENCYCHECK DB \n"
				+ " where DB.DBCONSISTENCYCHECK_ID = ?";
		boolean overallCheckOk = false;
		try{
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			// An id with no DBCONSISTENCYCHECK row skips this block, so the status update still
			// runs and the method returns true.
			if(rs.next()){
				if (rs.getInt(4) != rs.getInt(5)) {
					// all saved system setting values must match
					writeMessage(buf, -1, "#" + id + " Specific check is related to system settings but system setting values do not match. Correction will not be performed.", null);
					return false;
				}
				else {
					String correctionScript = rs.getString(3);
					// wasNull refers to the getString(3) just before it, so both a null and an
					// empty script count as no correction.
					if (rs.wasNull() || "".equals(correctionScript)) {
						// has no correction script
						writeMessage(buf, -1, "#" + id + " No correction script available. Correction will not be performed.", null);
						return false;
					}
					else {
						// run correction script
						writeMessage(buf, -1, "#" + id + " Correction for: " + rs.getString(2), null);
						
						try {
							// The correction text is executed as one statement; its SQL error is
							// written to the file and false is returned, and the early return
							// skips the status update.
							stmtFix = conn.prepareStatement(correctionScript);
							stmtFix.executeUpdate();
						}
						catch (SQLException ex) {
							writeMessage(buf, -1, "#" + id + " Error: " + ex.getErrorCode() + " " + ex.getMessage(), null);
							return false;
						}
					}
				}
			}

			// status 0 = not checked
			updateDBConsistencyCheckStatus(id, 0);
			overallCheckOk = true;
		}
		catch(Exception e){
			ExceptionHandlerServer.handleWithLogOnly(e, "Error running db consistency fix for check #" + id);
		}
		finally {
			DbUtils.close(stmtFix);
			DbUtils.close(rs, stmt);
			
			if (buf != null && overallCheckOk) {
				try {
					writeMessage(buf, -1, "", null);
					// Written with -1, so this footer goes only to the file and not to the log
					// table.
					writeMessage(buf, -1, "CONSISTENCY CHECK #" + id + " CORRECTION SCRIPT WAS RUN SUCCESSFULLY.", null);
				}
				catch(Exception e){
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}
		}
		return overallCheckOk;
	}
	
	
	/**
	 * Counts the active checks, or for id > 0 gives 0 or 1; an aggregate count always returns one
	 * row, so the unchecked next() is followed by a valid read.
	 */
	public int getCountChecks(long id) throws SQLException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement("select count(db.dbconsistencycheck_id) from dbconsistencycheck db where db.active = 'Y' "
					+ (id > 0 ? " and db.dbconsistencycheck_id = ? " : ""));
			if (id > 0)
				stmt.setLong(1, id);
			
			rs = stmt.executeQuery();			
			rs.next();
			return rs.getInt(1);
		}
		finally{
			DbUtils.close(rs, stmt);
		}
	}

	
	/**
	 * Reads columns by position from the query of doConsistencyCheckInternal: 1 id, 2 description,
	 * 3 check SQL, 7 and 8 the system setting counts. executeOneCheck reads columns 4 to 6 from
	 * the same current row, so it must be called before the next rsDB.next().
	 */
	public boolean executeCheck (BufferedWriter buf, ResultSet rsDB) throws Exception{
		
		boolean checkOk = true;
		try {
			while (rsDB.next()){
				long idDB = rsDB.getLong(1);
				String description = rsDB.getString(2);
				String sqlStatement = rsDB.getString(3);
				int countDefinedSS = rsDB.getInt(7);
				int countMatchedSS = rsDB.getInt(8);
				// A skipped check writes nothing and does not turn the result false.
				if (countDefinedSS > 0 && countDefinedSS != countMatchedSS) {
					// this check is related to system setting values and they do not match. Check will not be performed.
					continue;
				}

				// write check result
				writeMessage(buf, -1, "", null);
				writeMessage(buf, idDB, "#" + idDB + " Check: " + description, null);
				// The call comes before && so every later check of the result set still runs
				// after a failed one.
				checkOk = executeOneCheck(buf, rsDB, idDB, sqlStatement) && checkOk;
			}
		}
		catch (Exception ex) {
			// On an exception the result gathered so far is returned once DBToolUtils.handle
			// returns.
			DBToolUtils.handle(ex);
		}
		return checkOk;
	}

	
	/**
	 * Runs one check's SQL and writes its outcome; the scroll-insensitive result set allows
	 * rs.first() and rs.beforeFirst(). With EXACTLYONEROW = 'Y' the first column of the first row
	 * is read as a count: 0 is an error, 1 OK, more writes the additional message and still
	 * passes. Otherwise an empty result passes and any row is an error listing the rows.
	 */
	public boolean executeOneCheck (BufferedWriter buf, ResultSet rsDB, long idDB, String sqlStatement) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		int numberOfColumns;
		String msgHeaderColumns = "";
		String msgData = "";
		boolean checkOk = true;
		StringBuilder format = null;
		
			Connection conn = Transaction.getConnection();
			try{
				String errorMessage = rsDB.getString(4);
				boolean exactlyOneRow = "Y".equals(rsDB.getString(5));
				String errorMessageAdditional = rsDB.getString(6);
				
				stmt = conn.prepareStatement(sqlStatement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				rs = stmt.executeQuery();
	
				rsmd = rs.getMetaData();
				numberOfColumns = rsmd.getColumnCount();
				
				// compose format 
				format = new StringBuilder(""); 
				Object[] columns = new String[numberOfColumns];
				for (int i=1; i<=numberOfColumns; i++) {
					// Each column is padded to its display size or name length, whichever is
					// larger, plus one; e.g. display size 30 gives "%-31s ".
					int size = Math.max(rsmd.getColumnDisplaySize(i), rsmd.getColumnName(i).length()) + 1;
					format = format.append("%-" + size + "s ");
					columns[i-1] = rsmd.getColumnName(i);
				}
	
				// column list
				msgHeaderColumns = Arrays.asList(columns).stream().map(Object::toString).collect(Collectors.joining(";"));
				
				if (exactlyOneRow){
					if(rs.first()){
						// write error message
						int count = rs.getInt(1);
						switch (count)
						{
						case 0:	writeMessage(buf, idDB, "Error: " + errorMessage, null);
								checkOk = false;
								break;
						case 1: writeMessage(buf, idDB, "OK", null);
								break;
						default:
								writeMessage(buf, idDB, 
									("OK".equals(errorMessageAdditional) ? "" : "Error: ") + errorMessageAdditional, null);
								break;
						}
					}
					else{
						// not a valid result, write 
						writeMessage(buf, idDB, "Unexpected error.", null);
						checkOk = false;
					}
				}	
				else{ // any rows are valid
					// resultset is empty, ok 
					if(!rs.first()) {
						writeMessage(buf, idDB, "OK", null);
					}
					else {
						// write error message
						writeMessage(buf, idDB, "Error: " + errorMessage, null);
						// write column list
						writeMessage(buf, idDB, msgHeaderColumns, format.toString());
						// reset cursor position
						rs.beforeFirst();
						checkOk = false;
						
						while (rs.next()) {
							msgData = "";
							for (int i=1; i<=numberOfColumns; i++) {
								// A Timestamp at exactly midnight is printed as a date only; a
								// null value becomes a single space.
								if (rs.getObject(i) instanceof java.sql.Timestamp 
										&& "00:00:00".equals(rs.getTime(i).toString()))
									columns[i-1] = String.valueOf(rs.getDate(i));
								else 
									columns[i-1] = String.valueOf(rs.getObject(i) != null ? rs.getObject(i) : " ");
							}
							
							// Values are joined with ';' and split again by writeMessage, which
							// fills one %s of the format with each part.
							msgData = Arrays.asList(columns).stream().map(Object::toString).collect(Collectors.joining(";"));
							writeMessage(buf, idDB, msgData, format.toString());
						}
					}
				}
			}
			catch (SQLException sqle) {
				// An error in the check's own SQL is written to the file with the statement and
				// fails the check without rethrowing; other exceptions are logged and rethrown.
				writeMessage(buf, idDB, "SQLException " + sqle.getMessage() + ": " + sqlStatement, null);
				checkOk = false;
			}
			catch (Exception ex) { 
				checkOk = false;				
				ExceptionHandlerServer.addToLog("Error running db consistency fix for check #" + idDB
						+ "\n data: " + msgData + "\t\t format: " + format.toString());
				throw ex;
			}
			finally{ 
				DbUtils.close(rs, stmt);
			}

		return checkOk;
	}


	/**
	 * Writes one line to the file, formatted when format is given. dbCheckId -1 keeps the line
	 * file-only; any id of 0 or more also stores the unformatted msg in DBCONSISTENCYCHECKLOG
	 * through runThroughProxy.
	 */
	@AbsServerTransactional(propagation = AbsPropagation.SUPPORTS)
	public void writeMessage(BufferedWriter buf, long dbCheckId, String msg, String format) throws Exception {
		// write message 
		String formattedMsg = msg;
		if (format != null)
		{
			formattedMsg = String.format(format, (Object[])msg.split(";"));
		}
		buf.write(formattedMsg);
		buf.newLine();
		
		if (dbCheckId >= 0)
			runThroughProxy(this).writeMessageInDB(dbCheckId, msg);
	}

	
	/**
	 * The log id comes from SEQ_DBCONSISTENCYCHECK, and getDbConsistencyCheckLog orders by it to
	 * read messages back in insertion order.
	 */
	public void writeMessageInDB(long dbCheckId, String msg) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = "insert into DBCONSISTENCYCHECKLOG(DBCONSISTENCYCHECKLOG_ID, DBCONSISTENCYCHECK_ID, MESSAGE, TIMESTAMP) values(SEQ_DBCONSISTENCYCHECK.NEXTVAL, ?, ?, sysdate)";
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, dbCheckId);
			stmt.setString(2, msg);
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		
	}

	
	/**
	 * Status 0 clears LASTRUN to null; any other status stamps the current time.
	 */
	public void updateDBConsistencyCheckStatus(long dbCheckId, int status) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = "update DBCONSISTENCYCHECK set STATUS = ?, LASTRUN = ? where DBCONSISTENCYCHECK_ID = ?";
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, status);
			if (status == 0)
				stmt.setNull(2, java.sql.Types.TIMESTAMP); // no last run
			else
				stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, dbCheckId);
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	
	@AbsServerTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void cleanupDBConsistencyCheckLog(long dbCheckId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		// Removes every log row of one check; runs in its own committed transaction before each
		// check in doCheck.
		String sqlStatement = "delete from DBCONSISTENCYCHECKLOG where DBCONSISTENCYCHECK_ID = ?";
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, dbCheckId);
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	
	/**
	 * Any row in dbUser's my_sperrorlog counts as a failure, so the table has to be emptied by
	 * checkSperrorlogTable before each script runs. On a failure the script is marked 'N' and a
	 * ServerArchipelException with the first message is thrown; otherwise the script text is
	 * stored and 0 returned.
	 */
	@AbsServerTransactional(doCommit = true)
	public int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ServerArchipelException execEx = null;

		try {
			conn = Transaction.getConnection();
			// Check table my_sperrorlog for errors
			stmt = conn.prepareStatement("select message from " + dbUser + ".my_sperrorlog");
			rs = stmt.executeQuery();

			if (rs.next()) {
				String errMsg = rs.getString(1);
				updateScriptStatus(script.getName(), false);
				ExceptionHandlerServer.addToLog(
						"\nUpdating script " + script.getName() + " failed - error:\n" + errMsg);
				execEx = new ServerArchipelException("", errMsg);
				throw execEx;
			} else {
				saveScriptContent(script);
				return 0;
			}

		} catch (Exception ex) {
			// execEx is the failure thrown above, rethrown past the generic handling; any other
			// error is only logged and 0 is returned.
			if (execEx != null)
				throw execEx;
			ExceptionHandlerServer.handleWithLogOnly(ex,"");
		}
		finally{
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	
	/**
	 * Sets ISSUCCESSFUL to 'Y' or 'N' on the row with exactly this name; with no such row nothing
	 * changes.
	 */
	@AbsServerTransactional(doCommit = true)
	public void updateScriptStatus(String scriptName, boolean successful) {
		
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement("update sqlscript set issuccessful = "
					+ (successful ? "'Y'" : "'N'") + " where scriptname = ?");
			stmt.setString(1, scriptName);
			stmt.execute();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"");
		}
		finally {
			DbUtils.close(stmt);
		}
	}


	/**
	 * Empties my_sperrorlog; when the table does not exist it is created with six columns, so
	 * afterScriptExecutionAction has a table to read.
	 */
	@AbsServerTransactional(doCommit = true)
	public void checkSperrorlogTable() throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			String strStmt = "truncate table my_sperrorlog";
			stmt = conn.prepareStatement(strStmt);
			stmt.execute();
		} catch (SQLException ex) {
			if (ex.getErrorCode() == ExceptionHandlerServer.TABLE_DOES_NOT_EXISTS) {
				try {
					DbUtils.close(stmt);
					String strStmt = "CREATE TABLE my_sperrorlog( username VARCHAR(256), timestamp TIMESTAMP(6), script CLOB, "
							+ "identifier VARCHAR(256), message CLOB, statement CLOB )";
					stmt = conn.prepareStatement(strStmt);
					stmt.execute();
				} catch (SQLException e) {
					ExceptionHandlerServer.handle(ex, " ");
				}
			}
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, " ");
		}
		finally {
			DbUtils.close(stmt);
		}
	}
	

	/**
	 * The version is stored in the column names of ABSSOLUTEDBVERSION, so the table is dropped and
	 * rebuilt. E.g. major 8, minor 3, micro 12 and patch "P2" give MAJOR_8, MINOR_3, MICRO_12 and
	 * PATCH_2. Each of drop, create and grant has its own try, so a failed drop does not stop the
	 * create.
	 */
	@AbsServerTransactional(doCommit = true)
	public void updateDatabaseVersion(VersionDto newDBVersion) throws SQLException, ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = "DROP TABLE ABSSOLUTEDBVERSION";
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}

		sqlStatement = "CREATE TABLE ABSSOLUTEDBVERSION (\r\n" + 
			"       MAJOR_" + newDBVersion.getMajor() + " NUMBER NULL,\r\n" + 
			"       MINOR_" + newDBVersion.getMinor() + " NUMBER NULL,\r\n" + 
			"       MICRO_" + newDBVersion.getMicro() + " NUMBER NULL";
		
		if (newDBVersion.isPatched())
			sqlStatement += ", PATCH_" + newDBVersion.getPatchNo().toLowerCase().replace("p", "") + " NUMBER NULL";
		
		sqlStatement += ")";
		
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.execute();
			ExceptionHandlerServer.addToLog("ABSSOLUTEDBVERSION changed to " + newDBVersion.toString(false, false), true);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Changing ABSSOLUTEDBVERSION was not possible due to an error!");
		} finally {
			DbUtils.close(stmt);
		}

		// The rebuilt table loses its earlier grants, so select is granted again to
		// ABSSOLUTE_SELECT_TABLES.
		sqlStatement = "grant select on ABSSOLUTEDBVERSION to ABSSOLUTE_SELECT_TABLES";
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Granting rights to ABSSOLUTEDBVERSION was not possible due to an error!");
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	
	/**
	 * Passes the last script name and a fixed 1 to PACK_UTILITIES.IMPORTFIXEDINFO and returns its
	 * integer out parameter; SQLException reaches the caller.
	 */
	@AbsServerTransactional(doCommit = true, throwToCaller = SQLException.class)
	public int callImportFixedInfo (String lastScriptOfCurrentVersion) throws SQLException {
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;

		try {
			stmt = conn.prepareCall("{call PACK_UTILITIES.IMPORTFIXEDINFO(?, ?, ?)}");
			stmt.setString(1, lastScriptOfCurrentVersion);
			stmt.setInt(2, 1);
			stmt.registerOutParameter(3, java.sql.Types.INTEGER);
			stmt.execute();
			return stmt.getInt(3);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	
	@AbsServerTransactional(doCommit = true)
	public List<String> getDbConsistencyCheckLog(long checkId) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<String> ret = new ArrayList<String>();
		
		try {
			conn = Transaction.getConnection();
			// Messages are returned in log id order, which follows the sequence used by
			// writeMessageInDB.
			String strStmt = "select MESSAGE from DBCONSISTENCYCHECKLOG where DBCONSISTENCYCHECK_ID = ? order by DBCONSISTENCYCHECKLOG_ID";
			stmt = conn.prepareStatement(strStmt);
			stmt.setLong(1, checkId);
			rs = stmt.executeQuery();
			while(rs.next()){
				ret.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ret;
	}
}
