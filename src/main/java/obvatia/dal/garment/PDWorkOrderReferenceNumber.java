/*
 * Reads and writes work-order reference numbers in the WOREFERENCENUMBER table as a
 * PersistenceDelegate. The constructor fills the inherited CREATE, STORE, REMOVE, LOAD and
 * LOCK_AND_GET_UPD_INFO fields from the static SQL builders below, and loadInfo and createOrStore
 * bind parameters and read columns in exactly the order those strings list them. After a create or
 * store, the attached reference-customer list is saved by ID. getCollection, getCollectionForCombo
 * and getAllInUseByWorkOrders run their own queries on the Transaction connection, pass errors to
 * ExceptionHandlerServer and close only their result set and statement.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WorkOrderReferenceCustomer;
import obvatia.bl.garment.WorkOrderReferenceNumber;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.garment.DTOInUseByWorkOrder;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Implements the persisting operations for WorkOrderReferenceNumber objects.
 */
@Repository
public final class PDWorkOrderReferenceNumber
		extends PersistenceDelegate<WorkOrderReferenceNumber> implements IPDWorkOrderReferenceNumber {

	/**
	 * Changing a column list in any SQL builder requires the same change to the index sequences in
	 * loadInfo, createOrStore and getCollection.
	 */
	public PDWorkOrderReferenceNumber() {  
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	
	@Override
	@SuppressWarnings("resource")
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException 
	{
		// The connection belongs to the current Transaction and is not closed here; the finally
		// block closes only rs and stmt.
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try
		{	
			String sqlStatement = getSQLSelectAll();			
			String sqlWhere = getSQLWhere(sc);
			// getSQLSelectAll ends in "where 0=0", so appending " AND " plus the criteria clause
			// always yields valid SQL.
			if (sqlWhere != null)
				sqlStatement += " AND " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement);
			// Placeholders exist only when a WHERE fragment was added, so binding is skipped
			// otherwise.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// The fetch size is only a capacity hint and may be 0; the list grows as rows are
			// added.
			al = new ArrayList(rs.getFetchSize());
			WorkOrderReferenceNumber referenceNumber;
			while (rs.next())
			{
				int index = 1;
			    long id = rs.getLong(index++);
				referenceNumber = new  WorkOrderReferenceNumber(id);
				// Only the business unit's ID is set here; loadDetails fills in the rest.
				referenceNumber.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				referenceNumber.setReferenceNumber(rs.getLong(index++));
				referenceNumber.setDescription(rs.getString(index++));
				referenceNumber.setDateInactive(rs.getDate(index++));
				referenceNumber.setSystemUserID(rs.getLong(index++));
				referenceNumber.setTimestamp(rs.getTimestamp(index++));	
				al.add(referenceNumber);
			}
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try{DbUtils.close(rs, stmt);}catch(Exception e){ExceptionHandlerServer.handle(e);}
		}
		return al;
	}
	
	@Override
	@SuppressWarnings("resource")
	public ArrayList getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException 
	{
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		// -1 means no customer filter; only a positive ID adds the woreferencecustomer join. The
		// condition value must be a Long or the cast fails.
		long customerID = -1;
		boolean filterDateInactive = false;
		boolean filterForExpectedDate = false;
		if (sc != null){
		  SelectionCriteria.ConditionObject co = sc.getConditionForField("wc.customer_id");
		  if (co != null) customerID = ((Long)co.value).longValue();
		  	
		  // For dateinactive and expectedcompletedate only the presence of a condition matters;
		  // its value is ignored and the current date is bound instead.
		  co = sc.getConditionForField("dateinactive");
		  if (co != null) filterDateInactive = true;
		  
		  co = sc.getConditionForField("expectedcompletedate");
		  if (co != null) filterForExpectedDate = true;
		}
		try
		{	
			
			// Example: customer 42 with both date flags gives the join, "w.dateinactive > ?",
			// "wc.customer_id = ?" and the expected-date clause; the expected-date clause is
			// nested in the customer branch and is dropped when customerID <= 0.
			String sqlStatement = "select w.woreferencenumber_id, w.referencenumber, w.description\n"+
			 "  from woreferencenumber w\n"+
			 (customerID > 0 ? "  , woreferencecustomer wc\n" : "")+
			 "   where 1=1 \n"+
			 (filterDateInactive ? " and w.dateinactive > ?\n" : "")+
			 (customerID > 0 ? "   and w.woreferencenumber_id = wc.woreferencenumber_id and wc.customer_id = ?\n"+
			 (filterForExpectedDate ? "and (wc.expectedcompletedate is null or wc.expectedcompletedate > ? )" : "") : "") ;
			 
			stmt = con.prepareStatement(sqlStatement);
			// Bind order must follow placeholder order in the text: dateinactive date, customer
			// ID, expected-completion date.
			int index = 1; 
		    if (filterDateInactive) stmt.setDate(index++, new Date(System.currentTimeMillis() ));
			if (customerID >0)  stmt.setLong (index++, customerID);
			// The nested check mirrors the SQL, where the expected-date placeholder exists only
			// inside the customer branch.
			if (customerID >0) if (filterForExpectedDate) stmt.setDate(index++, new Date(System.currentTimeMillis()));
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			WorkOrderReferenceNumber referenceNumber;
			while (rs.next())
			{
				// Only ID, number and description are read; business unit, inactive date and audit
				// fields stay unset on combo items.
				index = 1;
	      		long id = rs.getLong(index++);
				
				referenceNumber = new  WorkOrderReferenceNumber(id);
				referenceNumber.setReferenceNumber(rs.getLong(index++));
				referenceNumber.setDescription(rs.getString(index++));
				al.add(referenceNumber);
			}
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try{DbUtils.close(rs, stmt);}catch(Exception e){ExceptionHandlerServer.handle(e);}
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkOrderReferenceNumber po) throws Exception
	{
		// Binds the ID to the single placeholder of the LOAD query; a missing row raises
		// SQLException carrying NO_DATA_FOUND.
		int index = 1; 
		WorkOrderReferenceNumber referenceNumber = po;
		ResultSet rs = null;
		try{
			stmt.setLong(index, referenceNumber.getID()); 
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Column 1 is the ID, which po already holds, so reading starts at column 2.
			index = 2;
			referenceNumber.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
			referenceNumber.setReferenceNumber(rs.getLong(index++));
			referenceNumber.setDescription(rs.getString(index++));
			referenceNumber.setDateInactive(rs.getDate(index++));
			referenceNumber.setSystemUserID(rs.getLong(index++));
			referenceNumber.setTimestamp(rs.getTimestamp(index++));
		}
		finally
		{
			// Only the result set is closed; the prepared statement is passed in by the caller.
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(WorkOrderReferenceNumber po) throws ServerArchipelException {
		WorkOrderReferenceNumber referenceNumber = po;
		// Loads the business unit only when one is set, then replaces the customer list with all
		// WorkOrderReferenceCustomer rows for this ID.
		if (referenceNumber.getBusinessUnit() != null)
			genericLoadInfo(referenceNumber.getBusinessUnit());
        referenceNumber.setAllWorkOrderRefereceCustomers(genericLoadAll(referenceNumber.getID(), WorkOrderReferenceCustomer.class));
	}

	/**
	 * Insert binds the ID first (1) then six values (2 to 7); update binds the six values (1 to 6)
	 * and the ID last (7). The timestamp is always the current time, not po's value. Returns the
	 * new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
   {
		long id = 0;
		int index = 1; 
		WorkOrderReferenceNumber referenceNumber = (WorkOrderReferenceNumber)po;
		if (createOperation)
		{
			try
			{
				// Any failure getting the next ID becomes an SQLException with a resource-bundle
				// message; the original exception is not attached.
				id = getTableNextID(Transaction.getConnection(), "WOREFERENCENUMBER");
			}
			catch(Exception ex)
			{
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is stored on the object before the insert so later steps such as
			// actionsAfterCreatePO can use it.
			referenceNumber.setID(id);
			stmt.setLong(index, referenceNumber.getID());
			index++;
		}
		// getBusinessUnit() must be non-null here or a NullPointerException is thrown.
		stmt.setLong(index++, referenceNumber.getBusinessUnit().getID());
		stmt.setLong(index++, referenceNumber.getReferenceNumber());
		stmt.setString(index++, referenceNumber.getDescription());
		stmt.setDate(index++, referenceNumber.getDateInactive());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp  (index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index++, po.getID());
		int rows = stmt.executeUpdate();
		// An update touching zero rows is reported as NO_DATA_FOUND; the insert's row count is not
		// checked.
		if (!createOperation && rows == 0)
		  throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return id;
	}
	
	@Override
	public long  create(PreparedStatement stmt, WorkOrderReferenceNumber po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true);  
	}
	
	@Override
	public void store(PreparedStatement stmt, WorkOrderReferenceNumber po, long sysUserID) throws Exception
	{
		createOrStore(stmt, po, sysUserID, false);
	}
	
    @Override
    protected void actionsAfterCreatePO(WorkOrderReferenceNumber po) throws ServerArchipelException {
    	// A null customer list skips saving customers entirely; a non-null list is passed with the
    	// parent ID to genericStoreAll.
    	WorkOrderReferenceNumber referenceNumber = po;
		if (referenceNumber.getAllWorkOrderRefereceCustomers() != null)
		  genericStoreAll(referenceNumber.getID(), referenceNumber.getAllWorkOrderRefereceCustomers());
	}

    @Override
    protected void actionsAfterStorePO(WorkOrderReferenceNumber po) throws ServerArchipelException {
    	// Same rule as after create: customers are saved only when the list is non-null.
    	WorkOrderReferenceNumber referenceNumber = po;
		if (referenceNumber.getAllWorkOrderRefereceCustomers() != null)
		  genericStoreAll(referenceNumber.getID(), referenceNumber.getAllWorkOrderRefereceCustomers());
	}

	/**
	 * "where 0=0" lets getCollection append " AND ..." without checking whether a WHERE exists.
	 */
	private static String getSQLSelectAll() {
		return 
			" select WOREFERENCENUMBER_ID, BUSINESSUNIT_ID, REFERENCENUMBER, DESCRIPTION, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP "+
			" from WOREFERENCENUMBER "+
			" where 0=0";
	}
	
	private static String getSQLSelectOneRecord() {
		return 
			" select WOREFERENCENUMBER_ID, BUSINESSUNIT_ID, REFERENCENUMBER, DESCRIPTION, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP "+
			" from WOREFERENCENUMBER "+
			" where WOREFERENCENUMBER_ID = ? ";
	}

	/**
	 * getParams(7) supplies the value list for the seven columns, in the order createOrStore binds
	 * them on create.
	 */
	private static String getSQLInsert() {
		return 
			" insert into WOREFERENCENUMBER "+
			" (WOREFERENCENUMBER_ID, BUSINESSUNIT_ID, REFERENCENUMBER, DESCRIPTION, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP ) "+
			" values ( "+getParams(7)+" )";
	}

	private static String getSQLUpdate() {
		return 
			" update WOREFERENCENUMBER "+
			" set  BUSINESSUNIT_ID = ?, REFERENCENUMBER = ?, DESCRIPTION = ?, DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "+
			" where WOREFERENCENUMBER_ID = ? ";
	}

	private static String getSQLDelete() {
		return 
		" delete from WOREFERENCENUMBER"+
		" where WOREFERENCENUMBER_ID = ? ";
	}
	
	/**
	 * "for update" locks the row while returning the last user and timestamp.
	 */
	private static String getLockAndGetUpdateInfo() {
		return 
		" select SYSTEMUSER_ID, TIMESTAMP from WOREFERENCENUMBER where WOREFERENCENUMBER_ID = ? for update ";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// A null inactive date is replaced by SYSDATE, so comparisons treat it as today.
		if (property.equalsIgnoreCase("dateinactive"))
			return "coalesce(DATEINACTIVE, SYSDATE)";
		if (property.equalsIgnoreCase("businessunit_id"))
			return "BUSINESSUNIT_ID";
		// Properties other than these two map to no column.
		return null;
	}
	
	@Override
	@SuppressWarnings("resource")
	public ArrayList getAllInUseByWorkOrders(long woReferenceID, boolean showOnlyInProgress) throws ServerArchipelException {
		
		// The result list is created up front, so a handled failure still returns a non-null,
		// possibly partial list.
		ArrayList result = new ArrayList();
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// The left outer join keeps work orders without a wearer employment; their wearer
			// columns come back null.
			String sqlStatement = 
				"SELECT wo.workordernumber,\n" +
				"       c.customer_id,\n" +
				"       c.customernumber,\n" +
				"       c.name,\n" +
				"       w.wearernumber,\n" +
				"       w.fullname,\n" +
				"       (select description\n" +
				"          from status_desc sd\n" +
				"         where sd.status_id = wo.status_id\n" +
				"           and sd.language_id = ?),\n" +
				"       wo.neededdate,\n" +
				"       wo.expectedcompletedate\n" +
				"  FROM workorder wo LEFT OUTER JOIN (weareremployment we JOIN wearer w ON we.wearer_id = w.wearer_id) ON wo.weareremployment_link_id = we.weareremployment_id, customer c\n" +
				" WHERE wo.customer_link_id = c.customer_id\n" + 
				"   AND wo.woreferencenumber_id = ?";
			// Excludes two statuses resolved from the cache by codes "30" and "40" for the session
			// locale.
			if (showOnlyInProgress)
			  sqlStatement += "   AND wo.status_id NOT IN (?, ?)";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The language placeholder comes first because the status-description subquery
			// precedes the WHERE clause in the text.
			stmt.setLong(index++, this.getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, woReferenceID);
			if (showOnlyInProgress) {
			  stmt.setLong(index++, appServerCache.getStatusID("WO", "30", this.getSession().getLocale()));
			  stmt.setLong(index++, appServerCache.getStatusID("WO", "40", this.getSession().getLocale()));
			}
			rs = stmt.executeQuery();
			while (rs.next())
			{
			  	DTOInUseByWorkOrder dto = new DTOInUseByWorkOrder();
				index = 1;
				dto.setWorkOrderNumber(rs.getLong(index++));
				dto.setCustomerID(rs.getLong(index++));
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				// A null wearer number from the outer join is read as 0 by getInt.
				dto.setWearerNumber(rs.getInt(index++));
				dto.setWearerName(rs.getString(index++));
				dto.setWorkOrderStatusDescription(rs.getString(index++));
				dto.setWorkOrderRequestedDate(rs.getDate(index++));
				dto.setWorkOrderExpectedFulfillmentDate(rs.getDate(index++));
				result.add(dto);
			}
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try{DbUtils.close(rs, stmt);}catch(Exception e){ExceptionHandlerServer.handle(e);}
		}
		return result;		
	}
}
