/*
 * Persists CUSTOMERPROCESSLIST rows, each tying an optional workstation to an optional sorting
 * colour along with an audit user and timestamp. It also answers lookups that reach batch job
 * contents through CUSTOMERPROCESSLISTDETAIL. The constructor installs SQL from private static
 * builders. create and store share createOrStore, and loadInfo and getCollection read rows back. A
 * NULL workstation or colour is kept as null on read and on write through wasNull and setNull.
 * Several queries filter on the current session's workstation and call getID on it.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.product.SortingColor;
import obvatia.bl.scan.CustomerProcessList;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerProcessList extends PersistenceDelegate<CustomerProcessList> implements IPDCustomerProcessList
{
/**
 * Read only by existsAnotherCPL to get the company short name, so it must be non-null before that
 * method runs.
 */
private DatabaseSettingsCache databaseSettingsCache;

    public PDCustomerProcessList()
    {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        // Reads the audit user and timestamp of one row by ID and locks that row with for update
        // until the transaction ends.
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList<CustomerProcessList> getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<CustomerProcessList> al = null;

        try {
            String sqlStatement = getSQLSelectAll();

            // getSQLSelectAll already ends in where 0=0, so the criteria clause is simply appended
            // after an AND.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            // Bind the parameters of the selection criteria
            if(sqlWhere != null) {
                // Bound without a start index: the base select has no placeholders, so the
                // criteria's parameters are the only ones.
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();
            // The fetch size is only a driver hint used as the initial capacity; the list grows
            // past it as rows are added.
            al = new ArrayList<>(rs.getFetchSize());

            while (rs.next()) {

                long id = rs.getLong(1);
                int index = 1;
                // Column 1 holds the ID, already read above, so the remaining fields are read from
                // column 2.
                index++; // skip id

                CustomerProcessList customerprocesslist = new CustomerProcessList(id);

                long workstationID = rs.getLong(index++);
                // wasNull must follow getLong directly. getLong returns 0 for NULL, and without
                // the check a NULL workstation would become a Workstation with ID 0.
                if (rs.wasNull()) {
                    customerprocesslist.setWorkstation(null);
                } else {
                    customerprocesslist.setWorkstation(new Workstation(workstationID));
                }

                long sortingColorID = rs.getLong(index++);
                if (rs.wasNull()) {
                    customerprocesslist.setSortingcolor(null);
                } else {
                    customerprocesslist.setSortingcolor(new SortingColor(sortingColorID));
                }

                customerprocesslist.setSystemUserID(rs.getLong(index++));
                customerprocesslist.setTimestamp(rs.getTimestamp(index++));

                al.add(customerprocesslist);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;

    }

    @Override
    public void loadInfo(PreparedStatement stmt, CustomerProcessList po) throws Exception
    {
        int index = 1;
        ResultSet rs = null;

        try {
            CustomerProcessList customerprocesslist = po;

            stmt.setLong(1, customerprocesslist.getID());

            rs = stmt.executeQuery();

            // A missing row is reported as NO_DATA_FOUND and leaves the object unchanged.
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // LOAD returns the ID as column 1, which the object already has, so reading starts at
            // column 2.
            index = 2;

            long workstationID = rs.getLong(index++);
            if (rs.wasNull()) {
                customerprocesslist.setWorkstation(null);
            } else {
                customerprocesslist.setWorkstation(new Workstation(workstationID));
            }

            long sortingColorID = rs.getLong(index++);
            if (rs.wasNull()) {
                customerprocesslist.setSortingcolor(null);
            } else {
                customerprocesslist.setSortingcolor(new SortingColor(sortingColorID));
            }

            customerprocesslist.setSystemUserID(rs.getLong(index++));
            customerprocesslist.setTimestamp(rs.getTimestamp(index++));
        } finally {
            // Only the result set is closed; the statement belongs to the caller.
            DbUtils.close(rs);
        }
    }

	@Override
	public void loadDetails(CustomerProcessList po) throws ServerArchipelException
	{
		// no details to load
	}

    /**
     * Tells whether the list's workstation already has a list with the same sorting colour. With
     * create set, any matching row counts. Otherwise the list's own row is excluded by ID, so
     * storing a record does not find itself. Example: workstation 7 with colour 3 stored as row
     * 12; a store of row 12 gives false, while creating a new list with that same pair gives true.
     * The workstation must be non-null whenever a colour is set.
     */
    @Override
    public boolean existsColorPerWorkstation(PersistentObject po, boolean create) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomerProcessList customerprocesslist = (CustomerProcessList)po;
        
        // Without a colour no clash is possible, so no query is run.
        if (customerprocesslist.getSortingcolor() == null)
        {
            return false;
        }
        
        try 
        {
            String sqlStatement;
            if (create)
            {
                sqlStatement =  "select a.sortingcolor_id " +
                                "  from customerprocesslist a " +
                                " where a.workstation_id = ? and a.sortingcolor_id = ? ";
            
            }else{
                sqlStatement =  "select a.sortingcolor_id " +
                                "  from customerprocesslist a " +
                                " where a.workstation_id = ? and a.sortingcolor_id = ? and a.customerprocesslist_id <> ? ";
            }

            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, customerprocesslist.getWorkstation().getID());
            stmt.setLong(2, customerprocesslist.getSortingcolor().getID());

            if (!create)
            {
                stmt.setLong(3, customerprocesslist.getID());
            }  

            rs = stmt.executeQuery();
            if(!rs.next()) 
            {   
                return false;
            }else{
                return true;
            }
        } catch(Exception e) 
        {
            ExceptionHandlerServer.handle(e);			
        } 
        finally 
        {
            DbUtils.close(rs, stmt);
        }

        // Reached only when the handler returns after an exception instead of throwing.
        return false;
    }

    // <editor-fold defaultstate="collapsed" desc="Store Functions">

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation ) throws Exception
	{
		// On create the new ID is fetched, stored in the object and bound at position 1, which
		// shifts the data columns to 2 to 5. On store they occupy 1 to 4 and the ID is bound at 5
		// for the where clause. id is set only on create, so a store returns 0, which store
		// discards.
		long id = 0;
		int index = 1;

		CustomerProcessList customerprocesslist = (CustomerProcessList) po;

		if (createOperation)
		{
			try
            {
				id = getTableNextID(Transaction.getConnection(), "CUSTOMERPROCESSLIST");
			}
            catch (Exception ex)
            {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			customerprocesslist.setID(id);

			// set ID only when creating
			stmt.setLong(1, customerprocesslist.getID());
			index++;
		}

		if (customerprocesslist.getWorkstation() == null) {
			// A missing workstation or colour is written as SQL NULL instead of being
			// dereferenced. index advances either way, so later positions stay aligned.
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, customerprocesslist.getWorkstation().getID());
		}
		index++;

		if (customerprocesslist.getSortingcolor() == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, customerprocesslist.getSortingcolor().getID());
		}
		index++;

		// The audit user comes from the argument and the timestamp is the current server time, on
		// both insert and update.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

		// on update the ID is bound to the where clause
		if (!createOperation)
		    stmt.setLong(index++, po.getID());

		// Send the update statement to the DBMS
		int rows = stmt.executeUpdate();
		// An update that touched no row means the ID no longer exists, and it is reported as
		// NO_DATA_FOUND. Inserts are not checked.
		if (!createOperation && rows == 0)
		    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, CustomerProcessList po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, CustomerProcessList po, long sysUserID) throws Exception
	{
		createOrStore(stmt, po, sysUserID,  false);
	}
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="SQL Functions">

    private static String getSQLSelectAll()
    {
        // Ends in where 0=0 so getCollection can append criteria with AND.
        return "select CUSTOMERPROCESSLIST_ID, WORKSTATION_ID, SORTINGCOLOR_ID, SYSTEMUSER_ID, TIMESTAMP from CUSTOMERPROCESSLIST where 0=0";
    }

    private static String getSQLSelectOneRecord()
    {
        return "select CUSTOMERPROCESSLIST_ID, WORKSTATION_ID, SORTINGCOLOR_ID, SYSTEMUSER_ID, TIMESTAMP from CUSTOMERPROCESSLIST where CUSTOMERPROCESSLIST_ID = ?";
    }

    private static String getSQLInsert()
    {
        return "insert into CUSTOMERPROCESSLIST (" +
                "CUSTOMERPROCESSLIST_ID, WORKSTATION_ID, SORTINGCOLOR_ID, SYSTEMUSER_ID, TIMESTAMP ) values ( " +
                getParams(5) + ")";
    }

    private static String getSQLUpdate()
    {
        return "update CUSTOMERPROCESSLIST set " +
                "WORKSTATION_ID = ?, SORTINGCOLOR_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
                " where CUSTOMERPROCESSLIST_ID = ? ";
    }

    private static String getSQLDelete()
    {
        return "delete from CUSTOMERPROCESSLIST where CUSTOMERPROCESSLIST_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo()
    {
        return  "select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERPROCESSLIST where CUSTOMERPROCESSLIST_ID = ? for update ";
    }

    // </editor-fold>

    @Override
    public CustomerProcessList getCustomerProcessList(long departmentID) throws ServerArchipelException
    {
        // Finds a list of the session's workstation that has a detail row for a batch job content
        // linked to the given department. Only the first row is used and the query has no order
        // by, so with several matches the database decides which list comes back. Returns null
        // when nothing matches.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;  

        try 
        {
            String sqlStatement = "select a.customerprocesslist_id,a.sortingcolor_id " +
                                  "from customerprocesslist a , customerprocesslistdetail b, batchjobcontent c " +
                                  "where a.workstation_id = ? " +
                                  "and a.customerprocesslist_id = b.customerprocesslist_id " +
                                  "and b.batchjobcontent_id = c.batchjobcontent_id " +
                                  "and c.department_link_id = ?" ;

            stmt = con.prepareStatement(sqlStatement);

            // The session must have a workstation, since getID is called on it without a check.
            stmt.setLong(1, getSession().getWorkstation().getID());
            stmt.setLong(2, departmentID);
           
            rs = stmt.executeQuery();

            if(!rs.next()) {
                return null;
            }

            // Only the ID is taken from the row; the inherited single-argument loadInfo is then
            // called to fill the object.
            CustomerProcessList cpl = new CustomerProcessList(rs.getLong(1));
            loadInfo(cpl);
            return cpl;
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return null;
    }

    @Override
    public List<SortingColor> getUsedSortingColors() throws ServerArchipelException
    {
        // Without a session workstation there is nothing to filter on, so an empty list is
        // returned instead of running a query.
        if (getSession().getWorkstation() == null)
        {
            return new ArrayList<>();
        }
        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;  
        List<SortingColor> result = null;

        try{
            // The inner join with SORTINGCOLOR skips lists whose colour is NULL, so every returned
            // colour carries its number and name.
            String sqlStatement = "select CPL.SORTINGCOLOR_ID, SC.COLORNUMBER, SC.COLOR\n" +
                                  "  from CUSTOMERPROCESSLIST CPL, SORTINGCOLOR SC\n" +
                                  " where CPL.WORKSTATION_ID = ?\n"  +
                                  "   and CPL.SORTINGCOLOR_ID = SC.SORTINGCOLOR_ID";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getWorkstation().getID());
            rs = stmt.executeQuery();

            result = new ArrayList<>(rs.getFetchSize());
            while( rs.next() )
            {
                SortingColor color = new SortingColor(rs.getLong(1));
                color.setColorNumber(rs.getInt(2));
                color.setColor(rs.getString(3));
                result.add(color);
            }
            
            return result;
            
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return result;
    }

    /**
     * Answers in two steps whether a coloured list on a workstation other than the session's
     * covers this department's batch job contents planned on or before deliveryDate with the
     * required status. If cplID is positive, any such list other than cplID makes the answer true.
     * Then, if bjcID is positive, the detail rows for that one batch job content are counted under
     * the same filters, and more than one gives true. Both queries need a session workstation.
     */
    @Override
    public boolean existsAnotherCPL(long departmentID, long bjcID, long cplID, java.sql.Date deliveryDate) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;        
        ResultSet rs = null;   
        // Compares the company short name with CustomerCode.BNL, ignoring case. For BNL the status
        // filter takes two values instead of one, which changes the placeholder count.
        boolean isBNL = (CustomerCode.BNL.getCode().equalsIgnoreCase(this.databaseSettingsCache.getCompanyShortName()));
        
        try 
        {
            if (cplID > 0)
            {
                String sqlStatement = "select a.customerprocesslist_id\n" +
                                      "  from customerprocesslist       a,\n" +
                                      "       customerprocesslistdetail b,\n" +
                                      "       batchjobcontent           c\n" +
                                      " where a.customerprocesslist_id = b.customerprocesslist_id\n" +
                                      "   and b.batchjobcontent_id = c.batchjobcontent_id\n" +
                                      "   and c.department_link_id = ?\n" +
                                      "   and a.sortingcolor_id is not null\n" +
                                      "   and c.planneddeliverydate <= ?\n" +
                                      "   and a.customerprocesslist_id <> ?\n" +
                                      "   and " + (isBNL ? "c.status in (?, ?) " : "c.status = ?") +
                                      "   and a.workstation_id <> ? ";

                stmt = con.prepareStatement(sqlStatement);

                int index = 1;

                stmt.setLong(index++, departmentID);
                stmt.setDate(index++, deliveryDate);
                stmt.setLong(index++, cplID);
                // Status 2 is always bound. For BNL, 1 is added as the second value of the in
                // list, and the workstation then lands one position later.
                stmt.setInt(index++, 2);
                if (isBNL) {
                    stmt.setInt(index++, 1);
                }
                stmt.setLong(index++, getSession().getWorkstation().getID());
                rs = stmt.executeQuery();

                if(rs.next()) 
                {
                    return true;
                }
            }

            //Pruefe den aktuellen BJC
            if (bjcID <= 0)
            {
                // With no batch job content to check and nothing found in the first step, the
                // answer is false.
                return false;
            }

            // Closes the first query's result set and statement before the variables are reused,
            // since finally closes only the last pair.
            DbUtils.close(rs,stmt);

            String sqlStatement = "select count(b.customerprocesslistdetail_id)\n" +
                                  "  from customerprocesslist       a,\n" +
                                  "       customerprocesslistdetail b,\n" +
                                  "       batchjobcontent           c\n" +
                                  " where a.customerprocesslist_id = b.customerprocesslist_id\n" +
                                  "   and b.batchjobcontent_id = c.batchjobcontent_id\n" +
                                  "   and c.department_link_id = ?\n" +
                                  "   and a.sortingcolor_id is not null\n" +
                                  "   and c.planneddeliverydate <= ?\n" +
                                  "   and c.batchjobcontent_id = ?\n" +
                                  "   and " + (isBNL ? "c.status in (?, ?) " : "c.status = ?") + " and a.workstation_id <> ? ";

            stmt = con.prepareStatement(sqlStatement);
            
            int index = 1;
            
            stmt.setLong(index++, departmentID);
            stmt.setDate(index++, deliveryDate);
            stmt.setLong(index++, bjcID);
            stmt.setInt(index++, 2);
            if (isBNL) {
                stmt.setInt(index++, 1);
            }
            stmt.setLong(index++, getSession().getWorkstation().getID());

            rs = stmt.executeQuery();
            
            // count always returns one row. The threshold is more than one, so a single matching
            // detail row gives false and two give true.
            if(rs.next() && (rs.getInt(1) >  1)) 
            {
                return true;
            }
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } 
        finally 
        {
            DbUtils.close(rs, stmt);
        }

        return false;
    }

    /**
     * Deletes every list that has at least one detail row for the batch job content; the whole
     * list row goes, not just its link to this batch job content. A batch job content with no
     * lists deletes nothing and raises no error.
     */
    @Override
    public void deleteCPLForBatchJobContent(long bjcID) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;       
 
        try 
        {
            String sqlStatement = "delete from customerprocesslist " +
                                  "where customerprocesslist_id in " + 
                                  "(select a.customerprocesslist_id " + 
                                  "from customerprocesslist a , customerprocesslistdetail b " +
                                  "where a.customerprocesslist_id = b.customerprocesslist_id " +
                                  "and b.batchjobcontent_id = ?)" ;

            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, bjcID);

            stmt.executeUpdate();
          
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } 
        finally 
        {
            DbUtils.close(stmt);
        } 
    }

    /**
     * Returns the sorting colour of a list linked to the batch job content through a detail row,
     * as an object that holds only the ID. With several linked lists only the first row read is
     * used.
     */
    @Override
    public SortingColor getSortingColorOfBJC(long bjcID) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;  

        try 
        {
            String sqlStatement = "select a.sortingcolor_id " + 
                                  "from customerprocesslist a , customerprocesslistdetail b " + 
                                  "where a.customerprocesslist_id = b.customerprocesslist_id " +
                                  "and b.batchjobcontent_id = ?";

            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, bjcID);

            rs = stmt.executeQuery();

            if(!rs.next())
            {
                return null;
            }

            long sortingColorID = rs.getLong(1);
            // A list without a colour gives null, the same result as having no linked list at all.
            if (rs.wasNull())
            {
                return null;
            }
            return new SortingColor(sortingColorID);
          
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } 
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        return null;
    }
}
