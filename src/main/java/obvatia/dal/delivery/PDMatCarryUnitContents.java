/*
 * Persists mat carry unit contents rows. Each row ties a container, read here as a mat carry unit,
 * to an optional unique item link, an id code, an optional stop and an optional route-control
 * bulk-pack stop, and records the writing user and time. The constructor gives the base class its
 * insert, update, delete, single-row select and row-lock statements, and loadInfo, create and
 * store bind and read columns in exactly the order those statements list them. Every other method
 * runs one query of its own on the connection from Transaction.getConnection(), passes any
 * exception to ExceptionHandlerServer.handle and closes its JDBC objects in finally.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControlBulkPackStop;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.MatCarryUnit;
import obvatia.bl.delivery.MatCarryUnitContents;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.msl.reponse.MSLMatCarryUnitContentDTO;
import obvatia.dto.msl.reponse.MslMatCarryUnitContentsResponseDTO;
import obvatia.dto.pal.MatCarryUnitContentDTO;
import obvatia.dto.ra.MatIDDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@SuppressWarnings("serial")
@Repository
public final class PDMatCarryUnitContents extends PersistenceDelegate<MatCarryUnitContents> implements IPDMatCarryUnitContents {

    /* DML statements */
    private static final String SQL_DELETE = 
        " delete from MATCARRYUNITCONTENTS" + 
        " where MATCARRYUNITCONTENTS_ID = ? "; 

    // set the SQL statements used by the base class
    public PDMatCarryUnitContents() {

        // The placeholder order of the insert and update strings is fixed by createOrStore's
        // binding sequence, and the column order of the single-row select is fixed by loadInfo's
        // reads. Reordering columns in one place without the other shifts every value by one slot.
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = SQL_DELETE;
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Returns a list of MatCarryUnitContents objects which are matched with the given 
     * criteria
     * 
     * @param sc SelectionCriteria Object
     * @return list of <code>MatCarryUnitContents</code> objects
     */
    @Override
    public ArrayList<MatCarryUnitContents> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        
    	// The connection comes from the current transaction and is never closed here; only the
    	// result set and statement are released in finally.
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query
        ArrayList<MatCarryUnitContents> al = new ArrayList<MatCarryUnitContents>();

        try {
            // The base query ends in "where 0 = 0", so any criteria clause can always be appended
            // with " AND " without checking whether a where already exists.
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);

            // Binding is skipped when there is no criteria clause, because the base query then has
            // no placeholders to fill.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc); // bind the criteria values
            }

            rs = stmt.executeQuery();

            while (rs.next()) {
            	int index = 1;
                // Reads follow the select list of getSQLSelectAll: position 1 is the row ID, and
                // position 2, CONTAINER_ID, becomes the mat carry unit ID.
                MatCarryUnitContents matCarryUnitContents = new MatCarryUnitContents(rs.getLong(index++));
                matCarryUnitContents.setMatCarryUnit(new MatCarryUnit(rs.getLong(index++)));

                // getLong returns 0 for a SQL NULL, so wasNull is checked right after the read to
                // tell a missing link apart from a real ID of 0. A NULL link leaves the field
                // unset instead of creating a link with ID 0.
                long id = rs.getLong(index++);
                
                if (!rs.wasNull()) {
                    matCarryUnitContents.setUniqueItemLink(new UniqueItemLink(id));
                }
                matCarryUnitContents.setMatIdCode(rs.getString(index++));
                matCarryUnitContents.setSystemUserID(rs.getLong(index++));
                matCarryUnitContents.setTimestamp(rs.getTimestamp(index++));

                // The same NULL check is applied to STOP_ID, which is optional on a row.
                id = rs.getLong(index++);
                
                if (!rs.wasNull()) { 
                    matCarryUnitContents.setStop(new Stop(id));
                }
                
                // The last column, ROUTECONTROLBULKPACKSTOP_ID at position 8, is read without a
                // further increment because nothing follows it.
                id = rs.getLong(index);
                
                if (!rs.wasNull()) { 
                    matCarryUnitContents.setRouteControlBulkPackStop(new RouteControlBulkPackStop(id));
                }
                al.add(matCarryUnitContents);
            }   // while
        } catch (Exception e) {
            // Any failure, whether in SQL or in building objects, goes to the shared handler.
            // Whatever the handler does, the finally block still closes the result set and
            // statement.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        return al;
    }

    /**
     * Retrieves information of a  MatCarryUnitContents  from the database
     * and sets into an matCarryUnitContents instance
     * 
     * @param stmt PreparedStatement object
     * @param matCarryUnitContents matCarryUnitContents instance
     * @throws SQLException Exception
     */
    @Override
    public void loadInfo(PreparedStatement stmt, MatCarryUnitContents matCarryUnitContents) throws SQLException {

        // The single-row select takes the row ID as its only placeholder, so the ID is bound at
        // position 1 before the query runs.
        int index = 1;
        ResultSet rs = null;

        try {
            // retrieves matCarryUnitContents long id and loads into a prepared statement
            stmt.setLong(index++, matCarryUnitContents.getID());
            rs = stmt.executeQuery(); // select the record of matcarryunitcontents table

            // write the followings if the resultset is not empty
            if (rs.next()) {
                // The index is reset to 1 because the LOAD select leaves out the ID column, so
                // position 1 here is CONTAINER_ID and not MATCARRYUNITCONTENTS_ID as it is in
                // getCollection.
                index = 1;
                matCarryUnitContents.setMatCarryUnit(new MatCarryUnit(rs.getLong(index++)));
                
                long id = rs.getLong(index++);
                
                // Optional foreign keys are only set when the column is not NULL; otherwise
                // getLong's 0 would turn into a reference to ID 0.
                if (!rs.wasNull()) { 
                    matCarryUnitContents.setUniqueItemLink(new UniqueItemLink(id));
                }
                
                matCarryUnitContents.setMatIdCode(rs.getString(index++));
                matCarryUnitContents.setSystemUserID(rs.getLong(index++));
                matCarryUnitContents.setTimestamp(rs.getTimestamp(index++));
                
                id = rs.getLong(index++);
                
                if (!rs.wasNull()) {
                   matCarryUnitContents.setStop(new Stop(id)); 
                }
                
                id = rs.getLong(index);
                
                if (!rs.wasNull()) {
                    matCarryUnitContents.setRouteControlBulkPackStop(new RouteControlBulkPackStop(id));
                }
            } else {
                // A missing row is reported as an SQLException that carries
                // ExceptionHandlerServer.NO_DATA_FOUND as its vendor code, so callers can tell
                // "not found" apart from other SQL errors.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            // Only the result set is closed; the statement belongs to the caller, which passed it
            // in.
            DbUtils.close(rs); // closing rs
        }
    }

    /**
     * Binds one row for either statement. On create, a new ID from getTableNextID is written into
     * the object and bound at position 1, and the seven data columns take positions 2 to 8. On
     * store, the data columns take positions 1 to 7 and the ID goes to position 8 for the where
     * clause. Both paths therefore bind exactly 8 parameters. getMatCarryUnit() must be non-null,
     * because its ID is always read.
     */
    public long createOrStore(PreparedStatement stmt, MatCarryUnitContents matCarryUnitContents, long sysUserID, boolean createOperation) throws SQLException {
        
        long id = 0;
        int index = 1;
        
        if (createOperation) {
            try {
                // Any failure to get the next ID is turned into an SQLException carrying a
                // localized message, so create fails before any parameter is bound.
                id = getTableNextID("MATCARRYUNITCONTENTS");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new ID is stored on the object before binding, so the caller's instance and the
            // returned value both carry the key of the inserted row.
            matCarryUnitContents.setID(id);
            stmt.setLong(index++, matCarryUnitContents.getID()); 
        }

        // get variables and transfer from object to the database
        stmt.setLong(index++, matCarryUnitContents.getMatCarryUnit().getID());
        
        if (matCarryUnitContents.getUniqueItemLink() != null) {
            stmt.setLong(index++, matCarryUnitContents.getUniqueItemLink().getID());
        } else {
            // A missing unique item link is written as a NUMERIC NULL, which is the same NULL that
            // the readers detect with wasNull.
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        
        stmt.setString(index++, matCarryUnitContents.getMatIdCode());
        // The user column takes the sysUserID argument and not the object's own systemUserID, so
        // it always names the user doing this write.
        stmt.setLong(index++, sysUserID); 
        // The timestamp is the current time at binding, not the object's timestamp field, so every
        // create or store re-stamps the row.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        
        if(matCarryUnitContents.getStop()!=null){
            stmt.setLong(index++, matCarryUnitContents.getStop().getID());
        }else{
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        
        if(matCarryUnitContents.getRouteControlBulkPackStop()!=null){
            stmt.setLong(index++, matCarryUnitContents.getRouteControlBulkPackStop().getID());
        }else{
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        }
        
        // if is store the MATCARRYUNITCONTENTS_ID is last in the clause
        if(!createOperation){
            // The ID is bound without an increment because position 8 is the final placeholder of
            // the update.
            stmt.setLong(index, matCarryUnitContents.getID());
        }
        
        // The number of affected rows is only checked for store. An insert either adds one row or
        // throws from the driver.
        int rows = stmt.executeUpdate();
        
        // check if it is a store operation but no row has been updated
        if(!createOperation && rows==0){
            // force a message and stop
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        
        // For a store this is the ID the object already carried; for a create it is the ID
        // assigned above.
        return matCarryUnitContents.getID();
    }
    
    /**
     * Creates the information of the given MatCarryUnitContents in the database
     * 
     * @param stmt PreparedStatement
     * @param matCarryUnitContents MatCarryUnitContents object
     * @param sysUserID system user id
     * @return long id
     * @throws SQLException throwing SQL Exception
     */
    @Override
    public long create(PreparedStatement stmt, MatCarryUnitContents matCarryUnitContents, long sysUserID) throws SQLException {
        // Insert path: a new ID is generated and bound first, and that ID is returned.
        return createOrStore(stmt, matCarryUnitContents, sysUserID, true);
    }

    /**
     * Stores the information of the given MatCarryUnitContents in the database
     * @param stmt PreparedStatement
     * @param matCarryUnitContents MatCarryUnitContents object
     * @param sysUserID system user id
     * @throws SQLException SQL exception
     */
    @Override
    public void store(PreparedStatement stmt, MatCarryUnitContents matCarryUnitContents, long sysUserID) throws SQLException {
    	// Update path: the row must already exist, or createOrStore throws NO_DATA_FOUND.
    	createOrStore(stmt, matCarryUnitContents, sysUserID, false);
    }

    /* utilities methods */
    /**
     * Returns a sql string script for an selecting without layer operation
     * @return string SQL script without conditions
     */
    private static String getSQLSelectAll() {
        // The column order here fixes the read order in getCollection.
        return 
        " select MATCARRYUNITCONTENTS_ID, CONTAINER_ID, UNIQUEITEM_LINK_ID, MATIDCODE, SYSTEMUSER_ID, TIMESTAMP, STOP_ID, ROUTECONTROLBULKPACKSTOP_ID " +
        "   from MATCARRYUNITCONTENTS " +
        "  where 0 = 0 ";
    }

    /**
     * Returns a sql string script for an selecting based on primary key.
     * @return string SQL script for record selection
     */
    private static String getSQLSelectOneRecord() {
        // The row ID appears only in the where clause, which is why loadInfo reads the data
        // starting from CONTAINER_ID.
        return
        " select CONTAINER_ID, UNIQUEITEM_LINK_ID, MATIDCODE, SYSTEMUSER_ID, TIMESTAMP, STOP_ID, ROUTECONTROLBULKPACKSTOP_ID " +
        "  \tfrom MATCARRYUNITCONTENTS " +
        "  where MATCARRYUNITCONTENTS_ID = ? ";
    }

    /**
     * Returns a sql string script for an insertion of a record.
     * @return string SQL script for record insert
     */
    private static String getSQLInsert() {
        // getParams(8) must produce one placeholder per listed column, eight in all, which matches
        // what createOrStore binds on the create path.
        return 
		" insert into MATCARRYUNITCONTENTS" +
        " (MATCARRYUNITCONTENTS_ID, CONTAINER_ID, UNIQUEITEM_LINK_ID, MATIDCODE, SYSTEMUSER_ID, TIMESTAMP, STOP_ID, ROUTECONTROLBULKPACKSTOP_ID) " +   
        " values (" + getParams(8) + ")";
     
    }

    /**
     * Returns a sql string script for an update of a record.
     * @return string SQL script for record update
     */
    private static String getSQLUpdate() {
        // The seven set columns come first and the key comes last; createOrStore binds in the same
        // order when createOperation is false.
        return 
		"update MATCARRYUNITCONTENTS " +
		" \tset CONTAINER_ID = ?, UNIQUEITEM_LINK_ID = ?, MATIDCODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, STOP_ID = ?, ROUTECONTROLBULKPACKSTOP_ID = ?" +
		" where MATCARRYUNITCONTENTS_ID = ? ";
     
    }

    /**
     * Reads the stored user and timestamp of one row and locks it with "for update" until the
     * surrounding transaction ends.
     */
    private static String getLockAndGetUpdateInfo() {
        return 
        " select SYSTEMUSER_ID, TIMESTAMP from MATCARRYUNITCONTENTS where MATCARRYUNITCONTENTS_ID = ? " +
        " for update ";
    }
    
    /**
     * Finds the contents row for a unique item link, together with the owning mat carry unit's
     * USAGE. The join on CONTAINER_ID drops the row if no MATCARRYUNIT record exists for it. Only
     * the first matching row is read, and the method returns null when there is none.
     */
    @Override
    public MatCarryUnitContents getMatCarryUnitContentsForUniqueItemID(long uniqueItemID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query
        MatCarryUnitContents matCarryUnitContents = null;
        int index = 1;

        try {
            String sqlStatement = "select MCUC.MATCARRYUNITCONTENTS_ID,\r\n" + 
									"       MCUC.CONTAINER_ID,\r\n" + 
									"       MCUC.MATIDCODE,\r\n" + 
									"       MCU.USAGE\r\n" + 
									"  from MATCARRYUNITCONTENTS MCUC, MATCARRYUNIT MCU\r\n" + 
									" where MCUC.UNIQUEITEM_LINK_ID = ?\r\n" + 
									"   and MCUC.CONTAINER_ID = MCU.CONTAINER_ID";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uniqueItemID);

            rs = stmt.executeQuery();

            if (rs.next()) {
                matCarryUnitContents = new MatCarryUnitContents(rs.getLong(index++));
                matCarryUnitContents.setMatCarryUnit(new MatCarryUnit(rs.getLong(index++)));
                matCarryUnitContents.setMatIdCode(rs.getString(index++));
                // USAGE is written onto the MatCarryUnit that was created two lines earlier, so
                // the order of these setters matters.
                matCarryUnitContents.getMatCarryUnit().setUsage(rs.getInt(index));
                // The link is built from the argument rather than read back, since the where
                // clause guarantees they are equal.
                matCarryUnitContents.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
            } 

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        return matCarryUnitContents;
    }

    /**
     * Deletes every contents row of the given container in one statement. A container with no rows
     * is not an error, because the affected-row count is ignored.
     */
    @Override
    public void removeAllMatsFromCarryUnit(long matCarryUnitID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects

        try {
        	
            String sqlStatement = "delete from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID = ?";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, matCarryUnitID);

            stmt.executeUpdate();

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt); // closing stmt
        }
    }

    /**
     * Lists the items in one container, newest first by TIMESTAMP. The outer joins keep rows whose
     * unique item, product, size or description is missing, and those fields then come back null.
     */
    @Override
    public List<MatCarryUnitContentDTO> getAllConentsForMatCarryUnitID(long containerID) throws ServerArchipelException {
    
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query
        List<MatCarryUnitContentDTO> matCarryUnitContents = new ArrayList<MatCarryUnitContentDTO>();
        int index = 1;
        
        try {
            String sqlStatement = "select UI.PRIMARYID,\r\n" + 
									"       P.CODE,\r\n" + 
									"       PD.DESCRIPTION,\r\n" + 
									"       QGD.DESCRIPTION,\r\n" + 
									"       SD.CODE,\r\n" + 
									"       PS.THEORETICALWEIGHT,\r\n" + 
									"       P.THEORETICALWEIGHT\r\n" + 
									"  from MATCARRYUNITCONTENTS MCUC\r\n" + 
									"  left outer join UNIQUEITEM UI\r\n" + 
									"    on UI.UNIQUEITEM_ID = MCUC.UNIQUEITEM_LINK_ID\r\n" + 
									"  left outer join UNIQUEITEMFIXEDINFO UIFI\r\n" + 
									"    on UI.UNIQUEITEM_ID = UIFI.UNIQUEITEM_ID\r\n" + 
									"  left outer join QUALITYGRADE_DESC QGD\r\n" + 
									"    on QGD.QUALITYGRADE_ID = UIFI.QUALITYGRADE_ID\r\n" + 
									"   and QGD.LANGUAGE_ID = 1\r\n" + 
									"  left outer join PRODUCT P\r\n" + 
									"    on P.PRODUCT_ID = UI.PRODUCT_ID\r\n" + 
									"  left outer join PRODUCTSIZE PS\r\n" + 
									"    on PS.PRODUCT_ID = UI.PRODUCT_ID\r\n" + 
									"   and PS.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" + 
									"  left outer join PRODUCT_DESC PD\r\n" + 
									"    on PD.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
									"   and PD.LANGUAGE_ID = ?\r\n" + 
									"  left outer join SIZEDEFINITION SD\r\n" + 
									"    on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" + 
									" where MCUC.CONTAINER_ID = ? order by MCUC.TIMESTAMP desc";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            // The language placeholder comes before the container one because PD.LANGUAGE_ID = ?
            // appears in the join, ahead of the where clause. The quality description is fixed to
            // language 1 in the SQL and is not bound.
            stmt.setLong(index++, getSession().getSysUserProfile().getLanguage().getID());
            stmt.setLong(index, containerID);

            rs = stmt.executeQuery();

            while (rs.next()) {
            	index = 1;
                MatCarryUnitContentDTO matCarryUnitContentDTO = new MatCarryUnitContentDTO();
                matCarryUnitContentDTO.setUniqueItemIDCode(rs.getString(index++));
                matCarryUnitContentDTO.setProductCode(rs.getString(index++));
                matCarryUnitContentDTO.setDescription(rs.getString(index++));
                matCarryUnitContentDTO.setQuality(rs.getString(index++));
                matCarryUnitContentDTO.setSize(rs.getString(index++));
                
                // Product-size weight is preferred over product weight. getDouble returns 0 for
                // NULL, so a missing size weight also falls back. Example: size weight NULL and
                // product weight 1.5 gives 1.5; size weight 0.8 gives 0.8 and column 7 is never
                // read.
                double weight = rs.getDouble(index++);
                
                if(weight == 0){
                	weight = rs.getDouble(index);
                }
                
                matCarryUnitContentDTO.setWeight(weight);

                matCarryUnitContents.add(matCarryUnitContentDTO);
            }   // while

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        return matCarryUnitContents;
    }

    /**
     * Removes a unique item from one container only; rows for the same link in other containers
     * are left as they are.
     */
    @Override
    public void removeMatFromMatCarryUnit(long matCarryUnitID, long matID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects

        try {
        	
            String sqlStatement = "delete from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID = ? and MCUC.UNIQUEITEM_LINK_ID = ?";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, matCarryUnitID);
            stmt.setLong(2, matID);

            stmt.executeUpdate();

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt); // closing stmt
        }
    }

    /**
     * Moves every row that has this unique item link into the given container, whatever container
     * it was in before. Each moved row is stamped with the session user and the current time.
     */
    @Override
    public void assignUniqueItemToAnotherMatCarryUnit(long matCarryUnitID, long matID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        int index = 1;

        try {

            String sqlStatement = "update MATCARRYUNITCONTENTS MCUC\r\n" + 
									"   set MCUC.CONTAINER_ID = ?, MCUC.SYSTEMUSER_ID = ?, MCUC.TIMESTAMP = ?\r\n" + 
									" where MCUC.UNIQUEITEM_LINK_ID = ?";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            
            stmt.setLong(index++, matCarryUnitID);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index, matID);

            stmt.executeUpdate();

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt); // closing stmt
        }
    }

    /**
     * A single query checks both containers at once. The first row found means at least one of
     * them has contents, and the method returns false.
     */
    @Override
    public boolean areBothContainersEmpty(long matCarryUnitAID, long matCarryUnitBID) throws ServerArchipelException {
    
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query

        try {
            String sqlStatement = "select 1 from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID in (?, ?)";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, matCarryUnitAID);
            stmt.setLong(2, matCarryUnitBID);

            rs = stmt.executeQuery();

            // The finally block still runs and closes the result set and statement before this
            // value reaches the caller.
            return !rs.next(); // return true if both containers are empty and false if not empty

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        // This is reached only when an exception was handled and the handler returned normally.
        return true;
    }

    /**
     * Moves all rows from the source container to the destination and re-stamps them with the
     * session user and the current time, so the source ends up empty. When source and destination
     * are the same, the rows are only re-stamped.
     */
    @Override
    public void mergeMatCarryUnitContents(long matCarryUnitSourceID, long matCarryUnitDestinationID) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        int index = 1;

        try {

            String sqlStatement = "update MATCARRYUNITCONTENTS MCUC\r\n" + 
									"   set MCUC.CONTAINER_ID = ?, MCUC.SYSTEMUSER_ID = ?, MCUC.TIMESTAMP = ?\r\n" + 
									" where MCUC.CONTAINER_ID = ?";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            
            stmt.setLong(index++, matCarryUnitDestinationID);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index, matCarryUnitSourceID);

            stmt.executeUpdate();

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt); // closing stmt
        }
    }

    /**
     * Only whether a first row exists is checked, so the query stops being read after one row.
     */
    @Override
    public boolean existsContentsForMatCarryUnit(long matCarryUnitID) throws ServerArchipelException {
    
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query

        try {
            String sqlStatement = "select 1 from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID = ?";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, matCarryUnitID);

            rs = stmt.executeQuery();

            return rs.next(); // return true if there are contents for this mat carry unit

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        return false;
    }

	/**
	 * Returns the container that holds the given unique item, with only its ID and PRIMARYID
	 * filled in, or null when the item is in no container. If there are several rows, only the
	 * first is used.
	 */
	@Override
	public Container getMatCarryUnitForUniqueItemID(long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query
        Container container = null;

        try {
            String sqlStatement = "select C.CONTAINER_ID, C.PRIMARYID\r\n" + 
								"  from MATCARRYUNITCONTENTS MCUC\r\n" + 
								"  join CONTAINER C\r\n" + 
								"    on C.CONTAINER_ID = MCUC.CONTAINER_ID\r\n" + 
								" where MCUC.UNIQUEITEM_LINK_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uniqueItemID);

            rs = stmt.executeQuery();

            if (rs.next()) {	
            	container = new Container(rs.getLong(1));
            	container.setPrimaryID(rs.getString(2));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        return container;
	}

	/**
	 * Builds read-side DTOs for one container. The join to UNIQUEITEM is a left join, but the
	 * later inner joins to PRODUCT, PRODUCTSIZE, SIZEDEFINITION and UNIQUEITEMFIXEDINFO drop any
	 * row that lacks those records, so only fully described items are returned. The language comes
	 * from the session's current language, not from the user profile.
	 */
	@Override
	public List<obvatia.dto.ra.MatCarryUnitContentDTO> getMatCarryUnitContentForContainer(long containerID) throws ServerArchipelException {
		
		List<obvatia.dto.ra.MatCarryUnitContentDTO> matCarryUnitContentDTOs = new ArrayList<obvatia.dto.ra.MatCarryUnitContentDTO>();
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query
        int index = 1;
		
		try {
			
			String sqlStatement = "select UI.PRIMARYID,\r\n" + 
								"       SUI.SECONDARYID,\r\n" + 
								"       UI.UNIQUEITEM_ID,\r\n" + 
								"       UI.PRODUCT_ID,\r\n" + 
								"       UI.SIZEDEFINITION_ID,\r\n" + 
								"       UI.FINISHINGMETHOD_ID,\r\n" + 
								"       UI.RELATEDCUSTOMER_ID,\r\n" + 
								"       (select PS.THEORETICALWEIGHT\r\n" + 
								"          from PRODUCTSIZE PS\r\n" + 
								"         where PS.PRODUCT_ID = UI.PRODUCT_ID\r\n" + 
								"           and PS.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID),\r\n" + 
								"       P.THEORETICALWEIGHT\r\n" + 
								"  from MATCARRYUNITCONTENTS MCUC\r\n" + 
								"  left join UNIQUEITEM UI\r\n" + 
								"    on MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID " + 
								"  join PRODUCT P\r\n" + 
								"    on UI.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
								"  join PRODUCTSIZE PS\r\n" + 
								"    on (PS.PRODUCT_ID = UI.PRODUCT_ID and\r\n" + 
								"       PS.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID)\r\n" + 
								"  left outer join PRODUCT_DESC PD\r\n" + 
								"    on (PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ?)\r\n" + 
								"  join SIZEDEFINITION SD\r\n" + 
								"    on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" + 
								"  join UNIQUEITEMFIXEDINFO UIFI\r\n" + 
								"    on UIFI.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\r\n" + 
								"  left outer join QUALITYGRADE_DESC QGD\r\n" + 
								"    on (QGD.QUALITYGRADE_ID = UIFI.QUALITYGRADE_ID and QGD.LANGUAGE_ID = ?)\r\n" + 
								"  left join SECONDARYUNIQUEITEM SUI\r\n" + 
								"    on SUI.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\r\n" + 
								" where MCUC.CONTAINER_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			// The two language placeholders belong to PRODUCT_DESC and QUALITYGRADE_DESC in that
			// order, and the container ID takes position 3.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index, containerID);
			 
			rs = stmt.executeQuery();
			
			while(rs.next()){
				
				index = 1;

				obvatia.dto.ra.MatCarryUnitContentDTO matCarryUnitContentDTO = new obvatia.dto.ra.MatCarryUnitContentDTO();
				matCarryUnitContentDTO.setIdCode(rs.getString(index++));
				// No stop is filled in for these rows, and the status below is always set to 0.
				matCarryUnitContentDTO.setStopID(null);
				
				MatIDDTO matIDDTO = new MatIDDTO();

				// The mat ID DTO reuses the primary ID already read at position 1 instead of
				// reading it again.
				matIDDTO.setIdCode(matCarryUnitContentDTO.getIdCode()); 
				matIDDTO.setSecondaryIdCode(rs.getString(index++));
				matIDDTO.setUniqueItemID(rs.getLong(index++));
				matIDDTO.setProductID(rs.getLong(index++));
				matIDDTO.setSizeID(rs.getLong(index++));
				matIDDTO.setFinishingMethodID(rs.getLong(index++));
				// getLong turns a NULL RELATEDCUSTOMER_ID into 0, because no wasNull check is made
				// here.
				matIDDTO.setRelatedCustomerID(rs.getLong(index++));
				matIDDTO.setStatus(0);
				
				double productSizeWeigh = rs.getDouble(index++);
                // Column 8 comes from the scalar product-size subquery. If it is 0 or NULL, column
                // 9, the product weight, is used instead; otherwise column 9 is skipped.
                matIDDTO.setWeight(productSizeWeigh == 0 ? rs.getDouble(index++) : productSizeWeigh);

				matCarryUnitContentDTO.setMatIDDTO(matIDDTO);
				matCarryUnitContentDTOs.add(matCarryUnitContentDTO);
			}
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
		
		return matCarryUnitContentDTOs;
	}

	/**
	 * Returns the contents of a mat carry unit wrapped in a response DTO. The query starts from
	 * MATCARRYUNIT and uses inner joins, so nothing is returned when the container has no
	 * MATCARRYUNIT record, and rows without a product, size or fixed info are excluded.
	 */
	@Override
	public MslMatCarryUnitContentsResponseDTO getMslMatCarryUnitContents(long containerID) throws ServerArchipelException {
								
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects
        ResultSet rs = null; // set of result's row of a query
        MslMatCarryUnitContentsResponseDTO response = new MslMatCarryUnitContentsResponseDTO(); 
        List<MSLMatCarryUnitContentDTO> mslMatCarryUnitContents = new ArrayList<MSLMatCarryUnitContentDTO>();
        int index = 1;

        try {
            String sqlStatement = "select UI.PRIMARYID,\r\n" + 
					"       P.CODE,\r\n" + 
					"       PD.DESCRIPTION,\r\n" + 
					"       SD.CODE,\r\n" + 
					"       QGD.DESCRIPTION,\r\n" + 
					"       PS.THEORETICALWEIGHT,\r\n" + 
					"       P.THEORETICALWEIGHT\r\n" + 
					"  from MATCARRYUNIT MCU\r\n" + 
					"  join MATCARRYUNITCONTENTS MCUC\r\n" + 
					"    on MCUC.CONTAINER_ID = MCU.CONTAINER_ID\r\n" + 
					"  join UNIQUEITEM UI\r\n" + 
					"    on MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID\r\n" + 
					"  join PRODUCT P\r\n" + 
					"    on UI.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"  join PRODUCTSIZE PS\r\n" + 
					"    on (PS.PRODUCT_ID = UI.PRODUCT_ID and\r\n" + 
					"       PS.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID)\r\n" + 
					"  left outer join PRODUCT_DESC PD\r\n" + 
					"    on (PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ?)\r\n" + 
					"  join SIZEDEFINITION SD\r\n" + 
					"    on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" + 
					"  join UNIQUEITEMFIXEDINFO UIFI\r\n" + 
					"    on UIFI.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\r\n" + 
					"  left outer join QUALITYGRADE_DESC QGD\r\n" + 
					"    on (QGD.QUALITYGRADE_ID = UIFI.QUALITYGRADE_ID and QGD.LANGUAGE_ID = ?)\r\n" + 
					" where MCU.CONTAINER_ID = ?";

            // create statement based on SQL string formed
            stmt = con.prepareStatement(sqlStatement);
            
            // load the parameters required in the query
            stmt.setLong(index++, getSession().getSysUserProfile().getLanguage().getID());
            // Both language placeholders use the user profile's language, one for the product
            // description and one for the quality grade description.
            stmt.setLong(index++, getSession().getSysUserProfile().getLanguage().getID());
            stmt.setLong(index, containerID);

            rs = stmt.executeQuery();

            while (rs.next()) {
            	index = 1;
                MSLMatCarryUnitContentDTO mslMatCarryUnitContentDTO = new MSLMatCarryUnitContentDTO();
                mslMatCarryUnitContentDTO.setPrimaryID(rs.getString(index++));
                mslMatCarryUnitContentDTO.setProductCode(rs.getString(index++));
                mslMatCarryUnitContentDTO.setProductDescription(rs.getString(index++));
                // In this query the size code comes before the quality description, which is the
                // reverse of getAllConentsForMatCarryUnitID.
                mslMatCarryUnitContentDTO.setSizeDefinitionCode(rs.getString(index++));
                mslMatCarryUnitContentDTO.setQualityGradeDescription(rs.getString(index++));
                
                double weight = rs.getDouble(index++);
                
                // Same fallback as the other content lists: a size weight of 0 or NULL is replaced
                // by the product's theoretical weight.
                if(weight == 0){
                	weight = rs.getDouble(index);
                }
                
                mslMatCarryUnitContentDTO.setWeight(weight);

                mslMatCarryUnitContents.add(mslMatCarryUnitContentDTO);
            }
            
            // The list is attached only after the loop finishes, so when an exception is handled
            // the response keeps whatever list it started with.
            response.setMatCarryUnitContents(mslMatCarryUnitContents);

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
        return response;
	}

	/**
	 * Returns true as soon as any contents row references the unique item, in any container.
	 */
	@Override
	public boolean existsMatCarryUnitContentsForUniqueItemID(long uniqueItemID) throws ServerArchipelException {
	    Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null; // database objects
	    ResultSet rs = null; // set of result's row of a query

	    try {
	        String sqlStatement = "select 1\r\n" + 
	        		"  from MATCARRYUNITCONTENTS MCUC\r\n" + 
	        		" where MCUC.UNIQUEITEM_LINK_ID = ?\r\n";

	        // create statement based on SQL string formed
	        stmt = con.prepareStatement(sqlStatement);
	        stmt.setLong(1, uniqueItemID);

	        rs = stmt.executeQuery(); 
	        return rs.next(); // return true if the unique item is in a mat carry unit

	    } catch (Exception e) {
	        ExceptionHandlerServer.handle(e);
	    } finally {
	        DbUtils.close(rs, stmt); // closing rs and stmt
	    }
	    return false;
	}

	/**
	 * Looks up a contents row by route-control bulk-pack stop and id code, and wraps its unique
	 * item link in a UniqueItemPool. It returns null when no row matches. A NULL link is not
	 * checked with wasNull and gives an item with ID 0.
	 */
	@Override
	public UniqueItem getUniqueItemForBPALine(String idCode, long routeControlBulkPackStopID) throws ServerArchipelException {
		
	    Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null; // database objects
	    ResultSet rs = null; // set of result's row of a query
	    UniqueItem ui = null;

	    try {
	        String sqlStatement = "select MCUC.UNIQUEITEM_LINK_ID\r\n" + 
	        		"  from MATCARRYUNITCONTENTS MCUC\r\n" + 
	        		" where MCUC.ROUTECONTROLBULKPACKSTOP_ID = ?\r\n" + 
	        		"   and MCUC.MATIDCODE = ?";

	        // create statement based on SQL string formed
	        stmt = con.prepareStatement(sqlStatement);
	        stmt.setLong(1, routeControlBulkPackStopID);
	        stmt.setString(2, idCode);

	        rs = stmt.executeQuery(); 
	        
	        if(rs.next()) {
	        	ui = new UniqueItemPool(rs.getLong(1));
	        }

	    } catch (Exception e) {
	        ExceptionHandlerServer.handle(e);
	    } finally {
	        DbUtils.close(rs, stmt); // closing rs and stmt
	    }
	    return ui;
	}

	/**
	 * Returns the bare rows of a container. Only the ID and the unique item link are filled in,
	 * even though the query also selects the id code, user, timestamp and stop. A NULL link
	 * becomes a link with ID 0, because wasNull is not checked here.
	 */
	@Override
	public List<MatCarryUnitContents> getMatCarryUnitContentsForContainer(long containerID) throws ServerArchipelException {
	    Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null; // database objects
	    ResultSet rs = null; // set of result's row of a query
	    List<MatCarryUnitContents> mcuContents = new ArrayList<MatCarryUnitContents>();

	    try {
	        String sqlStatement = 
	        		"select mcuc.matcarryunitcontents_id,\r\n" +
			       "       mcuc.uniqueitem_link_id,\r\n" +
			       "       mcuc.matidcode,\r\n" +
			       "       mcuc.systemuser_id,\r\n" +
			       "       mcuc.timestamp,\r\n" +
			       "       mcuc.stop_id \r\n" +  
	        		"from matcarryunitcontents mcuc\r\n" +
			       "where mcuc.container_id = ?";

	        // create statement based on SQL string formed
	        stmt = con.prepareStatement(sqlStatement);
	        int index = 1;
	        
	        stmt.setLong(index, containerID);

	        rs = stmt.executeQuery(); 

	        while (rs.next()) {
	        	index = 1;
	        	MatCarryUnitContents mcuc = new MatCarryUnitContents(rs.getLong(index++));
	        	// The index is still 2 after the first read, so this reads UNIQUEITEM_LINK_ID.
	        	mcuc.setUniqueItemLink(new UniqueItemLink(rs.getLong(index)));
	        	mcuContents.add(mcuc);
	        }

	    } catch (Exception e) {
	        ExceptionHandlerServer.handle(e);
	    } finally {
	        DbUtils.close(rs, stmt); // closing rs and stmt
	    }
	    return mcuContents;
	}

	/**
	 * Deletes rows by container and id code, which also covers rows that have no unique item link.
	 */
	@Override
	public void removeMatFromMatCarryUnitByIDCode(long matCarryUnitID, String matIDCode) throws ServerArchipelException {
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null; // database objects

        try {
        	
            String sqlStatement = "delete from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID = ? and MCUC.MATIDCODE = ?";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, matCarryUnitID);
            stmt.setString(2, matIDCode);

            stmt.executeUpdate();

        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt); // closing stmt
        }
		
	}

	/**
	 * Loads the unique items linked from a container's contents. The inner join on
	 * MATCARRYUNITCONTENTS limits the result to that container. The left join to
	 * UNIQUEITEMFIXEDINFO keeps items that have no fixed info, in which case the first issue date
	 * is null and no quality grade is set.
	 */
	@Override
	public List<UniqueItem> getAllUniqueItemsLinked(long containerID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
	    List<UniqueItem> uniqueItems = new ArrayList<UniqueItem>();
		
		try {
			
			String sqlStatement = 
					"select UI.UNIQUEITEM_ID,\r\n" + 
					"       UI.PRIMARYID,\r\n" + 
					"       UI.RELATEDCUSTOMER_ID,\r\n" + 
					"       UI.PRODUCT_ID,\r\n" + 
					"       UI.SIZEDEFINITION_ID,\r\n" + 
					"       UI.STAY_ID,\r\n" + 
					"       UI.PREVSTAY_ID,\r\n" + 
					"       UI.STATUS_ID,\r\n" + 
					"       UI.CUSTOMEROWNED,\r\n" + 
					"       UI.POOLITEM,\r\n" + 
					"       UIFI.FIRSTISSUEDATE,\r\n" + 
					"       UIFI.QUALITYGRADE_ID\r\n" + 
					"  from UNIQUEITEM UI\r\n" + 
					"  join MATCARRYUNITCONTENTS MCUC\r\n" + 
					"    on MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID\r\n" + 
					"   and MCUC.CONTAINER_ID = ?\r\n" + 
					"  left outer join UNIQUEITEMFIXEDINFO UIFI\r\n" + 
					"    on UIFI.UNIQUEITEM_ID = UI.UNIQUEITEM_ID";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, containerID);
			 
			rs = stmt.executeQuery();
			
			while(rs.next()){
				int index = 1;
				// Every item is built as a UniqueItemPool, whatever the value of its POOLITEM
				// column.
				UniqueItem uniqueItem = new UniqueItemPool(rs.getLong(index++)); 
				uniqueItem.setPrimaryID(rs.getString(index++));
				uniqueItem.setRelatedCustomer(new Customer(rs.getLong(index++)));
				uniqueItem.setProduct(new Product(rs.getLong(index++)));
				uniqueItem.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				uniqueItem.setStay(new Stay(rs.getLong(index++)));
				
				// Only PREVSTAY_ID and QUALITYGRADE_ID are checked for NULL. The other foreign
				// keys become ID 0 when NULL.
				long id = rs.getLong(index++);
				if (!rs.wasNull()){
					uniqueItem.setPrevStay(new Stay(id));
				}
				
				uniqueItem.setStatus(new Status(rs.getLong(index++)));
				// Only the exact string "Y" counts as customer owned; NULL or any other value
				// gives false.
				uniqueItem.setCustomerOwned("Y".equals(rs.getString(index++)));
				uniqueItem.setPoolItem(rs.getInt(index++));
				// A fixed-info object is always attached before the first issue date is set on it,
				// even when the outer join found no fixed info row.
				uniqueItem.setUniqueItemFixedInfo(new UniqueItemFixedInfo());
				uniqueItem.getUniqueItemFixedInfo().setFirstIssueDate(rs.getDate(index++));
				
				id = rs.getLong(index);
				if (!rs.wasNull()){
					uniqueItem.getUniqueItemFixedInfo().setQualityGrade(new QualityGrade(id));
				}
				
				uniqueItems.add(uniqueItem);
			}
			
		} catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt); // closing rs and stmt
        }
	    
		return uniqueItems;
	}

    /**
     * Takes the unique item out of every container it is in, because the delete filters only on
     * the link.
     */
    @Override
	public void removeMatFromExistingMatCarryUnit(long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null; // database objects
		
		try {
			String sqlStatement = "delete from MATCARRYUNITCONTENTS MCUC where MCUC.UNIQUEITEM_LINK_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, uniqueItemID);
			stmt.executeUpdate();
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
    		DbUtils.close(stmt);
		} 
	}

}
