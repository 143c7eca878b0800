/*
 * Maps InvoiceAppendixDefinition objects to and from rows of the INVOICEAPPENDIXDEFINITION table,
 * and supplies the SQL and bind/read steps that the PersistenceDelegate base runs. The constructor
 * builds the insert, update, delete, load and lock statements once and stores them in the base
 * fields. create and store both go through createOrStore, which binds values in FIELDS order, so
 * that order is the contract for every write. Single-row reads go through readDataIntoObject.
 * getCollection drops appendix types whose modules the system lacks, and two lookups search by
 * report ID or by appendix type.
 */
package obvatia.dal.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UserDefinedReport;
import obvatia.bl.billing.InvoiceAppendixDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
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
public final class PDInvoiceAppendixDefinition extends PersistenceDelegate<InvoiceAppendixDefinition>
		implements IPDInvoiceAppendixDefinition {

	// modules
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * The 14 columns here fix the positions used by every reader and binder in this class, and
	 * getParams(14) in the insert must match this count. The trailing space lets "from" follow
	 * directly in getSQLSelectAll.
	 */
	private static final String FIELDS = "INVOICEAPPENDIXDEFINITION_ID, INVOICEAPPENDIXTYPE, " +
			"DESCRIPTION, REPORTNAME, MANUAL, DIRECTINVOICE, RESIDENTIALSERVICES, " +
			"OTHERSERVICES, CUSTOMERCODE, MODULE, SYSTEMUSER_ID, TIMESTAMP, REPORTTYPE, USERDEFINEDRPT_ID ";

	public PDInvoiceAppendixDefinition() {
		super();
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Every filter is appended with " AND " because the base query ends in "where 0=0". If a
	 * SQLException reaches the handler before the list is created and the handler does not throw,
	 * null is returned instead of a list.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		ResultSet rs = null;
		InvoiceAppendixDefinition invoiceappendixdefinition = null;

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ArrayList list = null;

		boolean hasWearerInvoiceCategory;
		hasWearerInvoiceCategory = systemSettingsAndModulesMgr.hasModule(ABSModules.WEARERINVOICECATEGORY);
		boolean hasPWBBasis;
		hasPWBBasis = systemSettingsAndModulesMgr.hasModule(ABSModules.PWBBASIS);

		try {
			// Get the String containing the correct SQL statement.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);

			//Construct the SQL as necessary
			if (sqlWhere != null) {
				// The caller's criteria come first in the appended text, so their placeholders are
				// numbered before anything else is added.
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			//keep invoice appendix type 37 out of the selection
			//if module WEARERINVOICECATEGORY is not in the system
			if (!hasWearerInvoiceCategory) {
				// Types 37 and 48 are excluded with literal values, with no placeholders, so these
				// clauses need no binding.
				sqlStatement = sqlStatement.concat(" AND INVOICEAPPENDIXTYPE" +
				" <> 37");
			}

			//keep invoice appendix type 48 out of the selection
			//if module PWBBASIS is not in the system
			if (!hasPWBBasis) {
				sqlStatement = sqlStatement.concat(" AND INVOICEAPPENDIXTYPE" +
				" <> 48");
			}


			stmt = con.prepareStatement(sqlStatement);

			// doBindVariables is called only when getSQLWhere produced text; binding with no
			// placeholders present would fail.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			// getFetchSize only sets the starting capacity; the list still grows past it as rows
			// are added.
			list = new ArrayList(rs.getFetchSize());

			// This loop reads columns 1 to 13 and does not read USERDEFINEDRPT_ID, so objects
			// built here carry no report link. readDataIntoObject is the path that sets that link.
			while (rs.next()) {
				int index = 1;
				long id = rs.getLong(index);
				index++;
				invoiceappendixdefinition = new InvoiceAppendixDefinition(id);

				invoiceappendixdefinition.setInvoiceAppendixType(rs.getInt(index++));
				invoiceappendixdefinition.setDescription(rs.getString(index++));
				invoiceappendixdefinition.setReportName(rs.getString(index++));
				// Only the exact string "Y" gives true; "N", any other value or SQL NULL gives
				// false.
				invoiceappendixdefinition.setManual("Y".equals(rs.getString(index++)));
				invoiceappendixdefinition.setDirectInvoice("Y".equals(rs.getString(index++)));
				invoiceappendixdefinition.setResidentialServices("Y".equals(rs.getString(index++)));
				invoiceappendixdefinition.setOtherServices("Y".equals(rs.getString(index++)));
				invoiceappendixdefinition.setCustomerCode(rs.getString(index ++));
				invoiceappendixdefinition.setModule(rs.getString(index++));
				invoiceappendixdefinition.setSystemUserID(rs.getLong(index++));
				invoiceappendixdefinition.setTimestamp(rs.getTimestamp(index++));
				invoiceappendixdefinition.setReportType(rs.getInt(index++));

				list.add(invoiceappendixdefinition);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * index must point at the INVOICEAPPENDIXTYPE column, which is 2 when the ID is column 1. The
	 * method returns the position after the last column read. Example: starting at 2, it reads
	 * positions 2 through 14 and returns 15.
	 */
	@Override
	public int readDataIntoObject(ResultSet rs, InvoiceAppendixDefinition po, int index) throws SQLException
	{
		InvoiceAppendixDefinition invoiceappendixdefinition = po;
		
		invoiceappendixdefinition.setInvoiceAppendixType(rs.getInt(index++));
		invoiceappendixdefinition.setDescription(rs.getString(index++));
		invoiceappendixdefinition.setReportName(rs.getString(index++));
		invoiceappendixdefinition.setManual("Y".equals(rs.getString(index++)));
		invoiceappendixdefinition.setDirectInvoice("Y".equals(rs.getString(index++)));
		invoiceappendixdefinition.setResidentialServices("Y".equals(rs.getString(index++)));
		invoiceappendixdefinition.setOtherServices("Y".equals(rs.getString(index++)));
		invoiceappendixdefinition.setCustomerCode(rs.getString(index ++));
		invoiceappendixdefinition.setModule(rs.getString(index++));
		invoiceappendixdefinition.setSystemUserID(rs.getLong(index++));
		invoiceappendixdefinition.setTimestamp(rs.getTimestamp(index++));
		invoiceappendixdefinition.setReportType(rs.getInt(index++));

		// wasNull is needed because getLong returns 0 for SQL NULL, which would otherwise become a
		// report with ID 0.
		long idReport = rs.getLong(index++);
		if (rs.wasNull()) {
			invoiceappendixdefinition.setUserDefinedReport(null);
		} else {
			invoiceappendixdefinition.setUserDefinedReport(
					new UserDefinedReport(idReport));
		}

		return index;
	}

	/**
	 * The caller passes the prepared LOAD statement. Only the result set is closed here, so the
	 * statement stays owned by the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceAppendixDefinition po) throws Exception
	{
		ResultSet rs = null;
		try {
			int index = 1;
			InvoiceAppendixDefinition invoiceappendixdefinition = po;
			stmt.setLong(index, invoiceappendixdefinition.getID());

			rs = stmt.executeQuery();

			if (rs.next()) {
				// Moves the read position past the ID column so that readDataIntoObject starts at
				// column 2.
				index++;
				readDataIntoObject(rs, invoiceappendixdefinition, index);
			} else {
				// A missing row is reported with the handler's NO_DATA_FOUND code instead of
				// leaving the object unfilled.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Fills in the linked report only when readDataIntoObject found a non-null USERDEFINEDRPT_ID.
	 */
	@Override
	public void loadDetails(InvoiceAppendixDefinition po) throws ServerArchipelException
	{
		InvoiceAppendixDefinition invoiceappendixdefinition = po;

		if(invoiceappendixdefinition.getUserDefinedReport() != null){
			genericLoadInfo(invoiceappendixdefinition.getUserDefinedReport());
		}
	}

	/**
	 * Parameter positions differ by mode. On insert the ID is 1 and the values take 2 to 14. On
	 * update the values take 1 to 13 and the ID binds last, at 14, into the where clause.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		long id = 0;
		int index = 1;

		InvoiceAppendixDefinition invoiceappendixdefinition = (InvoiceAppendixDefinition) po;

		if (createOperation) {
			try {
				id = getTableNextID(Transaction.getConnection(), "INVOICEAPPENDIXDEFINITION");
			} catch (Exception ex) {
				throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID"));
			}                    
			invoiceappendixdefinition.setID(id);
			stmt.setLong(index, invoiceappendixdefinition.getID());
			index ++;
		}

		// A non-positive type is replaced by the new ID. Example: a new definition with type 0 and
		// next ID 120 is saved with type 120. On store, id stays 0, so a non-positive type is
		// written as 0.
		if (invoiceappendixdefinition.getInvoiceAppendixType() <= 0) {
			invoiceappendixdefinition.setInvoiceAppendixType( (int)id);
		}

		stmt.setLong(index++, invoiceappendixdefinition.getInvoiceAppendixType());
		stmt.setString(index++, invoiceappendixdefinition.getDescription());
		stmt.setString(index++, invoiceappendixdefinition.getReportName());

		stmt.setString(index++, invoiceappendixdefinition.isManual() ? "Y" : "N");
		stmt.setString(index++, invoiceappendixdefinition.isDirectInvoice() ? "Y" : "N");
		stmt.setString(index++, invoiceappendixdefinition.isResidentialServices() ? "Y" : "N");
		stmt.setString(index++, invoiceappendixdefinition.isOtherServices() ? "Y" : "N");

		stmt.setString(index++, invoiceappendixdefinition.getCustomerCode());
		stmt.setString(index++, invoiceappendixdefinition.getModule());
		stmt.setLong(index++, sysUserID);
		// The writing user and the current time are stamped on every create and store. These are
		// the two columns the lock statement reads back.
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++, invoiceappendixdefinition.getReportType());
		
		//USERDEFINEDRPT_ID is the last column in both insert and update
		if(invoiceappendixdefinition.getUserDefinedReport() == null){
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}else{
			stmt.setLong(index++, invoiceappendixdefinition.getUserDefinedReport().getID());
		}

		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();

		// Only an update that matches no row is an error. On create the new ID is returned; store
		// ignores it.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		return id;
	}


	@Override
	public long create(PreparedStatement stmt, InvoiceAppendixDefinition po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, InvoiceAppendixDefinition po, long sysUserID) throws Exception
	{
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * "0=0" is always true, so getCollection can append any number of " AND " clauses.
	 */
	private static String getSQLSelectAll() {
		return "select "
			+ FIELDS
			+ "from INVOICEAPPENDIXDEFINITION where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		return "select "
			+ FIELDS
			+ " from INVOICEAPPENDIXDEFINITION where INVOICEAPPENDIXDEFINITION_ID = ?";
	}

	private static String getSQLInsert() {
		return "insert into INVOICEAPPENDIXDEFINITION ("
			+ FIELDS
			+ ") values ( "
			+ getParams(14)
			+ " )";
	}

	/**
	 * The SET list follows FIELDS without the ID, and the ID sits in the where clause, matching
	 * the binding order in createOrStore.
	 */
	private static String getSQLUpdate() {
		return "update INVOICEAPPENDIXDEFINITION set "
			+ "INVOICEAPPENDIXTYPE = ?, DESCRIPTION = ?, REPORTNAME = ?"
			+ ", MANUAL = ?, DIRECTINVOICE = ?, RESIDENTIALSERVICES = ?, OTHERSERVICES = ?"
			+ ", CUSTOMERCODE = ?, MODULE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, REPORTTYPE = ?"
			+ ", USERDEFINEDRPT_ID = ?"
			+ " where INVOICEAPPENDIXDEFINITION_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from INVOICEAPPENDIXDEFINITION where INVOICEAPPENDIXDEFINITION_ID = ? ";
	}

	/**
	 * "for update" locks the row for the current transaction while returning the last writer and
	 * timestamp.
	 */
	private static String getLockAndGetUpdateInfo() {
		return "select SYSTEMUSER_ID, TIMESTAMP from INVOICEAPPENDIXDEFINITION where INVOICEAPPENDIXDEFINITION_ID = ? "
			+ "for update ";
	}
	

	/**
	 * Only these eight properties can be used; any other, such as customerCode or module, throws
	 * IllegalArgumentException, and a null property throws NullPointerException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if(property.equals("invoiceAppendixType")) {
			return "INVOICEAPPENDIXTYPE";
		} else if(property.equals("description")) {
			return "DESCRIPTION";
		} else if(property.equals("reportName")) {
			return "REPORTNAME";
		} else if(property.equals("manual")) {
			return "MANUAL";
		} else if(property.equals("directInvoice")) {
			return "DIRECTINVOICE";
		} else if(property.equals("residentialServices")) {
			return "RESIDENTIALSERVICES";
		} else if(property.equals("otherServices")) {
			return "OTHERSERVICES";
		} else if(property.equals("reportType")) {
			return "REPORTTYPE";
		} else {
			throw new IllegalArgumentException("Wrong property : " + property);
		}
	}

	/**
	 * Only the first matching row is used. If no row matches, null is returned. The ID is read
	 * from column 1 and the remaining columns from 2, so the report link is set here.
	 */
	@Override
	public InvoiceAppendixDefinition getInvoiceAppendixDefinitionByReport(long rptID) throws ServerArchipelException{
		Connection con=Transaction.getConnection();
		PreparedStatement stmt=null;
		ResultSet rs=null;
		InvoiceAppendixDefinition iad = null;
		try{
			stmt=con.prepareStatement(
				"select "+FIELDS+
				"  from INVOICEAPPENDIXDEFINITION "+
				" where USERDEFINEDRPT_ID = ? ");
			stmt.setLong(1, rptID);
			rs=stmt.executeQuery();
			if(rs.next()){
				iad = new InvoiceAppendixDefinition();
				int idx=1;
				iad.setID(rs.getLong(idx++));
				readDataIntoObject(rs, iad, idx);
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs,stmt);
		}
		return iad;
	}
	
	@Override
	public String getAppendixModuleByInvoiceAppTypeId(long typeID) throws ServerArchipelException{
		Connection con=Transaction.getConnection();
		PreparedStatement stmt=null;
		ResultSet rs=null;
		// Starts as an empty string, so "" is returned when no row has this type. If the stored
		// MODULE is NULL, getString returns null.
		String moduleName ="";
		try{
			stmt=con.prepareStatement(
				"select MODULE"+
				"  from INVOICEAPPENDIXDEFINITION "+
				" where INVOICEAPPENDIXTYPE = ? ");
			stmt.setLong(1, typeID);
			rs=stmt.executeQuery();
			// When several rows share the type, only the first row's module is returned.
			if(rs.next()){
				moduleName = rs.getString(1);
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs,stmt);
		}
		return moduleName;
	}
	

}
