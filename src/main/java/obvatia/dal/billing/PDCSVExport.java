/*
 * Stores, reads and builds the CSVEXPORT rows behind invoice appendix CSV files. The constructor
 * puts the insert, update, delete, single-row select and lock statements into the inherited CRUD
 * fields, and createOrStore binds a CSVExport's fields in exactly their column order for both
 * create and store. The collection readers add a WHERE fragment made from a SelectionCriteria to a
 * fixed column list, bind its values and map each row back by position. The appendix builders
 * query invoices, delivery notes and wearer views and return new CSVExport objects without an id,
 * while a session number from a database sequence is stored on rows so that the delete methods can
 * remove a batch of them. Every method works on the current transaction's connection and passes
 * errors to ExceptionHandlerServer.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CSVExport;
import obvatia.bl.billing.ExportInvoiceAppendixToCSV;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.SequenceNotFound;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Marked as a Spring repository component. The class is final, and its typed CRUD hooks receive
 * CSVExport through the PersistenceDelegate generic parameter rather than a plain
 * PersistentObject.
 */
@Repository
public final class PDCSVExport extends PersistenceDelegate<CSVExport> implements IPDCSVExport{

    /**
     * Source of the CLIENTINVOICEDBASEDON setting used by the two delivery-note builders. Both
     * readers wrap the lookup in a catch that only logs, so if the lookup fails for any reason the
     * setting is treated as 0 and the out-quantity, delivery-date variant of the SQL is built.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	
	/**
	 * The five statement strings are built once per instance from static builders. The placeholder
	 * order of CREATE and STORE must equal the bind order in createOrStore, and LOAD expects the
	 * id as its only parameter, which is how loadInfo binds it.
	 */
	public PDCSVExport() {
		
	    CREATE = getSQLInsert();
	    STORE =  getSQLUpdate();
	    REMOVE = getSQLDelete();
	    LOAD = getSQLSelectOneRecord();
	    // The lock query uses the same single id placeholder as LOAD and REMOVE, so all three
	    // statements are bound the same way.
	    LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

	/**
	 * Returns the records matching the selection criteria
	 * */
	@Override
	public  ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The connection belongs to the surrounding transaction, so the finally block closes only
		// the result set and the statement and leaves the connection open for later calls in the
		// same transaction.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			// The base select lists 49 columns, the same ones the loop below reads from column 1
			// to column 49 in the same order.
			String sqlStatement = getSQLSelectAll();
			// The fragment built from the criteria is appended only when it is not null, and the
			// bind call below checks the same condition, so the SQL text and its parameters stay
			// in step.
			String sqlWhere = getSQLWhere(sc);
			if(sqlWhere != null){
				// getSQLSelectAll ends in "where 0=0", so any further condition can always be
				// appended with " AND ".
				sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
			}
      
			// The selection criteria must contain a CSVEXPORTTYPE condition whose value is a Byte.
			// Type 2 is sorted by wearer; all other types are sorted so that one invoice's lines
			// are consecutive and grouped by delivery customer, cost center and product
			// attributes.
			if (((Byte)sc.getConditionForField("CSVEXPORTTYPE").value).byteValue()== 2){
			   //sort on wearer
			   sqlStatement = sqlStatement.concat(" order by BILLTOCUSTOMERNO, INVOICENO, WEARERNUMBER");
			} else {
			//make sure the records for 1 invoice are consecutive
			  sqlStatement = sqlStatement.concat(" order by BILLTOCUSTOMERNO, INVOICENO, DELTOCUSTOMERNO, COSTCENTERCODE, COSTSPECIFICATIONCODE, ACTIVITYCODE, INVOICELINETYPECODE, CODE, SIZEDESCRIPTION, FINISHINGMETHODDESCRIPTION, YEAR, WEEK ");
			}
			
			// The statement is prepared only after the ORDER BY is added, so the text is final
			// before any placeholder is filled. A CSVEXPORTTYPE condition whose value is not a
			// Byte makes the cast in the sort choice throw a ClassCastException, which the catch
			// below hands to ExceptionHandlerServer before any query runs.
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null){
				// Variables are bound only when a WHERE fragment was produced, because the base
				// SELECT itself has no placeholders.
				doBindVariables(stmt, sc);
			}
			// The query runs once and each row becomes one CSVExport. Because the rows arrive
			// already sorted, a caller can group consecutive rows of one invoice without sorting
			// again.
			rs = stmt.executeQuery();
			// The fetch size is only an initial capacity hint; the list grows as rows are added.
			al = new ArrayList(rs.getFetchSize());
			while(rs.next()){
				// The id is read first because the CSVExport constructor takes it, so the object
				// is built already carrying the key used by store and remove.
				long id = rs.getLong(1);
				// Column 1 is the id, already read above, so field mapping starts at column 2.
				int index =1;
				index++;
				CSVExport csvexport = new CSVExport(id);
				// The invoice header and business unit are built from their ids alone, and nothing
				// else about them is read here. getLong gives 0 for SQL NULL, so a row stored with
				// a NULL header becomes an InvoiceHeader with id 0 rather than null.
				csvexport.setInvoiceHeader(new InvoiceHeader(rs.getLong(index++)));
				csvexport.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));                
				csvexport.setCreationTimestamp(rs.getTimestamp(index++));
				csvexport.setExportTimestamp(rs.getTimestamp(index++));
				// Because equals is called on the literal, a NULL EXPORTED column cannot throw a
				// NullPointerException; it reads as false.
				csvexport.setExported("Y".equals(rs.getString(index++)));
				csvexport.setInvoiceNo(rs.getString(index++));
				csvexport.setBillToCustomerNo(rs.getString(index++));
				csvexport.setDelToCustomerNo(rs.getString(index++));
				csvexport.setDelToCustomerName(rs.getString(index++));			
        csvexport.setYear(rs.getString(index++));
        csvexport.setWeek(rs.getString(index++));
				csvexport.setCostcenterCode(rs.getString(index++));
				csvexport.setCostcenterName(rs.getString(index++));
        csvexport.setCostspecificationCode(rs.getString(index++));
        csvexport.setCostspecificationDescription(rs.getString(index++));
				csvexport.setInvoiceLineTypeCode(rs.getString(index++));
				csvexport.setInvoiceLineTypeDesc(rs.getString(index++));
				csvexport.setActivityCode(rs.getString(index++));
				csvexport.setActivityDesc(rs.getString(index++));
				csvexport.setCode(rs.getString(index++));
				csvexport.setSizeDescription(rs.getString(index++));
				csvexport.setFinishingmethodDescription(rs.getString(index++));
				// Quantity, price, amount, tax and discount are kept as strings, exactly as the
				// driver renders them. No rounding or formatting happens on this path, unlike in
				// the appendix builders.
				csvexport.setQuantity(rs.getString(index++));
        csvexport.setRegistrationunitCode(rs.getString(index++));
				csvexport.setPrice(rs.getString(index++));
				csvexport.setAmount(rs.getString(index++));
				csvexport.setDescription(rs.getString(index++));
				csvexport.setTaxpercentage(rs.getString(index++));
				csvexport.setDiscountpercentage(rs.getString(index++));
								
				// The user id and timestamp are the values createOrStore last wrote for the row,
				// not values kept on the object between calls. A NULL user id reads as 0.
				csvexport.setSystemUserID(rs.getLong(index++));
				csvexport.setTimestamp(rs.getTimestamp(index++));
        csvexport.setCsvExportSessionNo(rs.getLong(index++));
        csvexport.setAdminNumber(rs.getString(index++)); 
        // Client number, delivery-note number and price-in-between are read with getLong, so a
        // NULL column reads as 0 and cannot be told apart from a stored 0.
        csvexport.setClientNumber(rs.getLong(index++)); 
        csvexport.setClientName(rs.getString(index++)); 
        csvexport.setClientCategoryCode(rs.getString(index++));
        csvexport.setClientInvoiceCategoryCode(rs.getString(index++));
        csvexport.setClientRemark(rs.getString(index++));
        csvexport.setClientSignal(rs.getString(index++));
        csvexport.setClientDeliveryNoteNumber(rs.getLong(index++)); 
        csvexport.setPriceInBetweenTable(rs.getLong(index++)); 
        csvexport.setPublicServiceNumber(rs.getString(index++)); 		        
        // The column order read from here must match getSQLSelectAll exactly, including
        // CSVEXPORTTYPE coming before the wearer columns.
        csvexport.setCsvExportType(rs.getInt(index++)); 
        csvexport.setWearerNumber(rs.getString(index++)); 				        
        csvexport.setWearerName(rs.getString(index++)); 		
        // The three dates are read with getDate. A NULL date stays null on the object, unlike the
        // numeric columns above.
        csvexport.setStartDate(rs.getDate(index++)); 
        csvexport.setEndDate(rs.getDate(index++)); 
        csvexport.setDeliveryDate(rs.getDate(index++)); 
				// Rows are appended in query order, so the list keeps the sort chosen above.
				al.add(csvexport);
			}
		} catch(Exception e) {
			// If ExceptionHandlerServer.handle returns instead of throwing, the rows mapped before
			// the failure stay in the list that is returned, so the caller may get a partial
			// result.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {				
				// A failure while closing is passed to the same handler. The connection itself is
				// never closed here.
				DbUtils.close(rs, stmt);
			} catch(Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		// The list is still null if the query failed before it was created and the handler did not
		// throw.
		return al;
  }	
	
	/**
	 * load an  object .
	 */
	@Override
	public  void loadInfo(PreparedStatement stmt, CSVExport po) throws Exception {
		int index = 1;
		// The passed object is filled in place and nothing is returned, so the caller reads the
		// loaded values from the same CSVExport it passed in.
		CSVExport csvexport = po;
		ResultSet rs  = null;

		try{
			
			// The single placeholder of the LOAD statement is the record id.
			stmt.setLong(1, csvexport.getID());
			// The statement is prepared and owned by the caller; this method only binds the id,
			// runs the query and reads the first row. Any further rows returned for the same id
			// are ignored.
			rs = stmt.executeQuery();

			// A missing row is reported as an SQLException carrying the NO_DATA_FOUND code.
			if(!rs.next()) {throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);}
			
			// Column 1 is the id the record was loaded by, so mapping starts at column 2.
			index = 2;		
			// The mapping follows getSQLSelectOneRecord's column order, which is the same as
			// getSQLSelectAll's, so both load paths fill an object the same way, including
			// DELIVERYDATE at column 49.
			csvexport.setInvoiceHeader(new InvoiceHeader(rs.getLong(index++)));
			csvexport.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));                
			csvexport.setCreationTimestamp(rs.getTimestamp(index++));
			csvexport.setExportTimestamp(rs.getTimestamp(index++));
			// As in getCollection, only the exact value 'Y' makes the flag true; NULL and 'N' both
			// load as not exported.
			csvexport.setExported("Y".equals(rs.getString(index++)));
			csvexport.setInvoiceNo(rs.getString(index++));
			csvexport.setBillToCustomerNo(rs.getString(index++));
			csvexport.setDelToCustomerNo(rs.getString(index++));
			csvexport.setDelToCustomerName(rs.getString(index++));			
      csvexport.setYear(rs.getString(index++));
      csvexport.setWeek(rs.getString(index++));
      csvexport.setCostcenterCode(rs.getString(index++));
      csvexport.setCostcenterName(rs.getString(index++));
      csvexport.setCostspecificationCode(rs.getString(index++));
      csvexport.setCostspecificationDescription(rs.getString(index++));
      csvexport.setInvoiceLineTypeCode(rs.getString(index++));
      csvexport.setInvoiceLineTypeDesc(rs.getString(index++));
			csvexport.setActivityCode(rs.getString(index++));
			csvexport.setActivityDesc(rs.getString(index++));
			csvexport.setCode(rs.getString(index++));
			csvexport.setSizeDescription(rs.getString(index++));
			csvexport.setFinishingmethodDescription(rs.getString(index++));
			csvexport.setQuantity(rs.getString(index++));
      csvexport.setRegistrationunitCode(rs.getString(index++));
			csvexport.setPrice(rs.getString(index++));
			csvexport.setAmount(rs.getString(index++));
			csvexport.setDescription(rs.getString(index++));
			csvexport.setTaxpercentage(rs.getString(index++));
			csvexport.setDiscountpercentage(rs.getString(index++));
			
			// The object's user id and timestamp are overwritten with the stored values.
			// createOrStore writes these columns from its own sysUserID argument and the current
			// time, not from the object.
			csvexport.setSystemUserID(rs.getLong(index++));
			csvexport.setTimestamp(rs.getTimestamp(index++));
      csvexport.setCsvExportSessionNo(rs.getLong(index++));
      csvexport.setAdminNumber(rs.getString(index++)); 
			csvexport.setClientNumber(rs.getLong(index++)); 
			csvexport.setClientName(rs.getString(index++));
      csvexport.setClientCategoryCode(rs.getString(index++)); 
      csvexport.setClientInvoiceCategoryCode(rs.getString(index++)); 
      csvexport.setClientRemark(rs.getString(index++)); 
      csvexport.setClientSignal(rs.getString(index++)); 
      csvexport.setClientDeliveryNoteNumber(rs.getLong(index++));       
      csvexport.setPriceInBetweenTable(rs.getLong(index++)); 
      csvexport.setPublicServiceNumber(rs.getString(index++)); 
      // CSVEXPORTTYPE is read with getInt, while deleteExportedCSV and markCsvExportAsExported
      // bind it as a byte. Both carry the same small type numbers, such as 2 and 3.
      csvexport.setCsvExportType(rs.getInt(index++)); 
      csvexport.setWearerNumber(rs.getString(index++)); 				        
      csvexport.setWearerName(rs.getString(index++)); 		
      csvexport.setStartDate(rs.getDate(index++)); 
      csvexport.setEndDate(rs.getDate(index++)); 
      csvexport.setDeliveryDate(rs.getDate(index++)); 


    } finally {
			// Only the result set is closed here. The prepared statement came from the caller and
			// is left for the caller to close or reuse.
			DbUtils.close(rs);            
    }	
	}

	/**
	 * Nothing beyond the single row is loaded, because the related header and business unit are
	 * kept only as objects built from their ids.
	 */
	@Override
	public  void loadDetails (CSVExport po) throws ServerArchipelException  {
		// Nothing to do.
	}

	/**
	 * create and store share one bind sequence. On create, the new id takes position 1 and the
	 * fields follow from 2. On store, the fields start at 1 and the id goes last, into the WHERE
	 * clause. That matches the column order of getSQLInsert and getSQLUpdate.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception{
		long id = 0;
		// index counts bind positions and goes up after every bind, so each value's position
		// depends only on how many values were bound before it.
		int index =1;
		// The cast assumes a CSVExport. Any other PersistentObject fails with a ClassCastException
		// before anything is bound or executed.
		CSVExport csvexport = (CSVExport)po;

		// Only create draws a new id; store uses the id the object already has and binds it at the
		// end.
		if (createOperation){
			try {
				// The id comes from the CSVEXPORT table counter. Any failure is replaced by a
				// localized SQLException, so the original cause is not passed on.
				id = this.getTableNextID(Transaction.getConnection(), "CSVEXPORT");
			} catch(Exception ex){
				// The replacement SQLException carries only a localized message, with no SQL state
				// or vendor code, so a caller cannot tell a counter failure from other SQL errors
				// by code.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			
			// The id is set on the object before the insert runs, so the object keeps it even if
			// the insert then fails.
			csvexport.setID(id);				
			stmt.setLong(1, csvexport.getID());
			index++;			
		}
			
		// One timestamp is used for both the creation time and the row timestamp, so both hold the
		// same instant. Store also overwrites CREATIONTIMESTAMP with this value.
		java.sql.Timestamp currentTime = new java.sql.Timestamp(System.currentTimeMillis());

		// A missing invoice header or business unit is stored as NULL instead of failing on getID.
		if (csvexport.getInvoiceHeader() != null) {
			// Example: an object whose header id is 15 binds 15 at position 2 on create and at
			// position 1 on store, because only create puts the id in front.
			stmt.setLong(index++, csvexport.getInvoiceHeader().getID());
		} else {
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}
		if (csvexport.getBusinessUnit() != null) {
			stmt.setLong(index++, csvexport.getBusinessUnit().getID());
		} else {
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}
		// The creation time is bound from the shared current time, not from getCreationTimestamp.
		// Any creation time the builders set on the object is therefore replaced on both create
		// and store.
		stmt.setTimestamp(index++, currentTime);
		// The export timestamp is written exactly as the object holds it, so a record keeps
		// whatever value was last loaded or set until markCsvExportAsExported stamps a new one.
		stmt.setTimestamp(index++, csvexport.getExportTimestamp());
		// The exported flag is stored as 'Y' or 'N'; readers treat anything other than 'Y' as not
		// exported.
		stmt.setString(index++, (csvexport.isExported()?"Y":"N"));		
		// From here on the text fields follow the INSERT column list one by one. Numeric-looking
		// fields such as quantity, price and amount are bound as strings, just as they are read.
		stmt.setString(index++, csvexport.getInvoiceNo());
		stmt.setString(index++, csvexport.getBillToCustomerNo());
		stmt.setString(index++, csvexport.getDelToCustomerNo());
		stmt.setString(index++, csvexport.getDelToCustomerName());		
    stmt.setString(index++, csvexport.getYear());
    stmt.setString(index++, csvexport.getWeek());
	  stmt.setString(index++, csvexport.getCostcenterCode());
		stmt.setString(index++, csvexport.getCostcenterName());
    stmt.setString(index++, csvexport.getCostspecificationCode());
    stmt.setString(index++, csvexport.getCostspecificationDescription());
		stmt.setString(index++, csvexport.getInvoiceLineTypeCode());
		stmt.setString(index++, csvexport.getInvoiceLineTypeDesc());
		stmt.setString(index++, csvexport.getActivityCode());
		stmt.setString(index++, csvexport.getActivityDesc());
		stmt.setString(index++, csvexport.getCode());
		stmt.setString(index++, csvexport.getSizeDescription());
		stmt.setString(index++, csvexport.getFinishingmethodDescription());
		stmt.setString(index++, csvexport.getQuantity());
    stmt.setString(index++, csvexport.getRegistrationunitCode());
		stmt.setString(index++, csvexport.getPrice());
		stmt.setString(index++, csvexport.getAmount());
		stmt.setString(index++, csvexport.getDescription());
		stmt.setString(index++, csvexport.getTaxpercentage());
		stmt.setString(index++, csvexport.getDiscountpercentage());

		// The calling system user and the current time are written on every create and store. They
		// are the values the LOCK_AND_GET_UPD_INFO query reads back.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, currentTime);  // timestamp of System User mapping ID
    // The client fields are bound as longs straight from the object. A value that was read back as
    // 0 from a NULL column is therefore written back as 0, not NULL.
    stmt.setLong(index++, csvexport.getCsvExportSessionNo());	
    stmt.setString(index++, csvexport.getAdminNumber());
    stmt.setLong(index++, csvexport.getClientNumber());
    stmt.setString(index++, csvexport.getClientName());
    stmt.setString(index++, csvexport.getClientCategoryCode());
    stmt.setString(index++, csvexport.getClientInvoiceCategoryCode());
    stmt.setString(index++, csvexport.getClientRemark());
    stmt.setString(index++, csvexport.getClientSignal());    
		stmt.setLong(index++, csvexport.getClientDeliveryNoteNumber());    
    stmt.setLong(index++, csvexport.getPriceInBetweenTable());
    stmt.setString(index++, csvexport.getPublicServiceNumber());
		// The export type is bound as an int; the builders set 2 for the wearer rows and 3 for the
		// wash rows before these objects are stored.
		stmt.setInt(index++, csvexport.getCsvExportType());    
		stmt.setString(index++, csvexport.getWearerNumber());
		stmt.setString(index++, csvexport.getWearerName());
    // The three dates are bound with setDate and close the 48 field binds: start date, end date
    // and then delivery date, which is position 49 on create and 48 on store.
    stmt.setDate(index++, csvexport.getStartDate());
    stmt.setDate(index++, csvexport.getEndDate());
    stmt.setDate(index++, csvexport.getDeliveryDate());
			
		// On update the id is bound last, for the WHERE clause. That is parameter 49, after 48 SET
		// values.
		if(!createOperation){ stmt.setLong(index++, ((CSVExport)po).getID());}

		// On create the insert runs with 49 values. On store the update runs with the same 48
		// values plus the id, and its row count is checked just below.
		int rows = stmt.executeUpdate();
		
		// An update that matches no row is reported as NO_DATA_FOUND. On create, the row count is
		// not checked.
		if(!createOperation && rows == 0) {throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);}
		
		// On store this returns 0, because an id is only assigned on create.
		return id;
	}

	@Override
	public  long create(PreparedStatement stmt, CSVExport po, long sysUserID) throws Exception {
		// Delegates with createOperation true and returns the id just drawn from the CSVEXPORT
		// counter, which the object now also holds.
		return this.createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public  void store(PreparedStatement stmt, CSVExport po, long sysUserID) throws Exception {
		// Delegates with createOperation false and discards the returned 0. A row that no longer
		// exists shows up as the NO_DATA_FOUND SQLException from createOrStore.
		this.createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * The method is static and builds the same text on every call. getCollection calls it each
	 * time it runs and then appends its own conditions and ORDER BY.
	 */
	private static String getSQLSelectAll() {
	      String sql;
		// The column order here sets the read order in getCollection; a new column must be added
		// at the same position in both places.
		sql = " select CSVEXPORT_ID, INVOICEHEADER_ID, BUSINESSUNIT_ID, CREATIONTIMESTAMP, EXPORTTIMESTAMP, EXPORTED, INVOICENO, BILLTOCUSTOMERNO, DELTOCUSTOMERNO, DELTOCUSTOMERNAME, YEAR, WEEK, COSTCENTERCODE, COSTCENTERNAME, COSTSPECIFICATIONCODE, COSTSPECIFICATIONDESCRIPTION, INVOICELINETYPECODE, INVOICELINETYPEDESC,ACTIVITYCODE, ACTIVITYDESC, CODE, SIZEDESCRIPTION, FINISHINGMETHODDESCRIPTION, QUANTITY, REGISTRATIONUNITCODE, PRICE, AMOUNT, DESCRIPTION, TAXPERCENTAGE, DISCOUNTPERCENTAGE, SYSTEMUSER_ID, " +
		          "TIMESTAMP, CSVEXPORTSESSIONNO, ADMINNUMBER, CLIENTNUMBER, CLIENTNAME, CLIENTCATEGORYCODE, CLIENTINVOICECATEGORYCODE, CLIENTREMARK, CLIENTSIGNAL, CLIENTDELIVERYNOTENUMBER, PRICEINBETWEENTABLE, PUBLICSERVICENUMBER, CSVEXPORTTYPE, WEARERNUMBER, WEARERNAME, STARTDATE, ENDDATE, DELIVERYDATE " +
		          "  from CSVEXPORT " +
		          " where 0=0";	        
		return sql;
			}

	/**
	 * Uses the same 49 columns as getSQLSelectAll, limited to one id, so loadInfo and
	 * getCollection read the same positions.
	 */
	private static String getSQLSelectOneRecord(){
      String sql;
      sql = " select CSVEXPORT_ID, INVOICEHEADER_ID, BUSINESSUNIT_ID, CREATIONTIMESTAMP, EXPORTTIMESTAMP, EXPORTED, INVOICENO, BILLTOCUSTOMERNO,"
            +"DELTOCUSTOMERNO, DELTOCUSTOMERNAME, YEAR, WEEK, COSTCENTERCODE, COSTCENTERNAME, COSTSPECIFICATIONCODE, COSTSPECIFICATIONDESCRIPTION, INVOICELINETYPECODE, INVOICELINETYPEDESC, ACTIVITYCODE, ACTIVITYDESC, CODE, SIZEDESCRIPTION, FINISHINGMETHODDESCRIPTION, QUANTITY, REGISTRATIONUNITCODE, PRICE, AMOUNT, DESCRIPTION, TAXPERCENTAGE, DISCOUNTPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP, CSVEXPORTSESSIONNO, ADMINNUMBER, CLIENTNUMBER, CLIENTNAME, CLIENTCATEGORYCODE, CLIENTINVOICECATEGORYCODE, CLIENTREMARK, CLIENTSIGNAL, CLIENTDELIVERYNOTENUMBER, PRICEINBETWEENTABLE, PUBLICSERVICENUMBER, CSVEXPORTTYPE, WEARERNUMBER, WEARERNAME, STARTDATE, ENDDATE, DELIVERYDATE " +
        "  from CSVEXPORT " + 
        " where CSVEXPORT_ID = ? ";

      return sql;
      }	
      
  /**
   * CSVEXPORT_ID is the first column and DELIVERYDATE the last, which is why createOrStore binds
   * the new id at position 1 before any field.
   */
  private static String getSQLInsert(){
    // There are 49 columns and 49 placeholders; both counts must change together.
    return    " insert into CSVEXPORT  (CSVEXPORT_ID, INVOICEHEADER_ID, BUSINESSUNIT_ID, CREATIONTIMESTAMP, EXPORTTIMESTAMP, EXPORTED, INVOICENO, BILLTOCUSTOMERNO, DELTOCUSTOMERNO, DELTOCUSTOMERNAME, YEAR, WEEK, COSTCENTERCODE, COSTCENTERNAME, COSTSPECIFICATIONCODE, COSTSPECIFICATIONDESCRIPTION, INVOICELINETYPECODE, INVOICELINETYPEDESC, ACTIVITYCODE, ACTIVITYDESC, CODE, SIZEDESCRIPTION, FINISHINGMETHODDESCRIPTION, QUANTITY, REGISTRATIONUNITCODE, PRICE, AMOUNT, DESCRIPTION, TAXPERCENTAGE, DISCOUNTPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP, CSVEXPORTSESSIONNO, ADMINNUMBER, CLIENTNUMBER, CLIENTNAME, CLIENTCATEGORYCODE, CLIENTINVOICECATEGORYCODE, CLIENTREMARK, CLIENTSIGNAL, CLIENTDELIVERYNOTENUMBER, PRICEINBETWEENTABLE, PUBLICSERVICENUMBER, CSVEXPORTTYPE, WEARERNUMBER, WEARERNAME, STARTDATE, ENDDATE, DELIVERYDATE) " +
           " values ( " + getParams(49) + " )"; 
  }

  /**
   * The SET list holds the same 48 columns as the insert without the id, which moves into the
   * WHERE clause, so one bind sequence serves both statements.
   */
  private static String getSQLUpdate(){
    // The SET list order must match the bind order in createOrStore, with CSVEXPORT_ID bound last.
    return    " update CSVEXPORT  set "                
              	+ " INVOICEHEADER_ID = ?, BUSINESSUNIT_ID = ?, CREATIONTIMESTAMP = ?, EXPORTTIMESTAMP = ?, EXPORTED = ?, INVOICENO = ?, BILLTOCUSTOMERNO = ?, DELTOCUSTOMERNO = ?, DELTOCUSTOMERNAME = ?, YEAR = ?, WEEK = ?, COSTCENTERCODE = ?, COSTCENTERNAME = ?, COSTSPECIFICATIONCODE = ?, COSTSPECIFICATIONDESCRIPTION=?, INVOICELINETYPECODE = ?, INVOICELINETYPEDESC = ?, ACTIVITYCODE = ?, ACTIVITYDESC = ?, CODE = ?, SIZEDESCRIPTION = ?, FINISHINGMETHODDESCRIPTION = ?, QUANTITY = ?, REGISTRATIONUNITCODE = ?, PRICE = ?, AMOUNT = ?, DESCRIPTION = ?, TAXPERCENTAGE = ?, DISCOUNTPERCENTAGE = ?, SYSTEMUSER_ID = ?, " +
              	"TIMESTAMP = ?, CSVEXPORTSESSIONNO = ?, ADMINNUMBER = ?, CLIENTNUMBER = ?, CLIENTNAME = ?, CLIENTCATEGORYCODE = ?, CLIENTINVOICECATEGORYCODE = ?, CLIENTREMARK = ?, CLIENTSIGNAL = ?, CLIENTDELIVERYNOTENUMBER = ?, PRICEINBETWEENTABLE = ?, PUBLICSERVICENUMBER = ?, CSVEXPORTTYPE = ?, WEARERNUMBER = ?, WEARERNAME = ?, STARTDATE = ?, ENDDATE = ?, DELIVERYDATE = ? " +
              	" where CSVEXPORT_ID = ? ";  
  }
  
  /**
   * The delete removes a row by id alone, whatever its exported flag, type or session.
   */
  private static String getSQLDelete() {
    return " delete from CSVEXPORT where CSVEXPORT_ID = ? ";
  }        
  
  private static String getLockAndGetUpdateInfo(){
    // FOR UPDATE locks the row for the rest of the transaction while its last user and timestamp
    // are read.
    return " select SYSTEMUSER_ID, TIMESTAMP from CSVEXPORT where CSVEXPORT_ID = ? for update ";
  }
  
  /***
   * Description : gets the Invoice Appendix formatted in columns
   *               The CSV info is taken from v_InvoiceAppendixCSV  
   * @param invoiceHeaderID
   * @param decimals
   * @return an ArrayList of CSVExport  
   * 
   * */
    @Override
    public ArrayList getInvoiceAppendixCSV(long invoiceHeaderID, int decimals) throws ServerArchipelException {

    // The connection comes from the current transaction and stays open after this method; only the
    // statement and result set are closed.
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;
    try {
      // The view supplies a line number, so rows are ordered by invoice and line. The line number
      // is kept on the object but is not a CSVEXPORT column.
      String sqlStatement =
                "select invoiceheader_id, businessunit_id, invoicenumber, billtocustomerno, deltocustomerno, deltocustomername, year, week, linenumber, costcentercode, costcentername, costspecficationcode, costspecficationdesc, invoicelinetypecode, invoicelinetypedesc, activitycode, activitydesc, code, sizedescription, finishingmethoddescription, quantity, registrationunitcode, price, amount, description, taxpercentage, discountpercentage from v_invoiceappendixcsv where invoiceheader_id = ?"
                                      +" order by invoicenumber, linenumber, costcentercode";


         
      // The view does the line-level work. This method only binds the header id and maps columns,
      // so the appendix holds whatever v_invoiceappendixcsv yields for that invoice.
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1,invoiceHeaderID);
   
      rs = stmt.executeQuery();

      al = new ArrayList(rs.getFetchSize());
      while (rs.next()) {
        int index = 1;
        // Objects are built without an id, so they are not tied to any CSVEXPORT row. Creation
        // time, session and type are not set on this path.
        CSVExport csvexport = new CSVExport();
        csvexport.setInvoiceHeader(new InvoiceHeader(rs.getLong(index++)));
        csvexport.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));

        // Unlike getClientDeliveryNotesAppendixCSV, the invoice number and customer fields come
        // from the view's columns rather than from a loaded header.
        csvexport.setInvoiceNo(rs.getString(index++));
        csvexport.setBillToCustomerNo(rs.getString(index++));
        csvexport.setDelToCustomerNo(rs.getString(index++));
        csvexport.setDelToCustomerName(rs.getString(index++));           
        csvexport.setYear(rs.getString(index++));
        csvexport.setWeek(rs.getString(index++));
        // The line number is read with getLong, so a NULL line number becomes 0. It is the one
        // field here that CSVEXPORT has no column for.
        csvexport.setLineNumber(rs.getLong(index++));
        csvexport.setCostcenterCode(rs.getString(index++));
        csvexport.setCostcenterName(rs.getString(index++));
        csvexport.setCostspecificationCode(rs.getString(index++));
        csvexport.setCostspecificationDescription(rs.getString(index++));
        csvexport.setInvoiceLineTypeCode(rs.getString(index++));
        csvexport.setInvoiceLineTypeDesc(rs.getString(index++));
        csvexport.setActivityCode(rs.getString(index++));
        csvexport.setActivityDesc(rs.getString(index++));
        csvexport.setCode(rs.getString(index++));
        csvexport.setSizeDescription(rs.getString(index++));
        csvexport.setFinishingmethodDescription(rs.getString(index++));
        csvexport.setQuantity(rs.getString(index++));
        csvexport.setRegistrationunitCode(rs.getString(index++));
        // The price stays the view's string as rendered by the driver; only the amount below is
        // converted to a number and rounded.
        csvexport.setPrice(rs.getString(index++));
        // The amount is read as a number and rounded to the requested decimals. Example: 10.456
        // with 2 decimals gives 10.46.
        csvexport.setAmount(""+ABSNumberUtils.round(rs.getDouble(index++),decimals));
        // After the amount the view supplies description, tax percentage and discount percentage
        // in that order, which differs from the CSVEXPORT column order.
        csvexport.setDescription(rs.getString(index++));
        csvexport.setTaxpercentage(rs.getString(index++));
        csvexport.setDiscountpercentage(rs.getString(index++));              
        al.add(csvexport);
      }
    } catch (Exception e) {
      // As in getCollection, a handler that returns normally leaves the list partial, or null if
      // the failure came before the list was created.
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        DbUtils.close(rs, stmt);
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }
    // The list holds one object per view row in invoice-number and line-number order.
    return al;
  }
  
  /***
   * @param property
   * @return the DB column the property is mapped on
   * 
   * */
    @Override
    public String getDBColumnByProperty(String property) {
      
      // Only these three properties can be used in selection criteria; any other name throws
      // IllegalArgumentException.
      if (property.equals("CSVEXPORTSESSIONNO"))         return "CSVEXPORTSESSIONNO";
      // Each accepted property maps to the column of the same name, so criteria written with these
      // names need no translation. A null property throws a NullPointerException from equals in
      // the first test.
      if (property.equals("EXPORTED"))                   return "EXPORTED";
      if (property.equals("CSVEXPORTTYPE"))              return "CSVEXPORTTYPE";
      // The message carries the rejected name, for example "Wrong property : INVOICENO" for a
      // criteria field outside the three accepted ones.
      throw new IllegalArgumentException("Wrong property : "+property);
    }  
  /***
   * Description : delete all the records in CSVEXPORT for a BILLTOCUSTOMERNO,
   * session ID and export type
   * @param billtocustomerno
   * @param csvExportSessionNo
   * @param csvExportType 
   * */
    @Override
    public void deleteExportedCSV(String billtocustomerno, long csvExportSessionNo, byte csvExportType ) throws ServerArchipelException {
        // The connection belongs to the transaction, so the delete becomes permanent only when
        // that transaction commits.
        Connection con = Transaction.getConnection();
        // Rows matching customer, session and type are deleted whatever their exported flag.
        String sqlStatement =
          "delete from CSVEXPORT\r\n" + 
          " where BILLTOCUSTOMERNO = ?\r\n" + 
          "   and CSVEXPORTSESSIONNO = ?\r\n" +
          "   and CSVEXPORTTYPE = ?\r\n";
          
        // The try-with-resources closes the statement when the block ends, even after a failed
        // update, so no finally block is needed here.
        try (PreparedStatement stmt = con.prepareStatement(sqlStatement);
            )
        {
          // All three values must match. A NULL customer number in the table never equals a bound
          // value in SQL, so such rows are never deleted by this method.
          stmt.setString(1, billtocustomerno);
          stmt.setLong(2,csvExportSessionNo);
          // The type is bound as a byte, matching the parameter. For example, 2 matches the rows
          // that getCostsPerWearerAppendixCSV marks as type 2.
          stmt.setByte(3, csvExportType); 
          // The count of deleted rows is ignored, so deleting nothing is not treated as an error.
          stmt.executeUpdate();
        } catch (Exception e)
        {
          // Any failure, including one from preparing the statement, goes to the handler, which
          // decides whether the caller sees it.
          ExceptionHandlerServer.handle(e);
        }           
    }
    
    
    /* Description : gets one session number for the CSV files; the sequence
     *               is created when it does not exist yet
     * 
     * @returns the next value of sequence SEQ_CSVEXPORTSESSION
     */
    @Override
    public long getCsvExportSessionNo() throws ServerArchipelException {
      // The value stays -1 if neither sequence read succeeds and the handler returns normally.
      long csvExportSessionNo = -1;
      
      try{
        // The first read goes through the inherited getSequenceNextVal. Only SequenceNotFound
        // leads to the create-and-retry path; any other exception from this call is not caught in
        // this method.
        csvExportSessionNo = this.getSequenceNextVal("SEQ_CSVEXPORTSESSION");
      }
      catch (SequenceNotFound ndfex){
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try{
          // The sequence starts at 1 and rises by 1, so the first number handed out after it is
          // created is 1.
          String sqlStatement = "create sequence SEQ_CSVEXPORTSESSION minvalue 1 " +
          		"maxvalue 999999999999999999999999999 start with 1 increment by 1 cache 20";
          stmt = con.prepareStatement(sqlStatement);
          stmt.execute();
          // The retry runs only if creating the sequence succeeded. If creation fails for any
          // reason, this line is skipped and the handler below gets the error.
          csvExportSessionNo = this.getSequenceNextVal("SEQ_CSVEXPORTSESSION");
        }
        catch (Exception e){
          ExceptionHandlerServer.handle(e);
        }
        finally{
          try{
              // Only the statement is closed, and only on the fallback path, because the first
              // read uses no statement of its own here.
              DbUtils.close(stmt);
          }
          catch(Exception e){
            ExceptionHandlerServer.handle(e);
          }
        }
      }
      // On the normal path this is the next sequence value; the fallback path returns the first
      // value of the newly created sequence.
      return csvExportSessionNo;
    }
    
    @Override
    public ArrayList getClientDeliveryNotesAppendixCSV(
            InvoiceHeader ih, int decimals) throws ServerArchipelException {
        // Everything below runs on the transaction's connection; the header passed in is loaded
        // again through genericLoadInfo before it is used.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        // If the setting cannot be read, the error is only logged and the value stays 0. That
        // selects out-quantities and delivery-date filtering.
        int clientInvoicedBasedOn = 0;
        try {
          clientInvoicedBasedOn = systemSettingsAndModulesMgr.getIntSettingValue("CLIENTINVOICEDBASEDON");
        } catch (Exception e) {
          ExceptionHandlerServer.handleWithLogOnly(e, "");
        }            
        
        // The statement is built as one string from four arms, and three pieces of each arm depend
        // on the setting read above. Because the setting is read once, every arm uses the same
        // variant.
        try {
          // This is the wash-line arm. With CLIENTINVOICEDBASEDON = 0, quantity is the scanned-out
          // plus counted-out count and the period filter uses the delivery date. With any other
          // value, it uses the in-quantities and the batch date, which needs the extra batch join.
          // The quantity, amount, FROM and date-filter fragments must switch together, or the SQL
          // will reference b without joining it.
          String sqlProductWashLines =
                                "--wash\n" +
                                "select 1 linetype,\n" + 
                                "       (select b.year from batch b where b.batch_id = cdn.batch_id) year,\n" + 
                                "       (select b.week from batch b where b.batch_id = cdn.batch_id) week,\n" + 
                                "       CASE\n" + 
                                "         WHEN crs.customerclients = 0 THEN --residents  \n" + 
                                "          (select cc.code\n" + 
                                "             from costcenter        cc,\n" + 
                                "                  clientresident    cr,\n" + 
                                "                  departmentroom    dr,\n" + 
                                "                  distributionpoint dp\n" + 
                                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                                "              and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                                "              and dr.departmentroom_id = cr.departmentroom_id\n" + 
                                "              and cr.client_id = cl.client_id)\n" + 
                                "         WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                                "          (select cc.code\n" + 
                                "             from costcenter          cc,\n" + 
                                "                  clientprivateperson cpr,\n" + 
                                "                  distributionpoint   dp\n" + 
                                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                                "              and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                                "              and cpr.client_id = cl.client_id)\n" + 
                                "       END costcentercode,\n" + 
                                "       CASE\n" + 
                                "         WHEN crs.customerclients = 0 THEN --residents  \n" + 
                                "          (select cc.description\n" + 
                                "             from costcenter        cc,\n" + 
                                "                  clientresident    cr,\n" + 
                                "                  departmentroom    dr,\n" + 
                                "                  distributionpoint dp\n" + 
                                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                                "              and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                                "              and dr.departmentroom_id = cr.departmentroom_id\n" + 
                                "              and cr.client_id = cl.client_id)\n" + 
                                "         WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                                "          (select cc.description\n" + 
                                "             from costcenter          cc,\n" + 
                                "                  clientprivateperson cpr,\n" + 
                                "                  distributionpoint   dp\n" + 
                                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                                "              and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                                "              and cpr.client_id = cl.client_id)\n" + 
                                "       END coscenterdescription,\n" + 
                                "       CASE\n" + 
                                "         WHEN pr.typeofmerchandise = 3 THEN\n" + 
                                "          5 --sales\n" + 
                                "         WHEN pr.typeofmerchandise <> 3 THEN\n" + 
                                "          26 --resindetial services wash\n" + 
                                "       END invoicelinetype,\n" + 
                                "       \n" + 
                                "       CASE\n" + 
                                "         WHEN pr.typeofmerchandise = 3 THEN\n" + 
                                "          (select iltd.description\n" + 
                                "             from invoicelinetype ilt, invoicelinetype_desc iltd\n" + 
                                "            where ilt.invoicelinetype_id = iltd.invoicelinetype_id\n" + 
                                "              and iltd.language_id = lang.language_id\n" + 
                                "              and ilt.type = 5) --sales\n" + 
                                "         WHEN pr.typeofmerchandise <> 3 THEN\n" + 
                                "          (select iltd.description\n" + 
                                "             from invoicelinetype ilt, invoicelinetype_desc iltd\n" + 
                                "            where ilt.invoicelinetype_id = iltd.invoicelinetype_id\n" + 
                                "              and iltd.language_id = lang.language_id\n" + 
                                "              and ilt.type = 26) --resindetial services wash\n" + 
                                "       END invoicelinetyepdesc,\n" + 
                                "       (select act.code\n" + 
                                "          from productgroup pg, activity act\n" + 
                                "         where pr.productgroup_id = pg.productgroup_id\n" + 
                                "           and act.activity_id = pg.activity_id) activitycode,\n" + 
                                "       (select ad.description\n" + 
                                "          from productgroup pg, activity act, activity_desc ad\n" + 
                                "         where pr.productgroup_id = pg.productgroup_id\n" + 
                                "           and ad.activity_id = act.activity_id\n" + 
                                "           and ad.language_id = lang.language_id\n" + 
                                "           and act.activity_id = pg.activity_id) activitydesc,\n" + 
                                "       pr.code code,\n" + 
                                "       (select pd.description\n" + 
                                "          from product_desc pd\n" + 
                                "         where pd.product_id = pr.product_id\n" + 
                                "           and pd.language_id = lang.language_id) description,\n" + 
                                "       (select sdesc.description\n" + 
                                "          from sizedefinition_desc sdesc\n" + 
                                "         where sd.sizedefinition_id = sdesc.sizedefinition_id\n" + 
                                "           and sdesc.language_id = lang.language_id) sizedescription,\n" + 
                                "       (select fmdesc.description\n" + 
                                "          from finishingmethod_desc fmdesc\n" + 
                                "         where fmdesc.finishingmethod_id = fm.finishingmethod_id\n" + 
                                "           and fmdesc.language_id = lang.language_id) finishingmethoddesc,\n" + 
                                (clientInvoicedBasedOn == 0  ?
                                "       (cdl.qtyscannedout + cdl.qtycountedout) as quantity,\n"
                                :
                                " (cdl.qtyscannedin + cdl.qtycountedin) as quantity,\n "
                                   ) +   
                                "       (select ru.code\n" + 
                                "          from registrationunit ru\n" + 
                                "         where pr.registrationunit_id = ru.registrationunit_id) registrationunitcode,\n" + 
                                "       coalesce(cdl.price,\n" + 
                                "                PACK_PRICE.Wash_Price(cdn.customer_link_id,\n" + 
                                "                                      pr.product_id,\n" + 
                                "                                      sd.sizedefinition_id,\n" + 
                                "                                      fm.finishingmethod_id,\n" + 
                                "                                      ?,\n" + 
                                "                                      1)) as price,\n" +  
                                (clientInvoicedBasedOn == 0  ?
                                "      (round((cdl.qtyscannedout + cdl.qtycountedout) *\n"
                                    :
                                " (round((cdl.qtyscannedin + cdl.qtycountedin) *\n "
                                   )
                                + "              coalesce(cdl.price,\n" + 
                                "                       PACK_PRICE.Wash_Price(cdn.customer_link_id,\n" + 
                                "                                             pr.product_id,\n" + 
                                "                                             sd.sizedefinition_id,\n" + 
                                "                                             fm.finishingmethod_id,\n" + 
                                "                                             ?,\n" + 
                                "                                             1)),\n" + 
                                "              2)) amount,\n" + 
                                "       \n" + 
                                "       (select CASE\n" + 
                                "                 WHEN tg.startdatetaxrate <= cdn.deliverydate then\n" + 
                                "                  tg.taxrate\n" + 
                                "                 else\n" + 
                                "                  tg.oldtaxrate\n" + 
                                "               END\n" + 
                                "        \n" + 
                                "          from taxgroup tg\n" + 
                                "         where tg.taxgroup_id in\n" + 
                                "               coalesce((select cdf.taxgroup_id\n" + 
                                "                          from customerproducttaxdef cdf,\n" + 
                                "                               customer              c,\n" + 
                                "                               country               ct\n" + 
                                "                         where tg.taxgroup_id = cdf.taxgroup_id\n" + 
                                "                           and cdf.customer_id = cdn.customer_link_id\n" + 
                                "                           and cdf.product_id = pr.product_id\n" + 
                                "                           and tg.country_id = c.country_id\n" + 
                                "                           and cdf.type = 2 /*wash*/\n" + 
                                "                           and ct.definetax = 'Y'),\n" + 
                                "                        -- Tax percentage is different in the US and EU. In the EU there is only 1 country that is marked for taxes and this country is taken.\n" + 
                                "                        -- In the US each country has separate tax groups. In this case it concerns the EU tax defintion.\n" + 
                                "                        (select tg.taxgroup_id\n" + 
                                "                           from taxgroup tg\n" + 
                                "                          where tg.taxgroup_id in\n" + 
                                "                                (select pdtx.taxgroup_id\n" + 
                                "                                   from producttax pdtx, customer c, country ct\n" + 
                                "                                  where tg.taxgroup_id = pdtx.taxgroup_id\n" + 
                                "                                    and pdtx.product_id = pr.product_id\n" + 
                                "                                    and c.customer_id = cdn.customer_link_id\n" + 
                                "                                    and c.country_id = pdtx.country_id\n" + 
                                "                                    and ct.country_id = c.country_id\n" + 
                                "                                    and ct.definetax = 'Y')))) taxpercentage,\n" + 
                                "       \n" + 
                                "       CASE\n" + 
                                "         WHEN cdl.invoiceline_id is not null THEN\n" + 
                                "          (select il.discountpercentage\n" + 
                                "             from invoiceline il\n" + 
                                "            where il.invoiceline_id = cdl.invoiceline_id)\n" + 
                                "         ELSE\n" + 
                                "          PACK_PRICE.Wash_Discount(cdn.customer_link_id,\n" + 
                                "                                   pr.product_id,\n" + 
                                "                                   sd.sizedefinition_id,\n" + 
                                "                                   fm.finishingmethod_id,\n" + 
                                "                                   ?)\n" + 
                                "       END discountpercentage,\n" + 
                                "   f_getcustcostspeccode(cdl.product_link_id,\n" + 
                                "                             cdl.sizedefinition_link_id,\n" + 
                                "                             cdl.finishingmethod_id,\n" + 
                                "                             ?,\n" + 
                                "                             NULL,\n" + 
                                "                             cdn.customer_link_id,\n" + 
                                "                             2) costspecificationcode,\n" + 
                                "   f_getcustcostspecdesc(cdl.product_link_id,\n" + 
                                "                             cdl.sizedefinition_link_id,\n" + 
                                "                             cdl.finishingmethod_id,\n" + 
                                "                             ?,\n" + 
                                "                             NULL,\n" + 
                                "                             cdn.customer_link_id,\n" + 
                                "                             2) costspecificationescription , \n" +  
                                "        cl.adminnumber, \n" + 
                                "       cl.clientnumber clientnumber,\n" + 
                                "       cl.name clientname,\n" + 
                                "       (select ccg.categorycode\n" + 
                                "          from clientresident cr, clientcategory ccg\n" + 
                                "         where cr.client_id = cl.client_id\n" + 
                                "           and ccg.clientcategory_id = cr.clientcategory_id\n" + 
                                "        \n" + 
                                "        ) clientcategorycode,\n" + 
                                "       (select civ.code\n" + 
                                "          from clientbillinginfo cbi\n" + 
                                "          left outer join clientinvoicecategory civ\n" + 
                                "            on cbi.clientinvoicecategory_id = civ.clientinvoicecategory_id\n" + 
                                "         where cbi.client_id = cl.client_id\n" + 
                                "        \n" + 
                                "        ) clientinvoicecategorycode,\n" + 
                                "       cl.remark clientremark,\n" + 
                                "       (select fg.code from flag fg where cl.flag_id = fg.flag_id) clientsignal,\n" + 
                                "       cdn.clientdeliverynotenumber clientdeliverynotenumber,\n" + 
                                "\t\t\t\t(select gpw.price\n" + 
                                "          from generalpricelist gpl, generalwashprice gpw, customer c\n" + 
                                "         where c.customer_id = cdn.customer_link_id\n" + 
                                "           and c.pnnumber = gpl.code\n" + 
                                "           and gpl.generalpricelist_id = gpw.generalpricelist_id\n" + 
                                "           and gpw.product_id = cdl.product_link_id\n" + 
                                "           and gpw.sizedefinition_id = cdl.sizedefinition_link_id\n" + 
                                "           and gpw.finishingmethod_id = cdl.finishingmethod_id\n" + 
                                "           and gpw.pricetype = 1\n" + 
                                "           and gpw.startdate <= cdn.deliverydate\n" + 
                                "           and gpw.startdate =\n" + 
                                "               (select max(gpw1.startdate)\n" + 
                                "                  from generalpricelist gpl1,\n" + 
                                "                       generalwashprice gpw1,\n" + 
                                "                       customer         c1\n" + 
                                "                 where c.customer_id = cdn.customer_link_id\n" + 
                                "                   and c1.pnnumber = gpl1.code\n" + 
                                "                   and gpl1.generalpricelist_id = gpw1.generalpricelist_id\n" + 
                                "                   and gpw1.product_id = cdl.product_link_id\n" + 
                                "                   and gpw1.sizedefinition_id = cdl.sizedefinition_link_id\n" + 
                                "                   and gpw1.finishingmethod_id = cdl.finishingmethod_id\n" + 
                                "                   and gpw1.pricetype = 1\n" + 
                                "                   and gpw1.startdate <= cdn.deliverydate)) priceinbetweentable,\n" + 
                                "       cl.publicservicenumber publicservicenumber\n" + 
                                "  from clientdeliverynote          cdn,\n" + 
                                "       clientdeliverynoteline      cdl,\n" + 
                                "       customerresidentialsettings crs,\n" + 
                                "       client                      cl,\n" + 
                                "       product                     pr,\n" + 
                                "       sizedefinition              sd,\n" + 
                                "       finishingmethod             fm,\n" + 
                                "       businessunit                bu,\n" + 
                                "       plant                       pl,\n" + 
                                "       languages                   lang\n" +
                                (clientInvoicedBasedOn == 0  ? 
                                "" :
                                  ", batch b "
                                   ) +
                                " where cdn.closingdate is not NULL\n" + 
                                "   and cdl.clientdeliverinote_id = cdn.clientdeliverynote_id\n" + 
                                "   and cl.client_id = cdn.client_link_id\n" + 
                                "   and cdl.product_link_id = pr.product_id\n" + 
                                "   and cdl.sizedefinition_link_id = sd.sizedefinition_id\n" + 
                                "   and cdl.finishingmethod_id = fm.finishingmethod_id\n" + 
                                "   and bu.plant_id = pl.plant_id\n" + 
                                "   and pl.language_id = lang.language_id\n" + 
                                "   and cdn.customer_link_id = crs.customer_id\n" + 
                                "   and bu.businessunit_id = ?\n" + 
                                "   and cdn.customer_link_id = ?\n" + 
                                (clientInvoicedBasedOn == 0  ?
                                "  and cdn.deliverydate >= ?\n" + 
                                "  and cdn.deliverydate <= ?\n"
                                :
                                "  and b.batch_id = cdn.batch_id "+
                                "  and b.batchdate >= ?\n" + 
                                "  and b.batchdate <= ?\n"
                              ) +
                                "  and cdl.invoicebusinessunit_id = ? \n" + 
                                "  and (((cdl.invoiceline_id is not null)\n" +
                                "  and ((select ih.invoiceheader_id\n" + 
                                "          from invoiceheader ih, invoiceline il\n" + 
                                "        where il.invoiceheader_id = ih.invoiceheader_id\n" + 
                                "           and cdl.invoiceline_id = il.invoiceline_id) = ?)) or\n" +
                                "    ((cdl.invoiceline_id is null)\n" +
                                "\t\t\t\tand exists(select 1\n" + 
                                "         from customeractivities ca\n" + 
                                "        where ca.customer_id = cdn.customer_link_id\n" + 
                                "            and ca.activity_id =\n" + 
                                "             (select pg.activity_id \n" + 
                                "                 from product p, productgroup pg\n" + 
                                "                where p.productgroup_id = pg.productgroup_id\n" + 
                                "                  and cdl.product_link_id = p.product_id)\n" + 
                                "          and ca.processbusinessunit_id = cdn.processbusinessunit_id\n" + 
                                "          and ca.invoicebusinessunit_id = cdl.invoicebusinessunit_id)))\n" +
                                "";

                // The weight arm reads one line per closed delivery note with non-zero gross
                // weight. It has no delivery-note-line table, so it selects NULL for size and
                // finishing method to keep the column count equal to the wash arm.
                String sqlWeightLines =
                  " UNION " + 
                  "--weight lines\n" + 
                  "select 2 linetype,\n" + 
                  "       (select b.year from batch b where b.batch_id = cdn.batch_id) year,\n" + 
                  "       (select b.week from batch b where b.batch_id = cdn.batch_id) week,\n" + 
                  "       CASE\n" + 
                  "         WHEN crs.customerclients = 0 THEN --residents  \n" + 
                  "          (select cc.code\n" + 
                  "             from costcenter        cc,\n" + 
                  "                  clientresident    cr,\n" + 
                  "                  departmentroom    dr,\n" + 
                  "                  distributionpoint dp\n" + 
                  "            where cc.costcenter_id = dp.costcenter_id\n" + 
                  "              and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                  "              and dr.departmentroom_id = cr.departmentroom_id\n" + 
                  "              and cr.client_id = cl.client_id)\n" + 
                  "         WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                  "          (select cc.code\n" + 
                  "             from costcenter          cc,\n" + 
                  "                  clientprivateperson cpr,\n" + 
                  "                  distributionpoint   dp\n" + 
                  "            where cc.costcenter_id = dp.costcenter_id\n" + 
                  "              and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                  "              and cpr.client_id = cl.client_id)\n" + 
                  "       END costcentercode,\n" + 
                  "       CASE\n" + 
                  "         WHEN crs.customerclients = 0 THEN --residents  \n" + 
                  "          (select cc.description\n" + 
                  "             from costcenter        cc,\n" + 
                  "                  clientresident    cr,\n" + 
                  "                  departmentroom    dr,\n" + 
                  "                  distributionpoint dp\n" + 
                  "            where cc.costcenter_id = dp.costcenter_id\n" + 
                  "              and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                  "              and dr.departmentroom_id = cr.departmentroom_id\n" + 
                  "              and cr.client_id = cl.client_id)\n" + 
                  "         WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                  "          (select cc.description\n" + 
                  "             from costcenter          cc,\n" + 
                  "                  clientprivateperson cpr,\n" + 
                  "                  distributionpoint   dp\n" + 
                  "            where cc.costcenter_id = dp.costcenter_id\n" + 
                  "              and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                  "              and cpr.client_id = cl.client_id)\n" + 
                  "       END coscenterdescription,\n" + 
                  "       4 invoicelinetype,\n" + 
                  "       (select iltd.description\n" + 
                  "          from invoicelinetype ilt, invoicelinetype_desc iltd\n" + 
                  "         where ilt.invoicelinetype_id = iltd.invoicelinetype_id\n" + 
                  "           and iltd.language_id = lang.language_id\n" + 
                  "           and ilt.type = 3) --soil weight\n" + 
                  "       invoicelinetyepdesc,\n" +   
                  "       (select act.code\n" + 
                  "          from weighingcategory we, activity act\n" + 
                  "         where we.activity_id = act.activity_id\n" + 
                  "           and cdn.weighingcategory_link_id = we.weighingcategory_id) activitycode,\n" + 
                  "       (select actd.description\n" + 
                  "          from weighingcategory we, activity act, activity_desc actd\n" + 
                  "         where actd.activity_id = act.activity_id\n" + 
                  "           and actd.language_id = lang.language_id\n" + 
                  "           and we.activity_id = act.activity_id\n" + 
                  "           and cdn.weighingcategory_link_id = we.weighingcategory_id) activitydesc,\n" + 
                  "       (select we.code\n" + 
                  "          from weighingcategory we\n" + 
                  "         where we.weighingcategory_id = cdn.weighingcategory_link_id) code,\n" + 
                  "       (select wd.description\n" + 
                  "          from weighingcategory we, weighingcategory_desc wd\n" + 
                  "         where we.weighingcategory_id = cdn.weighingcategory_link_id\n" + 
                  "           and wd.weighingcategory_id = we.weighingcategory_id\n" + 
                  "           and wd.language_id = lang.language_id) description,\n" + 
                  "       NULL sizedescription,\n" + 
                  "       NULL finishingmethoddesc,\n" + 
                  "       (cdn.grossweight + cdn.tareweight) as quantity,\n" + 
                  "       (select ss.value\n" + 
                  "          from systemsetting ss\n" +
                  "         where ss.plant_id = bu.plant_id\n" +
                  "           and upper(ss.name) = upper('weightunit')) registrationunitcode,\n" + 
                  "       coalesce(cdn.weightprice,\n" + 
                  "                PACK_PRICE.Weight_Price(cdn.customer_link_id,\n" + 
                  "                                        cdn.weighingcategory_link_id,\n" + 
                  "                                        'Y', --soil\n" + 
                  "                                        ?)) as price,\n" + 
                  "       (round((cdn.grossweight + cdn.tareweight) *\n" + 
                  "              coalesce(cdn.weightprice,\n" + 
                  "                       PACK_PRICE.Weight_Price(cdn.customer_link_id,\n" + 
                  "                                      cdn.weighingcategory_link_id,\n" + 
                  "                                      'Y', --soil\n" + 
                  "                                      ?)),\n" + 
                  "              2)) amount,\n" + 
                  "       \n" + 
                  "       (select CASE\n" + 
                  "                 WHEN tg.startdatetaxrate <= cdn.deliverydate then\n" + 
                  "                  tg.taxrate\n" + 
                  "                 else\n" + 
                  "                  tg.oldtaxrate\n" + 
                  "               END\n" + 
                  "        \n" + 
                  "          from taxgroup tg\n" + 
                  "         where tg.taxgroup_id in\n" + 
                  "              -- Tax percentage is different in the US and EU. In the EU there is only 1 country that is marked for taxes and this country is taken.\n" + 
                  "              -- In the US each country has separate tax groups. In this case it concerns the EU tax defintion.\n" + 
                  "               (select tg.taxgroup_id\n" + 
                  "                  from taxgroup tg\n" + 
                  "                 where tg.taxgroup_id in\n" + 
                  "                       (select wcx.taxgroup_id\n" + 
                  "                          from weighingcategorytax wcx, customer c, country ct\n" + 
                  "                         where tg.taxgroup_id = wcx.taxgroup_id\n" + 
                  "                           and wcx.weighingcategory_id =\n" + 
                  "                               cdn.weighingcategory_link_id\n" + 
                  "                           and c.customer_id = cdn.customer_link_id\n" + 
                  "                           and c.country_id = wcx.country_id\n" + 
                  "                           and ct.country_id = c.country_id\n" + 
                  "                           and ct.definetax = 'Y'))) taxpercentage,\n" + 
                  "       \n" + 
                  "   /*    CASE\n" + 
                  "         WHEN cdl.invoiceline_id <> null THEN\n" + 
                  "          (select il.discountpercentage\n" + 
                  "             from invoiceline il\n" + 
                  "            where il.invoiceline_id = cdl.invoiceline_id)\n" + 
                  "         ELSE */ \n" + 
                  "          PACK_PRICE.Weight_Price(cdn.customer_link_id,\n" + 
                  "                                  cdn.weighingcategory_link_id,\n" + 
                  "                                  'Y', --soil\n" + 
                  "                                  ?)\n" + 
                  "       /*END */ discountpercentage,\n" + 
                  "      f_getcustcostspeccode(null,\n" + 
                  "                             null,\n" + 
                  "                             null,\n" + 
                  "                             ?,\n" + 
                  "                             cdn.weighingcategory_link_id,\n" + 
                  "                             cdn.customer_link_id,\n" + 
                  "                             3) costspecificationcode,\n" + 
                  "       f_getcustcostspecdesc(null,\n" + 
                  "                             null,\n" + 
                  "                             null,\n" + 
                  "                             ?,\n" + 
                  "                             cdn.weighingcategory_link_id,\n" + 
                  "                             cdn.customer_link_id,\n" + 
                  "                             3) costspecificationescription, \n" +  
                  "       cl.adminnumber, \n" + 
                  "       cl.clientnumber clientnumber,\n" + 
                  "       cl.name clientname,\n" + 
                  "       (select ccg.categorycode\n" + 
                  "          from clientresident cr, clientcategory ccg\n" + 
                  "         where cr.client_id = cl.client_id\n" + 
                  "           and ccg.clientcategory_id = cr.clientcategory_id\n" + 
                  "        \n" + 
                  "        ) clientcategorycode,\n" + 
                  "       (select civ.code\n" + 
                  "          from clientbillinginfo cbi\n" + 
                  "          left outer join clientinvoicecategory civ\n" + 
                  "            on cbi.clientinvoicecategory_id = civ.clientinvoicecategory_id\n" + 
                  "         where cbi.client_id = cl.client_id\n" + 
                  "        \n" + 
                  "        ) clientinvoicecategorycode,\n" + 
                  "       cl.remark clientremark,\n" + 
                  "       (select fg.code from flag fg where cl.flag_id = fg.flag_id) clientsignal,\n" + 
                  "       cdn.clientdeliverynotenumber clientdeliverynotenumber,\n" + 
                  "       NULL priceinbetweentable,\n" + 
                  "       cl.publicservicenumber publicservicenumber\n" + 
                  "\n" + 
                  "  from clientdeliverynote          cdn,\n" + 
                  "   --  clientdeliverynoteline      cdl,\n" + 
                  "       customerresidentialsettings crs,\n" + 
                  "       client                      cl,\n" + 
                  "       businessunit                bu,\n" + 
                  "       plant                       pl,\n" + 
                  "       languages                   lang\n" +
                  (clientInvoicedBasedOn == 0  ? 
                   "" :
                     ", batch b "
                      )+
                  " where cdn.closingdate is not NULL\n" + 
                  " --and cdl.clientdeliverinote_id = cdn.clientdeliverynote_id\n" + 
                  "   and cl.client_id = cdn.client_link_id\n" + 
                  "   and bu.plant_id = pl.plant_id\n" + 
                  "   and pl.language_id = lang.language_id\n" + 
                  "   and cdn.grossweight <> 0\n" + 
                  "   and cdn.customer_link_id = crs.customer_id\n" + 
                  "   and bu.businessunit_id = ?\n" + 
                  "   and cdn.customer_link_id = ?\n" + 
                  (clientInvoicedBasedOn == 0  ?
                      "  and cdn.deliverydate >= ?\n" + 
                      "  and cdn.deliverydate <= ?\n"
                      :
                      "  and b.batch_id = cdn.batch_id "+
                      "  and b.batchdate >= ?\n" + 
                      "  and b.batchdate <= ?\n"
                    ) +
                  "  and cdn.invoicebusinessunit_id = ?\n" + 
                  " \t   and (((cdn.invoiceline_id is not null) and\n" +
                  " \t       ((select ih.invoiceheader_id\n" + 
                  " \t             from invoiceheader ih, invoiceline il\n" + 
                  " \t            where il.invoiceheader_id = ih.invoiceheader_id\n" + 
                  " \t              and cdn.invoiceline_id = il.invoiceline_id) = ?)) or\n" +
                  " \t       ((cdn.invoiceline_id is null) and exists\n" +
                  "\t        (select 1\n" + 
                  " \t            from customeractivities ca\n" + 
                  " \t           where ca.customer_id = cdn.customer_link_id\n" + 
                  " \t             and ca.activity_id =\n" + 
                  " \t                 (select w.activity_id\n" + 
                  " \t                    from weighingcategory w\n" + 
                  " \t                   where cdn.weighingcategory_link_id = w.weighingcategory_id)\n" + 
                  " \t             and ca.processbusinessunit_id = cdn.processbusinessunit_id\n" + 
                  " \t             and ca.invoicebusinessunit_id = cdn.invoicebusinessunit_id)))\n" + 
                  "";

                // Label rows use DISTINCT because the join to printqueueresidentialitem yields one
                // row per item, while the quantity is already summed per delivery note, label
                // layout and chargeable flag.
                String sqlLabelLines = 
                    " UNION " + 
                    "--label lines\n" + 
                    "select distinct 3 linetype,\n" + 
                    "                (select b.year from batch b where b.batch_id = cdn.batch_id) year,\n" + 
                    "                (select b.week from batch b where b.batch_id = cdn.batch_id) week,\n" + 
                    "                CASE\n" + 
                    "                  WHEN crs.customerclients = 0 THEN --residents  \n" + 
                    "                   (select cc.code\n" + 
                    "                      from costcenter        cc,\n" + 
                    "                           clientresident    cr,\n" + 
                    "                           departmentroom    dr,\n" + 
                    "                           distributionpoint dp\n" + 
                    "                     where cc.costcenter_id = dp.costcenter_id\n" + 
                    "                       and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                    "                       and dr.departmentroom_id = cr.departmentroom_id\n" + 
                    "                       and cr.client_id = cl.client_id)\n" + 
                    "                  WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                    "                   (select cc.code\n" + 
                    "                      from costcenter          cc,\n" + 
                    "                           clientprivateperson cpr,\n" + 
                    "                           distributionpoint   dp\n" + 
                    "                     where cc.costcenter_id = dp.costcenter_id\n" + 
                    "                       and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                    "                       and cpr.client_id = cl.client_id)\n" + 
                    "                END costcentercode,\n" + 
                    "                CASE\n" + 
                    "                  WHEN crs.customerclients = 0 THEN --residents  \n" + 
                    "                   (select cc.description\n" + 
                    "                      from costcenter        cc,\n" + 
                    "                           clientresident    cr,\n" + 
                    "                           departmentroom    dr,\n" + 
                    "                           distributionpoint dp\n" + 
                    "                     where cc.costcenter_id = dp.costcenter_id\n" + 
                    "                       and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                    "                       and dr.departmentroom_id = cr.departmentroom_id\n" + 
                    "                       and cr.client_id = cl.client_id)\n" + 
                    "                  WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                    "                   (select cc.description\n" + 
                    "                      from costcenter          cc,\n" + 
                    "                           clientprivateperson cpr,\n" + 
                    "                           distributionpoint   dp\n" + 
                    "                     where cc.costcenter_id = dp.costcenter_id\n" + 
                    "                       and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                    "                       and cpr.client_id = cl.client_id)\n" + 
                    "                END costcentercode,\n" + 
                    "                27 invoicelinetype,\n" + 
                    "                (select iltd.description\n" + 
                    "                   from invoicelinetype ilt, invoicelinetype_desc iltd\n" + 
                    "                  where ilt.invoicelinetype_id = iltd.invoicelinetype_id\n" + 
                    "                    and iltd.language_id = lang.language_id\n" + 
                    "                    and ilt.type = 27) --residential labels\n" + 
                    "                invoicelinetyepdesc,\n" +   
                    "                NULL activitycode,\n" + 
                    "                NULL activitydesc,\n" + 
                    "                lbl.code code,\n" + 
                    "                lbl.description description,\n" + 
                    "                NULL sizedescription,\n" + 
                    "                NULL finishingmethoddesc,\n" + 
                    "                (select sum(a.quantity)\n" + 
                    "                   from printqueueresidentialitem a\n" + 
                    "                  where a.clientdeliverynote_id = cdn.clientdeliverynote_id\n" + 
                    "\t\t\t\t\t\t\t\t\t and a.chargeable = pqri.chargeable\t" +                   
                    "                    and a.labellayout_id = lbl.labellayout_id) quantity,\n" + 
                    "                NULL registrationunitcode,\n" + 
                    "                pqri.price price,\n" + 
                    "                (round((select sum(a.quantity)\n" + 
                    "                          from printqueueresidentialitem a\n" + 
                    "                         where a.clientdeliverynote_id =\n" + 
                    "                               cdn.clientdeliverynote_id\n" +
                    "\t\t\t\t\t\t\t\t\t\t\t\tand a.chargeable = pqri.chargeable\t" +                   
                    "                           and a.labellayout_id = lbl.labellayout_id) *\n" + 
                    "                       pqri.price,\n" + 
                    "                       2)) amount,\n" + 
                    "                (select CASE\n" + 
                    "                          WHEN tg.startdatetaxrate <= cdn.deliverydate then\n" + 
                    "                           tg.taxrate\n" + 
                    "                          else\n" + 
                    "                           tg.oldtaxrate\n" + 
                    "                        END\n" + 
                    "                 \n" + 
                    "                   from taxgroup tg\n" + 
                    "                  where tg.taxgroup_id in\n" + 
                    "                       -- Tax percentage is different in the US and EU. In the EU there is only 1 country that is marked for taxes and this country is taken.\n" + 
                    "                       -- In the US each country has separate tax groups. In this case it concerns the EU tax defintion.\n" + 
                    "                        (select tg.taxgroup_id\n" + 
                    "                           from taxgroup tg\n" + 
                    "                          where tg.taxgroup_id in\n" + 
                    "                                (select iltx.taxgroup_id\n" + 
                    "                                   from invoicelinetypetax iltx,\n" + 
                    "                                        customer           c,\n" + 
                    "                                        country            ct,\n" + 
                    "                                        invoicelinetype    ilt\n" + 
                    "                                  where tg.taxgroup_id = iltx.taxgroup_id\n" + 
                    "                                    and c.customer_id = cdn.customer_link_id\n" + 
                    "                                    and c.country_id = iltx.country_id\n" + 
                    "                                    and ct.country_id = c.country_id\n" + 
                    "                                    and iltx.invoicelinetype_id =\n" + 
                    "                                        ilt.invoicelinetype_id\n" + 
                    "                                    and ilt.type = 27 --residential labels\n" + 
                    "                                    and ct.definetax = 'Y'))) taxpercentage,\n" + 
                    "                \n" + 
                    "                0    discountpercentage,\n" + 
                    "                NULL costspecificationcode, \n" + 
                    "                 NULL costspecificationdescription,\n" +  
                    "                \n" + 
                    "                cl.adminnumber, \n" + 
                    "                cl.clientnumber clientnumber,\n" + 
                    "                cl.name clientname,\n" + 
                    "                (select ccg.categorycode\n" + 
                    "                   from clientresident cr, clientcategory ccg\n" + 
                    "                  where cr.client_id = cl.client_id\n" + 
                    "                    and ccg.clientcategory_id = cr.clientcategory_id) clientcategorycode,\n" + 
                    "                (select civ.code\n" + 
                    "                   from clientbillinginfo cbi\n" + 
                    "                   left outer join clientinvoicecategory civ\n" + 
                    "                     on cbi.clientinvoicecategory_id =\n" + 
                    "                        civ.clientinvoicecategory_id\n" + 
                    "                  where cbi.client_id = cl.client_id) clientinvoicecategorycode,\n" + 
                    "                cl.remark clientremark,\n" + 
                    "                (select fg.code from flag fg where cl.flag_id = fg.flag_id) clientsignal,\n" + 
                    "                cdn.clientdeliverynotenumber clientdeliverynotenumber,\n" + 
                    "                NULL priceinbetweentable,\n" + 
                    "                cl.publicservicenumber publicservicenumber\n" + 
                    "\n" + 
                    "  from clientdeliverynote          cdn,\n" + 
                    "       customerresidentialsettings crs,\n" + 
                    "       client                      cl,\n" + 
                    "       businessunit                bu,\n" + 
                    "       plant                       pl,\n" + 
                    "       languages                   lang,\n" + 
                    "       printqueueresidentialitem   pqri,\n" + 
                    "       labellayout                 lbl\n" +
                    (clientInvoicedBasedOn == 0  ?
                        "" :
                          ", batch b "
                      ) +
                    " where cdn.closingdate is not NULL\n" + 
                    "   and cl.client_id = cdn.client_link_id\n" + 
                    "   and bu.plant_id = pl.plant_id\n" + 
                    "   and pl.language_id = lang.language_id\n" + 
                    "   and pqri.clientdeliverynote_id = cdn.clientdeliverynote_id\n" + 
                    "   and pqri.labellayout_id = lbl.labellayout_id\n" + 
                    "   and cdn.customer_link_id = crs.customer_id\n" + 
                    "   and bu.businessunit_id = ?\n" + 
                    "   and cdn.customer_link_id = ?\n" + 
                    (clientInvoicedBasedOn == 0  ?
                        "  and cdn.deliverydate >= ?\n" + 
                        "  and cdn.deliverydate <= ?\n"
                        :
                        "  and b.batch_id = cdn.batch_id "+
                        "  and b.batchdate >= ?\n" + 
                        "  and b.batchdate <= ?\n"
                      ) +
                    "\t and pqri.invoiceline_id is not null\n" +
                    "  and ((select ih.invoiceheader_id\n" + 
                    "        from invoiceheader ih, invoiceline il\n" + 
                    "       where il.invoiceheader_id = ih.invoiceheader_id\n" + 
                    "         and pqri.invoiceline_id = il.invoiceline_id) = ?)\n" +
                    "";
                    
                     
                // In special-charge rows the price and quantity come from the delivery-note charge
                // itself, and amount is round(price * quantity, 2). For example, 3 x 4.255 gives
                // 12.77 after rounding.
                String sqlSpecialChargesLines =
                  " UNION " + 
                "--special charges lines\n" + 
                "select 4 linetype,\n" + 
                "       (select b.year from batch b where b.batch_id = cdn.batch_id) year,\n" + 
                "       (select b.week from batch b where b.batch_id = cdn.batch_id) week,\n" + 
                "       CASE\n" + 
                "         WHEN crs.customerclients = 0 THEN --residents  \n" + 
                "          (select cc.code\n" + 
                "             from costcenter        cc,\n" + 
                "                  clientresident    cr,\n" + 
                "                  departmentroom    dr,\n" + 
                "                  distributionpoint dp\n" + 
                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                "              and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                "              and dr.departmentroom_id = cr.departmentroom_id\n" + 
                "              and cr.client_id = cl.client_id)\n" + 
                "         WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                "          (select cc.code\n" + 
                "             from costcenter          cc,\n" + 
                "                  clientprivateperson cpr,\n" + 
                "                  distributionpoint   dp\n" + 
                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                "              and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                "              and cpr.client_id = cl.client_id)\n" + 
                "       END costcentercode,\n" + 
                "       CASE\n" + 
                "         WHEN crs.customerclients = 0 THEN --residents  \n" + 
                "          (select cc.description\n" + 
                "             from costcenter        cc,\n" + 
                "                  clientresident    cr,\n" + 
                "                  departmentroom    dr,\n" + 
                "                  distributionpoint dp\n" + 
                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                "              and dp.distributionpoint_id = dr.distributionpoint_id\n" + 
                "              and dr.departmentroom_id = cr.departmentroom_id\n" + 
                "              and cr.client_id = cl.client_id)\n" + 
                "         WHEN crs.customerclients = 1 THEN --privatepersons\n" + 
                "          (select cc.description\n" + 
                "             from costcenter          cc,\n" + 
                "                  clientprivateperson cpr,\n" + 
                "                  distributionpoint   dp\n" + 
                "            where cc.costcenter_id = dp.costcenter_id\n" + 
                "              and dp.distributionpoint_id = cpr.distributionpoint_id\n" + 
                "              and cpr.client_id = cl.client_id)\n" + 
                "       END costcentercode,\n" + 
                "       16 invoicelinetype,\n" + 
                "       (select iltd.description\n" + 
                "          from invoicelinetype ilt, invoicelinetype_desc iltd\n" + 
                "         where ilt.invoicelinetype_id = iltd.invoicelinetype_id\n" + 
                "           and iltd.language_id = lang.language_id\n" + 
                "           and ilt.type = 16) --special charge\n" + 
                "       invoicelinetyepdesc,\n" +   
                "       NULL activitycode,\n" + 
                "       NULL activitydesc,\n" + 
                "       sc.code code,\n" + 
                "       (select scd.description\n" + 
                "          from specialcharge_desc scd\n" + 
                "         where scd.language_id = lang.language_id\n" + 
                "           and scd.specialcharge_id = sc.specialcharge_id) description,\n" + 
                "       NULL sizedescription,\n" + 
                "       NULL finishingmethoddesc,\n" + 
                "       cdns.quantity quantity,\n" + 
                "       NULL registrationunitcode,\n" + 
                "       cdns.price as price,\n" + 
                "       (round(cdns.price * cdns.quantity, 2)) amount,\n" + 
                   
                "       (select CASE\n" + 
                "                 WHEN tg.startdatetaxrate <= cdn.deliverydate then\n" + 
                "                  tg.taxrate\n" + 
                "                 else\n" + 
                "                  tg.oldtaxrate\n" + 
                "               END\n" + 
                "        \n" + 
                "          from taxgroup tg\n" + 
                "         where tg.taxgroup_id in\n" + 
                "              -- Tax percentage is different in the US and EU. In the EU there is only 1 country that is marked for taxes and this country is taken.\n" + 
                "              -- In the US each country has separate tax groups. In this case it concerns the EU tax defintion.\n" + 
                "               (select tg.taxgroup_id\n" + 
                "                  from taxgroup tg\n" + 
                "                 where tg.taxgroup_id in\n" + 
                "                       (select sctx.taxgroup_id\n" + 
                "                          from specialchargetax sctx,\n" + 
                "                               customer           c,\n" + 
                "                               country            ct,\n" + 
                "                               invoicelinetype    ilt\n" + 
                "                         where tg.taxgroup_id = sctx.taxgroup_id\n" + 
                "                           and c.customer_id = cdn.customer_link_id\n" + 
                "                           and c.country_id = sctx.country_id\n" + 
                "                           and ct.country_id = c.country_id\n" + 
                "                           and sctx.specialcharge_id = cdns.specialcharge_id\n" + 
                "                           and ct.definetax = 'Y'))) taxpercentage,\n" + 
                "       \n" + 
                "       0 discountpercentage,\n" + 
                "       NULL costspecificationcode, \n" + 
                "        NULL costspecificationdescription,\n" +                 
                "       \n" + 
                "       cl.adminnumber, \n" + 
                "       cl.clientnumber clientnumber,\n" + 
                "       cl.name clientname,\n" + 
                "       (select ccg.categorycode\n" + 
                "          from clientresident cr, clientcategory ccg\n" + 
                "         where cr.client_id = cl.client_id\n" + 
                "           and ccg.clientcategory_id = cr.clientcategory_id) clientcategorycode,\n" + 
                "       (select civ.code\n" + 
                "          from clientbillinginfo cbi\n" + 
                "          left outer join clientinvoicecategory civ\n" + 
                "            on cbi.clientinvoicecategory_id = civ.clientinvoicecategory_id\n" + 
                "         where cbi.client_id = cl.client_id) clientinvoicecategorycode,\n" + 
                "       cl.remark clientremark,\n" + 
                "       (select fg.code from flag fg where cl.flag_id = fg.flag_id) clientsignal,\n" + 
                "       cdn.clientdeliverynotenumber clientdeliverynotenumber,\n" + 
                "       NULL priceinbetweentable,\n" + 
                "       cl.publicservicenumber publicservicenumber\n" + 
                "\n" + 
                "\n" + 
                "  from clientdeliverynote           cdn,\n" + 
                "       clientdeliverynotespeccharge cdns,\n" + 
                "       customerresidentialsettings  crs,\n" + 
                "       client                       cl,\n" + 
                "       businessunit                 bu,\n" + 
                "       plant                        pl,\n" + 
                "       languages                    lang,\n" + 
                "       specialcharge                sc\n" +
                (clientInvoicedBasedOn == 0  ? 
                    "" :
                      ", batch b "
                   )+
                "    where cdn.closingdate is not NULL\n" + 
                "   and cdn.clientdeliverynote_id = cdns.clientdeliverinote_id\n" + 
                "   and cdns.specialcharge_id = sc.specialcharge_id\n" + 
                "   and cl.client_id = cdn.client_link_id\n" + 
                "   and bu.plant_id = pl.plant_id\n" + 
                "   and pl.language_id = lang.language_id\n" + 
                "   and cdn.customer_link_id = crs.customer_id\n" + 
                "   and bu.businessunit_id = ?\n" + 
                "   and cdn.customer_link_id = ?\n" + 
                (clientInvoicedBasedOn == 0  ?
                      "  and cdn.deliverydate >= ?\n" + 
                      "  and cdn.deliverydate <= ?\n"
                      :
                      "  and b.batch_id = cdn.batch_id "+
                      "  and b.batchdate >= ?\n" + 
                      "  and b.batchdate <= ?\n"
                        ) +
                "  and cdns.invoiceline_id is not null\n" +
                "  and ((select ih.invoiceheader_id\n" + 
                "          from invoiceheader ih, invoiceline il\n" + 
                "         where ih.invoiceheader_id = il.invoiceheader_id\n" + 
                "           and cdns.invoiceline_id = il.invoiceline_id) = ?)\n"
				+"";
                  // The four SELECTs are joined with UNION, not UNION ALL, so rows identical in
                  // every column across the whole result collapse into one. Every arm must return
                  // the same 31 columns in the same order, because the row-reading loop below
                  // reads them by position.
                  String sqlStatement = 
                                sqlProductWashLines                                 
                              + sqlWeightLines 
                              + sqlLabelLines
                              + sqlSpecialChargesLines;
            // Rows from different arms can never merge under UNION, because column 1 holds a
            // different constant line type in each arm: 1 for wash, 2 for weight, 3 for labels and
            // 4 for special charges.
            stmt = con.prepareStatement(sqlStatement);
            // The header is loaded first because the binds and the row mapping below read its
            // dates, customer, debtor, number and business units.
            genericLoadInfo(ih);

            // Placeholders are bound strictly in text order across all four UNION arms, 32 in all.
            // The wash arm takes 11: five end dates for the price, amount, discount and two
            // cost-specification calls, then business unit, customer, start, end, invoice business
            // unit and invoice header. The weight arm takes the same 11. The label arm and the
            // special-charge arm take 5 each: business unit, customer, start, end and invoice
            // header. Adding or moving a '?' in any arm shifts every bind after it.
            int idx = 1;
            // These five end dates feed the wash arm's price, amount, discount and the two
            // f_getcustcostspec calls, in that order.
            stmt.setDate(idx++,ih.getEndDate());
            // Because of these binds, the PACK_PRICE and cost-specification functions get the
            // invoice end date as their date argument for every wash line, whatever the line's own
            // delivery date.
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++, ih.getEndDate());
         
            // The business unit bound here is the session's current one, not the invoice's; the
            // invoice business unit is bound separately a few lines down.
            stmt.setLong(idx++,getSession().getCurrentBusinessUnit().getID());
            
            // The header's customer is matched against each delivery note's customer link. A
            // header with no customer fails here with a NullPointerException that goes to the
            // catch below.
            stmt.setLong(idx++,ih.getCustomer().getID());
            
            // The start and end dates bound here are compared with the delivery date or with the
            // batch date, depending on the CLIENTINVOICEDBASEDON setting.
            stmt.setDate(idx++,ih.getStartDate());
            // The period is inclusive at both ends because the SQL uses >= and <=, so a delivery
            // or batch dated on the end date itself is included.
            stmt.setDate(idx++,ih.getEndDate());     
            // The invoice business unit filters each wash line on its own invoicebusinessunit_id.
            // This is separate from the plant business unit bound before the customer.
            stmt.setLong(idx++,ih.getInvoiceBusinessUnit().getID());
            // The header id is compared with the header of the invoice line each delivery line
            // points to. Lines with no invoice line are included instead when the customer's
            // activities route them to this invoice business unit.
            stmt.setLong(idx++,ih.getID());
            
            // This block starts the weight arm. Its five end dates go to the price, amount and
            // discount calls of PACK_PRICE.Weight_Price and to the two cost-specification calls.
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++,ih.getEndDate());
            stmt.setDate(idx++, ih.getEndDate());

            // Each arm filters its own businessunit alias, so the same business unit has to be
            // bound again for every arm rather than once.
            stmt.setLong(idx++,getSession().getCurrentBusinessUnit().getID());
            
            stmt.setLong(idx++,ih.getCustomer().getID());
            
            // The weight arm uses the same date source as the wash arm, because both fragments are
            // chosen by the same setting value.
            stmt.setDate(idx++,ih.getStartDate());
            stmt.setDate(idx++,ih.getEndDate());
            // In the weight arm the invoice business unit is compared with the delivery note's own
            // column, because that arm reads no delivery-note lines.
            stmt.setLong(idx++,ih.getInvoiceBusinessUnit().getID());
            stmt.setLong(idx++,ih.getID());
           
            // This block starts the label arm. It has no price placeholders and no
            // invoice-business-unit filter, so only five values are bound.
            stmt.setLong(idx++,getSession().getCurrentBusinessUnit().getID());
            
            // The label arm filters on the same customer, so labels on another customer's delivery
            // notes never appear.
            stmt.setLong(idx++,ih.getCustomer().getID());
           
            // The label arm uses the same date range and the same setting-dependent date column as
            // the other arms.
            stmt.setDate(idx++,ih.getStartDate());
            stmt.setDate(idx++,ih.getEndDate());

            // Label lines are tied to the invoice only through the invoice line on the print queue
            // item, so this header id is their only invoice filter.
            stmt.setLong(idx++, ih.getID());
           
            // This block starts the special-charge arm, which is bound the same way as the label
            // arm.
            stmt.setLong(idx++,getSession().getCurrentBusinessUnit().getID());
            // The special-charge arm binds business unit and customer in the same order as the
            // label arm.
            stmt.setLong(idx++,ih.getCustomer().getID());
            
            stmt.setDate(idx++,ih.getStartDate());
            stmt.setDate(idx++,ih.getEndDate());
            // This is the 32nd and last bind. A charge without an invoice line is excluded by the
            // NOT NULL check before this comparison.
            stmt.setLong(idx++, ih.getID());
            
            // One query returns all four kinds of line. With the ORDER BY absent, rows come back
            // in whatever order the database produces for the UNION.
            rs = stmt.executeQuery();

            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                // column 1 is the linetype, which is skipped
                int index = 2;
                // Built without an id, as in the other appendix builders, so each object is a new
                // row-to-be and not a loaded one.
                CSVExport csvexport = new CSVExport();

                // The invoice fields are taken from the loaded header rather than from the query,
                // so every row in the result carries the same invoice, debtor and customer values.
                csvexport.setInvoiceHeader(ih);
                // The numbers taken from the header are turned into text with String.valueOf. A
                // header with no debtor or customer raises a NullPointerException here, which the
                // catch below handles and which ends the loop.
                csvexport.setInvoiceNo(String.valueOf(ih.getInvoiceNumber()));
                // The stored business unit is the header's invoice business unit, while the query
                // filtered delivery data by the session's current business unit.
                csvexport.setBusinessUnit(ih.getInvoiceBusinessUnit());
                csvexport.setBillToCustomerNo(String.valueOf(ih.getDebtor().getNumber()));
                csvexport.setDelToCustomerNo(String.valueOf(ih.getCustomer().getNumber()));
                csvexport.setDelToCustomerName(ih.getCustomer().getName());
                // Year and week come from the delivery note's batch through subqueries. A note
                // with no batch gives NULL, which reads here as a null string.
                csvexport.setYear(rs.getString(index++));
                csvexport.setWeek(rs.getString(index++));
                // The cost center comes from a CASE on customerclients that handles only 0 and 1.
                // Any other value gives NULL, because the CASE has no ELSE.
                csvexport.setCostcenterCode(rs.getString(index++));
                csvexport.setCostcenterName(rs.getString(index++));
                // Column order from here must match the SELECT list: the description column comes
                // before size and finishing method, so the setters are not in the same order as in
                // getCollection.
                csvexport.setInvoiceLineTypeCode(rs.getString(index++));
                // The line type code is the constant or CASE value of the row's arm, read as text;
                // for example, a wash line reads "5" or "26" depending on the product's
                // merchandise type.
                csvexport.setInvoiceLineTypeDesc(rs.getString(index++));
                csvexport.setActivityCode(rs.getString(index++));
                csvexport.setActivityDesc(rs.getString(index++));
                csvexport.setCode(rs.getString(index++));
                csvexport.setDescription(rs.getString(index++));
                csvexport.setSizeDescription(rs.getString(index++));                
                csvexport.setFinishingmethodDescription(rs.getString(index++));
                // Quantity differs per arm: wash lines use in or out counts per the setting,
                // weight lines add gross and tare weight, label lines sum print-queue quantities
                // per note, layout and chargeable flag, and special charges use the charge
                // quantity.
                csvexport.setQuantity(rs.getString(index++));
                csvexport.setRegistrationunitCode(rs.getString(index++));
                // Wash and weight prices prefer the price stored on the line or note and fall back
                // to a PACK_PRICE function through COALESCE. Label and special-charge prices come
                // straight from their own rows.
                csvexport.setPrice(rs.getString(index++));              
                // The amount is rounded in SQL to 2 places and then again here to the requested
                // number of decimals. For example, 12.345 rounded to 2 decimals is 12.35, then
                // rounded to 0 decimals is 12.
                csvexport.setAmount(""+ABSNumberUtils.round(rs.getDouble(index++),decimals));
                // Every arm picks the tax group's current rate when its start date is on or before
                // the note's delivery date, and otherwise the old rate.
                csvexport.setTaxpercentage(rs.getString(index++));
                // Wash lines take the invoice line's discount when one is linked and otherwise a
                // PACK_PRICE.Wash_Discount result. Label and special-charge rows select 0.
                csvexport.setDiscountpercentage(rs.getString(index++));   
                // Cost specification code and description are NULL for label and special-charge
                // rows, so those objects carry null strings here.
                csvexport.setCostspecificationCode(rs.getString(index++));
                csvexport.setCostspecificationDescription(rs.getString(index++));
                csvexport.setAdminNumber(rs.getString(index++)); 
                csvexport.setClientNumber(rs.getLong(index++)); 
                csvexport.setClientName(rs.getString(index++)); 
                // The category code comes from clientresident, so a client with no resident record
                // gets a null category code.
                csvexport.setClientCategoryCode(rs.getString(index++));
                csvexport.setClientInvoiceCategoryCode(rs.getString(index++));
                csvexport.setClientRemark(rs.getString(index++));
                csvexport.setClientSignal(rs.getString(index++));
                // The delivery-note number is read with getLong, so a NULL number becomes 0.
                csvexport.setClientDeliveryNoteNumber(rs.getLong(index++)); 
                // getLong returns 0 when the column is SQL NULL. Weight, label and special-charge
                // rows select NULL here, so they end up with 0.
                csvexport.setPriceInBetweenTable(rs.getLong(index++)); 
                // Public service number is column 31, the last one every arm supplies.
                csvexport.setPublicServiceNumber(rs.getString(index++)); 
                // These rows are freshly built from delivery notes and are not yet written to
                // CSVEXPORT, so they start as not exported.
                csvexport.setExported(false);
                // No session number, type or creation time is set on these objects, unlike the
                // objects built by the cost-per-wearer and wash-cost builders.
                al.add(csvexport);
            }
        } catch (Exception e) {
            // A handler that returns normally leaves the rows mapped so far in the list, or a null
            // list if the failure came before it was created.
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        // The list may mix all four line types, each object already carrying the loaded header.
        return al;
    }
    
    @Override
    public ArrayList getCostsPerWearerAppendixCSV(
            InvoiceHeader ih, int decimals) throws ServerArchipelException {
        // Only the statement and the result set opened here are closed at the end; the
        // transaction's connection stays open.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        // The number of minimum fraction digits follows decimals, so 2 decimals formats 5 as
        // "5.00" in the default locale's style.
        NumberFormat numFormat2Decimals = NumberFormat.getInstance();
        // NumberFormat.getInstance also uses the default locale's grouping, so in an English
        // locale an amount of 1234.5 with 2 decimals is formatted as "1,234.50".
        numFormat2Decimals.setMinimumFractionDigits(decimals);

        try{
          // Rows must come ordered by wearer and then invoice category. The loop below closes a
          // wearer's amount when the wearer id changes, and closes a category's partial amount
          // when the category changes.
          String sqlStatement =
                                "SELECT V_WEARERINVOICE_AUX.Wearer_ID,  \n" + 
                                "                                   V_WEARERINVOICE.InvoiceNumber, \n" + 
                                "                                   V_WEARERINVOICE.InvoiceBusinessUnit_ID, \n" + 
                                "                                   V_WEARERINVOICE.billtocustomernumber, \n" + 
                                "                                   V_WEARERINVOICE.DelToCustomerNumber, \n" + 
                                "                                   V_WEARERINVOICE.DelToCustomerName, \n" + 
                                "                                   V_WEARERINVOICE_AUX.QTY, \n" + 
                                "                                   V_WEARERINVOICE.Price, \n" + 
                                "                                   V_WEARERINVOICE_AUX.EmployerPercentage, \n" + 
                                "                                   V_WEARERINVOICE_AUX.MaxEmployerAmount, \n" + 
                                "                                   V_WEARERINVOICE.DiscountPercentage, \n" + 
                                "                                   V_WEARERINVOICE_AUX.InvoiceCategoryCode, \n" + 
                                "                                   V_WEARERINVOICE_AUX.WearerNumber, \n" + 
                                "                                   V_WEARERINVOICE_AUX.WearerName, \n" + 
                                "                                   V_WEARERINVOICE.RentStartDate, \n" + 
                                "                                   V_WEARERINVOICE.RentEndDate  \n" + 
                                "                              FROM V_WEARERINVOICE     V_WEARERINVOICE, \n" + 
                                "                                   V_WEARERINVOICE_AUX V_WEARERINVOICE_AUX" +  
                                "                              WHERE V_WEARERINVOICE.INVOICEBUSINESSUNIT_ID = \n" + 
						                    "                                   V_WEARERINVOICE_AUX.INVOICEBUSINESSUNIT_ID \n" + 
                                "                               and V_WEARERINVOICE.INVOICELINETYPE = \n" + 
                                "                                   V_WEARERINVOICE_AUX.INVOICELINETYPE \n" + 
                                "                               and V_WEARERINVOICE.PRODUCT_ID = V_WEARERINVOICE_AUX.PRODUCT_ID \n" + 
                                "                               and V_WEARERINVOICE.DelToCustomer_Link_ID = \n" + 
                                "                                   V_WEARERINVOICE_AUX.customer_link_id \n" + 
                                "                             and (V_WEARERINVOICE.SIZEDEFINITION_LINK_ID is null or V_WEARERINVOICE.SIZECODE = '*' or V_WEARERINVOICE.SIZEDEFINITION_LINK_ID = V_WEARERINVOICE_AUX.SIZEDEFINITION_ID ) \n" + 
                                "                             and (V_WEARERINVOICE.FINISHINGMETHOD_ID is null or V_WEARERINVOICE_AUX.FINISHINGMETHOD_ID = V_WEARERINVOICE.FINISHINGMETHOD_ID) \n" +
                                "                               and ((V_WEARERINVOICE.INVOICEHEADER_ID = ?) AND \n" + 
                                "                                   ((((V_WEARERINVOICE_AUX.INVOICELINETYPE = 2) AND \n" + 
						                    "                                   (V_WEARERINVOICE_AUX.INVOICEHEADER_ID = \n" + 
						                    "                                   V_WEARERINVOICE.INVOICEHEADER_ID)) OR \n" + 
                                "                                   (((V_WEARERINVOICE_AUX.INVOICELINETYPE = 1) AND \n" + 
						                    "                                   (V_WEARERINVOICE_AUX.STATUSQUODATE >= \n" + 
						                    "                                   V_WEARERINVOICE.RENTSTARTDATE)) AND (V_WEARERINVOICE_AUX.STATUSQUODATE <= \n" + 
						                    "                                   V_WEARERINVOICE.RENTENDDATE))))) \n" + 
						                    "                                   order by V_WEARERINVOICE_AUX.wearer_id,  \n" + 
						                    "                                   V_WEARERINVOICE_AUX.InvoiceCategoryCode  asc";

          // The two views are joined on business unit, line type, product and customer. Size
          // matches any value when the invoice side is NULL or has size code '*', and finishing
          // method matches any value when it is NULL. Type-2 lines must belong to the same
          // invoice; type-1 lines need a status-quo date inside the rent period.
          stmt = con.prepareStatement(sqlStatement);
        
        // The header id is the only bind. Invoice number, customers and rent dates all come from
        // the views.
        stmt.setLong(1,ih.getID());
        rs = stmt.executeQuery();
        
        al = new ArrayList(rs.getFetchSize());
        // -1 marks "no wearer yet", so the first row always counts as a wearer change.
        long previousWearerID = -1;
        // csvexport holds the current wearer's record across rows. It is null only before the
        // first row, which is how the settlement steps know whether a previous wearer exists.
        CSVExport csvexport = null;
        // totalAmount is the wearer's sum over closed categories, and partialAmount is the gross
        // of the category still open. Both are doubles, so they carry binary rounding error until
        // the final round.
        double totalAmount = 0,partialAmount=0;
        String oldInvoiceCategoryCode = null;
        // -1 means there is no employer percentage yet for the current wearer; it is reset at each
        // wearer change.
        double oldEmplPercentage = -1;
        // The cap is taken from the last row read, so a category is settled with the terms of its
        // last row.
        double oldMaxEmplAmount = 0;

        // Example with one wearer: a row in category A, 2 x 10, no discount, employer 50 % capped
        // at 8, then a row in category B, 1 x 30 with 10 % discount and employer 0 %. The first
        // row opens A with 20. The second row closes A: the employer share of 10 is capped to 8,
        // so 12 is added. B opens with 27 and is settled after the loop, for a total of 39,
        // formatted as 39.00.
        while (rs.next()) {
          int index = 1;
          
               
                // A NULL wearer id reads as 0, so such rows are grouped as wearer 0, and because
                // -1 is the start value they still open a record.
                long wearerID = rs.getLong(index++); 
                
                // On a new wearer, the previous wearer's last category is settled first, then the
                // total is written to that wearer's record.
                if (wearerID != previousWearerID){
                   //wearer change
                   //  write and create a new one
                   if (csvexport != null){
                     // the employer pays a percentage of the amount, limited to the maximum employer amount
                     double emplToPay = (partialAmount * oldEmplPercentage / 100);
                     // The employer share is capped at the maximum employer amount, and the wearer
                     // pays the rest. Example: partial 200, 50 % gives an employer share of 100,
                     // capped at 80, so 120 is to be paid.
                     double toBePayed = partialAmount-(emplToPay > oldMaxEmplAmount ? oldMaxEmplAmount : emplToPay);
                     totalAmount += toBePayed ;
                     //save the amount with the previous wearer  
                     csvexport.setAmount(numFormat2Decimals.format(ABSNumberUtils.round(totalAmount, decimals))); 
                     //start with amount 0                
                     totalAmount = 0;
                     //reset partial amount
                     partialAmount = 0;                     
                     // The category code is not reset here. If the new wearer's first category
                     // differs from the previous wearer's last one, the category branch below
                     // still runs, but with partialAmount already 0 it adds 0.
                     oldEmplPercentage = -1;
                    
                   }
                
                    // A new record is created only on a wearer change. Later rows of the same
                    // wearer only add to the running amounts.
                    csvexport = new CSVExport();
                    // Every record points to the same header object that was passed in.
                    csvexport.setInvoiceHeader(ih);

                    // Invoice number, business unit and customer numbers are read as longs and
                    // turned into text, so a NULL number becomes "0".
                    csvexport.setInvoiceNo(String.valueOf(rs.getLong(index++)));
                    // The business unit is the view's invoice business unit, built from its id
                    // only.
                    csvexport.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
                    csvexport.setBillToCustomerNo(String.valueOf(rs.getLong(index++)));
                    csvexport.setDelToCustomerNo(String.valueOf(rs.getLong(index++)));
                    // The else branch skips these same five columns, so after either branch index
                    // points at column 7.
                    csvexport.setDelToCustomerName(rs.getString(index++));
                }else {index+=5;}  
                    // Columns 7 to 12 are read on every row, because quantity, price and the
                    // employer terms can differ per product line.
                    long lQty = rs.getLong(index++);  
                    // Price, percentages and cap are read as doubles, so a NULL value counts as 0
                    // in the sums below.
                    double price = rs.getDouble(index++); 
                    // Percentages are whole numbers out of 100, as the division by 100 below
                    // shows; 50 means half.
                    double emplPercentage = rs.getDouble(index++); 
                    double maxEmplAmount = rs.getDouble(index++); 
                    // Discount is also out of 100; 25 reduces the line to three quarters of
                    // quantity times price.
                    double discount = rs.getDouble(index++); 
                    // A category closes when its code changes. A NULL code leaves
                    // oldInvoiceCategoryCode null for the next row, which then skips settlement,
                    // so the amount carries into the next category and is settled with that
                    // category's terms.
                    String invoiceCategory = rs.getString(index++);
                    //if the invoice category has changed 
                    if (oldInvoiceCategoryCode!=null && !oldInvoiceCategoryCode.equals(invoiceCategory) ){
                     //add the amount of the previous invoice category to the total
                     double emplToPay = (partialAmount * oldEmplPercentage / 100);
                     // The closed category is settled with the terms stored from the previous row,
                     // because the current row's terms are only copied into the old variables
                     // after this block.
                     double toBePayed = partialAmount-(emplToPay > oldMaxEmplAmount ? oldMaxEmplAmount : emplToPay);
                     totalAmount += toBePayed ;    
                      
                     partialAmount = 0;
                    }
                    
                    // These values are kept for settling the current category later, when it
                    // closes on a category change, a wearer change or the end of the rows.
                    oldMaxEmplAmount = maxEmplAmount;
                    // Overwriting these values on every row means a category spanning several rows
                    // uses its last row's percentage.
                    oldEmplPercentage = emplPercentage;
                    oldInvoiceCategoryCode = invoiceCategory;
                     
                    // Line value is quantity x price less the discount percentage. Example: 4 x 10
                    // with 25 % discount gives 30.
                    partialAmount += lQty * (price) * (100-discount)/100;     
                                          
        
        // Wearer number, name and rent dates (columns 13 to 16) are read only on the first row of
        // a wearer, together with adding the record to the list.
        if (wearerID != previousWearerID){
            // The rent start and end dates of the wearer's first row become the record's dates;
            // the dates of later rows are not read.
            csvexport.setWearerNumber(rs.getString(index++)); 
            csvexport.setWearerName(rs.getString(index++)); 
            csvexport.setStartDate(rs.getDate(index++)); 
            csvexport.setEndDate(rs.getDate(index++));   
            // The record starts as not exported, as in the other builders.
            csvexport.setExported(false);
            // Type 2 is the cost-per-wearer export; getCollection sorts this type by wearer
            // number.
            csvexport.setCsvExportType(2);         
            csvexport.setCsvExportSessionNo(csvexport.getCsvExportSessionNo());
            // Each wearer record gets its own creation time taken at this row, although
            // createOrStore later binds its own time for that column.
            csvexport.setCreationTimestamp(new java.sql.Timestamp( System.currentTimeMillis()) );
            // The record is added to the list on the wearer's first row, before its amount is
            // known. The list holds the same reference, so the amount set when the wearer closes
            // appears in the listed object.
            al.add(csvexport);
            // previousWearerID changes only here, after columns 13 to 16 are read, so both
            // wearer-change checks in one row give the same answer.
            previousWearerID = wearerID;}
         } 
 
         // The last wearer never sees a following wearer change, so its final category and total
         // are settled here after the loop.
         if (csvexport != null){           
               // This settles the open category with the last row's terms. When no rows were
               // returned, csvexport is null and the list stays empty.
               double emplToPay = (partialAmount * oldEmplPercentage / 100);
               double toBePayed = partialAmount-(emplToPay > oldMaxEmplAmount ? oldMaxEmplAmount : emplToPay);
               totalAmount += toBePayed ;
               //save the amount with the previous wearer  
               csvexport.setAmount(numFormat2Decimals.format(ABSNumberUtils.round(totalAmount, decimals)));                 
           }
        } catch (Exception e) {
            // A handler that returns normally leaves any wearers added so far in the list,
            // possibly with no amount set on the last one.
            ExceptionHandlerServer.handle(e);
          } finally {
            try {
              DbUtils.close(rs, stmt);
            } catch (Exception e) {
              ExceptionHandlerServer.handle(e);
            }
          }
        // The list has one record per wearer, each with its amount set as formatted text.
        return al;
      }

    
    @Override
    public void exportCollectionForCostsPerWearerAppendixCSV(SelectionCriteria sc, ExportInvoiceAppendixToCSV exportInvoiceAppendixToCSV) throws ServerArchipelException {
        // Rows are streamed to the exporter while the result set is open, so the exporter's work
        // happens inside this transaction.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The selection criteria passed in are expected to carry a CSVEXPORTSESSIONNO condition;
        // the WHERE clause built below is what actually applies it.
        sc.getConditionForField("CSVEXPORTSESSIONNO");
        try {
          // Each row is passed straight to the exporter rather than collected. The CUSTOMER join
          // supplies the separator as column 49 and drops rows with no matching customer number.
          String sqlStatement = " select CSVEXPORT.CSVEXPORT_ID, CSVEXPORT.INVOICEHEADER_ID, CSVEXPORT.BUSINESSUNIT_ID, CSVEXPORT.CREATIONTIMESTAMP, CSVEXPORT.EXPORTTIMESTAMP, CSVEXPORT.EXPORTED, "
                              + " CSVEXPORT.INVOICENO, CSVEXPORT.BILLTOCUSTOMERNO, "
                              + " CSVEXPORT.DELTOCUSTOMERNO, CSVEXPORT.DELTOCUSTOMERNAME, CSVEXPORT.YEAR, CSVEXPORT.WEEK, CSVEXPORT.COSTCENTERCODE, CSVEXPORT.COSTCENTERNAME, CSVEXPORT.COSTSPECIFICATIONCODE, "
                              + " CSVEXPORT.COSTSPECIFICATIONDESCRIPTION, CSVEXPORT.INVOICELINETYPECODE, CSVEXPORT.INVOICELINETYPEDESC, "
                              + "CSVEXPORT.ACTIVITYCODE, CSVEXPORT.ACTIVITYDESC, CSVEXPORT.CODE, CSVEXPORT.SIZEDESCRIPTION, CSVEXPORT.FINISHINGMETHODDESCRIPTION, CSVEXPORT.QUANTITY, " 
                              + " CSVEXPORT.REGISTRATIONUNITCODE, CSVEXPORT.PRICE, CSVEXPORT.AMOUNT, CSVEXPORT.DESCRIPTION, CSVEXPORT.TAXPERCENTAGE, "  
                              + " CSVEXPORT.DISCOUNTPERCENTAGE, CSVEXPORT.SYSTEMUSER_ID, CSVEXPORT.TIMESTAMP, CSVEXPORT.CSVEXPORTSESSIONNO, CSVEXPORT.ADMINNUMBER, CSVEXPORT.CLIENTNUMBER, "  
                              + " CSVEXPORT.CLIENTNAME, CSVEXPORT.CLIENTCATEGORYCODE, CSVEXPORT.CLIENTINVOICECATEGORYCODE, CSVEXPORT.CLIENTREMARK, "  
                              + " CSVEXPORT.CLIENTSIGNAL, CSVEXPORT.CLIENTDELIVERYNOTENUMBER, CSVEXPORT.PRICEINBETWEENTABLE, CSVEXPORT.PUBLICSERVICENUMBER, CSVEXPORT.CSVEXPORTTYPE, CSVEXPORT.WEARERNUMBER, " +  
                              " CSVEXPORT.WEARERNAME, CSVEXPORT.STARTDATE, CSVEXPORT.ENDDATE, CUSTOMER.CSVFILESEPARATOR " +
                              " from CSVEXPORT CSVEXPORT, CUSTOMER CUSTOMER where CSVEXPORT.BILLTOCUSTOMERNO = CUSTOMER.CUSTOMERNUMBER";
          // The criteria fragment is joined with AND after the customer join condition, in the
          // same way as in getCollection.
          String sqlWhere = getSQLWhere(sc);
            if(sqlWhere != null){
                sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
            }
            // Ordering by customer, invoice and wearer keeps each file's rows together and in
            // wearer sequence for the exporter.
            sqlStatement = sqlStatement.concat(" order by BILLTOCUSTOMERNO, INVOICENO, WEARERNUMBER");
            // The placeholders exist only in the criteria fragment, so binding is skipped when
            // that fragment is null.
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null){
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();           
            while(rs.next()){
                // The first 48 columns follow the CSVEXPORT order used by getCollection, but
                // DELIVERYDATE is not selected, so the delivery date stays unset on these objects.
                long id = rs.getLong(1);
                int index =1;
                index++;
                CSVExport csvexport = new CSVExport(id);
                csvexport.setInvoiceHeader(new InvoiceHeader(rs.getLong(index++)));
                csvexport.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));                
                csvexport.setCreationTimestamp(rs.getTimestamp(index++));
                csvexport.setExportTimestamp(rs.getTimestamp(index++));
                csvexport.setExported("Y".equals(rs.getString(index++)));
                csvexport.setInvoiceNo(rs.getString(index++));
                csvexport.setBillToCustomerNo(rs.getString(index++));
                csvexport.setDelToCustomerNo(rs.getString(index++));
                csvexport.setDelToCustomerName(rs.getString(index++));      
                csvexport.setYear(rs.getString(index++));
                csvexport.setWeek(rs.getString(index++));
                csvexport.setCostcenterCode(rs.getString(index++));
                csvexport.setCostcenterName(rs.getString(index++));
                csvexport.setCostspecificationCode(rs.getString(index++));
                csvexport.setCostspecificationDescription(rs.getString(index++));
                csvexport.setInvoiceLineTypeCode(rs.getString(index++));
                csvexport.setInvoiceLineTypeDesc(rs.getString(index++));
                csvexport.setActivityCode(rs.getString(index++));
                csvexport.setActivityDesc(rs.getString(index++));
                csvexport.setCode(rs.getString(index++));
                csvexport.setSizeDescription(rs.getString(index++));
                csvexport.setFinishingmethodDescription(rs.getString(index++));
                csvexport.setQuantity(rs.getString(index++));
                csvexport.setRegistrationunitCode(rs.getString(index++));
                csvexport.setPrice(rs.getString(index++));
                csvexport.setAmount(rs.getString(index++));
                csvexport.setDescription(rs.getString(index++));
                csvexport.setTaxpercentage(rs.getString(index++));
                csvexport.setDiscountpercentage(rs.getString(index++));               
                csvexport.setSystemUserID(rs.getLong(index++));
                csvexport.setTimestamp(rs.getTimestamp(index++));
                csvexport.setCsvExportSessionNo(rs.getLong(index++));
                csvexport.setAdminNumber(rs.getString(index++)); 
                csvexport.setClientNumber(rs.getLong(index++)); 
                csvexport.setClientName(rs.getString(index++)); 
                csvexport.setClientCategoryCode(rs.getString(index++));
                csvexport.setClientInvoiceCategoryCode(rs.getString(index++));
                csvexport.setClientRemark(rs.getString(index++));
                csvexport.setClientSignal(rs.getString(index++));
                csvexport.setClientDeliveryNoteNumber(rs.getLong(index++)); 
                csvexport.setPriceInBetweenTable(rs.getLong(index++)); 
                csvexport.setPublicServiceNumber(rs.getString(index++));
                csvexport.setCsvExportType(rs.getInt(index++));   
                csvexport.setWearerNumber(rs.getString(index++)); 
                csvexport.setWearerName(rs.getString(index++));  
                csvexport.setStartDate(rs.getDate(index++));
                csvexport.setEndDate(rs.getDate(index++));
                // The separator comes from the bill-to customer, so each customer's file can use
                // its own separator.
                csvexport.setCsvFileSeparator(rs.getString(index++)); 
                // The exporter receives rows one by one in query order. Only SQLException is
                // caught here, so other exceptions thrown by the exporter propagate to the caller.
                exportInvoiceAppendixToCSV.exportToCostsPerWearerCSV(csvexport);
            }
        } catch (SQLException e) {
            // A handler that returns normally ends the export early. The rows already passed to
            // the exporter are not undone here.
            ExceptionHandlerServer.handle(e);
        } finally {
            try {                
                DbUtils.close(rs, stmt);
            } catch(Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        // Nothing is returned; the only output is the calls made to the exporter.
        return;  
    }

    @Override
    public List<CSVExport> getCollectionForDetailsWashCostsPerClientAppendixCSV(SelectionCriteria sc, ExportInvoiceAppendixToCSV exportInvoiceAppendixToCSV) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The list is created before the query, so the method returns an empty list rather than
        // null when nothing matches or the handler returns after an error.
        List<CSVExport> csvExports = new ArrayList<CSVExport>();

        try {
            // The join to CUSTOMER on customer number drops CSVEXPORT rows whose bill-to number
            // matches no customer, and it supplies each row's CSV separator.
            String sqlStatement = "select CSVEXPORT.CSVEXPORT_ID, " + 
                        " \t\t\tCSVEXPORT.BILLTOCUSTOMERNO," +
                        "        CSVEXPORT.CLIENTNUMBER," +
                        "        CSVEXPORT.CODE," +
                        "        CSVEXPORT.DELIVERYDATE," +
                        "        CSVEXPORT.AMOUNT," +
                        "        CSVEXPORT.QUANTITY," +
                        "        CSVEXPORT.DESCRIPTION," +
                        " \t\t\t\tCUSTOMER.CSVFILESEPARATOR" +
                        "   from CSVEXPORT CSVEXPORT, CUSTOMER CUSTOMER " + 
                        " where CSVEXPORT.BILLTOCUSTOMERNO = CUSTOMER.CUSTOMERNUMBER ";
            
            // The criteria fragment is added after the customer join, and its placeholders are
            // bound only when it is not null.
            String sqlWhere = getSQLWhere(sc);
            if(sqlWhere != null){
                sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
            }

            // Rows are grouped per bill-to customer, client and product code, so the exporter sees
            // each client's lines consecutively.
            sqlStatement = sqlStatement.concat(" order by CSVEXPORT.BILLTOCUSTOMERNO, CSVEXPORT.CLIENTNUMBER, CSVEXPORT.CODE");
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null){
                doBindVariables(stmt, sc);
            }
                        
            rs = stmt.executeQuery();
            // Only nine columns are read, so all other fields of these objects keep the values the
            // constructor gives them.
            while(rs.next()){
                int index =1;
				// The id comes from column 1, so each object is tied to its stored CSVEXPORT row.
				CSVExport csvExport = new CSVExport(rs.getLong(index++));
                csvExport.setBillToCustomerNo(rs.getString(index++));
                // The client number is read with getLong, so a NULL client number becomes 0 and
                // sorts with the other 0 values.
                csvExport.setClientNumber(rs.getLong(index++));
                csvExport.setCode(rs.getString(index++));
                // DELIVERYDATE holds whatever date getWashCostsPerClientAppendixCSV put there: the
                // delivery date, or the batch date when the setting is not 0.
                csvExport.setDeliveryDate(rs.getDate(index++));
                // The amount is the text that was stored, already rounded when the row was built,
                // so nothing is recomputed here.
                csvExport.setAmount(rs.getString(index++));
                csvExport.setQuantity(rs.getString(index++));
                csvExport.setDescription(rs.getString(index++));
			    // The separator is the ninth column. The index is not advanced here because it is
			    // the last read.
			    csvExport.setCsvFileSeparator(rs.getString(index));	               
      			csvExports.add(csvExport);
            }        
        } catch (SQLException e) {
            // Only SQLException is caught. Other runtime exceptions propagate to the caller after
            // the finally block closes the statement.
            ExceptionHandlerServer.handle(e);
        }
        finally{
            // The close is outside any try, so a failure while closing reaches the caller
            // directly.
            DbUtils.close(rs, stmt);
        }
        
        // One object per CSVEXPORT row, ordered by bill-to customer, client and product code.
        return csvExports;
    }

    @Override
    public List<CSVExport> getWashCostsPerClientAppendixCSV(InvoiceHeader ih, long csvExportSessionNo, int decimals) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // As in getClientDeliveryNotesAppendixCSV, a failed lookup only logs and leaves 0, which
        // selects out-quantities and delivery dates.
        int clientInvoicedBasedOn = 0;
        try {
          clientInvoicedBasedOn = systemSettingsAndModulesMgr.getIntSettingValue("CLIENTINVOICEDBASEDON");
        } catch (Exception e) {
          ExceptionHandlerServer.handleWithLogOnly(e, "");
        }        
        
        List<CSVExport> csvExports = new ArrayList<CSVExport>();
        try {

            // COALESCE uses the price stored on the delivery-note line when present, and otherwise
            // the price computed for the invoice end date.
            String sqlStatement = "select IH.INVOICEHEADER_ID," +
                                  "        IH.INVOICENUMBER," +
                                  "        IH.INVOICEBUSINESSUNIT_ID," +
                                  "        IH.BILLTOCUSTOMERNUMBER," +
                                  "        IH.DELTOCUSTOMERNUMBER," +
                                  "        IH.DELTOCUSTOMERNAME," +  
                                  "        (select B.YEAR from BATCH B where B.BATCH_ID = CDN.BATCH_ID) year," +
                                  "        (select B.WEEK from BATCH B where B.BATCH_ID = CDN.BATCH_ID) WEEK," +
                                  "        PR.CODE CODE," +
                                  "        (select PD.DESCRIPTION\r\n" + 
                                  "          from PRODUCT_DESC PD, CUSTOMER C\r\n" + 
                                  "         where PD.PRODUCT_ID = PR.PRODUCT_ID\r\n" + 
                                  "           and PD.LANGUAGE_ID = C.LANGUAGE_ID and CDN.CUSTOMER_LINK_ID = C.CUSTOMER_ID) DESCRIPTION," + 
                                  //The price is used when filled in on deliverynoteline, else the predefined prices must be applied
                                  " \t\t\t\t COALESCE(CDL.PRICE, PACK_PRICE.WASH_PRICE(CDN.CUSTOMER_LINK_ID,\r\n"+
                                  "                                      PR.PRODUCT_ID,\r\n" +
                                  "                                      CDL.SIZEDEFINITION_LINK_ID,\r\n" +
                                  "                                      CDL.FINISHINGMETHOD_ID,\r\n" + 
                                  "                                      IH.ENDDATE,\r\n" + 
                                  "                                      1)), "+
                                  (clientInvoicedBasedOn == 0  ?
                                  "       (CDL.QTYCOUNTEDOUT + CDL.QTYSCANNEDOUT) as quantity, "
                                  :
                                  "       (CDL.QTYCOUNTEDIN + CDL.QTYSCANNEDIN) as quantity, "
                                                                  ) +
                                  "" +
                                  "\t\t\t\tCL.ADMINNUMBER," +      
                                  "        CL.CLIENTNUMBER," +     
                                  "        CL.NAME," + 
                                  "        CDN.CLIENTDELIVERYNOTENUMBER, "+ 
                                  (clientInvoicedBasedOn == 0  ? 
                                      "       CDN.DELIVERYDATE "
                                      :
                                      "       B.BATCHDATE "
                                      ) +                                               
                                  "from \tCLIENTDELIVERYNOTE     CDN," +
                                  "        CLIENTDELIVERYNOTELINE CDL," +
                                  "        CLIENT                 CL," + 
                                  "        PRODUCT                PR," +
                                  "        BUSINESSUNIT           BU," + 
                                  "        INVOICEHEADER          IH, " +
                                  " \t\t\tCUSTOMERRESIDENTIALSETTINGS CRS " +
                                  (clientInvoicedBasedOn == 0  ? 
                                      ""  
                                      :
                                      ", BATCH B "
                                      ) +                                  
                                  " where CDN.CLOSINGDATE is not null" +
                                  "    and CDL.CLIENTDELIVERINOTE_ID = CDN.CLIENTDELIVERYNOTE_ID" +
                                  "    and CL.CLIENT_ID = CDN.CLIENT_LINK_ID" +
                                  "    and CDL.PRODUCT_LINK_ID = PR.PRODUCT_ID" + 
                                  "    and BU.BUSINESSUNIT_ID = ? " + 
                                  " \t\tand CDN.CUSTOMER_LINK_ID = IH.DELTOCUSTOMER_LINK_ID" +
                                  "    \tand CDL.INVOICEBUSINESSUNIT_ID = IH.INVOICEBUSINESSUNIT_ID" +
                                  "    and ((CDL.INVOICELINE_ID is not null) and" +
                                  "        ((select IL.INVOICEHEADER_ID" +
                                  "              from INVOICELINE IL" + 
                                  "             where CDL.INVOICELINE_ID = IL.INVOICELINE_ID" + 
                                  " \t\t\t\t\t\t\t and IL.INVOICELINETYPE_ID = ?) =" +
                                  "        IH.INVOICEHEADER_ID))" + 
                                  " \t\tand CRS.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID" +                                  
                                  "   and IH.INVOICEHEADER_ID = ? " +
                                  getWhereConditionBasedOnClientInvoiceBasedOnSystemSetting(clientInvoicedBasedOn);
								  
            // Only three placeholders are bound. The period filter is appended as literal SQL
            // comparing against the header's own dates, so it adds no binds.
            stmt = con.prepareStatement(sqlStatement);
            // The first placeholder is the session's current business unit. The BUSINESSUNIT alias
            // is filtered only by this id.
            stmt.setLong(1, getSession().getCurrentBusinessUnit().getID());
            // 26 is bound as the INVOICELINETYPE_ID filter, and the same value is stored as the
            // line type code below, so only invoice lines of that type are included.
            stmt.setLong(2, 26L);
            // The header id is the third placeholder. The header's own dates then drive the period
            // filter through the appended fragment.
            stmt.setLong(3, ih.getID());
                        
            rs = stmt.executeQuery();
            while(rs.next()){
                int index =1;                
                CSVExport csvExport = new CSVExport();
                // The header and business unit come from the query's header row and are built from
                // ids only, unlike getClientDeliveryNotesAppendixCSV, which uses the loaded
                // header.
                csvExport.setInvoiceHeader(new InvoiceHeader(rs.getLong(index++)));
                csvExport.setInvoiceNo(rs.getString(index++));
                csvExport.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
                csvExport.setBillToCustomerNo(rs.getString(index++));
                csvExport.setDelToCustomerNo(rs.getString(index++));
                csvExport.setDelToCustomerName(rs.getString(index++));   
                // Year and week come from the delivery note's batch; a note without a batch gives
                // null strings.
                csvExport.setYear(rs.getString(index++));
                csvExport.setWeek(rs.getString(index++));
                csvExport.setInvoiceLineTypeCode(String.valueOf(26));
                csvExport.setCode(rs.getString(index++));                
                csvExport.setDescription(rs.getString(index++));
                // The price column is the COALESCE result: the line price if it is set, otherwise
                // the PACK_PRICE.WASH_PRICE value.
                csvExport.setPrice(rs.getString(index++));
                // The amount is computed in Java from the quantity and price strings just read.
                // Example: quantity "3" and price "2.5" give 7.5 before rounding. A NULL quantity
                // or price makes Double.valueOf fail, and that is handled by the catch below.
                csvExport.setQuantity(rs.getString(index++));                
                csvExport.setAmount(String.valueOf(ABSNumberUtils.round(Double.valueOf(csvExport.getQuantity()) * Double.valueOf(csvExport.getPrice()), decimals)));
                // Admin number, client number, name and delivery-note number follow the quantity
                // in the select order.
                csvExport.setAdminNumber(rs.getString(index++));
                csvExport.setClientNumber(rs.getLong(index++));
                csvExport.setClientName(rs.getString(index++));
                csvExport.setClientDeliveryNoteNumber(rs.getLong(index++));
                // Each object starts as not exported. markCsvExportAsExported later flips only
                // rows of type 3, such as these.
                csvExport.setExported(false);
                // Column 17 is CDN.DELIVERYDATE or B.BATCHDATE depending on the setting, and it is
                // stored as the delivery date either way.
                csvExport.setDeliveryDate(rs.getDate(index++));
                // The session number comes from the caller, so every row from one call shares it,
                // and deleteCsvExportForWashCostsPerClient can later remove exported rows by it.
                csvExport.setCsvExportSessionNo(csvExportSessionNo);
                // Type 3 is the wash-cost-per-client export; markCsvExportAsExported and
                // deleteCsvExportForWashCostsPerClient only touch rows of this type.
                csvExport.setCsvExportType(3);
                // Each object gets its own creation time as it is built, although createOrStore
                // binds its own time when the object is stored.
                csvExport.setCreationTimestamp(new java.sql.Timestamp( System.currentTimeMillis()) );
                csvExports.add(csvExport);                               
            }        

        } catch (Exception e) {
            // Catching Exception also covers the NumberFormatException or NullPointerException
            // from the amount calculation. A handler that returns normally leaves the rows built
            // so far in the list.
            ExceptionHandlerServer.handle(e);
        }
        finally{
            DbUtils.close(rs, stmt);
        }
        
        // The list is never null: it is empty when nothing matches or when the first row fails.
        return csvExports;
    }
    
    /**
     * The returned fragment must match the FROM and SELECT choices made with the same setting:
     * batch-date filtering relies on the BATCH B join that is added only when the setting is not
     * 0. Lines with a zero total quantity are excluded in both cases.
     */
    private String getWhereConditionBasedOnClientInvoiceBasedOnSystemSetting(int clientInvoicedBasedOn) {
        // Both branches begin with "and" and are appended right after the header-id condition.
        // They contain no placeholders, so they add no binds.
        if (clientInvoicedBasedOn == 0 ) {
            // The quantity test matches the quantity column chosen for this setting. For example,
            // a line with 0 counted out and 0 scanned out is dropped.
            return "   and CDN.DELIVERYDATE >= IH.STARTDATE" +
                   "    and CDN.DELIVERYDATE <= IH.ENDDATE" +
                   "    and CDL.QTYCOUNTEDOUT + CDL.QTYSCANNEDOUT > 0";
        } else {
            // The batch branch joins B here because the FROM list adds BATCH B only for this
            // setting, and it tests in-quantities to match the quantity column.
            return "   and B.BATCH_ID = CDN.BATCH_ID" +
                    "    and B.BATCHDATE >= IH.STARTDATE" + 
                    "    and B.BATCHDATE <= IH.ENDDATE" +
                    " \t\tand CDL.QTYCOUNTEDIN + CDL.QTYSCANNEDIN > 0";
        }
    }

    @Override
    public void markCsvExportAsExported(long csvExportID) throws ServerArchipelException {
        // The update runs on the transaction's connection, so the flag becomes visible to others
        // only when that transaction commits.
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        // Sets the exported flag to 'Y' and stamps the export time on the given record, but only
        // if it is of type 3.
        try{
            String sqlStatement = "update CSVEXPORT C" +
                                  "    set C.EXPORTED = ?, C.EXPORTTIMESTAMP = ?" +
                                  "  where C.CSVEXPORT_ID = ?" + 
                                  "    and C.CSVEXPORTTYPE = ?";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setString(1, "Y");
            // The export time is the server's clock at the moment of the update, not a time
            // supplied by the caller.
            stmt.setTimestamp(2, new java.sql.Timestamp( System.currentTimeMillis()));                                                                              
            stmt.setLong(3, csvExportID);
            // The type filter means only wash-cost-per-client rows (type 3) can be marked; an id
            // of any other type updates nothing, and no error is raised.
            stmt.setByte(4, (byte) 3);
            // The row count is ignored, so an unknown id, or an id of another type, updates
            // nothing without an error.
            stmt.executeUpdate();
        }
        catch(Exception ex){
            ExceptionHandlerServer.handle(ex);
        }
        finally{
            // Only the statement is closed; the connection belongs to the transaction.
            DbUtils.close(stmt);
        }
        
    }

    @Override
    public void deleteCsvExportForWashCostsPerClient(long csvExportSessionNo) throws ServerArchipelException {
        // The connection is fetched inside the try, so a failure in getting it also goes to the
        // handler.
        Connection con = null;
        PreparedStatement stmt = null;
        try{
            con = Transaction.getConnection();
            // Only rows of type 3 already flagged 'Y' in the given session are removed; unexported
            // rows of that session remain.
            String sqlStatement = "delete from CSVEXPORT C" +
                                  "  where C.EXPORTED = ?" +
                                  "    and C.CSVEXPORTTYPE = ?" + 
                                  "    and C.CSVEXPORTSESSIONNO = ? ";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, "Y");
            // The type is bound as a long here and as a byte in markCsvExportAsExported; both
            // compare the column with the number 3.
            stmt.setLong(2, 3L);
            stmt.setLong(3, csvExportSessionNo);
            // Only the session number is supplied by the caller, so rows of one session that are
            // still flagged 'N' stay in the table.
            stmt.executeUpdate();
        }
        catch(Exception ex){
            ExceptionHandlerServer.handle(ex);
        }
        finally{
            // Only the statement is closed; the deletion commits with the surrounding transaction.
            DbUtils.close(stmt);
        }
    }
}
