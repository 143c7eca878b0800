package obvatia.dal.database;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.database.DatabaseScriptExecution;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDDatabaseScriptExecution extends PersistenceDelegate<DatabaseScriptExecution> implements IPDDatabaseScriptExecution
{
    public PDDatabaseScriptExecution()
    {
        CREATE =     getSQLInsert  ();
        STORE =      getSQLUpdate  ();
        REMOVE =     getSQLDelete  ();
        LOAD            = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
        Connection    con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet        rs = null;
        ArrayList        al = null;
        try
        {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
            {
                // The statement from getSQLSelectAll ends in "where 0=0", so every extra condition
                // can be appended with " AND " and no check for a first condition is needed.
                sqlStatement = sqlStatement.concat(" AND "+ sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);

            // Parameters are bound only when a where clause was added, because the base select has
            // no placeholders of its own.
            if (sqlWhere != null)
            {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();

            // The fetch size is only a capacity hint; the list still grows to hold every row.
            al = new ArrayList(rs.getFetchSize());
            int index = 1;
            DatabaseScriptExecution databasescriptexecution;
            while (rs.next())
            {
                // Columns are read by position in the order of getSQLSelectAll, so adding or
                // moving a selected column means changing every index below in the same order.
                long id;
                id = rs.getLong(index++);
                databasescriptexecution = new DatabaseScriptExecution(id);

                databasescriptexecution.setDatabaseScript(new DatabaseScript(rs.getLong(index++)));
                databasescriptexecution.setTimestamp(rs.getTimestamp(index++));
                databasescriptexecution.setSystemUserID(rs.getLong(index++));
                databasescriptexecution.setResult(rs.getInt(index++));
                databasescriptexecution.setReference(rs.getString(index++));
                databasescriptexecution.setComment(rs.getString(index++));
                // The script column is read as a character stream, copied into a string and closed
                // here, before the cursor moves to the next row.
                Reader reader = rs.getCharacterStream(index++);
                databasescriptexecution.setScript(PersistenceDelegate.saveReader(reader));
                if( reader != null)
                {
                    reader.close();
                }

                //
                //  CUSTOMER
                //
                long temp = rs.getLong(index++);
                // The customer join is a left outer join, so a null CUSTOMER_ID means no customer;
                // the number and name columns are then skipped by two index steps to keep the
                // later reads aligned.
                if (!rs.wasNull())
                {
                    databasescriptexecution.setCustomer(new Customer(temp));
                    databasescriptexecution.getCustomer().setNumber(rs.getLong(index++));
                    databasescriptexecution.getCustomer().setName(rs.getString(index++));
                }
                else
                {
                    databasescriptexecution.setCustomer(null);
                    index++;
                    index++;
                }
                //
                //  INVOICE HEADER
                //
                temp = rs.getLong(index++);
                // Same rule for the invoice header: when its ID is null, one step skips the
                // invoice number column.
                if (!rs.wasNull())
                {
                    databasescriptexecution.setInvoiceHeader(new InvoiceHeader(temp));
                    databasescriptexecution.getInvoiceHeader().setInvoiceNumber(rs.getLong(index++));
                }
                else
                {
                    databasescriptexecution.setInvoiceHeader(null);
                    index++;
                }

                databasescriptexecution.setStatusMessage(rs.getString(index++));
                al.add(databasescriptexecution);
                // The index is reset so the next row is again read from its first column.
                index = 1;
            }
        }
        catch (java.lang.Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            try
            {
                DbUtils.close(rs, stmt);
            }
            catch (java.lang.Exception e)
            {
                ExceptionHandlerServer.handle(e);
            }
        }
        // When an error is passed to the handler and it returns, the result may be null or only
        // partly filled.
        return al;
    }

    /**
     * Loads the data of the given object from the database.
     * @param stmt java.sql.PreparedStatement The prepared select statement for one record.
     * @param po DatabaseScriptExecution The object to fill; its ID selects the record.
     * @throws java.lang.Exception In case that there was any error or no record was found
     */
     @Override
     public void loadInfo(PreparedStatement stmt, DatabaseScriptExecution po) throws Exception
     {
        int            index = 1;

        DatabaseScriptExecution databasescriptexecution = po;
        ResultSet        rs = null;
        try
        {
            stmt.setLong(1, databasescriptexecution.getID());
            rs = stmt.executeQuery();
            if (rs.next())
            {
                // Reading starts at column 2 because column 1 is the ID that was already used to
                // select the row; this select has no customer, invoice or status columns, so those
                // fields are left unchanged.
                index = 2;
                databasescriptexecution.setDatabaseScript(new DatabaseScript(rs.getLong(index++)));
                databasescriptexecution.setTimestamp(rs.getTimestamp(index++));
                databasescriptexecution.setSystemUserID(rs.getLong(index++));
                databasescriptexecution.setResult(rs.getInt(index++));
                databasescriptexecution.setReference(rs.getString(index++));
                databasescriptexecution.setComment(rs.getString(index++));
                Reader reader = rs.getCharacterStream(index++);
                databasescriptexecution.setScript(PersistenceDelegate.saveReader(reader));
                if( reader != null)
                    reader.close();
            }
            else
            {
                // An empty result is reported as a NO_DATA_FOUND SQL error rather than leaving the
                // object unfilled.
                throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
            }
         }
         finally
         {
            DbUtils.close(rs);
         }
     }

    /**
     * The method insert in data base table corespondent with this object.
     * @throws obvatia.exceptions.ServerArchipelException this is information about excaption happened
     * @return long This is out parameter of this method. Consists from
     * unique identifier of created DatabaseScriptExecution.
     */
    @Override
    public long create(DatabaseScriptExecution obj, long sysUserID) throws ServerArchipelException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        // Stays -1 when the insert fails and the error handler returns instead of throwing.
        long id = -1;
        try
        {
            conn = Transaction.getConnection();
            stmt = getPrepareStatement(conn, obj, true);
            id = create(stmt, obj, sysUserID);
        }
        catch(Exception ex)
        {
            ExceptionHandlerServer.handle(ex);
        }
        finally
        {
            DbUtils.close(stmt);
        }
        return id;
    }


    /**
     * Binds parameters in the column order shared by getSQLInsert and getSQLUpdate. On create the
     * new ID takes position 1, so the script ID starts at 2; on update it starts at 1 and the row
     * ID is bound last for the where clause, giving 11 parameters in both cases.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
    {
        long id = 0;
        int pos = 1;
        DatabaseScriptExecution databasescriptexecution = (DatabaseScriptExecution)po;
        if (createOperation)
        {
            try
            {
                // The new ID is set on the object before the insert runs, so the object holds it
                // even if the insert later fails.
                id = getTableNextID(Transaction.getConnection(), "DATABASESCRIPTEXECUTION");
            }
            catch(Exception ex)
            {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            databasescriptexecution.setID(id);
            stmt.setLong(1, databasescriptexecution.getID());
            pos++;
        }

        stmt.setLong(pos++, databasescriptexecution.getDatabaseScript().getID());
        // The stored timestamp is always the current server time; any timestamp on the object is
        // ignored.
        stmt.setTimestamp(pos++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(pos++, sysUserID);
        stmt.setInt(pos++, databasescriptexecution.getResult());
        stmt.setString(pos++, databasescriptexecution.getReference());
        stmt.setString(pos++, databasescriptexecution.getComment());
        // When the execution has no script of its own, the text of its database script is stored
        // instead; one of the two must be non-null. For a 120-character script the stream is bound
        // with length 120.
        String str = databasescriptexecution.getScript() != null? databasescriptexecution.getScript().substring(0): databasescriptexecution.getDatabaseScript().getScript().substring(0);
        StringReader stringReader = new StringReader(str);
        int length = str.length();
        stmt.setCharacterStream(pos++, stringReader, length);

	    // The insert and update list INVOICEHEADER_ID before CUSTOMER_ID, the reverse of the
	    // select, so these two blocks must stay in this order.
	    if (databasescriptexecution.getInvoiceHeader() != null)
        {
            stmt.setLong(pos++, databasescriptexecution.getInvoiceHeader().getID());
        }
        else
        {
            stmt.setNull(pos++, Types.NUMERIC);
        }  

		if (databasescriptexecution.getCustomer() != null)
        {
            stmt.setLong(pos++, databasescriptexecution.getCustomer().getID());
        }
        else
        {
            stmt.setNull(pos++, Types.NUMERIC);
        }

        stmt.setString(pos++, databasescriptexecution.getStatusMessage());

        if( !createOperation )
        {
            stmt.setLong(pos, po.getID());
        }

        int rows = stmt.executeUpdate();
        // An update that changes no row is treated as a missing record; for an insert the row
        // count is not checked.
        if (!createOperation && rows == 0)
        {
            throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
        }
        // Returns 0 for an update, because only create allocates an ID.
        return id;
    }

    /**
     * The method insert in data base table corespondent with this object.
     * @param stmt java.sql.PreparedStatement Is prepare statement wherein the
     * appropriate parameters are set and which will be apply by method execute.
     * @throws java.lang.Exception In case that there was any error
     * @return long This is out parameter of this method. Consists from
     * unique identifier of created DatabaseScriptExecution.
     */
    @Override
    public long create(PreparedStatement stmt, DatabaseScriptExecution po, long sysUserID) throws Exception
    {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * The method updated the data base table.
     * @exception Exception This is information about exceptions happened
     * @param stmt java.sql.PreparedStatement Is prepare statement wherein the
     * appropriate parameters are set and which will be apply by method execute.
     */
    @Override
    public void store(PreparedStatement stmt, DatabaseScriptExecution po, long sysUserID) throws Exception
    {
        createOrStore(stmt, po, sysUserID, false);
    }
    /**
    * Get db table columns machet for filter properties of object
    * @param property java.lang.String filter property
    * @return filter property machet
    */
    @Override
    public String getDBColumnByProperty(String property)
    {
        // Only these two filter properties are supported; any other name throws
        // IllegalArgumentException.
        if (property.equals("databasescript_id"))
            return "DSE.DATABASESCRIPT_ID";
        else
            if (property.equals("timestamp"))
                return "DSE.TIMESTAMP";
        else
            throw new IllegalArgumentException("Wrong property : " + property);

    }
    /**
     * This method returns the SQL code which is used to select all informations from
     * database table
     * @return java.lang.String SQL code
     */
    private static String getSQLSelectAll()
    {
        // Both joins are outer joins so executions without a customer or invoice are still
        // returned, with null values in the joined columns.
        return    " select DSE.DATABASESCRIPTEXECUTION_ID, DSE.DATABASESCRIPT_ID, DSE.TIMESTAMP, DSE.SYSTEMUSER_ID, DSE.RESULT," +
        " DSE.REFERENCE, DSE.COMMENTS, DSE.SCRIPT,  \t\t\t\tDSE.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME," +
        " DSE.INVOICEHEADER_ID, IH.INVOICENUMBER, DSE.STATUSMESSAGE " +
        
        " from DATABASESCRIPTEXECUTION DSE" +

        " left outer join CUSTOMER C on C.CUSTOMER_ID = DSE.CUSTOMER_ID  \t\t\t\t" +

        "left outer join INVOICEHEADER IH on IH.INVOICEHEADER_ID = DSE.INVOICEHEADER_ID " +

        " where 0=0";

    }

    /**
     * This method returns the SQL code which is used to select information about
     * one record from database table
     * @return java.lang.String SQL code
     */
    private static String getSQLSelectOneRecord()
    {
        return " select DATABASESCRIPTEXECUTION_ID, DATABASESCRIPT_ID, TIMESTAMP, SYSTEMUSER_ID, RESULT, REFERENCE, COMMENTS, SCRIPT " +
               " from DATABASESCRIPTEXECUTION " +
               " where DATABASESCRIPTEXECUTION_ID = ? ";
    }

    /**
     * This method returns the SQL code which is used to insert information in the
     * database
     * @return java.lang.String SQL code
     */
    private static String getSQLInsert()
    {
        return " insert into DATABASESCRIPTEXECUTION " +
                " (DATABASESCRIPTEXECUTION_ID, DATABASESCRIPT_ID, TIMESTAMP, SYSTEMUSER_ID, RESULT, REFERENCE, COMMENTS, SCRIPT," +
                " INVOICEHEADER_ID, CUSTOMER_ID, STATUSMESSAGE ) " +
                " values ( " + PersistenceDelegate.getParams(11) +
                " )";
    }

    /**
     * This method returns the SQL code which is used to update the information in the
     * database
     * @return java.lang.String SQL code
     */
    private static String getSQLUpdate()
    {
        return " update DATABASESCRIPTEXECUTION " +
                " set DATABASESCRIPT_ID = ?, TIMESTAMP = ?, SYSTEMUSER_ID = ?, RESULT = ?, REFERENCE = ?, COMMENTS = ?, SCRIPT = ?,"
                + " INVOICEHEADER_ID = ?, CUSTOMER_ID = ?, STATUSMESSAGE = ? "
               + " where DATABASESCRIPTEXECUTION_ID = ? " ;
    }

    /**
     * This method returns the SQL code which is used to delete the information from the
     * database
     * @return java.lang.String SQL code
     */
    private static String getSQLDelete()
    {
        return " delete from DATABASESCRIPTEXECUTION" +
               " where DATABASESCRIPTEXECUTION_ID = ? ";
    }

    /**
    * This method returns the SQL code which is used to lock the selected record in
    * database table and retrieve the creation information
    * @return java.lang.String SQL code
    */
    private static String getLockAndGetUpdateInfo()
    {
        // Locks the row with "for update" until the transaction ends, and returns the script ID,
        // user and timestamp.
        return " select DATABASESCRIPT_ID, SYSTEMUSER_ID, TIMESTAMP" +
                " from DATABASESCRIPTEXECUTION" +
                " where DATABASESCRIPTEXECUTION_ID = ? for update ";
    }
}
