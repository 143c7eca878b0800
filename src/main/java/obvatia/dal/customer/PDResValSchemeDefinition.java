/*
 * Stores residual-value-scheme definitions (a range start and end, a definition type and fixed,
 * start and end percentages) in the RESVALSCHEMEDEFINITION table, each as a child row of a
 * residual value scheme. The constructor hands insert, update and delete SQL to the PDPOChild base
 * class and sets the single-row LOAD query. create, store and remove take an already prepared
 * statement and bind values in the column order of those strings. loadAll reads all definitions of
 * one scheme, loadInfo refreshes one object by its ID, and the public remove and
 * deleteAllForResidualValueScheme run their deletes directly on the connection from
 * Transaction.getConnection.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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

import org.springframework.stereotype.Repository;

@Repository
public final class PDResValSchemeDefinition extends PDPOChild<ResValSchemeDefinition> implements IPDResValSchemeDefinition {
    
    /**
     * getParams(10) gives the ten placeholders of the insert, with the new ID first. The update
     * binds the same fields without the ID and puts the ID last for its where clause. The delete
     * needs the parent scheme ID and then the definition ID, so a definition is deleted only under
     * the scheme given.
     */
    public PDResValSchemeDefinition(){
        super("insert into RESVALSCHEMEDEFINITION " +
            "(resvalschemedefinition_id, residualvaluescheme_id, rangestart, rangeend, definitiontype, " +
            "fixedpercentage, startpercentage, endpercentage, systemuser_id, timestamp) values " +
            "(" + getParams(10) + ")",
            "update RESVALSCHEMEDEFINITION set " +
            "residualvaluescheme_id = ?, rangestart = ?, rangeend = ?, definitiontype = ?, " +
            "fixedpercentage = ?, startpercentage = ?, endpercentage = ?, systemuser_id = ?, timestamp = ? " +
            "where resvalschemedefinition_id = ? ",
            "delete from RESVALSCHEMEDEFINITION where residualvaluescheme_id = ? and resvalschemedefinition_id = ? ");
        // loaders
        LOAD = "select resvalschemedefinition_id, residualvaluescheme_id, rangestart, rangeend, definitiontype, " +
            "fixedpercentage, startpercentage, endpercentage, systemuser_id, timestamp from " +
            "RESVALSCHEMEDEFINITION where resvalschemedefinition_id = ? ";
    }
    
    /**
     * Returns the scheme's definitions sorted by RANGESTART. Each row builds a new object whose
     * scheme is a new ResidualValueScheme that carries only the ID. Exceptions go to
     * ExceptionHandlerServer.handle. If that returns, al is returned as it stood, which is null
     * when the failure came before the list was created.
     */
    public ArrayList loadAll(long idResidualValueScheme) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try{
            
            String sqlStatement = "select RESVALSCHEMEDEFINITION_ID, RESIDUALVALUESCHEME_ID, RANGESTART, " +
                "RANGEEND, DEFINITIONTYPE, FIXEDPERCENTAGE, STARTPERCENTAGE, ENDPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP " +
                "FROM RESVALSCHEMEDEFINITION WHERE RESIDUALVALUESCHEME_ID = ? ORDER BY RANGESTART " ;
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, idResidualValueScheme);
            rs = stmt.executeQuery();
            // getFetchSize is a driver hint, not a row count, so it only sets the starting
            // capacity; zero still works because the list grows.
            al = new ArrayList(rs.getFetchSize());
            
            while (rs.next()){
                
                long id = rs.getLong(1);
                ResValSchemeDefinition resvalschemedefinition = new ResValSchemeDefinition(id);
                resvalschemedefinition.setResidualValueScheme(new ResidualValueScheme(rs.getLong(2)));
                resvalschemedefinition.setRangeStart(rs.getInt(3));
                resvalschemedefinition.setRangeEnd(rs.getInt(4));
                resvalschemedefinition.setDefinitionType(rs.getInt(5));
                resvalschemedefinition.setFixedPercentage(rs.getDouble(6));
                resvalschemedefinition.setStartPercentage(rs.getDouble(7));
                resvalschemedefinition.setEndPercentage(rs.getDouble(8));
                resvalschemedefinition.setSystemUserID(rs.getLong(9));
                resvalschemedefinition.setTimestamp(rs.getTimestamp(10));
                al.add(resvalschemedefinition);
            }
            
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally{
            DbUtils.close(rs,stmt);
        }
        
        return al;
    }
    
    /**
     * index starts at 1, so the slots follow the statement in use. On create the new ID takes slot
     * 1 and the parent ID slot 2. On store the parent ID takes slot 1 and the object's ID slot 10,
     * for the where clause. Returns the new ID on create and 0 on store. The parent column is
     * bound from parentID, not from the object's scheme.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException{
        long id = 0;
        int index = 1;
        ResValSchemeDefinition resvalschemedefinition = (ResValSchemeDefinition)po;
        if(createOperation){
            //create
            try{
                // The next ID comes from the transaction's connection; any failure there is
                // rethrown as an SQLException with the bundle's msgFail_to_get_nextID text.
                id = getTableNextID(Transaction.getConnection(), "RESVALSCHEMEDEFINITION");
            }
            catch(Exception ex){
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            stmt.setLong(index++, id);
            // The ID is set on the object before executeUpdate, so the object holds it even if the
            // insert then fails.
            po.setID(id);
        }
        stmt.setLong(index++, parentID);
        stmt.setInt(index++, resvalschemedefinition.getRangeStart());
        stmt.setInt(index++, resvalschemedefinition.getRangeEnd());
        stmt.setInt(index++, resvalschemedefinition.getDefinitionType());
        stmt.setDouble(index++, resvalschemedefinition.getFixedPercentage());
        stmt.setDouble(index++, resvalschemedefinition.getStartPercentage());
        stmt.setDouble(index++, resvalschemedefinition.getEndPercentage());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the server clock at bind time; the object's own timestamp is not
        // written.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        //set LongID for 'where' clause : modify
        if(!createOperation){
            stmt.setLong(index++, po.getID());
        }
        
        int rows = stmt.executeUpdate();
        // Only an update checks the count: zero rows means no row had that ID. NO_DATA_FOUND is
        // passed as the vendor code of the SQLException.
        if(!createOperation && rows == 0){
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }
    
    protected long create(PreparedStatement stmt, long parentID, ResValSchemeDefinition po, long sysUserID) throws SQLException{
        return createOrStore(stmt, parentID, po, sysUserID, true);
        
    }
    
    public void store(PreparedStatement stmt, long parentID, ResValSchemeDefinition po, long sysUserID) throws SQLException{
        createOrStore(stmt, parentID, po, sysUserID, false);
    }
    
    /**
     * Binds parent then ID to match the REMOVE statement. No deleted row means the definition is
     * gone or belongs to another scheme.
     */
    protected void remove(PreparedStatement stmt, long parentID, ResValSchemeDefinition po) throws SQLException{
        stmt.setLong(1, parentID);
        stmt.setLong(2, po.getID());
        int result = stmt.executeUpdate();
        if(result < 1){
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }
    
    /**
     * Prepares REMOVE itself, makes the same zero-row check, and hands any exception to
     * ExceptionHandlerServer, including one from closing the statement.
     */
    public void remove(long parentID, long resValueSchemeDefID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try{
            
            stmt = con.prepareStatement(REMOVE);
            stmt.setLong(1, parentID);
            stmt.setLong(2, resValueSchemeDefID);
            int rows = stmt.executeUpdate();
            if(rows == 0){
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally{
            try{
                DbUtils.close(stmt);
            }
            catch(Exception e){
                ExceptionHandlerServer.handle(e);
            }
        }
    }
    
    /**
     * Returns -1 when the definition has no scheme attached.
     */
    protected long getParentID(PersistentObject po){
        ResValSchemeDefinition resvalschemedefinition = (ResValSchemeDefinition)po;
        if(resvalschemedefinition.getResidualValueScheme() != null){
            return resvalschemedefinition.getResidualValueScheme().getID();
        }else{
            return -1;
        }
    }
    
    /**
     * Prepares LOAD on the transaction's connection, fills obj through the overload below, and
     * closes the statement afterwards.
     */
    public void loadInfo(ResValSchemeDefinition obj) throws ServerArchipelException{
        
        Connection conn = null;
        PreparedStatement stmt = null;

        try{
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(LOAD);
            loadInfo(stmt, obj);
        }
        catch (Exception ex){
            ExceptionHandlerServer.handle(ex);
        }
        finally{
            DbUtils.close(stmt);
        }
    }
    
    /**
     * Fills the given object in place from the row with its ID; column 1 is not read because the
     * ID is already known. A missing row raises SQLException with NO_DATA_FOUND. Only the result
     * set is closed here, as the caller owns the statement.
     */
    public void loadInfo(PreparedStatement stmt, ResValSchemeDefinition po) throws Exception {
        ResultSet rs = null;
        try{
            ResValSchemeDefinition resvalschemedefinition = po;
            stmt.setLong(1, resvalschemedefinition.getID());
            rs = stmt.executeQuery();
            if(rs.next()){
                resvalschemedefinition.setResidualValueScheme(new ResidualValueScheme(rs.getLong(2)));
                resvalschemedefinition.setRangeStart(rs.getInt(3));
                resvalschemedefinition.setRangeEnd(rs.getInt(4));
                resvalschemedefinition.setDefinitionType(rs.getInt(5));
                resvalschemedefinition.setFixedPercentage(rs.getDouble(6));
                resvalschemedefinition.setStartPercentage(rs.getDouble(7));
                resvalschemedefinition.setEndPercentage(rs.getDouble(8));
                resvalschemedefinition.setSystemUserID(rs.getLong(9));
                resvalschemedefinition.setTimestamp(rs.getTimestamp(10));
                
            }else{
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        
        }
        finally{
            DbUtils.close(rs);
        }
    }

    /**
     * Deletes every definition of the scheme and does not check the row count, so a scheme with no
     * definitions passes without error. The line breaks in the SQL are just whitespace.
     */
    public void deleteAllForResidualValueScheme(ResidualValueScheme rvs)
                                                        throws ServerArchipelException {
        String sql = null;
        Connection con = null;
        PreparedStatement stmt = null; 
        try{
            con = Transaction.getConnection();
            sql = "delete from RESVALSCHEMEDEFINITION RVSD\r\n" + 
                " where RVSD.RESIDUALVALUESCHEME_ID = ?\r\n";
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, rvs.getID());
            stmt.executeUpdate();
        }
        catch(Exception e){
            ExceptionHandlerServer.handle(e);
        }
        finally{
            DbUtils.close(stmt);
        }
    }

    /**
     * Throws UnsupportedOperationException for any criteria.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        throw new UnsupportedOperationException("Method getCollection() not yet implemented.");
    }

    /**
     * The bundle text is followed straight by the range with no separator; a range of 0 to 12
     * appends "0 / 12".
     */
    @Override
    protected String getErrorMessage(PersistentObject po) {
        ResValSchemeDefinition resvalschemedefinition = (ResValSchemeDefinition)po;
        return getResourceBundle().getString("Residual_Value_Scheme") + resvalschemedefinition.getRangeStart() + " / " + resvalschemedefinition.getRangeEnd();
    }
}
