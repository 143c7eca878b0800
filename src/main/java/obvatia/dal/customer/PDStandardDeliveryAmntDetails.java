/*
 * Maps StandardDeliveryAmntDetails objects to and from rows of the STANDARDDELIVERYAMNTDETAILS
 * table through JDBC, using the connection held by Transaction. The constructor fills the
 * inherited CREATE, STORE, REMOVE and LOAD strings from the private SQL builders below. create and
 * store both go through createOrStore, which binds values in the column order of those INSERT and
 * UPDATE strings. Readers either build a new object per row (getCollection, and
 * loadAllStandardDeliveryAmntDetails via readDataIntoObject) or fill a given object (loadInfo).
 * createAll replaces all rows of one delivery line, and two further queries read day numbers and a
 * summed amount from related tables.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.StandardDeliveryAmntDetails;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDeliveryAmntDetails extends PersistenceDelegate<StandardDeliveryAmntDetails> implements IPDStandardDeliveryAmntDetails
{
  /**
   * Builds the SQL once per instance; the placeholder order of each string must match the binding
   * order used in createOrStore, createAll and loadInfo.
   */
  public PDStandardDeliveryAmntDetails()
  {
    CREATE = getSQLInsert();
    STORE= getSQLUpdate();
    REMOVE = getSQLDelete();
    LOAD = getSQLSelectOneRecord();
  }
  
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
	
		con =(Transaction.getConnection());
		try
		{
	        // This list has seven columns, with no DAY_ID, and the loop below reads them by
	        // position in exactly this order.
	        String sqlStatement = "select STANDARDDELIVERYAMNTDETAILS_ID, STANDARDDELIVERYLINE_ID, ITEMNUMBER, QUANTITY, INSTRUCTIONS, SYSTEMUSER_ID, TIMESTAMP \n                      from STANDARDDELIVERYAMNTDETAILS  ";
		String sqlWhere = getSQLWhere(sc);
		// A null where clause means no filter; otherwise the text from getSQLWhere is appended
		// after the trailing spaces already in the base statement.
		if (sqlWhere != null ) sqlStatement =sqlStatement.concat("where "+ sqlWhere);
		

		StandardDeliveryAmntDetails standardDeliveryAmntDetails; 
		StandardDeliveryLine sd; 
		int index;
		stmt = con.prepareStatement(sqlStatement);
		index =1;
		// Variables are bound only when a where clause exists, starting at position 1, and
		// doBindVariables receives the same SelectionCriteria that produced the clause.
		if (sqlWhere != null )doBindVariables(index, stmt,sc);
		rs = stmt.executeQuery();
		// getFetchSize only sets the initial capacity; a value of 0 still gives a list that grows
		// as rows are added.
		al = new ArrayList(rs.getFetchSize());
		while (rs.next()) 
		{
			index =1;
			long id = rs.getLong(1);
			index = 1;
			// Column 1 was already read as the ID, so reading of the remaining columns continues
			// at column 2 (STANDARDDELIVERYLINE_ID).
			index++;
			standardDeliveryAmntDetails = new StandardDeliveryAmntDetails(id);
			// The delivery line is represented by an object that holds only its ID; none of its
			// other fields are loaded here.
			sd  = new StandardDeliveryLine(rs.getLong(index++));
		    standardDeliveryAmntDetails.setStandardDeliveryLine(sd);
		    standardDeliveryAmntDetails.setItemNumber(rs.getInt(index++));
		    standardDeliveryAmntDetails.setQuantity(rs.getInt(index++));
		    standardDeliveryAmntDetails.setInstructions(rs.getString(index++));
            standardDeliveryAmntDetails.setSystemUserID(rs.getLong(index++));
            standardDeliveryAmntDetails.setTimestamp(rs.getTimestamp(index++));
			al.add(standardDeliveryAmntDetails);
		}
		} 
  	catch (Exception e) 
  	{
  		// If the handler returns without throwing, the method returns al, which is null when the
  		// failure happened before the list was created.
  		ExceptionHandlerServer.handle(e);
  		
  	}finally
  	{
  		DbUtils.close(rs,stmt);
  	}
    return al;
    }
	/* (non-Javadoc)
	 * @see obvatia.dal.customer.IPDStandardDeliveryAmntDetails#loadInfo(java.sql.PreparedStatement, obvatia.bl.customer.StandardDeliveryAmntDetails)
	 */
	@Override
	public  void loadInfo(PreparedStatement stmt, StandardDeliveryAmntDetails po) throws Exception
	{
		ResultSet rs=null;
		try
		{
			int index = 1;
			StandardDeliveryAmntDetails standardDeliveryAmntDetails = po;
			// The single placeholder is the record ID, and columns are read in the order of
			// getSQLSelectOneRecord, which selects no ID column, so index 1 is
			// STANDARDDELIVERYLINE_ID.
			stmt.setLong(index++, standardDeliveryAmntDetails.getID());
			rs  = stmt.executeQuery();
			// A missing row is reported as an SQLException carrying the NO_DATA_FOUND code, rather
			// than leaving the object unchanged.
			if (!rs.next() )
				  throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			      index = 1;
			      standardDeliveryAmntDetails.setStandardDeliveryLine (new StandardDeliveryLine(rs.getLong(index++)));
			      standardDeliveryAmntDetails.setItemNumber (rs.getInt(index++));
			      standardDeliveryAmntDetails.setQuantity (rs.getInt(index++));
			      standardDeliveryAmntDetails.setInstructions  (rs.getString(index++));
			      standardDeliveryAmntDetails.setDayID(rs.getLong(index++));
			      standardDeliveryAmntDetails.setSystemUserID(rs.getLong(index++));
			      standardDeliveryAmntDetails.setTimestamp(rs.getTimestamp(index++));
		}	    
       finally
		{
		    // Only the result set is closed here; the statement was passed in and belongs to the
		    // caller.
		    if (rs != null) 
		    	rs.close();
		}
		
	}
	/* (non-Javadoc)
	 * @see obvatia.dal.customer.IPDStandardDeliveryAmntDetails#readDataIntoObject(java.sql.ResultSet, obvatia.bl.customer.StandardDeliveryAmntDetails, int)
	 */
	@Override
	public int readDataIntoObject(ResultSet rs, StandardDeliveryAmntDetails po,	int index) throws SQLException
	{
		// Reads eight consecutive columns from index in the order of getAllSDL and returns the
		// position after the last one; for example, index 1 reads columns 1 to 8 and returns 9, so
		// a caller could continue reading further columns from the same row.
		StandardDeliveryAmntDetails standardDeliveryAmntDetails = po;
		standardDeliveryAmntDetails.setID(rs.getLong(index++));
		standardDeliveryAmntDetails.setStandardDeliveryLine(new StandardDeliveryLine(rs.getLong(index++)));
		standardDeliveryAmntDetails.setItemNumber(rs.getInt(index++));
		standardDeliveryAmntDetails.setQuantity(rs.getInt(index++));
		standardDeliveryAmntDetails.setInstructions(rs.getString(index++));
		standardDeliveryAmntDetails.setDayID(rs.getLong(index++));
		standardDeliveryAmntDetails.setSystemUserID(rs.getLong(index++));
		standardDeliveryAmntDetails.setTimestamp(rs.getTimestamp(index++));
		
		return index;
	}
	
	
	/* (non-Javadoc)
	 * @see obvatia.dal.customer.IPDStandardDeliveryAmntDetails#loadAllStandardDeliveryAmntDetails(long)
	 */
	@Override
	public ArrayList loadAllStandardDeliveryAmntDetails(long parentID) throws SQLException
	{
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;		    	
        try {
		     // Uses the current Transaction connection; unlike getCollection, SQL errors here
		     // propagate to the caller instead of going through ExceptionHandlerServer.
		     stmtLoadAll = Transaction.getConnection().prepareStatement(getAllSDL());
		     stmtLoadAll.setLong(1, parentID);
		     rs = stmtLoadAll.executeQuery();
		     ArrayList result = new ArrayList();
		     int index = 1;
		     while (rs.next()) 
		     {
		    	 index = 1;
		    	 // The ID is read twice: once for the constructor and again by readDataIntoObject,
		    	 // which starts at column 1.
		    	 StandardDeliveryAmntDetails	standardDeliveryAmntDetails = new StandardDeliveryAmntDetails(rs.getLong(1));
				 readDataIntoObject(rs, standardDeliveryAmntDetails,1);          
			     result.add(standardDeliveryAmntDetails);
			 }
	         return result;		    	
		 } finally {
			 DbUtils.close(rs);
			 // The statement is prepared in this method, so it is closed here as well, after the
			 // result set.
			 if (stmtLoadAll != null)stmtLoadAll.close();
		 }
	}
	/* (non-Javadoc)
	 * @see obvatia.dal.customer.IPDStandardDeliveryAmntDetails#createAll(java.sql.Connection, long, java.util.List)
	 */
	@Override
	public void createAll(Connection conn, long parentID, List values) throws SQLException
	{
		PreparedStatement stmt =null;
		// A null or empty list returns before anything is deleted, so the existing rows of the
		// line stay in place.
		if (values == null || values.isEmpty())return;
		long id = 0l;;
		int index;
		try 
		{
		
			// Deletes every row of the parent line first, so the list fully replaces that line's
			// details.
			stmt = conn.prepareStatement(getSQLDeleteAll());
			stmt.setLong(1, parentID);
			stmt.execute();
			DbUtils.close(stmt);
			StandardDeliveryAmntDetails standardDeliveryAmntDetails;
			stmt = conn.prepareStatement(CREATE);
			for ( Iterator it = values.iterator(); it.hasNext() ; )
			{
				index = 1;
				standardDeliveryAmntDetails = (StandardDeliveryAmntDetails) it.next();
				// Objects with a positive ID keep it; the others get a fresh ID from
				// getTableNextID, which is bound to the insert only and is not written back to the
				// object.
				if (standardDeliveryAmntDetails.getID()>0)
				{
					stmt.setLong(index++, standardDeliveryAmntDetails.getID());
				} else
				{
					try
					{
						id =getTableNextID (conn,"STDDELIVERYAMNTDETAILS");
					}
		            catch (Exception ex) 
		            {
		            	// Any failure in ID generation becomes an SQLException with a localized
		            	// message, and the original cause is not attached.
		            	throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		            }
		            stmt.setLong(index++, id);
				}
				// The parentID argument fills STANDARDDELIVERYLINE_ID, not the line set on each
				// object.
				stmt.setLong(index++, parentID);
				stmt.setInt(index++, standardDeliveryAmntDetails.getItemNumber());
				stmt.setInt(index++, standardDeliveryAmntDetails.getQuantity());
				stmt.setString(index++, standardDeliveryAmntDetails.getInstructions());				
				stmt.setLong(index++, standardDeliveryAmntDetails.getDayID());
				stmt.setLong(index++, standardDeliveryAmntDetails.getSystemUserID());
				// The current server time is written rather than the object's own timestamp, as
				// createOrStore also does.
				stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
				stmt.execute();     
			}				
		} 
		finally 
		{
			DbUtils.close(stmt);
		}
	}
	
    /**
     * Binds parameters for both CREATE and STORE. On create, ID, line, item, quantity,
     * instructions, day, user and time go to positions 1 to 8. On store, line through time go to
     * positions 1 to 7 and the record ID goes to 8 for the where clause. Returns the new ID on
     * create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po,long sysUserID,boolean createOperation) throws Exception
    {
    	long id = 0L;
		int index = 1;
		StandardDeliveryAmntDetails standardDeliveryAmntDetails = (StandardDeliveryAmntDetails)po;
			if(createOperation)
			{
				try
				{
					id =getTableNextID (Transaction.getConnection(), "STDDELIVERYAMNTDETAILS");
				}
	            catch (Exception ex) 
	            {
					throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
	            }
				standardDeliveryAmntDetails.setID(id);
				stmt.setLong(1, standardDeliveryAmntDetails.getID());
				// Moves index from 1 to 2 so that the following values land after the ID.
				index++;
			}
			// A delivery line must be set on the object, because its ID is read without a null
			// check.
			stmt.setLong(index++, standardDeliveryAmntDetails.getStandardDeliveryLine().getID());
			stmt.setInt(index++, standardDeliveryAmntDetails.getItemNumber());
			stmt.setInt(index++, standardDeliveryAmntDetails.getQuantity());
			stmt.setString(index++, standardDeliveryAmntDetails.getInstructions());
			stmt.setLong(index++, standardDeliveryAmntDetails.getDayID());
			// Writes the user passed in, not the one held by the object.
			stmt.setLong(index++, sysUserID);
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			if(!createOperation)
			{
			    stmt.setLong(index++,po.getID());
			}
			int rows = stmt.executeUpdate();
			// An update that matches no row is reported as NO_DATA_FOUND; the row count of an
			// insert is not checked.
			if(!createOperation && rows == 0)
			{
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			}
			return id;
    }
	
    @Override
    public long create(PreparedStatement stmt, StandardDeliveryAmntDetails po, long sysUserID) throws Exception
    {
    	return createOrStore(stmt, po,sysUserID,true);
    }
    
    @Override
    public void store(PreparedStatement stmt, StandardDeliveryAmntDetails po, long sysUserID) throws Exception
    {
    	createOrStore(stmt, po,sysUserID, false);
    }
    
	/**
	 * Used as LOAD; it selects no ID column, which matches the reading order in loadInfo.
	 */
	private static String getSQLSelectOneRecord()
	{
	  	return  	
      "select  STANDARDDELIVERYLINE_ID, ITEMNUMBER, QUANTITY, INSTRUCTIONS, DAY_ID, SYSTEMUSER_ID, TIMESTAMP \n" +
      "from STANDARDDELIVERYAMNTDETAILS \n" +
      "where STANDARDDELIVERYAMNTDETAILS_ID = ?";		
	}
	/**
	 * Selects all details of one delivery line with the ID first, so readDataIntoObject can read
	 * from column 1.
	 */
	private static String getAllSDL()
	{
	  	return  	
      "select  STANDARDDELIVERYAMNTDETAILS_ID,STANDARDDELIVERYLINE_ID, ITEMNUMBER, QUANTITY, INSTRUCTIONS, DAY_ID, SYSTEMUSER_ID, TIMESTAMP \n" +
      "from STANDARDDELIVERYAMNTDETAILS \n" +
      "where STANDARDDELIVERYLINE_ID = ?";		
	}
	/**
	 * Eight placeholders, one per column, bound in this order by createOrStore and createAll.
	 */
	private static String getSQLInsert()
    {
		return "insert into STANDARDDELIVERYAMNTDETAILS (STANDARDDELIVERYAMNTDETAILS_ID, STANDARDDELIVERYLINE_ID, " +
    			"ITEMNUMBER, QUANTITY, INSTRUCTIONS, DAY_ID, SYSTEMUSER_ID, TIMESTAMP ) values ( "+getParams(8)+" )";	
    }

    private static String getSQLUpdate()
	  {
	    return "update STANDARDDELIVERYAMNTDETAILS set  STANDARDDELIVERYLINE_ID = ?, ITEMNUMBER = ?, QUANTITY = ?, " +
		   		"INSTRUCTIONS = ?,DAY_ID =?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where STANDARDDELIVERYAMNTDETAILS_ID = ? ";    
	  }
    private static String getSQLDelete()
	  {
	    return "delete from STANDARDDELIVERYAMNTDETAILS where STANDARDDELIVERYAMNTDETAILS_ID = ? ";
	  }
    /**
     * Used by createAll to clear a line before its rows are inserted again.
     */
    private static String getSQLDeleteAll()
	  {
	    return "delete from STANDARDDELIVERYAMNTDETAILS where STANDARDDELIVERYLINE_ID = ? ";
	  }
    
    /**
     * Maps only two property names, each to the column of the same name; any other name, including
     * null, throws IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(String property)
    {
        if("STANDARDDELIVERYLINE_ID".equals(property))
        	return "STANDARDDELIVERYLINE_ID";
        if("DAY_ID".equals(property))
        	return "DAY_ID";
		throw new IllegalArgumentException("Wrong property : "+ property);
    }
    
    /**
     * Returns DAYNUMBER for each day reached from the customer's product list entry (product, size
     * definition and finishing method) through its delivery lines and their STANDARDDELIVERYAMOUNT
     * rows. Duplicates are kept, and the order is whatever the database returns, because the query
     * has no DISTINCT or ORDER BY.
     */
    @Override
    public List getDeliveryDaysBasedOnSDL(long customerID, long productID,
										  long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List visitDays = new ArrayList();
    	
        con = (Transaction.getConnection());
        String sqlStatement = "select d.daynumber from standarddeliveryline sdl, productlistpercustomer plpc, standarddeliveryamount sdld, day d where sdl.productlistpercustomer_id = plpc.productlistpercustomer_id and " +
        						 			"plpc.customer_id = ? and sdld.standarddeliveryline_id = sdl.standarddeliveryline_id and plpc.product_id = ? " +
        						 			"and plpc.sizedefinition_id = ? and plpc.finishingmethod_id = ? and d.day_id = sdld.day_id ";
    	
    	try 
    	{
    		stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefinitionID);
            stmt.setLong(index++, finishingMethodID);
    		
            rs  = stmt.executeQuery();	  
            // Replaces the empty list created above; if a failure happens before this point and
            // the handler does not throw, that empty list is returned.
            visitDays = new ArrayList(rs.getFetchSize());
            
    		while (rs.next()) 
    		{
    			visitDays.add(rs.getInt(1));
    		}
    	} 
    	catch (Exception e) 
    	{
    		ExceptionHandlerServer.handle(e);
    	}
    	finally
    	{
    		DbUtils.close(rs,stmt);
    	}
        return visitDays;
    }
    
    /**
     * Returns the sum of AMOUNT over the line's STANDARDDELIVERYAMOUNT rows. SUM returns one row
     * even when nothing matches, with SQL NULL, which getDouble reads as 0. The final return 0
     * covers the case of no row, or a failure the handler does not rethrow.
     */
    @Override
    public double getStandardDeliveryAmount(long sdlId) throws ServerArchipelException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;   	
        con = (Transaction.getConnection());
        String sqlStatement = "select sum(SDA.AMOUNT)\r\n" +
							 "  from STANDARDDELIVERYAMOUNT SDA\r\n" +
							 " where SDA.STANDARDDELIVERYLINE_ID = ?\n";   	
    	try 
    	{
    		stmt = con.prepareStatement(sqlStatement);
    		stmt.setLong(1, sdlId);
    		rs  = stmt.executeQuery();	  
    		if (rs.next()) 
    		{
    			return( rs.getDouble(1));
    		}
    	} 
    	catch (Exception e) 
    	{
    		ExceptionHandlerServer.handle(e);
    	}
    	finally
    	{
    		DbUtils.close(rs,stmt);
    	}
    	return (0);
    }
}
