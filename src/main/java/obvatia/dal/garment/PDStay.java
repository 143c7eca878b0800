/*
 * Reads and writes Stay records in the STAY table and keeps their descriptions in step through
 * DescriptionObjectPDHelper. The constructor sets the inherited CREATE, LOAD, STORE and REMOVE SQL
 * strings, and create, loadInfo and store bind their parameters in the column order of those
 * strings. Descriptions are written after each successful insert or update and read after each
 * load. getCollection builds its query at run time from SelectionCriteria, the BAGTAGS and
 * CURTAINS module flags and optional web language ids. The remaining queries give a
 * type-to-number-to-id map, a single id lookup, a comma list of stays named in special scans, and
 * one fixed stay for label printing.
 */
package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.Stay;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence Delegate class for Stay object
 * 
 */
@Repository
public final class PDStay extends PersistenceDelegate<Stay> implements IPDStay {
    /**
     * Description helper, set once through constructor injection and shared by every method that
     * loads or stores descriptions.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;
    
    /**
     * Read only by getCollection, to decide which stay types to exclude.
     */
    @Autowired
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    
    @Autowired
    public PDStay(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        // The placeholder order of each string must match the binding order in create, store and
        // loadInfo; STORE puts stay_id last, so store binds the ID as the eighth parameter.
        CREATE = "insert into STAY (stay_id, staytype, staynr, factorydescription, systemuser_id, timestamp, includedraginbatch, location) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?)";
        LOAD = "select stay_id, staytype, staynr, factorydescription, systemuser_id, timestamp, includedraginbatch, location "
                + "from STAY where stay_id = ? ";
        STORE = "update STAY set staytype = ?, staynr = ?, factorydescription = ?, systemuser_id = ?, "
                + " timestamp = ?, includedraginbatch = ?, location = ? where stay_id = ?";
        REMOVE = "delete from STAY where stay_id = ?";
    }

