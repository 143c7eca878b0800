/*
 * Reads and writes postal code rows in the POSTALCODE table, and the sales employees and
 * activities that belong to them. The constructor installs the insert, update, delete and
 * single-row select statements. The statements passed into create, store and loadInfo must
 * therefore bind and read columns in exactly the order those SQL builders list them. Single loads
 * create employee stubs that loadDetails then fills in. Listing queries resolve employees row by
 * row through the employee delegate. After a create or a store, the postal code's activity list is
 * written keyed by its ID.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.PostalCode;
import obvatia.bl.customer.PostalCodeActivities;
import obvatia.bl.customer.PostalCodeDefinition;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPostalCode 
	extends PersistenceDelegate<PostalCode> 
        implements IPDPostalCode {
    
    // employee delegate
    private IPDEmployee pdEmployee;
    
    // constructor
    public PDPostalCode() {
        // These inherited statement fields fix the column layouts. createOrStore binds in the
        // order of getSQLInsert and getSQLUpdate, and loadInfo reads in the order of
        // getSQLSelectOneRecord.
        this.CREATE = this.getSQLInsert();
        this.STORE = this.getSQLUpdate();
        this.REMOVE = this.getSQLDelete();
        this.LOAD = this.getSQLSelectOneRecord();
    }
    
    // get a collection of postal code objects
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList postalCodes = null;
        PostalCode postalcode;
        
        try {            
            
            // The base query ends in "where 0=0", so an optional criteria clause can always be
            // appended with " AND " and no check for an existing where clause is needed.
            String sqlStatement = this.getSQLSelectAll();
            
            String sqlWhere = this.getSQLWhere(sc);
                
            if (sqlWhere != null) {
                sqlStatement += " AND " + sqlWhere;
            }
            stmt = con.prepareStatement(sqlStatement);
            
            // Variables are bound only when a where clause was produced, because the bare select
            // has no placeholders.
            if (sqlWhere != null) {
                this.doBindVariables(stmt, sc);
            }
            
            rs = stmt.executeQuery();
            postalCodes = new ArrayList();
            int index;
            while (rs.next()) {
                long id = rs.getLong(1);
                // Column 1 has already been read as the ID, so reading continues at column 2.
                // POSTALCODE is column 2 and TIMESTAMP is column 14.
                index = 1 + 1;
                postalcode = new PostalCode(id);
                postalcode.setPostalCode(rs.getString(index++));
                postalcode.setCountry_ID(rs.getLong(index++));
                postalcode.setState(rs.getString(index++));
                postalcode.setCounty(rs.getString(index++));
                postalcode.setCity(rs.getString(index++));
                postalcode.setStreet(rs.getString(index++));
                
                int minRange = rs.getInt(index++);
                // JDBC getInt already returns 0 for SQL NULL, so a null range becomes 0 on both
                // branches.
                if (!rs.wasNull()) {
                    postalcode.setMinRange (minRange);
                } else {
                    postalcode.setMinRange (0);
                }
                
                int maxRange = rs.getInt(index++);
                if (!rs.wasNull()) {
                    postalcode.setMaxRange (maxRange);
                } else {
                    postalcode.setMaxRange(0);
                }
                
                id = rs.getLong(index++);
                if (!rs.wasNull()) {                                    
                    // This is one employee lookup per row and per non-null ID. A list of 100 rows
                    // with both employees set makes 200 lookups.
                    postalcode.setSalesEmployee1(pdEmployee.getEmployeeNameNumberDate(id));
                } else {
                    postalcode.setSalesEmployee1(null);
                }
                
                id = rs.getLong(index++);
                if (!rs.wasNull()) {                                    
                    postalcode.setSalesEmployee2(pdEmployee.getEmployeeNameNumberDate(id));
                } else {
                    postalcode.setSalesEmployee2(null);
                }
                
                // This read and the timestamp read run last because SYSTEMUSER_ID and TIMESTAMP
                // are the final columns of getSQLSelectAll.
                postalcode.setSystemUserID(rs.getLong(index++));
                postalcode.setTimestamp(rs.getTimestamp(index++));
                postalCodes.add(postalcode);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return postalCodes;
    }
    
    @Override
    public void loadInfo(PreparedStatement stmt, PostalCode po) throws Exception {
        
        ResultSet rs = null;
        try {
            
            int index = 1;
            PostalCode postalcode = po;
            // The statement is the LOAD statement, whose only placeholder is POSTALCODE_ID.
            stmt.setLong(1, postalcode.getID());
            rs = stmt.executeQuery();
            // An unknown ID raises an SQLException carrying the NO_DATA_FOUND code instead of
            // leaving the object half filled.
            if (!rs.next()) {
            	throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // The single-record select does not return the ID, so reading starts at column 1 with
            // POSTALCODE, unlike getCollection.
            postalcode.setPostalCode(rs.getString(index++));
            long country_ID = rs.getLong(index++);
            postalcode.setCountry_ID(country_ID);
            postalcode.setState(rs.getString(index++));
            postalcode.setCounty(rs.getString(index++));
            postalcode.setCity  (rs.getString(index++));
            postalcode.setStreet (rs.getString(index++));
            // There is no wasNull check here. A NULL range is read as 0 by getInt, which matches
            // what getCollection stores.
            postalcode.setMinRange  (rs.getInt (index++));
            postalcode.setMaxRange  (rs.getInt (index++));
            postalcode.setSystemUserID(rs.getLong(index++));
            postalcode.setTimestamp(rs.getTimestamp(index++));
          
            // A definition object is always attached. The join is a left outer join, so a country
            // with no POSTALCODEDEFINITION row gives length 0 from getByte and a null mask.
            postalcode.setPostalCodeDef(new PostalCodeDefinition());
            postalcode.getPostalCodeDef().setPcLength(rs.getByte(index++));
            postalcode.getPostalCodeDef().setPcMask(rs.getString(index++));
            
            long id = rs.getLong(index++);
            if (!rs.wasNull()) {                                    
                // Only an ID stub is created here. loadDetails later loads the full employee
                // through genericLoadInfo.
                postalcode.setSalesEmployee1(new Employee(id));
            } else {
                postalcode.setSalesEmployee1(null);
            }
            id = rs.getLong(index++);
            if (!rs.wasNull()) {                                    
                postalcode.setSalesEmployee2(new Employee(id));
            } else {
                postalcode.setSalesEmployee2(null);
            }
            
        } finally {
            DbUtils.close(rs); 
        }
    }
    
    @Override
    public void loadDetails(PostalCode po) throws ServerArchipelException {
        PostalCode postalcode = po;
        // Activities are loaded by the postal code ID, so loadInfo must have run, or the ID must
        // be set, before this call.
        postalcode.setAllActivityPerPostalCode(this.genericLoadAll(postalcode.getID(), PostalCodeActivities.class));
        // The null checks follow loadInfo, which sets an employee to null when its column is NULL.
        if (postalcode.getSalesEmployee1() != null) {
            this.genericLoadInfo(postalcode.getSalesEmployee1());
        }
        if (postalcode.getSalesEmployee2() != null) {
            this.genericLoadInfo(postalcode.getSalesEmployee2());
        }
    }
    
    @Override
    protected void actionsAfterCreatePO(PostalCode obj) throws ServerArchipelException {
        PostalCode postalcode = obj;
        // This runs after the insert, so the ID used here is the one createOrStore just generated
        // and set on the object.
        this.genericStoreAll(postalcode.getID(), postalcode.getAllActivityPerPostalCode());        		
    }

    @Override
    protected void actionsAfterStorePO (PostalCode obj) throws ServerArchipelException {
        PostalCode postalcode = obj;
        // The whole activity list is handed to genericStoreAll on every update, keyed by the
        // existing ID.
        this.genericStoreAll(postalcode.getID(), postalcode.getAllActivityPerPostalCode());
    }

    /**
     * Binds one statement for both insert and update and returns the new ID, or 0 on update.
     * Create binds the ID at 1 and the twelve data columns at 2–13, matching the 13 insert
     * columns. Store binds the data columns at 1–12 and the ID at 13, for the where clause.
     */
    public long createOrStore (PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
      throws Exception {
        
        long id = 0;
        int index = 1;
        PostalCode postalcode = (PostalCode)po;
        if (createOperation) {
            try{
                // The new ID is taken from the table's sequence source before binding. Any failure
                // is replaced by an SQLException with a localized message, and the original
                // exception is not carried along.
                id = getTableNextID(Transaction.getConnection(),"POSTALCODE");
            }catch (Exception ex){
                throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The ID is set on the object as well as bound, so that actionsAfterCreatePO and the
            // caller see it.
            postalcode.setID(id);
            stmt.setLong(1, postalcode.getID());
            // This shifts the data columns one place to the right, past the ID parameter.
            index++;
        }
        stmt.setString(index++, postalcode.getPostalCode());
        stmt.setLong (index++, postalcode.getCountry_ID());
        stmt.setString(index++,postalcode.getState());
        stmt.setString(index++, postalcode.getCounty());
        stmt.setString(index++, postalcode.getCity());
        stmt.setString(index++, postalcode.getStreet());
        stmt.setInt (index++, postalcode.getMinRange());
        stmt.setInt (index++, postalcode.getMaxRange());
        if (postalcode.getSalesEmployee1() == null) {
            // A missing employee is written as SQL NULL, which loadInfo and getCollection read
            // back as a null employee.
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, postalcode.getSalesEmployee1().getID());            
        }
        if (postalcode.getSalesEmployee2() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, postalcode.getSalesEmployee2().getID());            
        }
        stmt.setLong(index++, sysUserID);
        // The timestamp is always the server's current time, never the value held on the object.
        stmt.setTimestamp (index++, new Timestamp(System.currentTimeMillis()));
        
        if (!createOperation)
          stmt.setLong(index++, po.getID());
        
        int rows = stmt.executeUpdate();

        // An update that matched no row, for example a deleted ID, is reported as NO_DATA_FOUND.
        // An insert always relies on executeUpdate itself to fail.
        if (!createOperation && rows == 0)
          throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        return id;
    }

    @Override
    public long create(PreparedStatement stmt, PostalCode po, long sysUserID) 
            throws Exception {
        return createOrStore (stmt, po, sysUserID, true);
    }

    @Override
    public void store (PreparedStatement stmt, PostalCode po, long sysUserID) 
            throws Exception {
        // The returned ID is ignored, because for an update it is always 0.
        createOrStore (stmt, po, sysUserID, false);
    }

    // strategy method to get field name from property name
    @Override
    public String getDBColumnByProperty(String property) {
        // Only "country_id" can be mapped, case-sensitively. Any other property, including
        // "COUNTRY_ID", throws IllegalArgumentException.
        if (property.equals("country_id"))
            return "COUNTRY_ID";
        else
          throw new IllegalArgumentException("Wrong column property " + property);
    }
    
    private static String getSQLSelectAll() { 
        // The column order here is the read order used by getCollection: the ID first, then the
        // data columns, with the two employee IDs ahead of the user and the timestamp.
        return "select " + 
                "POSTALCODE_ID, " +
                "POSTALCODE, " +
                "COUNTRY_ID, " +        
                "STATE, " +
                "COUNTY, " +
                "CITY, " +
                "STREET, " +
                "MINRANGE, " +
                "MAXRANGE, " +
                "SALESEMPLOYEE1_ID, " +
                "SALESEMPLOYEE2_ID, " +
                "SYSTEMUSER_ID, " +       
                "TIMESTAMP " +         
                
            "from POSTALCODE " +
                "where 0=0";
    }
    
    private static String getSQLSelectOneRecord() {
        // The ID is left out because the caller already knows it. The definition columns sit
        // between TIMESTAMP and the employee IDs, and loadInfo depends on that order.
        return "select " +
                "POSTALCODE.POSTALCODE, " +
                "POSTALCODE.COUNTRY_ID, " +
                "POSTALCODE.STATE, " +
                "POSTALCODE.COUNTY, " +
                "POSTALCODE.CITY, " +
                "POSTALCODE.STREET," +
                "POSTALCODE.MINRANGE, " +
                "POSTALCODE.MAXRANGE, " +
                "POSTALCODE.SYSTEMUSER_ID, " +
                "POSTALCODE.TIMESTAMP, " +
                "POSTALCODEDEFINITION.PCLENGTH, " +
                "POSTALCODEDEFINITION.PCMASK, " +
                "POSTALCODE.SALESEMPLOYEE1_ID, " +
                "POSTALCODE.SALESEMPLOYEE2_ID  " +
            " from POSTALCODE " +
                " left outer join POSTALCODEDEFINITION " +
                "  on POSTALCODE.COUNTRY_ID = POSTALCODEDEFINITION.COUNTRY_ID " +
            " where POSTALCODE.POSTALCODE_ID = ? ";
    }
    
    private static String getSQLInsert() { 
        // The column order must match the binding order in createOrStore when createOperation is
        // true.
        return "insert into POSTALCODE (" +
                "POSTALCODE_ID, " +
                "POSTALCODE, " +
                "COUNTRY_ID, " +
                "STATE, " +
                "COUNTY, " +
                "CITY, " +
                "STREET, " +
                "MINRANGE, " +
                "MAXRANGE, " +
                "SALESEMPLOYEE1_ID, " +
                "SALESEMPLOYEE2_ID, " +
                "SYSTEMUSER_ID, " +
                "TIMESTAMP " +
            ")" + 
            " values ( " + getParams(13) + " )";
    }

    private static String getSQLUpdate() { 
        // The SET order must match the binding order in createOrStore when createOperation is
        // false. The where placeholder is bound last, as parameter 13.
        return "update POSTALCODE set " +
            "POSTALCODE = ?, " +
            "COUNTRY_ID =?, " +
            "STATE = ?, " +
            "COUNTY = ?, " +
            "CITY = ?, " +
            "STREET = ?, " +
            "MINRANGE = ?, " +
            "MAXRANGE = ?," +
            "SALESEMPLOYEE1_ID = ?, " +
            "SALESEMPLOYEE2_ID = ?, " +
            "SYSTEMUSER_ID = ?, " +
            "TIMESTAMP = ? " + 
            " where POSTALCODE_ID = ? ";
    }

    private static String getSQLDelete() { 
        return "delete from POSTALCODE where POSTALCODE_ID = ? ";
    }
    
    private static String getLockAndGetUpdateInfo() { 
        return "select SYSTEMUSER_ID, TIMESTAMP from POSTALCODE where null for update ";
    }

    @Override
    public ArrayList getPostalCode(String postalCode,   long countryID) throws ServerArchipelException {
        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PostalCode pc = null; ;
        ArrayList postalCodeList = new ArrayList();
        
        try {
            String sqlStatement =
            "select POSTALCODE_ID, POSTALCODE, STATE, COUNTY, CITY, STREET " +
               "from POSTALCODE PC " +
              " where POSTALCODE = ? and  COUNTRY_ID = ? " ;

            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, postalCode);
            stmt.setLong(2, countryID);
            rs = stmt.executeQuery();
            
            // check if found match
            if (rs.next()) {
                pc = new PostalCode(rs.getLong(1));
                pc.setPostalCode (rs.getString(2));
                pc.setState(rs.getString(3));
                pc.setCounty(rs.getString(4));
                pc.setCity(rs.getString(5));
                pc.setStreet(rs.getString(6));
                postalCodeList.add(pc);
                // Returning here still passes through the finally block, which closes the
                // resources and returns this same list.
                return postalCodeList;
            }
            
            // The first statement is closed before the variable is reused, otherwise it would no
            // longer be reachable to close.
            DbUtils.close(stmt);                 // close the previous stmt. 
            stmt = con.prepareStatement(
                    " select POSTALCODE_ID, POSTALCODE, STATE, COUNTY, CITY, STREET " +
                       "from POSTALCODE PC " +
                        " where  COUNTRY_ID = ?");
            stmt.setLong(1, countryID);
            
            // The exhausted first result set is closed before rs is reassigned, for the same
            // reason.
            DbUtils.close(rs);                        
            rs = stmt.executeQuery();
            while (rs.next()) {
                 pc = new PostalCode(rs.getLong(1));
                 pc.setPostalCode(rs.getString(2));
                 pc.setState(rs.getString(3));
                 pc.setCounty(rs.getString(4));
                 pc.setCity(rs.getString(5));
                 pc.setStreet(rs.getString(6));
                 postalCodeList.add(pc);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
            // Returning from finally makes the method yield the list gathered so far in every
            // case, even when the handler rethrows. That list is empty if the failure came before
            // any row was added.
            return postalCodeList;
        }
    }
    
    @Override
    public PostalCode getPostalCodeForCountry(String postalCode,   long countryID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement =
            "select PC.POSTALCODE_ID, PC.STATE, PC.COUNTY, PC.CITY, PC.STREET from POSTALCODE PC\n" +
             " where PC.POSTALCODE = ? and  PC.COUNTRY_ID = ?" ;
            int idx = 1;
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(idx++, postalCode);
            // idx is 2 here. It is not incremented because this is the last parameter.
            stmt.setLong(idx, countryID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                idx = 1;
                PostalCode pc = new PostalCode(rs.getLong(idx++));
                pc.setState(rs.getString(idx++));
                pc.setCounty(rs.getString(idx++));
                pc.setCity(rs.getString(idx++));
                // The result carries the ID, state, county, city and street only. Its postal code
                // and country are not set, so callers must already know them.
                pc.setStreet(rs.getString(idx));
                return pc;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // null is returned both when no row matches and when an exception was passed to the
        // handler without being rethrown.
        return null;
    }
    
}
