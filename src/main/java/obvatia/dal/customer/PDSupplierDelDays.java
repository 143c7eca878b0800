/*
 * Persists SupplierDelDays records in the SUPPLIERDELDAY table, each holding a delivery-day count
 * and an optional supplier reference. The INSERT, UPDATE and DELETE strings are passed to the
 * PDPOChild constructor, and LOAD is set afterwards. create and store each come in two forms: one
 * takes the supplier from the object, and the other takes a parent ID passed in. Both forms bind
 * SQL NULL when there is no supplier. After a store, actionsAfterStore copies the day count into
 * the supplier's default delivery days.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.SupplierDelDays;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDSupplierDelDays extends PDPOChild<SupplierDelDays> implements IPDSupplierDelDays
{
	/**
	 * The fragment opens two parentheses and ends after the equals sign, so the text appended to
	 * it must supply the ID and close both.
	 */
	public static final String sqlDeliverDays = 
		"NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID = ";
	
	/**
	 * Must be non-null before actionsAfterStore runs, which calls it without a check.
	 */
	IPDSupplier pdSupplier;

	public PDSupplierDelDays()
	{
		super(
			"insert into SUPPLIERDELDAY\n" + 
				"  (SUPPLIERDELDAY_ID, SUPPLIER_ID, DELIVERYDAYS, SYSTEMUSER_ID, TIMESTAMP) \n" +
				" values (" + getParams(5) + ")",
			"update  SUPPLIERDELDAY \nset SUPPLIER_ID = ?, DELIVERYDAYS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? \n" +
				"  where  SUPPLIERDELDAY_ID = ? ",
			"delete from SUPPLIERDELDAY where SUPPLIERDELDAY_ID = ? "
		);
		// LOAD selects no ID column, so load reads SUPPLIER_ID from column 1.
		LOAD = "select SUPPLIER_ID, DELIVERYDAYS, SYSTEMUSER_ID, TIMESTAMP from SUPPLIERDELDAY where  SUPPLIERDELDAY_ID = ? ";
	}
	
	@Override
	public void store(PreparedStatement stmt,SupplierDelDays obj,long sysUserID)throws Exception
	{
		SupplierDelDays sdd = obj;
		int idx = 1;
		if(sdd.getSupplier() == null)
			stmt.setNull(idx++,java.sql.Types.NUMERIC);
		else
			stmt.setLong(idx++,sdd.getSupplier().getID());
		stmt.setInt(idx++,sdd.getDays());
		stmt.setLong(idx++,sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(idx++,obj.getID());
		int rows = stmt.executeUpdate();
		if(rows == 0)
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void store(PreparedStatement stmt,long parentID,SupplierDelDays obj,long sysUserID)throws Exception
	{
		SupplierDelDays sdd = obj;
		int idx = 1;
		// A parentID of zero or less is written as SQL NULL, and the supplier held by the object
		// is ignored.
		if(parentID > 0)
			stmt.setLong(idx++,parentID);
		else
			stmt.setNull(idx++,java.sql.Types.NUMERIC);
		stmt.setInt(idx++,sdd.getDays());
		stmt.setLong(idx++,sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(idx++,obj.getID());
		int rows = stmt.executeUpdate();
		if(rows == 0)
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
	}
	
	@Override
	protected void actionsAfterStore(SupplierDelDays po) throws ServerArchipelException
	{
		// The supplier's defaultdeliverydays column is overwritten with this day count only when
		// pdSupplier reports a link. In that case the supplier must be set on the object, because
		// its ID is read directly.
		if(pdSupplier.existsSupplierForDelDay(po))
		{
			pdSupplier.updateColumn("SUPPLIER","defaultdeliverydays",po.getSupplier().getID(),
				Integer.valueOf(po.getDays()));			
		}
	}
	
	@Override
	public void load(SupplierDelDays obj)throws ServerArchipelException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement(LOAD);
			SupplierDelDays cp = obj;
			int idx = 1;
			stmt.setLong(idx++,cp.getID());
			rs = stmt.executeQuery();
			idx = 1;
			if(!rs.next())
			{
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			}
			long supplierID = rs.getLong(idx++);
			// wasNull separates a NULL SUPPLIER_ID from 0, since getLong returns 0 for both.
			if(rs.wasNull())
				cp.setSupplier(null);
			else
				cp.setSupplier(new Supplier(supplierID));
			cp.setDays(rs.getInt(idx++));
			cp.setSystemUserID(rs.getLong(idx++));
			cp.setTimestamp(rs.getTimestamp(idx++));
		}
		catch(Exception ex)
		{
			// Errors, including NO_DATA_FOUND, go to ExceptionHandlerServer instead of propagating
			// as SQLException.
			ExceptionHandlerServer.handle(ex);
		}
		finally { DbUtils.close(rs,stmt); }
	}
	
	@Override
	public long create(PreparedStatement stmt, SupplierDelDays obj, long sysUserID)
		throws Exception 
	{
		SupplierDelDays cp = obj;
		long id = 0;
		// Unlike the parent-ID form below, a failure in ID generation propagates unchanged here.
		// The new ID is written back to the object before the remaining values are bound.
		id = getTableNextID(Transaction.getConnection(),"SUPPLIERDELDAY");
		int idx = 1;
		stmt.setLong(idx++,id);
		obj.setID(id);
		if(cp.getSupplier() == null)
			stmt.setNull(idx++,java.sql.Types.NUMERIC);
		else
			stmt.setLong(idx++,cp.getSupplier().getID());
		stmt.setInt(idx++,cp.getDays());
		stmt.setLong(idx++,sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();	
		return id;
	}
	
    @Override
    public long create(PreparedStatement stmt, long parentID, SupplierDelDays obj, long sysUserID)
		throws SQLException 
    {
		SupplierDelDays cp = obj;
		long id = 0;
		try
		{
			id = getTableNextID(Transaction.getConnection(),"SUPPLIERDELDAY");
		}
        catch (Exception ex) 
        {
        	throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
        }
		int idx = 1;
		stmt.setLong(idx++,id);
		obj.setID(id);
		if(parentID > 0)
			stmt.setLong(idx++,parentID);
		else
			stmt.setNull(idx++,java.sql.Types.NUMERIC);
		stmt.setInt(idx++,cp.getDays());
		stmt.setLong(idx++,sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();	
		return id;
    }
    
    /**
     * The query does not select SUPPLIER_ID, so each object gets a new Supplier that holds only
     * the requested ID. Returns null if a failure happens before the list exists and the handler
     * does not rethrow.
     */
    public ArrayList getInfoCollection(long supplierID) throws ServerArchipelException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        
        con = (Transaction.getConnection());
        String sqlStatement = 
			"select SDD.SUPPLIERDELDAY_ID, \n       SDD.DELIVERYDAYS, \n" +
        	       "       SDD.SYSTEMUSER_ID, \n       SDD.TIMESTAMP \n" +
        	"  from SUPPLIERDELDAY SDD \n" +
        	" where SDD.SUPPLIER_ID = ? \n";
        
        try 
        {
        	stmt = con.prepareStatement(sqlStatement);
        	stmt.setLong(1, supplierID);
        	rs  = stmt.executeQuery();
        	al = new ArrayList(rs.getFetchSize());
        	int idx = 1;
        	while (rs.next()) 
        	{
        		idx = 1;
        		SupplierDelDays cp = new SupplierDelDays(rs.getLong(idx++));
        		cp.setSupplier(new Supplier(supplierID));
        		cp.setDays(rs.getInt(idx++));
        		cp.setSystemUserID(rs.getLong(idx++));
        		cp.setTimestamp(rs.getTimestamp(idx++));
        		al.add(cp);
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
        return al;
    }
    
    @Override
    public ArrayList loadAll(long supplierID) throws ServerArchipelException
    {
    	// loadAll and loadAllForSupplier both delegate to getInfoCollection, so they return the
    	// same results.
    	return getInfoCollection(supplierID);
    }
    
    @Override
    protected String getErrorMessage(PersistentObject po)
    {
    	SupplierDelDays cp = (SupplierDelDays)po;
    	// Combines the localized label with the supplier name, or with an empty name when no
    	// supplier is set.
    	return (getResourceBundle().getString("SupplierDelDays")+ " "
            + (cp.getSupplier() != null ? cp.getSupplier().getName() : ""));
    }
    
    /**
     * Returns the ID of the supplier this object belongs to.
     */
     @Override
     protected long getParentID(PersistentObject po)
     {
         SupplierDelDays cp = (SupplierDelDays)po;
         // Throws NullPointerException when no supplier is set, unlike the binders, which write
         // SQL NULL in that case.
         return cp.getSupplier().getID();		
     }
     
     @Override
     public ArrayList loadAllForSupplier(long supplierID) throws ServerArchipelException
     {
    	 return getInfoCollection(supplierID);
     }
     
     @Override
     public void createDefaultSupplierDelDays(long supplierID) throws ServerArchipelException
     {
    	 // Creates a record with a day count of 1 for the given supplier through the inherited
    	 // single-argument create.
    	 SupplierDelDays sdd = new SupplierDelDays();
    	 sdd.setSupplier(new Supplier(supplierID));
    	 sdd.setDays(1);
    	 create(sdd);
     }
}