    /**
     * Runs after injection and passes the name STAY_DESC to the helper before any description call
     * is made through it.
     */
    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("STAY_DESC");
    }
      
    /**
     * Store function sets all object's members into DB. Must be defined in all delegates
     */
    @Override
    public void store(PreparedStatement stmt, Stay obj, long sysUserID) throws Exception{
        Stay stay = obj;
        // Binds the seven data columns in STORE order; the timestamp is the server's current time,
        // not the Stay's own timestamp.
        int index = 1;
        // Set Object's members
        stmt.setShort(index++, stay.getStayType());
        stmt.setInt(index++, stay.getStayNr());
        stmt.setString(index++, stay.getFactoryDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new java.sql.Timestamp (System.currentTimeMillis()));
        // The boolean is kept as a Y or N string; the readers compare the stored value with "Y"
        // ignoring case, so anything else reads back as false.
        stmt.setString(index++, stay.isIncludedRagInBatch() ? "Y" : "N");
        stmt.setShort(index++, stay.getLocation());
        // The ID fills the where clause of STORE; when no row matches, executeUpdate returns 0 and
        // a SQLException with NO_DATA_FOUND as vendor code is thrown, so descriptions are stored
        // only after a row was updated.
        stmt.setLong(index++, obj.getID());
        // Execute statement
        int rows = stmt.executeUpdate();
        // Check successfulness
        if (rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // store all descriptions
        pdDescriptionObject.storeDescriptions(stay.getID(), sysUserID, stay.getAllDescriptions());
    }
    
    /**
     * Get all objects according to the selection criteria
     */
    @SuppressWarnings("resource")
    @Override
    public ArrayList<Stay> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // The connection comes from the current Transaction and is not closed here; the finally
        // block closes only the result set and statement.
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays null until the query runs, so null is what the method returns if the exception
        // handler returns after an error.
        ArrayList<Stay> al = null;
        boolean hasBagTags = systemSettingsAndModulesMgr.hasModule(ABSModules.BAGTAGS);
        boolean hasCurtains = systemSettingsAndModulesMgr.hasModule(ABSModules.CURTAINS);
        try {
            String sqlStatement =
  				"SELECT st.STAY_ID, st.STAYTYPE, st.STAYNR, st.FACTORYDESCRIPTION,  st.SYSTEMUSER_ID, st.TIMESTAMP, st.INCLUDEDRAGINBATCH, st.LOCATION ";
            // Only the presence of this condition matters, not its value; it is turned into a
            // literal staytype clause and removed from sc so getSQLWhere does not treat it as a
            // column.
            SelectionCriteria.ConditionObject co = sc.getConditionForField("staytype_is_GARMENT_or_OR_PACK");
            StringBuilder additionalCondition = new StringBuilder();
            if ( co != null ) {
                // Produces " (st.staytype = 1 or st.staytype = 3) ", with the leading space that
                // the "and" joins below depend on.
                ABSStringUtils.concatenateStringsToStringBuilder(additionalCondition, 
                                         new String[] { " (st.staytype = 1", " or st.staytype = 3", ") " } );
                sc.removeCondition(co);
            }
            // Example: with the condition above and neither module, the text becomes "
            // (st.staytype = 1 or st.staytype = 3)  and  st.staytype <> 6 and  st.staytype <> 7".
            if (!hasBagTags) {
                appendExcludingStayConditions(additionalCondition, 6 );
            }
            if (!hasCurtains) {
                appendExcludingStayConditions(additionalCondition, 7 );
            }
            // check if descriptions with language or not will be returned
            SelectionCriteria.ConditionObject co2 = sc.getConditionForField("webUserLanguageId"); 
            SelectionCriteria.ConditionObject co3 = sc.getConditionForField("webUserPlantLanguageId"); 
            long webUserLanguageId = -1;
            long webUserPlantLanguageId = -1;
            // Both language conditions must be present; only then is the description sub-select
            // added as a ninth column and both removed from sc. With only one present, neither is
            // removed and both ids stay -1.
            if (co2 != null && co3 != null) {
                webUserLanguageId = ((Long)co2.value).longValue();
                webUserPlantLanguageId = ((Long)co3.value).longValue();
            	sqlStatement += "," + getCFsDescriptionSubSelectForWeb("st.stay_id", "STAY");
            	sc.removeCondition(co2);
            	sc.removeCondition(co3);
            }
            sqlStatement += " FROM STAY st ";
            String sqlWhere = getSQLWhere(sc);
            // Joins the criteria where clause and the extra staytype clause with "and"; with no
            // criteria, the extra clause alone forms the WHERE.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere + (!"".equals(additionalCondition.toString()) ? " and" + additionalCondition.toString() : ""));
            } else if (!"".equals(additionalCondition.toString())) {
                sqlStatement = sqlStatement.concat("WHERE " + additionalCondition.toString());
            }
            
            stmt = conn.prepareStatement(sqlStatement);
            int idx = 1;
            // The language ids are bound first, at 1 and 2, because the sub-select sits in the
            // select list ahead of any WHERE placeholder.
            if (webUserLanguageId > 0) {
                stmt.setLong(idx++, webUserLanguageId);
            }
            if (webUserPlantLanguageId > 0) {
                stmt.setLong(idx++, webUserPlantLanguageId);
            }
            if (sqlWhere != null) {
                // Criteria variables start at idx, so they follow the language ids when those were
                // bound and start at 1 otherwise.
                doBindVariables(idx, stmt, sc);
            }

            // Execute statement
            rs = stmt.executeQuery();
            al = new ArrayList<Stay>();
            // Retrieve data
            while (rs.next()) {
                // Columns are read in select-list order, with stay_id first going to the
                // constructor.
                idx = 1;
                Stay stay = new Stay (rs.getLong(idx++));
                // Set Stay's members
                stay.setStayType(rs.getShort(idx++));
                stay.setStayNr(rs.getInt(idx++));
                stay.setFactoryDescription(rs.getString(idx++));
                stay.setSystemUserID(rs.getLong(idx++));
                stay.setTimestamp(rs.getTimestamp(idx++));
                stay.setIncludedRagInBatch("Y".equalsIgnoreCase(rs.getString(idx++)));
                stay.setLocation(rs.getShort(idx++));
                // With a language, the ninth column holds one description, wrapped as a
                // DescriptionObject with 'X' and a null second argument.
                if (webUserLanguageId > 0) {
                    stay.addDescription(new DescriptionObject('X', null, rs.getString(idx++)));
                } else {
                    // This increment only keeps the counter in step and reads no column; all
                    // descriptions are then loaded with one helper call per stay.
                    idx++;
                    stay.setAllDescriptions(pdDescriptionObject.loadDescriptions(stay.getID()));
                }
                al.add(stay);
            }
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;        
    }

    /**
     * Adds " st.staytype <> n", with " and " before it only if the builder already holds a clause;
     * an empty builder gets no leading "and".
     */
    private void appendExcludingStayConditions(StringBuilder additionalCondition, int stayType) {
        if (!"".equals(additionalCondition.toString())) {
            additionalCondition.append(" and ");
        }
        additionalCondition.append(" st.staytype <> ") ;
        additionalCondition.append(stayType) ;
    }

    /**
     * Load function loads an object's members into memory. Must be defined in all delegates
     */
    @Override
    public void loadInfo(PreparedStatement stmt, Stay obj)throws Exception {
        Stay stay = obj;
        int index = 1;
        // Binding the ID moves index to 2, and reading continues from column 2 because column 1 is
        // the stay_id already known; location is read at 8 without an increment.
        stmt.setLong(index++, stay.getID());
        ResultSet rs = null;
        // The statement is passed in and not closed here, only the result set; when no row comes
        // back, a SQLException with NO_DATA_FOUND is thrown before any member is set.
        try {
            // Execute statement
            rs = stmt.executeQuery();
            // Check successfulness
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Retrieve data
            // Set Object's members
            stay.setStayType(rs.getShort(index++));
            stay.setStayNr(rs.getInt(index++));
            stay.setFactoryDescription(rs.getString(index++));
            stay.setSystemUserID(rs.getLong(index++));
            stay.setTimestamp(rs.getTimestamp(index++));
            stay.setIncludedRagInBatch("Y".equalsIgnoreCase(rs.getString(index++)));
            stay.setLocation(rs.getShort(index));
            stay.setAllDescriptions(pdDescriptionObject.loadDescriptions(stay.getID()));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Create function creates a new object in the db. Must be defined in all delegates
     */
    @Override
    public long create(PreparedStatement stmt, Stay stay, long sysUserID) throws Exception {
        int index = 1;
        // The new ID is fetched on the transaction's connection and set on the Stay before
        // binding, so the insert, the descriptions and the return value all use it.
        stay.setID(getTableNextID(Transaction.getConnection(), "STAY"));
        stmt.setLong(index++, stay.getID());
        stmt.setShort(index++, stay.getStayType());
        stmt.setInt(index++, stay.getStayNr());
        stmt.setString(index++, stay.getFactoryDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new java.sql.Timestamp (System.currentTimeMillis()));
        stmt.setString(index++, stay.isIncludedRagInBatch() ? "Y" : "N");
        // Location is the eighth and last CREATE placeholder, so index is not incremented.
        stmt.setShort(index, stay.getLocation());
        stmt.execute();
        //In this point no error has occurred so we can store all descriptions
        pdDescriptionObject.storeDescriptions(stay.getID(), sysUserID, stay.getAllDescriptions());
        // Descriptions are stored only when execute did not throw, so a failed insert writes none.
        return stay.getID();
    }

    @Override
    public String getDBColumnByProperty(String property){
        // The st. prefix matches the alias in getCollection's FROM clause; any other property
        // throws IllegalArgumentException.
        switch (property) {
            case "stayType":
                return "st.STAYTYPE";
            case "stayNr":
                return "st.STAYNR";
            case "includedRagInBatch":
                return "st.INCLUDEDRAGINBATCH";
            case "location":
                return "st.LOCATION";
            default:
                throw new IllegalArgumentException("Wrong property : " + property + " in PDStay");
        }
    }

    /**
     * Get all Stays' id and their types and numbers
     */
    @Override
    public ConcurrentMap<Integer, ConcurrentMap<Integer, Long>> getInnitialCollection() throws Exception {
        // Builds staytype to (staynr to stay_id); example rows (11,1,5), (12,1,6), (20,3,10) give
        // {1:{5:11, 6:12}, 3:{10:20}}.
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ConcurrentMap<Integer, ConcurrentMap<Integer, Long>> staysMap = null;
        try {
            // The ORDER BY keeps each type's rows together, which the grouping loop needs: a group
            // is flushed only when the type changes.
            String sqlString = "SELECT STAY_ID, STAYTYPE, STAYNR FROM STAY ORDER BY STAYTYPE ";
            stmt = conn.prepareStatement(sqlString);
            rs = stmt.executeQuery();
            staysMap = new ConcurrentHashMap<Integer, ConcurrentMap<Integer, Long>>();
            ConcurrentMap<Integer, Long> innerHT = new ConcurrentHashMap<Integer, Long>();
            // 0 marks "no group yet", so the first change of type does not put an empty map.
            short stayType = 0;
            // Retrieve data
            while (rs.next()) {
                if (stayType != rs.getShort(2)) {
                    if (stayType != 0)
                        staysMap.put(Integer.valueOf(stayType), innerHT);
                    innerHT = new ConcurrentHashMap<Integer, Long>();
                    stayType = rs.getShort(2);
                }
                // A repeated staynr within one type overwrites the earlier id.
                innerHT.put(Integer.valueOf(rs.getInt(3)), Long.valueOf(rs.getLong(1)));
            }
            // The last group is never followed by a type change, so it is put after the loop.
            if (stayType != 0)
                staysMap.put(Integer.valueOf(stayType), innerHT);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Null if the handler returns after an exception.
        return staysMap;
    }

    /* (non-Javadoc)
     * @see obvatia.dal.garment.IPDStay#getStayID(int, int)
     */
    @SuppressWarnings("resource")
    @Override
    public long getStayID(int stayType, int stayNr) throws ServerArchipelException {
        // Get the connection
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // When no row matches, -1 is returned; if several match, the id from the first row
            // read is used.
            String sqlStatement = "SELECT STAY_ID FROM STAY WHERE STAYTYPE = ? AND STAYNR = ?";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setInt(1, stayType);
            stmt.setInt(2, stayNr);

            rs = stmt.executeQuery();

            if (!rs.next()) // no records
                return -1L;
            // Retrieve data
            return rs.getLong(1);
            
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached only when the exception handler returns after an error.
        return -1L;
    }

    /* (non-Javadoc)
     * @see obvatia.dal.garment.IPDStay#getAllStaysForSpecialScans()
     */
    @SuppressWarnings("resource")
    @Override
    public String getAllStaysForSpecialScans() throws ServerArchipelException {
        // Get the connection
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String stays = "";
        try {
            String sqlStatement = "select distinct ss.stay_id "
                    + "  from specialscans ss " + " where ss.stay_id is not null";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            StringBuilder stayBuilder = new StringBuilder();
            // Retrieve data
            while (rs.next()) {
                // Each id is prefixed with ", ", so ids 4 and 9 give ", 4, 9".
                ABSStringUtils.concatenateStringsToStringBuilder(stayBuilder, new String[] { ", " + rs.getLong(1) }) ;
            }
            stays = stayBuilder.toString();
            // Removes only the first comma, giving " 4, 9" with the leading space kept; with no
            // rows the string stays empty.
            stays = stays.replaceFirst(",", "");
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return stays;
    }

    /* (non-Javadoc)
     * @see obvatia.dal.garment.IPDStay#getStayForPrintLabels()
     */
    @SuppressWarnings("resource")
    @Override
    public long getStayForPrintLabels() throws SQLException {
        // Unlike the other queries, a SQLException is not passed to ExceptionHandlerServer here
        // but reaches the caller.
        Connection con = Transaction.getConnection();
        String sqlString = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            sqlString = "select stay_id " +
                    " from stay " +
                    " where staynr = ? " +
                    "   and staytype = ? ";
    
            stmt = con.prepareStatement(sqlString);
            // The stay number and type are fixed constants bound as parameters; -1 is returned
            // when no such stay exists.
            stmt.setInt(1, 10);
            stmt.setInt(2, 3);
            // Execute statement
            rs = stmt.executeQuery();
            if (!rs.next()) // no records
                return -1L;
            // Retrieve data
            return rs.getLong(1);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
