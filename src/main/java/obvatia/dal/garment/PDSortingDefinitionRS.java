/*
 * Maps SortingDefinitionRS objects to rows of the SORTINGDEFINITIONRS table: it reads them by
 * criteria or by ID, inserts or updates single rows, and replaces the whole set for a customer or
 * plant. The constructor passes the insert, update and delete SQL to the PDPOSequence superclass
 * and fills the inherited statement fields. loadInfo, create and store get a prepared statement
 * and bind or read values in a fixed column order: ID, customer, plant, priority, sort field, two
 * Y/N flags, system user, timestamp. So the select lists, the insert column list and every bind
 * index must change together. All database work uses the connection from
 * Transaction.getConnection().
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.SortingDefinition;
import obvatia.bl.garment.SortingDefinitionRS;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOSequence;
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

/**
 * Spring repository bean holding no per-call state of its own. Each method takes its connection or
 * statement at call time.
 */
@Repository
public final class PDSortingDefinitionRS extends PDPOSequence<SortingDefinitionRS> implements IPDSortingDefinitionRS {
    
    /** Creates a new instance of PDSortingDefinitionRS */
    public PDSortingDefinitionRS() {
        // The same SQL builders feed both the superclass constructor and the inherited statement
        // fields below, so both always see identical text.
        super(getSQLInsert(),getSQLUpdate(),getSQLDelete());
        
        CREATE              = getSQLInsert();
        STORE               = getSQLUpdate();
        REMOVE              = getSQLDelete();
        // LOAD has one placeholder, the ID, which loadInfo binds as parameter 1.
        LOAD                = getSQLSelectOneRecord();
        // FOR UPDATE locks the row for the rest of the current transaction while its last user and
        // timestamp are read.
        LOCK_AND_GET_UPD_INFO=getLockAndGetUpdateInfo();
        
    }
    
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        
        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            
            if (sqlWhere != null) {
                // Añadimos cláusula de búsqueda si se ha especificado
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            
            stmt = con.prepareStatement(sqlStatement);
            
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            
            rs = stmt.executeQuery();
            
            // The fetch size is only a driver hint, used here as the list's initial capacity; the
            // list still grows as rows are added.
            al = new ArrayList(rs.getFetchSize());
            
            while (rs.next()) {
                // Obtenemos los primeros ID's de la consulta
                long id = rs.getLong(1);
                
                // Column 1 already holds the ID, so index is moved to 2 before the remaining
                // columns are read in select-list order.
                int index = 1;
                
                // Añadimos nueva Sorting Definition RS al ArrayList sólo con el identificador
                SortingDefinitionRS p = new SortingDefinitionRS(id);
                
                index++; // Saltamos ID
                
                long customerID = rs.getLong(index++);
                
                // getLong returns 0 for SQL NULL, so wasNull is what separates "no customer" (null
                // reference) from a real customer ID.
                if (rs.wasNull()){
                    p.setCustomer(null);
                }else{
                    p.setCustomer(new Customer(customerID));
                }
                
                long plantID = rs.getLong(index++);
                if (rs.wasNull()){
                    p.setPlant(null);
                }else{
                    p.setPlant(new Plant(plantID));
                }
                
                // The PRIORITY column is read into the sequence number.
                p.setSequenceNumber(rs.getShort(index++));
                p.setSortfield(rs.getInt(index++));
                // Only the exact string "Y" gives true. "N", any other text or NULL all give
                // false.
                p.setStackChange("Y".equals(rs.getString(index++)));
                p.setSortDescending("Y".equals(rs.getString(index++)));
                p.setSystemUserID(rs.getLong(index++));
                p.setTimestamp(rs.getTimestamp(index++));
                
                al.add(p);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                // Closing happens in finally so the result set and statement are released even
                // when reading a row fails.
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        
        return al;
        
    }
    
    /**
     * Este método establece los datos adicionales al objeto PO, completando de esta forma la carga del objeto.
     *
     * @param stmt Sentencia preparada con la que completar el objeto.
     * @param po Objeto persistente del que cargar datos adicionales.
     * @throws java.lang.Exception
     */
    @Override
    public void loadInfo(PreparedStatement stmt, SortingDefinitionRS po) throws Exception {
        // Binds the object's ID into the single-record query and copies each column onto the same
        // object. A missing row raises an SQLException carrying NO_DATA_FOUND.
        int index = 1;
        SortingDefinitionRS p = po;
        
        ResultSet rs = null;
        try{
            stmt.setLong(1, p.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            index=2; //Skip ID
            
            
            long customerID = rs.getLong(index++);
            if (rs.wasNull()){
                p.setCustomer(null);
            }else{
                p.setCustomer(new Customer(customerID));
            }
            
            long plantID = rs.getLong(index++);
            if (rs.wasNull()){
                p.setPlant(null);
            }else{
                p.setPlant(new Plant(plantID));
            }
            
            p.setSequenceNumber(rs.getShort(index++));
            p.setSortfield(rs.getInt(index++));
            p.setStackChange("Y".equals(rs.getString(index++)));
            p.setSortDescending("Y".equals(rs.getString(index++)));
            p.setSystemUserID(rs.getLong(index++));
            p.setTimestamp(rs.getTimestamp(index++));
            
        }finally{
            // Only the result set is closed here. The statement was passed in by the caller and
            // stays theirs to close.
            DbUtils.close(rs);
        }
        
    }
    
    
    /**
     * Shared body of create and store. On create, a new ID is taken from the table sequence, set
     * on the object and bound as parameter 1, so customer through timestamp fill parameters 2 to
     * 9. On update, they fill 1 to 8 and the ID goes last, in parameter 9, for the WHERE clause.
     * Returns the new ID on create and 0 on update.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID,
            boolean createOperation)
            throws SQLException {
        long id = 0;
        int index = 1;
        SortingDefinition p = (SortingDefinition) po;
        
        if (createOperation) {
            try {
                id = getTableNextID(Transaction.getConnection(), "SORTINGDEFINITIONRS");
            } catch (java.lang.Exception ex) {
                // Any failure while fetching the next ID is reported as an SQLException with a
                // localized message.
                throw new java.sql.SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            p.setID(id);
            
            stmt.setLong(1, p.getID());
            index++;
            
        }
        
        if (p.getCustomer() == null) {
            // A null customer or plant is written as SQL NULL, matching the wasNull handling on
            // read.
            stmt.setNull(index, java.sql.Types.NUMERIC);
        } else {
            
            stmt.setLong(index, p.getCustomer().getID());
            
        }
        index++;
        
        
        if (p.getPlant() == null) {
            stmt.setNull(index, java.sql.Types.NUMERIC);
        } else {
            
            stmt.setLong(index, p.getPlant().getID());
            
        }
        index++;
        stmt.setShort(index++, p.getSequenceNumber());
        stmt.setInt(index++, p.getSortfield());
        stmt.setString(index++, p.isStackChange() ? "Y": "N");
        stmt.setString(index++,  p.isSortDescending() ? "Y": "N");
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the current server time, not the object's own timestamp.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        
        if(!createOperation)
            stmt.setLong(index++, po.getID());
        
        int rows = stmt.executeUpdate();
        
        // An update that matches no row means the record no longer exists, so it is reported with
        // NO_DATA_FOUND like a failed load.
        if(!createOperation && rows == 0)
            throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        
        return id;
    }
    
    
    /**
     * Este método creará, en la tabla adecuada del gestor de base de datos,
     * un registro con los valores especificados en el PersistentObject po.
     *
     * @param stmt Sentencia SQL previamente construida para realizar la creación.
     * @param po Objeto persistente con los nuevos valores a meter en base de datos.
     * @throws SQLException
     * @throws ServerArchipelException
     * @return Identificador de la fila creada.
     */
    @Override
    public long create(PreparedStatement stmt, SortingDefinitionRS po, long sysUserID) throws
            SQLException, ServerArchipelException{
        return createOrStore(stmt, po, sysUserID, true);
    }
    
    @Override
    protected long create(PreparedStatement stmt, long parentID, SortingDefinitionRS po, long sysUserID) throws 
            SQLException, ServerArchipelException{
        // parentID is ignored; rows in this table are not keyed by a parent.
        return create(stmt, po, sysUserID);
    }
    
    /**
     * Este método actualiza en la tabla adecuada los datos del PersistentObject
     * especificado.
     *
     * @param po Objeto persistente con los nuevos valores a almacenar.
     * @throws java.lang.Exception
     * @param stmt Sentencia SQL previamente construida para almacenar el objeto.
     */
    @Override
    public void store(PreparedStatement stmt, SortingDefinitionRS po, long sysUserID) throws java.lang.Exception {
        createOrStore(stmt, po, sysUserID, false);
    }
    
    
    @Override
    protected void store(PreparedStatement stmt, long parentID, SortingDefinitionRS po, long sysUserID) throws java.lang.Exception{
        // As with create, the parent ID plays no part in the update.
        store(stmt,po,sysUserID);
    }
    
    
    
    
    /**
     * Column order here must match the indexes read in getCollection.
     */
    private static String getSQLSelectAll() {
        return " select "+
        "SORTINGDEFINITIONRS_ID, " +
        "CUSTOMER_ID, " +
        "PLANT_ID, " +
        "PRIORITY, " +
        "SORTFIELD, " +
        "STACKCHANGE, " +
        "SORTDESCENDING, " +
        "SYSTEMUSER_ID, " +
        "TIMESTAMP " +
         " from SORTINGDEFINITIONRS "+
        " where 0=0";
    }
    
    
    private static String getSQLSelectOneRecord() {
        
        return " select "+ 
        "SORTINGDEFINITIONRS_ID, " +
        "CUSTOMER_ID, " +
        "PLANT_ID, " +
        "PRIORITY, " +
        "SORTFIELD, " +
        "STACKCHANGE, " +
        "SORTDESCENDING, " +
        "SYSTEMUSER_ID, " +
        "TIMESTAMP " +
        " from SORTINGDEFINITIONRS "+
        " where SORTINGDEFINITIONRS_ID = ? ";
    }
    
    /**
     * The parameter count of 9 matches the nine listed columns and the nine values bound by
     * createOrStore on create.
     */
    private static String getSQLInsert() {
        
        return " insert into SORTINGDEFINITIONRS "+
        " (SORTINGDEFINITIONRS_ID, CUSTOMER_ID, PLANT_ID, PRIORITY, SORTFIELD, STACKCHANGE, SORTDESCENDING, SYSTEMUSER_ID, TIMESTAMP ) "+
        " values ( "+
        getParams(9) +
        " )";
    }
    
    private static String getSQLUpdate() {
        
        return " update SORTINGDEFINITIONRS "+
        " set "+
        " CUSTOMER_ID = ?, "+
        "PLANT_ID = ?, "+
        "PRIORITY = ?, "+
        "SORTFIELD = ?, "+
        "STACKCHANGE = ?, "+
        "SORTDESCENDING = ?, "+
        "SYSTEMUSER_ID = ?, "+
        "TIMESTAMP = ? "+
        " where SORTINGDEFINITIONRS_ID = ? ";
    }
    
    private static String getSQLDelete(){
        
        return " delete from SORTINGDEFINITIONRS where SORTINGDEFINITIONRS_ID = ? ";
    }
    
    /**
     * Selects the audit columns with a row lock so a concurrent change can be detected before
     * writing.
     */
    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from SORTINGDEFINITIONRS where SORTINGDEFINITIONRS_ID = ? for update ";
    }
    
    
    /**
     * @param objectList
     * @param customerID
     * @param plantID
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public void storeAllSortingDefinitionsRS(List<SortingDefinitionRS> objectList, 
            long customerID, long plantID) throws ServerArchipelException {
        
        //Elimina las Sorting definitions existentes del cliente o la planta
        removeAllSortingDefinitions(customerID, plantID);
        //Filtra lista y coloca objetos correctos para cada operación
        Iterator<SortingDefinitionRS> it = objectList.iterator();
        
        while(it.hasNext()){
            SortingDefinitionRS sdr = it.next();
            
            if(sdr.getDbFlag() == 'D'){
                it.remove();
            }//Prepara el objeto para ser insertado en la tabla: siempre como nuevo
            else if(sdr.getDbFlag() != 'I'){
                // Updates become inserts because the matching rows were just deleted. storeAll is
                // then called with parent -1, which agrees with getParentID.
                sdr.setDbFlag('I');
            }
        }
        
        //Guarda todos lo objetos filtrados del modo adecuado
        super.storeAll(-1, objectList);
    }
    
    
    @Override
    public ArrayList loadAll(long parentID) throws ServerArchipelException {
        // Callers get null here; loading by parent is not supported by this class.
        return null;
    }

    @Override
    protected String getErrorMessage(PersistentObject po) {
        return "error ";
    }
    
    @Override
    protected long getParentID(PersistentObject po) {
        // Every object reports parent -1, the same value storeAll is called with.
        return -1;
    }
    
    
    
    
    /**
     * The OR condition removes rows matching either ID. With customer 5 and plant 7, a row for
     * customer 5 at plant 9 and a row for customer 3 at plant 7 are both deleted.
     */
    private void removeAllSortingDefinitions(long customerID, long plantID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        
        try{
            String sql= 
            "delete from SORTINGDEFINITIONRS SDR "+
            "where SDR.CUSTOMER_ID = ? "+
            "or SDR.PLANT_ID = ?";
            
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, customerID);
            stmt.setLong(2, plantID);
            // Errors are passed to ExceptionHandlerServer, and the statement is closed in finally
            // either way.
            stmt.execute();
        }catch(Exception e){
            ExceptionHandlerServer.handle(e);
        }finally{
            DbUtils.close(stmt);
        }
    }
    
    @Override
    public String getDBColumnByProperty(String property) {
        // Maps property names used in selection criteria to column names. The match is
        // case-sensitive, any other name raises IllegalArgumentException, and a null property
        // raises NullPointerException.
        if (property.equals("plant")) {
            return "plant_id";
        }else if (property.equals("customer")) {
            return "customer_id";
        }else if (property.equals("priority")) {
            return "priority";
        }else if (property.equals("sortfield")) {
            return "sortfield";
        }else if (property.equals("stackChange")) {
            return "stackChange";
        }
        throw new java.lang.IllegalArgumentException("Wrong property : "+ property);
    }   

    
    
}
